/*
 * Wraps each row's content in a CheckedListItem, and shows that row's check image only when a
 * choice mode is set. getView asks getContent, which subclasses override, for the content, passing
 * in the previous content so it can be reused. setChoiceMode redraws every row through
 * notifyDataSetChanged. The mode stored here only drives the image; it does not set the list's own
 * choice mode.
 */
package net.obmetra.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.List;

public class CheckedItemAdapter<T> extends ArrayAdapter<T> {
    private int currentMode = AbsListView.CHOICE_MODE_NONE;

    public CheckedItemAdapter(Context context, int resource, int textViewResourceId, T[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

    
    public CheckedItemAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CheckedItemAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public CheckedItemAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public CheckedItemAdapter(Context context, int textViewResourceId, T[] objects) {
        super(context, textViewResourceId, objects);
    }

    public CheckedItemAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    // The cast holds because the list recycles only rows that this method returned.
	    CheckedListItem listItem = (CheckedListItem) convertView;
		if (listItem == null) {
		    listItem = new CheckedListItem( getContext() );
		}
		
        View view = getContent(position, listItem.getContentView(), listItem);
        // A recycled content view is already inside listItem, and adding it a second time would
        // throw. Only a new, parentless view is attached, in place of the earlier content.
        if (view.getParent() == null)
            listItem.setContentView(view);
        
        // Any mode other than none, for example single or multiple, shows the image.
        if (currentMode!=AbsListView.CHOICE_MODE_NONE) {
            listItem.setCheckBoxVisibility(View.VISIBLE);
        } else {
            listItem.setCheckBoxVisibility(View.GONE);
        }
		return listItem;
	}
	
    /**
     * The default content is a blank view. Returning convertView reuses it in place, while
     * returning a new view replaces it.
     */
    protected View getContent(int position, View convertView, ViewGroup parent) {
        return new View(getContext());
    }
	
	
    public void setChoiceMode( int mode ) {
        currentMode = mode;
        notifyDataSetChanged();
    }

}
