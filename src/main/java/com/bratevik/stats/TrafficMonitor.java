/*
 * Measures device-wide received and transmitted byte totals at intervals and sends each interval's
 * difference to the protocol core as a status packet. Three timer tasks on one Timer report every
 * 30 seconds, 1 minute and 3 minutes. Each task keeps its own snapshot, so its difference covers
 * only its own period. startTimers posts the setup to a dedicated HandlerThread, and the setup
 * does nothing when the constructor found traffic stats unsupported.
 */
package com.bratevik.stats;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.bratevik.api.ClientPackets;
import com.bratevik.core.ProtoCore;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

public final class TrafficMonitor {
    private static final String TAG = "BrateVikStats";
    /**
     * Holds a baseline of totals plus the last computed differences; the totals stay at zero when
     * stats are unsupported.
     */
    final class TrafficSnapshot {
        public long rxTotal = 0;
        public int rxDiff = 0;
        public long txTotal = 0;
        public int txDiff = 0;

        public TrafficSnapshot() {
            if (trafficSupported) {
                rxTotal = TrafficStats.getTotalRxBytes();
                txTotal = TrafficStats.getTotalTxBytes();
            }
        }
    }

    /**
     * Interval codes sent as the first field of each status packet.
     */
    private final byte type30Sec = 0;
    private final byte type1Min = 1;
    private final byte type3Min = 2;

    private final long period30Sec = 30 * 1000;  // 30 sec
    private final long period1Min = 60 * 1000;  // 1 min
    private final long period3Min = 180 * 1000; // 3 min

    private final ProtoCore core;
    private final Timer timer;
    private final TimerTask task30Sec;
    private final TimerTask task1Min;
    private final TimerTask task3Min;
    private AtomicReference<HandlerThread> threadRef;
    private final Handler handler;

    // readonly parameter
    private Boolean trafficSupported = false;
    TrafficSnapshot snap30Sec = null;
    TrafficSnapshot snap1Min = null;
    TrafficSnapshot snap3Min = null;

    public TrafficMonitor(ProtoCore core0) {
        this.core = core0;
        // TrafficStats returns -1 (UNSUPPORTED) when the device cannot report totals.
        if (TrafficStats.getTotalRxBytes() != -1) {
        	trafficSupported = true;
        }

        HandlerThread thread0 = new HandlerThread(TAG);
        threadRef = new AtomicReference<HandlerThread>();
        threadRef.set(thread0);

        timer = new Timer("Traffic Timer");

        thread0.start();
        handler = new Handler(thread0.getLooper());

        task30Sec = new TimerTask() {
            @Override
            public void run() {
            	report30Sec();
            }
        };
        task1Min = new TimerTask() {
            @Override
            public void run() {
            	report1Min();
            }
        };
        task3Min = new TimerTask() {
            @Override
            public void run() {
            	report3Min();
            }
        };
    }

    public void startTimers() {
        Runnable t = new Runnable() {
            @Override
            public void run() {
            	// Snapshots are taken before scheduling because each task reads its snapshot on
            	// its first run. The 30-second task starts at once, so its first report covers
            	// almost no traffic.
            	if(trafficSupported){
                	snap30Sec = new TrafficSnapshot();
                	snap1Min = new TrafficSnapshot();
                	snap3Min = new TrafficSnapshot();
                    // A TimerTask can be scheduled only once, so calling startTimers a second time
                    // makes Timer.schedule throw IllegalStateException on the handler thread.
                    timer.schedule(task30Sec, 0, period30Sec);
                    // Start delays of 20 and 50 seconds stagger the longer reports against the
                    // 30-second one.
                    timer.schedule(task1Min, 20 * 1000, period1Min);
                    timer.schedule(task3Min, 50 * 1000, period3Min);
            	}
            }
        };
        handler.post(t);
    }

    private static void updateTraffic(TrafficSnapshot aSnapshot) {
        long rxTotalRet = TrafficStats.getTotalRxBytes();
        // The difference since the previous report is cast to int, so it is exact only up to about
        // 2 GB. For example, totals of 5,000,000 then 5,300,000 give rxDiff 300,000.
        aSnapshot.rxDiff = (int) (rxTotalRet - aSnapshot.rxTotal);
        aSnapshot.rxTotal = rxTotalRet;

        long txTotalRet = TrafficStats.getTotalTxBytes();
        aSnapshot.txDiff = (int) (txTotalRet - aSnapshot.txTotal);
        aSnapshot.txTotal = txTotalRet;

        Log.d(TAG, "mTotalRxDiff = " + aSnapshot.rxDiff + ", mTotalTxDiff = "
                + aSnapshot.txDiff);
        Log.d(TAG, "mTotalRx = " + aSnapshot.rxTotal + ", mTotalTx = "
                + aSnapshot.txTotal);
    }

    /**
     * When scheduled, this runs on the Timer thread, not the handler thread, and reuses the same
     * snapshot each time.
     */
    public void report30Sec() {
        Log.d(TAG, "on30SecTrafficTimer");
        updateTraffic(snap30Sec);
        core.send(new ClientPackets.StatusPacket(type30Sec, snap30Sec.rxDiff, snap30Sec.txDiff));
    }

    public void report1Min() {
        Log.d(TAG, "on1MinTrafficTimer");
        updateTraffic(snap1Min);
        core.send(new ClientPackets.StatusPacket(type1Min, snap1Min.rxDiff, snap1Min.txDiff));
    }

    public void report3Min() {
        Log.d(TAG, "on3MinTrafficTimer");
        updateTraffic(snap3Min);
        core.send(new ClientPackets.StatusPacket(type3Min, snap3Min.rxDiff, snap3Min.txDiff));
    }
}
