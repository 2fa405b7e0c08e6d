package org.jivesoftware.smack.util;

/**
 * Frame header numbers of the acknowledged transport, in network (big-endian) byte order.
 */
public class NetUtil {

	/** The int held by the first 4 bytes of b. */
	public static int bytesToInt(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public static byte[] intToBytes(int n) {
		return new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n };
	}
}
