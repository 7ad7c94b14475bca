/*
 * Subclass that supplies the annotated parts of GlobalSearchDialog. In onCreate it fills the input
 * method manager, VerseDao and Analytics. In onViewCreated it looks up the list and keyword views
 * and attaches a TextWatcher that forwards to onKeywordChange. Its own notifier links these steps:
 * onCreate makes it current so init_ registers this instance with it, and onViewCreated fires it
 * once the view exists.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.obmetra.bible.Analytics_;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.VerseDao_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GlobalSearchDialog_
    extends GlobalSearchDialog
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Runs inside onCreate while this instance's notifier is current, so the registration lands on
     * it and the beans are ready before super.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        verseDao = VerseDao_.getInstance_(getActivity());
        analytics = Analytics_.getInstance_(getActivity());
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups never reach a
        // missing hierarchy.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored afterwards, so listeners registered later do not
        // attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated root so findViewById can search it when onViewChanged runs.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed views; they are looked up again when the view is
        // recreated.
        contentView_ = null;
        listView = null;
        keyword = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.findViewById(R.id.list));
        keyword = ((EditText) hasViews.findViewById(R.id.keyword));
        {
            // The keyword field is fetched again as a plain TextView for the watcher; it is the
            // same view stored in keyword.
            TextView textView = ((TextView) hasViews.findViewById(R.id.keyword));
            if (textView != null) {
                textView.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        GlobalSearchDialog_.this.onKeywordChange(textView, s);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                }
                );
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, which runs onViewChanged and binds the fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GlobalSearchDialog>
    {


        @Override
        public GlobalSearchDialog build() {
            // Builds this subclass rather than the base class, so the injection above happens.
            GlobalSearchDialog_ fragment_ = new GlobalSearchDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
