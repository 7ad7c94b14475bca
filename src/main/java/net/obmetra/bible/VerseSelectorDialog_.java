/*
 * Adds the wiring that VerseSelectorDialog's annotations ask for. onCreate injects bookDao and
 * registers this fragment as a view listener, and onCreateView inflates the layout. onViewCreated
 * then triggers onViewChanged, which binds the three lists and calls afterViews. onDestroyView
 * drops the view references so they are bound again for the next view, and instances come from
 * builder().
 */
package net.obmetra.bible;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.obmetra.bible.dao.BookDao_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerseSelectorDialog_ extends VerseSelectorDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static VerseSelectorDialog_.FragmentBuilder_ builder() {
        return new VerseSelectorDialog_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bookDao = BookDao_.getInstance_(getActivity());
    }

    /**
     * Searches only the fragment's own content view, so it returns null before onCreateView and
     * after onDestroyView.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registerOnViewChangedListener call in
        // init_ register with onViewChangedNotifier_. Restoring the previous notifier afterwards
        // keeps later registrations elsewhere off this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null, so the layout is inflated here with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_verse_selector, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        bookListView = null;
        chapterList = null;
        sequenceList = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached from onViewCreated, so contentView_ is already set when the lists are looked up;
        // afterViews then fills the book list.
        bookListView = ((ListView) hasViews.findViewById(R.id.book_list));
        chapterList = ((ListView) hasViews.findViewById(R.id.chapter_list));
        sequenceList = ((ListView) hasViews.findViewById(R.id.sequence_list));
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VerseSelectorDialog_.FragmentBuilder_, VerseSelectorDialog>
    {


        @Override
        public VerseSelectorDialog build() {
            // Returning the subclass is what makes the injection and view binding above run; args
            // carries whatever the builder collected.
            VerseSelectorDialog_ fragment_ = new VerseSelectorDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
