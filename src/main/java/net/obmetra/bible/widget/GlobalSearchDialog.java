/*
 * Shows a full-screen search dialog that queries verses as the user types and opens the reader at
 * the chosen verse. Each change to the keyword field restarts loader 0 with the text in a bundle.
 * The loader runs the DAO query off the main thread, and onLoadFinished puts the results into a
 * fresh adapter on the list. Clearing the field destroys the loader and empties the list instead.
 * The annotated fields are filled by GlobalSearchDialog_, which also forwards text changes to
 * onKeywordChange.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.obmetra.bible.Analytics;
import net.obmetra.bible.R;
import net.obmetra.bible.dao.VerseDao;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.reader.ReaderActivity_;
import net.obmetra.graphic.ViewConfiguration;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment
public class GlobalSearchDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Verse>> {

	@ViewById(R.id.list)
	protected ListView listView;

	@ViewById(R.id.keyword)
	protected EditText keyword;

	@Bean
	protected VerseDao verseDao;

	@SystemService
	protected InputMethodManager imm;

	@Bean
	protected Analytics analytics;

	@Override
	public Loader<List<Verse>> onCreateLoader(int id, final Bundle args) {
		return new AsyncTaskLoader<List<Verse>>(getActivity()) {
			@Override
			public List<Verse> loadInBackground() {
				// args comes from onKeywordChange, which always passes a bundle holding this key.
				String keyword = args.getString("keyword");
				return verseDao.keywordQuery(keyword);
			}

			@Override
			protected void onStartLoading() {
				// AsyncTaskLoader does not start work on its own, so without forceLoad
				// loadInBackground would never run and no result would reach onLoadFinished.
				forceLoad();
			}
		};
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		// Window settings go here, before the dialog receives its content view, because
		// requestFeature fails once content has been added.
		Window window = getDialog().getWindow();
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setDimAmount(0.88f);
		// A transparent background lets the layout draw its own edges over the dimmed screen.
		window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

		return inflater.inflate(R.layout.dialog_global_search, container, false);
	}

	@AfterTextChange(R.id.keyword)
	protected void onKeywordChange(TextView textView, Editable s) {
		// An empty keyword clears the list instead of querying, and drops a query still running.
		// The adapter is null until the first result arrives.
		if (s.length() == 0) {
			getLoaderManager().destroyLoader(0);
			VerseAdapter adapter = (VerseAdapter) listView.getAdapter();
			if (adapter != null) {
				adapter.clear();
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("keyword", s.toString());
			// restartLoader replaces any loader still running for id 0, so results for an older
			// keyword are dropped. Typing "ab" then "abc" fires two restarts, and only the "abc"
			// list is delivered.
			getLoaderManager().restartLoader(0, bundle, this);
		}
	}

	@Override
	public void onLoadFinished(Loader<List<Verse>> loader, List<Verse> data) {
		loader.reset();
		// Each result gets a new adapter, so the list never mixes rows from an earlier keyword.
		listView.setAdapter(new VerseAdapter(getActivity(), data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// SINGLE_TOP makes a reader already at the top of the stack receive the verse
				// through onNewIntent instead of creating a second reader; dismiss then closes the
				// search.
				ReaderActivity_.intent(GlobalSearchDialog.this).targetVerse((Verse) parent.getItemAtPosition(position))
						.flags(Intent.FLAG_ACTIVITY_SINGLE_TOP).start();
				dismiss();
			}
		});
	}

	@Override
	public void onLoaderReset(Loader<List<Verse>> loader) {
	}

	@Override
	public void onResume() {
		super.onResume();
		analytics.trackScreen(this.getClass());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Sizes the window to the screen width and the available height each time the dialog
		// resumes and is already showing, then forces the keyboard up for the keyword field.
		getDialog().getWindow().setLayout(metrics.widthPixels, ViewConfiguration.getAvailableScreenHeight(getActivity()));
		imm.showSoftInput(keyword, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Adapts verse results to rows; the resource id 0 is never used because getView inflates its
	 * own row layout.
	 */
	private static class VerseAdapter extends ArrayAdapter<Verse> {
		private final LayoutInflater inflater;

		public VerseAdapter(Context context, List<Verse> verseList) {
			super(context, 0, verseList);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VerseView row = (VerseView) convertView;
			// Only new rows are inflated and told to show the book name; recycled rows already
			// carry that setting and just get the new verse.
			if (row == null) {
				row = (VerseView) inflater.inflate(R.layout.search_result_verse_view, parent, false);
				row.setShowBookName(true);
			}

			row.setVerse(getItem(position));
			return row;
		}

	}
}
