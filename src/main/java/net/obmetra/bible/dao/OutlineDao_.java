/*
 * Creates a new OutlineDao for each getInstance_ call; rebind only swaps the stored context
 * because init_ is empty.
 */
package net.obmetra.bible.dao;

import android.content.Context;

public final class OutlineDao_
    extends OutlineDao
{

    private Context context_;

    private OutlineDao_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static OutlineDao_ getInstance_(Context context) {
        return new OutlineDao_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
