/*
 * Text view that keeps its own checked flag and copies it onto the background drawable's state, so
 * a state-list background can draw checked items differently.
 */
package net.obmetra.bible;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckAwareTextView extends TextView implements Checkable {

    /**
     * Not saved or restored by the view, so the value is lost when the view is recreated.
     */
    private boolean mChecked;

    public CheckAwareTextView(Context context) {
        super(context);
    }

    public CheckAwareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckAwareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        // With no background, only the flag changes.
        if (getBackground() != null) {
            if (mChecked) {
                // setState replaces the drawable's whole state set, so other states such as
                // pressed are not passed along here.
                getBackground().setState(new int[] { android.R.attr.state_checked });
            } else {
                getBackground().setState(new int[0]);
            }
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the background stays in step with the flag.
        setChecked(!mChecked);
    }
}
