/*
 * Settings tab that shows the user's name, department and head picture, with buttons to other
 * screens. A receiver registered in onCreate reloads the head picture on the head-change
 * broadcast, and onDestroy unregisters it. onResume reloads the picture as well. Most buttons open
 * SettingWebview with a "url" and a "text" title extra. One checks for updates through
 * UmengUpdateAgent, and one asks through a confirm dialog before logging out. Back presses go to
 * the parent activity.
 */
package com.talletia.xinlebao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.common.Preferences2;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateStatus;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.data.Constant.Action;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.utils.BitmapHelp;
import com.talletia.xinlebao.view.PlcConfirmDialog;

public class SysSettingActivity extends BaseActivity implements OnClickListener
{

    private Button btn_setting_selfinfo;
    private Button btn_setting_normal;
    private Button btn_setting_msg;
    private Button btn_setting_about_me;
    private Button btn_setting_favor;
    private Button str_sys_setting_update;
    private Button btn_unlogin;

    /**
     * Created on each logout click. Its ok and cancel buttons report to this activity's onClick.
     */
    private PlcConfirmDialog dlg;

    ImageView headImageView;
    private TextView nameTextView;
    private TextView pidTextView;
    private RelativeLayout info_relative;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_setting);
        initView();
        initData();
        //监听头像变化广播
        registerReceiver(receiver, new IntentFilter(Action.ACTION_INFO_HEADER));
    }

    /**
     * Reloads the picture from UserInfo's current jid, not from the intent, so the broadcast acts
     * only as a signal.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            BitmapHelp.loadHeadPic(UserInfo.getInstance().getUserjid(),headImageView, mContext);
        }
    };
    
    private void initData()
    {
        nameTextView.setText(UserInfo.getInstance().getUserName());
        pidTextView.setText(UserInfo.getInstance().getDepartments());
        UserInfo.getInstance().getLocalHeadPath();
        BitmapHelp.loadHeadPic(UserInfo.getInstance().getUserjid(),headImageView, mContext);
    }

    private void initView()
    {
        info_relative = (RelativeLayout) findViewById(R.id.info_relative);
        headImageView = (ImageView) findViewById(R.id.headImage);
        nameTextView = (TextView) findViewById(R.id.actionbar_title);
        pidTextView = (TextView) findViewById(R.id.pid_txtview);

        btn_setting_selfinfo = (Button) findViewById(R.id.sys_setting_selfinfo);
        btn_setting_normal = (Button) findViewById(R.id.sys_setting_normal);
        btn_setting_msg = (Button) findViewById(R.id.sys_setting_msg);
        btn_setting_about_me = (Button) findViewById(R.id.sys_setting_about_me);
        btn_setting_favor = (Button) findViewById(R.id.sys_setting_faver);
        str_sys_setting_update = (Button) findViewById(R.id.sys_setting_update);
        btn_unlogin = (Button) findViewById(R.id.btn_unlogin);

        info_relative.setOnClickListener(this);
        btn_setting_selfinfo.setOnClickListener(this);
        btn_setting_normal.setOnClickListener(this);
        btn_setting_msg.setOnClickListener(this);
        btn_setting_about_me.setOnClickListener(this);
        btn_setting_favor.setOnClickListener(this);
        str_sys_setting_update.setOnClickListener(this);
        btn_unlogin.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.info_relative:
                // The header row opens the personal info screen; onResume reloads the head picture
                // when the user returns from it.
                startActivity(new Intent(this, SysPersonalInfoActivity.class));
                break;
            case R.id.btn_unlogin:
                // The dialog reports its buttons to this activity, so btn_dlg_ok and
                // btn_cancel arrive in onClick. dlg is assigned only here, before either button
                // can be clicked.
                dlg = new PlcConfirmDialog(this, true);
                dlg.setTitles(R.string.app_unlogin_title);
                dlg.setTxt(R.string.app_unlogin_txt);
                dlg.setOnClickListener(SysSettingActivity.this);
                dlg.show();
                break;
            case R.id.btn_dlg_ok:
                unlogin();
                break;
            case R.id.btn_cancel:
                // Reached only after the logout button has created dlg, so it is not null here.
                dlg.dismiss();
                dlg.cancel();
                break;
            // 设置
            case R.id.sys_setting_selfinfo:
                startActivity(new Intent(this, SysSettingNormalActivity.class));
                break;
            case R.id.sys_setting_update:
                // The listener is set before forceUpdate so the result of this check reaches it.
                // Yes shows the library's dialog and No shows the app's own dialog, ignoring any
                // exception it throws. NoneWifi and Timeout show a toast, and other statuses are
                // ignored.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener()
                {
                    @Override
                    public void onUpdateReturned(int updateStatus,
                            com.umeng.update.UpdateResponse response)
                    {
                        switch (updateStatus)
                        {
                            case UpdateStatus.Yes: // has update
                                UmengUpdateAgent.showUpdateDialog(mContext, response);
                                break;
                            case UpdateStatus.No: // has no update
                                try
                                {
                                    new UpdateVersionDialog().showUpdateDialog(SysSettingActivity.this);
                                } catch (Exception e) {
                                }
                                break;
                            case UpdateStatus.NoneWifi: // none wifi
                                Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case UpdateStatus.Timeout: // time out
                                Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                UmengUpdateAgent.forceUpdate(this);
                break;
            case R.id.sys_setting_msg:
                 {
                    // Each web page button builds the same intent: the page address and a title
                    // from resources.
                    Intent intent = new Intent();
                    intent.setClass(this, SettingWebview.class);
                    intent.putExtra("url", "http://www.paysite.example/ipay/app/inviteFriend.htm");
                    intent.putExtra("text", this.getResources().getString(R.string.invite_friend));
                    startActivity(intent);
                }
                break;
            case R.id.sys_setting_about_me:
                 {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingWebview.class);
                    intent.putExtra("url", "http://www.paysite.example/ipay/app/aboutUs.htm");
                    intent.putExtra("text", this.getResources().getString(R.string.about_me));
                    startActivity(intent);
                }
                break;
            case R.id.sys_setting_faver:
                 {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingWebview.class);
                    intent.putExtra("text", this.getResources().getString(R.string.sys_setting_faver));
                    intent.putExtra("url", "http://www.paysite.example/ipay/app/question.htm");
                    startActivity(intent);
                }
                break;
             case R.id.sys_setting_normal:
                 {
                    Intent intent = new Intent();
                    intent.setClass(this, SettingWebview.class);
                    intent.putExtra("text", this.getResources().getString(R.string.sys_setting_normal));
                    intent.putExtra("url", "http://www.paysite.example/ipay/app/setting.htm");
                    startActivity(intent);
                }
                 break;

        }
    }

    private void unlogin()
    {
        Intent intent = new Intent(SysSettingActivity.this, LoginActivity.class);
        // CLEAR_TOP removes any activities above an existing LoginActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The password removal, exit flag and connection logout run on a separate thread. The
        // login screen starts and this screen finishes without waiting for them.
        new Thread(new Runnable()
        {
            public void run()
            {
                // 清除用户的密码
                Preferences2.remove("loginPwd");
                MOAApp.getMOAContext().setExit(true);
                MOAConnection.getInstance().unLogin();
            };
        }).start();
        // Called only from the dialog's ok button, so dlg was created by the logout click.
        dlg.cancel();
        finish();
    }

    @Override
    public void onBackPressed()
    {
        ((MOAMainActivty) getParent()).onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        BitmapHelp.loadHeadPic(UserInfo.getInstance().getUserjid(), headImageView, mContext);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
        dlg = null;
        System.gc();
    }
}
