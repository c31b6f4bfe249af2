/*
 * Exercises the voice channel's media calls through the SDK singleton's ChannelApi and checks each
 * job by the events it posts or the files it writes. setUp registers a Handler on its own thread
 * that copies every message into the events queue. next() drains that queue until a message with
 * the wanted id appears, so tests must wait for events in the order they arrive. The recording
 * test also reads each note's header bytes and polls MediaEngine's last playback record. tearDown
 * leaves both channels and waits for the resulting mic state before unhooking the handler.
 */
package com.media.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bratevik.api.ChannelApi;
import com.bratevik.api.SdkFacade;
import com.bratevik.login.LoginInfo;
import com.duowan.mobile.MediaTestSupport;
import com.duowan.mobile.media.FileRecorder;
import com.duowan.mobile.media.address.FileMd5;
import com.media.engine.MediaEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The voice room's media jobs, through SdkFacade.getChannelApi() as the app calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaVoiceTest {
    private ChannelApi media;
    private Handler handler;
    /**
     * Filled on the handler thread and drained by next(); messages that next() passes over are
     * dropped, not put back.
     */
    private final BlockingQueue<Message> events = new LinkedBlockingQueue<Message>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade sdk = SdkFacade.getInstance();
        // Initialises the SDK with byte arrays, the last being the app's cache directory path.
        sdk.init(app, "1.0".getBytes(), "1.0-test".getBytes(), app.getCacheDir().getPath().getBytes());
        media = sdk.getChannelApi();
        HandlerThread thread = new HandlerThread("media-events");
        thread.start();
        // The handler runs on its own looper thread, so events arrive while the test thread blocks
        // in next(), without anyone idling the main looper.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message, because the Looper recycles the original once handleMessage
                // returns.
                events.add(Message.obtain(msg));
            }
        };
        media.addMsgHandler(handler);
    }

    /** The SDK is one per process: leave the channel so the next test joins afresh. */
    @After
    public void tearDown() throws Exception {
        SdkFacade.getInstance().getSubChannelApi().leave();
        media.leave();
        // Blocks until a mic state event arrives after leaving; if none comes within 5 s, tearDown
        // fails.
        nextMicState();
        media.removeMsgHandler(handler);
    }

    private Message next(int what) throws InterruptedException {
        // Waits up to 5 s in total, polling in 100 ms slices so the deadline is rechecked; a
        // wanted event at 4.95 s is still caught, one at 5.1 s gives the AssertionError.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Message m = events.poll(100, TimeUnit.MILLISECONDS);
            // Events with any other id are consumed and lost, so if a SpeakState came before the
            // awaited MicState, a later next() for SpeakState would have to wait for another one.
            if (m != null && m.what == what) {
                return m;
            }
        }
        throw new AssertionError("no media event " + what + " within 5 s");
    }

    private int nextMicState() throws InterruptedException {
        return ((MediaEvents.MicState) next(MediaEvents.MicState.Event.EVENT_ID).obj).state;
    }

    @Test
    public void micOpensAndClosesInAJoinedChannel() throws Exception {
        MediaTestSupport.loginAndJoin(1000, 2000);
        int uid = LoginInfo.getInstance().getUid();
        // Waits until the audio link reports in before opening the mic.
        next(MediaEvents.LinkState.Event.EVENT_ID_AUDIO);

        media.openMic();
        assertEquals(MediaEvents.MicState.State.STATE_MIC_OPENED, nextMicState());
        MediaEvents.SpeakState speak = (MediaEvents.SpeakState) next(MediaEvents.SpeakState.Event.EVENT_ID).obj;
        assertEquals(uid, speak.uid);
        assertEquals(MediaEvents.SpeakState.State.STATE_SPEAK_START, speak.speakState);
        // A query makes the channel post the current state again as a fresh MicState event.
        media.queryMicState();
        assertEquals(MediaEvents.MicState.State.STATE_MIC_OPENED, nextMicState());

        media.closeMic();
        assertEquals(MediaEvents.MicState.State.STATE_MIC_CLOSED, nextMicState());
        speak = (MediaEvents.SpeakState) next(MediaEvents.SpeakState.Event.EVENT_ID).obj;
        assertEquals(MediaEvents.SpeakState.State.STATE_SPEAK_STOP, speak.speakState);
        media.queryMicState();
        assertEquals(MediaEvents.MicState.State.STATE_MIC_CLOSED, nextMicState());
    }

    @Test
    public void micStaysClosedOutsideAChannel() throws Exception {
        media.openMic();
        // Without loginAndJoin the open is refused and reported as closed.
        assertEquals(MediaEvents.MicState.State.STATE_MIC_CLOSED, nextMicState());
    }

    /** Each recording gets its duration written (FileRecorder used to take only the first) and is kept by its md5. */
    @Test
    public void recordsVoiceNotesAndPlaysThemBack() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Two rounds, so the second recording's duration and kept name are checked as well as the
        // first's.
        for (int i = 0; i < 2; i++) {
            File note = new File(dir, "note" + i + ".rec");
            media.startRecorderAudio(note.getPath());
            // Records for 1.5 s; the check below accepts 1400 to 4999 ms to absorb timer slack.
            Thread.sleep(1500);
            // The directory path ends in a separator; the kept file is looked up in that same
            // directory.
            media.stopRecorderAudio(dir.getPath() + File.separator);
            int duration = waitForDuration(note);
            assertTrue("recorded " + duration + " ms", duration >= 1400 && duration < 5000);
            // the stop event reaches the app on the main thread, and the note is then kept under
            // the name the recorder gives it (its content's md5) in the directory stop was given
            File kept = new File(dir, FileMd5.md5Of(note.getPath()) + FileRecorder.VOICE_EXT);
            long until = System.currentTimeMillis() + 5000;
            while (!kept.exists() && System.currentTimeMillis() < until) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("kept as " + kept, kept.exists());
            note = kept;

            media.startPlayAudio(note.getPath());
            // The playback deadline is the note's length plus 3 s, for example 4.5 s for a 1500 ms
            // note.
            long end = System.currentTimeMillis() + duration + 3000;
            // Slot 0 is the played path and slot 3 the finished flag; the loop waits until the
            // record is for this note and has finished.
            Object[] played = MediaEngine.lastPlayback();
            while (System.currentTimeMillis() < end && (played == null || !note.getPath().equals(played[0]) || !(Boolean) played[3])) {
                Thread.sleep(50);
                played = MediaEngine.lastPlayback();
            }
            assertNotNull(played);
            assertEquals(note.getPath(), played[0]);
            // Slots 1 and 2 must both equal the recorded duration as an Integer, since
            // assertEquals compares them here as objects.
            assertEquals(duration, played[1]);
            assertEquals(duration, played[2]);
            assertTrue("played to the end", (Boolean) played[3]);
            media.stopPlayAudio();
        }
    }

    /**
     * Reads a 32-bit little-endian value at byte offset 16 of the note; returns 0 if no positive
     * value appears within 5 s.
     */
    private static int waitForDuration(File note) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // A length of at least 20 means all four bytes at offsets 16 to 19 exist, so none of
            // the reads returns -1.
            if (note.length() >= 20) {
                RandomAccessFile in = new RandomAccessFile(note, "r");
                in.seek(16);
                // Low byte first: bytes DC 05 00 00 give 0x05DC, which is 1500.
                int d = in.read() | in.read() << 8 | in.read() << 16 | in.read() << 24;
                in.close();
                // Zero means the duration hasn't been written yet, so polling goes on.
                if (d > 0) {
                    return d;
                }
            }
            Thread.sleep(50);
        }
        return 0;
    }

    /** changeCodeRate(codeRate, appId) reaches the engine as (appId, codeRate). */
    @Test
    public void codeRateChangeKeepsItsArguments() throws Exception {
        MediaTestSupport.loginAndJoin(1000, 2000);
        media.changeCodeRate(2, 31);
        MediaEvents.CodeRateChange change = (MediaEvents.CodeRateChange) next(MediaEvents.CodeRateChange.Event.EVENT_ID).obj;
        assertEquals(31, change.appId);
        assertEquals(2, change.codeRate);
        assertEquals(0, change.result);
    }
}
