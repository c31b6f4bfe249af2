// Stand-in for the outside UDB auth library: keeps the login ticket the server pushes, hands it
// out as the token for a service, and keeps the offset between the server's clock and this one.
package com.duowan.mobile.uauth;

import java.util.HashMap;
import java.util.Map;

public final class UAuth {
    private static String ticket;
    private static String account;
    private static byte[] expireTime;
    private static final Map<String, byte[]> tokens = new HashMap<String, byte[]>();
    private static long serverTimeOffsetSec;

    public static synchronized void setTicket(String ticket, String account, byte[] expireTime) {
        UAuth.ticket = ticket;
        UAuth.account = account;
        UAuth.expireTime = expireTime;
        tokens.clear();
    }

    /**
     * The token for a service (e.g. "linkd"): the current ticket's bytes; empty before any ticket.
     */
    public static synchronized byte[] getTokenB(String service) {
        byte[] token = tokens.get(service);
        if (token == null) {
            token = ticket == null ? new byte[0] : ticket.getBytes();
            tokens.put(service, token);
        }
        return token;
    }

    public static synchronized void synServerTime(int serverTimeSec) {
        serverTimeOffsetSec = serverTimeSec - System.currentTimeMillis() / 1000;
    }

    public static synchronized long getServerTime() {
        return System.currentTimeMillis() / 1000 + serverTimeOffsetSec;
    }

    public static synchronized String getAccount() {
        return account;
    }
}
