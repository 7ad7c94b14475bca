/*
 * Tests ConfirmDialog and HelpDialog hosted by BaseFragmentActivity. ConfirmDialog shows a title,
 * a message and two button labels, and puts the target fragment's custom view, if any, into its
 * custom block. It reports each button click to a target implementing ConfirmDialogListener and
 * leaves dismissal to it. HelpDialog shows two string resources and removes itself on OK. Without
 * a target the dialog still shows, with an empty custom block, and OK does nothing.
 */
package net.obmetra.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import net.obmetra.AppTestCase;
import net.obmetra.library.R;
import org.junit.Test;
import org.robolectric.Robolectric;

import static net.obmetra.fragment.BaseFragmentActivity.*;
import static org.junit.Assert.*;

public class ConfirmDialogTest extends AppTestCase {

    /**
     * Records each click by button id and dismisses only on OK, so the test can see that cancel
     * leaves the dialog open.
     */
    public static class Target extends Fragment implements ConfirmDialog.ConfirmDialogListener {
        final StringBuilder clicks = new StringBuilder();
        View custom;

        @Override
        public View getCustomView() {
            return custom;
        }

        @Override
        public void onButtonClick(DialogFragment dialog, int buttonId) {
            clicks.append(buttonId == R.id.md_dialog_ok_button ? "ok" : "cancel").append(' ');
            if (buttonId == R.id.md_dialog_ok_button) dialog.dismiss();
        }
    }

    /**
     * The target fragment is where the dialog finds both the listener and the custom view.
     * executePendingTransactions creates the dialog before getDialog is called.
     */
    private static Dialog show(Target target, FragmentManager fm) {
        ConfirmDialog confirm = new ConfirmDialog();
        confirm.setTargetFragment(target, 0);
        confirm.show("刪除", "確定刪除這個書籤？", "好", "取消", fm);
        fm.executePendingTransactions();
        return confirm.getDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextsAndCustomViewAndReportsClicksToTheTarget() {
        Activity activity = Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent().putExtra(PARAM_INIT_FRAGMENT, Target.class)).setup().get();
        FragmentManager fm = activity.getFragmentManager();
        fm.executePendingTransactions();
        // Fragments from PARAM_INIT_FRAGMENT are tagged with their simple class name.
        Target target = (Target) fm.findFragmentByTag("Target");
        // Set before show, since the dialog asks for the view while building.
        target.custom = new TextView(activity);
        Dialog dialog = show(target, fm);
        assertTrue(dialog.isShowing());
        assertEquals("刪除 確定刪除這個書籤？ 好 取消", text(dialog, R.id.md_dialog_title) + " " + text(dialog, R.id.md_dialog_message)
                + " " + text(dialog, R.id.md_dialog_ok_button) + " " + text(dialog, R.id.md_dialog_cancel_button));
        // The custom view becomes a direct child of the custom block.
        assertSame(dialog.findViewById(R.id.md_dialog_custom_block), target.custom.getParent());

        // Cancel is reported, but this listener does not dismiss, so the dialog stays up.
        dialog.findViewById(R.id.md_dialog_cancel_button).performClick();
        assertTrue("closing is left to the listener", dialog.isShowing());
        dialog.findViewById(R.id.md_dialog_ok_button).performClick();
        assertEquals("cancel ok ", target.clicks.toString());
        assertFalse(dialog.isShowing());

        target.custom = null;
        // A second dialog on the same target with no custom view gets an empty block.
        assertEquals(0, ((ViewGroup) show(target, fm).findViewById(R.id.md_dialog_custom_block)).getChildCount());
    }

    @Test
    public void helpDialogShowsItsStringResourcesAndOkDismisses() {
        Activity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        FragmentManager fm = activity.getFragmentManager();
        HelpDialog help = new HelpDialog();
        help.show(android.R.string.dialog_alert_title, android.R.string.copy, fm);
        fm.executePendingTransactions();
        Dialog dialog = help.getDialog();
        assertEquals(activity.getString(android.R.string.dialog_alert_title), text(dialog, R.id.md_dialog_title));
        assertEquals(activity.getString(android.R.string.copy), text(dialog, R.id.md_dialog_message));

        // OK on HelpDialog dismisses with no listener involved; once the pending removal runs, the
        // help tag is gone.
        dialog.findViewById(R.id.md_dialog_ok_button).performClick();
        fm.executePendingTransactions();
        assertFalse(dialog.isShowing());
        assertNull(fm.findFragmentByTag("help"));
    }

    @Test
    public void showsWithoutATarget() {
        Activity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        Dialog dialog = show(null, activity.getFragmentManager());
        assertTrue(dialog.isShowing());
        assertEquals(0, ((ViewGroup) dialog.findViewById(R.id.md_dialog_custom_block)).getChildCount());
        // With no target there is no listener to dismiss it, so OK leaves the dialog showing.
        dialog.findViewById(R.id.md_dialog_ok_button).performClick();
        assertTrue(dialog.isShowing());
    }
}
