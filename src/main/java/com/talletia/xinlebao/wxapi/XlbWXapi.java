/*
 * Shares web pages to WeChat through one static instance bound to the most recent activity.
 * getInstance creates it once; on later calls it builds and registers a new WeChat API object only
 * when a different activity is passed. sendMessage builds a webpage message, downloads an optional
 * thumbnail while a progress dialog shows, and falls back to a bundled drawable. It then scales
 * the image to a square thumbnail and sends the request. onDestory unregisters the app.
 */
package com.talletia.xinlebao.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.cordova.share.Util;

public class XlbWXapi{

	/**
	 * Thumbnail side in pixels. Every image is scaled to this square, whatever its aspect ratio.
	 */
	private static int WX_THUMB_SIZE = 120;
	private Activity mActivity = null ;
	protected ProgressDialog mSpinnerDialog = null;
	private IWXAPI api = null;
	
	private static XlbWXapi mXlbWXapi = null;
	
	public static  XlbWXapi getInstance(Activity activity){
		// The instance is static state shared by every caller, and later calls only rebind its
		// activity.
		if (mXlbWXapi == null){
			mXlbWXapi = new XlbWXapi(activity);
		}else{
			mXlbWXapi.initial(activity);
		}
		
		return mXlbWXapi;		
	}
	private void initial(Activity activity){
		if (!mActivity.equals(activity))
		{
			mActivity = activity ;
			api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
			api.registerApp("YOUR_WECHAT_APP_ID");
		}	
	}
	private XlbWXapi(Activity activity){
		mActivity = activity ;
		api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private String buildTransaction(final String type) {
		// Tags each request with a transaction string. Type "webpage" at time 1234 gives
		// "webpage1234", and a null type gives just "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void onDestory() {
		if (api != null) {
			api.unregisterApp();
		}
	}

	final void spinnerStart(String title, String message) {
		if (mSpinnerDialog !=null)
		{
			mSpinnerDialog.dismiss();
			mSpinnerDialog = null;
		}
		// Shows an indeterminate dialog that cannot be cancelled, replacing any dialog still held.
		mSpinnerDialog = ProgressDialog.show(mActivity, title, message, true, false, null);
	}

	/**
	 * Stop spinner.
	 */
	final void spinnerStop() {
		// The reference is cleared whether or not the dialog is still showing, so the next
		// spinnerStart starts fresh.
		if (mSpinnerDialog != null && mSpinnerDialog.isShowing()) {
			mSpinnerDialog.dismiss();
			mSpinnerDialog = null;
		}
		else if (mSpinnerDialog != null)
		{
			mSpinnerDialog = null;
		}
	}
	public void sendMessage(int sendType, String url, String title, String des, String imgUrl){
		
		Log.e("WXEntryActivity", "sendMessage");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = des;
		Bitmap bmp = null;
		
		// The image is read on the calling thread; only the dialog's start and stop are posted to
		// the UI thread.
		if (imgUrl != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					spinnerStart("分享中。。", "正在分享中");
				}
			});
			URL myurl;
			try {
				myurl = new URL(imgUrl);
			
			InputStream is = myurl.openStream();
			// A malformed URL, an I/O error or undecodable data leaves bmp null, which selects the
			// bundled drawable below.
			bmp = BitmapFactory.decodeStream(is);
			is.close();
			} catch (MalformedURLException e) {
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					spinnerStop();
				}
			});
		}
		
		if (bmp == null)
		{
			bmp	= BitmapFactory.decodeResource(mActivity.getResources(), 2130837834);
		}

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, WX_THUMB_SIZE, WX_THUMB_SIZE, true);
		// createScaledBitmap can return the source itself when sizes already match, so the source
		// is recycled only when a new bitmap was made.
		if (thumbBmp != bmp){ bmp.recycle(); }
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
				
		// 0: chat session, 1: timeline
		if (sendType == 1){ req.scene = SendMessageToWX.Req.WXSceneSession; }
		else if (sendType == 2){ req.scene = SendMessageToWX.Req.WXSceneTimeline; }
        
		// A sendType other than 1 or 2 leaves req.scene as constructed.
		api.sendReq(req);
		
	}

}
