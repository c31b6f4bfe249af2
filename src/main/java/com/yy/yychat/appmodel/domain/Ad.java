/*
 * Plain data holder for an ad: image URL, title and link target.
 */
package com.yy.yychat.appmodel.domain;

public class Ad {
    public String imgUrl;
    public String title;
    public LinkValue linkValue;

    public Ad() {

    }
}
