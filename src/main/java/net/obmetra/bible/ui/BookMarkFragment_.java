/*
 * Extends BookMarkFragment and fills it before its onCreate runs: mVerse comes from the fragment
 * arguments, bookMarkDao from its getInstance_ call, and then afterInject starts watching
 * bookmarks. The view returned by onCreateView is kept so findViewById can search it.
 * updateViewState is rerouted so that its body always runs on the main thread, whichever thread
 * calls it. FragmentBuilder_ creates an instance with mVerse stored in its arguments.
 */
package net.obmetra.bible.ui;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.obmetra.bible.dao.BookMarkDao_;
import net.obmetra.bible.model.Verse;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookMarkFragment_ extends BookMarkFragment implements HasViews {

    /**
     * Argument key shared by injectFragmentArguments_ and FragmentBuilder_.mVerse.
     */
    public final static String M_VERSE_ARG = "mVerse";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; outside that window findViewById returns
     * null.
     */
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_        .findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection before super.onCreate, so mVerse and bookMarkDao are set before the base class
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    contentView_ = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Order matters: arguments, then the DAO, then afterInject, which calls
        // bookMarkDao.getList.
        injectFragmentArguments_();
        bookMarkDao = BookMarkDao_.getInstance_(getActivity());
        afterInject();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves mVerse unchanged.
            if (args_.containsKey(M_VERSE_ARG)) {
                this.mVerse = ((Verse) args_.getSerializable(M_VERSE_ARG));
            }
        }
    }

    @Override
    protected void updateViewState() {
        // On the main thread the body runs at once; from any other thread it is posted there with
        // no delay under an empty id.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateViewState();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    BookMarkFragment_.super.updateViewState();
                }
            }
            , 0L);
        }
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, BookMarkFragment> {
    

        @Override
        public BookMarkFragment build() {
            // The subclass is built so that injection runs when the fragment is created; args
            // carries mVerse if it was set.
            BookMarkFragment_ fragment_ = new BookMarkFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mVerse(Verse mVerse) {
            args.putSerializable(M_VERSE_ARG, mVerse);
            return this;
        }

    }

}
