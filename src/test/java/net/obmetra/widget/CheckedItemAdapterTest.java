/*
 * Puts a CheckedItemAdapter subclass with two strings into a ListView of a Robolectric activity
 * and inspects the rows it returns. Each row is a CheckedListItem whose first child is the check
 * box and whose second child is the view from getContent. The tests switch the list and the
 * adapter to single choice together, then check the boxes' visibility and selection. A row is fed
 * back as convertView to check that it is reused without gaining a second content view.
 */
package net.obmetra.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import net.obmetra.AppTestCase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class CheckedItemAdapterTest extends AppTestCase {

    static class Adapter extends CheckedItemAdapter<String> {
        Adapter(Activity activity) {
            // Two items, so the list lays out rows 0 and 1.
            super(activity, 0, new String[] {"創世記", "出埃及記"});
        }

        @Override
        protected View getContent(int position, View convertView, ViewGroup parent) {
            // Reuses the content view the adapter passes in and only resets its text. The
            // recycling check later expects the same TextView holding item 0's text.
            TextView text = convertView == null ? new TextView(getContext()) : (TextView) convertView;
            text.setText(getItem(position));
            return text;
        }
    }

    /**
     * The check box is taken as the row's first child.
     */
    private static View checkBox(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }

    @Test
    public void checkBoxShowsInChoiceModeAndFollowsTheCheckedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        Adapter adapter = new Adapter(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        // With no choice mode set, the check box is hidden.
        assertEquals(View.GONE, checkBox(list.getChildAt(0)).getVisibility());

        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // The adapter is given the mode separately from the list.
        adapter.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Checking row 1, then idling, lets the list rebind both rows.
        list.setItemChecked(1, true);
        idle();
        View first = list.getChildAt(0);
        CheckedListItem second = (CheckedListItem) list.getChildAt(1);
        assertEquals(View.VISIBLE, checkBox(first).getVisibility());
        assertTrue(second.isChecked());
        // The checked row's box is selected and the other row's box is not.
        assertTrue(checkBox(second).isSelected());
        assertFalse(checkBox(first).isSelected());

        View content = second.getContentView();
        // Row 1's view, passed back as convertView for position 0, is returned as it is. It keeps
        // its content view, now showing item 0, and gains no third child.
        assertSame(second, adapter.getView(0, second, list));
        assertEquals("recycled content is not added twice", 2, second.getChildCount());
        assertSame(content, second.getContentView());
        assertEquals("創世記", ((TextView) content).getText().toString());
    }

    @Test
    public void aRecycledRowWithANewContentViewHoldsOnlyThatOne() {
        // Built on the application context with no parent view, so getView is called outside any
        // ListView.
        CheckedItemAdapter<String> adapter = new CheckedItemAdapter<>(RuntimeEnvironment.getApplication(), 0, new String[] {"創世記"});
        CheckedListItem row = (CheckedListItem) adapter.getView(0, null, null);
        assertSame(row, adapter.getView(0, row, null));
        // After reuse the row still has exactly two children, with the content view at index 1.
        assertEquals(2, row.getChildCount());
        assertSame(row.getContentView(), row.getChildAt(1));
    }
}
