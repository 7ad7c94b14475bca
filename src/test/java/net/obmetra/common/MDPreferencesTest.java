/*
 * Exercises MDPreferences against a preference file named prefs. Typed values written through one
 * instance are read by a fresh one, and removal clears presence so defaults apply. Null writes and
 * int-to-long reads fail, and string lists round-trip as comma-joined text. Each open() builds a
 * new wrapper over the same file, so it sees what earlier instances wrote.
 */
package net.obmetra.common;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MDPreferencesTest extends AppTestCase {

    private static MDPreferences open() {
        return new MDPreferences(RuntimeEnvironment.getApplication(), "prefs");
    }

    @Test
    public void typedValuesAreStoredInTheNamedFile() {
        MDPreferences prefs = open();
        prefs.put("int", 1);
        prefs.put("long", 2L);
        prefs.put("float", 1.5f);
        prefs.put("string", "s");
        prefs.put("bool", true);

        MDPreferences again = open();
        assertEquals(1, again.getInt("int", 0));
        assertEquals(2L, again.getLong("long", 0));
        assertEquals(Float.valueOf(1.5f), again.<Float>get("float"));
        assertEquals("s", again.getString("string", null));
        assertTrue(again.getBoolean("bool", false));

        again.remove("string");
        assertFalse(open().exist("string"));
        assertNull(open().get("string"));
        assertEquals("d", open().get("string", "d"));
    }

    @Test
    public void nullIsRefusedAndIntsAreNotReadAsLongs() {
        MDPreferences prefs = open();
        try {
            // Storing null throws UnsupportedOperationException rather than removing the key.
            prefs.put("k", null);
            fail("null stored");
        } catch (UnsupportedOperationException expected) {
            // refused
        }
        prefs.put("k", 1);
        try {
            // An int stored under k is not widened: getLong throws ClassCastException.
            prefs.getLong("k", 0);
            fail("int read as long");
        } catch (ClassCastException expected) {
            // no conversion
        }
    }

    @Test
    public void stringListsAreJoinedAndSplitOnCommas() {
        MDPreferences prefs = open();
        assertEquals(Collections.emptyList(), prefs.getStringList("list"));
        // Elements are joined with commas and not escaped, so "b,c" splits into two on reading:
        // two items go in and three come out.
        prefs.setStringList("list", Arrays.asList("a", "b,c"));
        assertEquals("a,b,c", prefs.getString("list", null));
        assertEquals(Arrays.asList("a", "b", "c"), open().getStringList("list"));
        // An empty list is stored as an empty string, which splits back into one empty element,
        // while a missing key gives an empty list.
        prefs.setStringList("list", Collections.<String>emptyList());
        assertEquals(Collections.singletonList(""), open().getStringList("list"));
    }
}
