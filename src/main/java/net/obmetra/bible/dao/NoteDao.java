/*
 * Reads and writes one note text per verse in Firebase Realtime Database, under a key built from
 * the account's email. As a singleton, it computes userKey once in afterInject and keeps it for
 * the life of the instance.
 */
package net.obmetra.bible.dao;

import android.text.TextUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import net.obmetra.bible.AppSettings;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class NoteDao {

    private String userKey;

    @Bean
    protected AppSettings settings;

    @AfterInject
    protected void afterInject() {
        String userAccount = settings.getEmailAccount();
        // Characters not allowed in Firebase paths are replaced with '_'
        userKey = userAccount.replaceAll("[,\\.\\[\\]#$@]", "_");
    }

    /**
     * addValueEventListener calls the listener with the current value and again on each later
     * change until the listener is removed.
     */
    public void getNote(String verseId, ValueEventListener listener) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference noteRef = database.getReference(userKey + "/verse/" + verseId + "/note");
        noteRef.addValueEventListener(listener);
    }

    public void saveNote(String verseId, String note) {
        // A null or empty note is not written, so any existing note stays unchanged.
        if(TextUtils.isEmpty(note)){
            return;
        }
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference noteRef = database.getReference(userKey + "/verse/" + verseId + "/note");
        noteRef.setValue(note);
    }
}
