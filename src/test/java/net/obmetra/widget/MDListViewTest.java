/*
 * Checks how MDListView switches its empty view between a loading view and a retry hint, without
 * an activity. Each test attaches plain views, calls showRetry and showLoading, and reads
 * getEmptyView and the views' visibility. A click on the retry hint must switch back to loading
 * and call the listener exactly once.
 */
package net.obmetra.widget;

import android.content.Context;
import android.view.View;
import net.obmetra.AppTestCase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class MDListViewTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MDListView list = new MDListView(context);
    private final View loading = new View(context);
    private final View retry = new View(context);

    @Test
    public void loadingThenRetryThenLoadingAgainOnRetryClick() {
        // A one-element array, so the lambda can count the calls.
        int[] retries = {0};
        list.setMDListViewListener(() -> retries[0]++);

        list.setLoadingView(loading);
        // Calling showRetry before any retry hint is set leaves loading as the empty view.
        list.showRetry();
        assertSame("no retry hint yet: loading stays", loading, list.getEmptyView());

        list.setRetryHint(retry);
        list.showRetry();
        assertSame(retry, list.getEmptyView());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());

        // A click on the hint alone switches back to loading and counts one retry.
        retry.performClick();
        assertSame(loading, list.getEmptyView());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(1, retries[0]);
    }

    @Test
    public void showLoadingAfterRetryHidesTheRetryHint() {
        list.setLoadingView(loading);
        list.setRetryHint(retry);
        list.showRetry();
        // showLoading after showRetry makes loading visible and hides the hint again.
        list.showLoading();
        assertSame(loading, list.getEmptyView());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
    }
}
