/*
 * Application start-up. After the base setup, and only in the main process, it initializes
 * Firebase and starts the upgrade service.
 */
package net.obmetra.bible;

import net.obmetra.bible.widget.UpgradeService_;
import net.obmetra.common.MDApplication;
import net.obmetra.firebase.FirebaseUtils;

import org.androidannotations.annotations.EApplication;

@EApplication
public class BibleApp
    extends MDApplication
{

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes of the app skip Firebase and the upgrade service.
        if (isRunInMainProcess()) {
            FirebaseUtils.init(this);
            UpgradeService_.intent(this).start();
        }
    }
}
