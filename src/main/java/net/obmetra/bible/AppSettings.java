/*
 * Typed getters and setters over a preference store named app_settings. They cover an email
 * account, a version code to ignore and a flag that marks initialization as done, all stored
 * through MDPreferences' get and put methods.
 */
package net.obmetra.bible;

import android.content.Context;

import net.obmetra.common.MDPreferences;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class AppSettings
    extends MDPreferences
{

    public static final String IGNORE_VERSION_CODE = "ignore_version_code";
    public static final String INITIALIZE_COMPLETE = "initialize_complete";

    public AppSettings(Context context) {
        super(context, "app_settings");
    }

    public String getEmailAccount() {
        // Returns "" when no account has been stored.
        return getString("email_account", "");
    }

    public int getIgnoreVersionCode() {
        // Returns 0 when no version code has been stored.
        return getInt(IGNORE_VERSION_CODE, 0);
    }

    public boolean isInitializeComplete() {
        // Returns false until setInitializeComplete has run.
        return get(INITIALIZE_COMPLETE, false);
    }

    public void setEmailAccount(String emailAccount) {
        put("email_account", emailAccount);
    }

    public void setIgnoreVersionCode(int ignoreVersionCode) {
        put(IGNORE_VERSION_CODE, ignoreVersionCode);
    }

    public void setInitializeComplete() {
        // This class can only set the flag to true; nothing here clears it.
        put(INITIALIZE_COMPLETE, true);
    }
}
