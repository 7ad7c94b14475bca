/*
 * Extends CommentFragment to fill its annotated fields and run its view hooks. onCreate reads
 * commentId and verse from the arguments, fetches the DAO and analytics instances and restores
 * adapterData before the parent's onCreate runs. onCreateView inflates frag_comment when the
 * parent returns null. After the view exists, onViewChanged binds verseView, toolbar and the fab
 * click, then calls afterViews. FragmentBuilder_ creates instances with those arguments set.
 */
package net.obmetra.bible;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.obmetra.bible.dao.CommentDao_;
import net.obmetra.bible.dao.NoteDao_;
import net.obmetra.bible.model.Comment;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.widget.VerseView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class CommentFragment_
    extends CommentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the builder, which writes them, and injectFragmentArguments_, which reads
     * them.
     */
    public static final String COMMENT_ID_ARG = "commentId";
    public static final String VERSE_ARG = "verse";
    /**
     * Backs findViewById; set only between onCreateView and onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed; onCreate installs this instance's own
        // notifier first so the registration lands there.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        noteDao = NoteDao_.getInstance_(getActivity());
        analytics = Analytics_.getInstance_(getActivity());
        commentDao = CommentDao_.getInstance_(getActivity());
        // Restored during onCreate, before afterViews, so a non-null adapterData makes afterViews
        // skip the loader.
        restoreSavedInstanceState_(savedInstanceState);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // A missing key leaves the field null; afterViews dereferences verse, so a verse
            // argument is required.
            if (args_.containsKey(COMMENT_ID_ARG)) {
                commentId = args_.getString(COMMENT_ID_ARG);
            }
            if (args_.containsKey(VERSE_ARG)) {
                verse = ((Verse) args_.getSerializable(VERSE_ARG));
            }
        }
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
        // Swaps in this instance's notifier for the duration of init_ and then puts the previous
        // one back, so other instances keep their own notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent returns null, so the layout is inflated here without attaching, since the
        // fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Views from the destroyed hierarchy are dropped; onViewChanged binds them again when a
        // new view is created.
        verseView = null;
        toolbar = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_; the list and its comments
        // are written as Serializable.
        outState.putSerializable("adapterData", adapterData);
    }


    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        adapterData = ((ArrayList<Comment>) savedInstanceState.getSerializable("adapterData"));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        verseView = ((VerseView) hasViews.findViewById(R.id.verse_view));
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        View view_fab = (hasViews.findViewById(R.id.fab));
        // The click is wired only if the layout contains a fab.
        if (view_fab!= null) {
            view_fab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommentFragment_.this.launchNoteEditor();
                }

            }

            );
        }
        // Called last so verseView and toolbar are already bound when afterViews uses them.
        afterViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once per created view, so each new view gets its own binding and
        // afterViews call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CommentFragment>
    {


        @Override
        public CommentFragment build() {
            // Returns the subclass, which carries the argument and state handling, typed as
            // CommentFragment.
            CommentFragment_ fragment_ = new CommentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ commentId(String commentId) {
            args.putString(COMMENT_ID_ARG, commentId);
            return this;
        }

        public FragmentBuilder_ verse(Verse verse) {
            args.putSerializable(VERSE_ARG, verse);
            return this;
        }

    }

}
