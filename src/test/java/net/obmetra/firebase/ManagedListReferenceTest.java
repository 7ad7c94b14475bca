/*
 * Tests ManagedListReference on a list of Item nodes. Inserts give items their keys, and watchers
 * receive the whole list after each change until unwatched. get reads the list once, and update
 * needs a key. queryDesc returns the top entries by a field in ascending order and leaves no
 * listener registered.
 */
package net.obmetra.firebase;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static net.obmetra.firebase.ManagedReferenceTest.offMain;
import static org.junit.Assert.assertEquals;

public class ManagedListReferenceTest extends AppTestCase {

    /**
     * getKey comes from RefNode; score is the field queryDesc sorts on.
     */
    public static class Item extends RefNode {
        public long score;
    }

    private static Item item(long score) {
        Item item = new Item();
        item.score = score;
        return item;
    }

    /** Keeps "key=score" of each item of the last list it was given. */
    static class Last extends Watcher<Item> {
        List<String> items;

        /**
         * Builds a new list on each call, so items always reflects only the latest delivered list.
         */
        @Override
        protected void onDataChange(List<Item> list) {
            items = new ArrayList<>();
            for (Item item : list) {
                items.add(item.getKey() + "=" + item.score);
            }
        }
    }

    @Test
    public void insertUpdateRemoveReachWatchersUntilUnwatched() {
        ManagedListReference<Item> list = FirebaseUtils.getListReference("items", Item.class);
        Item a = item(1);
        Item b = item(2);
        list.insert(a);
        list.insert(b);
        Last watcher = new Last();
        list.watch(watcher);
        idle();
        // Both inserts arrive in the first delivery, in insertion order.
        assertEquals(Arrays.asList(a.getKey() + "=1", b.getKey() + "=2"), watcher.items);

        // Changing the object alone changes nothing; update writes it under a's existing key.
        a.score = 5;
        list.update(a);
        list.remove(b);
        idle();
        assertEquals(Arrays.asList(a.getKey() + "=5"), watcher.items);

        list.unWatch(watcher);
        list.insert(item(3));
        Last once = new Last();
        list.get(once);
        idle();
        // After unWatch, the third insert does not reach watcher, while get delivers the two
        // current items once to its own watcher.
        assertEquals(Arrays.asList(a.getKey() + "=5"), watcher.items);
        assertEquals(2, once.items.size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void updateWithoutKeyThrows() {
        // item(1) was never inserted, so it has no key and update throws.
        FirebaseUtils.getListReference("items", Item.class).update(item(1));
    }

    @Test
    public void queryDescGivesTheHighestInAscendingOrder() throws Exception {
        ManagedListReference<Item> list = FirebaseUtils.getListReference("items", Item.class);
        for (int score : new int[] {5, 1, 9, 3}) {
            list.insert(item(score));
        }
        // queryDesc blocks for its result, so it runs off the main thread. Of 5, 1, 9 and 3, the
        // two highest are 9 and 5, returned as 5 then 9.
        List<Item> top = offMain(() -> list.queryDesc("score", 2));
        assertEquals(Arrays.asList(5L, 9L), Arrays.asList(top.get(0).score, top.get(1).score));
    }

    @Test
    public void queryDescLeavesNoListener() throws Exception {
        ManagedListReference<Item> list = FirebaseUtils.getListReference("items", Item.class);
        list.insert(item(1));
        assertEquals(1, offMain(() -> list.queryDesc("score", 2)).size());
        // Reads the static registrations list of com.google.firebase.database.Store by reflection;
        // an empty list means the query's listener was removed after it answered.
        assertEquals(0, ReflectionHelpers.<List<?>>getStaticField(Class.forName("com.google.firebase.database.Store"), "registrations").size());
    }
}
