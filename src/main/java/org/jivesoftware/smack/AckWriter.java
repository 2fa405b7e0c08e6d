package org.jivesoftware.smack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.jivesoftware.smack.util.NetUtil;

/**
 * The writing side of the acknowledged transport, the counterpart of AckReader. Stream-level text
 * (the stream header, whose from names the user so that the server knows the frame key, and the
 * closing tag) goes out plain. Every other write is one frame [len:4][seq:4][body] with
 * len = 4 + body length and body = CryptAesCbc of the text; in ack mode the AckManager keeps it
 * for resending until the server acks its seq. An ack is a header alone: len = 4 and the seq.
 */
public class AckWriter extends Writer {
	private final OutputStream out;
	private final String from;
	private AckManager ackManager;
	private boolean ackEnable = false;
	boolean isReconnect = false;
	private int seq = 0;

	public AckWriter(OutputStream out, String from) {
		this.out = out;
		this.from = from;
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		String text = new String(cbuf, off, len);
		if (text.startsWith("<stream:stream") || text.startsWith("</stream:stream")) {
			if (from != null && text.startsWith("<stream:stream ")) {
				text = "<stream:stream from=\"" + from + "\" " + text.substring(15);
			}
			synchronized (out) {
				out.write(text.getBytes("UTF-8"));
			}
			return;
		}
		int n;
		synchronized (this) {
			n = ++seq;
		}
		if (ackEnable) {
			ackManager.addResend(text, n);
		}
		write(text, n);
	}

	/** Writes text as the frame of seq, as a first send or a resend. */
	public void write(String text, int seq) throws IOException {
		byte[] body = CryptAesCbc.cbcEncrypt(text.getBytes("UTF-8"));
		ByteArrayOutputStream frame = new ByteArrayOutputStream(body.length + 8);
		frame.write(NetUtil.intToBytes(body.length + 4));
		frame.write(NetUtil.intToBytes(seq));
		frame.write(body);
		synchronized (out) {
			out.write(frame.toByteArray());
			out.flush();
		}
	}

	public void writeAck(int seq) throws IOException {
		byte[] ack = new byte[8];
		System.arraycopy(NetUtil.intToBytes(4), 0, ack, 0, 4);
		System.arraycopy(NetUtil.intToBytes(seq), 0, ack, 4, 4);
		synchronized (out) {
			out.write(ack);
			out.flush();
		}
	}

	@Override
	public void flush() throws IOException {
		synchronized (out) {
			out.flush();
		}
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

	public void startAckModel(AckManager ackManager) {
		this.ackManager = ackManager;
		ackEnable = true;
	}

	public void setReconnect(boolean enable) {
		isReconnect = enable;
	}

	public void shutdown() {
		ackEnable = false;
	}
}
