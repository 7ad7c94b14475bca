/*
 * Holds one static FirebaseDatabase with disk persistence on and hands out typed wrappers around
 * references at given paths. init has to run before any getter, since the field is null until
 * then, and setPersistenceEnabled has to come before any other use of that database instance.
 */
package net.obmetra.firebase;

import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseUtils {
    private static FirebaseDatabase db;

    public static void init(Context context){
        db=FirebaseDatabase.getInstance();
        db.setPersistenceEnabled(true);
    }

    public static<T> ManagedReference<T> getReference(String path,Class<T> dataClazz){
        DatabaseReference ref=db.getReference(path);
        return new ManagedReference<>(ref,dataClazz);
    }

    public static<T extends RefNode> ManagedListReference<T> getListReference(String path,Class<T> dataClazz){
        DatabaseReference ref=db.getReference(path);
        return new ManagedListReference<T>(ref,dataClazz);
    }

    public static<T> ManagedReference<T> getUserReference(String path,Class<T> dataClazz){
        FirebaseUser user= FirebaseAuth.getInstance().getCurrentUser();
        // Prefixes the path with the signed-in user's uid, e.g. settings becomes uid/settings;
        // with nobody signed in, getCurrentUser returns null.
        return getReference(user.getUid()+"/"+path,dataClazz);
    }
}
