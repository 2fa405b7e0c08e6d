package org.jivesoftware.smack.packet;

/**
 * A stream error: its condition (code) and the server's text, such as "forceoffline" or
 * "User removed" with a conflict.
 */
public class StreamError {
	private final String code;
	private final String text;

	public StreamError(String code) {
		this(code, null);
	}

	public StreamError(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		return "stream:error (" + code + ")" + (text == null ? "" : " text: " + text);
	}
}
