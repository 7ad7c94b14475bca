/*
 * Singleton bean that records each screen opened by logging "screen: " plus the class's simple
 * name, e.g. "screen: HistoryFragment_", which tests count in the log.
 */
package net.obmetra.bible;

import android.content.Context;

import net.obmetra.common.LogUtil;

import org.androidannotations.annotations.EBean;

/**
 * Tracks the screens the user opens. No analytics service is linked, so each screen is logged.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Analytics {

    protected Context context;

    public Analytics(Context context) {
        this.context = context;
    }

    public void trackScreen(Class<?> screen) {
        LogUtil.logd(this, "screen: " + screen.getSimpleName());
    }
}
