/*
 * Reads the outline entries of one book from the database and groups them by verse id, so a caller
 * can fetch a verse's outlines with a single map lookup.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obmetra.bible.model.Outline;
import net.obmetra.sqlite.ormlite.BaseDao;

import org.androidannotations.annotations.EBean;

@EBean
public class OutlineDao extends BaseDao<Outline, String, BibleDbHelper> {

    public OutlineDao(Context context) {
        super(context);
    }

    @Override
    protected String getEntityId(Outline entity) {
        return null;
    }

    /**
     * Runs one query for all rows with the given book_id, then buckets them by verse id: rows for
     * verses X, Y, X give {X:[first, third], Y:[second]}. Verses with no outline have no key, and
     * SQL errors become RuntimeException.
     */
    public Map<String, List<Outline>> query(int bookId) {
        try {
            List<Outline> outlineList = getRawDao().queryBuilder().where()
                    .eq("book_id", bookId)
                    .query();
            Map<String, List<Outline>> outlineListMap = new HashMap<String, List<Outline>>();
            for (Outline outline : outlineList) {
                List<Outline> verseOutlines = outlineListMap.get(outline.verseId);
                if (verseOutlines == null) {
                    verseOutlines = new ArrayList<Outline>();
                    outlineListMap.put(outline.verseId, verseOutlines);
                }
                verseOutlines.add(outline);
            }
            return outlineListMap;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
