/*
 * Holds a message's subjects and bodies, at most one of each per language, because both are
 * compared by language only; an empty or null language resolves to the message's language or the
 * packet default. addExtension reads a typed <ext> element into the file, original URL, sender and
 * position fields instead of storing it. toXML writes them back as <ext> after the bodies,
 * followed by the thread, an error for error messages, and the remaining extensions.
 */
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.MapPosition;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.StringUtils;

/**
 * A message: subjects and bodies by language, a thread, and the &lt;ext&gt; element that carries
 * a file (text, image, voice, location), its original URL, the sender (extfrom) and a position.
 * An incoming &lt;ext type=".."&gt;, parsed by DefaultPacketExtension.Provider, is read back into
 * these in addExtension; an &lt;ext&gt; without type (a kick) stays an extension.
 */
public class Message extends Packet {

	/**
	 * Defaults to normal, which toXML leaves out of the type attribute.
	 */
	protected Type type = Type.normal;
	protected String thread = null;
	protected String language;
	protected String extfrom;
	protected String originalUrl;
	protected MapPosition mp;
	protected File file;
	private boolean ext;
	/**
	 * Subject and Body compare by language alone, so each set holds at most one entry per
	 * language.
	 */
	private final Set<Subject> subjects = new HashSet<Subject>();
	private final Set<Body> bodies = new HashSet<Body>();

	public Message() {
	}

	public Message(String to) {
		setTo(to);
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		if (type == null) {
			throw new IllegalArgumentException("Type cannot be null.");
		}
		this.type = type;
	}

	public String getSubject() {
		return getSubject(null);
	}

	public String getSubject(String language) {
		Subject s = getMessageSubject(language);
		return s == null ? null : s.subject;
	}

	protected Subject getMessageSubject(String language) {
		String lang = determineLanguage(language);
		for (Subject s : subjects) {
			if (lang.equals(s.language)) {
				return s;
			}
		}
		return null;
	}

	public Collection<Subject> getSubjects() {
		return Collections.unmodifiableCollection(subjects);
	}

	public void setSubject(String subject) {
		if (subject == null) {
			// Removes the subject in the resolved language; when there is none, remove(null)
			// leaves the set unchanged.
			subjects.remove(getMessageSubject(null));
		} else {
			addSubject(null, subject);
		}
	}

	public Subject addSubject(String language, String subject) {
		Subject s = new Subject(determineLanguage(language), subject);
		// add would keep an existing entry of the same language, so it is removed first:
		// addSubject("en","a") then addSubject("en","b") leaves only "b".
		subjects.remove(s);
		subjects.add(s);
		return s;
	}

	public String getBody() {
		return getBody(null);
	}

	public String getBody(String language) {
		Body b = getMessageBody(language);
		return b == null ? null : b.message;
	}

	protected Body getMessageBody(String language) {
		String lang = determineLanguage(language);
		for (Body b : bodies) {
			if (lang.equals(b.language)) {
				return b;
			}
		}
		return null;
	}

	public Collection<Body> getBodies() {
		// A copy, so iterating it is unaffected by later addBody or setBody calls.
		return Collections.unmodifiableCollection(new ArrayList<Body>(bodies));
	}

	public void setBody(String body) {
		if (body == null) {
			bodies.remove(getMessageBody(null));
		} else {
			addBody(null, body);
		}
	}

