/*
 * Shows every verse of one book in a list, scrolls to a stored chapter and verse, and decorates
 * each row with comment points, outlines and bookmarks. init stores the book, chapter and verse,
 * drops the current adapter and restarts loader 0, whose background load queries the whole book;
 * onLoadFinished then installs a VerseAdapter and scrolls to the stored position. A bookmark
 * watcher registered after injection rebuilds a map keyed by verse id and refreshes the rows, and
 * the adapter reads that shared map whenever it binds a row. Row clicks and scroll positions go to
 * the hosting ReaderActivity, while the multi-select mode shares the checked verses or opens a
 * bookmark dialog for one verse.
 */
package net.obmetra.bible;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.obmetra.bible.dao.BookMarkDao;
import net.obmetra.bible.dao.VerseDao;
import net.obmetra.bible.model.BookMark;
import net.obmetra.bible.model.CommentPoint;
import net.obmetra.bible.model.Outline;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.reader.ReaderActivity;
import net.obmetra.bible.ui.BookMarkFragment_;
import net.obmetra.bible.widget.OutlinedVerseView;
import net.obmetra.firebase.Watcher;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

/**
 * A fragment listing the verses of one book of the bible.
 *
 */
@EFragment
public class VerseFragment extends ListFragment implements LoaderManager.LoaderCallbacks<VerseDao.VerseData> {

    @Bean
    protected VerseDao verseDao;
    @Bean
    protected BookMarkDao bookMarkDao;

    /**
     * Only bookId selects what is queried; chapterId and sequence are kept for locateVerse once
     * loading finishes.
     */
    private int bookId;
    private int chapterId;
    private int sequence;

    /**
     * Bookmarks grouped by verse id and rebuilt on each watcher update; null until the first
     * update arrives.
     */
    private Map<String, List<BookMark>> mBookMarkMap;

    /**
     * Groups bookmarks by verse id and keeps their input order within each group, e.g. marks for
     * verse ids a, b, a give {a: [first, third], b: [second]}; an empty list gives an empty map,
     * so every bound row clears its bookmark display.
     */
    private Map<String, List<BookMark>> buildBookMarkMap(List<BookMark> bookMarks) {
        Map<String, List<BookMark>> map = new HashMap<>();
        for (BookMark bm: bookMarks) {
            String verseId = bm.getVerseId();
            List<BookMark> marks = map.get(verseId);
            if (marks == null) {
                marks = new ArrayList<>();
                map.put(verseId, marks);
            }
            marks.add(bm);
        }
        return map;
    }

    /**
     * Acts only when an adapter exists: it empties and detaches the adapter and switches the list
     * to its progress state, so isListEmpty reports true until the next load finishes.
     */
    private void clearAdapter() {
        VerseAdapter adapter = (VerseAdapter) getListAdapter();
        if (adapter != null) {
            adapter.clear();
            setListAdapter(null);
            setListShown(false);
        }
    }

    private void executeVerseLoader() {
        // restartLoader, not initLoader, so each init discards any earlier load on id 0 and
        // queries with the current bookId.
        getLoaderManager().restartLoader(0, null, this);
    }

    @AfterInject
    protected void afterInject() {
        // Registered before any view exists; the watcher notifies an adapter only when one is set,
        // so early updates just fill mBookMarkMap.
        bookMarkDao.watchList(bookMarkWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with watchList in afterInject, so the watcher stops updating this fragment once it
        // is destroyed.
        bookMarkDao.unWatch(bookMarkWatcher);
    }

    @AfterViews
    protected void afterViews() {
        // Modal multiple choice makes a long press start the action mode handled by
        // multiChoiceModeListener.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        getListView().setMultiChoiceModeListener(multiChoiceModeListener);
        getListView().setDivider(null); // remove bottom border of last row
        getListView().setOnScrollListener(scrollTracker);
    }

    /**
     * The target is stored in fields first because the loader and onLoadFinished read these fields
     * later instead of receiving them as arguments.
     */
    public void init(int bookId, int chapterId, int sequence) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.sequence = sequence;

        clearAdapter();
        executeVerseLoader();
    }

    /**
     * The adapter doubles as the loaded flag: it is null before the first load finishes and after
     * clearAdapter.
     */
    public boolean isListEmpty() {
        return getListAdapter() == null;
    }

    /**
     * Scans linearly for the first verse with both the chapter and the sequence and selects its
     * position; if none matches, the list stays where it is. Called once an adapter is set, as
     * onLoadFinished does.
     */
    public void locateVerse(int chapterId, int sequence) {
        VerseAdapter adapter = (VerseAdapter) getListAdapter();
        for (int i=0; i<adapter.getCount(); i++) {
            Verse verse = adapter.getItem(i);
            if (verse.chapterId == chapterId && verse.sequence == sequence) {
                getListView().setSelection(i);
                break;
            }
        }
    }

    @Override
    public Loader<VerseDao.VerseData> onCreateLoader(int id, Bundle args) {
        // The anonymous loader reads bookId only when its background work runs, so it queries the
        // book stored by the latest init.
        AsyncTaskLoader<VerseDao.VerseData> loader = new AsyncTaskLoader<VerseDao.VerseData>(getActivity()) {
            @Override
            public VerseDao.VerseData loadInBackground() {
                return verseDao.query(bookId);
            }
        };
        // A plain AsyncTaskLoader does not start loading on its own, so forceLoad starts the query
        // right away.
        loader.forceLoad();
        return loader;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ReaderActivity parentActivity = (ReaderActivity) getActivity();
        // Rows always come from VerseAdapter as OutlinedVerseView, so the view cast holds; the
        // activity cast needs the host to be a ReaderActivity.
        parentActivity.onVerseSelect((OutlinedVerseView) v, (Verse) l.getItemAtPosition(position));
    }

