/*
 * Reports whether the device runs Android API level 21 or later. It is a singleton bean, and its
 * context field is filled in by the generated subclass.
 */
package net.obmetra;

import android.content.Context;
import android.os.Build;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class CompatibilityUtils {
   
    @RootContext
    protected Context context;
    
    
    /**
     * Returns true for SDK_INT 21 and above, and false below that.
     */
    public boolean supportContentTransition() {
        if (Build.VERSION.SDK_INT >= 21) {
            return true;
        } else {
            return false;
        }
    }
}
