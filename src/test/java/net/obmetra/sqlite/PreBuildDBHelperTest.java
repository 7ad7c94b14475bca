/*
 * Checks that constructing a PreBuildDBHelper alone copies a packaged asset over the database
 * file, with no database opened. asset() reads the asset's bytes for comparison. Between
 * constructions the tests write other bytes over the file by hand, which shows whether a
 * construction copied again or kept the file.
 */
package net.obmetra.sqlite;

import android.app.Application;

import net.obmetra.AppTestCase;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class PreBuildDBHelperTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bytes that differ from the asset. After they are written over the copy, a later construction
     * shows whether it copies again.
     */
    private final byte[] local = {1, 2, 3};

    private byte[] asset() throws IOException {
        try (InputStream in = app.getAssets().open("bible.sql")) {
            return IOUtils.toByteArray(in);
        }
    }

    @Test
    public void copiesTheAssetOncePerVersion() throws Exception {
        File db = app.getDatabasePath("prebuilt.db");
        new PreBuildDBHelper(app, "prebuilt.db", null, 1, "bible.sql");
        assertArrayEquals(asset(), FileUtils.readFileToByteArray(db));

        FileUtils.writeByteArrayToFile(db, local);
        new PreBuildDBHelper(app, "prebuilt.db", null, 1, "bible.sql");
        // Same name and version 1: the hand-written bytes survive, so no second copy happened.
        assertArrayEquals(local, FileUtils.readFileToByteArray(db));

        // Raising the version to 2 copies the asset again over the local bytes.
        new PreBuildDBHelper(app, "prebuilt.db", null, 2, "bible.sql");
        assertArrayEquals(asset(), FileUtils.readFileToByteArray(db));
    }

    @Test
    public void aFailedCopyIsRetriedByTheNextConstruction() throws Exception {
        try {
            new PreBuildDBHelper(app, "prebuilt.db", null, 1, "missing.db");
            fail("missing asset accepted");
        } catch (IOException expected) {
            // no such asset
        }
        // The failed copy leaves no file behind. The next construction at the same version 1 then
        // copies the real asset, as the following assertion shows.
        assertFalse(app.getDatabasePath("prebuilt.db").exists());
        new PreBuildDBHelper(app, "prebuilt.db", null, 1, "bible.sql");
        assertArrayEquals(asset(), FileUtils.readFileToByteArray(app.getDatabasePath("prebuilt.db")));
    }
}
