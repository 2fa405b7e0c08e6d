/*
 * Stand-in for Apache Cordova 3.x (org.apache.cordova): sends a plugin's result back to the page
 * callback that made the call.
 */
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public String getCallbackId() {
		return callbackId;
	}

	public void sendPluginResult(PluginResult result) {
		webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ","
				+ (result.getStatus() == PluginResult.Status.OK) + "," + result.getEncodedMessage() + ");");
	}

	public void success(JSONObject message) {
		sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
	}

	public void error(String message) {
		sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
	}
}
