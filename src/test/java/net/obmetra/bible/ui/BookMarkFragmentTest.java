/*
 * Drives the bookmark dialog for one verse under Robolectric. Setup stores an account and gets the
 * bookmark store. open() shows the dialog over a fresh activity, tap() toggles rows by name, ok()
 * types a name and presses the positive button, and stored() reads the store back as name-to-verse
 * pairs. Each test seeds the store before open(), because the list it asserts on already holds the
 * seeded rows. Every helper ends in idle() so queued callbacks run before the next assertion.
 */
package net.obmetra.bible.ui;

import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import net.obmetra.AppTestCase;
import net.obmetra.bible.AppSettings_;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.BookMarkDao;
import net.obmetra.bible.dao.BookMarkDao_;
import net.obmetra.bible.model.BookMark;
import net.obmetra.bible.model.Verse;
import net.obmetra.firebase.Watcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BookMarkFragmentTest extends AppTestCase {
    private final Verse verse = new Verse();
    private final Verse other = new Verse();
    private BookMarkDao dao;
    private AlertDialog dialog;
    private ListView list;

    @Before
    public void account() {
        Application app = RuntimeEnvironment.getApplication();
        AppSettings_.getInstance_(app).setEmailAccount("reader@example.com");
        dao = BookMarkDao_.getInstance_(app);
        // Two distinct verse ids, in the book_chapter_verse_0 form used elsewhere; the tests tell
        // moved bookmarks from untouched ones by which of these ids a bookmark points to.
        verse.id = "43_3_16_0";
        other.id = "1_1_1_0";
    }

    /** Bookmark names mapped to their verse ids, read back from the store. */
    private Map<String, String> stored() {
        // Keyed by bookmark name, so two bookmarks with the same name would keep only the last
        // verse id delivered; Map equality ignores order, so delivery order doesn't matter.
        final Map<String, String> result = new TreeMap<>();
        dao.getList(new Watcher<BookMark>() {
            @Override
            public void onDataChange(List<BookMark> data) {
                for (BookMark b : data) result.put(b.getName(), b.getVerseId());
            }
        });
        // The watcher fills result only when pending callbacks run, so without this idle() the map
        // could come back empty.
        idle();
        return result;
    }

    private void open() {
        // Flushes writes queued by markOn() so the dialog loads the seeded bookmarks.
        idle();
        FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        DialogFragment fragment = (DialogFragment) BookMarkFragment_.builder().mVerse(verse).build();
        fragment.show(fm, "dialog");
        // Commits the show transaction now, so getDialog() below is not null.
        fm.executePendingTransactions();
        idle();
        dialog = (AlertDialog) fragment.getDialog();
        list = (ListView) dialog.findViewById(R.id.bookmark_list);
    }

    private void tap(String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((BookMark) list.getItemAtPosition(i)).getName().equals(name)) {
                // Uses the position as both child index and id, which holds only while every row
                // is on screen; a true result means a click listener handled the tap.
                assertTrue(list.performItemClick(list.getChildAt(i), i, i));
                return;
            }
        }
        // A name with no row fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    private void ok(String name) {
        ((EditText) dialog.findViewById(R.id.name_input)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void okAddsTheTypedNameAndMovesCheckedBookmarksHere() {
        // "other" sits on a different verse, so it starts unchecked; checking it and pressing OK
        // with "fav" both adds "fav" and repoints "other" to this verse.
        dao.markOn("other", other);
        open();
        assertEquals(1, list.getCount());
        assertFalse(list.isItemChecked(0));
        tap("other");
        ok("fav");
        Map<String, String> expected = new TreeMap<>();
        expected.put("fav", verse.id);
        expected.put("other", verse.id);
        assertEquals(expected, stored());
    }

    @Test
    public void uncheckingRemovesOnlyThisVersesBookmarks() {
        // "mine" is on this verse and starts checked (checked count 1). Unchecking it removes it,
        // tapping "other" twice leaves it unchecked and in place, and the empty name adds nothing.
        dao.markOn("mine", verse);
        dao.markOn("other", other);
        open();
        assertEquals(2, list.getCount());
        assertEquals(1, list.getCheckedItemCount());
        tap("mine");
        tap("other");
        tap("other");
        ok("");
        Map<String, String> expected = new TreeMap<>();
        expected.put("other", other.id);
        assertEquals(expected, stored());
    }
}
