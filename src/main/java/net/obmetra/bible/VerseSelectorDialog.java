/*
 * Shows a dialog holding three lists and fills the first with every Book row from the database. It
 * logs the position when a book is selected. VerseSelectorDialog_ inflates the view, injects
 * bookDao, binds the three ListView fields and then calls afterViews. BookAdapter keeps the full
 * book list alongside a separate display list that filter() rebuilds by substring match.
 */
package net.obmetra.bible;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.obmetra.bible.dao.BookDao;
import net.obmetra.bible.model.Book;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_verse_selector)
public class VerseSelectorDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null makes VerseSelectorDialog_.onCreateView inflate
        // R.layout.fragment_verse_selector itself.
        return null;
    }

    @Bean
    protected BookDao bookDao;

    @ViewById(R.id.book_list)
    protected ListView bookListView;
    @ViewById(R.id.chapter_list)
    protected ListView chapterList;
    @ViewById(R.id.sequence_list)
    protected ListView sequenceList;

    private BookAdapter bookAdapter;

    /**
     * Runs only after bookListView is bound. queryForAll reads every row, so an empty table gives
     * an empty list. A SQLException is rethrown unchecked, so a database failure stops the dialog
     * rather than showing an empty list.
     */
    @AfterViews
    protected void afterViews() {
        try {
            List<Book> bookList = bookDao.getRawDao().queryForAll();
            bookAdapter = new BookAdapter(getActivity(), bookList);
            bookListView.setOnItemSelectedListener(onBookSelectedListener);
            // Single choice mode pairs with the android.R.layout.simple_list_item_single_choice
            // rows so that one book shows as checked.
            bookListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            bookListView.setAdapter(bookAdapter);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs the selected position under the tag TEST; onNothingSelected does nothing.
     */
    private AdapterView.OnItemSelectedListener onBookSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.d("TEST", "" + position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private static class BookViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTxv;

        public BookViewHolder(View v) {
            super(v);
            nameTxv = (TextView) v;
        }
    }

    /**
     * mShadowList is the same list handed to ArrayAdapter's constructor, while mDispList is a
     * separate copy that filter() clears and refills.
     */
    private static class BookAdapter extends ArrayAdapter<Book> {

        private final List<Book> mDispList = new ArrayList<>();
        private final List<Book> mShadowList;
        private final Context mCtx;

        public BookAdapter(Context context, List<Book> items) {
            super(context, android.R.layout.simple_list_item_single_choice, items);
            mShadowList = items;
            mDispList.addAll(mShadowList);
            mCtx = context;
        }

        /**
         * A null or empty keyword copies every book back into mDispList. Otherwise only books
         * whose name contains the keyword are kept, and the match is case-sensitive: keyword "Jo"
         * keeps "John" but drops "john". notifyDataSetChanged then tells attached views to redraw.
         */
        public void filter(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                mDispList.clear();
                mDispList.addAll(mShadowList);
            } else {
                mDispList.clear();
                for (Book b : mShadowList) {
                    if (b.name.contains(keyword)) {
                        mDispList.add(b);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }
}
