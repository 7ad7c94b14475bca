/*
 * Abstract callback that receives changed data as a list and keeps the ValueEventListener tied to
 * it through package-private accessors.
 */
package net.obmetra.firebase;

import com.google.firebase.database.ValueEventListener;

import java.util.List;

public abstract class Watcher<T> {

    private ValueEventListener token;

    ValueEventListener getToken() {
        return token;
    }

    void setToken(ValueEventListener token) {
        this.token = token;
    }


    protected abstract void onDataChange(List<T> datas);
}
