/*
 * Tests the reader screen on the seeded database after signIn. The title shows book and chapter,
 * and rows carry outlines, comment marks and bookmarks. Taps on the title and rows open the verse
 * selector and the comment screen. Further tests cover the last read verse, chapter scrolling and
 * history, the history drawer, the action mode's share and bookmark items, the first-run guide and
 * the removal of bookmark listeners.
 */
package net.obmetra.bible.reader;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.SuperscriptSpan;

import net.obmetra.AppTestCase;
import net.obmetra.bible.R;
import net.obmetra.bible.VerseSelectorActivity_;
import net.obmetra.bible.dao.BookMarkDao_;
import net.obmetra.bible.dao.HistoryDao_;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.Comment;
import net.obmetra.bible.model.CommentPoint;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.widget.CommentActivity_;
import net.obmetra.bible.widget.VerseView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReaderActivityTest extends AppTestCase {

    /**
     * Kept so a test can drive lifecycle steps such as pause after setup.
     */
    private ActivityController<ReaderActivity_> controller;
    private ReaderActivity_ reader;
    private ListView verses;

    @Before
    public void account() {
        // Every test starts in the signed-in state that signIn stores.
        signIn();
    }

    private void start(Intent intent) throws Exception {
        // visible() attaches the window so the list can lay out rows; the looper then runs until
        // the verse load fills it.
        controller = Robolectric.buildActivity(ReaderActivity_.class, intent).setup().visible();
        reader = controller.get();
        verses = (ListView) reader.findViewById(android.R.id.list);
        idleUntil(() -> verses.getChildCount() > 0);
    }

    private static Verse verse(int book, int chapter, int sequence) {
        // Loads the full verse by book, chapter and verse number from the shared VerseDao_.
        return VerseDao_.getInstance_(RuntimeEnvironment.getApplication()).fullQuery(book, chapter, sequence);
    }

    private String title() {
        return ((TextView) reader.getSupportActionBar().getCustomView()).getText().toString();
    }

    private View row(String verseId) {
        for (int i = 0; i < verses.getChildCount(); i++) {
            // Child i shows adapter item firstVisiblePosition + i, so the offset maps each
            // on-screen row to its Verse.
            if (((Verse) verses.getItemAtPosition(verses.getFirstVisiblePosition() + i)).id.equals(verseId)) {
                return verses.getChildAt(i);
            }
        }
        // Only rows on screen are searched; a verse scrolled off fails the test.
        throw new AssertionError(verseId + " not shown");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long-presses the given rows and taps an item of the action mode's menu. */
    private void actionMode(int itemId, int... positions) {
        for (int position : positions) {
            // Checking rows in the list's modal choice mode starts the action mode.
            verses.setItemChecked(position, true);
        }
        // The mode and its callback are private AbsListView fields, read by reflection so a menu
        // item can be tapped without a toolbar view.
        ActionMode mode = ReflectionHelpers.getField(verses, "mChoiceActionMode");
        AbsListView.MultiChoiceModeListener callback = ReflectionHelpers.getField(verses, "mMultiChoiceModeCallback");
        callback.onActionItemClicked(mode, mode.getMenu().findItem(itemId));
    }

    @Test
    public void readsTheBookWithOutlinesCommentMarksAndBookmarks() throws Exception {
        // The bookmark on verse 1:3 is saved before start, so the first load already shows it.
        BookMarkDao_.getInstance_(RuntimeEnvironment.getApplication()).markOn("晨讀", verse(1, 1, 3));
        start(null);

        assertEquals("創世記1章", title());
        View first = row("1_1_1_0");
        assertEquals("壹 示範大綱：起頭", text(first, R.id.outline_1));
        assertEquals("一 筆記簿", text(first, R.id.outline_2));
        // The 1 and 2 inside the text are comment marks, while 1:1 is the reference.
        assertEquals("1:1  示範經文：1起初有一本空2白的筆記簿。", text(first, R.id.verse_view));
        // A row without a bookmark hides the bookmark view entirely.
        assertEquals(View.GONE, first.findViewById(R.id.bookmark).getVisibility());
        // A bookmark shows as # plus its name and a trailing space.
        assertEquals("#晨讀 ", text(row("1_1_3_0"), R.id.bookmark));

        reader.getSupportActionBar().getCustomView().performClick();
        Intent selector = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(VerseSelectorActivity_.class.getName(), selector.getComponent().getClassName());
        // The selector is started with the verse 1_1_1_0, the first row shown.
        assertEquals("1_1_1_0", ((Verse) selector.getSerializableExtra("verse")).id);

        // Tapping a verse row opens the comment screen for that verse.
        verses.performItemClick(first, 0, 0);
        Intent comment = shadowOf(reader).getNextStartedActivity();
        assertEquals(CommentActivity_.class.getName(), comment.getComponent().getClassName());
        assertEquals("1_1_1_0", ((Verse) comment.getSerializableExtra("verse")).id);
    }

    @Test
    public void resumesTheLastReadVerseStoredOnPause() throws Exception {
        // targetVerse opens the reader at 43:3:16 instead of the start.
        start(new Intent().putExtra("targetVerse", verse(43, 3, 16)));
        assertEquals("約翰福音3章", title());
        String top = ((Verse) verses.getItemAtPosition(verses.getFirstVisiblePosition())).id;
        // Pausing stores the top visible verse as the last read record.
        controller.pause();
        assertEquals(top, HistoryDao_.getInstance_(reader).queryLastRead().verse.id);

        // A new reader with no extra returns to that stored verse at the top.
        start(null);
        assertEquals("約翰福音3章", title());
        assertEquals(top, ((Verse) verses.getItemAtPosition(verses.getFirstVisiblePosition())).id);
    }

    @Test
    public void scrollingIntoAnotherChapterUpdatesTitleAndToasts() throws Exception {
        start(null);
        // Position 6 lies in chapter 2; the title change arrives through the looper, so the test
        // waits for it.
        verses.setSelection(6);
        idleUntil(() -> "創世記2章".equals(title()));
        // Entering a chapter also shows a toast naming it, 第2章.
        assertEquals("第2章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenVerseMovesTheReader() throws Exception {
        start(null);
        reader.getSupportActionBar().getCustomView().performClick();
        Intent selector = shadowOf(reader).getNextStartedActivityForResult().intent;
        // The selector's result carries the chosen verse back; the title changes at once, before
        // any looper run.
        shadowOf(reader).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("verse", verse(43, 3, 16)));
        assertEquals("約翰福音3章", title());
        // Waits until item 0 belongs to book 43, meaning the old list was replaced.
        idleUntil(() -> verses.getChildCount() > 0 && ((Verse) verses.getItemAtPosition(0)).bookId == 43);
        // row throws when 43:3:16 is not on screen, so this call is the assertion.
        row("43_3_16_0");
    }

    @Test
    public void twoDigitCommentMarksAreRaisedWhole() {
        Verse verse = verse(1, 1, 1);
        // Two comment points at offsets 2 and 3, with ids ending in note 10 and 11.
        verse.commentPoints = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            CommentPoint point = new CommentPoint();
            point.offset = 2 + i;
            point.comment = new Comment();
            // The ids become 1_1_1_0_10 and 1_1_1_0_11; the mark shown is the id's last field.
            point.comment.id = "1_1_1_0_1" + i;
            verse.commentPoints.add(point);
        }
        VerseView view = new VerseView(RuntimeEnvironment.getApplication());
        view.setVerse(verse);
        Spanned text = (Spanned) view.getText();
        // Each mark is inserted whole at its offset in the original content: offset 3 is after 經,
        // so 11 follows the first mark and 經.
        assertEquals("1:1  示範10經11文：起初有一本空白的筆記簿。", text.toString());
        SuperscriptSpan[] marks = text.getSpans(0, text.length(), SuperscriptSpan.class);
        // Each superscript span covers both digits of its mark, not just one.
        assertEquals("10", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
        assertEquals("11", text.subSequence(text.getSpanStart(marks[1]), text.getSpanEnd(marks[1])).toString());
    }

    @Test
    public void leavingTheReaderStopsWatchingBookmarks() throws Exception {
        // The same static list AppTestCase clears, read before start so its size can be checked
        // after teardown.
        List<?> listeners = ReflectionHelpers.getStaticField(Class.forName("com.google.firebase.database.Store"), "registrations");
        start(null);
        // The full teardown must remove every registration the reader made while shown.
        controller.pause().stop().destroy();
        assertEquals(0, listeners.size());
    }

    private static long historyTracked() {
        // Counts the log lines Analytics_ wrote for the history fragment screen.
        return ShadowLog.getLogsForTag("Analytics_").stream().filter(log -> log.msg.equals("screen: HistoryFragment_")).count();
    }

    @Test
    public void historyDrawerListsReadChaptersNewestFirstAndOpensOne() throws Exception {
        start(null);
        DrawerLayout drawer = (DrawerLayout) reader.findViewById(R.id.drawer_layout);
        long tracked = historyTracked();
        // Opening the end-side drawer does not track the history screen.
        drawer.openDrawer(GravityCompat.END, false);
        assertEquals(tracked, historyTracked());
        drawer.closeDrawer(GravityCompat.END, false);
        // Reloading at 43:3:16 records that chapter in history next to 創世記1章 from the start.
        reader.reload(verse(43, 3, 16));
        // the drawer's slide (here without its animation) reloads the history
        drawer.openDrawer(GravityCompat.START, false);
        // Opening the start drawer tracks the history screen exactly once.
        assertEquals(tracked + 1, historyTracked());
        ListView history = ((android.app.ListFragment) reader.getFragmentManager().findFragmentById(R.id.history_fragment)).getListView();
        // The history list fills through the looper; two chapters, newest first.
        idleUntil(() -> history.getCount() == 2);
        // Layout is forced so child rows exist to read.
        history.layout(0, 0, 280, 470);
        assertEquals("約翰福音3章", text(history.getChildAt(0), R.id.text));
        assertEquals("創世記1章", text(history.getChildAt(1), R.id.text));

        // Tapping the older entry moves the reader back to 創世記1章.
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("創世記1章", title());
    }

    @Test
    public void shareSendsTheCheckedVerses() throws Exception {
        start(null);
        // Menu item 1 with rows 0 and 2 checked shares verses 1:1 and 1:3.
        actionMode(1, 0, 2);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is each full verse text on its own line, book name included and comment
        // marks left out.
        assertEquals("創世記 1:1 示範經文：起初有一本空白的筆記簿。\n創世記 1:3 示範經文：早晨的光照進窗裡。",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void bookmarkAddedFromTheActionModeShowsOnTheRow() throws Exception {
        start(null);
        // Menu item 2 with row 1, verse 1:2, checked opens a name dialog in the verse fragment's
        // child fragment manager.
        actionMode(2, 1);
        Fragment verseFragment = reader.getSupportFragmentManager().findFragmentById(R.id.verse_fragment);
        verseFragment.getChildFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) verseFragment.getChildFragmentManager().findFragmentByTag("dialog");
        // idle lets the dialog finish building before its views are looked up.
        idle();
        ((TextView) dialog.getDialog().findViewById(R.id.name_input)).setText("早晨");
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The bookmark shows on the row only after the save comes back, hence the wait.
        idleUntil(() -> "#早晨 ".equals(text(row("1_1_2_0"), R.id.bookmark)));
    }

    @Test
    public void firstRunGuideShowsOnceAndStepsThrough() throws Exception {
        start(null);
        reader.getSupportFragmentManager().executePendingTransactions();
        // The guide is present on the first start.
        DialogFragment guide = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("ReaderActivityGuide2_");
        assertNotNull(guide);
        View view = guide.getView();
        Button next = view.findViewById(R.id.btn_next);
        // The first tap moves to the second message and renames the button 知道了.
        next.performClick();
        assertEquals(View.GONE, view.findViewById(R.id.msg1).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.msg2).getVisibility());
        assertEquals("知道了", next.getText().toString());
        // The second tap dismisses the guide.
        next.performClick();
        reader.getSupportFragmentManager().executePendingTransactions();
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("ReaderActivityGuide2_"));

        // A second start in the same test keeps the stored flag, so the guide stays away.
        start(null);
        reader.getSupportFragmentManager().executePendingTransactions();
        assertNull(reader.getSupportFragmentManager().findFragmentByTag("ReaderActivityGuide2_"));
    }
}
