/*
 * Tests ViewInject on a dialog fragment. Once the fragment's view is created, a field annotated
 * with a view id name is filled with the view under that id. A field whose type does not match the
 * found view makes showing the fragment throw.
 */
package net.obmetra.annotation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import net.obmetra.AppTestCase;
import net.obmetra.bible.R;
import net.obmetra.fragment.MDDialogFragment;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class ViewInjecterTest extends AppTestCase {

    public static class Panel extends MDDialogFragment {
        /**
         * viewId is the resource name as a string; it matches R.id.md_dialog_title, which
         * onCreateView sets on the TextView.
         */
        @ViewInject(viewId = "md_dialog_title")
        TextView title;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(getActivity());
            TextView title = new TextView(getActivity());
            title.setId(R.id.md_dialog_title);
            root.addView(title);
            return root;
        }
    }

    /**
     * Declares its own title field of type ImageView with the same id, so injection finds a
     * TextView where an ImageView is declared.
     */
    public static class WrongType extends Panel {
        @ViewInject(viewId = "md_dialog_title")
        ImageView title;
    }

    @Test
    public void annotatedFieldsAreFilledFromTheViewAndAWrongTypeThrows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Panel panel = new Panel();
        panel.show(activity.getFragmentManager(), "panel");
        // show only commits a transaction; executing it now creates the view and runs the
        // injection before the assertion.
        activity.getFragmentManager().executePendingTransactions();
        assertSame(panel.getView().findViewById(R.id.md_dialog_title), panel.title);

        try {
            // The pending transaction is executed inside the try, because the throw comes while
            // the view is created, not from show itself.
            new WrongType().show(activity.getFragmentManager(), "wrong");
            activity.getFragmentManager().executePendingTransactions();
            fail("no exception");
        } catch (RuntimeException e) {
            // The message names the id by its resource name, not its number.
            assertEquals("Wrong view type, view id = md_dialog_title", e.getMessage());
        }
    }
}
