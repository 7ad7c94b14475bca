/*
 * Reads and writes Book rows keyed by an Integer id; getEntityId supplies that key to BaseDao.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import net.obmetra.bible.model.Book;
import net.obmetra.sqlite.ormlite.BaseDao;

import org.androidannotations.annotations.EBean;

@EBean
public class BookDao extends BaseDao<Book, Integer, BibleDbHelper> {

    public BookDao(Context context) {
        super(context);
    }

    @Override
    protected Integer getEntityId(Book entity) {
        return entity.id;
    }
}
