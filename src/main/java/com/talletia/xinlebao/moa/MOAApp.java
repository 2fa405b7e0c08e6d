/*
 * Application subclass that holds process-wide state. The constructor stores a static self
 * reference, so any code can reach the app context, and onCreate installs the crash handler, the
 * database, the service, the private "moaShared" preferences and a main-thread Handler. The
 * preference accessors and showToast rely on onCreate having run. The server clock is kept by
 * taking a server timestamp once and then advancing it by elapsedRealtime deltas, and static maps
 * keyed by int track file uploads and download handlers.
 */
package com.talletia.xinlebao.moa;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.lidroid.xutils.common.Preferences2;
import com.lidroid.xutils.http.HttpHandler;
import com.umeng.update.UpdateConfig;
import com.talletia.xinlebao.logcat.CrashHandler;
import com.talletia.xinlebao.model.ShareStatue;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.model.VersionInfo;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.DatabaseUtils;

import java.io.File;

public class MOAApp extends Application {
	/**
	 * Set in the constructor, so it is available even before onCreate, while shared and mHandler
	 * are still null until then.
	 */
	private static MOAApp instance;
	private VersionInfo versionInfo = null;
	private final static String TAG = Application.class.getCanonicalName();
	/**
	 * 50 seconds in milliseconds, subtracted from the server time that is received.
	 */
	public static final long OFFSET_TIME = 50 * 1000;
	private SharedPreferences shared;

	private long serverTime;
	private long currentTime;
	private boolean isGetServerTime;
	private Handler mHandler;
	private boolean isExit;
	public static String packageName = null;
	public static String apkpath = null;
	public static String newapkpath = null;
	private boolean isDownload;
	private ShareStatue shareStatue;
	public static SparseBooleanArray fileUploadMap = new SparseBooleanArray();
	//星乐管家：下载列表
	public static SparseArray<HttpHandler<File>> fileDownHandlerMap = new SparseArray<HttpHandler<File>>();
	private int screenWidth;
	
	public static  String currentVersionCode;
	public static int currentSessionId;
	public MOAApp()
	{
		instance = this;
	}
	
	public static Context getContext() {
		return getInstance();
	}

	public static MOAApp getInstance() {
		return instance;
	}
	
	public static MOAApp getMOAContext(){
		return (MOAApp) getContext();
	}

	public void clearCache() {
		isExit = false;
	}
    

