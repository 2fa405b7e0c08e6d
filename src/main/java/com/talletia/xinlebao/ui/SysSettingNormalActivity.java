/*
 * Shows the normal system-settings screen and handles its buttons: back, clearing stored files,
 * opening the password-change and message-notification screens, and switching or resetting the
 * gesture lock. Each gesture-lock action first asks for the login password in a dialog. Its
 * DialogOnclick listener compares the entry with the stored loginPwd, then calls
 * changeHandPasswordStatus or updateHandPassword. Either may start LockSetupActivity, and
 * onActivityResult then stores the new gesture password as open. The myPassword field holds the
 * current user's gesture record, or null when there is none, and the toggle and update button are
 * set from it.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.dao.GestureDao;
import com.talletia.xinlebao.model.GesturePassword;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.utils.DialogUtil;
import com.talletia.xinlebao.utils.LockTimer;
import com.talletia.xinlebao.utils.Preferences;
import com.talletia.xinlebao.view.PlcConfirmDialog;

import java.io.File;

public class SysSettingNormalActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Created in init so that clearCache can call freeMemory on it; onDestroy drops the reference.
	 */
	WebView webView;
	/**
	 * Created on the main thread, so runnables posted from the clear-cache worker thread run on
	 * the UI thread.
	 */
	Handler handler = new Handler();

	private Button btn_clear_cache = null;

	private Button btn_back = null;

	private Button btn_change_pwd = null;
	private Button str_msg_notify_setting = null;
	PlcConfirmDialog clearCacheDialog;
	private static int FLAG = 0;
	private static final int REQUEST_CODE_SETUPPASSWORD = 1;
	private static final int REQUEST_CODE_UPDATEPASSWORD = 2;
	private GesturePassword myPassword;
	private RelativeLayout normal_hand_password_relativelayout;
	private ToggleButton toggleBtn;
	private Button updateHandPsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_syssetting_normal);
		init();
		initData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggleBtn:
			if (isChecked) {
				updateHandPsd.setVisibility(View.VISIBLE);
			} else {
				updateHandPsd.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_clear_cache:
			FLAG = 2;
			clearCacheDialog = new PlcConfirmDialog(this, true);
			clearCacheDialog.setTitles(R.string.sysDialog);
			clearCacheDialog.setTxt(R.string.confirm_clear_info);
			clearCacheDialog.setOnClickListener(this);
			clearCacheDialog.show();
			break;
		case 2131296327:
			// confirm button of the clear-cache dialog
			clearCache();
			Toast.makeText(this, 2131099772, Toast.LENGTH_LONG).show();
			if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
				clearCacheDialog.dismiss();
			}
			break;
		case R.id.btn_cancel:

			if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
				clearCacheDialog.dismiss();
			}
			break;
		case R.id.btn_change_pwd:

			UserInfo.getInstance();
			Intent updatePwdIntent = new Intent(this, UpdatePwdActivity.class);
			this.startActivity(updatePwdIntent);
			break;

		case R.id.str_msg_notify_setting:

			Intent msgNotifyIntent = new Intent(this, MsgNotifyActivity.class);
			this.startActivity(msgNotifyIntent);
			break;

		// Tapping the row asks for the login password, with the user's name followed by the pid as
		// the dialog text. The listener needs the dialog reference, so it is passed in after
		// showInputDialog returns and before any click on it can be handled.
		case R.id.normal_hand_password_relativelayout:
			UserInfo info = UserInfo.getInstance();
			final StringBuilder sb = new StringBuilder().append(info.getName()).append(info.getPid());
			final DialogOnclick clickListener = new DialogOnclick(false);
			Dialog dialog = DialogUtil.showInputDialog(mContext, sb.toString(), clickListener);
			clickListener.setDialog(dialog);
			break;
		// Same password prompt, but a correct entry resets the gesture password instead of
		// switching it.
		case R.id.updateHandPsd:
			UserInfo info2 = UserInfo.getInstance();
			final StringBuilder sb2 = new StringBuilder().append(info2.getName()).append(info2.getPid());
			final DialogOnclick clickListener2 = new DialogOnclick(true);
			Dialog dialog2 = DialogUtil.showInputDialog(mContext, sb2.toString(), clickListener2);
			clickListener2.setDialog(dialog2);
			break;
		default:
			break;
		}
	}

	@SuppressLint("DefaultLocale")
	private void clearCache() {
		// File deletion runs on a worker thread; only the WebView call is posted back to the main
		// thread through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Walks the whole app data directory, so listFiles' skip rules decide which files
				// survive.
				File baseFile = new File(getApplicationInfo().dataDir);
				Log.d("xx", "Base Directory :" + baseFile.getPath());
				listFiles(baseFile);

				handler.post(new Runnable() {
					@Override
					public void run() {
						// onDestroy may have dropped the WebView by now.
						if (webView != null) {
							webView.freeMemory();
						}
					}
				});
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the confirm dialog from outliving the activity window.
		if (clearCacheDialog != null && clearCacheDialog.isShowing()) {
			clearCacheDialog.dismiss();
		}
		if (webView != null) {
			webView = null;
		}
		super.onDestroy();
	}

	/**
	 * Recursively deletes plain files under src and never removes directories; a src that is not a
	 * directory does nothing.
	 */
	final void listFiles(File src) {
		if (!src.isDirectory()) {
			return;
		}

		for (File file : src.listFiles()) {
			if (file.isDirectory()) {
				Log.d("xx", "Directory :" + file.getPath());
				listFiles(file);
			} else {
				// The test is on the lower-cased full path, not just the file name or its ending:
				// shared_prefs/a.xml is kept, cache/img.png is deleted, and any file inside a
				// folder whose name contains .dat is kept as well.
				if (file.getPath().toLowerCase().contains("xinlebao.db") || file.getPath().toLowerCase().contains(".xml") || file.getPath().toLowerCase().contains(".so") || file.getPath().toLowerCase().contains(".dat")) {
					continue;
				}
				Log.d("xx", "File :" + file.getPath());
				file.delete();
			}
		}
	}

	private void init() {
		webView = new WebView(this);
		btn_clear_cache = (Button) this.findViewById(R.id.btn_clear_cache);
		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_change_pwd = (Button) this.findViewById(R.id.btn_change_pwd);
		str_msg_notify_setting = (Button) this.findViewById(R.id.str_msg_notify_setting);
		normal_hand_password_relativelayout =
			(RelativeLayout) this.findViewById(R.id.normal_hand_password_relativelayout);
		toggleBtn = (ToggleButton) this.findViewById(R.id.toggleBtn);
		toggleBtn.setOnCheckedChangeListener(this);
		updateHandPsd = (Button) this.findViewById(R.id.updateHandPsd);
		updateHandPsd.setOnClickListener(this);
		normal_hand_password_relativelayout.setOnClickListener(this);
		btn_clear_cache.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_change_pwd.setOnClickListener(this);
		str_msg_notify_setting.setOnClickListener(this);

	}

	/**
	 * Checks the toggle only when the stored record has isOpen equal to 1, and leaves it unchecked
	 * when no record exists. Must run after init, since it uses toggleBtn and updateHandPsd.
	 */
	private void initData() {
		myPassword =
			GestureDao.getGuesturePassword(UserInfo.getInstance().getUserId(), mContext);
		if (null == myPassword) {
			toggleBtn.setChecked(false);
			updateHandPsd.setVisibility(View.GONE);
		} else {
			toggleBtn.setChecked(myPassword.getIsOpen() == 1 ? true : false);
			updateHandPsd.setVisibility(!toggleBtn.isChecked() ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * With no stored gesture password, starts LockSetupActivity to create one and leaves the
	 * toggle to onActivityResult. Otherwise it flips the toggle; if it was checked, the stored
	 * record is deleted and myPassword cleared, so the next tap takes the setup path.
	 */
	final void changeHandPasswordStatus() {
    	boolean isOpen = toggleBtn.isChecked();
    	if(null == myPassword) {
    		Intent intent = new Intent(mContext, LockSetupActivity.class);
    		intent.putExtra("tag", 1);
    		startActivityForResult(intent, REQUEST_CODE_SETUPPASSWORD);
    	} else {
    		toggleBtn.setChecked(!isOpen);
    		if (isOpen) {
				GestureDao.delGesturePassword(myPassword.getUserId(), mContext);
				myPassword = null;
			}
    		LockTimer timer = LockTimer.getTimer(mContext);
			timer.getMyGesturePassword();
    		
    	}
    }

  /**
   * Deletes the old record before setup so that onActivityResult reads back the newly saved
   * record. Requires myPassword to be non-null.
   */
  final void updateHandPassword() {
      // 删除原密码
      GestureDao.delGesturePassword(myPassword.getUserId(), mContext);
      myPassword = null;
      // 设置新密码
      Intent intent = new Intent(mContext, LockSetupActivity.class);
      intent.putExtra("tag", 1);
      startActivityForResult(intent, REQUEST_CODE_SETUPPASSWORD);
  }

  @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only setup results are handled. On RESULT_OK the record just saved for the user is
		// reloaded, marked open, written back and the toggle checked; a cancelled LockTimer is
		// replaced by a new running instance before stop is called on it.
		switch (requestCode) {
		case REQUEST_CODE_SETUPPASSWORD:
            if (resultCode == RESULT_OK) {
					myPassword = GestureDao.getGuesturePassword(UserInfo.getInstance().getUserId(),
							mContext);
					myPassword.setIsOpen(1);
					GestureDao.updateGuesturePassword(myPassword, mContext);
					toggleBtn.setChecked(true);
					LockTimer timer = LockTimer.getTimer(this);
					timer.getMyGesturePassword();
					if (timer.isCancled()) {
						
						timer = LockTimer.newInstance(this);
						timer.run();
					}
					timer.stop("SysSettingSelfInfoActivity>onActivityResult");
				}

			break;
		}
	}
	
  
	/**
	 * Confirm listener for the login-password dialog. It expects the clicked view's tag to be the
	 * dialog's EditText and needs setDialog before the first click; isUpdatePassword chooses
	 * updateHandPassword over changeHandPasswordStatus.
	 */
	class DialogOnclick implements View.OnClickListener {
		Dialog dialog;
		boolean isUpdatePassword;
		DialogOnclick(boolean isUpdatePassword){
			this.isUpdatePassword = isUpdatePassword;
		}
		void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			// The entry is trimmed before the comparison. An empty entry only shows a toast and
			// keeps the dialog open, while a wrong one also clears the field.
			String pwd = ((EditText)v.getTag()).getText().toString().trim();
			if(TextUtils.isEmpty(pwd)) {
				showToast(getString(R.string.password_is_null));
			}else { 
				if(!pwd.equals(Preferences.getString("loginPwd"))) {
					showToast(getString(R.string.password_is_erro));
					((EditText)v.getTag()).setText("");
				} else {
					dialog.dismiss();
					if(!isUpdatePassword) {
						changeHandPasswordStatus();
					}else {
						updateHandPassword();
					}
				}	
			}
			
		}
	}
	
}
