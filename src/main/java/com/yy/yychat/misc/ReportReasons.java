/*
 * Supplies five report-reason string resources. They can be looked up by index, with out-of-range
 * ids clamped to 0, or returned as a new list of ReportMessage objects in index order.
 */
package com.yy.yychat.misc;

import com.yy.yychat.R;
import com.yy.yychat.appmodel.domain.ReportMessage;

import java.util.ArrayList;
import java.util.List;

public final class ReportReasons {

    private static final int[] reportReasonTexts;

    static {
        reportReasonTexts = new int[] { R.string.room_report_0, R.string.room_report_1, R.string.room_report_2, R.string.room_report_3, R.string.room_report_4, };
    }

    public static int getReportReasonText(int reasonId) {
        // For example, reasonId 5 or -1 returns the same text as 0.
        if (reasonId < 0 || reasonId >= reportReasonTexts.length) {
            reasonId = 0;
        }
        return reportReasonTexts[reasonId];
    }

    public static List<ReportMessage> getReportMessages() {
        List<ReportMessage> list = new ArrayList<ReportMessage>();
        for (int i = 0; i < reportReasonTexts.length; i++) {
            ReportMessage report = new ReportMessage(reportReasonTexts[i]);
            list.add(report);
        }
        return list;
    }
}
