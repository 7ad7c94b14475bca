/*
 * Extends ReaderActivity and fills its fields before the base onCreate runs. The history, verse
 * and book DAOs, analytics and settings come from their getInstance_ calls, and a Verse passed
 * under the targetVerse extra is copied into targetVerse. Views are bound once content is set:
 * each setContentView override fires the notifier, which calls onViewChanged to look up the drawer
 * and two fragments and then run afterViews. The static intent methods return an IntentBuilder_
 * that launches this activity from a context, a platform fragment or a support fragment.
 */
package net.obmetra.bible.reader;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import net.obmetra.bible.Analytics_;
import net.obmetra.bible.AppSettings_;
import net.obmetra.bible.HistoryFragment;
import net.obmetra.bible.R;
import net.obmetra.bible.VerseFragment;
import net.obmetra.bible.dao.BookDao_;
import net.obmetra.bible.dao.HistoryDao_;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.Verse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReaderActivity_ extends ReaderActivity implements HasViews, OnViewChangedListener {

    /**
     * Key shared by injectExtras_ and IntentBuilder_.targetVerse; if the two sides used different
     * keys, targetVerse would never be filled.
     */
    public final static String TARGET_VERSE_EXTRA = "targetVerse";
    /**
     * Notifier for this instance only; onCreate makes it the current notifier while init_
     * registers this activity, so later view changes reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Runs before super.onCreate, so the base class already has its DAOs, settings and target
     * verse when its own onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        historyDao = HistoryDao_.getInstance_(this);
        verseDao = VerseDao_.getInstance_(this);
        analytics = Analytics_.getInstance_(this);
        bookDao = BookDao_.getInstance_(this);
        settings = AppSettings_.getInstance_(this);
        injectExtras_();
    }

    /**
     * With no extras, or no targetVerse key, targetVerse keeps whatever value it had instead of
     * being cleared.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TARGET_VERSE_EXTRA)) {
                this.targetVerse = ((Verse) extras_.getSerializable(TARGET_VERSE_EXTRA));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped in and then restored, so only registrations made during
        // this activity's init_ land on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged and afterViews, after the base onCreate
        // has finished.
        setContentView(R.layout.activity_reader);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawer = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        // The verse fragment is found through the support fragment manager and the history
        // fragment through the platform one, matching their two fragment types.
        verseFragment = ((VerseFragment) findSupportFragmentById(R.id.verse_fragment));
        historyFragment = ((HistoryFragment) findNativeFragmentById(R.id.history_fragment));
        // afterViews runs only after the drawer and both fragments have been assigned.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so a second call binds the views again and runs
        // afterViews again.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reading extras here makes targetVerse follow the newest intent given to the activity.
        injectExtras_();
    }

    private android.app.Fragment findNativeFragmentById(int id) {
        return getFragmentManager().findFragmentById(id);
    }

    private android.support.v4.app.Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * The fragment constructors use the fragment's activity as context and keep the fragment so
     * that a started activity reports its result to that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ReaderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReaderActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReaderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context; a plain context falls back to startActivity, where requestCode is dropped
            // and no result comes back.
            if (fragmentSupport_!= null) {
                // This branch passes no launch options, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ targetVerse(Verse targetVerse) {
            // Stores the verse as a Serializable extra under TARGET_VERSE_EXTRA, which
            // injectExtras_ reads back.
            return ((IntentBuilder_) super.extra(TARGET_VERSE_EXTRA, targetVerse));
        }

    }

}
