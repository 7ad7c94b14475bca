/*
 * Subclass built through getInstance_; its constructor and rebind both run init_, which gives the
 * three DAO fields fresh instances bound to the current context.
 */
package net.obmetra.bible.dao;

import android.content.Context;

public final class VerseDao_ extends VerseDao {
    private Context context_;

    private VerseDao_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static VerseDao_ getInstance_(Context context) {
        return new VerseDao_(context);
    }

    private void init_() {
        outlineDao = OutlineDao_.getInstance_(context_);
        bookDao = BookDao_.getInstance_(context_);
        commentPointDao = CommentPointDao_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
