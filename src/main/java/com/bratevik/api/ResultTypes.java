/*
 * Parses incoming result packets that all share command id 3 and differ by service id, which each
 * subclass sets through type in its constructor. Every parse path calls ResultBase.parse first and
 * then reads the subclass fields from where the base left off. CounterResult and IntResult read
 * their int through separately named methods instead of overriding parse.
 */
package com.bratevik.api;

import com.bratevik.base.RequestPacket;

public final class ResultTypes {

    public static class ResultBase extends RequestPacket {

        /**
         * Package-private; the value set by each constructor is what getServiceId() returns,
         * ranging from 1 for CounterResult to 7 for BoolResult.
         */
        int type = 0;

        @Override
        public final int getServiceId() {
            return this.type;
        }

        @Override
        public final int getCommandId() {
            return 3;
        }

        @Override
        public void parse(byte[] data) {
            super.parse(data);
        }
    }

    public static final class TextResult extends ResultBase {

        public String text;

        public TextResult() {
            this.type = 2;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            this.text = getString();
        }
    }

    public static final class CounterResult extends ResultBase {

        public int counter;

        public CounterResult() {
            this.type = 1;
        }

        /**
         * Only this method reads counter; calling the inherited parse leaves it at 0.
         */
        public final void parseCounter(byte[] data) {
            super.parse(data);
            this.counter = getInt();
        }
    }

    public static final class IntResult extends ResultBase {

        public int count;

        public IntResult() {
            this.type = 3;
        }

        /**
         * Only this method reads count; the inherited parse leaves it at 0.
         */
        public final void parseCount(byte[] data) {
            super.parse(data);
            this.count = getInt();
        }
    }

    public static final class EmptyResult extends ResultBase {

        public EmptyResult() {
            this.type = 6;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
        }
    }

    public static final class StringResult extends ResultBase {

        public String name;

        public StringResult() {
            this.type = 4;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            // Read with getUtf8String, whereas TextResult reads its text with getString.
            this.name = getUtf8String();
        }
    }

    public static final class BoolResult extends ResultBase {

        /**
         * m_isGuest comes only from the constructor; parse reads nothing beyond the base fields.
         */
        public BoolResult(boolean success) {
            this.type = 7;
            this.m_isGuest = success;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
        }
        public boolean m_isGuest;

    }

    public static final class DualBlobResult extends ResultBase {

        public byte[] blobA;
        public byte[] blobB;

        public DualBlobResult() {
            this.type = 5;
        }

        @Override
        public final void parse(byte[] data) {
            super.parse(data);
            // Two blobs are read back to back, A before B.
            blobA = getShortBytes();
            blobB = getShortBytes();
        }
    }
}
