/*
 * Holds the single NoteDao instance, created on the first getInstance_ call with the application
 * context so that the stored context outlives any activity. While it is built, the current view
 * notifier is set to null and then restored, so this bean does not register with a view. init_
 * loads settings and runs afterInject to build userKey.
 */
package net.obmetra.bible.dao;

import android.content.Context;

import net.obmetra.bible.AppSettings_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoteDao_
    extends NoteDao
{

    private static NoteDao_ instance_;
    private Context context_;

    private NoteDao_(Context context) {
        context_ = context;
    }

    public static NoteDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NoteDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = AppSettings_.getInstance_(context_);
        afterInject();
    }
}
