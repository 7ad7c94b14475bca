/*
 * AndroidAnnotations subclass that wires DigitListFragment. onCreate reads maxValue and initValue
 * from the arguments, and onCreateView inflates digit_grid. onViewCreated binds the grid view and
 * calls afterViews, which builds the grid. The builder stores both values in the arguments bundle
 * and returns this subclass, so the values survive fragment recreation and are read again on each
 * onCreate.
 */
package net.obmetra.bible.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import net.obmetra.bible.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DigitListFragment_
        extends DigitListFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys written by the builder and read by injectFragmentArguments_.
     */
    public static final String MAX_VALUE_ARG = "maxValue";
    public static final String INIT_VALUE_ARG = "initValue";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only while init_ registers this fragment; the previous one is
        // then restored.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base fragment supplies no view, so digit_grid is inflated here; attach is false
        // because the fragment manager adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(net.obmetra.bible.R.layout.digit_grid, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which relies on contentView_ being set so that findViewById can
        // find the grid.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // With gridView cleared, reset must not be called between onDestroyView and the next view
        // creation.
        gridView = null;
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
        // This findViewById is the fragment-scoped version that searches contentView_.
        gridView = ((GridView) hasViews.findViewById(R.id.grid_view));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Missing keys leave the int fields at their current values, which are 0 on a fresh
            // instance.
            if (args_.containsKey(INIT_VALUE_ARG)) {
                initValue = args_.getInt(INIT_VALUE_ARG);
            }
            if (args_.containsKey(MAX_VALUE_ARG)) {
                maxValue = args_.getInt(MAX_VALUE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DigitListFragment> {

        public FragmentBuilder_ initValue(int initValue) {
            args.putInt(INIT_VALUE_ARG, initValue);
            return this;
        }

        public FragmentBuilder_ maxValue(int maxValue) {
            args.putInt(MAX_VALUE_ARG, maxValue);
            return this;
        }

        @Override
        public DigitListFragment build() {
            // Returns this subclass so that the argument injection and view binding run.
            DigitListFragment_ fragment_ = new DigitListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
