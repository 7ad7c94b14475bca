/*
 * Tests BaseFragmentActivity's fragment stack. The first fragment comes from an intent extra,
 * optionally in a custom layout container and with the intent extras as arguments. pushToNext adds
 * to the back stack, replace clears it, and backTo pops to an earlier class. Back asks the current
 * fragment first before popping or finishing. A, B and C append their simple names to backs when
 * asked, and consume decides whether they swallow back. Each helper runs
 * executePendingTransactions so assertions see committed transactions.
 */
package net.obmetra.fragment;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import net.obmetra.AppTestCase;
import net.obmetra.library.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static net.obmetra.fragment.BaseFragmentActivity.*;
import static org.junit.Assert.*;

public class BaseFragmentActivityTest extends AppTestCase {

    /**
     * Static so that fragments the activity creates from a class can reach them; start resets both
     * before each test.
     */
    static final StringBuilder backs = new StringBuilder();
    static boolean consume;

    public static class A extends Fragment implements BaseFragmentActivity.BackPressedListener {
        @Override
        public boolean onBackPressed() {
            backs.append(getClass().getSimpleName());
            return consume;
        }
    }

    public static class B extends A {}

    public static class C extends A {}

    private BaseFragmentActivity activity;

    /**
     * Without PARAM_LAYOUT_ID the first fragment goes into android.R.id.content, as the later
     * tests check.
     */
    private FragmentManager start(Intent intent) {
        backs.setLength(0);
        consume = false;
        activity = Robolectric.buildActivity(BaseFragmentActivity.class,
                intent.putExtra(PARAM_INIT_FRAGMENT, A.class)).setup().get();
        return settle();
    }

    /**
     * Commits queued fragment transactions so findFragmentById and the back stack count reflect
     * the last call.
     */
    private FragmentManager settle() {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager();
    }

    private Fragment push(Class<? extends Fragment> next, Bundle params) {
        activity.pushToNext(next, params);
        settle();
        return activity.getCurrentFragment();
    }

    private Fragment back() {
        activity.onBackPressed();
        settle();
        return activity.getCurrentFragment();
    }

    @Test
    public void initFragmentFromExtrasThenPushAndBack() {
        // PARAM_PROPAGATE_EXTRAS makes the intent's extras the first fragment's arguments, so
        // verse=7 reaches A.
        FragmentManager fm = start(new Intent().putExtra(PARAM_LAYOUT_ID, R.layout.md_fragment_container)
                .putExtra(PARAM_CONTENT_ID, R.id.fragment_content)
                .putExtra(PARAM_PROPAGATE_EXTRAS, true).putExtra("verse", 7));
        Fragment a = activity.getCurrentFragment();
        assertSame(a, fm.findFragmentById(R.id.fragment_content));
        assertEquals(7, a.getArguments().getInt("verse"));

        Fragment b = push(B.class, a.getArguments());
        assertSame(fm.findFragmentById(R.id.fragment_content), b);
        // B receives the very bundle that was passed in, not a copy.
        assertSame(a.getArguments(), b.getArguments());

        // Back from B pops to A. Back from A with an empty stack finishes the activity. Each
        // fragment was asked in turn, giving BA.
        assertSame(a, back());
        assertFalse(activity.isFinishing());
        back();
        assertEquals("BA", backs.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replaceEmptiesTheStackAndTheNewFragmentGetsBack() {
        start(new Intent());
        push(B.class, null);
        // replace drops B from the stack, so C is at the bottom, and the next back, which C
        // declines, finishes the activity.
        activity.replace(C.class, null);
        assertSame(settle().findFragmentById(android.R.id.content), activity.getCurrentFragment());
        assertTrue(activity.getCurrentFragment() instanceof C);
        assertEquals(0, settle().getBackStackEntryCount());
        back();
        assertEquals("C", backs.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backToAnEarlierFragmentAndDisabledBack() {
        // The first fragment is tagged with its simple class name.
        Fragment a = start(new Intent()).findFragmentByTag("A");
        Fragment b = push(B.class, null);
        push(C.class, null);
        // With A, B and C on screen, backTo(B) pops C and leaves one entry; backTo(A) then pops to
        // no entries.
        activity.backTo(B.class);
        assertSame(b, settle().findFragmentById(android.R.id.content));
        assertSame(b, activity.getCurrentFragment());
        assertEquals(1, settle().getBackStackEntryCount());
        activity.backTo(A.class);
        assertSame(a, settle().findFragmentById(android.R.id.content));
        assertSame(a, activity.getCurrentFragment());
        assertEquals(0, settle().getBackStackEntryCount());

        b = push(B.class, null);
        // With back navigation off, B is still asked, but neither the stack nor the activity
        // changes.
        activity.enableBackNavigation(false);
        assertSame(b, back());
        assertEquals("B", backs.toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showDialogKeepsOneDialogWithItsArguments() {
        start(new Intent());
        Bundle first = new Bundle();
        first.putInt("n", 1);
        // The dialog is added under the tag dialog; showing another removes the first, so only one
        // stays added.
        activity.showDialog(DialogFragment.class, first);
        DialogFragment shown = (DialogFragment) settle().findFragmentByTag("dialog");
        assertTrue(shown.getDialog().isShowing());
        assertEquals(1, shown.getArguments().getInt("n"));

        activity.showDialog(DialogFragment.class, null);
        DialogFragment second = (DialogFragment) settle().findFragmentByTag("dialog");
        assertFalse(shown.isAdded());
        assertTrue(second.getDialog().isShowing());
    }

    @Test
    public void aFragmentThatConsumesBackKeepsTheStackAndTheActivity() {
        start(new Intent());
        Fragment b = push(B.class, null);
        // B consumes back, so nothing pops. After backTo(A), A consumes too, so the activity stays
        // open although the stack is empty.
        consume = true;
        assertSame(b, back());
        assertEquals(1, settle().getBackStackEntryCount());
        activity.backTo(A.class);
        back();
        assertEquals("BA", backs.toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recreationKeepsTheLayoutContainerAndCurrentFragment() {
        ActivityController<BaseFragmentActivity> controller = Robolectric.buildActivity(BaseFragmentActivity.class,
                new Intent().putExtra(PARAM_INIT_FRAGMENT, A.class).putExtra(PARAM_LAYOUT_ID, R.layout.md_fragment_container)
                        .putExtra(PARAM_CONTENT_ID, R.id.fragment_content)).setup();
        // recreate destroys and rebuilds the activity; the restored fragment must sit in the same
        // custom container, and a push must still target it.
        activity = controller.recreate().get();
        FragmentManager fm = settle();
        Fragment a = activity.getCurrentFragment();
        assertSame(fm.findFragmentById(R.id.fragment_content), a);
        assertNotNull(activity.findViewById(R.id.fragment_content));
        assertSame(push(B.class, null), fm.findFragmentById(R.id.fragment_content));
        assertSame(a, back());
    }
}
