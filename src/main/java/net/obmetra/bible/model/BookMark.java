/*
 * Plain bean holding a bookmark's name and verse id, with accessors, on top of RefNode.
 */
package net.obmetra.bible.model;

import net.obmetra.firebase.RefNode;

public class BookMark extends RefNode {
    private String name;
    private String verseId;

    public String getName() {
        return name;
    }

    public String getVerseId() {
        return verseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVerseId(String verseId) {
        this.verseId = verseId;
    }
}
