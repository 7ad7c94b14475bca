/*
 * ListView whose empty view switches between a loading view and a retry hint. Callers set both
 * views, then call showRetry when loading fails and showLoading when it restarts. Clicking the
 * hint makes that switch itself and then notifies the MDListViewListener, so a reload starts with
 * the loading view already shown.
 */
package net.obmetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

public class MDListView extends ListView {
    
    private static final String TAG = MDListView.class.getSimpleName();
    
    private MDListViewListener listener;
    private View loadingView;
    private View retryHintView;

    public MDListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MDListView(Context context) {
        super(context);
    }
    
    /**
     * Checks loadingView first because showLoading would otherwise set a null empty view. The
     * listener is called either way.
     */
    private OnClickListener onRetryHintViewClickedListener = new OnClickListener() {
        
        @Override
        public void onClick(View view) {
            if ( loadingView!=null ) {
                showLoading();
            } else 
                Log.w( TAG, "There is no empty view to switch" );
            if (listener!=null)
                listener.onRetryHintClicked();
        }
    };
    
    public void setLoadingView( View view ) {
        loadingView = view;
        setEmptyView(loadingView);
    }
    
    /**
     * The view must not be null. It gets the click listener here but only becomes the empty view
     * in showRetry.
     */
    public void setRetryHint( View view ) {
        view.setOnClickListener(onRetryHintViewClickedListener);
        retryHintView = view;
    }
    
    public void showLoading() {
        setEmptyView(loadingView);
        // ListView does not hide a replaced empty view, so a shown retry hint is hidden here.
        if ( retryHintView!=null )
            retryHintView.setVisibility(View.GONE);
    }
    
    /**
     * Needs both views to be set; if either is missing it logs a warning and changes nothing. The
     * loading view is hidden by hand because ListView leaves a replaced empty view as it was.
     */
    public void showRetry() {
        if ( loadingView!=null ) {
            if ( retryHintView!=null ) {
                setEmptyView(retryHintView);
                loadingView.setVisibility(View.GONE);
            } else 
                Log.w( TAG, "Retry hint view has not been specified yet" );
        } else 
            Log.w( TAG, "loading view has not been specified yet" );
            
    }
    
    public void setMDListViewListener( MDListViewListener listener ) {
        this.listener = listener;
    }
    
    @Override
    public View getEmptyView() {
        // Logs at debug level on every call before returning the view.
        Log.d( TAG, "get empty view" );
        return super.getEmptyView();
    }
        
    public interface MDListViewListener {
        
        public void onRetryHintClicked();
        
    }

}
