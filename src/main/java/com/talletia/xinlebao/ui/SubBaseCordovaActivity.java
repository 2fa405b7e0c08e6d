/*
 * Extends the base Cordova activity in two ways: it exposes a JavaScript bridge object to the
 * inherited web view, and it drives the shared LockTimer from the activity lifecycle. Bridge calls
 * from page scripts do one of two things. Some read the user singleton and device properties and
 * return them as JSON text. Others post a numbered message to the activity's mHandler so the work
 * runs on the handler's thread. onStop runs a background check through a LoadCallbackTask and
 * starts the timer when that check reports true, while onResume stops the timer.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talletia.xinlebao.callback.ILoadCallback;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.menuBuilder.MenuButtonData;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.utils.LoadCallbackTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubBaseCordovaActivity extends BaseCordovaActivity {
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// wb is not assigned in this class, so the bridge is added only after super.onCreate has
		// set up the inherited web view.
		super.onCreate(savedInstanceState);
		// page scripts reach JSObject through the name iXinClient
		wb.addJavascriptInterface(new JSObject(this), "iXinClient");
	}

	final class JSObject {
		private final SubBaseCordovaActivity activity;

		JSObject(SubBaseCordovaActivity activity) {
			this.activity = activity;
		}

		@JavascriptInterface
		public void setTitle(String json) {
			Log.d("xx", "setTitle:" + json);
			// Message 16 carries the raw JSON text unparsed; the handler decides how to read it.
			activity.mHandler.sendMessage(activity.mHandler.obtainMessage(16,json)); 
		}

		@JavascriptInterface
		public String getToken() {
			return UserInfo.getInstance().getToken();
		}

		@JavascriptInterface
		public String getUserInfo() {
			// If a put throws, the keys added before it are kept and the partial object is still
			// returned as text.
			JSONObject json=new JSONObject();
			try {
				json.put("IMEI", BaseUtil.getImei(MOAApp.getContext()));
				json.put("ixin_address", UserInfo.getInstance().getAddress());
				json.put("ixin_department", UserInfo.getInstance().getDepartment());
				json.put("ixin_email", UserInfo.getInstance().getEmail());
				json.put("ixin_id", UserInfo.getInstance().getUserId());
				json.put("ixin_name", UserInfo.getInstance().getName());
				json.put("ixin_tel", UserInfo.getInstance().getTelephone());
				json.put("ixin_token", UserInfo.getInstance().getToken());
				json.put("model",android.os.Build.MODEL);
				// getCountry yields the region code of the default locale, such as "CN", not a
				// language code.
				json.put("lang",Locale.getDefault().getCountry());		
				json.put("system",android.os.Build.PRODUCT);
				TimeZone tz = TimeZone.getDefault();
				// getDisplayName gives the long zone name in the default locale, not a zone ID.
				json.put("timezone",tz.getDisplayName());
				json.put("ixin_sex","");
				json.put("location","");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json.toString();
		}
		
		@JavascriptInterface
		public String getLoginUserInfo(){
			  JSONObject json=new JSONObject();
			  try{
				  json.put("userPid", UserInfo.getInstance().getPid());
				  json.put("userCmpId", UserInfo.getInstance().getCompanyid());
				  json.put("token", UserInfo.getInstance().getToken());
				  json.put("imServer", UserInfo.getInstance().getIMSever());
			  }catch(JSONException e){
				  e.printStackTrace();
			  }
			  return json.toString();
		}
		@JavascriptInterface
		public void hiddeNav() {
			Log.d("xx", "hiddeNav:");
			// Messages 20, 21 and 22 carry no object and are told apart only by their what code.
			activity.mHandler.sendMessage(activity.mHandler.obtainMessage(20,null)); 
		}
		
		@JavascriptInterface
		public void hiddeToolbar() {
			Log.d("xx", "hiddeToolbar:");
			activity.mHandler.sendMessage(activity.mHandler.obtainMessage(21,null)); 
		}
		
		@JavascriptInterface
		public void goBack() {
			Log.d("xx", "goBack:");
			activity.mHandler.sendMessage(activity.mHandler.obtainMessage(22,null)); 
		}

		@JavascriptInterface
		public void setTitleMenuBtnInfo(String jsonText) {
			Log.d(TAG, "setTitleMenuBtnInfo  json:" + jsonText);

			try {
				// The expected shape is {"button":{"sub_button":[{...},...]}}. get throws
				// JSONException when "button" is absent, and that exception is caught below, so
				// nothing is posted.
				JSONObject jsonObject = new JSONObject(jsonText);

				JSONObject btn = (JSONObject) jsonObject.get("button");

				if (btn == null) {
					Log.d(TAG, "btn is null!");
				} else {
					List<MenuButtonData> values = new ArrayList<MenuButtonData>();
					// A button without "sub_button" still posts message 17, with an empty list.
					if (btn.has("sub_button")) {
						JSONArray btnArray = btn.getJSONArray("sub_button");
						for (int i = 0; i < btnArray.length(); i++) {
							// add sub menue values
							values.add(setMenuButtonValue(btnArray
									.getJSONObject(i)));
						}
					}
					// The list keeps the order of the sub_button array.
					activity.mHandler.sendMessage(activity.mHandler.obtainMessage(17,
							values));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		@JavascriptInterface
		private MenuButtonData setMenuButtonValue(JSONObject jsonObject)
				throws JSONException {
			// Only keys present in the object are copied; absent keys leave the MenuButtonData
			// defaults. getString turns a number value into its text.
			MenuButtonData data = new MenuButtonData();

			if (jsonObject.has("functionName")) {
				data.setFunctionName(jsonObject.getString("functionName"));
			}
			if (jsonObject.has("img")) {
				data.setImg(jsonObject.getString("img"));

			}
			if (jsonObject.has("name")) {
				data.setName(jsonObject.getString("name"));
			}
			if (jsonObject.has("styleAttr")) {
				data.setStyleAttr(jsonObject.getString("styleAttr"));
			}
			if (jsonObject.has("type")) {
				data.setType(jsonObject.getString("type"));
			}
			return data;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// app is in the foreground again, so stop the lock timer
		if (!BaseUtil.isInBackground(this, "SubBaseCordovaActivity--OnResume")) {
			LockTimer timer = LockTimer.getTimer(this);
			// This stop sequence mirrors startLockTimer, which resets, starts and temp-starts the
			// same shared timer.
			timer.appWekeUp();
			timer.stop("SubBaseCordovaActivity-->onResume");
			timer.tempStop();
		}
	}

	/**
	 * start the session
	 */
	protected void startLockTimer() {
		LockTimer.getTimer(this).resetTime("SubBaseCordovaActivity 208");
		LockTimer.getTimer(this).start();
		LockTimer.getTimer(this).tempStart();
	}

	private void checkInBackground() {
		// The value returned by run is handed to loadedCallback.
		// Boolean.valueOf(result.toString()) is true only for the text "true", ignoring case, so
		// null or any other result leaves the timer alone.
		LoadCallbackTask mTask = new LoadCallbackTask(this, new ILoadCallback() {
			@Override
			public void loadedCallback(Object result) {
				if (result != null && Boolean.valueOf(result.toString())) {
					startLockTimer();
				}
			}

			@Override
			public Object run() {
				// The app-wide context is used here instead of this activity.
				return  BaseUtil.isInBackground(MOAApp.getMOAContext(), SubBaseCordovaActivity.class.getSimpleName());
			}
		});
		mTask.execute(0);
	}

	/**
	 * start the lock timer once the app has gone to the background
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The check runs on every stop, and the timer is started only when it reports that the app
		// is in the background.
		checkInBackground();
	}


}
