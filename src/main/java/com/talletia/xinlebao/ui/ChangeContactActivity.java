/*
 * Screen for editing the user's mobile phone number, shown through a Cordova web view that loads a
 * local asset page. onCreate injects views, allows universal file-URL access on Jelly Bean and
 * later, sets the client, and loads the page. When that page finishes loading, a JSON object of
 * user data is passed to its initData script. The Save button calls the page's saveMobilephone
 * script. The static myHandler applies a new number: it sends a presence update, stores the number
 * in UserInfo and SharedPreferences, sets RESULT_OK and closes the screen.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(2130903049)
public class ChangeContactActivity extends BaseActivity implements CordovaInterface{

	@ViewInject(R.id.cb_webview)
	CordovaWebView webview;
	/**
	 * Static and set in init to the most recent instance; myHandler casts it to Activity, so init
	 * must have run before the handler gets a message.
	 */
	static Context context;
	public static final String NUMBER = "phoneNumber";
	JSONObject json;
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that first loads this
	 * class.
	 */
	private static Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The new number is read from the NUMBER key of the message data.
			String phone = msg.getData().getString(NUMBER);
			MOAConnection.getInstance()
			.sendPersonInfoSyncPresence(false, UserInfo
			.getInstance().getJid(), null, "Mobilephone",phone);
			Activity activity = (Activity)context;
			activity.setResult(RESULT_OK);
			UserInfo.getInstance().setMobilephone(phone);
			// The key is the user id followed by "mobilephone", e.g. id 42 gives "42mobilephone";
			// commit writes synchronously.
			activity.getSharedPreferences("moaShared", MODE_PRIVATE)
			.edit().putString(UserInfo.getInstance().getUserId()+"mobilephone",phone)
			.commit();
			activity.finish();
			Toast.makeText(
                    activity,
                    context.getResources().getString(
                            2131099802), Toast.LENGTH_SHORT).show();
		};
	};
	
	final private String Local_Url="file:///android_asset/www/html/mobilephone.html";

	/**
	 * Matches the asset URL exactly or followed by a query or fragment: "…mobilephone.html?a=1"
	 * matches, "…mobilephone.html.bak" does not.
	 */
	private boolean isLocalPage(String url) {
		if (url == null) {
			return false;
		}
		return url.equals(Local_Url) || url.startsWith(Local_Url + "?")
				|| url.startsWith(Local_Url + "#");
	}
	
	/**
	 * On JSONException it returns "", so the page's initData is then called with no argument.
	 * "lang" holds the country code, e.g. "CN", not a language code.
	 */
	final String getInitData(){
		String data = "";
		try {
			JSONObject js = new JSONObject();
			js.put("mobilephone", UserInfo.getInstance().getMobilephone());
			js.put("token", UserInfo.getInstance().getToken());
			js.put("lang", Locale.getDefault().getCountry());
			js.put("imServer", UserInfo.getInstance().getIMSever());
	   		js.put("userName",UserInfo.getInstance().getUserName());
	   		js.put("userPid",UserInfo.getInstance().getPid());
			data = js.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	@OnClick(R.id.tv_leftBtn)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.tv_rightBtn)
	public void save(View v){
		webview.loadUrl("javascript:saveMobilephone()");
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		context = this;
		try { 
			// Called by reflection only on API 16 and later; any reflective failure is printed and
			// ignored, so the page still loads.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) { 
				Method m = 
			   webview.getSettings().getClass().getMethod( 
					"setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class } ); 
			if ( m != null ) { 
				m.invoke( 
				   webview.getSettings(), new Object[]{true} ); 
			} 
		} 
		} catch ( IllegalArgumentException e ) { 
		e.printStackTrace(); 
		} catch ( NoSuchMethodException e ) { 
		e.printStackTrace(); 
		} catch ( IllegalAccessException e ) { 
		e.printStackTrace(); 
		} catch ( InvocationTargetException e ) { 
		e.printStackTrace(); 
		} 
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){ 
    	webview.setFocusable(true);
    	webview.requestFocus(View.FOCUS_DOWN);

    	webview.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，可以执行JavaScript脚本
    	webview.setWebViewClient(new webViewClient());
    }

    class webViewClient extends CordovaWebViewClient {
		webViewClient() {
			super(ChangeContactActivity.this, webview);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (isLocalPage(url)) {
				// Runs after load so the page's initData exists; other URLs never receive the user
				// data.
				webview.loadUrl("javascript:initData("+getInitData()+")");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			webview.loadUrl(url);
			return true;
		}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be injected before init and initWebView use webview, and the client is set
		// before loadUrl so onPageFinished fires.
		ViewUtils.inject(this);
		init();
		initWebView();
		webview.loadUrl(Local_Url);
	}

	/**
	 * Plugin result callbacks and activity launches requested by plugins are ignored here;
	 * onMessage always returns null.
	 */
	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	/**
	 * Cached pool handed to Cordova plugins through getThreadPool.
	 */
	private final ExecutorService executorService = Executors.newCachedThreadPool();
	@Override
	public ExecutorService getThreadPool() {
		return executorService;
	}
	
	public static Handler getMyHandler(){
		return myHandler;
	}

}
