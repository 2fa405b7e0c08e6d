/*
 * Holds an element's name, namespace, optional type and packagename attributes, and its text-only
 * children as name/value pairs. Provider fills one from the parser, and toXML writes it back with
 * the attributes first and then each child as <name>value</name>. The map accessors are
 * synchronized on the instance.
 */
package org.jivesoftware.smack.packet;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * An extension of name/value children, such as &lt;ext&gt;&lt;kickout&gt;pc&lt;/kickout&gt;&lt;/ext&gt;.
 * Its type and packagename attributes are kept when the Provider parses it.
 */
public class DefaultPacketExtension implements PacketExtension {
	private final String elementName;
	private final String namespace;
	/**
	 * Insertion-ordered: setting a name again replaces its value but keeps its position, so toXML
	 * writes children in first-seen order.
	 */
	private final Map<String, String> map = new LinkedHashMap<String, String>();
	private String type;
	private String packagename;

	public DefaultPacketExtension(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	public String getElementName() {
		return elementName;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getType() {
		return type;
	}

	public String getPackagename() {
		return packagename;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder("<").append(elementName).append(" xmlns=\"").append(namespace)
				.append("\"");
		if (type != null) {
			buf.append(" type=\"").append(type).append("\"");
		}
		if (packagename != null) {
			buf.append(" packagename=\"").append(packagename).append("\"");
		}
		buf.append(">");
		for (String name : getNames()) {
			// Each value is appended as stored, without escaping.
			buf.append("<").append(name).append(">").append(getValue(name)).append("</").append(name).append(">");
		}
		return buf.append("</").append(elementName).append(">").toString();
	}

	public synchronized Collection<String> getNames() {
		// Returns a copy of the keys, so later setValue calls cannot disturb an iteration such as
		// the one in toXML.
		return Collections.unmodifiableSet(new java.util.LinkedHashSet<String>(map.keySet()));
	}

	public synchronized String getValue(String name) {
		return map.get(name);
	}

	public synchronized void setValue(String name, String value) {
		map.put(name, value);
	}

	/** Parses an extension with its type and packagename attributes and its flat children. */
	public static class Provider implements PacketExtensionProvider {
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			DefaultPacketExtension ext = new DefaultPacketExtension(parser.getName(), parser.getNamespace());
			// An absent attribute yields null, and toXML then leaves that attribute out.
			ext.type = parser.getAttributeValue("", "type");
			ext.packagename = parser.getAttributeValue("", "packagename");
			// The depth of the opening tag; the loop ends at its matching end tag. For example
			// <ext type="1"><body>x</body><time>t</time></ext> yields body=x and time=t.
			int depth = parser.getDepth();
			while (!(parser.next() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					// nextText reads the child's text and moves to its end tag, so each child must
					// hold only text; a repeated child name keeps the last value.
					ext.setValue(parser.getName(), parser.nextText());
				}
			}
			return ext;
		}
	}
}
