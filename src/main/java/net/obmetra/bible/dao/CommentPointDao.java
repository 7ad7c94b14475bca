/*
 * Reads the comment points of one book from the database and groups them by verse id, so a caller
 * can fetch a verse's points with a single map lookup.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obmetra.bible.model.CommentPoint;
import net.obmetra.sqlite.ormlite.BaseDao;

import org.androidannotations.annotations.EBean;

@EBean
public class CommentPointDao extends BaseDao<CommentPoint, String, BibleDbHelper> {

    public CommentPointDao(Context context) {
        super(context);
    }

    @Override
    protected String getEntityId(CommentPoint entity) {
        return null;
    }

    /**
     * Runs one query for all rows with the given book_id, then buckets them by verse id. Three
     * rows with verse ids A, A and B give {A:[first, second], B:[third]}, keeping query order
     * inside each list. Verses with no points have no key, and HashMap defines no key order. SQL
     * errors become RuntimeException.
     */
    public Map<String, List<CommentPoint>> query(int bookId) {
        try {
            List<CommentPoint> commentPointList = getRawDao().queryBuilder().where()
                    .eq("book_id", bookId)
                    .query();
            Map<String, List<CommentPoint>> commentPointListMap = new HashMap<String, List<CommentPoint>>();
            for (CommentPoint commentPoint : commentPointList) {
                List<CommentPoint> versePoints = commentPointListMap.get(commentPoint.verseId);
                if (versePoints == null) {
                    versePoints = new ArrayList<CommentPoint>();
                    commentPointListMap.put(commentPoint.verseId, versePoints);
                }
                versePoints.add(commentPoint);
            }
            return commentPointListMap;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
