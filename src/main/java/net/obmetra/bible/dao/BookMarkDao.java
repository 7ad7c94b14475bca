/*
 * Stores bookmarks as a list under the signed-in account's Firebase path, with each entry
 * recording a verse id and a name. Characters not allowed in the path are replaced with '_'.
 * afterInject must run before any other call, since it builds listRef from the account setting.
 * The remaining methods pass straight through to that list reference.
 */
package net.obmetra.bible.dao;

import net.obmetra.bible.AppSettings;
import net.obmetra.bible.model.BookMark;
import net.obmetra.bible.model.Verse;
import net.obmetra.firebase.FirebaseUtils;
import net.obmetra.firebase.ManagedListReference;
import net.obmetra.firebase.Watcher;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BookMarkDao {

    @Bean
    protected AppSettings settings;

    private ManagedListReference<BookMark> listRef;

    @AfterInject
    protected void afterInject(){
        // Characters not allowed in Firebase paths are replaced with '_'
        listRef = FirebaseUtils.getListReference(settings.getEmailAccount().replaceAll("[,\\.\\[\\]#$@]", "_") + "/bookmark",BookMark.class);
    }

    /**
     * Only verse.id and the name are saved, so the verse must already carry its id.
     */
    public void markOn(String bookMarkName, Verse verse) {
        BookMark bookmark = new BookMark();
        bookmark.setVerseId(verse.id);
        bookmark.setName(bookMarkName);
        listRef.insert(bookmark);
    }

    public void getList(Watcher<BookMark> watcher) {
        listRef.get(watcher);
    }

    public void watchList(Watcher<BookMark> watcher) {
        listRef.watch(watcher);
    }

    public void unWatch(Watcher<BookMark> watcher) {
        listRef.unWatch(watcher);
    }

    public void update(BookMark bookmark) {
        listRef.update(bookmark);
    }

    public void remove(BookMark bookmark) {
        listRef.remove(bookmark);
    }
}
