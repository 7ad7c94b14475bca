/*
 * Creates a new HistoryDao for each getInstance_ call; rebind only swaps the stored context
 * because init_ is empty.
 */
package net.obmetra.bible.dao;

import android.content.Context;

public final class HistoryDao_
    extends HistoryDao
{

    private Context context_;

    private HistoryDao_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static HistoryDao_ getInstance_(Context context) {
        return new HistoryDao_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
