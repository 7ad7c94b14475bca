/*
 * Lists every bookmark in a support ListFragment with a header row. After injection it watches the
 * bookmark list through dataWatcher, and each change replaces the adapter in onNewData. Tapping a
 * row loads that bookmark's verse through verseDao and asks the hosting ReaderActivity to reload
 * it; the edit button on each row opens a dialog to rename or delete. The watcher is removed in
 * onDestroy, pairing the watch started in afterInject.
 */
package net.obmetra.bible.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.List;

import net.obmetra.bible.R;
import net.obmetra.bible.dao.BookMarkDao;
import net.obmetra.bible.dao.VerseDao;
import net.obmetra.bible.model.BookMark;
import net.obmetra.bible.model.Verse;
import net.obmetra.bible.reader.ReaderActivity;
import net.obmetra.firebase.Watcher;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;

@EFragment
public class BookMarkListFragment extends ListFragment {
    @Bean
    protected BookMarkDao bookMarkDao;

    @Bean
    protected VerseDao verseDao;

    /**
     * Forwards each change to onNewData, which is skipped while the fragment has no activity.
     */
    private Watcher<BookMark> dataWatcher = new Watcher<BookMark>() {
        @Override
        protected void onDataChange(List<BookMark> data) {
            onNewData(data);
        }
    };

    /**
     * The field is pre-filled with the current name and the cursor is put at its end. Delete
     * removes the bookmark, save renames it only when the text is not empty and otherwise shows a
     * toast and changes nothing. The list refreshes through the watcher, not here.
     */
    private void onEditClick(final int position, final MyAdapter adapter) {
        final BookMark item = adapter.getItem(position);
        final EditText editText = new EditText(getActivity());
        editText.setText(item.getName());
        editText.setSelection(editText.length());
        float density = getResources().getDisplayMetrics().density;
        // Padding around the field, for example density 2.0 gives 32 pixels.
        int dp16 = (int) (16 * density);
        new AlertDialog.Builder(getActivity())
                .setView(editText, dp16, dp16, dp16, dp16)
                .setNeutralButton("刪除", (dialog, which) -> bookMarkDao.remove(item))
                .setPositiveButton("儲存", (dialog, which) -> {
                    if (editText.length() > 0) {
                        item.setName(editText.getText().toString());
                        bookMarkDao.update(item);
                    } else {
                        Toast.makeText(getActivity(), "請填入書籤名稱", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    @AfterInject
    protected void afterInject() {
        // Matched by unWatch in onDestroy, so the DAO stops calling back once the fragment is
        // gone.
        bookMarkDao.watchList(dataWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bookMarkDao.unWatch(dataWatcher);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The header is added as not selectable, so clicks come only from bookmark rows, and
        // getItemAtPosition accounts for the header's place when finding the bookmark.
        BookMark bookMark = (BookMark) l.getItemAtPosition(position);

        try {
            // The host activity must be a ReaderActivity; on an SQLException the trace is printed
            // and no verse is loaded.
            Verse verse = verseDao.queryById(bookMark.getVerseId());
            ((ReaderActivity) getActivity()).reload(verse);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @IgnoreWhen(IgnoreWhen.State.DETACHED)
    protected void onNewData(List<BookMark> data) {
        // A new adapter is made for each delivery instead of updating the old one.
        setListAdapter(new MyAdapter(getActivity(), data));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A white background is set on the whole fragment view.
        getView().setBackgroundResource(android.R.color.white);

        ListView listView = getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setHeaderDividersEnabled(false);
        TextView headerView = (TextView) LayoutInflater.from(getActivity())
                .inflate(android.R.layout.simple_list_item_1, listView, false);
        headerView.setText("書籤");
        // Passing false makes the header row not selectable, so it never reaches onListItemClick.
        listView.addHeaderView(headerView, null, false);
    }

    class MyAdapter extends ArrayAdapter<BookMark> {

        MyAdapter(Context context, List<BookMark> data) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, data);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row is reused and only inflated when none is given.
            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.bookmark_list_item, parent, false);
            }

            TextView title = (TextView) v.findViewById(R.id.name);
            title.setText(getItem(position).getName());
            // The listener is set again on every bind so that it uses this row's current position.
            v.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEditClick(position, MyAdapter.this);
                }
            });

            return v;
        }

    }
}
