/*
 * Reads verses from the verse table through the ORMLite raw DAO inherited from BaseDao, and joins
 * them with other DAOs' data. fullQuery attaches the Book row to a single verse, and query(bookId)
 * bundles a book's verses with its comment points and outlines in VerseData. The three @Bean DAO
 * fields are filled by VerseDao_ in its init. Every method turns SQLException into an unchecked
 * RuntimeException, so callers need no try block.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.obmetra.bible.model.CommentPoint;
import net.obmetra.bible.model.Outline;
import net.obmetra.bible.model.Verse;
import net.obmetra.sqlite.ormlite.BaseDao;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class VerseDao extends BaseDao<Verse, String, BibleDbHelper> {
    @Bean
    protected BookDao bookDao;

    @Bean
    protected CommentPointDao commentPointDao;

    @Bean
    protected OutlineDao outlineDao;

    public VerseDao(Context context) {
        super(context);
    }

    /**
     * The verse row never carries its Book, so a second lookup by bookId fills the non-column book
     * field.
     */
    public Verse fullQuery(int bookId, int chapter, int sequence) {
        try {
            Verse verse = query(bookId, chapter, sequence);
            verse.book = bookDao.queryById(bookId);
            return verse;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String getEntityId(Verse verse) {
        return null;
    }

    /**
     * Sorts the chapter's verses by sequence descending and keeps only the first, so it returns
     * the highest sequence; a chapter whose verses run 1 to 31 gives 31.
     */
    public int getTotalSequence(int bookId, int chapterId) {
        try {
            Verse verse
                    = getRawDao().queryBuilder().limit(1L).orderBy(Verse.SEQUENCE, false).where().eq(Verse.BOOK_ID, bookId)
                    .and().eq(Verse.CHAPTER_ID, chapterId).queryForFirst();
            return verse.sequence;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Substring match on content: keyword "love" becomes the LIKE pattern %love%.
     */
    public List<Verse> keywordQuery(String keyword) {
        try {
            return getRawDao().queryBuilder().where().like(Verse.CONTENT, "%" + keyword + "%").query();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each of the three parts comes from its own query; the two maps are kept as CommentPointDao
     * and OutlineDao return them.
     */
    public VerseData query(int bookId) {
        try {
            VerseData data = new VerseData();

            data.cpMap = commentPointDao.query(bookId);
            data.outlineMap = outlineDao.query(bookId);

            data.verseList = getRawDao().queryBuilder().where().eq(Verse.BOOK_ID, bookId).query();

            return data;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Verse query(int bookId, int chapter, int sequence) {
        try {
            return getRawDao().queryBuilder().limit(1L).where().eq(Verse.BOOK_ID, bookId).and()
                    .eq(Verse.CHAPTER_ID, chapter).and().eq(Verse.SEQUENCE, sequence).queryForFirst();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public static class VerseData {
        public List<Verse> verseList;
        public Map<String, List<CommentPoint>> cpMap;
        public Map<String, List<Outline>> outlineMap;
    }
}
