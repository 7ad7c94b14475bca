/*
 * Creates a new CommentDao for each getInstance_ call; rebind only swaps the stored context
 * because init_ is empty.
 */
package net.obmetra.bible.dao;

import android.content.Context;

public final class CommentDao_
    extends CommentDao
{

    private Context context_;

    private CommentDao_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static CommentDao_ getInstance_(Context context) {
        return new CommentDao_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
