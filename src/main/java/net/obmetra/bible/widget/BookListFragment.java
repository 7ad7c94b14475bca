/*
 * Shows every book from BookDao as a searchable, single-choice list, preselects and scrolls to a
 * default book, and passes a tapped book to the hosting VerseSelectorActivity. createListAdapter
 * loads all books into BookAdapter. The adapter's filter narrows the rows to names that contain
 * the search text and restores the full list when the text is empty. afterView runs once the views
 * exist, so it relies on the list view that the base class has already set up.
 */
package net.obmetra.bible.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.obmetra.bible.R;
import net.obmetra.bible.VerseSelectorActivity;
import net.obmetra.bible.dao.BookDao;
import net.obmetra.bible.model.Book;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class BookListFragment extends SimpleListFragment {
    /**
     * Assigned by the AndroidAnnotations subclass before onCreate runs, so it is ready whenever
     * the base class asks for the adapter.
     */
    @Bean
    protected BookDao bookDao;

    /**
     * Book to highlight at first; afterView reads its id, so it must be supplied as a fragment
     * argument.
     */
    @FragmentArg
    protected Book argDefaultBook;

    @Override
    @AfterViews
    protected void afterView() {
        super.afterView();
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // Maps the book id to a row by subtracting one, so ids are expected to start at 1 and
        // follow the list order: id 1 selects row 0 and id 40 selects row 39.
        int position = argDefaultBook.id - 1;
        getListView().setItemChecked(position, true);
        getListView().setSelection(position);
    }

    @Override
    protected ArrayAdapter createListAdapter() {
        try {
            // A SQLException is rethrown wrapped in a RuntimeException instead of producing an
            // empty list.
            List<Book> books = bookDao.queryForAll();
            return new BookAdapter(getActivity(), books);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSearch(true);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int selectedPosition, long rowId) {
        // Reads the book from the adapter at the clicked position, so it comes from the filtered
        // rows, not the full list; the cast requires the host to be VerseSelectorActivity.
        Book book = (Book) listView.getItemAtPosition(selectedPosition);
        ((VerseSelectorActivity) getActivity()).onBookSelected(book);
    }

    private class BookAdapter extends ArrayAdapter<Book> {
        /**
         * Unfiltered copy; every filter pass starts from it, because clear() in publishResults
         * empties the adapter's own list.
         */
        private final List<Book> mOriginalObjects;
        private List<Book> mFilteredResult;
        private Filter bookFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                //執行搜尋的動作 主要是跑dataset做和輸入值符合的結果放到output裡。
                FilterResults output = new FilterResults();

                // Null or empty search text returns the whole original list.
                if (TextUtils.isEmpty(constraint)) {
                    output.values = mOriginalObjects;
                    output.count = mOriginalObjects.size();
                } else {
                    List<Book> searchData = new ArrayList<>();
                    output.values = searchData;
                    for (Book obj : mOriginalObjects) {
                        // Case-sensitive substring match on the name; for example, "John" keeps "1
                        // John" and "John" but not "john".
                        if (obj.name.contains(constraint)) {
                            searchData.add(obj);
                        }
                    }
                }

                return output;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //將custom adapter 的資料換成為filter之後的
                mFilteredResult = (List<Book>) results.values;
                clear();
                addAll(mFilteredResult);
            }
        };

        public BookAdapter(Context context, List<Book> objects) {
            super(context, 0, objects);
            // ArrayAdapter works on the list it is given, so without this copy clear() would also
            // erase the source that the filter reads.
            mOriginalObjects = new ArrayList<>(objects);
        }

        @Override
        public Filter getFilter() {
            return bookFilter;
        }

        @Override
        public long getItemId(int position) {
            // A position at or beyond the current, possibly filtered, count yields -1 instead of
            // failing in getItem.
            if (position >= getCount()) return -1;
            Book item = getItem(position);
            if (item == null) return -1;

            // The book id serves as the row id, which matches the hasStableIds promise that an id
            // stays with the same book across filtering.
            return item.id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one; otherwise inflates book_item_view, whose
            // root must be a TextView for the cast.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                textView = (TextView) inflater.inflate(R.layout.book_item_view, parent, false);
            }

            Book book = getItem(position);
            textView.setText(book.name);
            return textView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

}
