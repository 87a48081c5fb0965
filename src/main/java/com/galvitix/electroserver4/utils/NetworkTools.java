package com.galvitix.electroserver4.utils;

import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Ids for remote endpoints.
 */
public class NetworkTools {

    /**
     * An id unique per address and port: the IPv4 address in the upper bits and the port in the
     * low 16. An IPv6 address is reduced to a 32-bit hash first.
     */
    public static long convertIpPortToUniqueId(byte[] address, int port) {
        long ip = 0;
        if (address.length == 4) {
            for (byte part : address) {
                ip = (ip << 8) | (part & 0xFF);
            }
        } else {
            ip = Arrays.hashCode(address) & 0xFFFFFFFFL;
        }
        return (ip << 16) | (port & 0xFFFF);
    }

    public static long convertAddressToUniqueId(InetSocketAddress address) {
        return convertIpPortToUniqueId(address.getAddress().getAddress(), address.getPort());
    }
}
