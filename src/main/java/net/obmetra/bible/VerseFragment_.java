/*
 * Subclass that supplies VerseFragment's dependencies and lifecycle hooks. During onCreate it
 * fetches the two DAO instances and calls afterInject, and once the view exists it calls
 * afterViews through an OnViewChangedNotifier. It also keeps the content view for findViewById and
 * offers a builder that creates this subclass with its arguments.
 */
package net.obmetra.bible;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.obmetra.bible.dao.BookMarkDao_;
import net.obmetra.bible.dao.VerseDao_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerseFragment_
    extends VerseFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        bookMarkDao = BookMarkDao_.getInstance_(getActivity());
        verseDao = VerseDao_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ registers the fragment, then the
        // previous notifier is restored so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the view that ListFragment builds, so findViewById can search it until
        // onDestroyView clears it.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after VerseFragment.onViewCreated has set the selector, so afterViews runs
        // on a fully configured list.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VerseFragment>
    {


        @Override
        public VerseFragment build() {
            // Builds this subclass rather than VerseFragment, so the injection and the hooks above
            // run.
            VerseFragment_ fragment_ = new VerseFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
