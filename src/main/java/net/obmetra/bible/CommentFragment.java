/*
 * Shows one verse with the comments attached to it and the user's own note in a list. afterViews
 * starts listening for the note, sets up the toolbar and either starts a loader or rebuilds the
 * list from restored comments. onLoadFinished keeps the loaded list in adapterData, builds the
 * adapter and destroys the loader, so a recreated fragment reuses the saved list instead of
 * querying again. The note listener and setupAdapter both push userComment into the adapter, so
 * the note appears whether it arrives before or after the comments. The options menu shares the
 * verse or opens it in the reader.
 */
package net.obmetra.bible;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import net.obmetra.bible.dao.CommentDao;
import net.obmetra.bible.dao.NoteDao;
import net.obmetra.bible.model.Comment;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.reader.ReaderActivity_;
import net.obmetra.bible.widget.CommentAdapter;
import net.obmetra.bible.widget.VerseNoteActivity_;
import net.obmetra.bible.widget.VerseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_comment)
public class CommentFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Comment>> {
  @Bean protected Analytics analytics;
  @Bean protected CommentDao commentDao;
  @Bean protected NoteDao noteDao;

  @FragmentArg protected String commentId;
  @FragmentArg protected Verse verse;

  /**
   * Latest note text from the note listener; null until the first callback, and setupAdapter
   * inserts whatever value is current when the adapter is built.
   */
  private String userComment;

  @InstanceState protected ArrayList<Comment> adapterData;

  private ValueEventListener noteListener = new ValueEventListener() {
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
      userComment = (String) dataSnapshot.getValue();
      // The adapter is null when the note arrives before the comments finish loading; setupAdapter
      // then inserts the stored userComment itself.
      CommentAdapter adapter = (CommentAdapter) getListAdapter();
      if (adapter != null) {
        adapter.insertUserComment(userComment);
      }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
  };

  @ViewById(R.id.verse_view) protected VerseView verseView;
  @ViewById(R.id.toolbar) protected Toolbar toolbar;

  @AfterViews
  public void afterViews() {
    // Registered before any adapter exists, which is why the listener checks for a null adapter.
    noteDao.getNote(verse.id, noteListener);
    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
    verseView.setVerse(verse);

    // When the state is restored, no loader is started: the restored comments are shown again.
    if (adapterData == null) { // adapterData is restored from the saved instance state when available
      getLoaderManager().initLoader(0, null, this);
    } else {
      setupAdapter(adapterData);
    }
  }

  @Click(R.id.fab)
  protected void launchNoteEditor() {
    VerseNoteActivity_.intent(getActivity()).verse(verse).startForResult(0);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public Loader<List<Comment>> onCreateLoader(int id, Bundle args) {
    return new AsyncTaskLoader<List<Comment>>(getActivity()) {
      @Override
      public List<Comment> loadInBackground() {
        // Runs on a background thread; onLoadFinished casts this list to ArrayList for saving, so
        // the query must return an ArrayList.
        return commentDao.query(verse.id);
      }

      @Override
      protected void onStartLoading() {
        super.onStartLoading();
        // AsyncTaskLoader does not begin work on its own when started; without forceLoad,
        // loadInBackground would never run.
        forceLoad();
      }
    };
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Item ids 0 and 1 here are the cases matched in onOptionsItemSelected.
    menu.add(0, 0, 0, "分享");
    menu.add(0, 1, 0, "打開經卷");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returning null leaves inflation to CommentFragment_, which inflates frag_comment when this
    // returns null.
    return null;
  }

  @Override
  public void onLoadFinished(Loader<List<Comment>> loader, List<Comment> data) {
    adapterData = (ArrayList<Comment>) data;
    setupAdapter(data);
    // The list is already kept in adapterData, so the loader is dropped; later view creation
    // rebuilds from adapterData rather than loading again.
    getLoaderManager().destroyLoader(loader.getId());
  }

  @Override
  public void onLoaderReset(Loader<List<Comment>> loader) {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case 0:
        shareVerse();
        return true;
      case 1:
        // CLEAR_TOP brings an existing reader activity forward and finishes the activities stacked
        // above it.
        ReaderActivity_.intent(getActivity()).targetVerse(verse).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        return true;
      // The up arrow enabled in afterViews arrives with this id and acts like the back button.
      case android.R.id.home:
        getActivity().onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    analytics.trackScreen(getClass());
  }

  private void setupAdapter(List<Comment> data) {
    // Built from adapterData, not the data parameter; both callers pass that same list, so they
    // match.
    CommentAdapter adapter = new CommentAdapter(getActivity(), android.R.layout.simple_list_item_1, adapterData);
    adapter.insertUserComment(userComment);
    setListAdapter(adapter);
    // commentId is optional; when set, the list scrolls to the first comment whose id matches,
    // e.g. a match at index 3 gives setSelection(3), and no match leaves the position unchanged.
    if (commentId == null) return;
    for (int i = 0; i < data.size(); i++) {
      if (commentId.equals(data.get(i).id)) {
        getListView().setSelection(i);
        break;
      }
    }
  }

  private void shareVerse() {
    VerseUtils.share(getActivity(), verse);
  }

}
