/*
 * Immutable pair of a display title and a key, both fixed at construction.
 */
package com.shop.preferential.beans;

public class Searchbean {
    private final String title;
    private final String key;

    public Searchbean(String title, String key) {
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }
}
