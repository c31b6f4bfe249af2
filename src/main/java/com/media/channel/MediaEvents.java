/*
 * Holds the payload classes that travel as msg.obj in Handler messages. Each has public mutable
 * fields set by its constructor and a nested Event class whose ids become msg.what. Video-side ids
 * run from 101 to 107 and audio-side ids from 201 to 204. Nested State or Action constants give
 * the codes that receivers switch on. The callback adapter and MediaManager build these payloads,
 * and registered Handlers read them.
 */
package com.media.channel;

import java.util.List;

final public class MediaEvents {
	
    public static final class LinkState {
        /**
         * The initializer is overwritten by the only constructor, so this default is never what a
         * receiver sees.
         */
        public int state = State.STATE_LINK_CONNECTED;

        public LinkState(int state) {
            this.state = state;
        }

        public static class State {
            public static final int STATE_LINK_CONNECTED = 0x01;
            public static final int STATE_LINK_DISCONNECTED = 0x02;
        }
        
        public static class Event {
            /**
             * The same payload class serves both links; the id is the only thing that separates
             * video (101) from audio (201).
             */
            public static final int EVENT_ID_VIDEO = 101;
            public static final int EVENT_ID_AUDIO = 201;
        }
    }

    public static final class StreamEvent {
        public long userGroupId;
        public long streamId;
        public int action = Action.ACTION_STREAM_ADDED;

        public StreamEvent(long userGroupId, long streamId, int action) {
            this.userGroupId = userGroupId;
            this.streamId = streamId;
            this.action = action;
        }

        public static class Event {
            public static final int EVENT_ID_VIDEO = 102;
			/**
			 * Equal to EVENT_ID_VIDEO (102), so added, received and closed stream events all
			 * arrive under one what, and receivers must switch on action.
			 */
			public static final int EVENT_ID_LIST = 102;
        }

        public static class Action {
            /**
             * ADDED comes from a stream list notice, RECV from a stream start and CLOSED from a
             * stream stop.
             */
            public static final int ACTION_STREAM_ADDED = 0x01;
            public static final int ACTION_STREAM_RECV = 0x02;
            public static final int ACTION_STREAM_CLOSED = 0x03;
        }
    }

    public static final class DownlinkPlr {
        public int appId;
        public int uid;
        /**
         * Passed through unscaled from the media callback's float.
         */
        public float packetLossRate;

        public DownlinkPlr(int appId, int uid, float packetLossRate) {
            this.appId = appId;
            this.uid = uid;
            this.packetLossRate = packetLossRate;
        }

        public static class Event {
            public static final int EVENT_ID_PACKET_LOST_RATE = 104;
        }
    }

    public static final class RenderStatus {
        /**
         * The adapter sets 0 when the reported type was 0 and 1 for any other type.
         */
        public int renderStatus = 0;

        public RenderStatus(int renderStatus) {
            this.renderStatus = renderStatus;
        }

        public static class Event {
            public static final int EVENT_ID_RENDER_STATUS = 103;
        }
    }

    public static final class VideoLiveInfo {
        public int appId;
        public int subSid;
        /**
         * The raw int from the live notice; the adapter also forwards it to the channel as map
         * entry 0.
         */
        public int hasVideo;

        public VideoLiveInfo(int appId, int subSid, int hasVideo) {
            this.appId = appId;
            this.subSid = subSid;
            this.hasVideo = hasVideo;
        }

        public static class Event {
            public static final int EVENT_ID = 105;
        }
    }

    public static final class CodeRateList {
        public int appId;
        /**
         * The same list object the adapter received, not a copy, so changes made by the sender
         * show here.
         */
        public List<Integer> codeRates;

        public CodeRateList(int appId, List<Integer> codeRateList) {
            this.appId = appId;
            this.codeRates = codeRateList;
        }

        public static class Event {
            public static final int EVENT_ID = 106;
        }
    }

    public static final class CodeRateChange {
        public int appId;
        public int codeRate;
        /**
         * The raw result code from the code rate change callback, passed through unchanged.
         */
        public int result;

        public CodeRateChange(int appId, int codeRate, int result) {
            this.appId = appId;
            this.codeRate = codeRate;
            this.result = result;
        }

        public static class Event {
            public static final int EVENT_ID = 107;
        }
    }

    /** Microphone state */
    public static final class MicState {
        /**
         * MediaManager sets this from the call result: a failed open reports CLOSED and a failed
         * close reports OPENED.
         */
        public int state = State.STATE_MIC_OPENED;

        public MicState(int micState) {
            this.state = micState;
        }

        public static class State {
            public static final int STATE_MIC_OPENED = 0x01;
            public static final int STATE_MIC_CLOSED = 0x02;
        }

        public static class Event {
            public static final int EVENT_ID = 203;
        }
    }

    public static final class SpeakState {
        public int uid;
        /**
         * START or STOP for the user in uid; both are sent under the single id 202.
         */
        public int speakState = State.STATE_SPEAK_START;

        public SpeakState(int uid, int speakState) {
            this.uid = uid;
            this.speakState = speakState;
        }

        public static class State {
            public static final int STATE_SPEAK_START = 0x01;
            public static final int STATE_SPEAK_STOP = 0x02;
        }

        public static class Event {
            public static final int EVENT_ID = 202;
        }
    }
    
    public static final class VolumeInfo {
        public int uid;
        /**
         * The raw volume from the audio callback, with no scaling or clamping.
         */
        public int volume;

        public VolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }

        public static class Event {
            public static final int EVENT_ID = 204;
        }
    }
}