	public Body addBody(String language, String body) {
		Body b = new Body(determineLanguage(language), body);
		bodies.remove(b);
		bodies.add(b);
		return b;
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * An empty string counts as no language: first the message's own language is used, then the
	 * packet default.
	 */
	private String determineLanguage(String language) {
		if (language == null || language.length() == 0) {
			return this.language != null ? this.language : getDefaultLanguage();
		}
		return language;
	}

	public void setFile(int fileType, byte[] file, String time, String isNeedHint, String hintText) {
		this.file = new File(fileType, file, time, isNeedHint, hintText);
	}

	public File getFile() {
		return file;
	}

	/**
	 * The language is ignored; a message holds only one file.
	 */
	protected File getMessageFile(String language) {
		return file;
	}

	public void setExtfrom(String extfrom) {
		this.extfrom = extfrom;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	/** True when the message came with an &lt;ext type=".."&gt; element. */
	public boolean isExt() {
		return ext;
	}

	public MapPosition getMp() {
		return mp;
	}

	@Override
	public void addExtension(PacketExtension extension) {
		// Only an <ext> with a type attribute is unpacked; one without, such as a kick notice,
		// stays an ordinary extension.
		if (extension instanceof DefaultPacketExtension && "ext".equals(extension.getElementName())
				&& ((DefaultPacketExtension) extension).getType() != null) {
			DefaultPacketExtension e = (DefaultPacketExtension) extension;
			String body = e.getValue("body");
			// The type is trimmed and parsed as an int, so type=" 1 " gives 1 and a non-numeric
			// type throws NumberFormatException; the body is Base64-decoded, and a missing body
			// gives an empty array.
			file = new File(Integer.parseInt(e.getType().trim()), body == null ? new byte[0] : Base64.decode(body),
					e.getValue("time"), null, null);
			originalUrl = e.getValue("original_url");
			extfrom = e.getValue("from");
			// A position is built only when longitude is present; latitude must then be present
			// too, as parseDouble(null) throws.
			if (e.getValue("longitude") != null) {
				mp = new MapPosition();
				mp.setLongitude(Double.parseDouble(e.getValue("longitude")));
				mp.setLatitude(Double.parseDouble(e.getValue("latitude")));
				mp.setDescription(e.getValue("description"));
				// The image path of the position is the original URL.
				mp.setImgpath(originalUrl);
			}
			ext = true;
		} else {
			super.addExtension(extension);
		}
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder("<message");
		if (getXmlns() != null) {
			buf.append(" xmlns=\"").append(getXmlns()).append("\"");
		}
		if (language != null) {
			buf.append(" xml:lang=\"").append(language).append("\"");
		}
		attr(buf, "id", getPacketID());
		attr(buf, "to", getTo());
		attr(buf, "from", getFrom());
		if (type != Type.normal) {
			buf.append(" type=\"").append(type).append("\"");
		}
		buf.append(">");
		for (Subject s : subjects) {
			// Entries in the resolved default language are written without xml:lang; every other
			// one carries its language.
			buf.append(s.language.equals(determineLanguage(null)) ? "<subject>"
					: "<subject xml:lang=\"" + s.language + "\">");
			buf.append(StringUtils.escapeForXML(s.subject)).append("</subject>");
		}
		for (Body b : bodies) {
			buf.append(b.language.equals(determineLanguage(null)) ? "<body>" : "<body xml:lang=\"" + b.language + "\">");
			buf.append(StringUtils.escapeForXML(b.message)).append("</body>");
		}
		if (file != null) {
			// The file type is written as its number; null bytes give an empty <body>, which
			// addExtension reads back as an empty array.
			buf.append("<ext type=\"").append(file.fileType).append("\"");
			// Both hint attributes are left out when null.
			attr(buf, "old_version_need_hint", file.isNeedHint);
			attr(buf, "hint_text", file.hintText);
			buf.append("><body>").append(file.file == null ? "" : Base64.encodeBytes(file.file)).append("</body>");
			element(buf, "original_url", originalUrl);
			element(buf, "time", file.time);
			element(buf, "from", extfrom);
			if (mp != null) {
				element(buf, "longitude", String.valueOf(mp.getLongitude()));
				element(buf, "latitude", String.valueOf(mp.getLatitude()));
				element(buf, "description", mp.getDescription());
			}
			buf.append("</ext>");
		}
		if (thread != null) {
			buf.append("<thread>").append(thread).append("</thread>");
		}
		// An error is written only for messages of type error.
		if (type == Type.error && getError() != null) {
			buf.append(getError().toXML());
		}
		// Extensions not consumed by addExtension are appended last.
		buf.append(getExtensionsXML());
		return buf.append("</message>").toString();
	}

	private static void attr(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append(" ").append(name).append("=\"").append(StringUtils.escapeForXML(value)).append("\"");
		}
	}

	private static void element(StringBuilder buf, String name, String value) {
		if (value != null) {
			buf.append("<").append(name).append(">").append(StringUtils.escapeForXML(value)).append("</")
					.append(name).append(">");
		}
	}

	/** The file of an &lt;ext&gt; element: its type (0 voice, 1 image, 2 location, 7 rich text) and bytes. */
	public static class File {
		public int fileType;
		public byte[] file;
		public String time;
		public String isNeedHint;
		public String hintText;

		/**
		 * Keeps the given array itself, without copying it.
		 */
		public File(int fileType, byte[] file, String time, String isNeedHint, String hintText) {
			this.fileType = fileType;
			this.file = file;
			this.time = time;
			this.isNeedHint = isNeedHint;
			this.hintText = hintText;
		}

		public int getFileType() {
			return fileType;
		}

		public byte[] getFile() {
			return file;
		}

		public String getTime() {
			return time;
		}
	}

	public static class Subject {
		public final String subject;
		public final String language;

		private Subject(String language, String subject) {
			if (subject == null) {
				throw new NullPointerException("Subject cannot be null.");
			}
			this.language = language;
			this.subject = subject;
		}

		public String getLanguage() {
			return language;
		}

		public String getSubject() {
			return subject;
		}

		/**
		 * Hashes the language only, consistent with equals, so the HashSet keys entries by
		 * language.
		 */
		public int hashCode() {
			return language.hashCode();
		}

		public boolean equals(Object o) {
			return o instanceof Subject && language.equals(((Subject) o).language);
		}
	}

	public static class Body {
		public final String message;
		public final String language;

		private Body(String language, String message) {
			if (message == null) {
				throw new NullPointerException("Message cannot be null.");
			}
			this.language = language;
			this.message = message;
		}

		public String getLanguage() {
			return language;
		}

		public String getMessage() {
			return message;
		}

		public int hashCode() {
			return language.hashCode();
		}

		public boolean equals(Object o) {
			return o instanceof Body && language.equals(((Body) o).language);
		}
	}

	public enum Type {
		normal, chat, groupchat, headline, error;

		/**
		 * An unknown name, or a null one (valueOf throws NullPointerException), falls back to
		 * normal.
		 */
		public static Type fromString(String name) {
			try {
				return Type.valueOf(name);
			} catch (Exception e) {
				return normal;
			}
		}
	}
}
