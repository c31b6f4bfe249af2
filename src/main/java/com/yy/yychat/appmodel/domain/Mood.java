/*
 * Describes a mood with an id, a description string resource, and an icon that the chosen
 * constructor sets either as a resource id or as a URL.
 */
package com.yy.yychat.appmodel.domain;

public class Mood {
    public int id;
    public int resId;
    public int descResId;
    public String url;

    public Mood() {

    }

    public Mood(int id, int res, int desc) {
        this.id = id;
        this.resId = res;
        this.descResId = desc;
    }

    public Mood(int id, String url, int desc) {
        this.id = id;
        this.url = url;
        this.descResId = desc;
    }
}
