/*
 * Stand-in for the Umeng update SDK (com.umeng.update), an outside update service that cannot be
 * reached here. A check goes to no network: it answers NoneWifi when updates are limited to Wi-Fi
 * and Wi-Fi is off, else No (no update), through the listener on the main thread.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;
	private static UmengUpdateListener listener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		check(context, updateOnlyWifi);
	}

	public static void forceUpdate(Context context) {
		check(context, false);
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(response.version)
				.setMessage(response.updateLog).setPositiveButton(android.R.string.ok, null).show();
	}

	private static void check(Context context, boolean onlyWifi) {
		final int status = onlyWifi && !isWifi(context) ? UpdateStatus.NoneWifi : UpdateStatus.No;
		final UmengUpdateListener l = listener;
		if (UpdateConfig.debug) {
			Log.d("UmengUpdateAgent", "update check: status " + status);
		}
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onUpdateReturned(status, new UpdateResponse());
			}
		});
	}

	private static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
