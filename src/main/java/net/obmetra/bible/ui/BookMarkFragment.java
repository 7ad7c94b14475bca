/*
 * Shows a dialog for attaching bookmarks to one verse or detaching them from it. After injection
 * the watcher receives the bookmark list; each delivery stores it and calls updateViewState, which
 * fills a multiple-choice list and checks the rows whose verse id equals mVerse.id. Row taps only
 * record pending changes in newBookMark and removedBookMark; nothing is written until OK, which
 * creates a bookmark from a typed name, moves newly checked bookmarks onto the verse and removes
 * unchecked ones still on it. The list may arrive before or after the dialog view exists, so both
 * the watcher and onCreateDialog call updateViewState.
 */
package net.obmetra.bible.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.obmetra.bible.R;
import net.obmetra.bible.dao.BookMarkDao;
import net.obmetra.bible.model.BookMark;
import net.obmetra.bible.model.Verse;
import net.obmetra.firebase.Watcher;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;

@EFragment
public class BookMarkFragment extends DialogFragment {

    /**
     * The verse whose bookmarks are edited; the OK handler and updateViewState read its id without
     * a null check, so it must be set before data or clicks arrive.
     */
    @FragmentArg
    protected Verse mVerse;
    @Bean
    protected BookMarkDao bookMarkDao;

    private ListView mBookMarkListView;
    private EditText mNameInput;
    private List<BookMark> mBookMarkList;
    private View viewContent;
    /**
     * Pending changes: each tap moves a bookmark from one of these two lists to the other, so a
     * bookmark sits in at most one of them.
     */
    private List<BookMark> removedBookMark = new ArrayList<>();
    private List<BookMark> newBookMark = new ArrayList<>();
    private DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A non-empty name creates a new bookmark on the verse before the checked and
            // unchecked lists are applied.
            if (mNameInput.getText().length() > 0) {
                bookMarkDao.markOn(mNameInput.getText().toString(), mVerse);
            }

            for (BookMark bookMark : newBookMark) {
                // Setting the verse id and updating moves the bookmark onto this verse even if it
                // pointed at another verse.
                bookMark.setVerseId(mVerse.id);
                bookMarkDao.update(bookMark);
            }

            for (BookMark bookMark : removedBookMark) {
                // Unchecked bookmarks are removed only if they still point at this verse, so
                // unchecking a row that was never on it writes nothing.
                if (bookMark.getVerseId().equals(mVerse.id)) {
                    bookMarkDao.remove(bookMark);
                }
            }
        }
    };
    /**
     * 250dp in pixels, set in onCreate; for example density 2.0 gives 500.
     */
    private int dp250;
    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BookMark marked = (BookMark) parent.getItemAtPosition(position);

            SparseBooleanArray positions = mBookMarkListView.getCheckedItemPositions();

            // The row's checked state after the tap decides the move: checked puts the bookmark in
            // newBookMark, unchecked in removedBookMark.
            if (positions.get(position)) {
                removedBookMark.remove(marked);
                newBookMark.add(marked);
            } else {
                removedBookMark.add(marked);
                newBookMark.remove(marked);
            }

            // Any tap on a row also clears the typed name, so OK then creates no new bookmark.
            mNameInput.getText().clear();
        }
    };

    private Watcher<BookMark> watcher = new Watcher<BookMark>() {
        @Override
        public void onDataChange(List<BookMark> data) {
            // Each delivery replaces the whole list and rebuilds the rows.
            mBookMarkList = data;
            updateViewState();
        }
    };

    @AfterInject
    protected void afterInject() {
        // Watching starts right after injection, so data can arrive before onCreateDialog has
        // inflated the view.
        bookMarkDao.getList(watcher);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        dp250 = (int) (250 * density);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog hosts it through setView.
        viewContent = inflater.inflate(R.layout.bookmark_edit, null);

        mNameInput = ((EditText) viewContent.findViewById(R.id.name_input));
        mBookMarkListView = ((ListView) viewContent.findViewById(R.id.bookmark_list));

        mBookMarkListView.setOnItemClickListener(listItemClickListener);

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("書籤")
                .setView(viewContent)
                .setPositiveButton(android.R.string.ok, onOkClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        // Covers data that arrived before the view existed, when the watcher's call returned
        // early.
        updateViewState();

        return dialog;
    }

    /**
     * REUSE runs the body directly when already on the UI thread and posts it there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void updateViewState() {
        // Without the dialog view nothing can be filled; onCreateDialog calls this again once it
        // exists.
        if (viewContent == null) return;

        if (mBookMarkList != null) {
            // Each row's text is set to the bookmark name instead of the adapter's default
            // toString text.
            ArrayAdapter<BookMark> adapter = new ArrayAdapter<BookMark>(getActivity(), android.R.layout.simple_list_item_multiple_choice, mBookMarkList) {
                @NonNull
                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    TextView v = (TextView) super.getView(position, convertView, parent);
                    v.setText(getItem(position).getName());
                    return v;
                }
            };
            mBookMarkListView.setAdapter(adapter);

            int count = mBookMarkListView.getCount();
            // A new adapter clears the checks, so rows already on this verse are checked again
            // from the stored data.
            for (int i = 0; i < count; ++i) {
                BookMark item = (BookMark) mBookMarkListView.getItemAtPosition(i);
                if (item.getVerseId().equals(mVerse.id)) {
                    mBookMarkListView.setItemChecked(i, true);
                }
            }

            // Past five rows, the list is held to a height of 250dp.
            if (mBookMarkListView.getCount() > 5) {
                ViewGroup.LayoutParams layoutParams = mBookMarkListView.getLayoutParams();
                // The list may have no layout params yet; a full-width, 250dp one is made in that
                // case.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp250);
                }
                layoutParams.height = dp250;
                mBookMarkListView.setLayoutParams(layoutParams);
            }

            // The content is shown only once a bookmark list is available.
            viewContent.setVisibility(View.VISIBLE);
        }
    }
}
