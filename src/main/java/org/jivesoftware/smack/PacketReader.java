/*
 * Reads the connection's incoming XML on a daemon thread and passes each parsed stanza first to
 * the packet collectors on that thread, then to the receive listeners on a single-thread executor,
 * which keeps arrival order. startup() blocks until streamOpened records the server's stream id.
 * The volatile done flag is shared by the read loop, shutdown and the error path; it stops reading
 * and keeps close events from firing twice.
 */
package org.jivesoftware.smack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the connection's stream through its reader (an AckReader) on its own thread, hands each
 * stanza to the collectors and, on one listener thread, to the listeners. A stream error ends the
 * stream with an XMPPException that carries the error's condition and text.
 */
class PacketReader {
	private final XMPPConnection connection;
	private Thread readerThread;
	private ExecutorService listenerExecutor;
	private XmlPullParser parser;
	volatile boolean done;
	/**
	 * Written by streamOpened on the reader thread and read by startup, both under this object's
	 * lock.
	 */
	private String connectionID;

	PacketReader(XMPPConnection connection) {
		this.connection = connection;
		init();
	}

	void init() {
		done = false;
		connectionID = null;
		readerThread = new Thread() {
			public void run() {
				parsePackets(this);
			}
		};
		readerThread.setName("Smack Packet Reader (" + connection.connectionCounterValue + ")");
		readerThread.setDaemon(true);
		listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "Smack Listener Processor (" + connection.connectionCounterValue + ")");
				t.setDaemon(true);
				return t;
			}
		});
	}

	/** Starts reading and waits for the server's stream header. */
	synchronized void startup() throws XMPPException {
		readerThread.start();
		try {
			// Waits three reply timeouts; a 5000 ms timeout would give 15000 ms.
			long end = System.currentTimeMillis() + SmackConfiguration.getPacketReplyTimeout() * 3;
			// The loop covers early wake-ups and stops once done is set, since then no header will
			// come.
			while (connectionID == null && !done && System.currentTimeMillis() < end) {
				wait(end - System.currentTimeMillis());
			}
		} catch (InterruptedException e) {
		}
		if (connectionID == null) {
			throw new XMPPException("Connection failed. No response from server.");
		}
		connection.connectionID = connectionID;
	}

	void shutdown() {
		// Skipped when done is already set, so a connection that ended on an error is not also
		// reported as closed normally.
		if (!done) {
			for (ConnectionListener l : connection.getConnectionListeners()) {
				try {
					l.connectionClosed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		done = true;
		// Queued listener tasks still run, but a later submit is rejected.
		listenerExecutor.shutdown();
	}

	void cleanup() {
		connection.recvListeners.clear();
		connection.collectors.clear();
	}

	/** Closes the connection after a read or write error and tells the listeners why. */
	void notifyConnectionError(Exception e) {
		if (done) {
			return;
		}
		// Set before the connection is shut down, so this reader's shutdown, if reached, skips
		// connectionClosed, and a second error returns above.
		done = true;
		connection.shutdown(new Presence(Presence.Type.unavailable));
		e.printStackTrace();
		for (ConnectionListener l : connection.getConnectionListeners()) {
			try {
				// ReconnectionManager reacts here and reconnects unless the error is a stream
				// conflict.
				l.connectionClosedOnError(e);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	void notifyReconnection() {
		for (ConnectionListener l : connection.getConnectionListeners()) {
			try {
				l.reconnectionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parsePackets(Thread thread) {
		try {
			parser = new MXParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(connection.reader);
			int event = parser.getEventType();
			// A thread left over from before init() no longer equals readerThread and exits here.
			while (!done && thread == readerThread) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("message")) {
						processPacket(PacketParserUtils.parseMessage(parser));
					} else if (name.equals("iq")) {
						processPacket(PacketParserUtils.parseIQ(parser, connection));
					} else if (name.equals("presence")) {
						processPacket(PacketParserUtils.parsePresence(parser));
					} else if (name.equals("stream")) {
						// Only a stream header whose default namespace is jabber:client opens the
						// stream.
						if ("jabber:client".equals(parser.getNamespace(null))) {
							streamOpened(parser.getAttributeValue("", "id"), parser.getAttributeValue("", "from"));
						}
					} else if (name.equals("error")) {
						throw new XMPPException(parseStreamError(parser));
					}
				} else if (event == XmlPullParser.END_TAG && parser.getName().equals("stream")) {
					connection.disconnect();
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Exceptions thrown after done is set, or on a thread replaced by init(), are not
			// reported as errors.
			if (!done && thread == readerThread) {
				notifyConnectionError(e);
			}
		}
	}

	private synchronized void streamOpened(String id, String from) {
		if (from != null) {
			connection.config.setServiceName(from);
		}
		connectionID = id;
		notifyAll();
	}

	/** The first child of &lt;stream:error&gt; is the condition; &lt;text&gt; is the server's text. */
	private static StreamError parseStreamError(XmlPullParser parser) throws Exception {
		String code = null, text = null;
		int depth = parser.getDepth();
		// Stops at the end tag at the error element's own depth; for example,
		// <conflict/><text>Replaced</text> gives code conflict and text Replaced, in either order.
		while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("text")) {
					text = parser.nextText();
				} else if (code == null) {
					code = parser.getName();
				}
			}
		}
		return new StreamError(code, text);
	}

	private void processPacket(final Packet packet) {
		if (packet == null) {
			return;
		}
		// Collectors run synchronously on the reader thread, before any listener.
		for (PacketCollector c : connection.getPacketCollectors()) {
			c.processPacket(packet);
		}
		listenerExecutor.submit(new Runnable() {
			public void run() {
				for (Connection.ListenerWrapper w : connection.recvListeners.values()) {
					w.notifyListener(packet);
				}
			}
		});
	}
}
