/*
 * Wires VerseNoteActivity at runtime. During onCreate it injects the beans and the verse extra
 * before the parent's onCreate. setContentView then notifies onViewChanged, which looks up the
 * views and calls afterViews. IntentBuilder_ builds the launching intent with the verse extra and
 * starts it from a context or a fragment.
 */
package net.obmetra.bible.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.Serializable;

import net.obmetra.bible.Analytics_;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.NoteDao_;
import net.obmetra.bible.model.Verse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerseNoteActivity_ extends VerseNoteActivity implements HasViews, OnViewChangedListener {

    /**
     * The same key is used by the builder's verse method and by injectExtras_, so both must agree.
     */
    public final static String VERSE_EXTRA = "verse";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static VerseNoteActivity_.IntentBuilder_ intent(Context context) {
        return new VerseNoteActivity_.IntentBuilder_(context);
    }

    public static VerseNoteActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VerseNoteActivity_.IntentBuilder_(fragment);
    }

    public static VerseNoteActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new VerseNoteActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener in init_
        // registers here. The old notifier is put back after super.onCreate so other components
        // are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds the views in onViewChanged and
        // then runs afterViews.
        setContentView(R.layout.activity_verse_note);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analytics = Analytics_.getInstance_(this);
        noteDao = NoteDao_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The IDs must exist in activity_verse_note, or the fields stay null and afterViews fails
        // on verseView.
        progress = ((View) hasViews.findViewById(R.id.progress));
        verseView = ((VerseView) hasViews.findViewById(R.id.verse_view));
        contentView = ((View) hasViews.findViewById(R.id.content_view));
        noteEdit = ((EditText) hasViews.findViewById(R.id.note_edit));
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Injects the extras again so that verse follows the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(VERSE_EXTRA)) {
                // The verse travels as a Serializable extra and is read back with the same key.
                verse = ((Verse) extras.getSerializable(VERSE_EXTRA));
            }
        }
    }

    /**
     * Fluent builder for intents that open VerseNoteActivity_. It keeps the source fragment so
     * results are delivered to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<VerseNoteActivity_.IntentBuilder_> {

        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, VerseNoteActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the fragment's activity as the context and remembers the fragment so it
            // receives the result.
            super(fragment.getActivity(), VerseNoteActivity_.class);
            fragmentSupport = fragment;
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), VerseNoteActivity_.class);
            this.fragment = fragment;
        }

        /**
         * Starts from the support fragment first, then the platform fragment, then an activity
         * context. A plain context cannot receive results, so it only starts the activity and the
         * request code is dropped. The support fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context used to build the intent.
            return new PostActivityStarter(context);
        }

        public VerseNoteActivity_.IntentBuilder_ verse(Verse verse) {
            // Stores the verse under VERSE_EXTRA so injectExtras_ can read it on the other side.
            return super.extra(VERSE_EXTRA, ((Serializable) verse));
        }

    }

}
