/*
 * Subclass of OutlinedVerseView that binds its child views. Each constructor registers the
 * instance with its own notifier. When inflation finishes, onFinishInflate fires that notifier
 * once, and onViewChanged looks up the verse view, bookmark view, outline headings and spacers by
 * id. The build methods create an instance from code and call onFinishInflate themselves. When
 * built that way, views not reachable by id leave fields null or the lists shorter.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.obmetra.bible.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OutlinedVerseView_
        extends OutlinedVerseView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second lookup when onFinishInflate runs more than once, as with build
     * followed by normal inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OutlinedVerseView_(Context context) {
        super(context);

        init_();
    }

    public OutlinedVerseView_(Context context, AttributeSet attrs) {
        super(context, attrs);

        init_();
    }

    public OutlinedVerseView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init_();
    }

    public static OutlinedVerseView build(Context context) {
        OutlinedVerseView_ instance = new OutlinedVerseView_(context);
        // No XML inflation happens here, so onFinishInflate is called by hand to bind the fields.
        instance.onFinishInflate();
        return instance;
    }

    public static OutlinedVerseView build(Context context, AttributeSet attrs) {
        OutlinedVerseView_ instance = new OutlinedVerseView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OutlinedVerseView build(Context context, AttributeSet attrs, int defStyle) {
        OutlinedVerseView_ instance = new OutlinedVerseView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Makes this instance's notifier current only for the registration, then restores the
        // previous one so nothing else attaches to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public void onViewChanged(HasViews hasViews) {
        bookmarkView = ((TextView) hasViews.findViewById(R.id.bookmark));
        verseView = ((VerseView) hasViews.findViewById(R.id.verse_view));
        {
            // Missing headings are skipped rather than kept as null, so indexes close up. Without
            // outline_2, outline_3 sits at index 1 and receives level 2 outlines in setVerse.
            ArrayList<TextView> collection = new ArrayList<TextView>();
            TextView view0 = ((TextView) hasViews.findViewById(R.id.outline_1));
            TextView view1 = ((TextView) hasViews.findViewById(R.id.outline_2));
            TextView view2 = ((TextView) hasViews.findViewById(R.id.outline_3));
            TextView view3 = ((TextView) hasViews.findViewById(R.id.outline_4));
            TextView view4 = ((TextView) hasViews.findViewById(R.id.outline_5));
            TextView view5 = ((TextView) hasViews.findViewById(R.id.outline_6));
            if (view0 != null) {
                collection.add(view0);
            }
            if (view1 != null) {
                collection.add(view1);
            }
            if (view2 != null) {
                collection.add(view2);
            }
            if (view3 != null) {
                collection.add(view3);
            }
            if (view4 != null) {
                collection.add(view4);
            }
            if (view5 != null) {
                collection.add(view5);
            }
            outlineViews = collection;
        }
        {
            // The two spacers are collected the same way; setVerse shows or hides whichever were
            // found.
            ArrayList<View> collection = new ArrayList<View>();
            View view0 = hasViews.findViewById(R.id.outline_margin_top);
            View view1 = hasViews.findViewById(R.id.outline_margin_bottom);
            if (view0 != null) {
                collection.add(view0);
            }
            if (view1 != null) {
                collection.add(view1);
            }
            outlineMarginSpaces = collection;
        }
    }

}
