/*
 * Checks that MDApplication reports running in the main process under Robolectric, and that a
 * value put through its preference wrapper lands in the private SharedPreferences file named after
 * the package.
 */
package net.obmetra.common;

import android.content.Context;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MDApplicationTest extends AppTestCase {

    @Test
    public void runsInTheMainProcessWithPreferencesNamedAfterThePackage() {
        MDApplication app = (MDApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.isRunInMainProcess());
        app.getPreference().put("key", "value");
        assertEquals("value", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("key", null));
    }
}
