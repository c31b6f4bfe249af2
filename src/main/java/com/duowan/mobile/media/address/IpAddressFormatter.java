package com.duowan.mobile.media.address;

/**
 * Dotted text of an IPv4 address held in an int, first byte highest (as MediaInterface packs it).
 */
public final class IpAddressFormatter {
    public static String format(int ip) {
        return ((ip >>> 24) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + (ip & 0xff);
    }
}
