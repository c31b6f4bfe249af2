/*
 * Parses session responses that all carry msgId 10002 through ExtraInfoBase, so the service and
 * command ids alone do not tell them apart. ExtraInfoBase.parse reads the reason, uid and sid, and
 * then queries YYSdk.queryInfo for id lists keyed by that sid. The queries run when needsMembers()
 * or needsAdmins() returns true, and MicInfo or MultiMicInfo decodes the replies. Both hooks
 * default to false, and subclasses override them to opt in. Each subclass calls super.parse first,
 * so the native queries finish before it reads its own ints, booleans or int array from the rest
 * of the packet.
 */
package com.bratevik.api;

import com.bratevik.api.MicInfoParsers.MicInfo;
import com.bratevik.api.MicInfoParsers.MultiMicInfo;
import com.bratevik.api.SessMessages.SessBase;
import com.bratevik.jni.YYSdk;

import java.util.ArrayList;
import java.util.List;

public final class SessResponses {

    /**
     * Reads nothing beyond the base fields; its result is the memberIds list filled by the query.
     */
    public static final class IntMicInfo extends ExtraInfoBase {

        public IntMicInfo() {
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    /**
     * The only class here that turns on both hooks, so parse makes two native queries before
     * reading value.
     */
    public static final class IntDualFlagRes extends ExtraInfoBase {

        public int value;

        public IntDualFlagRes() {
            this.value = 0;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.value = this.getInt();
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }

        @Override
        public final boolean needsAdmins() {
            return true;
        }
    }

    /**
     * Three ints after the base fields; no query.
     */
    public static final class TripleIntRes extends ExtraInfoBase {

        public int value;
        public int second;
        public int third;

        public TripleIntRes() {
            this.value = 0;
            this.second = 0;
            this.third = 0;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            value = getInt();
            second = getInt();
            third = getInt();
        }
    }

    /**
     * Reads one int and turns on only the admin query.
     */
    public static final class IntResultRes extends ExtraInfoBase {

        public int repCode;

        public IntResultRes() {
            this.repCode = 0;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            repCode = getInt();
        }

        @Override
        public final boolean needsAdmins() {
            return true;
        }
    }

    /**
     * Two ints with the member query; PairIntRes and DualIntRes read the same two ints without it.
     */
    public static final class IntPairSeqRes extends ExtraInfoBase {

        public int value;
        public int second;

        public IntPairSeqRes() {
            this.value = 0;
            this.second = 0;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            value = getInt();
            second = getInt();
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    /**
     * One int with the admin query, where IntDualRes uses the member query instead.
     */
    public static final class IntFlagRes extends ExtraInfoBase {

        public int value;

        public IntFlagRes() {
            this.value = 0;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            value = getInt();
        }

        @Override
        public final boolean needsAdmins() {
            return true;
        }
    }

    public static final class IntDualRes extends ExtraInfoBase {

        public int value;

        public IntDualRes() {
            this.value = 0;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.value = this.getInt();
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    /**
     * Four ints after the base fields, with the member query.
     */
    public static final class QuadIntRes extends ExtraInfoBase {

        public int value;
        public int second;
        public int third;
        public int fourth;

        public QuadIntRes() {
            this.value = 0;
            this.second = 0;
            this.third = 0;
            this.fourth = 0;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.value = this.getInt();
            this.second = this.getInt();
            this.third = this.getInt();
            this.fourth = this.getInt();
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    public static final class PairIntRes extends ExtraInfoBase {

        public int value;
        public int second;

        public PairIntRes() {
            this.value = 0;
            this.second = 0;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            value = getInt();
            second = getInt();
        }
    }

    public static final class IntPairFlagRes extends ExtraInfoBase {

        public int value;
        public int second;

        public IntPairFlagRes() {
            this.value = 0;
            this.second = 0;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            value = getInt();
            second = getInt();
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    /**
     * values is appended to, so a second parse accumulates. It is separate from memberIds, which
     * the query fills.
     */
    public static final class IntListRes extends ExtraInfoBase {

        public List<Integer> values = new ArrayList<>();

        public IntListRes() {
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            int[] ids = getIntArray();
            for (int id : ids) {
                values.add(id);
            }
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    public static final class EmptyRes extends ExtraInfoBase {

        public EmptyRes() {
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
        }
    }

    /**
     * flag is a boxed Boolean set to false at construction; the read order is int, boolean, int.
     */
    public static final class IntBoolIntRes extends ExtraInfoBase {

        public int value;
        public Boolean flag;
        public int second;

        public IntBoolIntRes() {
            this.value = 0;
            this.flag = false;
            this.second = 0;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            value = getInt();
            flag = getBoolean();
            second = getInt();
        }
    }

    /**
     * Same reads as IntBoolRes, plus the member query.
     */
    public static final class IntBoolNullRes extends ExtraInfoBase {

        public int value;
        public Boolean flag;

        public IntBoolNullRes() {
            this.value = 0;
            this.flag = false;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            value = getInt();
            flag = getBoolean();
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    /**
     * One int and no query, the same reads as IntValueRes.
     */
    public static final class IntTailRes extends ExtraInfoBase {

        public int value;

        public IntTailRes() {
            this.value = 0;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            value = getInt();
        }
    }

    public static final class IntBoolRes extends ExtraInfoBase {

        public int value;
        public Boolean flag;

        public IntBoolRes() {
            this.value = 0;
            this.flag = false;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            value = getInt();
            flag = getBoolean();
        }
    }

    /**
     * Inherits everything: only the base fields are read, and with both hooks false parse makes no
     * native query.
     */
    public static final class EmptyTypeRes extends ExtraInfoBase {
    }

    /**
     * Same reads and hook as IntBoolPairRes: an int, a primitive boolean and the admin query.
     */
    public static final class IntBoolFlagRes extends ExtraInfoBase {

        public int value;
        public boolean flag;

        public IntBoolFlagRes() {
            this.value = 0;
            this.flag = false;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            value = getInt();
            flag = getBoolean();
        }

        @Override
        public final boolean needsAdmins() {
            return true;
        }
    }

    public static final class IntBoolPairRes extends ExtraInfoBase {

        public int value;
        public boolean flag;

        public IntBoolPairRes() {
            this.value = 0;
            this.flag = false;
        }

        @Override
        public final void parse(byte[] byadjust) {
            super.parse(byadjust);
            value = getInt();
            flag = getBoolean();
        }

        @Override
        public final boolean needsAdmins() {
            return true;
        }
    }

    public static final class DualIntRes extends ExtraInfoBase {

        public int value;
        public int second;

        public DualIntRes() {
            this.value = 0;
            this.second = 0;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            value = getInt();
            second = getInt();
        }
    }

    /**
     * Same reads and hook as IntListRes: an int array appended to values, plus the member query.
     */
    public static final class IntListFlagRes extends ExtraInfoBase {

        public List<Integer> values = new ArrayList<>();

        public IntListFlagRes() {
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            int[] ids = getIntArray();
            for (int id : ids) {
                values.add(id);
            }
        }

        @Override
        public final boolean needsMembers() {
            return true;
        }
    }

    public static final class IntValueRes extends ExtraInfoBase {

        public int value;

        public IntValueRes() {
            this.value = 0;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            value = getInt();
        }
    }

    public static class ExtraInfoBase extends SessBase {

        public int uid;
        public int sid = 0;
        /**
         * Replaced by the parser's list when a query answers with at least 10 bytes; otherwise the
         * list from construction, or from an earlier parse, stays.
         */
        public List<Integer> memberIds = new ArrayList<>();
        public List<Integer> adminIds = new ArrayList<>();

        public ExtraInfoBase() {
            this.msgId = 10002;
        }

        @Override
        public void parse(byte[] data) {
            // sid is read before the hooks are checked because both queries take it. Example: with
            // sid 42 and both hooks true, parse makes two native calls for 42, one decoded into
            // memberIds and one into adminIds.
            super.parse(data);
            this.uid = this.getInt();
            this.sid = this.getInt();
            if (this.needsMembers()) {
                byte[] qi1 = YYSdk.queryInfo(1, 1, this.sid);
                // The 10-byte minimum matches MicInfo's own guard; a null or shorter reply leaves
                // memberIds as it was.
                if ((qi1 != null) && (qi1.length >= 10)) {
                    MicInfo micInfo = new MicInfo();
                    micInfo.parse(qi1);
                    this.memberIds = micInfo.uids;
                }
            }

            if (this.needsAdmins()) {
                byte[] qi2 = YYSdk.queryInfo(1, 2, this.sid);
                // Same guard for the admin query; a fresh MultiMicInfo decodes the reply, so this
                // packet's read position is not used.
                if ((qi2 != null) && (qi2.length >= 10)) {
                    MultiMicInfo multiMicInfo = new MultiMicInfo();
                    multiMicInfo.parse(qi2);
                    this.adminIds = multiMicInfo.uids;
                }
            }

        }

        /**
         * Hook for subclasses; returning true adds one YYSdk.queryInfo call per parse.
         */
        public boolean needsMembers() {
            return false;
        }

        /**
         * Hook for subclasses; returning true adds the second query, whose reply is decoded into
         * adminIds.
         */
        public boolean needsAdmins() {
            return false;
        }

    }

}
