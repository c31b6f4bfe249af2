/*
 * Decodes an int array from a byte buffer into a list of uids; the two classes differ only in the
 * class name written to the log. Buffers shorter than 10 bytes are skipped, which leaves the list
 * empty. A failure while reading the array is logged and swallowed, not thrown. Each parse appends
 * to the existing list, so reusing an instance accumulates ids.
 */
package com.bratevik.api;

import com.duowan.mobile.utils.YYSdkLogger;
import com.bratevik.base.Packet;

import java.util.ArrayList;
import java.util.List;

public final class MicInfoParsers {

    public static final class MultiMicInfo extends Packet {

        public List<Integer> uids = new ArrayList<>();

        @Override
        public final void parse(byte[] data) {
            // The length check runs before super.parse, so short input never reaches the base
            // parser. An exception from super.parse itself is outside the try and still
            // propagates; a null buffer fails on the length check itself.
            if (data.length >= 10) {
                super.parse(data);
                try {
                    // The array is read whole before any add, so a failed read leaves uids
                    // unchanged.
                    int[] ids = this.getIntArray();
                    for (int id : ids) {
                        uids.add(id);
                    }
                } catch (Exception e) {
                    YYSdkLogger.errorFormat("YYSDK", "exception on SessMutiMicInfo.unmarshall e=%s", e.toString());
                }
            }
        }
    }

    public static final class MicInfo extends Packet {

        public List<Integer> uids = new ArrayList<>();

        @Override
        public final void parse(byte[] data) {

            if (data.length >= 10) {
                super.parse(data);
                try {
                    // Same read as MultiMicInfo: the whole array comes back before any id is
                    // added.
                    int[] ids = this.getIntArray();
                    for (int id : ids) {
                        uids.add(id);
                    }
                } catch (Exception e) {
                    YYSdkLogger.errorFormat("YYSDK", "exception on SessMicInfo.unmarshall e=%s", e.toString());
                }
            }
        }

    }
}
