/*
 * Checks that StorageUtils.copy writes the bytes behind a source Uri over a longer existing
 * destination, leaving no stale trailing bytes. It also checks that a missing source surfaces as a
 * RuntimeException.
 */
package net.obmetra.common;

import android.app.Application;
import android.net.Uri;

import net.obmetra.AppTestCase;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

public class StorageUtilsTest extends AppTestCase {

    @Test
    public void copyOverwritesTheDestinationAndWrapsFailures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] data = new byte[10000]; // more than two buffers
        new Random(1).nextBytes(data);
        File src = new File(app.getCacheDir(), "src.bin");
        File dst = new File(app.getCacheDir(), "dst.bin");
        FileUtils.writeByteArrayToFile(src, data);
        // The destination starts as 20000 zero bytes, twice the source, so an exact array match
        // shows the file was truncated and not just overwritten at the front.
        FileUtils.writeByteArrayToFile(dst, new byte[20000]);

        StorageUtils.copy(app, Uri.fromFile(src), dst);
        assertArrayEquals(data, FileUtils.readFileToByteArray(dst));
        try {
            // The missing source fails inside copy and comes out wrapped in a RuntimeException.
            StorageUtils.copy(app, Uri.fromFile(new File(app.getCacheDir(), "none.bin")), dst);
            fail("missing source copied");
        } catch (RuntimeException expected) {
            // FileNotFoundException inside
        }
    }
}
