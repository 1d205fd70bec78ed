/*
 * Finds a local IPv4 address by walking every network interface and each of its addresses,
 * returning the first one that is not loopback.
 */
package com.android.webSDK.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtils {

	/**
	 * This device's first non-loopback IPv4 address, or null when it has none.
	 */
	public static String getLocalIp() {
		try {
			// Collections.list turns the enumerations into lists, and the first match wins, so the
			// result follows the platform's listing order.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
