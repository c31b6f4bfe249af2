/*
 * Serializable picture entry with a URL and an int check field.
 */
package com.yy.yychat.appmodel.domain;

import java.io.Serializable;

public class Picture implements Serializable {
    public String url;
    public int check;
}
