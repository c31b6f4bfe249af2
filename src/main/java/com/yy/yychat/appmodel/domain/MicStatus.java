/*
 * Tracks the microphone as four per-reason flags, NORMAL, SEAT, PHONE_OFF and FORBID_OFF, all
 * starting true. The mic counts as usable only while every flag is true. Each reason clears its
 * own flag without touching the others, and reset sets them all back to true.
 */
package com.yy.yychat.appmodel.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦克风状态，支持多种原因的麦克风关闭
 */
public class MicStatus {
    //麦克风状态类型的数目
    public static final int MAX_TYPE = 4;
    public static final int NORMAL = 0;
    public static final int SEAT = 1;
    public static final int PHONE_OFF = 2;
    public static final int FORBID_OFF = 3;

    private List<Boolean> micStatus;

    public MicStatus() {
        micStatus = new ArrayList<>();
        for(int index = 0 ; index < MAX_TYPE ;++index) {
            micStatus.add(index, true);
        }
    }

    public boolean isValid() {
        for (int i = MAX_TYPE -1 ; i >= 0; i--) {
            if(!micStatus.get(i)) {
               return false;
            }
        }
        return true;
    }

    /**
     * Indexes outside 0 to 3 are silently ignored.
     */
    public void setType(int index, boolean on) {
        if(!checkValid(index)) {
            return ;
        }
        micStatus.set(index, on);
    }

    public void reset() {
        for(int index = 0; index < MAX_TYPE; ++ index) {
            micStatus.set(index, true);
        }
    }

    private boolean checkValid(int index) {
        return index >= 0 && index < MAX_TYPE;
    }

}
