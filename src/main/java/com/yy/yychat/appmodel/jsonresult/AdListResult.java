/*
 * Response payload that adds a list of ads to the base result fields.
 */
package com.yy.yychat.appmodel.jsonresult;

import com.yy.yychat.appmodel.domain.Ad;

import java.util.List;

public class AdListResult extends Data {
    public List<Ad> list;
}
