/*
 * Tests VerseSelectorActivity. It starts from the Verse in the "verse" extra and lists 66 books
 * that a search narrows, then pages to digit grids for chapter and verse. Done finishes with
 * RESULT_OK and the chosen Verse as the result.
 */
package net.obmetra.bible;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import net.obmetra.AppTestCase;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.Verse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerseSelectorActivityTest extends AppTestCase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choosesBookChapterAndVerseAndReturnsIt() throws Exception {
        // fullQuery loads a verse by book, chapter and verse numbers; here verse 1 of chapter 1 of
        // book 1.
        Verse start = VerseDao_.getInstance_(RuntimeEnvironment.getApplication()).fullQuery(1, 1, 1);
        Activity selector = Robolectric.buildActivity(VerseSelectorActivity_.class,
                new Intent().putExtra("verse", start)).setup().visible().get();
        assertEquals("創世記", text(selector, R.id.tx_book));

        ListView books = (ListView) selector.findViewById(android.R.id.list);
        assertEquals(66, books.getCount());
        ((SearchView) selector.findViewById(R.id.search_view)).setQuery("約", false);
        // The filtered list arrives through the looper, so it is run until only the 8 books
        // matching 約 remain.
        idleUntil(() -> books.getCount() == 8);
        assertEquals("約翰福音", books.getItemAtPosition(4).toString());
        // Position 4 with id 43 picks 約翰福音, book 43 of the result id below.
        books.performItemClick(null, 4, 43);

        assertEquals("約翰福音", text(selector, R.id.tx_book));
        GridView chapters = grid(selector, 1);
        assertEquals(3, chapters.getCount());
        // Chapter grid position 2 is chapter 3, whose verse grid then holds 16 cells.
        chapters.performItemClick(null, 2, 2);
        // idle lets the verse page refresh for the new chapter before it is read.
        idle();
        GridView sequences = grid(selector, 2);
        assertEquals(16, sequences.getCount());
        // Position 15 is verse 16, shown as 16節.
        sequences.performItemClick(null, 15, 15);
        assertEquals("3章", text(selector, R.id.tx_chapter));
        assertEquals("16節", text(selector, R.id.tx_sequence));

        selector.findViewById(R.id.done).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        // The result id joins book 43, chapter 3, verse 16 and half 0.
        assertEquals("43_3_16_0", ((Verse) shadowOf(selector).getResultIntent().getSerializableExtra("verse")).id);
    }

    @Test
    public void anotherBookSizesTheVersePageToItsFirstChapter() throws Exception {
        VerseDao_ verses = VerseDao_.getInstance_(RuntimeEnvironment.getApplication());
        Activity selector = Robolectric.buildActivity(VerseSelectorActivity_.class,
                new Intent().putExtra("verse", verses.fullQuery(43, 3, 16))).setup().visible().get();
        ((ListView) selector.findViewById(android.R.id.list)).performItemClick(null, 0, 1);
        idle();
        // The verse grid is sized by chapter 1 of the new book, not by the 16 verses of the
        // starting chapter.
        assertEquals(verses.getTotalSequence(1, 1), grid(selector, 2).getCount());
    }

    /** The digit grid on a page of the view pager (1 chapters, 2 verses). */
    private static GridView grid(Activity selector, int page) {
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id and position,
        // so the page fragment is found by that tag and its root view is the grid.
        return (GridView) ((VerseSelectorActivity) selector).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page).getView();
    }
}
