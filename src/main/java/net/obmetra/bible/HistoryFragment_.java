/*
 * Extends HistoryFragment to fill its annotated DAO and analytics fields and to run afterViews
 * once its view exists. onCreate fetches the instances and registers with this instance's
 * notifier; onCreateView inflates frag_history when the parent returns null. onViewCreated then
 * notifies, which calls afterViews to start the loader.
 */
package net.obmetra.bible;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.obmetra.bible.dao.HistoryDao_;
import net.obmetra.bible.dao.VerseDao_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class HistoryFragment_
    extends HistoryFragment
    implements HasViews, OnViewChangedListener
{


    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Filled before the parent's onCreate, so the DAOs are ready before any loader callback uses
     * them.
     */
    private void init_(Bundle savedInstanceState) {
        verseDao = VerseDao_.getInstance_(getActivity());
        analytics = Analytics_.getInstance_(getActivity());
        historyDao = HistoryDao_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed only while init_ registers with it, then the
        // previous one is restored.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null, so frag_history is inflated here without attaching it to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view makes findViewById return null until a new view is created.
        contentView_ = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs for every new view; because afterViews uses initLoader, a recreated view reattaches
        // to the existing loader instead of querying again.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HistoryFragment>
    {


        @Override
        public HistoryFragment build() {
            // Returns the subclass so the field setup above applies, typed as HistoryFragment.
            HistoryFragment_ fragment_ = new HistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
