/*
 * Stand-in for Apache Cordova 3.x (org.apache.cordova): a plugin's answer, with its message
 * encoded as a JavaScript value.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class PluginResult {
	public enum Status { OK, ERROR }

	private final Status status;
	private final String encodedMessage;

	public PluginResult(Status status) {
		this(status, status.name());
	}

	public PluginResult(Status status, String message) {
		this.status = status;
		this.encodedMessage = JSONObject.quote(message);
	}

	public PluginResult(Status status, JSONObject message) {
		this.status = status;
		this.encodedMessage = message.toString();
	}

	public Status getStatus() {
		return status;
	}

	public String getEncodedMessage() {
		return encodedMessage;
	}
}
