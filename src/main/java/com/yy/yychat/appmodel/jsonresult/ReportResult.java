/*
 * Response payload carrying two integer ids, muid and tuid, beside the base result fields.
 */
package com.yy.yychat.appmodel.jsonresult;

/**
 * Adds only the two public id fields; success and message handling come from the base class.
 */
public class ReportResult extends Data {

    public int muid;
    public int tuid;
}
