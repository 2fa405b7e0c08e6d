/*
 * Stands in for the app's XMPP server, which can't be had. It speaks the forked Smack's transport
 * (org.jivesoftware.smack.AckWriter/AckReader): the stream header, features and errors go plain;
 * every stanza is a frame [len:4][seq:4][body] with body = CryptAesCbc under the user's UserJidPWD
 * (the client's stream header names the user); a header with len = 4 acks a seq. Each received
 * frame is acked; a sent frame that stays unacked is resent every resendMs, 3 times. It logs users
 * in by non-SASL jabber:iq:auth (password UserJidPWD; a second login of a user pushes the first
 * out with a conflict when it asks for forcelogin, else is refused), answers and sends
 * urn:xmpp:ping, routes chat messages between online users and keeps what the public account
 * publicaccountxinlebao@{domain} receives, publishes the public account's messages, kicks
 * (&lt;ext&gt;&lt;kickout&gt;pc&lt;/kickout&gt;), forces users offline (a conflict stream error) and
 * sends notices of public accounts added, modified or deleted.
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.CryptAesCbc;
import org.jivesoftware.smack.util.NetUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmppServer {
	public static final String PUBLIC_ACCOUNT = "publicaccountxinlebao";
	static final String STREAMS = "urn:ietf:params:xml:ns:xmpp-streams";
	/** The public-account extension's namespace, as MOAConnection.IMAS_PUBLICUSER reads it. */
	static final String PUBLIC_NS = "http://jabber.org/protocol/zteict_public";
	/** The namespace of public-account notices, MOAConnection.IMAS_NAMESPACE. */
	static final String IMAS_NS = "http://jabber.org/protocol/zteict_moa";

	private final String host;
	private final int wantedPort;
	private final String domain;
	private final Function<String, String> passwordOfUser;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, BlockingQueue<String>> answers = new ConcurrentHashMap<String, BlockingQueue<String>>();
	private final BlockingQueue<String> routed = new LinkedBlockingQueue<String>();
	private final AtomicInteger ids = new AtomicInteger();
	private ServerSocket server;
	private volatile boolean acking = true;
	/** As the app's AckManager: a frame is resent when unacked this long. */
	public volatile long resendMs = 20000;

	public XmppServer(String host, int port, String domain, Function<String, String> passwordOfUser) {
		this.host = host;
		this.wantedPort = port;
		this.domain = domain;
		this.passwordOfUser = passwordOfUser;
	}

	public void start() throws IOException {
		server = new ServerSocket(wantedPort, 50, InetAddress.getByName(host));
		daemon("xmpp accept", () -> {
			while (!server.isClosed()) {
				try {
					Session s = new Session(server.accept());
					daemon("xmpp session", s::run);
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		daemon("xmpp resend", () -> {
			while (!server.isClosed()) {
				sleep(500);
				for (Session s : sessions.values()) {
					s.resendDue();
				}
			}
		});
	}

	public void stop() {
		try {
			server.close();
		} catch (Exception e) {
		}
		for (Session s : sessions.values()) {
			s.close();
		}
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** When false, received frames are not acked, as when acks get lost. */
	public void setAcking(boolean acking) {
		this.acking = acking;
	}

	/** The next message routed by the server (whole stanza), or null after timeoutMs. */
	public String nextMessage(long timeoutMs) throws InterruptedException {
		return routed.poll(timeoutMs, TimeUnit.MILLISECONDS);
	}

	public boolean publish(String user, String subject, String body) {
		return publish(user, subject, body, null);
	}

	/**
	 * Sends the public account's message to USER (node or JID) if online. With extType (0 voice, 1
	 * image, 2 location, 7 rich text) it carries &lt;ext type&gt; whose original_url is the body; for a
	 * location the body is "longitude,latitude,description,mapImageUrl".
	 */
	public boolean publish(String user, String subject, String body, String extType) {
		return publish(user, subject, body, extType, null);
	}

	/** As publish above; TIME is a voice's length in seconds ("0" when null). */
	public boolean publish(String user, String subject, String body, String extType, String time) {
		StringBuilder x = new StringBuilder("<message type=\"chat\" id=\"pub").append(ids.incrementAndGet())
				.append("\" from=\"").append(PUBLIC_ACCOUNT).append('@').append(domain).append("\">")
				.append(el("subject", subject)).append(el("body", body))
				.append("<x xmlns=\"" + PUBLIC_NS + "\">")
				.append(el("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))).append("</x>");
		if (extType != null) {
			String[] loc = "2".equals(extType) ? body.split(",", 4) : null;
			x.append("<ext type=\"").append(extType).append("\"><body/>")
					.append(el("original_url", loc == null ? body : loc[3])).append(el("time", time == null ? "0" : time));
			if (loc != null) {
				x.append(el("longitude", loc[0])).append(el("latitude", loc[1])).append(el("description", loc[2]));
			}
			x.append("</ext>");
		}
		return deliver(node(user), x.append("</message>").toString());
	}

	/**
	 * Tells USER that a public account was added, modified or deleted (ACTION), with its code REF,
	 * in an &lt;x&gt; of MOAConnection.IMAS_NAMESPACE, as MOAConnection.processNotify reads it.
	 */
	public boolean notice(String user, String action, String ref) {
		return deliver(node(user), "<message id=\"notice" + ids.incrementAndGet() + "\" from=\"" + domain + "\"><x xmlns=\""
				+ IMAS_NS + "\" type=\"notify\" packagename=\"public_account\">" + el("action", action) + el("ref", ref)
				+ "</x></message>");
	}

	/** Pushes USER out as a PC login does: a message with &lt;ext&gt;&lt;kickout&gt;pc&lt;/kickout&gt;. */
	public boolean kick(String user) {
		return deliver(node(user), "<message id=\"kick" + ids.incrementAndGet() + "\" from=\"" + domain
				+ "\"><ext><kickout>pc</kickout><allow_pc_mbl_login>0</allow_pc_mbl_login></ext></message>");
	}

	/** Ends USER's stream with a conflict stream error, with TEXT (such as "forceoffline") if not null. */
	public boolean conflict(String user, String text) {
		Session s = sessions.get(node(user));
		if (s == null) {
			return false;
		}
		s.endWithError("<conflict xmlns=\"" + STREAMS + "\"/>"
				+ (text == null ? "" : "<text xmlns=\"" + STREAMS + "\">" + esc(text) + "</text>"));
		return true;
	}

	/** Pings USER; true when the app answers within timeoutMs. */
	public boolean ping(String user, long timeoutMs) throws InterruptedException {
		String id = "ping" + ids.incrementAndGet();
		BlockingQueue<String> answer = new LinkedBlockingQueue<String>();
		answers.put(id, answer);
		try {
			return deliver(node(user), "<iq type=\"get\" id=\"" + id + "\" from=\"" + domain
					+ "\"><ping xmlns=\"urn:xmpp:ping\"/></iq>")
					&& "result".equals(answer.poll(timeoutMs, TimeUnit.MILLISECONDS));
		} finally {
			answers.remove(id);
		}
	}

	private boolean deliver(String node, String stanza) {
		Session s = sessions.get(node);
		if (s == null) {
			return false;
		}
		s.send(stanza.replaceFirst(">", " to=\"" + node + "@" + domain + "/" + s.resource + "\">"));
		return true;
	}

	private static String node(String jid) {
		return jid.contains("@") ? jid.substring(0, jid.indexOf('@')) : jid;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String el(String name, String value) {
		return value == null ? "" : "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	/** One client connection. */
	class Session {
		final Socket socket;
		final OutputStream out;
		String user;
		String key;
		String resource;
		boolean authed;
		int seq;
		long lastWrite;
		final Map<Integer, Object[]> unacked = new ConcurrentHashMap<Integer, Object[]>();
		final Set<Integer> seen = new HashSet<Integer>();

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				Matcher m = Pattern.compile(" from=\"([^\"@]+)@").matcher(readTag(in, '<'));
				key = m.find() ? passwordOfUser.apply(m.group(1)) : null;
				user = key == null ? null : m.group(1);
				writePlain("<?xml version='1.0'?><stream:stream xmlns=\"jabber:client\" xmlns:stream="
						+ "\"http://etherx.jabber.org/streams\" id=\"s" + ids.incrementAndGet() + "\" from=\"" + domain
						+ "\" version=\"1.0\">" + (user == null ? "<stream:error><not-authorized xmlns=\"" + STREAMS
								+ "\"/></stream:error></stream:stream>" : "<stream:features><auth xmlns="
										+ "\"http://jabber.org/features/iq-auth\"/></stream:features>"));
				while (user != null) {
					int b = in.read();
					if (b < 0 || b == '<' && readTag(in, b).startsWith("</stream:stream")) {
						break;
					} else if (b == '<') {
						continue;
					}
					byte[] h = new byte[8];
					h[0] = (byte) b;
					in.readFully(h, 1, 7);
					int len = NetUtil.bytesToInt(h), frameSeq = NetUtil.bytesToInt(new byte[] { h[4], h[5], h[6], h[7] });
					if (len == 4) {
						unacked.remove(frameSeq);
						continue;
					}
					byte[] body = new byte[len - 4];
					in.readFully(body);
					if (acking) {
						write(NetUtil.intToBytes(4), NetUtil.intToBytes(frameSeq), new byte[0]);
					}
					String xml = new String(CryptAesCbc.cbcDecrypt(body, key), StandardCharsets.UTF_8).trim();
					if (seen.add(frameSeq) && !xml.isEmpty()) {
						handle(xml);
					}
				}
			} catch (Exception e) {
				// the client went away
			}
			close();
		}

		private String readTag(DataInputStream in, int first) throws IOException {
			ByteArrayOutputStream t = new ByteArrayOutputStream();
			for (int b = first; b != '>'; b = in.read()) {
				if (b < 0) {
					throw new IOException("stream closed");
				}
				t.write(b);
			}
			return t.toString("UTF-8");
		}

		private void handle(String xml) throws Exception {
			Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
			String id = e.getAttribute("id"), type = e.getAttribute("type");
			NodeList children = e.getElementsByTagName("*");
			Element child = children.getLength() > 0 ? (Element) children.item(0) : null;
			String ns = child == null ? "" : child.getAttribute("xmlns");
			if (!e.getTagName().equals("iq")) {
				if (authed && e.getTagName().equals("message")) {
					String to = node(e.getAttribute("to"));
					routed.add(xml);
					deliverFrom(to, xml);
				}
			} else if (answers.containsKey(id)) {
				answers.get(id).add(type);
			} else if ("jabber:iq:auth".equals(ns) && "set".equals(type)) {
				auth(id, e);
			} else if (!authed) {
				send(iqError(id, "401", "auth", "not-authorized"));
			} else if (("urn:xmpp:ping".equals(ns) || "urn:xmpp:moa:ack".equals(ns)) && !"result".equals(type)) {
				send("<iq type=\"result\" id=\"" + id + "\">" + ("urn:xmpp:ping".equals(ns) ? "" : "<ack xmlns=\"" + ns
						+ "\"/>") + "</iq>");
			} else if ("get".equals(type) || "set".equals(type)) {
				send(iqError(id, "503", "cancel", "service-unavailable"));
			}
		}

		private void auth(String id, Element e) {
			String name = text(e, "username"), res = text(e, "resource");
			Session other = sessions.get(name);
			if (!name.equals(user) || !key.equals(text(e, "password"))) {
				send(iqError(id, "401", "auth", "not-authorized"));
			} else if (other != null && other != this && e.getElementsByTagName("forcelogin").getLength() == 0) {
				send(iqError(id, "409", "cancel", "conflict"));
			} else {
				if (other != null && other != this) {
					other.endWithError("<conflict xmlns=\"" + STREAMS + "\"/>");
				}
				resource = res.isEmpty() ? "moa" : res;
				authed = true;
				sessions.put(user, this);
				send("<iq type=\"result\" id=\"" + id + "\"/>");
			}
		}

		private void deliverFrom(String to, String xml) {
			Session s = sessions.get(to);
			if (s != null) {
				s.send(xml.replaceFirst("<message", "<message from=\"" + user + "@" + domain + "/" + resource + "\""));
			}
		}

		private String text(Element e, String name) {
			NodeList l = e.getElementsByTagName(name);
			return l.getLength() == 0 ? "" : l.item(0).getTextContent();
		}

		private String iqError(String id, String code, String type, String condition) {
			return "<iq type=\"error\" id=\"" + id + "\"><error code=\"" + code + "\" type=\"" + type + "\"><"
					+ condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>";
		}

		synchronized void send(String xml) {
			int n = ++seq;
			unacked.put(n, new Object[] { xml, System.currentTimeMillis(), 3 });
			frame(n, xml);
		}

		void frame(int n, String xml) {
			byte[] body = CryptAesCbc.cbcEncrypt(xml.getBytes(StandardCharsets.UTF_8), key);
			write(NetUtil.intToBytes(body.length + 4), NetUtil.intToBytes(n), body);
		}

		void resendDue() {
			for (Map.Entry<Integer, Object[]> p : unacked.entrySet()) {
				Object[] v = p.getValue();
				if (System.currentTimeMillis() - (Long) v[1] < resendMs) {
					continue;
				} else if ((Integer) v[2] > 0) {
					v[1] = System.currentTimeMillis();
					v[2] = (Integer) v[2] - 1;
					frame(p.getKey(), (String) v[0]);
				} else {
					unacked.remove(p.getKey());
					System.out.println("XmppServer: send to " + user + " failed: " + v[0]);
				}
			}
		}

		/** Waits until the client acked what it got, so that the plain error comes in a read of its own. */
		void endWithError(String condition) {
			for (int i = 0; i < 40 && !unacked.isEmpty(); i++) {
				sleep(50);
			}
			sleep(Math.max(0, 200 - (System.currentTimeMillis() - lastWrite)));
			writePlain("<stream:error>" + condition + "</stream:error></stream:stream>");
			close();
		}

		private void writePlain(String text) {
			write(text.getBytes(StandardCharsets.UTF_8), new byte[0], new byte[0]);
		}

		private void write(byte[] a, byte[] b, byte[] c) {
			try {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				all.write(a);
				all.write(b);
				all.write(c);
				synchronized (out) {
					out.write(all.toByteArray());
					out.flush();
					lastWrite = System.currentTimeMillis();
				}
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			if (user != null) {
				sessions.remove(user, this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
