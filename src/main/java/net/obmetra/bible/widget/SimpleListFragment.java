/*
 * Lists items from an adapter that a subclass supplies through createListAdapter, with an optional
 * SearchView that filters it. The subclass must call setEnableSearch before the views are bound,
 * because afterView reads the flag once and later calls change nothing shown. Typing and
 * submitting both pass the query to the adapter's Filter.
 */
package net.obmetra.bible.widget;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SearchView;

import net.obmetra.bible.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class SimpleListFragment extends ListFragment {
	@ViewById(R.id.search_view)
	protected SearchView searchView;

	private boolean mEnableSearch;

	private ArrayAdapter mAdapter;

	private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(String newText) {
			performSearch(newText);
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			performSearch(query);
			return true;
		}
	};

	private void performSearch(String query) {
		// Does nothing when the adapter has no filter.
		Filter filter = mAdapter.getFilter();
		if (filter != null) {
			filter.filter(query);
		}
	}

	@AfterViews
	protected void afterView() {
		if (mEnableSearch) {
			searchView.setOnQueryTextListener(queryListener);
			// Expands the search field, then drops its focus, so it opens without holding focus.
			searchView.setIconified(false);
			searchView.clearFocus();
		}else{
			searchView.setVisibility(View.GONE);
		}

		// The listener is set before the adapter exists, but query events only arrive after
		// afterView returns, so performSearch finds the adapter in place.
		mAdapter = createListAdapter();
		setListAdapter(mAdapter);
	}

	protected abstract ArrayAdapter createListAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_simple_list, container, false);
	}

	protected void setEnableSearch(boolean enableSearch) {
		mEnableSearch = enableSearch;
	}
}
