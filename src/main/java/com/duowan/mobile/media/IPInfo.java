package com.duowan.mobile.media;

import java.io.Serializable;

/**
 * One media server address (IPv4 as an int, and a port). Passed between processes in a Bundle,
 * and compared by value when removed from a server list.
 */
public final class IPInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int ip;
    public int port;

    public IPInfo(int ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof IPInfo)) {
            return false;
        }
        IPInfo other = (IPInfo) o;
        return ip == other.ip && port == other.port;
    }

    @Override
    public int hashCode() {
        return ip * 31 + port;
    }
}
