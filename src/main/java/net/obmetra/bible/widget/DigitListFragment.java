/*
 * Shows the numbers 1 to maxValue in a single-choice grid, checks initValue, and reports the
 * tapped number to a Listener. The adapter derives each cell from its position, so position p
 * shows p + 1, and the click handler applies the same offset. reset lets the host reuse the grid
 * for a new range, starting again at 1.
 */
package net.obmetra.bible.widget;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import net.obmetra.bible.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.digit_grid)
public class DigitListFragment extends Fragment {

    @FragmentArg
    protected int maxValue;

    @FragmentArg
    protected int initValue;

    @ViewById(R.id.grid_view)
    protected GridView gridView;

    private Listener listener;

    private void initGridView() {
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        gridView.setAdapter(new DigitAdapter());
        // initValue is 1-based, so initValue 3 checks the third cell, at position 2.
        gridView.setItemChecked(initValue - 1, true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 reports 1; the listener must be set before the first tap.
                listener.onDigitSelected(position + 1);
            }
        });
    }

    @AfterViews
    protected void afterViews() {
        initGridView();
    }

    /**
     * Needs the grid view to exist, because initGridView uses it; a new adapter is installed so
     * the grid picks up the new count, and the first cell is checked.
     */
    public void reset(int maxValue) {
        this.maxValue = maxValue;
        this.initValue = 1; // 預設選第一項
        initGridView(); // reset GridView
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private class DigitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return maxValue;
        }

        @Override
        public Object getItem(int position) {
            // Items are the 1-based numbers as strings, for example position 4 gives "5".
            return (position + 1) + "";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.digit_cell, parent, false);
            }

            textView.setText((CharSequence) getItem(position));
            return textView;
        }
    }

    public interface Listener {
        void onDigitSelected(int selectedValue);
    }
}
