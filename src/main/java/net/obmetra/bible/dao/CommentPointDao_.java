/*
 * Creates a new CommentPointDao for each getInstance_ call; rebind only swaps the stored context
 * because init_ is empty.
 */
package net.obmetra.bible.dao;

import android.content.Context;

public final class CommentPointDao_
    extends CommentPointDao
{

    private Context context_;

    private CommentPointDao_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static CommentPointDao_ getInstance_(Context context) {
        return new CommentPointDao_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
