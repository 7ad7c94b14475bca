/*
 * AndroidAnnotations subclass that wires BookListFragment. It injects the default-book argument
 * and the BookDao before the base onCreate runs. After the view is created, it binds the search
 * view and calls afterView. The static builder stores the default book in the arguments bundle and
 * builds this subclass, which is the class that must be instantiated for the injection to happen.
 */
package net.obmetra.bible.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import net.obmetra.bible.R;
import net.obmetra.bible.dao.BookDao_;
import net.obmetra.bible.model.Book;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookListFragment_
        extends BookListFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key that the builder writes and injectFragmentArguments_ reads; both sides rely on
     * this same string.
     */
    public static final String ARG_DEFAULT_BOOK_ARG = "argDefaultBook";
    private View contentView_;
    /**
     * Per-instance notifier; it is the current one only during onCreate, so the listener
     * registration in init_ attaches to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for init_, then puts the previous one back once the
        // base onCreate finishes.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so bookDao and argDefaultBook are already set when the base
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        bookDao = BookDao_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps the base class's view so that findViewById can search it; no fallback layout is
        // inflated here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, which binds searchView and then calls
        // afterView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed hierarchy is not held; findViewById returns
        // null until a new view is created.
        contentView_ = null;
        searchView = null;
    }

    /**
     * Like {@link android.app.Activity#findViewById(int)} but scoped to this fragment.
     *
     * @param id the resource id of the view to find
     * @return the view with the given id, or null if not found
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchView = (SearchView) hasViews.findViewById(R.id.search_view);
        afterView();
    }

    /**
     * Leaves argDefaultBook unchanged when there are no arguments or the key is absent.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(ARG_DEFAULT_BOOK_ARG)) {
                argDefaultBook = (Book) args_.getSerializable(ARG_DEFAULT_BOOK_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, BookListFragment> {

        public FragmentBuilder_ argDefaultBook(Book argDefaultBook) {
            // Book must be Serializable to be stored in the arguments bundle.
            args.putSerializable(ARG_DEFAULT_BOOK_ARG, argDefaultBook);
            return this;
        }

        @Override
        public BookListFragment build() {
            // Builds this subclass rather than BookListFragment, so the injection steps above run.
            BookListFragment_ fragment_ = new BookListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
