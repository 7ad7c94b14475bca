/*
 * Tests that CheckAwareTextView's background follows its checked state when inflated from
 * digit_cell: the checked color when checked, a color of 0 otherwise. A view built without a
 * background still flips its flag on toggle.
 */
package net.obmetra.bible;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import net.obmetra.AppTestCase;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class CheckAwareTextViewTest extends AppTestCase {

    private static int backgroundColor(CheckAwareTextView view) {
        // getCurrent picks the drawable for the view's current state, so the background is read as
        // a state list of color drawables.
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    @Test
    public void backgroundFollowsTheCheckedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckAwareTextView cell = (CheckAwareTextView) LayoutInflater.from(activity).inflate(R.layout.digit_cell, null);
        int checked = activity.getResources().getColor(R.color.checked);

        cell.setChecked(true);
        assertTrue(cell.isChecked());
        assertEquals(checked, backgroundColor(cell));
        cell.toggle();
        assertFalse(cell.isChecked());
        assertEquals(0, backgroundColor(cell));

        // Built in code without the layout, so it has no background drawable to update.
        CheckAwareTextView plain = new CheckAwareTextView(activity);
        plain.toggle();
        assertTrue("without a background only the flag changes", plain.isChecked());
    }
}
