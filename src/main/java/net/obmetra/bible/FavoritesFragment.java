/*
 * Lists all saved favorite verses from the ORMLite database, showing the book abbreviation,
 * chapter:verse, verse text and creation time. The query runs on the calling thread in
 * onViewCreated, and a SQLException is rethrown unchecked.
 */
package net.obmetra.bible;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;

import net.obmetra.bible.dao.BibleDbHelper;
import net.obmetra.bible.model.Favorite;
import net.obmetra.common.Views;

public class FavoritesFragment extends ListFragment {
  /**
   * Month-day and 24-hour time without leading zeros on month and day, e.g. March 5 at 14:07 gives
   * "3-5 14:07"; one instance is shared by every row.
   */
  private static final SimpleDateFormat fmt = new SimpleDateFormat("M-d HH:mm");

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.frag_favorites, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    try {
      // queryForAll runs synchronously when the view is created, and every favorite is loaded at
      // once.
      List<Favorite> favorites = OpenHelperManager.getHelper(getActivity(), BibleDbHelper.class).getDao(Favorite.class).queryForAll();
      setListAdapter(new FavoriteAdapter(getActivity(), R.layout.favorite_list_item, favorites));
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  private class FavoriteAdapter extends ArrayAdapter<Favorite> {
    private String[] shortBookNameList;
    private LayoutInflater inflater;

    public FavoriteAdapter(Context context, int resource, List<Favorite> objects) {
      super(context, resource, objects);
      shortBookNameList = getContext().getResources().getStringArray(R.array.short_book_name_list);
      inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // A recycled row is reused as is; every field is overwritten below, so no stale text
        // remains.
        convertView = inflater.inflate(R.layout.favorite_list_item, null);
      }
      Favorite fav = getItem(position);
      // bookId is 1-based while the array is 0-based, so bookId 1 uses entry 0; chapter 3 and
      // sequence 16 append "3:16".
      Views.setText(convertView, R.id.book_chapter, shortBookNameList[fav.bookId - 1] + fav.chapter + ":" + fav.sequence);
      Views.setText(convertView, R.id.content, fav.content);
      Views.setText(convertView, R.id.create_time, fmt.format(fav.createTime));
      return convertView;
    }
  }
}
