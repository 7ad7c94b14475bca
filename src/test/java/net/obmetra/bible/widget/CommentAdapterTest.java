/*
 * Checks where CommentAdapter puts the user's note. insertUserComment() ignores null and empty
 * text, places a note at index 0 ahead of the existing comments, and replaces it in place on later
 * calls rather than adding a second note. A registered DataSetObserver counts change notifications
 * in the shared changes array, so the replace test can check that the adapter told its views.
 */
package net.obmetra.bible.widget;

import android.database.DataSetObserver;

import net.obmetra.AppTestCase;
import net.obmetra.bible.model.Comment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CommentAdapterTest extends AppTestCase {
    /**
     * A one-element array lets the anonymous observer increment a counter; every adapter built in
     * a test adds to the same count.
     */
    private final int[] changes = new int[1];

    private CommentAdapter adapter(Comment... comments) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) list.add(c);
        // Resource id 0 is enough here because these tests read items and counts, never views.
        CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), 0, list);
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        return adapter;
    }

    @Test
    public void noteGoesFirstOnceOnAnEmptyAdapter() {
        CommentAdapter adapter = adapter();
        adapter.insertUserComment(null);
        adapter.insertUserComment("");
        assertEquals(0, adapter.getCount());
        adapter.insertUserComment("first");
        adapter.insertUserComment("second");
        assertEquals(1, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof CommentAdapter.UserComment);
        assertEquals("second", adapter.getItem(0).content);
    }

    @Test
    public void noteGoesBeforeCommentsAndIsReplacedInPlace() {
        Comment c1 = new Comment();
        c1.id = "43_3_16_0_1";
        Comment c2 = new Comment();
        c2.id = "43_3_16_0_2";
        CommentAdapter adapter = adapter(c1, c2);
        adapter.insertUserComment("first");
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof CommentAdapter.UserComment);
        assertSame(c1, adapter.getItem(1));
        // Taken after the first insert, so only notifications caused by the replacement are
        // counted.
        int before = changes[0];
        adapter.insertUserComment("second");
        assertEquals(3, adapter.getCount());
        assertEquals("second", adapter.getItem(0).content);
        assertSame(c1, adapter.getItem(1));
        assertTrue(changes[0] > before);
    }
}
