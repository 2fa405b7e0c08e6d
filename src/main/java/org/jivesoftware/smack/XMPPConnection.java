/*
 * Opens a socket to the configured host and port, wraps its streams in an AckReader and AckWriter,
 * and starts the packet writer and reader; connect then logs in when the configuration has a
 * username. The writer, reader and ack manager are built on the first connect and only
 * re-initialized with the new streams on later ones. login sends a jabber:iq:auth SET, waits for
 * the reply with the same packet ID, and then sends an AckPacket. shutdown and disconnect undo
 * this, and the status callback is told of each step through the codes 0 to 3 that callback maps.
 * connected and authenticated are volatile, so a read from any thread sees the latest write.
 */
package org.jivesoftware.smack;

import android.content.SharedPreferences;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.AckPacket;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;

/**
 * The connection of the forked Smack: it reads through an AckReader and writes through an
 * AckWriter (framed, AES-CBC encrypted with the key set by setXmppCryptKey, acknowledged by the
 * AckManager), and connect() logs in with the configuration's login info (non-SASL
 * jabber:iq:auth; forcelogin asks the server to push out another session of the user).
 */
public class XMPPConnection extends Connection {

	static {
		// The served smack-config.xml turns on a local SOCKS5 proxy on port 7777; the app has no use for it.
		SmackConfiguration.setLocalSocks5ProxyEnabled(false);
		// Incoming IQs named "ack" in the ack namespace are parsed by an AckPacket, and each
		// jabber:client "ext" element by DefaultPacketExtension.Provider, which
		// Message.addExtension turns back into file fields.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addIQProvider(AckPacket.ELEMENT, AckPacket.NAMESPACE, new AckPacket());
		pm.addExtensionProvider("ext", "jabber:client", new DefaultPacketExtension.Provider());
	}

	/**
	 * Replaced by a new socket on each connect and closed in shutdown.
	 */
	Socket socket;
	String connectionID;
	private String user;
	private volatile boolean connected = false;
	private volatile boolean authenticated = false;
	/**
	 * Only disconnect clears this, not shutdown, so a login after a dropped and re-established
	 * link counts as a reconnection.
	 */
	private boolean wasAuthenticated = false;
	PacketWriter packetWriter;
	PacketReader packetReader;
	Roster roster;
	/**
	 * One per connection: initConnection calls init on the first connect and reconnect on every
	 * later one.
	 */
	final AckManager ackManager = new AckManager(this);
	private SharedPreferences shared;
	private IConnectStatuCallback connectStatuCallback;

	public XMPPConnection(ConnectionConfiguration config) {
		super(config);
	}

	@Override
	public ConnectionConfiguration getConfiguration() {
		return config;
	}

