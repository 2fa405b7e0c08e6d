package org.jivesoftware.smack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.jivesoftware.smack.util.NetUtil;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The frame rules that AckReader reads and AckWriter writes (no app needed, so none is started). */
@RunWith(com.talletia.xinlebao.AppTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AckTransportTest {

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
	}
}
