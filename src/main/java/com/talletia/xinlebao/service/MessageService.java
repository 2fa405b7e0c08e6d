/*
 * Keeps an XMPP session to the messaging server alive in the background and reacts to
 * connectivity, login and disconnect broadcasts. Each start command, and each connectivity change
 * while a network is up, takes a partial wake lock and launches a worker thread if none is alive.
 * The worker retries connect, register and login every mInterval milliseconds until MOAConnection
 * reports a login or mIsRun is cleared. The receiver compares the device IP between broadcasts so
 * Smack's ReconnectionManager learns whether the address changed, and a disconnect broadcast with
 * result 1 sends the user back to LoginActivity. The wake lock stays held after the worker ends
 * until CANCEL_WAKELOCK_ACTION arrives or the service is destroyed.
 */
package com.talletia.xinlebao.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.dao.GestureDao;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.GesturePassword;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.ui.LoginActivity;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.Constant;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.utils.Lockouter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;

public class MessageService extends Service {

	static final String	TAG								= MessageService.class.getCanonicalName();
	public static final String CANCEL_WAKELOCK_ACTION = "cancel wakelock action";
	MOAConnection		mGGConnection;
	PowerManager.WakeLock wakeLock;
	/**
	 * Delay between login attempts: 5 * 1000 = 5000 ms.
	 */
	long				mInterval						= 5 * 1000;
	/**
	 * Volatile because onDestroy on the main thread clears it to end the worker loop after its
	 * current sleep; the worker also reads it to refuse a second concurrent run.
	 */
	volatile boolean	mIsRun							= false;
	Thread				mThreadInitConnection;
	Runnable			mConnectionTask;
	/**
	 * Keeps its initial value until the first connected broadcast samples an address; the receiver
	 * checks for that initial value to tell the first sample from later ones.
	 */
	String				lastIP							= "";
	String				currentIP						= "";
	/**
	 * True when the last two connected broadcasts saw different addresses; passed on to
	 * ReconnectionManager.
	 */
	boolean				ipChanged						= false;

	Lockouter lockouter;

	static {
		// 触发Smack配置初始化
		SmackConfiguration.getVersion();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Cleared so the first worker started by onStartCommand is allowed to run its loop.
		mIsRun = false;
		Log.d(TAG, "onCreate");
		// 连接管理器对象
		mGGConnection = MOAConnection.getInstance();
		initThread();
		// 注册各种广播接收
		IntentFilter connReceiverFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		connReceiverFilter.addAction(CANCEL_WAKELOCK_ACTION);
		// 登录成功
		connReceiverFilter.addAction(Constant.Action.ACTION_LOGIN_SUCC);
		// 断开连接通知
		connReceiverFilter.addAction(Constant.Action.ACTION_DISCONNECT_MSG);
		registerReceiver(mConnReceiver, connReceiverFilter);

		lockouter = new Lockouter(this);
		lockouter.registerReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// 释放所有锁
		releaseWakeLock();
		mIsRun = false;

		// 在service中注册的Receiver一定要在Service中注销
		if (mConnReceiver != null) {
			unregisterReceiver(mConnReceiver);
			mConnReceiver = null;
		}

		// Called unconditionally, so it relies on onCreate having created lockouter.
		lockouter.unRegisterReceiver();
		stopLockTimer();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "----------------------mThreadInitConnection:" + mThreadInitConnection);
		// At most one worker runs at a time; a repeated start while the thread is alive only logs.
		if (mThreadInitConnection == null || !mThreadInitConnection.isAlive()) {
			// /---尝试使其保持活跃
			acquireWakeLock();
			mThreadInitConnection = new Thread(mConnectionTask);
			Log.e(TAG, "start web login thread in onStartCommand");
			mThreadInitConnection.start();
		}
		// flags 固定传入 1
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	private void lunchLockTimer() {
		// The timer starts only when the current user has a gesture password record whose open
		// flag is exactly 1.
		GesturePassword gpwd = GestureDao.getGuesturePassword(UserInfo.getInstance().getUserId(), this);
		if (null != gpwd && 1 == gpwd.getIsOpen()) {
			LockTimer.getTimer(this).start();
		}
	}
	
	private void stopLockTimer(){
		LockTimer timer =  LockTimer.getTimer(this);
		timer.stop("MessageService>stopLockTimer");
		timer.cancel();
	}

	/**
	 * Only builds the task; onStartCommand and the connectivity branch of the receiver each start
	 * it in a fresh Thread around this same Runnable.
	 */
	private void initThread() {
		mConnectionTask = new Runnable() {

			@Override
			public void run() {

				// If another run of the task is already looping, this one returns at once.
				if (!mIsRun) {
					mIsRun = true;
					while (mIsRun) {
						// Example: while not logged in, init runs, the thread sleeps 5000 ms and
						// checks again; once isLogin is true the loop breaks before sleeping.
						if (!mGGConnection.isLogin()) {
							init();
						} else {
							break;
						}
						try {
							Thread.sleep(mInterval);
						} catch (InterruptedException e) {
							// An interrupt is only logged; the loop goes on to its next check.
							e.printStackTrace();
						}
					}
					// Cleared so a later thread built on the same task can loop again.
					mIsRun = false;
				} else {
					return;
				}

			}
		};
	}

