/*
 * Wraps the Tencent QQ SDK as a process-wide singleton that builds share requests and sends them
 * either to a QQ chat or to QQ Zone. getInstance creates the instance or rebinds it to a new
 * Activity, which recreates the Tencent client and listener. sendMessage fills a Bundle by share
 * type and hands it to a helper that posts the SDK call onto that Activity's UI thread. After
 * onDestroy clears the client, shares are skipped until getInstance is called with a different
 * Activity.
 */
package com.talletia.xinlebao.qqapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.apache.cordova.share.Util;

public class XlbQQapi {

	static final String		TAG						= XlbQQapi.class.getName();
	public static XlbQQapi	mXlbQQapi				= null;
	public static Tencent	mTencent				= null;
	public static String	mAppid					= "YOUR_QQ_APP_ID";
	// 1: 图文分享
	private int				qZoneShareType			= 1;
	// 1: 默认分享
	private int				qqShareType				= 1;
	Activity				mActivity				= null;
	QQShareListener			qqShareListener;

	private XlbQQapi(Activity activity) {
		initial(activity);

	}

	private void initial(Activity activity) {

		// The client is recreated only when the Activity changes; calling again with the same
		// Activity keeps the current client, even if onDestroy has cleared it.
		if (null == mActivity || !mActivity.equals(activity)) {

			mActivity = activity;

			mTencent = Tencent.createInstance(mAppid, mActivity.getApplicationContext());
			qqShareListener = new QQShareListener(this);
		}
	}

	public static XlbQQapi getInstance(Activity activity) {

		if (null == mXlbQQapi) {
			mXlbQQapi = new XlbQQapi(activity);
		} else {
			mXlbQQapi.initial(activity);
		}

		return mXlbQQapi;
	}

	public static String getAppid() {
		return mAppid;
	}

	public void onDestroy() {
		if (mTencent != null) {
			mTencent.releaseResource();
			mTencent = null;
		}
	}

	/**
	 * 
	 * @param sharedType 1 QQ分享；2 空间分享
	 */
	public void sendMessage(int sharedType, String targetUrl, String title,

	String summary, String imageUrl) {

		Bundle params = new Bundle();
		// A sharedType other than 1 or 2 builds nothing and sends nothing.
		if (sharedType == 1) {
			params.putString("title", title);
			params.putString("targetUrl", targetUrl);
			params.putString("summary", summary);

			// With no image URL, the app's local icon is sent under imageLocalUrl instead of
			// imageUrl.
			if (imageUrl == null) {
				params.putString("imageLocalUrl", Util.getLocalIconUrl(mActivity.getApplicationContext()));
			} else {
				params.putString("imageUrl", imageUrl);
			}

			params.putString("appName", "薪乐宝");
			params.putInt("req_type", qqShareType);

			doShareToQQ(params);

		} else if (sharedType == 2) {// 分享到QQ空间

			params.putInt("req_type", qZoneShareType);
			params.putString("title", title);
			params.putString("summary", summary);
			params.putString("targetUrl", targetUrl);

			ArrayList<String> imageUrlDef = new ArrayList<String>();

			// QZone takes images as a list under imageUrl, so the single URL, or the local icon
			// when there is none, is wrapped in a one-element list.
			if (imageUrl != null) {
				imageUrlDef.add(imageUrl);
				params.putStringArrayList("imageUrl", imageUrlDef);
			} else {
				imageUrlDef.add(Util.getLocalIconUrl(mActivity.getApplicationContext()));
				params.putStringArrayList("imageUrl", imageUrlDef);
			}
			doShareToQzone(params);
		}
	}

	private void doShareToQQ(final Bundle params) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked when the task runs on the UI thread, because onDestroy may have cleared
				// the client after the task was posted.
				if (mTencent != null) {
					mTencent.shareToQQ(mActivity, params, qqShareListener);
				}
			}
		});
	}

	private void doShareToQzone(final Bundle params) {
		// 在主线程执行QZone分享
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(mActivity, params, qqShareListener);
				}
			}
		});
	}

}
