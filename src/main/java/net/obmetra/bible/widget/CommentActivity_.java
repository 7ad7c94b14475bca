/*
 * AndroidAnnotations subclass that wires CommentActivity. During onCreate it injects the DAOs, the
 * compatibility helper and the intent extras. It then sets the activity_comment layout, and that
 * notification calls afterViews. setIntent is overridden to re-read the extras. The static intent
 * builders create launch intents that carry a verse and a comment id, and can start the activity
 * from a context, a platform fragment or a support fragment.
 */
package net.obmetra.bible.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import net.obmetra.CompatibilityUtils_;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.HistoryDao_;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.Verse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentActivity_ extends CommentActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; the values arrive only if both use
     * the same keys.
     */
    public static final String COMMENT_ID_EXTRA = "commentId";
    public static final String VERSE_EXTRA = "verse";
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ registers the listener, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate sets newlyCreated and runs before setContentView below, so afterViews
        // sees the right flag.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged and thus afterViews; every setContentView
        // overload does the same, so a later call to any of them runs afterViews again.
        setContentView(R.layout.activity_comment);
    }

    private void init_(Bundle savedInstanceState) {
        // All collaborators and extras are assigned before super.onCreate, so they are in place
        // before afterViews can run.
        verseDao = VerseDao_.getInstance_(this);
        historyDao = HistoryDao_.getInstance_(this);
        cmpUtils = CompatibilityUtils_.getInstance_(this);
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only afterViews is called, because this activity declares no view fields to bind.
        afterViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads commentId and verse from the replacement intent; a field whose key is missing
        // keeps its previous value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private void injectExtras_() {
        // A field whose key is absent from the extras is left untouched, for example a verse that
        // was never supplied stays null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(COMMENT_ID_EXTRA)) {
                commentId = extras_.getString(COMMENT_ID_EXTRA);
            }
            if (extras_.containsKey(VERSE_EXTRA)) {
                verse = ((Verse) extras_.getSerializable(VERSE_EXTRA));
            }
        }
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these is set, depending on which constructor was used; startForResult
         * chooses the caller from them.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CommentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference is support fragment, then platform fragment, then activity
            // context; the support-fragment path does not pass lastOptions.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so the intent is
                    // started without the request code.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ commentId(String commentId) {
            return super.extra(COMMENT_ID_EXTRA, commentId);
        }

        public IntentBuilder_ verse(Verse verse) {
            // The verse is read back with getSerializable, so Verse must be Serializable; both
            // setters return the builder for chaining.
            return super.extra(VERSE_EXTRA, verse);
        }
    }
}
