/*
 * Tests that GuideUtils.startGuide shows the reader's guide dialog, tagged ReaderActivityGuide2_,
 * only once per preferences store. The shown state is kept in the MDPreferences passed in.
 */
package net.obmetra.bible;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import net.obmetra.AppTestCase;
import net.obmetra.bible.reader.ReaderActivity;
import net.obmetra.bible.reader.ReaderActivity_;
import net.obmetra.common.MDPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class GuideUtilsTest extends AppTestCase {

    private static FragmentManager newScreen() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
    }

    private static Object guideAfterStart(Class<?> screen, MDPreferences prefs) {
        FragmentManager fm = newScreen();
        GuideUtils.startGuide(fm, screen, prefs);
        // startGuide only commits; executing pending transactions makes the dialog findable by its
        // tag.
        fm.executePendingTransactions();
        return fm.findFragmentByTag("ReaderActivityGuide2_");
    }

    @Test
    public void readerGuideShowsOncePerStoredVersion() {
        MDPreferences prefs = new MDPreferences(RuntimeEnvironment.getApplication(), "test");
        assertNotNull(guideAfterStart(ReaderActivity_.class, prefs));
        assertNull(guideAfterStart(ReaderActivity_.class, prefs));
        // Once the guide has been shown with these preferences, neither ReaderActivity_ nor
        // ReaderActivity gets a dialog.
        assertNull(guideAfterStart(ReaderActivity.class, prefs));
    }
}
