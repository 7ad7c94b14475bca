/*
 * Generated singleton for AppSettings. The first call to getInstance_ builds the instance from the
 * application context, which opens the app_settings store, and every later call returns the same
 * instance.
 */
package net.obmetra.bible;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSettings_
    extends AppSettings
{

    private Context context_;
    private static AppSettings_ instance_;

    private AppSettings_(Context context) {
        super(context);
        context_ = context;
    }

    public static AppSettings_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is passed, so the singleton does not hold whatever context
            // the caller supplied.
            instance_ = new AppSettings_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
