/*
 * Lists recently read chapters, newest data supplied by HistoryDao, with how long ago each was
 * read. A loader queries the history off the main thread and onLoadFinished replaces the adapter
 * each time. Tapping a row looks up verse 1 of that chapter and asks the hosting ReaderActivity to
 * reload it. reload() restarts the loader so the list reflects new reading.
 */
package net.obmetra.bible;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.sql.SQLException;
import java.util.List;

import net.obmetra.bible.dao.HistoryDao;
import net.obmetra.bible.dao.VerseDao;
import net.obmetra.bible.model.History;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.reader.ReaderActivity;
import net.obmetra.common.Views;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.frag_history)
public class HistoryFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<History>> {

    @Bean
    protected Analytics analytics;
    @Bean
    protected HistoryDao historyDao;
    @Bean
    protected VerseDao verseDao;
    private Logger logger = LoggerFactory.getLogger(HistoryFragment.class);

    @AfterViews
    protected void afterViews() {
        // initLoader reuses an existing loader with id 0 and its result if one exists, so the list
        // is not queried again for each new view.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<History>> onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<List<History>>(getActivity()) {
            @Override
            public List<History> loadInBackground() {
                try {
                    return historyDao.queryChapterHistory();
                } catch (SQLException e) {
                    // The checked exception is wrapped because loadInBackground cannot declare it.
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected void onStartLoading() {
                super.onStartLoading();
                // Without forceLoad, AsyncTaskLoader would not run loadInBackground when started.
                forceLoad();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves inflation to HistoryFragment_, which inflates frag_history in that
        // case.
        return null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        History item = (History) l.getItemAtPosition(position);
        // Opens the chapter at verse 1; the cast requires that the host activity be a
        // ReaderActivity.
        Verse verse = verseDao.fullQuery(item.bookId, item.chapterId, 1);
        ((ReaderActivity) getActivity()).reload(verse);
    }

    @Override
    public void onLoadFinished(Loader<List<History>> loader, List<History> data) {
        // A new adapter is set on every load, including after reload().
        setListAdapter(new HistoryAdapter(getActivity(), android.R.layout.simple_list_item_1, data));
    }

    @Override
    public void onLoaderReset(Loader<List<History>> loader) {
    }

    public void reload() {
        logger.debug("reload history");
        // Unlike initLoader, restartLoader discards the previous loader and its result and queries
        // again.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private static class HistoryAdapter extends ArrayAdapter<History> {
        private final String[] bookNames;
        private final LayoutInflater inflater;

        public HistoryAdapter(Context context, int resource, List<History> objects) {
            super(context, resource, objects);
            bookNames = context.getResources().getStringArray(R.array.book_list);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.history_item, parent, false);
            }
            History history = getItem(position);
            // bookId is 1-based, so bookId 1 uses the first name; chapter 3 then gives that name
            // followed by "3章".
            String reference = bookNames[history.bookId - 1] + history.chapterId + "章";

            // Minute resolution keeps the text in minutes or coarser units rather than seconds.
            CharSequence relativeTimeDiff = DateUtils.getRelativeTimeSpanString(
                    history.updateTime.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            Views.setText(convertView, R.id.text, reference);
            Views.setText(convertView, R.id.update_time, relativeTimeDiff);
            return convertView;
        }
    }

}
