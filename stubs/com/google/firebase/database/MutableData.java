/* Stand-in for the Firebase Realtime Database SDK and its server: the value a transaction
 * handler reads and replaces. */
package com.google.firebase.database;

public class MutableData {
    Object value; // tree value

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return Store.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Store.fromTree(value, valueType);
    }

    public void setValue(Object value) {
        this.value = Store.toTree(value);
    }
}
