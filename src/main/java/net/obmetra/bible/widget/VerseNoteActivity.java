/*
 * Shows one verse with an editor for its note. On each start it asks NoteDao for the note; the
 * callback reveals the content, hides the progress view and fills the editor. On each stop the
 * editor text is saved back. The verse extra, beans and views are injected by VerseNoteActivity_
 * before these methods use them.
 */
package net.obmetra.bible.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import net.obmetra.bible.Analytics;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.NoteDao;
import net.obmetra.bible.model.Verse;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_verse_note)
public class VerseNoteActivity extends AppCompatActivity {

    @Bean
    protected Analytics analytics;
    @Bean
    protected NoteDao noteDao;
    @Extra
    protected Verse verse;
    @ViewById(R.id.verse_view)
    protected VerseView verseView;
    @ViewById(R.id.content_view)
    protected View contentView;
    @ViewById(R.id.note_edit)
    protected EditText noteEdit;
    @ViewById(R.id.progress)
    protected View progress;

    @AfterViews
    protected void afterViews() {
        // Called once the views are bound, so verseView is not null here.
        verseView.setVerse(verse);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("筆記");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, acts as Back.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.trackScreen(getClass());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the note is fetched again after returning to the screen.
        noteDao.getNote(verse.id, noteCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();

        String content = noteEdit.getText().toString();
        // Saves the current text on every stop, even when it is empty.
        noteDao.saveNote(verse.id, content);
    }

    private ValueEventListener noteCallback = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The content is shown whether or not a note exists.
            contentView.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);

            String text = (String) dataSnapshot.getValue();
            // A null or empty value leaves the editor as it was.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            noteEdit.setText(text);
            // Places the cursor at the end of the loaded text.
            noteEdit.setSelection(text.length());
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };
}
