/*
 * Process-wide gate that decides whether to show the gesture lock screen after the screen has been
 * off. tempStart and tempStop store the screen-off and screen-on times in the private "lock"
 * preferences. When they are at least LOCK_TIME seconds apart, or the "isLocked" flag is already
 * set, the Handler reloads the user's gesture password. If that password is enabled, the Handler
 * sets isLocked and starts LockActivity. isRun is a flag flipped by start, stop, run, cancel,
 * tempStart and tempStop.
 */
package com.talletia.xinlebao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talletia.xinlebao.dao.GestureDao;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.GesturePassword;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.ui.LockActivity;

public class LockTimer {

    /**
     * LockTimer的单实例类
     */
    private static LockTimer timer = null;

    /**
     * 锁屏的默认时间，单位是秒，默认是10分钟
     */
    private static int LOCK_TIME = 5 * 60 * 2;

    private String TAG = "LockTimer";

    private int time = LockTimer.LOCK_TIME;

    boolean isRun;

    private boolean isCancled;

    private boolean isLockedInBackground;
    private SharedPreferences sp;

    /**
     * 构造方法
     */
    private LockTimer(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("lock",Context.MODE_PRIVATE);
        // Reads the gesture password for the current UserInfo user id, so the timer reflects
        // whichever user was set when it was built. getMyGesturePassword refreshes it later.
        getMyGesturePassword();
    }

    /**
     * 获取LockTimer实例
     *
     * @param context
     * @return LockTimer实例
     */
    public static LockTimer getTimer(Context context) {
        // Not synchronized. The first caller's Context is kept, and later Contexts are ignored
        // until newInstance replaces the instance.
        if (timer == null) {
            timer = new LockTimer(context);
        }
        return timer;
    }

    public static LockTimer newInstance(Context context) {
        timer = null;
        timer = new LockTimer(context);
        return timer;
    }

    /**
     * 倒计时减一秒
     */
    private void subTime() {
        time--;
        Log.i(TAG, "current time : " + time);
    }

    /**
     * 当前app从后台切换到前台时
     */
    public void appWekeUp() {
        isLockedInBackground = false;
    }

    /**
     * 终止计时并标记为已取消
     */
    public void cancel() {
        isRun = false;
        this.isCancled = true;
        Log.i(TAG, "lock time is stop and cancel");
    }
    public void clear(){
        // Removes every key in "lock": both timestamps and the isLocked flag.
        sp.edit().clear().commit();
    }

    public void getMyGesturePassword() {
        myPassword = GestureDao.getGuesturePassword(UserInfo.getInstance().getUserId(), context);
    }

    public boolean isCancled() {
        return isCancled;
    }
    public boolean isLocked(){
        return sp.getBoolean("isLocked", false);
    }
    /**
     * 当前app是否已经在后台切换到前台时锁屏
     */
    public boolean isLockedInBackground() {
        return isLockedInBackground;
    }

    public boolean isRuning() {
        return isRun;
    }

    public void resetTime(String tag) {
        Log.i(TAG, "reset time tag : " + tag);
        this.time = LOCK_TIME;
    }

    public void run() {
        isRun = true;
    }

    public void setLocked(boolean fla){
        sp.edit().putBoolean("isLocked",fla).commit();
    }

    public void start() {
        isRun = true;
        Log.i(TAG, "lock time is start...");
    }

    GesturePassword myPassword;

    Context context;

    /**
     * 停止计时器
     */
    public void stop(String tag) {
        isRun = false;
        Log.i(TAG, "lock time is stop " + tag);
    }

    public void tempStart() {
        isRun = true;
        sp.edit().putLong("lockScreenStart",System.currentTimeMillis()).commit();
    }

    public void tempStop() {
        isRun = false;
        // While the app is exiting, nothing is recorded, and the stored start time stays for the
        // next call.
        if (MOAApp.getMOAContext().isExit()) {
            return;
        }
        // A lock still flagged from earlier is shown again at once, without checking the elapsed
        // time.
        if(isLocked()){
            clear();
            handler.sendEmptyMessage(1);
            return;
        }
        sp.edit().putLong("lockScreenEnd",System.currentTimeMillis()).commit();
        long start = sp.getLong("lockScreenStart",0);
        long end = sp.getLong("lockScreenEnd",0);
        // A start of 0 means no tempStart since the last clear. For example, start 1,000,000 and
        // end 1,600,000 give 600,000 >= 600 * 1000, so the lock is requested, while a gap of
        // 599,999 would not be.
        if (start!=0&&end - start >= LOCK_TIME*1000) {
            if(MOAApp.getMOAContext().isExit()){
                clear();
                return;
            }
            handler.sendEmptyMessage(1);
        }
        // The timestamps are cleared after each comparison, so each screen-off period is measured
        // from its own tempStart.
        clear();
    }

    //如果手势是启用状态，则启动锁屏界面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getMyGesturePassword();
            if(myPassword == null || myPassword.getIsOpen() != 1) {
            }else{
                // Marks isLocked before starting LockActivity, so the next tempStop relaunches it
                // directly. REORDER_TO_FRONT brings an existing LockActivity forward instead of
                // stacking another.
                setLocked(true);
                Intent intent = new Intent(context,
                        LockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                isRun = false;
            }
        }

        ;
    };
}
