/*
 * Generated singleton for Analytics. The first call to getInstance_ builds the instance from the
 * application context, passing that context to the superclass constructor, and every later call
 * returns the same instance.
 */
package net.obmetra.bible;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Analytics_
    extends Analytics
{

    private Context context_;
    private static Analytics_ instance_;

    private Analytics_(Context context) {
        super(context);
        context_ = context;
    }

    public static Analytics_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is swapped out while the bean is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Analytics_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
