/*
 * Hosts the app's tab pages as embedded activities inside one ActivityGroup. A radio group chooses
 * which page's decor view is visible in the body container. onCreate starts an update check,
 * records the screen width, loads the friend list on a background thread, registers one broadcast
 * receiver for several actions, and starts the message service. The receiver can hide or show the
 * main layout. It can also send the user back to login and log out, or simply close this screen.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.service.MessageService;
import com.talletia.xinlebao.utils.Constant;
import com.talletia.xinlebao.utils.CountDown;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.utils.Preferences;

public class MOAMainActivty extends ActivityGroup implements OnCheckedChangeListener {


    static final String TAG = MOAMainActivty.class.getCanonicalName();

    /**
     * Embedded pages are started under the ids "homePage", "account" and "Setting". When the
     * manager hands back a decor view that is already in the body, addView shows it rather than
     * adding it a second time.
     */
    private LocalActivityManager localActivityManager;
    /**
     * Holds the decor views of the embedded pages. After addView runs, only the selected page's
     * view is visible and the others are GONE.
     */
    private ViewGroup llMainBody;

    private ViewGroup vFriends;
    private ViewGroup vMsgs;
    private ViewGroup vAppMsgs;
    /**
     * Assigned in onCreate to the most recently created instance, and cleared when that one is
     * destroyed.
     */
    public static MOAMainActivty instance = null;
    Context context;
    RadioButton homePage, btnEnterpriseHome;
    RadioGroup rgpOptions;
    RelativeLayout mBottomRl;
    RelativeLayout mBottomContent;
    /**
     * Hidden or shown by the receiver in response to the hidden-message and show-message
     * broadcasts.
     */
    RelativeLayout layMain = null;
    Drawable mInactiveCmpLogo = null;

    TextView new_message_button;
    private MOAApp app;

    /**
     * A message with what == 1 carries an unread count in obj, and the badge text and size are
     * chosen from it. For example, 150 shows "99+" at 8f, 42 shows "42" at 10f, and 5 shows "5" at
     * 11f. A message with what == 0 does nothing.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    // obj must be an Integer. A null or a different type fails at this cast or at
                    // unboxing.
                    int count = (Integer) msg.obj;
                    if (count > 99) {
                        new_message_button.setTextSize(8f);
                        new_message_button.setText("99+");
                    } else if (count > 9) {
                        new_message_button.setTextSize(10f);
                        new_message_button.setText(String.valueOf(count));
                    } else {
                        new_message_button.setTextSize(11f);
                        new_message_button.setText(String.valueOf(count));
                    }
                    break;
            }

        };

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        // The update check is allowed on any network, not only on Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        // Timing markers wrap the whole of onCreate, from here to the stop call at the end.
        CountDown cd = new CountDown("MOAMainActivty");
        cd.start("MOAMainActivty onCreate begain");
        // The layout must be set before init, because init looks up every view by id in it.
        setContentView(2130903112);

        // init assigns context and app, which the screen-width step below reads, so this call must
        // come first.
        init();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        app.setScreenWidth(dm.widthPixels);

        // The friend list for the current user's jid is requested off the main thread.
        new Thread(new Runnable() {
            public void run() {

                String userjid = UserInfo.getInstance().getUserjid();

                MOAServiceImpl.getInstance().getFriendListByJids(userjid);
            }

        }).start();

        // The receiver handles the hidden and show actions here by changing layMain's visibility.
        IntentFilter filter = new IntentFilter(Constant.Action.ACTION_MOAMAIN_HIDDEN_MSG);
        filter.addAction(Constant.Action.ACTION_MOAMAIN_SHOW_MSG);
        filter.addAction(Constant.Action.ACTION_MOAMAIN_HOMEPAGE);
        this.registerReceiver(receiver, filter);

        // If the shared timer is not cancelled, it is reset and started. Otherwise a new instance
        // is taken. Either way the timer is then run, stopped and reset again in that order.
        LockTimer timer = LockTimer.getTimer(this);
        if (!timer.isCancled()) {
            timer.resetTime("MOAMain 117");
            timer.start();
        } else
            timer = LockTimer.newInstance(this);
        timer.run();
        timer.stop("MOAMainActivty>onCreate");

        timer.resetTime("MOAMain 128");

        cd.stop("MOAMainActivty onCreate end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same receiver object was registered in both onCreate and init, and it is
        // unregistered here.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (instance == this)
            instance = null;
    }

    @Override
    @SuppressLint({"Recycle", "InlinedApi"})
    protected void onResume() {
        super.onResume();

        CountDown cd = new CountDown("MOAMainActivty");

        cd.start("MOAMainActivty onResume begain");
        // The unread count is read only when a user id is present. Otherwise the missing id is
        // just logged.
        if (UserInfo.getInstance().getUserId() == null) {
            Log.e("MOAMainActivty", "-onResume-getUserNum is null-");
        } else {

            startReadMsgUnReadCount(this);

        }

        cd.stop("MOAMainActivty onResume end");
    }

    /**
     * A single receiver serves both registrations, and it branches on the intent's action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Constant.Action.ACTION_MOAMAIN_HIDDEN_MSG.equals(action))
                layMain.setVisibility(View.GONE);
            else if (Constant.Action.ACTION_MOAMAIN_SHOW_MSG.equals(action)) {
                layMain.setVisibility(View.VISIBLE);
            } else if (Constant.Action.ACTION_FORCE_UPDATE.equals(action)) {
                // The login screen opens first. Clearing the saved password, setting the exit flag
                // and logging out then run on a background thread. This activity finishes without
                // waiting for that thread.
                startActivity(new Intent(MOAMainActivty.this, LoginActivity.class));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Preferences.remove("loginPwd");
                        MOAApp.getMOAContext().setExit(true);
                        MOAConnection.getInstance().unLogin();
                    }
                }).start();
                MOAMainActivty.this.finish();
            } else if (Constant.Action.ACTION_FORCE_EXIT.equals(action)) {
                Log.d(TAG, "receive ACTION_FORCE_EXIT");
                MOAMainActivty.this.finish();
            }

        }

    };

    private void init() {

        this.context = this;

        app = (MOAApp) getApplication();

        // Clears the exit flag that the force-update branch sets to true.
        app.setExit(false);

        llMainBody = (ViewGroup) findViewById(R.id.container_body);

        localActivityManager = this.getLocalActivityManager();
        layMain = (RelativeLayout) findViewById(R.id.lay_main);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_Options);
        // The listener is attached before the home button is checked, so checking it can already
        // run onCheckedChanged.
        rg.setOnCheckedChangeListener(this);

        homePage = (RadioButton) findViewById(R.id.rb_homePage);

        homePage.setChecked(true);
        // Empties the body so that the home page view below ends up in it only once.
        llMainBody.removeAllViews();

        // Uses the same "homePage" id as onCheckedChanged, so switching back to the home tab
        // refers to this embedded activity.
        View homePage = localActivityManager.startActivity("homePage",
                new Intent(this, HomePageActivity.class)).getDecorView();
        llMainBody.addView(homePage);

        // These actions are registered on the same receiver as the filter in onCreate.
        IntentFilter intentFilter = new IntentFilter(Constant.Action.ACTION_MSG);
        intentFilter.addAction(Constant.Action.ACTION_FORCE_UPDATE);
        intentFilter.addAction(Constant.Action.ACTION_FORCE_EXIT);

        registerReceiver(receiver, intentFilter);
        initService();
    }

    private void initService() {
        Log.e("MOAMainActivty", "-------------链接xmpp");
        Intent intent = new Intent(MOAMainActivty.this, MessageService.class);
        // Passes on the launching intent's current_time to the message service, or 0 if the extra
        // is absent.
        intent.putExtra("current_time", getIntent().getLongExtra(
                "current_time", 0));
        startService(intent);
    }

    /**
     * Checking the home button runs onCheckedChanged, which brings the home page view to the
     * front.
     */
    public void jumpToMessage() {

        ((RadioButton) findViewById(R.id.rb_homePage)).setChecked(true);

    }

    /**
     * Only builds the intent, with the URL in the webUrl extra; the caller must start it.
     */
    private Intent openBrowser(String url) {
        Intent intent = new Intent(MOAMainActivty.this, BaseCordovaActivity.class);
        intent.putExtra("webUrl", url);
        return intent;
    }

    /**
     * Marks every child GONE except the one equal to vItem, which is made VISIBLE. vItem is added
     * only if no child matched. For example, with children [home, account], selecting account
     * hides home and adds nothing. Selecting settings hides both and appends the settings view.
     */
    private void addView(View vItem) {
        boolean is_add = true;
        for (int i = 0; i < llMainBody.getChildCount(); i++) {
            if (llMainBody.getChildAt(i).equals(vItem)) {
                is_add = false;
                llMainBody.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                llMainBody.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (is_add)
            llMainBody.addView(vItem);
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity and its embedded
     * pages stay alive.
     */
    public void onBackPressed() {
        Log.e("MOAMainActivty", "--onBackPressed ");
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {

        Log.v(TAG, "" + checkedId);

        View vItem = null;

        // An id not listed here leaves vItem null, so the visible page does not change.
        switch (checkedId) {
            case R.id.rb_homePage:
                vItem = localActivityManager.startActivity("homePage",
                        new Intent(this, HomePageActivity.class)).getDecorView();
                break;

            case R.id.rb_account:
                vItem = localActivityManager.startActivity("account", new Intent(this, MyAccountActivity.class))
                        .getDecorView();
                break;

            case R.id.rb_setting:
                vItem = localActivityManager.startActivity("Setting",
                        new Intent(this, SysSettingActivity.class)).getDecorView();
                break;

            default:
                break;
        }

        if (vItem != null)
            addView(vItem);

    }

    private void startReadMsgUnReadCount(final Context source) {

    }

    public void refreshMsgUnReadCount() {

    }

}
