/*
 * Supplies BookDao instances, building a new one for each getInstance_ call with the given
 * context; rebind only replaces the stored context because init_ is empty.
 */
package net.obmetra.bible.dao;

import android.content.Context;

public final class BookDao_
    extends BookDao
{

    private Context context_;

    private BookDao_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static BookDao_ getInstance_(Context context) {
        return new BookDao_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
