package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.StreamError;

/**
 * Brings back a connection that closed on an error, when its configuration allows reconnection
 * and it was not pushed out by another login (a conflict). It waits 10 s between the first
 * attempts, then longer; while the app reports no network it does not try, and a network that
 * comes back or a new IP (setNetAvailable) makes it try at once.
 */
public class ReconnectionManager implements ConnectionListener {
	private static final Object NET = new Object();
	private static volatile boolean netAvailable = true;

	static {
		Connection.addConnectionCreationListener(new ConnectionCreationListener() {
			public void connectionCreated(Connection connection) {
				connection.addConnectionListener(new ReconnectionManager(connection));
			}
		});
	}

	private final Connection connection;
	private Thread reconnectionThread;
	volatile boolean done = false;

	private ReconnectionManager(Connection connection) {
		this.connection = connection;
	}

	public static void setNetAvailable(boolean available, boolean ipChanged) {
		boolean retryNow = available && (!netAvailable || ipChanged);
		netAvailable = available;
		if (retryNow) {
			synchronized (NET) {
				NET.notifyAll();
			}
		}
	}

	private boolean isReconnectionAllowed() {
		return !done && !connection.isConnected() && connection.isReconnectionAllowed();
	}

	protected synchronized void reconnect() {
		if (reconnectionThread != null && reconnectionThread.isAlive()) {
			return;
		}
		reconnectionThread = new Thread("Smack Reconnection Manager") {
			public void run() {
				int attempts = 0;
				while (isReconnectionAllowed()) {
					int seconds = attempts < 6 ? 10 : attempts < 12 ? 60 : 300;
					for (ConnectionListener l : connection.getConnectionListeners()) {
						l.reconnectingIn(seconds);
					}
					try {
						synchronized (NET) {
							NET.wait(seconds * 1000L);
						}
					} catch (InterruptedException e) {
						return;
					}
					if (!netAvailable || !isReconnectionAllowed()) {
						continue;
					}
					attempts++;
					try {
						connection.connect();
					} catch (Exception e) {
						for (ConnectionListener l : connection.getConnectionListeners()) {
							l.reconnectionFailed(e);
						}
					}
				}
			}
		};
		reconnectionThread.setDaemon(true);
		reconnectionThread.start();
	}

	public void connectionClosed() {
		done = true;
	}

	public void connectionClosedOnError(Exception e) {
		done = false;
		if (e instanceof XMPPException) {
			StreamError error = ((XMPPException) e).getStreamError();
			if (error != null && "conflict".equals(error.getCode())) {
				return;
			}
		}
		if (isReconnectionAllowed()) {
			reconnect();
		}
	}

	public void reconnectingIn(int seconds) {
	}

	public void reconnectionFailed(Exception e) {
	}

	public void reconnectionSuccessful() {
	}
}
