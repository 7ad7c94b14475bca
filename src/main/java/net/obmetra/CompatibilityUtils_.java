/*
 * Generated singleton for CompatibilityUtils. The first call to getInstance_ builds the instance
 * from the application context and copies that context into the inherited context field; every
 * later call returns the same instance.
 */
package net.obmetra;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompatibilityUtils_
    extends CompatibilityUtils
{

    private Context context_;
    private static CompatibilityUtils_ instance_;

    private CompatibilityUtils_(Context context) {
        context_ = context;
    }

    public static CompatibilityUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the bean is built and restored afterwards,
            // so building it registers nothing with the caller's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CompatibilityUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Fills the @RootContext field declared in the superclass.
        context = context_;
    }

}
