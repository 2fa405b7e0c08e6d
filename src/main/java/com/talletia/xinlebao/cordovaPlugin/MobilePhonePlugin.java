/*
 * Handles the mobile-number page's "save" action: it trims the first argument and, on a Cordova
 * pool thread, asks MOAServiceImpl to set the user's "mobilephone" field. A "200" reply posts the
 * number to ChangeContactActivity's handler and succeeds the callback, and any other reply fails
 * it with the update_fail text.
 */
package com.talletia.xinlebao.cordovaPlugin;

import android.os.Message;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.ui.ChangeContactActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The save of the mobile-number page (assets/www/html/mobilephone.html): action "save" with the new
 * number stores it on the server, then hands it to ChangeContactActivity's handler.
 */
public class MobilePhonePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		// Any other action returns false, so Cordova reports it as unknown.
		if (!"save".equals(action)) {
			return false;
		}
		final String phone = args.getString(0).trim();
		// The server call runs on the pool thread, and the page's callback is answered from that
		// thread once the call returns.
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				// Only the exact string "200" counts as success; a null reply fails without an
				// exception because equals is called on the literal.
				if ("200".equals(MOAServiceImpl.getInstance().modifyUserInfoNew("mobilephone", phone))) {
					// The number travels in the message's bundle under NUMBER; no what code is
					// set, so it stays 0.
					Message msg = ChangeContactActivity.getMyHandler().obtainMessage();
					msg.getData().putString(ChangeContactActivity.NUMBER, phone);
					msg.sendToTarget();
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
				} else {
					callbackContext.error(cordova.getActivity().getString(R.string.update_fail));
				}
			}
		});
		return true;
	}
}
