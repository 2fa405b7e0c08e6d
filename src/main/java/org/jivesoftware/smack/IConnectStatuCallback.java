package org.jivesoftware.smack;

/**
 * Told by XMPPConnection how its connect goes, each call with a line that says what happened.
 */
public interface IConnectStatuCallback {
	void onConnecting(String msg);

	void onConnected(String msg);

	void onConnectException(String msg);

	void onDisConnected(String msg);
}
