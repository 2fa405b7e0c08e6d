package com.talletia.xinlebao.service;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * An XMPP ping (urn:xmpp:ping), which MOAConnection answers; also its own IQProvider.
 */
public class PingExtension extends IQ implements IQProvider {

	@Override
	public String getChildElementXML() {
		return "<ping xmlns=\"urn:xmpp:ping\"/>";
	}

	public IQ parseIQ(XmlPullParser parser) throws Exception {
		return new PingExtension();
	}
}
