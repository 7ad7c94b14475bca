/*
 * Tests HistoryDao's two kinds of record. LastRead is a single record rewritten with the latest
 * verse and time. Chapter records are kept one per chapter, and the query returns those from about
 * the last month, newest first.
 */
package net.obmetra.bible.dao;

import android.app.Application;

import net.obmetra.AppTestCase;
import net.obmetra.bible.model.History;
import net.obmetra.bible.model.Verse;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HistoryDaoTest extends AppTestCase {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private HistoryDao dao;

    @Before
    public void dao() {
        app = RuntimeEnvironment.getApplication();
        dao = HistoryDao_.getInstance_(app);
    }

    private Verse verse(String id) throws Exception {
        return VerseDao_.getInstance_(app).queryById(id);
    }

    /**
     * Writes a Chapter record straight through the raw DAO, dated age milliseconds before now, to
     * set up history of chosen ages.
     */
    private void addChapter(int book, int chapter, long age) throws Exception {
        History h = new History();
        h.type = History.Type.Chapter;
        h.bookId = book;
        h.chapterId = chapter;
        h.updateTime = new Date(System.currentTimeMillis() - age);
        dao.getRawDao().create(h);
    }

    private List<String> chapters() throws Exception {
        List<String> result = new ArrayList<>();
        for (History h : dao.queryChapterHistory()) result.add(h.bookId + ":" + h.chapterId);
        return result;
    }

    @Test
    public void lastReadIsOneRecordHoldingTheLatestVerse() throws Exception {
        // An empty table gives null, not an empty record.
        assertNull(dao.queryLastRead());
        dao.createOrUpdateLastRead(verse("1_1_1_0"));
        History first = dao.queryLastRead();
        // Backdating to the epoch lets the later check prove the second save set a new time.
        first.updateTime = new Date(0);
        dao.getRawDao().update(first);
        dao.createOrUpdateLastRead(verse("43_3_16_0"));
        History last = dao.queryLastRead();
        // The returned history carries the full verse, content included, not just its id.
        assertEquals("43_3_16_0", last.verse.id);
        assertEquals("示範經文：愛是這本書的主題。", last.verse.content);
        // The update time is within the last day, so it was set anew rather than kept at the
        // epoch.
        assertTrue(last.updateTime.getTime() > System.currentTimeMillis() - DAY);
        // Two saves leave one LastRead record, updated in place.
        assertEquals(1, dao.getRawDao().queryForEq(History.TYPE, History.Type.LastRead).size());
        // Last-read saves add nothing to chapter history.
        assertEquals(Arrays.asList(), chapters());
    }

    @Test
    public void chapterHistoryIsOnePerChapterWithinAMonthNewestFirst() throws Exception {
        addChapter(2, 1, 40 * DAY);
        addChapter(19, 23, 20 * DAY);
        addChapter(1, 2, 10 * DAY);
        dao.createOrUpdateChapterHistory(verse("43_3_16_0"));
        // The 40-day-old 2:1 is left out; the new 43:3 comes first, then 1:2 at 10 days and 19:23
        // at 20 days.
        assertEquals(Arrays.asList("43:3", "1:2", "19:23"), chapters());

        // The sleeps make each later save's time strictly newer, so the expected order is fixed.
        Thread.sleep(5);
        dao.createOrUpdateChapterHistory(verse("19_23_1_0"));
        Thread.sleep(5);
        dao.createOrUpdateChapterHistory(verse("2_1_1_0"));
        // Saving 19:23 and 2:1 again moves them to the front; 2:1 returns because its old record
        // now has a fresh time.
        assertEquals(Arrays.asList("2:1", "19:23", "43:3", "1:2"), chapters());
        // Four Chapter records in all, so the repeated saves updated existing records instead of
        // adding.
        assertEquals(4, dao.getRawDao().queryForEq(History.TYPE, History.Type.Chapter).size());
    }
}
