/*
 * Keeps reading history as History rows of two kinds. Chapter rows exist one per book and chapter
 * and are refreshed on each read, and a LastRead row holds the most recent verse. Each
 * createOrUpdate method looks up the existing row, then either refreshes its update time or
 * creates it, with both steps inside transaction(...). queryChapterHistory lists Chapter rows from
 * the past month, newest first.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import net.obmetra.bible.model.History;
import net.obmetra.bible.model.Verse;
import net.obmetra.sqlite.ormlite.BaseDao;

import org.androidannotations.annotations.EBean;

@EBean
public class HistoryDao extends BaseDao<History, String, BibleDbHelper> {

    public HistoryDao(Context context) {
        super(context);
    }

    @Override
    protected String getEntityId(History entity) {
        return null;
    }

    /**
     * Returns the Chapter row for this book and chapter, or null when none exists; if several
     * match, queryForFirst returns just one.
     */
    private History query(int bookId, int chapterId) {
        try {
            return getRawDao().queryBuilder().where()
                    .eq("book_id", bookId)
                    .and()
                    .eq("chapter_id", chapterId)
                    .and()
                    .eq("type", History.Type.Chapter)
                    .queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The cutoff is now minus one calendar month, and only rows whose upate_time is strictly later
     * are kept. Sorting descending puts the most recently read chapter first. Unlike the other
     * queries here, a SQLException goes to the caller.
     */
    public List<History> queryChapterHistory() throws SQLException {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        Date date = calendar.getTime();
        return getRawDao().queryBuilder()
                .orderBy("upate_time", false)
                .where()
                .eq("type", History.Type.Chapter)
                .and()
                .gt("upate_time", date)
                .query();
    }

    public void createOrUpdateChapterHistory(final Verse verse) {
        try {
            transaction(new Callable<History>() {
                @Override
                public History call() throws Exception {
                    // An existing row only gets a new updateTime, so reading the same chapter
                    // again keeps one row instead of adding another.
                    History history = query(verse.bookId, verse.chapterId);
                    if (history != null) {
                        history.updateTime = new Date();
                        update(history);
                    } else {
                        history = new History();
                        history.type = History.Type.Chapter;
                        history.bookId = verse.bookId;
                        history.chapterId = verse.chapterId;
                        history.updateTime = new Date();
                        create(history);
                    }
                    return history;
                }
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the LastRead row, or null until createOrUpdateLastRead has run once.
     */
    public History queryLastRead() {
        try {
            return getRawDao().queryBuilder().where().eq("type", History.Type.LastRead).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public void createOrUpdateLastRead(final Verse verse) {
        try {
            transaction(new Callable<History>() {
                @Override
                public History call() throws Exception {
                    // Reusing the first LastRead row, with the new verse and time, keeps a single
                    // such row as long as LastRead rows are only written here.
                    History history = queryLastRead();
                    if (history != null) {
                        history.updateTime = new Date();
                        history.verse = verse;
                        update(history);
                    } else {
                        history = new History();
                        history.type = History.Type.LastRead;
                        history.verse = verse;
                        history.updateTime = new Date();
                        create(history);
                    }
                    return history;
                }
            });
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
