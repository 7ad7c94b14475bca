/*
 * Opens the search dialog from the reader menu and types keywords into it. Results come from the
 * verse data as the text changes. Clearing the keyword empties the list, even right after a new
 * keyword was typed, and stays empty once any search still in flight has finished. Tapping a
 * result restarts the reader at that verse.
 */
package net.obmetra.bible.widget;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.obmetra.AppTestCase;
import net.obmetra.bible.R;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.reader.ReaderActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GlobalSearchDialogTest extends AppTestCase {

    @Test
    public void listsVersesWithTheKeywordAndOpensTheTappedOne() throws Exception {
        signIn();
        ReaderActivity_ reader = Robolectric.buildActivity(ReaderActivity_.class).setup().visible().get();
        shadowOf(reader).clickMenuItem(R.id.opt_search);
        // Commits the dialog's show transaction so findFragmentByTag() can find it.
        reader.getSupportFragmentManager().executePendingTransactions();
        DialogFragment search = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("search");
        EditText keyword = search.getView().findViewById(R.id.keyword);
        ListView results = search.getView().findViewById(R.id.list);

        keyword.setText("光");
        // The adapter is null until the first search delivers, so the check guards against that
        // before counting the three verses that contain "光".
        idleUntil(() -> results.getAdapter() != null && results.getCount() == 3);
        results.layout(0, 0, 320, 2000);
        assertEquals("創1:3  示範經文：早晨的光照進窗裡。", ((TextView) results.getChildAt(0)).getText().toString());

        keyword.setText("");
        // Clearing empties the list at once, with no idling.
        assertEquals(0, results.getCount());
        keyword.setText("牧人");
        keyword.setText("");
        // Typing a keyword and clearing it straight away, then waiting in real time and idling,
        // gives any search started for "牧人" time to finish; the list has to stay empty afterwards.
        Thread.sleep(300);
        idle();
        assertEquals(0, results.getCount());

        keyword.setText("牧人");
        idleUntil(() -> results.getCount() == 1);
        results.layout(0, 0, 320, 2000);
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(ReaderActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("19_23_1_0", ((Verse) open.getSerializableExtra("targetVerse")).id);
        // SINGLE_TOP lets a reader already on top receive the verse instead of a new copy
        // starting.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }
}
