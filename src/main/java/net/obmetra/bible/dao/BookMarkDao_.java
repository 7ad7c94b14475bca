/*
 * Builds a new BookMarkDao for each getInstance_ call. It fills settings from the context and then
 * runs afterInject, so listRef exists before use. rebind repeats both steps, rebuilding listRef
 * from the new context's account.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import net.obmetra.bible.AppSettings_;

public final class BookMarkDao_
    extends BookMarkDao
{

    private Context context_;

    private BookMarkDao_(Context context) {
        context_ = context;
        init_();
    }

    public static BookMarkDao_ getInstance_(Context context) {
        return new BookMarkDao_(context);
    }

    private void init_() {
        settings = AppSettings_.getInstance_(context_);
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
