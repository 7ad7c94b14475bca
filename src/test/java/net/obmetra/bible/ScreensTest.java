/*
 * Opens VerseSelectorDialog and FavoritesFragment directly on plain activities and checks their
 * lists against the database: 66 books ending with 啟示錄, and two favorite rows whose first shows
 * its reference and creation time.
 */
package net.obmetra.bible;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import net.obmetra.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Screens that nothing in the app opens, shown as a caller would show them. */
public class ScreensTest extends AppTestCase {

    @Test
    public void verseSelectorDialogListsAllBooks() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VerseSelectorDialog_.builder().build().show(activity.getSupportFragmentManager(), "books");
        // show commits without waiting; executing now makes the fragment and its view exist for
        // findFragmentByTag.
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView books = activity.getSupportFragmentManager().findFragmentByTag("books").getView().findViewById(R.id.book_list);
        assertEquals(66, books.getCount());
        assertEquals("啟示錄", books.getItemAtPosition(65).toString());
    }

    @Test
    public void favoritesListTheFavoriteTable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment at once, so its list view exists on the next line.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, new FavoritesFragment(), "favorites").commitNow();
        ListView favorites = ((FavoritesFragment) activity.getFragmentManager().findFragmentByTag("favorites")).getListView();
        assertEquals(2, favorites.getCount());
        // A ListView creates child rows only in layout, which nothing has run yet, so this pass is
        // needed before getChildAt.
        favorites.layout(0, 0, 320, 1000);
        assertEquals("約3:16", ((TextView) favorites.getChildAt(0).findViewById(R.id.book_chapter)).getText().toString());
        // The creation time is shown as month-day then hour:minute.
        assertEquals("1-5 09:05", ((TextView) favorites.getChildAt(0).findViewById(R.id.create_time)).getText().toString());
    }
}
