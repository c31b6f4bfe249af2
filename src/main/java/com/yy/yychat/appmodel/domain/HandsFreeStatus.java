/*
 * Tracks hands-free as per-reason flags indexed by NORMAL and PHONE_OFF, all starting true.
 * Hands-free counts as on only while every flag is true, so one reason setting its flag false
 * turns it off until that reason sets it back.
 */
package com.yy.yychat.appmodel.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 免提状态，支持多种原因的免提关闭
 */
public class HandsFreeStatus {
    //免提状态类型的数目
    public static final int MAX_TYPE = 2;
    public static final int NORMAL = 0;
    public static final int PHONE_OFF = 1;

    private List<Boolean> handsFreeStatus;

    public HandsFreeStatus() {
        handsFreeStatus = new ArrayList<>();
        for(int index = 0 ; index < MAX_TYPE ;++index) {
            handsFreeStatus.add(index, true);
        }
    }

    /**
     * True only if no flag is false; the scan order does not matter.
     */
    public boolean isValid() {
        for (int i = MAX_TYPE -1 ; i >= 0; i--) {
            if(!handsFreeStatus.get(i)) {
               return false;
            }
        }
        return true;
    }

    /**
     * Indexes outside 0 to MAX_TYPE - 1 are ignored rather than throwing.
     */
    public void setType(int index, boolean on) {
        if(!checkValid(index)) {
            return ;
        }
        handsFreeStatus.set(index, on);
    }

    public void reset() {
        handsFreeStatus.set(NORMAL, false);
        for(int index = 1; index < MAX_TYPE; ++ index) {
            handsFreeStatus.set(PHONE_OFF, true);
        }
    }

    private boolean checkValid(int index) {
        return index >= 0 && index < MAX_TYPE;
    }

}
