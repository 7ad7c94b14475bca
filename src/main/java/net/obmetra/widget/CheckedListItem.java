/*
 * Horizontal row that pairs a check image with one content view. It implements Checkable so a list
 * in choice mode can set its state, and the checked flag is copied onto the image's selected state
 * for its drawable to show.
 */
package net.obmetra.widget;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.obmetra.library.R;

public class CheckedListItem extends LinearLayout implements Checkable {
    
    private ImageView checkBox;
    private View content;
    private boolean checked;
    
    public CheckedListItem(Context context) {
        super(context);
        checkBox = new ImageView(context);

        
        checkBox.setImageResource(R.drawable.check_state);
        // Added first, so it sits to the left of any content placed later.
        addView(checkBox);
    }
    
    public View getContentView() {
        return content;
    }
    
    /**
     * Replaces the earlier content, if any.
     */
    public void setContentView(View content) {
        removeView(this.content);
        this.content = content;
        addView( this.content );
    }
    
    public void setCheckBoxVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Flipping the flag and then calling setChecked keeps the image in step with the flag.
        checked = !checked;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        checkBox.setSelected(this.checked);
    }
    
}