	/** Unlike the stock connection, listeners may be added before connect(), which also logs in. */
	@Override
	public void addConnectionListener(ConnectionListener listener) {
		// A null or already-registered listener is ignored, so one listener is never notified
		// twice.
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void setShared(SharedPreferences shared) {
		this.shared = shared;
	}

	public void setConnectStatuCallback(IConnectStatuCallback callback) {
		this.connectStatuCallback = callback;
	}

	public void setXmppCryptKey(String key) {
		CryptAesCbc.setKey(key);
	}

	public void addSendFaildLisener(AckManager.ReSendLisener lisener) {
		ackManager.resendLisener = lisener;
	}

	/** Drops the pending acks and resends, so that nothing of this session is reported later. */
	public void cleanBlockingQueue() {
		// These queues are static fields of AckManager, so the clear applies to them process-wide,
		// not just to this connection.
		AckManager.sendAckQueue.clear();
		AckManager.recvAckQueue.clear();
		// resendQueue is cleared while holding its own monitor; the two ack queues are cleared
		// without a lock.
		synchronized (AckManager.resendQueue) {
			AckManager.resendQueue.clear();
		}
	}

	public String getConnectionID() {
		// Null whenever not connected, even if an ID from an earlier session is still stored.
		return connected ? connectionID : null;
	}

	public String getUser() {
		return authenticated ? user : null;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isSecureConnection() {
		return false;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public boolean isAnonymous() {
		return false;
	}

	public boolean isUsingCompression() {
		return false;
	}

	public synchronized Roster getRoster() {
		if (roster == null) {
			roster = new Roster(this);
		}
		return roster;
	}

	/** Connects, then logs in when the configuration has login info. */
	public synchronized void connect() throws XMPPException {
		// A call while already connected skips the socket work and goes straight to the login
		// check below.
		if (!connected) {
			String where = config.getHost() + ":" + config.getPort();
			callback(0, "connecting " + where);
			try {
				socket = new Socket();
				// The packet reply timeout, in milliseconds, also bounds the TCP connect.
				socket.connect(new InetSocketAddress(config.getHost(), config.getPort()),
						SmackConfiguration.getPacketReplyTimeout());
				initConnection();
			} catch (Exception e) {
				callback(2, "connect " + where + " failed: " + e);
				// An XMPPException from initConnection is rethrown as it is; anything else, such
				// as an IOException from the socket, is wrapped with the "host:port" text.
				throw e instanceof XMPPException ? (XMPPException) e
						: new XMPPException("Could not connect to " + where, e);
			}
			callback(1, "connected " + where);
		}
		// Runs even when the connection already existed, so calling connect again after a failed
		// login retries the login.
		if (config.getUsername() != null && !authenticated) {
			login(config.getUsername(), config.getPassword(), config.getResource());
		}
	}

	private void initConnection() throws IOException, XMPPException {
		// disconnect never sets packetReader back to null, so only the very first connect of this
		// object takes the construction branch.
		boolean first = packetReader == null;
		reader = new AckReader(socket.getInputStream(), "UTF-8");
		writer = new AckWriter(socket.getOutputStream(),
				config.getUsername() == null ? null : config.getUsername() + "@" + config.getServiceName());
		if (first) {
			packetWriter = new PacketWriter(this);
			packetReader = new PacketReader(this);
			ackManager.init((AckWriter) writer, (AckReader) reader);
		} else {
			// The existing writer and reader objects are reset, and the ack manager is switched to
			// the new streams.
			packetWriter.init();
			packetReader.init();
			ackManager.reconnect((AckWriter) writer, (AckReader) reader, true);
		}
		// If either startup fails, shutdown runs while connected is still false, so no unavailable
		// presence is sent and no disconnect callback fires.
		try {
			packetWriter.startup();
			packetReader.startup();
		} catch (XMPPException e) {
			shutdown(new Presence(Presence.Type.unavailable));
			throw e;
		}
		// Set only after both threads have started; sendPacket refuses to send before this.
		connected = true;
		packetWriter.startKeepAliveProcess();
		// Creation listeners hear about this connection object once, on its first connect, not on
		// reconnects.
		if (first) {
			for (ConnectionCreationListener l : getConnectionCreationListeners()) {
				l.connectionCreated(this);
			}
		}
	}

	public synchronized void login(String username, String password, String resource) throws XMPPException {
		// Throws IllegalStateException, not XMPPException, so connect's catch does not report it.
		if (!connected) {
			throw new IllegalStateException("Not connected to server.");
		}
		// The auth query is built by hand; username, password and resource are XML-escaped before
		// insertion.
		StringBuilder q = new StringBuilder("<query xmlns=\"jabber:iq:auth\"><username>")
				.append(StringUtils.escapeForXML(username)).append("</username><password>")
				.append(StringUtils.escapeForXML(password)).append("</password><resource>")
				.append(StringUtils.escapeForXML(resource)).append("</resource>");
		if (config.isForcelogin()) {
			q.append("<forcelogin/>");
		}
		final String query = q.append("</query>").toString();
		IQ auth = new IQ() {
			public String getChildElementXML() {
				return query;
			}
		};
		auth.setType(IQ.Type.SET);
		// The collector is registered before sending, so a reply that arrives at once is still
		// matched by the packet ID.
		PacketCollector collector = createPacketCollector(new PacketIDFilter(auth.getPacketID()));
		sendPacket(auth);
		IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		// A null result means no reply came within the reply timeout.
		if (result == null) {
			throw new XMPPException("No response from the server.");
		} else if (result.getType() == IQ.Type.ERROR) {
			throw new XMPPException(result.getError());
		}
		// The full address, e.g. username "alice", service "im" and resource "mobile" give
		// "alice@im/mobile".
		user = username + "@" + getServiceName() + "/" + resource;
		authenticated = true;
		if (config.isRosterLoadedAtLogin()) {
			getRoster().reload();
		}
		if (config.isSendPresence()) {
			sendPacket(new Presence(Presence.Type.available));
		}
		// The server's RESULT turns ack mode on (AckPacketListener).
		AckPacket ack = new AckPacket();
		ack.setType(IQ.Type.SET);
		sendPacket(ack);
		// Only logins after the first since the last disconnect notify the reader of a
		// reconnection.
		if (wasAuthenticated) {
			packetReader.notifyReconnection();
		}
		wasAuthenticated = true;
	}

	public void loginAnonymously() throws XMPPException {
		throw new XMPPException("Anonymous login is not offered.");
	}

	public void sendPacket(Packet packet) {
		if (!connected) {
			throw new IllegalStateException("Not connected to server.");
		}
		if (packet == null) {
			throw new NullPointerException("Packet is null.");
		}
		packetWriter.sendPacket(packet);
	}

	protected void shutdown(Presence unavailablePresence) {
		// The unavailable presence goes out only while still connected.
		if (packetWriter != null && connected) {
			packetWriter.sendPacket(unavailablePresence);
		}
		// Captured before clearing, so the disconnect callback fires at most once for repeated
		// shutdowns.
		boolean wasConnected = connected;
		connected = false;
		authenticated = false;
		if (packetReader != null) {
			packetReader.shutdown();
		}
		if (packetWriter != null) {
			packetWriter.shutdown();
		}
		ackManager.shutdown();
		try {
			// Waits 150 ms after the reader, writer and ack manager are shut down and before
			// closing the socket; an interruption ends the wait early.
			Thread.sleep(150);
		} catch (InterruptedException e) {
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
		// Code 3 maps to onDisConnected in callback.
		if (wasConnected) {
			callback(3, "disconnected " + config.getHost() + ":" + config.getPort());
		}
	}

	public synchronized void disconnect(Presence unavailablePresence) {
		// Nothing to tear down until the first connect has built the reader and writer.
		if (packetReader == null || packetWriter == null) {
			return;
		}
		shutdown(unavailablePresence);
		if (roster != null) {
			roster.cleanup();
			roster = null;
		}
		// Cleared so the next login is handled as a first login, without a reconnection notice.
		wasAuthenticated = false;
		packetWriter.cleanup();
		packetReader.cleanup();
	}

	private void callback(int what, String msg) {
		// Read once into a local, so a concurrent setConnectStatuCallback cannot change it between
		// the null check and the call.
		IConnectStatuCallback c = connectStatuCallback;
		if (c == null) {
			return;
		}
		if (what == 0) {
			c.onConnecting(msg);
		} else if (what == 1) {
			c.onConnected(msg);
		} else if (what == 2) {
			c.onConnectException(msg);
		} else {
			c.onDisConnected(msg);
		}
	}
}
