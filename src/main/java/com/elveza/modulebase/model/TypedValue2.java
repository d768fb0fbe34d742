/*
 * Holds a type plus either a count or a title and url, per constructor; the fields the other
 * constructor sets stay 0 or null.
 */
package com.elveza.modulebase.model;

public class TypedValue2 {
    public TypedValue2(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public TypedValue2(int type, String title, String url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }

    private int type;
    private int count;

    private String title;
    private String url;

}
