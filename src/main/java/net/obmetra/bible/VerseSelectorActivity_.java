/*
 * Subclass that wires up VerseSelectorActivity. onCreate fetches the analytics and DAO instances
 * and reads the verse extra; setting the layout then triggers onViewChanged, which binds the tab,
 * pager and done views, attaches their click handlers and calls afterViews. It also offers intent
 * builders from a context or from either fragment type, which put the verse under VERSE_EXTRA and
 * start the activity for a result.
 */
package net.obmetra.bible;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.obmetra.bible.dao.BookDao_;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.Verse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerseSelectorActivity_
    extends VerseSelectorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Equal to the key onDoneClick uses for the result, so the start verse and the chosen verse
     * travel under one name.
     */
    public final static String VERSE_EXTRA = "verse";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        analytics = Analytics_.getInstance_(this);
        verseDao = VerseDao_.getInstance_(this);
        bookDao = BookDao_.getInstance_(this);
        // The extras are read before super.onCreate and before the layout is set, so verse is
        // filled in by the time afterViews reads it.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras or no verse key the field stays null; afterViews reads verse.bookId, so
        // callers have to pass a verse.
        if (extras_!= null) {
            if (extras_.containsKey(VERSE_EXTRA)) {
                verse = ((Verse) extras_.getSerializable(VERSE_EXTRA));
            }
        }
    }

    public static VerseSelectorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VerseSelectorActivity_.IntentBuilder_(fragment);
    }

    public static VerseSelectorActivity_.IntentBuilder_ intent(Context context) {
        return new VerseSelectorActivity_.IntentBuilder_(context);
    }

    public static VerseSelectorActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new VerseSelectorActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The same notifier swap as the fragment: it is current only while init_ registers this
        // activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate notifies onViewChanged, which binds the views and runs
        // afterViews at this point.
        setContentView(R.layout.activity_verse_selector);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        bookTab = ((TextView) hasViews.findViewById(R.id.tx_book));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.view_pager));
        chapterTab = ((TextView) hasViews.findViewById(R.id.tx_chapter));
        sequenceTab = ((TextView) hasViews.findViewById(R.id.tx_sequence));
        View view_done = hasViews.findViewById(R.id.done);
        // Each listener is attached only when its view exists in the layout.
        if (view_done!= null) {
            view_done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VerseSelectorActivity_.this.onDoneClick();
                }
            });
        }
        if (bookTab!= null) {
            bookTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VerseSelectorActivity_.this.selectTab(((TextView) view));
                }
            });
        }
        if (chapterTab!= null) {
            chapterTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VerseSelectorActivity_.this.selectTab(((TextView) view));
                }
            });
        }
        if (sequenceTab!= null) {
            sequenceTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VerseSelectorActivity_.this.selectTab(((TextView) view));
                }
            });
        }
        // Called last so that the tabs and pager are bound before afterViews uses them.
        afterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so the views are bound again whichever form is
        // used.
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
        super.setIntent(newIntent);
        // Reads the verse extra again whenever the intent is replaced.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VerseSelectorActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VerseSelectorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VerseSelectorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VerseSelectorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, then the context: an
            // Activity context starts for a result, and any other context starts the activity with
            // no result.
            if (fragmentSupport_!= null) {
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

        /**
         * Puts the verse under VERSE_EXTRA, the key injectExtras_ reads back.
         */
        public VerseSelectorActivity_.IntentBuilder_ verse(Verse verse) {
            return ((VerseSelectorActivity_.IntentBuilder_) super.extra(VERSE_EXTRA, verse));
        }

    }

}
