/*
 * Stand-in for Apache Cordova 3.x (org.apache.cordova): a WebView that creates the plugins named
 * in res/xml/config.xml and routes the page's calls to them. The page calls
 * _cordovaNative.exec(service, action, callbackId, argsJson) (the cordova.exec shim that
 * CordovaWebViewClient puts in each page does so), and results come back through
 * cordova.callbackFromNative.
 */
package org.apache.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaWebView extends WebView {
	private static final String TAG = "CordovaWebView";
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	public CordovaWebView(Context context) {
		super(context);
		setup();
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public CordovaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	public CordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle);
		setup();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	private void setup() {
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// pages of the app's assets may call the servers
		getSettings().setAllowUniversalAccessFromFileURLs(true);
		addJavascriptInterface(this, "_cordovaNative");
		setWebViewClient(new CordovaWebViewClient(getCordova(), this));
	}

	private CordovaInterface getCordova() {
		return getContext() instanceof CordovaInterface ? (CordovaInterface) getContext() : null;
	}

	/** The page's bridge call; the plugin runs on the UI thread. */
	@JavascriptInterface
	public void exec(final String service, final String action, final String callbackId, final String argsJson) {
		post(new Runnable() {
			public void run() {
				CallbackContext callback = new CallbackContext(callbackId, CordovaWebView.this);
				try {
					CordovaPlugin plugin = getPlugin(service);
					if (plugin == null) {
						callback.error("Class not found: " + service);
					} else if (!plugin.execute(action, new JSONArray(argsJson == null ? "[]" : argsJson), callback)) {
						callback.error("Invalid action: " + action);
					}
				} catch (JSONException e) {
					LOG.e(TAG, service + "." + action + ": " + e);
					callback.error(e.getMessage());
				}
			}
		});
	}

	/** The plugin of a service, created from config.xml on first use. */
	public CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = plugins.get(service);
		String className = Config.getPlugins(getContext()).get(service);
		if (plugin == null && className != null) {
			try {
				plugin = (CordovaPlugin) Class.forName(className).newInstance();
			} catch (Exception e) {
				LOG.e(TAG, "cannot create " + className + ": " + e);
				return null;
			}
			plugin.initialize(getCordova(), this);
			plugins.put(service, plugin);
		}
		return plugin;
	}

	/** Runs a script in the page, from any thread. */
	public void sendJavascript(final String statement) {
		post(new Runnable() {
			public void run() {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					evaluateJavascript(statement, null);
				} else {
					loadUrl("javascript:" + statement);
				}
			}
		});
	}

	public void handleDestroy() {
		loadUrl("about:blank");
		for (CordovaPlugin plugin : plugins.values()) {
			plugin.onDestroy();
		}
		plugins.clear();
	}
}
