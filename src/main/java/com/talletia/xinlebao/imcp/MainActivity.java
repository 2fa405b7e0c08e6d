/*
 * Shows a Cordova web view without a title bar and loads the "URLTEXT" extra, logging the address
 * before loading it. Back steps through the page history while there is any and otherwise goes to
 * the activity. As the CordovaInterface it gives plugins this activity and its own cached thread
 * pool, which onDestroy shuts down after the view is destroyed.
 */
package com.talletia.xinlebao.imcp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Full-screen Cordova host for the address NanoActivity passes as "URLTEXT"; each address opened
 * is written to the UrlLogManager log.
 */
public class MainActivity extends Activity implements CordovaInterface {
	CordovaWebView appView;
	/**
	 * This pool is handed to plugins through getThreadPool and lives only as long as this
	 * activity.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cordova's configuration is loaded before the web view is built.
		Config.init(this);
		appView = new CordovaWebView(this);
		setContentView(appView);
		String url = getIntent().getStringExtra("URLTEXT");
		// With no extra, the view stays blank and nothing is logged.
		if (url != null) {
			new UrlLogManager(this).writeNewUrl(url);
			appView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no history left, Back falls through to the default handling, which finishes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && appView.canGoBack()) {
			appView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appView.handleDestroy();
		threadPool.shutdown();
	}

	/**
	 * The plugin argument is ignored, and the intent is started from the activity itself.
	 */
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	public void setActivityResultCallback(CordovaPlugin plugin) {
	}

	public Activity getActivity() {
		return this;
	}

	public Object onMessage(String id, Object data) {
		return null;
	}

	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
