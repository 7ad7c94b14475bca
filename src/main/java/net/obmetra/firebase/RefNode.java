/*
 * Holds one node's key string, with a plain getter and setter and no checks.
 */
package net.obmetra.firebase;

/**
 * A node of a ManagedListReference, which keeps the node's key in it.
 */
public class RefNode {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
