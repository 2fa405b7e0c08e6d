/*
 * Cordova plugin that handles three JavaScript actions. "shareMessage" reads six arguments and, on
 * Cordova's thread pool, passes them to the WeChat or QQ sharer named by the first argument,
 * turning an empty icon URL into null. "copy" puts text on the clipboard. "setDebugEable" stores a
 * flag under "debugEnable" in the "moaShared" preferences. Each known action reports OK and
 * returns true, and any other action returns false. On destroy the plugin unregisters the WeChat
 * API.
 */
package org.apache.cordova.share;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.PopupWindow;

import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.qqapi.XlbQQapi;
import com.talletia.xinlebao.wxapi.XlbWXapi;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class exposes methods in Cordova that can be called from JavaScript.
 */
@SuppressLint("NewApi")
public class Share extends CordovaPlugin {
	
    public static final String TAG = "Device";

    
    public static String platform;
    public static String uuid;
    private static final String ANDROID_PLATFORM = "Android";
    private static final String AMAZON_PLATFORM = "amazon-fireos";
    private static final String AMAZON_DEVICE = "Amazon";
    private PopupWindow mPopupWindow;
 
    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            JSONArry of arguments for the plugin.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return                True if the action was valid, false otherwise.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
	
		boolean Ret = false;
        if (action.equals("shareMessage")) 
		{
        	// Arguments, in order: app name, message type, title, description, page URL, icon URL.
        	// A missing index makes the JSONArray getter throw JSONException out of execute before
        	// any work is queued.
        	final String shareApp = args.getString(0);
        	final int msgType = args.getInt(1);
        	final String title = args.getString(2);
        	final String description = args.getString(3);
        	final String shareUrl = args.getString(4);
            final  String imageIconUrl = args.getString(5);
			
			// Sharing runs on the thread pool because the WeChat sharer downloads its thumbnail
			// synchronously.
			cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                	String imageUrl=null;
                	
                	// An empty string is treated like no icon, so the WeChat sharer falls back to
                	// its bundled image.
                	if ((imageIconUrl!=null) && (!imageIconUrl.isEmpty())){
                		imageUrl = imageIconUrl;
                	}
                	// An app name other than "weixin" or "qq" shares nothing but still reports OK
                	// below.
                	if (shareApp.equals("weixin")){
                		XlbWXapi.getInstance(cordova.getActivity()).sendMessage(msgType, shareUrl, title, description, imageUrl);
                	}
                	else if (shareApp.equals("qq")){
                		XlbQQapi.getInstance(cordova.getActivity()).sendMessage(msgType, shareUrl, title, description, imageUrl);
                	}

					// OK is sent once sendMessage returns, and does not reflect what WeChat or QQ
					// later reports.
					PluginResult result = new PluginResult(PluginResult.Status.OK);
					callbackContext.sendPluginResult(result);
                }
			});
			Ret = true;
        }
        else if (action.equals("copy"))
    	{
        	final String cValue = args.getString(0);
            ClipboardManager myClipboard; 
            // Unlike shareMessage, copying happens synchronously inside execute, before the result
            // is sent.
            myClipboard = (ClipboardManager)this.cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            myClipboard.setText(cValue); 
       	  
        	PluginResult result = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(result);
			Ret = true;
    	}
        else if (action.equals("setDebugEable"))
    	{
        	final boolean debugEnable = args.getBoolean(0);
			SharedPreferences sharePreferences = MOAApp.getInstance()
					.getSharedPreferences("moaShared",
							Context.MODE_PRIVATE);
			Editor editor = sharePreferences.edit();
			editor.putBoolean("debugEnable", debugEnable);
			 // commit writes to storage before OK is sent, so the flag is saved by the time
			 // JavaScript hears back.
			 editor.commit();
       	  
        	PluginResult result = new PluginResult(PluginResult.Status.OK);
			callbackContext.sendPluginResult(result);
			Ret = true;
    	}
      
      return Ret;
    }

  
    /**
     * Initialize the plugin.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
	
    }
    
	 /**
     * Release the WeChat API on destroy.
     */
	@Override
	public void onDestroy() {
		 // getInstance creates the WeChat instance if none exists yet, so destroy can register the
		 // app and then immediately unregister it.
		 XlbWXapi.getInstance(cordova.getActivity()).onDestory();
		 super.onDestroy();	
	}
	
   
}
