package org.jivesoftware.smack.packet;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the server to acknowledge frames; its RESULT turns ack mode on (AckPacketListener). It is
 * also its own IQProvider, so that the server's answer is parsed as an AckPacket.
 */
public class AckPacket extends IQ implements IQProvider {
	public static final String ELEMENT = "ack";
	public static final String NAMESPACE = "urn:xmpp:moa:ack";

	@Override
	public String getChildElementXML() {
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"/>";
	}

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		return new AckPacket();
	}
}
