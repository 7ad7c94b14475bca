/*
 * Drives the verse note screen under Robolectric. A typed note must reach the Firebase database
 * when the activity stops, and must show again when the screen reopens for the same verse.
 * Clearing it must not overwrite the stored text. open waits for the content view before any field
 * is touched, and stored reads a database path back synchronously by idling the main looper.
 */
package net.obmetra.bible.widget;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import net.obmetra.AppTestCase;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.Verse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class VerseNoteActivityTest extends AppTestCase {

    /**
     * Builds the activity with the verse as an extra and runs it through setup. It then idles
     * until the content view is visible, so the saved note has finished loading, and by then the
     * progress view must be gone.
     */
    private ActivityController<VerseNoteActivity_> open(Verse verse) throws Exception {
        ActivityController<VerseNoteActivity_> controller =
                Robolectric.buildActivity(VerseNoteActivity_.class, new Intent().putExtra("verse", verse)).setup();
        View content = controller.get().findViewById(R.id.content_view);
        idleUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress).getVisibility());
        return controller;
    }

    /**
     * Reads one value at path. The listener fires only when idle() runs the queued callbacks, so
     * value[0] stays null if the path is empty or the read is cancelled.
     */
    private static String stored(String path) {
        String[] value = new String[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = (String) snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    @Test
    public void theNoteIsSavedOnStopAndLoadedAgainButAnEmptyOneIsNotSaved() throws Exception {
        signIn();
        // Book 43, chapter 3, verse 16, matching the 43_3_16 segment of the path checked below.
        Verse verse = VerseDao_.getInstance_(RuntimeEnvironment.getApplication()).fullQuery(43, 3, 16);
        ActivityController<VerseNoteActivity_> first = open(verse);
        ((EditText) first.get().findViewById(R.id.note_edit)).setText("要記得");
        // The note is written when the activity stops, so the stored value is read only after
        // pause and stop.
        first.pause().stop();
        assertEquals("要記得", stored("reader_example_com/verse/43_3_16_0/note"));

        ActivityController<VerseNoteActivity_> again = open(verse);
        EditText edit = (EditText) again.get().findViewById(R.id.note_edit);
        assertEquals("要記得", edit.getText().toString());
        // Clearing the text and stopping again must leave the earlier note stored.
        edit.setText("");
        again.pause().stop();
        assertEquals("要記得", stored("reader_example_com/verse/43_3_16_0/note"));
    }
}
