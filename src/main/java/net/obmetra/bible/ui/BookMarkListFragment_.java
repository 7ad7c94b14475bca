/*
 * Extends BookMarkListFragment and fills both DAO fields before its onCreate, then calls
 * afterInject so watching starts at creation. The view from onCreateView is kept for findViewById.
 * Data that arrives while no activity is attached is dropped, and FragmentBuilder_ creates an
 * instance with empty arguments.
 */
package net.obmetra.bible.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.obmetra.bible.dao.BookMarkDao_;
import net.obmetra.bible.dao.VerseDao_;
import net.obmetra.bible.model.BookMark;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookMarkListFragment_ extends BookMarkListFragment implements HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById returns null outside that
     * window.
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
        // Injection runs before super.onCreate so the base class has its DAOs ready.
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
        // Both DAOs are fetched before afterInject, which registers the watcher on bookMarkDao.
        bookMarkDao = BookMarkDao_.getInstance_(getActivity());
        verseDao = VerseDao_.getInstance_(getActivity());
        afterInject();
    }

    @Override
    protected void onNewData(List<BookMark> data) {
        // With no activity the adapter would have no context, so the delivery is dropped; a later
        // change arriving while attached refills the list.
        if (getActivity()!= null) {
            super.onNewData(data);
        }
    }

    public static class FragmentBuilder_
        extends org.androidannotations.api.builder.FragmentBuilder<FragmentBuilder_, BookMarkListFragment> {
    

        @Override
        public BookMarkListFragment build() {
            // Builds the subclass so that injection runs on creation; no arguments are needed.
            BookMarkListFragment_ fragment_ = new BookMarkListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