	/**
	 * Connects, registers and logs in, in that order; an exception from any step skips the
	 * remaining steps and is only logged, leaving the retry to the worker loop.
	 */
	final void init() {

		try {
			// 未登录时连接服务器并登录
			if (!mGGConnection.isLogin()) {
				Log.e(TAG, "----------------------xmpp连接中");

				mGGConnection.initContect();

				mGGConnection.regist();

				mGGConnection.login();

				// Reached only after login returned without throwing.
				getSharedPreferences("moaShared", Context.MODE_PRIVATE).edit().putBoolean("isAutoLogin", true).commit();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * The field is nulled after release so acquireWakeLock builds a new lock next time; a lock
	 * object that exists but is not held is left in place.
	 */
	final void releaseWakeLock() {
		// /--释放WakeLock
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Does nothing while a lock object exists, so repeated starts do not stack acquisitions.
	 */
	final void acquireWakeLock() {
		// /--获取WakeLock
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * 唤醒锁、登录、断线及网络变化广播监听
	 */
	private BroadcastReceiver	mConnReceiver	= new BroadcastReceiver() {
													@Override
													public void onReceive(Context context, Intent intent) {
														// Any action not matched explicitly, which includes
														// the connectivity change, falls through to the
														// network branch at the end.
														String action = intent.getAction();
														if (CANCEL_WAKELOCK_ACTION.equals(action)) {
															releaseWakeLock();
														} else if (Constant.Action.ACTION_LOGIN_SUCC.equals(action)) {
															// After a forced login succeeds, the flag is cleared
															// and the MOAConnection instance is fetched again,
															// so the worker uses the current one.
															if (MOAConnection.isForcelogin()) {
																MOAConnection.setForcelogin(false);
																mGGConnection = MOAConnection.getInstance();
															}
														} else if (Constant.Action.ACTION_DISCONNECT_MSG.equals(action)) {
															int result = intent.getIntExtra("connect_result", 0);
															String type = intent.getStringExtra("type");
															Log.d(TAG, "result= " + result + ";extra_type= " + type);
															// Only result 1 with a non-null type forces logout;
															// a missing connect_result reads as 0 and is
															// ignored.
															if (result == 1 && type != null) {
																unlogin(type);
															}
														} else {
															boolean connected = BaseUtil.isNetworkConnected(context);
															if (!connected) {
																// R.string.network_not_vaiable
																Toast.makeText(MOAApp.getContext(), 2131099715, Toast.LENGTH_SHORT).show();
															} else {
																/**
																 * 获取本地网络IP
																 */
																if ("".equals(lastIP)) {
																	// The first connected broadcast only records the
																	// address, so ipChanged stays false.
																	lastIP = getLocalIP();
																	currentIP = lastIP;
																	ipChanged = false;
																	Log.d(TAG, "first IP: " + lastIP);
																} else {
																	lastIP = currentIP;
																	currentIP = getLocalIP();
																	if (currentIP.equals(lastIP)) {
																		ipChanged = false;
																	} else {
																		ipChanged = true;
																	}
																	Log.e(TAG, "Secondary IP" + currentIP + " ,old IP:" + lastIP);
																}
																ReconnectionManager.setNetAvailable(connected, ipChanged);
																// Restarts the login worker if none is running; a
																// worker started while already logged in exits on
																// its first check.
																if (mThreadInitConnection == null || !mThreadInitConnection.isAlive()) {
																	acquireWakeLock();
																	mThreadInitConnection = new Thread(mConnectionTask);
																	mThreadInitConnection.start();
																}
															}
															// Sent after every connectivity change, connected or
															// not, with only a from extra; since it carries no
															// connect_result, this receiver's disconnect branch
															// reads 0 and does nothing.
															Intent it = new Intent();
															it.setAction(Constant.Action.ACTION_DISCONNECT_MSG);
															it.putExtra("from", "MessageService-->mConnReceiver");
															MOAApp.getMOAContext().sendBroadcast(it);
														}
													}
												};

	/**
	 * 异常下线跳转到登录页面
	 * @param type
	 */
	final void unlogin(String type) {
		Log.d(TAG, "unlogin");
		// 登录密码
		Preferences2.remove("loginPwd");

		// The app is marked as exiting and the connection logged out before ACTION_FORCE_EXIT is
		// broadcast and LoginActivity is opened with the logout type.
		MOAApp.getMOAContext().setExit(true);
		MOAConnection.getInstance().unLogin();
		Intent exit = new Intent(Constant.Action.ACTION_FORCE_EXIT);
		MOAApp.getMOAContext().sendBroadcast(exit);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		// NEW_TASK is required because the activity is started from a Service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(MOAApp.getMOAContext(), LoginActivity.class);
		intent.putExtra("com.talletia.moa.Exit_Ixin_Client", type);
		startActivity(intent);
		
		LockTimer timer = LockTimer.getTimer(this);
		timer.appWekeUp();
		timer.stop("MessageService>unlogin");
	}

	/**
	 * 获取设备本地IP地址
	 */
	public String getLocalIP() {
		String ipaddress = "0.0.0.0";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> inet = en.nextElement().getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
						ipaddress = ip.getHostAddress().toString();
						return ipaddress;
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, e.toString());

		}
		return ipaddress;
	}
}
