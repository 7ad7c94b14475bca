/*
 * Tests FragmentContainer as the first fragment of BaseFragmentActivity. It shows the child class
 * named in PARAM_CONTENT_FRAGMENT in R.id.fragment_content, with itself as target, and only the
 * current child adds options menu items. It pops its children on the home item and leaves home at
 * the bottom to the activity. replaceContent stacks by default, can first pop back to an earlier
 * class, or can replace without stacking. A, B and C each add one item with id 1 titled with their
 * class name and record selections in selected.
 */
package net.obmetra.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import net.obmetra.AppTestCase;
import net.obmetra.library.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static net.obmetra.fragment.BaseFragmentActivity.*;
import static org.junit.Assert.*;

public class FragmentContainerTest extends AppTestCase {

    static final StringBuilder selected = new StringBuilder();

    public static class A extends Fragment {
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            menu.add(0, 1, 0, getClass().getSimpleName());
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Consumes only item 1 and appends the class name; append returns the builder, which
            // is never null, so the check only records the selection and yields true.
            return item.getItemId() == 1 && selected.append(getClass().getSimpleName()) != null;
        }
    }

    public static class B extends A {}

    public static class C extends A {}

    private Activity activity;
    private FragmentContainer container;

    /**
     * Commits pending transactions, then returns whatever fragment now occupies the content view.
     */
    private Fragment content() {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private boolean select(int id) {
        // Sends a fake item through the activity's options-panel dispatch, which reaches the
        // fragments, then commits any transactions the selection caused.
        boolean consumed = activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(id));
        content();
        return consumed;
    }

    private Fragment start() {
        selected.setLength(0);
        // PARAM_PROPAGATE_EXTRAS hands the intent extras, including PARAM_CONTENT_FRAGMENT, to the
        // container as its arguments.
        activity = Robolectric.buildActivity(BaseFragmentActivity.class, new Intent()
                .putExtra(PARAM_INIT_FRAGMENT, FragmentContainer.class)
                .putExtra(PARAM_PROPAGATE_EXTRAS, true)
                .putExtra(FragmentContainer.PARAM_CONTENT_FRAGMENT, A.class)).setup().get();
        Fragment first = content();
        container = (FragmentContainer) activity.getFragmentManager().findFragmentByTag("FragmentContainer");
        return first;
    }

    @Test
    public void showsTheFirstChildForwardsItsMenuAndHomePops() {
        Fragment a = start();
        assertTrue(a instanceof A);
        assertSame(container, a.getTargetFragment());
        RoboMenu menu = new RoboMenu(activity);
        menu.add("activity item");
        // The item added beforehand does not survive: afterwards the menu holds only A's item.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(1, menu.size());
        assertEquals("A", menu.getItem(0).getTitle());
        assertTrue(select(1));
        assertEquals("A", selected.toString());

        container.replaceContent(B.class, container.getArguments());
        assertTrue(content() instanceof B);
        assertSame(container.getArguments(), content().getArguments());

        // Home pops B back to A and is consumed; at the bottom the container returns false,
        // leaving home to the activity.
        assertTrue(select(android.R.id.home));
        assertSame(a, content());
        assertFalse("home at the bottom is left to the activity", select(android.R.id.home));
        assertSame(a, content());
    }

    @Test
    public void replaceContentBackToAClassOrWithoutStacking() {
        Fragment a = start();
        container.replaceContent(B.class, null);
        Fragment b = content();
        container.replaceContent(C.class, null);
        content();
        // With A, B and C stacked, the third argument first pops back to B and then pushes A, so
        // two entries remain and home goes to B and then to the first A.
        container.replaceContent(A.class, null, B.class);
        assertTrue(content() instanceof A);
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        select(android.R.id.home);
        assertSame(b, content());
        select(android.R.id.home);
        assertSame(a, content());

        // false replaces without a back stack entry, so home has nothing to pop.
        container.replaceContent(C.class, null, false);
        assertTrue(content() instanceof C);
        assertFalse(select(android.R.id.home));
    }

    @Test
    public void aReplacedChildShowsItsMenuItemOnce() {
        start();
        container.replaceContent(B.class, null);
        content();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        // Only the replaced child's item appears, once, not A's as well.
        assertEquals(1, menu.size());
        assertEquals("B", menu.getItem(0).getTitle());
    }

    @Test
    public void backToNamesTheNewEntryAfterThePageItPoppedTo() {
        start();
        container.replaceContent(B.class, null);
        Fragment b = content();
        container.replaceContent(C.class, null);
        content();
        container.replaceContent(A.class, null, B.class);
        content();
        // B is again found under the pushed A: backTo pops A and pushes C, keeping two entries
        // with B directly beneath C.
        container.replaceContent(C.class, null, B.class);
        assertTrue(content() instanceof C);
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        select(android.R.id.home);
        assertTrue(content() instanceof B);
    }
}
