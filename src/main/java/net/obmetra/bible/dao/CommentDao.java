/*
 * Reads and writes Comment rows keyed by a String id, and can look up the comments attached to one
 * verse.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;

import net.obmetra.bible.model.Comment;
import net.obmetra.sqlite.ormlite.BaseDao;

import org.androidannotations.annotations.EBean;

@EBean
public class CommentDao extends BaseDao<Comment, String, BibleDbHelper> {
    public CommentDao(Context context) {
        super(context);
    }

    @Override
    protected String getEntityId(Comment entity) {
        return entity.id;
    }

    /**
     * Returns every comment whose verse_id column equals verseId, or an empty list when none
     * match; SQL errors are rethrown unchecked.
     */
    public List<Comment> query(String verseId) {
        try {
            return getRawDao().queryBuilder().where().eq("verse_id", verseId).query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