	/**
	 * Posts to the main-thread handler, so it can be called from background threads; an Integer is
	 * used as a string resource id, a String is shown as it is, and other types show nothing.
	 */
	public void showToast(final Object resId)
	{
		mHandler.post(new Runnable() {			
			
			@Override
			public void run() {
				
				if(resId instanceof Integer)
				{
					Toast.makeText(MOAApp.getContext(), Integer.parseInt(resId.toString()), Toast.LENGTH_SHORT).show();
				}else if (resId instanceof String) {
					Toast.makeText(MOAApp.getContext(), resId.toString(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
	}
	
	/**
	 * Stores the server time together with the local elapsedRealtime at that moment; for example
	 * tm "1000000" gives serverTime 950000, and a null tm falls back to the local uptime itself.
	 */
	public void initServerTime(String tm)
	{
		setGetServerTime(true);
		setCurrentTime(SystemClock.elapsedRealtime());
		if(tm==null)
		{
			serverTime = currentTime;
		}
		else {
			serverTime = Long.parseLong(tm) - OFFSET_TIME;
		}
	}
	
	public int getSceenWidth()
	{
		return screenWidth;
	}
	
	
	/**
	 * Widths of zero or less are ignored and the previous width is kept.
	 */
	public void setScreenWidth(int width)
	{
		if(width>0)
		screenWidth = width;
	}
	/**
	 * Moves the server time forward by the uptime that has passed since the last baseline; with
	 * serverTime 950000, currentTime 10000 and now 13000 it becomes 953000 and the baseline
	 * becomes 13000, while a zero baseline only sets the baseline.
	 */
	public void setServerTime()
	{
		if(currentTime != 0)
		{
			serverTime += SystemClock.elapsedRealtime() - currentTime;
		}
		currentTime = SystemClock.elapsedRealtime();
	}
	
	public void setCurrentTime(long time)
	{
		currentTime = time;
	}
	
	public long getServerTime()
	{
		return serverTime;
	}
	
	public boolean isGetServerTime() {
		return isGetServerTime;
	}

	public void setGetServerTime(boolean isGetServerTime) {
		this.isGetServerTime = isGetServerTime;
	}
	
	public SharedPreferences getShared() {
		return shared;
	}

	public void setShared(SharedPreferences shared) {
		this.shared = shared;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	/**
	 * Defaults when nothing is saved: all messages on, shake off, audio on.
	 */
	public boolean isOpenAll()
	{
		return shared.getBoolean("flag_msg_all",
				true);
	}
	
	public boolean isOpenShack()
	{
		return shared.getBoolean("flag_msg_shack", false);
	}
	
	public void setOpenShack(boolean open)
	{
		shared.edit().putBoolean("flag_msg_shack", open).commit();
	}
	
	public boolean isOpenAudio()
	{
		return shared.getBoolean("flag_msg_audio", true);
	}
	
	public void setOpenAll(boolean open) {
		shared.edit().putBoolean("flag_msg_all", open)
				.commit();
	}
	
	public void setOpenAudio(boolean open) {
		shared.edit().putBoolean("flag_msg_audio", open)
				.commit();
	}
	
	/**
	 * The header time is stored per user, under "header_" plus the current user id.
	 */
	public String getHeadTime()
	{
		return shared.getString("header_"+UserInfo.getInstance().getUserId(),null);
	}
	
	public void setHeadTime(String time) {
		shared.edit().putString("header_"+UserInfo.getInstance().getUserId(),time).commit();
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	public boolean isExit() {
		return isExit;
	}
	
	public ShareStatue getShareStatue() {
		return shareStatue;
	}

	public void setShareStatue(ShareStatue shareStatue) {
		this.shareStatue = shareStatue;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}
	
	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean isDownload() {
		return isDownload;
	}
	
	/**
	 * The stored index defaults to 1 and any value of 4 or more falls back to 1 before it is
	 * looked up in BaseUtil.msgbg; getMsgBgBitmap applies the same rule to the bitmap table.
	 */
	public int getMsgBg()
	{
		int index = shared.getInt("setting_msg_bg",1);
		index = index < 4 ? index:1;
		return BaseUtil.msgbg[index];
	}
	public int getMsgBgBitmap()
	{
		int index = shared.getInt("setting_msg_bg",1);
		index = index < 4 ? index:1;
		return BaseUtil.msgbgBitmap[index];
	}
	
	public int getTxtFont()
	{
		return shared.getInt("setting_text_size",1);
	}
	
	/**
	 * Like the message background, but the default and fallback index is 0.
	 */
	public int getChatBg()
	{
		int index = shared.getInt("setting_chat_bg",0);
		index = index < 4 ? index:0;
		return BaseUtil.chatbg[index];
	}
    @Override
    public void onCreate() {
        //必须调用初始化
        super.onCreate();
		// The crash handler goes in first, so failures in the setup steps that follow are caught.
		CrashHandler.getInstance().init(this);
		UpdateConfig.setDebug(true);
        DatabaseUtils.getInstance();
		MOAServiceImpl.getInstance().start();
		shared = getSharedPreferences("moaShared", Context.MODE_PRIVATE);
		// a login password that was not to be remembered does not outlast the run it was typed in
		if (!Preferences2.getBoolean("isSavePwd"))
			Preferences2.remove("loginPwd");
		// Created in onCreate on the main thread, so the runnables that showToast posts run on the
		// UI thread.
		mHandler = new Handler();
    }
  	

	
	
}
