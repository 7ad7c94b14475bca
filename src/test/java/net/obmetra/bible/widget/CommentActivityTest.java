package net.obmetra.bible.widget;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.obmetra.AppTestCase;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.HistoryDao_;
import net.obmetra.bible.dao.NoteDao_;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.History;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.reader.ReaderActivity_;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentActivityTest extends AppTestCase {

    private ActivityController<CommentActivity_> controller;
    private CommentActivity_ activity;

    @Before
    public void open() throws Exception {
        signIn();
        // Saved before the activity is built so the note is part of the first load.
        NoteDao_.getInstance_(RuntimeEnvironment.getApplication()).saveNote("1_1_1_0", "我的筆記");
        Verse verse = VerseDao_.getInstance_(RuntimeEnvironment.getApplication()).fullQuery(1, 1, 1);
        controller = Robolectric.buildActivity(CommentActivity_.class, new Intent().putExtra("verse", verse)).setup().visible();
        activity = controller.get();
        // Three rows: the note first, then two numbered comments ("註2" is at index 2).
        idleUntil(() -> comments().getCount() == 3);
        // Without a layout pass getChildAt() returns null.
        comments().layout(0, 0, 320, 2000);
    }

    private Fragment fragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private ListView comments() {
        return fragment().getView().findViewById(android.R.id.list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps a link as the system routes it: to the activity that the manifest names for it. */
    private void tap(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Asserts the manifest routes the link to this activity, then hands the intent to the
        // running instance through newIntent() instead of starting another one.
        assertEquals(CommentActivity_.class.getName(), activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        controller.newIntent(view);
        idle();
    }

    @Test
    public void showsTheVerseNoteFirstThenNumberedCommentsWithLinks() {
        assertEquals("1:1  示範經文：起初有一本空白的筆記簿。", text(fragment().getView(), R.id.verse_view));
        View note = comments().getChildAt(0);
        assertEquals("筆記", text(note, R.id.view_comment_title));
        assertEquals("我的筆記", text(note, R.id.view_comment_content));
        View second = comments().getChildAt(2);
        assertEquals("註2", text(second, R.id.view_comment_title));
        URLSpan[] links = ((Spanned) ((TextView) second.findViewById(R.id.view_comment_content)).getText())
                .getSpans(0, 100, URLSpan.class);
        // The comment text carries its cross-references as URLSpans, returned in the order they
        // appear.
        assertEquals("bible://net.obmetra.bible/詩二十三1", links[0].getURL());
        assertEquals("bible://net.obmetra.bible/約三16上", links[1].getURL());

        // Menu item 0 shares the verse and item 1 opens it in the reader, as the intents checked
        // below show.
        fragment().onOptionsItemSelected(new RoboMenuItem(0));
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share intent is a chooser wrapping the send intent in EXTRA_INTENT; its text is book
        // name, chapter:verse and the verse text.
        assertEquals("創世記 1:1 示範經文：起初有一本空白的筆記簿。",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        fragment().onOptionsItemSelected(new RoboMenuItem(1));
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity_.class.getName(), reader.getComponent().getClassName());
        assertEquals("1_1_1_0", ((Verse) reader.getSerializableExtra("targetVerse")).id);
        // CLEAR_TOP brings an existing reader forward instead of stacking a new one.
        assertTrue((reader.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        fragment().getView().findViewById(R.id.fab).performClick();
        // The button starts the note editor for a result.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VerseNoteActivity_.class.getName(), editor.getComponent().getClassName());
    }

    @Test
    public void theCommentsAreShownAgainWhenTheScreenIsRecreated() {
        // The count is read right after recreation without idling, so the rows have to come back
        // with the rebuilt screen.
        controller.recreate();
        activity = controller.get();
        assertEquals(3, comments().getCount());
    }

    @Test
    public void aTappedLinkShowsThatVersesCommentsAndRecordsHistory() throws Exception {
        tap("bible://net.obmetra.bible/詩二十三1");
        assertEquals("23:1  示範經文：牧人帶領羊群到青草地。", text(fragment().getView(), R.id.verse_view));
        // Following a link records the chapter in history; "詩二十三1" resolves to book 19, chapter
        // 23.
        History history = HistoryDao_.getInstance_(activity).queryChapterHistory().get(0);
        assertEquals(19, history.bookId);
        assertEquals(23, history.chapterId);

        // A trailing "上" on the reference still resolves to verse 16.
        tap("bible://net.obmetra.bible/約三16上");
        assertEquals("3:16  示範經文：愛是這本書的主題。", text(fragment().getView(), R.id.verse_view));

        // Verse 99 doesn't exist, so a toast appears and the screen stays on the previous verse.
        tap("bible://net.obmetra.bible/約三99");
        assertEquals("找不到經節 Q_Q", ShadowToast.getTextOfLatestToast());
        assertEquals("3:16  示範經文：愛是這本書的主題。", text(fragment().getView(), R.id.verse_view));
    }

    @Test
    public void aLinkToAVerseWithTheUsersNoteShowsTheNote() throws Exception {
        NoteDao_.getInstance_(activity).saveNote("43_3_16_0", "約三16的筆記");
        tap("bible://net.obmetra.bible/約三16");
        assertEquals("3:16  示範經文：愛是這本書的主題。", text(fragment().getView(), R.id.verse_view));
        // Only the note row is expected for this verse, and the list reloads asynchronously, so
        // the test waits for it.
        idleUntil(() -> comments().getCount() == 1);
        comments().layout(0, 0, 320, 2000);
        assertEquals("約三16的筆記", text(comments().getChildAt(0), R.id.view_comment_content));
    }
}