    @Override
    public void onLoadFinished(Loader<VerseDao.VerseData> loader, VerseDao.VerseData data) {
        // A new adapter is built for each load, and the scroll has to come after it because
        // locateVerse reads the adapter.
        setListAdapter(new VerseAdapter(getActivity(), data));
        locateVerse(chapterId, sequence);
        loader.reset();
    }

    @Override
    public void onLoaderReset(Loader<VerseDao.VerseData> loader) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setSelector(R.drawable.primary_adapter_selector);
        getListView().setDrawSelectorOnTop(true);
    }

    /**
     * Binds verses to OutlinedVerseView rows, attaching the comment points, outlines and bookmarks
     * looked up by verse id at bind time.
     */
    private class VerseAdapter extends ArrayAdapter<Verse> {

        private final Map<String, List<CommentPoint>> cpMap;
        private final Map<String, List<Outline>> outlineMap;

        private LayoutInflater inflater;

        public VerseAdapter(Context context, VerseDao.VerseData data) {
            // The -1 layout id is never inflated, because getView always inflates
            // outlined_verse_view itself.
            super(context,  -1, data.verseList);

            this.cpMap = data.cpMap;
            this.outlineMap = data.outlineMap;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OutlinedVerseView verseView = (OutlinedVerseView) convertView;
            if (verseView == null) {
                verseView = (OutlinedVerseView) inflater.inflate(R.layout.outlined_verse_view, parent, false);
            }
            Verse v = getItem(position);
            // Verses with no comment points or outlines get null from these lookups, and that null
            // is stored on the verse.
            v.commentPoints = cpMap.get(v.id);
            v.outlines = outlineMap.get(v.id);
            verseView.setVerse(v);
            if (mBookMarkMap != null) {
                List<BookMark> list = mBookMarkMap.get(v.id);
                // A verse missing from the map has no bookmark, so its row is cleared rather than
                // left with the marks of the row it was recycled from.
                if (list == null) {
                    verseView.clearBookMark();
                } else {
                    verseView.setBookMark(list);
                }
            }
            return verseView;
        }
    }

    private AbsListView.OnScrollListener scrollTracker = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount == 0) return; // empty list

            // The top visible verse is reported on every scroll callback, not only when it
            // changes.
            Verse topVerse = (Verse) view.getItemAtPosition(firstVisibleItem);
            if (topVerse != null) {
                ReaderActivity parent = (ReaderActivity) getActivity();
                parent.onTopVerseChanged(topVerse);
            }

            // The last visible position is first + count - 1, e.g. first 10 with 5 visible rows
            // gives position 14.
            Verse bottomVerse = (Verse)view.getItemAtPosition(firstVisibleItem + visibleItemCount - 1);
            if (bottomVerse != null) {
                ReaderActivity parent = (ReaderActivity) getActivity();
                parent.onBottomVerseChange(bottomVerse);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    };

    private Watcher<BookMark> bookMarkWatcher = new Watcher<BookMark>() {
        @Override
        protected void onDataChange(List<BookMark> bookMarks) {
            // Rebuilds the whole map on each update, then redraws the rows so that bound rows pick
            // up the new marks.
            mBookMarkMap = buildBookMarkMap(bookMarks);

            ArrayAdapter adapter = (ArrayAdapter) getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private AbsListView.MultiChoiceModeListener multiChoiceModeListener = new AbsListView.MultiChoiceModeListener() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Ids 1 and 2 are the values that onPrepareActionMode and onActionItemClicked test
            // for.
            menu.addSubMenu(Menu.NONE, 1, Menu.NONE, "分享");
            menu.addSubMenu(Menu.NONE, 2, Menu.NONE, "書籤");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // 「書籤」氣泡選單只對單選模式有效
            SparseBooleanArray checked = getListView().getCheckedItemPositions();
            // Counts only true entries, e.g. checking rows 3 and 7 and then unchecking 7 gives a
            // count of 1, so item 2 shows again.
            int count = 0;
            for (int i = 0; i < checked.size(); i++) {
                if (checked.valueAt(i)) {
                    count ++;
                }
            }
            menu.findItem(2).setVisible(count == 1);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (item.getItemId() == 1) { // share
                SparseBooleanArray checked = getListView().getCheckedItemPositions();
                List<Verse> checkedVerses = new ArrayList<>();
                ListView lv = getListView();
                for (int i=0; i< checked.size(); i++) {
                    // unchecked positions may remain in the array with a false value
                    if (checked.valueAt(i)) {
                        checkedVerses.add((Verse) lv.getItemAtPosition(checked.keyAt(i)));
                    }
                }
                // Verses are shared in ascending position order, since SparseBooleanArray keeps
                // its keys sorted.
                VerseUtils.share(getActivity(), checkedVerses.toArray(new Verse[checkedVerses.size()]));

            } else { // 書籤
                ListView lv = getListView();
                SparseBooleanArray checked = lv.getCheckedItemPositions();
                // Starts from the first key, then takes the first key whose value is true; this
                // item is shown only while exactly one row is checked.
                int key = checked.keyAt(0);
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        key = checked.keyAt(i);
                        break;
                    }
                }
                Verse verse = (Verse) lv.getItemAtPosition(key);

                // Opens the bookmark dialog for the chosen verse as a child fragment of this one.
                BookMarkFragment_.builder().mVerse(verse).build().show(getChildFragmentManager(), "dialog");
            }

            // Finishing the mode ends the multi-selection after either action.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // Invalidating makes onPrepareActionMode run again, so the visibility of item 2
            // follows every check change.
            mode.invalidate();
        }
    };
}
