/*
 * Checks the reader's drawer list of bookmarks end to end. After signing in and storing one
 * bookmark on book 43, chapter 3, verse 16, it launches the reader and waits until the list holds
 * a header row plus that bookmark. It then taps the row to open the chapter, renames the row
 * through its edit dialog and deletes it. name() and edit() work on the list field the test sets,
 * and edit() lays the list out again because its rows are rebuilt after every store change.
 */
package net.obmetra.bible.ui;

import android.content.DialogInterface;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.obmetra.AppTestCase;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.BookMarkDao_;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.reader.ReaderActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BookMarkListFragmentTest extends AppTestCase {

    private ListView list;

    private String name(int position) {
        // getChildAt() returns null until the list has been laid out, so callers lay it out first.
        return ((TextView) list.getChildAt(position).findViewById(R.id.name)).getText().toString();
    }

    /** Taps the row's edit button, types the name and taps the given button of the dialog. */
    private void edit(int position, String name, int button) {
        list.getChildAt(position).findViewById(R.id.edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is reached by walking its window's view tree rather than by an id.
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(button).performClick();
        idle();
        // Re-lays out so getChildAt() returns the rows rebuilt after the store changed.
        list.layout(0, 0, 280, 1000);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // Depth-first search that returns the first EditText met; a view that isn't a ViewGroup
        // skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void drawerListsBookmarksOpensRenamesAndDeletesThem() throws Exception {
        signIn();
        BookMarkDao_.getInstance_(RuntimeEnvironment.getApplication())
                .markOn("晨讀", VerseDao_.getInstance_(RuntimeEnvironment.getApplication()).fullQuery(43, 3, 16));
        ReaderActivity_ reader = Robolectric.buildActivity(ReaderActivity_.class).setup().visible().get();
        list = ((ListFragment) reader.getSupportFragmentManager().findFragmentById(R.id.bookmark_list_fragment)).getListView();
        // Two rows: the "書籤" header at position 0 and the one bookmark at position 1.
        idleUntil(() -> list.getCount() == 2);
        list.layout(0, 0, 280, 1000);
        assertEquals("書籤", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("晨讀", name(1));

        // Tapping the bookmark opens its chapter in the reader, and the action bar title shows the
        // book and chapter.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("約翰福音3章", ((TextView) reader.getSupportActionBar().getCustomView()).getText().toString());

        // An empty name is refused with a toast and the row keeps its old name.
        edit(1, "", DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("請填入書籤名稱"));
        assertEquals("晨讀", name(1));
        edit(1, "晚讀", DialogInterface.BUTTON_POSITIVE);
        assertEquals("晚讀", name(1));
        // The neutral button deletes the bookmark instead of renaming it, so only the header row
        // remains.
        edit(1, "晚讀", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, list.getCount());
    }
}
