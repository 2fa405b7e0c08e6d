/*
 * Stand-in for Apache Cordova 3.x (org.apache.cordova): what a host activity gives the web view
 * and its plugins.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
