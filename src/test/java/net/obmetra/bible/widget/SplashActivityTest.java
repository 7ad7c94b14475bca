/*
 * Covers the account step on the splash screen. pickAccount() waits for the account button, taps
 * it, and answers the chooser it starts with the given account name. A non-empty name is saved in
 * the app settings and opens the reader; once it is saved, a later splash launch goes straight to
 * the reader and finishes. An empty name shows an error toast, keeps the splash open and leaves
 * the setting empty.
 */
package net.obmetra.bible.widget;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.obmetra.AppTestCase;
import net.obmetra.bible.AppSettings_;
import net.obmetra.bible.R;
import net.obmetra.bible.reader.ReaderActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    private Activity pickAccount(String account) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        View button = splash.findViewById(R.id.account_button);
        // The button becomes visible only after asynchronous setup, so the test waits before
        // tapping it.
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        ShadowActivity shadow = shadowOf(splash);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        // Delivers the chooser's result as the system would, with the picked name under
        // KEY_ACCOUNT_NAME.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        return splash;
    }

    @Test
    public void chosenAccountIsStoredAndLaterLaunchesGoStraightToTheReader() throws Exception {
        Activity first = pickAccount("reader@example.com");
        assertEquals(ReaderActivity_.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals("reader@example.com", AppSettings_.getInstance_(RuntimeEnvironment.getApplication()).getEmailAccount());

        // No account button is tapped here, so the stored setting alone has to send this launch to
        // the reader.
        Activity later = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        assertEquals(ReaderActivity_.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void emptyAccountNameToastsAndStays() throws Exception {
        Activity splash = pickAccount("");
        assertEquals("帳號錯誤", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertEquals("", AppSettings_.getInstance_(RuntimeEnvironment.getApplication()).getEmailAccount());
    }
}
