/*
 * Parses incoming session messages. Each is a SessBase subclass whose service id is the msgId set
 * in its constructor and whose command id is always 1. SessBase.parse reads a reason string after
 * RequestPacket.parse, and every subclass calls it first, so subclass fields are read from where
 * it stops. Top-level counts that size an array go through checkCount, which bounds them by the
 * buffer length before allocating. Seat, room and channel entries keep int attributes in a
 * SparseIntArray and blobs in a SparseArray keyed by the int read before each blob.
 */
package com.bratevik.api;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bratevik.base.RequestPacket;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class SessMessages {

    /**
     * limit is the buffer length divided by 4; each counted entry begins with an int count of its
     * own, so the bound assumes at least four bytes per entry. Example: a 40-byte buffer allows 0
     * to 10 entries, and 11 or -1 throws IllegalArgumentException before the array is allocated.
     */
    private static int checkCount(int count, int limit) {
        if (count < 0 || count > limit) {
            throw new IllegalArgumentException("invalid element count: " + count);
        }
        return count;
    }

    public static final class MicMixList extends SessBase {

        public SeatEntry[] seats;

        public MicMixList() {
            this.msgId = 10012;
        }

        /**
         * Each seat is an attribute count followed by int key/value pairs, then a blob count
         * followed by key/blob pairs. Null blobs are skipped, so blobs can hold fewer entries than
         * blobCount; a repeated key keeps the last value read.
         */
        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            int count = checkCount(getInt(), data.length / 4);
            seats = new SeatEntry[count];
            for (int i = 0; i < count; ++i) {
                seats[i] = new SeatEntry();
                int attrCount = getInt();
                seats[i].attrs = new SparseIntArray();
                for (int j = 0; j < attrCount; ++j) {
                    int key = getInt();
                    int value = getInt();
                    seats[i].attrs.put(key, value);
                }
                int blobCount = getInt();
                seats[i].blobs = new SparseArray<>();
                for (int j = 0; j < blobCount; ++j) {
                    int key = getInt();
                    byte[] blob = getShortBytes();
                    if (blob != null) {
                        seats[i].blobs.put(key, blob);
                    }
                }
            }
        }
    }

    /**
     * Filled by MicMixList and MicSeatList with the same layout. Both maps are created per seat
     * during parse, so they stay null on an entry created any other way.
     */
    public static final class SeatEntry {

        public SparseArray<byte[]> blobs;
        public SparseIntArray attrs;
    }

    public static final class MicRoomInfo extends SessBase {

        public MicRoomEntry[] rooms;
        public int rootSid;
        public int subSid;
        public int uid;
        public int flags5;

        public MicRoomInfo() {
            this.msgId = 10030;
        }

        @Override
        public final void parse(byte[] data) {
            // Four ints come before the room count, and each room carries only a blob map with no
            // attributes.
            super.parse(data);
            rootSid = getInt();
            subSid = getInt();
            uid = getInt();
            flags5 = getInt();
            int count = checkCount(getInt(), data.length / 4);
            rooms = new MicRoomEntry[count];
            for (int i = 0; i < count; i += 1) {
                rooms[i] = new MicRoomEntry();
                int blobCount = getInt();
                rooms[i].blobs = new SparseArray<>();
                for (int j = 0; j < blobCount; j += 1) {
                    int key = getInt();
                    byte[] blob = getShortBytes();
                    if (blob != null) {
                        rooms[i].blobs.put(key, blob);
                    }
                }
            }
        }
    }

    public static final class MicRoomEntry {

        public SparseArray<byte[]> blobs;
    }

    public static final class UserList extends SessBase {

        public List<UserEntry> users = new ArrayList<>();

        public UserList() {
            this.msgId = 35;
        }

        @Override
        public final void parse(byte[] data) {
            // Users are appended to the list, so parsing one instance twice accumulates both sets
            // of entries.
            super.parse(data);
            int count = getInt();
            for (int i = 0; i < count; i += 1) {
                UserEntry userEntry = new UserEntry();
                userEntry.uid = getInt();
                userEntry.role = getInt();
                users.add(userEntry);
            }
        }
    }

    public static final class UserEntry {

        public int uid;
        public int role;
    }

    public static final class MicSeatList extends SessBase {

        public int rootSid;
        public int subSid;
        public SeatEntry[] seats;

        public MicSeatList() {
            this.msgId = 10013;
        }

        @Override
        public final void parse(byte[] data) {
            // Same seat layout as MicMixList, preceded by rootSid and subSid; entryCount is
            // reused, first for the attribute count and then for the blob count.
            super.parse(data);
            int rootSid = getInt();
            int subSid = getInt();
            this.rootSid = rootSid;
            this.subSid = subSid;
            int count = checkCount(getInt(), data.length / 4);
            seats = new SeatEntry[count];
            for (int i = 0; i < count; ++i) {
                seats[i] = new SeatEntry();
                int entryCount = getInt();
                seats[i].attrs = new SparseIntArray();
                for (int j = 0; j < entryCount; ++j) {
                    int key = getInt();
                    int value = getInt();
                    seats[i].attrs.put(key, value);
                }
                entryCount = getInt();
                seats[i].blobs = new SparseArray<>();
                for (int j = 0; j < entryCount; ++j) {
                    int key = getInt();
                    byte[] blob = getShortBytes();
                    if (blob != null) {
                        seats[i].blobs.put(key, blob);
                    }
                }
            }
        }
    }

    public static final class ChannelList extends SessBase {

        public ChannelEntry[] channels;

        public ChannelList() {
            this.msgId = 10011;
        }

        @Override
        public final void parse(byte[] data) {
            // Each channel is a blob count followed by key/blob pairs; null blobs are left out of
            // the map.
            super.parse(data);
            int count = checkCount(getInt(), data.length / 4);
            channels = new ChannelEntry[count];
            for (int i = 0; i < count; ++i) {
                channels[i] = new ChannelEntry();
                int blobCount = getInt();
                channels[i].blobs = new SparseArray<>();
                for (int j = 0; j < blobCount; ++j) {
                    int key = getInt();
                    byte[] blob = getShortBytes();
                    if (blob != null) {
                        channels[i].blobs.put(key, blob);
                    }
                }
            }
        }
    }

    public static final class ChannelEntry {

        public SparseArray<byte[]> blobs;
    }

    public static final class OnlineCountAck extends SessBase {

        public SparseIntArray sidCounts;
        public boolean success;
        public int errId;
        public int subCount;

        public OnlineCountAck() {
            this.msgId = 10006;
            sidCounts = new SparseIntArray();
        }

        /**
         * Lists each sid:count pair in ascending sid order after the success flag and errId.
         */
        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("OnLineCountAck mSuccess:" + this.success + ", mErrId:"
                + this.errId);
            if (sidCounts != null) {
                builder.append(", mSidAndOnLineCntArray: ");
                for (int i = 0; i < sidCounts.size(); ++i) {
                    builder.append(sidCounts.keyAt(i) + ":"
                        + sidCounts.valueAt(i) + " ");
                }
            }
            return builder.toString();
        }

        @Override
        public final void parse(byte[] data) {
            // success becomes true whenever parse gets past the base fields, and parse leaves
            // errId at 0. subCount comes before the pair count. Pairs are put into sidCounts, so a
            // repeated sid keeps its last count and a second parse adds to the existing map.
            super.parse(data);
            success = true;
            subCount = getInt();
            int count = getInt();
            for (int i = 0; i < count; ++i) {
                int sid = getInt();
                int onlineCount = getInt();
                this.sidCounts.put(sid, onlineCount);
            }
        }
    }

    public static final class MicConfig extends SessBase {

        public int rootSid;
        public int subSid;
        public int uid;
        public int role;
        public int flags4;
        public byte[] extra;
        public int mode;

        public MicConfig() {
            this.msgId = 10016;
        }

        @Override
        public final void parse(byte[] data) {
            // The read order differs from the field order: mode is read fourth, between uid and
            // role, and extra is read last.
            super.parse(data);
            rootSid = getInt();
            subSid = getInt();
            uid = getInt();
            mode = getInt();
            role = getInt();
            flags4 = getInt();
            extra = getShortBytes();
        }
    }

    public static final class SessionText extends SessBase {

        public SparseArray<byte[]> extras;
        public int sid;
        public int subSid;
        public String nick;
        public String topic;

        public SessionText() {
            this.extras = new SparseArray<>();
            this.msgId = 3;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            sid = getInt();
            subSid = getInt();

            // nick and topic are read as raw bytes first and then decoded with different charsets:
            // UTF-8 for nick and UTF-16LE for topic.
            byte[] nickBytes = getShortBytes();
            byte[] topicBytes = getShortBytes();
            // Java requires both charsets on every platform, so the catch is not expected to run.
            // If it did, the strings would stay null and parsing would still go on to the extras.
            try {
                nick = new String(nickBytes, "utf-8");
                topic = new String(topicBytes, "utf-16LE");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int count = getInt();
            for (int i = 0; i < count; ++i) {
                int key = getInt();
                byte[] extra = getShortBytes();
                if (extra != null) {
                    extras.put(key, extra);
                }
            }
        }
    }

    public static final class SessionStatus extends SessBase {

        public int resultCode;
        public byte[] payload;

        public SessionStatus() {

            this.msgId = 10031;
        }

        @Override
        public final void parse(byte[] data) {
            // payload is read with getIntBytes, unlike the getShortBytes blobs used by most
            // messages in this file.
            super.parse(data);
            resultCode = getInt();
            payload = getIntBytes();
        }
    }

    public static final class MicSeatState extends SessBase {

        public int uid;
        public int rootSid;
        public int subSid;

        public MicSeatState() {
            this.msgId = 10014;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            uid = getInt();
            // uid is read before rootSid and subSid here, the reverse of MicRoomInfo and
            // MicConfig, which read the sids first.
            rootSid = getInt();
            subSid = getInt();
        }
    }

    public static final class SessionNotify extends SessBase {

        public int code;
        public byte[] data;

        public SessionNotify() {
            this.msgId = 10017;
        }

        /**
         * The parameter is named inData because this.data is the blob read after code.
         */
        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.code = getInt();
            this.data = getShortBytes();
        }
    }

    public static final class ChannelInfoList extends SessBase {

        public ChannelEntry[] channels;

        public ChannelInfoList() {
            this.msgId = 10015;
        }

        @Override
        public final void parse(byte[] byadjust) {
            // Same layout as ChannelList, under msgId 10015 instead of 10011.
            super.parse(byadjust);
            int count = checkCount(getInt(), byadjust.length / 4);
            channels = new ChannelEntry[count];
            for (int j = 0; j < count; ++j) {
                channels[j] = new ChannelEntry();
                int blobCount = getInt();
                this.channels[j].blobs = new SparseArray<>();
                for (int k = 0; k < blobCount; ++k) {
                    int key = this.getInt();
                    byte[] blob = this.getShortBytes();
                    if (blob != null) {
                        this.channels[j].blobs.put(key, blob);
                    }
                }
            }
        }
    }

    public static final class ChangeFolderRes extends SessBase {

        public int uid;
        public int subSid;
        public int result;

        public ChangeFolderRes() {
            this.msgId = 39;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.uid = this.getInt();
            this.subSid = this.getInt();
            this.result = this.getInt();
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("ETChangeFolderRes res:" + this.result + " uid "
                + this.uid + " subsid " + this.subSid);
            return builder.toString();
        }
    }

    public static final class SessionLeave extends SessBase {

        public int rootSid;
        public int subSid;
        public byte[] extra;

        public SessionLeave() {
            this.msgId = 36;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.rootSid = this.getInt();
            this.subSid = this.getInt();
            // Like SessionStatus, the trailing bytes are read with getIntBytes.
            this.extra = this.getIntBytes();
        }
    }

    public static final class SessJoinRes extends SessBase {

        public boolean success;
        public int errId;
        public int rootSid;
        public int extra;
        public int subSid;

        public SessJoinRes() {
            this.msgId = 10001;
        }

        @Override
        public final void parse(byte[] byadjust) {
            // A boolean followed by four ints; extra sits between rootSid and subSid and is left
            // out of toString.
            super.parse(byadjust);
            this.success = this.getBoolean();
            errId = this.getInt();
            rootSid = this.getInt();
            extra = this.getInt();
            subSid = this.getInt();
        }

        @Override
        public final String toString() {
            return "ETSessJoinRes suc:" + this.success + ", errId:"
                + this.errId + ", rootSid:" + this.rootSid + ", subSid"
                + this.subSid;
        }
    }

    public static final class SessIdList extends SessBase {

        public int[] sidList;

        public SessIdList() {
            this.msgId = 10008;
        }

        @Override
        public final void parse(byte[] byadjust) {
            // The whole list comes from a single getIntArray call and replaces any earlier array.
            super.parse(byadjust);
            sidList = this.getIntArray();
        }
    }

    public static final class UserIdList extends SessBase {

        public int[] uidList;

        public UserIdList() {
            this.msgId = 10007;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            uidList = this.getIntArray();
        }
    }

    public static final class MediaParams extends SessBase {

        public int rootSid;
        public int subSid;
        public byte[] audioData;
        public byte[] videoData;

        public MediaParams() {
            this.msgId = 10032;
        }

        @Override
        public final void parse(byte[] byadjust) {
            // Two blobs follow the ids, audio data before video data.
            super.parse(byadjust);
            rootSid = getInt();
            subSid = getInt();
            audioData = getShortBytes();
            videoData = getShortBytes();
        }
    }

    public static final class SessionAttr extends SessBase {

        public int rootSid;
        public int subSid;
        public int flags;
        public byte[] extraData;
        public SessionAttr() {
            this.msgId = 10018;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.rootSid = this.getInt();
            this.subSid = this.getInt();
            this.flags = this.getInt();
            this.extraData = this.getShortBytes();
        }
    }

    /**
     * Base for every message in this file and for SessResponses.ExtraInfoBase; its fields are
     * package-private and are set by subclass constructors or by parse.
     */
    public static class SessBase extends RequestPacket {

        String reason;
        /**
         * getServiceId returns this, so it is the only id that tells the subclasses apart, since
         * the command id is fixed at 1.
         */
        int msgId;

        @Override
        public final int getServiceId() {
            return this.msgId;
        }

        @Override
        public final int getCommandId() {
            return 1;
        }

        /**
         * reason is read right after RequestPacket.parse and before any subclass field, so it
         * comes first in every message payload.
         */
        @Override
        public void parse(byte[] inData) {
            super.parse(inData);
            this.reason = this.getUtf8String();
        }
    }
}
