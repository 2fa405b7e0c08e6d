package org.jivesoftware.smack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.util.NetUtil;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The frame rules that AckReader reads and AckWriter writes (no app needed, so none is started). */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AckTransportTest {

	/** A stream that hands out PARTS one read at a time, as a socket hands out what has arrived. */
	private static InputStream arriving(byte[]... parts) {
		List<InputStream> list = new ArrayList<InputStream>();
		for (byte[] part : parts) {
			list.add(new ByteArrayInputStream(part));
		}
		return new SequenceInputStream(Collections.enumeration(list));
	}

	/** All that a new ack-mode reader of IN gives, read BUF chars at a time, padding dropped. */
	private static String readAll(InputStream in, int buf) throws Exception {
		AckReader reader = new AckReader(in, "UTF-8");
		reader.startAckModel(new AckManager(null));
		StringBuilder text = new StringBuilder();
		char[] chars = new char[buf];
		for (int n; (n = reader.read(chars, 0, buf)) != -1;) {
			text.append(chars, 0, n);
		}
		return text.toString().replace(" ", "");
	}

	@Test
	public void framesThatArriveTogetherAreEachDecryptedAndAcked() throws Exception {
		AckManager.sendAckQueue.clear();
		AckManager.recvAckQueue.clear();
		CryptAesCbc.setKey("jid-password");
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		AckWriter writer = new AckWriter(wire, null);
		writer.write("<a/>");
		writer.write("<b>\u4f60\u597d\u4e16\u754c</b>");
		writer.writeAck(7);
		byte[] bytes = wire.toByteArray();
		// [len][seq][body]: "<a/>" is padded to one block, 4 + 16; "<b>..</b>" is 19 bytes, 4 + 32.
		assertEquals(20, NetUtil.bytesToInt(bytes));
		assertEquals(36, NetUtil.bytesToInt(Arrays.copyOfRange(bytes, 24, 28)));
		assertEquals(24 + 40 + 8, bytes.length);

		AckReader reader = new AckReader(new ByteArrayInputStream(bytes), "UTF-8");
		reader.startAckModel(new AckManager(null));
		StringBuilder text = new StringBuilder();
		char[] buf = new char[1024];
		for (int n; (n = reader.read(buf, 0, buf.length)) != -1;) {
			text.append(buf, 0, n);
		}
		assertEquals("<a/><b>\u4f60\u597d\u4e16\u754c</b>", text.toString().replace(" ", ""));
		assertEquals(Arrays.asList(1, 2), Arrays.asList(AckManager.sendAckQueue.toArray()));
		assertTrue(AckManager.recvAckQueue.contains(7));

		// the same frames read into a small buffer, or with the second body arriving in pieces
		AckManager.sendAckQueue.clear();
		assertEquals("<a/><b>\u4f60\u597d\u4e16\u754c</b>", readAll(new ByteArrayInputStream(bytes), 2));
		assertEquals(Arrays.asList(1, 2), Arrays.asList(AckManager.sendAckQueue.toArray()));
		AckManager.sendAckQueue.clear();
		assertEquals("<a/><b>\u4f60\u597d\u4e16\u754c</b>", readAll(arriving(Arrays.copyOfRange(bytes, 0, 44),
				Arrays.copyOfRange(bytes, 44, 52), Arrays.copyOfRange(bytes, 52, bytes.length)), 1024));
		assertEquals(Arrays.asList(1, 2), Arrays.asList(AckManager.sendAckQueue.toArray()));
	}

	@Test
	public void acksThatFillTheBufferToItsEndAreNotTheEndOfTheStream() throws Exception {
		AckManager.recvAckQueue.clear();
		CryptAesCbc.setKey("jid-password");
		char[] x = new char[65000];
		Arrays.fill(x, 'x');
		ByteArrayOutputStream big = new ByteArrayOutputStream(), last = new ByteArrayOutputStream();
		new AckWriter(big, null).write("<a>" + new String(x) + "</a>", 1);
		new AckWriter(last, null).write("<b/>", 2);
		// after the big frame, acks up to the reader's 65536-byte buffer's end, then one more frame
		ByteArrayOutputStream acks = new ByteArrayOutputStream();
		AckWriter ackWriter = new AckWriter(acks, null);
		for (int seq = 100; acks.size() < 65536 - big.size(); seq++) {
			ackWriter.writeAck(seq);
		}
		assertEquals(65536, big.size() + acks.size());
		String text = readAll(arriving(big.toByteArray(), acks.toByteArray(), last.toByteArray()), 70000);
		assertEquals("<a>" + new String(x) + "</a><b/>", text);
	}
}
