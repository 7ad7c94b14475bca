/*
 * Binds the guide's views and its click handler, then calls afterViews once the view exists;
 * builder() creates this subclass, so fragments made through it get those bindings. The
 * OnViewChangedNotifier passes onViewCreated on to onViewChanged.
 */
package net.obmetra.bible.reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.obmetra.bible.R;
import net.obmetra.bible.widget.SpotlightView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReaderActivityGuide2_
    extends ReaderActivityGuide2
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init_ runs, so the registration lands on this
        // fragment's own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so findViewById can search the fragment's root.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Dropping the view references stops the fragment holding a destroyed view tree; findViewById
     * then returns null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        spotlightView = null;
        nextBtn = null;
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up first and afterViews runs last, as afterViews uses spotlightView; a
        // missing button is skipped.
        spotlightView = ((SpotlightView) hasViews.findViewById(R.id.spotlight));
        nextBtn = ((Button) hasViews.findViewById(R.id.btn_next));
        if (nextBtn != null) {
            nextBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReaderActivityGuide2_.this.onNextClick();
                }

            });
        }
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ReaderActivityGuide2>
    {


        @Override
        public ReaderActivityGuide2 build() {
            // Creates the binding subclass with the builder's arguments, returned as the base
            // type.
            ReaderActivityGuide2_ fragment_ = new ReaderActivityGuide2_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
