/*
 * Runs the login screen. At start it refills the saved account and password from Preferences2, and
 * it jumps straight to the main activity when a stored login password exists. When onClick
 * receives the login button, it checks both fields, hides the keyboard and runs LoginTask. That
 * task's call to MOAServiceImpl.login_new either writes the credentials back and opens the main
 * screen, or removes the saved passwords and shows the service message. Size changes reported by
 * the root layout go through mHandler to hide the register link and scroll the login button into
 * view, while the shared hasfocus flag ties the focus listeners and TextChanged together to show
 * the clear icon.
 */
package com.talletia.xinlebao.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.common.Preferences2;
import com.talletia.xinlebao.R;
import com.talletia.xinlebao.callback.IOnScreenSizeChanged;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.service.MOAConnection;
import com.talletia.xinlebao.service.MOAServiceImpl;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.CountDown;
import com.talletia.xinlebao.view.PlcConfirmDialog;
import com.talletia.xinlebao.view.SellRelativeLayout;

import org.apache.cordova.LOG;

/**
 * Acts as its own click, touch and checked-change listener, so the view ids in onClick and
 * onCheckedChanged pick the action.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		CompoundButton.OnCheckedChangeListener
{
	Button loginBtn;
	
	EditText etId;
	
	EditText etPwd;
	
	CheckBox chkSavePwd;
	
	TextView pwdBackTv;
	
	TextView registTV;
	
	/**
	 * Holds at most one exit notice: exitNoticeDialog dismisses and drops any earlier one before
	 * building a new one, and the dialog's OK button clears this field again.
	 */
	PlcConfirmDialog plcDialog;
	
	/**
	 * Kept so that onDestroy can cancel a login that is still running.
	 */
	private LoginTask loginTask;
	
	private SellRelativeLayout rootView;
	
	/** 键盘输入框上的删除按钮图片 */
	Drawable mTextClearIcon;
	
	/**
	 * Reason extra taken from the last intent checked by isNeedShowdialog; null when the intent
	 * carried none.
	 */
	private String exitfrom = null;
	
	private LinearLayout loginLinearLayout;// 登录页面布局
	
	private ScrollView loginScrollView;//登录页面ScrollView布局
	
	private ImageView ivLoginOne;//登录页面背景图
	
	private ImageView ivLoginThree;//登录页面Logo
	
	/**
	 * msg.what carries the visibility for registTV and the bundle carries the new and old heights.
	 * A shrink such as oldh 1200 to h 700 gives 700 - 1200 = -500, so the button is scrolled into
	 * view; a growth only changes the visibility.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			int vis = msg.what;
			registTV.setVisibility(vis);
			Bundle bundle = msg.getData();
			int realh = bundle.getInt("h");
			int oldh = bundle.getInt("oldh");
			int[] location = new int[2];
			loginBtn.getLocationOnScreen(location);
			// Bottom edge of the button in screen coordinates, which
			// getDValueOfKeyboardAndLoginButton compares against the layout's new height.
			float buttonBottomY = location[1] + loginBtn.getHeight();
			
			// 高度变小（键盘弹出）时滚动到登录按钮
			if ((realh - oldh) < 0)
			{
				getDValueOfKeyboardAndLoginButton(true,
						buttonBottomY,
						realh);
			}
		}
	};
	/**
	 * Called by SellRelativeLayout on a size change. Any drop in height counts as the keyboard
	 * opening and hides the register link; equal or larger heights show it. All view work is
	 * posted to mHandler instead of done here.
	 */
	private IOnScreenSizeChanged onScreenSizeChanged = new IOnScreenSizeChanged()
	{
		
		@Override
		public void OnScreenChange(int x, int h, int olw, int oldh)
		{
			int vis;
			if (oldh > h)
				vis = View.GONE;
			else
				vis = View.VISIBLE;
			
			Message msg = new Message();
			msg.what = vis;
			Bundle bundle = new Bundle();
			bundle.putInt("h", h);
			bundle.putInt("oldh", oldh);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * 上一次输入框中的焦点
	 */
	boolean hasfocus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LOG.i("xx", "--------------------------onCreate");
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		rootView = (SellRelativeLayout) inflater.inflate(R.layout.activity_login_new, null);
		rootView.setOnScreenChange(onScreenSizeChanged);
		// Kept in a field so that onDestroy can recycle the bitmap behind this background.
		bgBitmap = (BitmapDrawable) BaseUtil
				.createImage_new(this, R.drawable.bg_halated);
		rootView.setBackgroundDrawable(bgBitmap);
		setContentView(rootView);
		// initView must run before initData, because fillIXinIdPsd writes into etId, etPwd and
		// chkSavePwd. initData may already finish the activity, and the exit notice is still
		// checked afterwards.
		initView();
		initData();
		isNeedShowdialog(getIntent());
	}
	
	/**
	 * Scrolls only when asked and when the button's bottom lies below the visible height. For
	 * example, a bottom at 900 with realh 700 scrolls the ScrollView to y 900. The return value is
	 * always 0 and handleMessage ignores it.
	 */
	final int getDValueOfKeyboardAndLoginButton(boolean needToTop, float buttonBottomY, float realh)
	{
		if ((needToTop) && (buttonBottomY > realh))
		{
			loginScrollView.scrollTo(0, (int) buttonBottomY);
		}
		return 0;
	}
	
	/**
	 * Fills the fields first. A non-empty loginPwd is written by saveIdAndPwd after a successful
	 * login and removed after a failed one, and it sends the user straight to MOAMainActivty
	 * without showing this screen.
	 */
	private void initData()
	{
		fillIXinIdPsd();
		Preferences2.getSecureString("loginId");
		String loginPwd = Preferences2.getSecureString("loginPwd");
		
		if (!TextUtils.isEmpty(loginPwd))
		{
			startActivity(new Intent(this, MOAMainActivty.class));
			this.finish();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		etId = (EditText) findViewById(R.id.etId);
		
		mTextClearIcon = this.getResources().getDrawable(R.drawable.text_clear_btn);
		// Bounds are needed because setCompoundDrawables uses the drawable's own bounds, unlike
		// the WithIntrinsicBounds variant used in TextChanged.
		mTextClearIcon.setBounds(0,
				0,
				mTextClearIcon.getIntrinsicWidth(),
				mTextClearIcon.getIntrinsicHeight());
		// Both focus listeners store the latest focus state in the shared hasfocus field, which
		// TextChanged reads. They show the clear icon only for a focused field that already has
		// text.
		etId.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				hasfocus = hasFocus;
				
				if (hasFocus && (etId.getText().length() > 0))
				{
					etId.setCompoundDrawables(null,
							null,
							mTextClearIcon,
							null);
				}
				else
				{
					etId.setCompoundDrawables(null,
							null,
							null,
							null);
				}
			}
		});
		
		etId.addTextChangedListener(new TextChanged(etId));
		etId.setOnTouchListener(TextOnTouch);
		
		etPwd = (EditText) findViewById(R.id.etPwd);
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				hasfocus = hasFocus;
				if (hasFocus && (etPwd.getText().length() > 0))
				{
					etPwd.setCompoundDrawables(null,
							null,
							mTextClearIcon,
							null);
				}
				else
				{
					etPwd.setCompoundDrawables(null,
							null,
							null,
							null);
				}
			}
		});
		etPwd.addTextChangedListener(new TextChanged(etPwd));
		etPwd.setOnTouchListener(TextOnTouch);
		
		chkSavePwd = (CheckBox) findViewById(R.id.chkSavePwd);
		chkSavePwd.setOnCheckedChangeListener(this);
		
		pwdBackTv = (TextView) findViewById(R.id.pwdBackTv);
		pwdBackTv.setOnClickListener(this);
		
		registTV = (TextView) findViewById(R.id.registTV);
		registTV.setOnClickListener(this);
		
		loginBtn = (Button) findViewById(R.id.btnLogin);
		loginLinearLayout = (LinearLayout) findViewById(R.id.logingridLayout);
		loginScrollView =  (ScrollView) findViewById(R.id.loginSCrollView);
		ivLoginOne= (ImageView)findViewById(R.id.imageView_one);
		ivLoginThree= (ImageView)findViewById(R.id.imageView_three);
		
		//登录页面背景
		ivLoginOne.setBackgroundResource(R.drawable.schoolname);
		ivLoginThree.setBackgroundResource(R.drawable.logo);
		
	}
	
	private BitmapDrawable bgBitmap;
	
	// Intent中带有退出原因时，显示Dialog
	private void isNeedShowdialog(Intent i)
	{
		exitfrom = i.getStringExtra("com.talletia.moa.Exit_Ixin_Client");
		if (exitfrom != null)
		{
			exitNoticeDialog(exitfrom);
			// Removing the extra means the same intent object, when read again through getIntent,
			// does not show the notice a second time.
			i.removeExtra("com.talletia.moa.Exit_Ixin_Client");
		}
	}
	
	/** 显示退出登录的对话框 */
	private void exitNoticeDialog(String exitfrom)
	{
		if (plcDialog != null)
		{
			if (plcDialog.isShowing())
			{
				plcDialog.dismiss();
			}
			plcDialog = null;
		}
		
		plcDialog = new PlcConfirmDialog(this);
		
		plcDialog.setTitles(R.string.moa_notice_exit_title);
		plcDialog.showCancelButton(false);// 把取消按钮隐藏
		
		// Each known reason picks its own message. An unknown reason leaves the text unset, but
		// the dialog is still shown with the title and only the OK button.
		if ("com.talletia.moa.mutex_login".equals(exitfrom))
		{
			plcDialog.setTxt(R.string.moa_notice_exit_bc_mutex_login);
		}
		else if ("com.talletia.moa.user_removed".equals(exitfrom))
		{
			plcDialog.setTxt(R.string.moa_notice_exit_bc_user_removed);
		}
		else if ("com.talletia.moa.forceoffline".equals(exitfrom))
		{
			plcDialog.setTxt(R.string.moa_notice_exit_bc_forceoffline);
		}
		else if ("com.talletia.moa.pwd_updated".equals(exitfrom))
		{
			plcDialog.setTxt(R.string.moa_notice_exit_bc_pwd_updated);
		}
		
		plcDialog.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.btn_dlg_ok:
						if (plcDialog != null && plcDialog.isShowing())
						{
							plcDialog.dismiss();
							plcDialog = null;
						}
						break;
					default:
						break;
				}
				
			}
		});
		if ((plcDialog != null) && (!plcDialog.isShowing()))
			plcDialog.show();
		
	}
	
	/**
	 * 回填帐号、密码到输入框
	 */
	private void fillIXinIdPsd()
	{
		// Precedence for the account field: the saved id, then a userName extra from the intent,
		// then the saved id again when a password is remembered. With saved id "a", a remembered
		// password and an intent name "b", the field ends as "a".
		boolean holdAcct = Preferences2.getBoolean("isSaveId");
		boolean holdPwd = Preferences2.getBoolean("isSavePwd");
		String loginId = Preferences2.getSecureString("saveId");
		String loginPwd = Preferences2.getSecureString("savePwd");
		
		// 判断用户信息中是否要保存帐号
		boolean isNeedAcct = holdAcct && !TextUtils.isEmpty(loginId);
		if (isNeedAcct)
		{
			etId.setText(loginId);
		}
		
		// 获取Intent中传过来的用户信息值
		String intentUserName = getIntent().getStringExtra("userName");
		if (null != intentUserName)
		{
			etId.setText(intentUserName);
		}
		
		// 判断用户信息中是否要保存密码
		boolean isNeedPwd = holdPwd && !TextUtils.isEmpty(loginPwd);
		// Changing the box here may fire onCheckedChanged, which rewrites isSavePwd to match the
		// box.
		chkSavePwd.setChecked(isNeedPwd);
		if (isNeedPwd)
		{
			etId.setText(loginId);
			etPwd.setText(loginPwd);
		}
		else
		{
			// Without a remembered password, focus goes to the account field when it is empty and
			// to the password field otherwise.
			if (BaseUtil.isEmpty(etId.getText()) && "".equals(etId.getText().toString().trim()))
				etId.requestFocus();
			else
				etPwd.requestFocus();
		}
	}
	
	/**
	 * 点击输入框右侧的删除图标时清空输入内容
	 */
	private View.OnTouchListener TextOnTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			
			boolean handled = false;
			// Acts only on ACTION_UP over a field with text. A release whose x lies past width
			// minus 38 clears the field: with width 600, x 570 is past 562 and clears it.
			// Returning true then skips the default touch handling; every other event returns
			// false.
			EditText tv = (EditText) v;
			
			switch (event.getAction())
			{
				
				case MotionEvent.ACTION_UP:
					if ((int) event.getX() > (v.getWidth() - 38) && !TextUtils.isEmpty(tv.getText()))
					{
						tv.setText("");
						tv.setCompoundDrawables(null, null, null, null);//用户点击*后，隐藏*图标
						// 临时关闭输入类型，避免处理触摸时弹出软键盘
						int inputType = tv.getInputType();
						tv.setInputType(InputType.TYPE_NULL);
						tv.onTouchEvent(event);
						tv.setInputType(inputType);
						handled = true;
					}
					break;
				default:
					break;
			}
			return handled;
		}
	};
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnLogin:
				// Both values are trimmed, so a field holding only spaces counts as empty and only
				// shows the hint toast.
				if ("".equals(etId.getText().toString().trim())
						|| "".equals(etPwd.getText().toString().trim()))
				{
					Toast.makeText(LoginActivity.this, R.string.login_accout_hint, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The force-login flag is set before the task starts, so login_new runs with
					// it already set.
					MOAConnection.setForcelogin(true);
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					
					loginTask = new LoginTask();
					loginTask.execute("");
				}
				break;
			case R.id.pwdBackTv:
				// The trimmed account, or "" when empty, is passed so PasswordbackActivity can
				// prefill it.
				String userId = etId.getText().toString().trim();
				Intent intent = new Intent(this, PasswordbackActivity.class);
				intent.putExtra("userId", BaseUtil.isEmpty(userId) ? "" : userId);
				startActivity(intent);
				break;
			case R.id.registTV:
				startActivity(new Intent(this, RigesterActivity.class));
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * 保存用户的登录信息
	 */
	final void saveIdAndPwd(boolean loginSccess)
	{
		// Does nothing unless login succeeded. isSaveId is always set to true, while savePwd
		// becomes "" when the box is unchecked, so fillIXinIdPsd's emptiness check leaves the
		// password field blank next time.
		if (loginSccess)
		{
			// 是否记住密码checkbox的选中状态
			boolean isRememberPwd = chkSavePwd.isChecked();
			
			// 用户输入的帐号(账号去掉左右空格)
			String userAcct = etId.getText().toString().trim();
			// 用户输入的密码(密码去掉左右空格)
			String userPwd = etPwd.getText().toString().trim();
			
			// 这个标志表示是否应该保存帐号，用于控制下次登录自动填充时输入框的帐号可见,TRUE:填充，FALSE:不填充
			Preferences2.putBoolean("isSaveId", true);
			// 这个标志表示是否应该保存密码，用于控制下次登录自动填充时输入框的密码可见,TRUE:填充，FALSE:不填充
			Preferences2.putBoolean("isSavePwd", isRememberPwd);
			// 保存登录的账号(plain)
			Preferences2.putSecureString("loginId", userAcct);
			// 保存登录的密码(plain): for this run only, MOAApp drops it at the next start unless it is remembered
			Preferences2.putSecureString("loginPwd", userPwd);
			
			// 保存登录的账号
			Preferences2.putSecureString("saveId", userAcct);
			// 保存登录的密码
			userPwd = (isRememberPwd) ? userPwd : "";
			Preferences2.putSecureString("savePwd", userPwd);
		}
	}
	
	/**
	 * onPreExecute shows a cancellable progress dialog. Cancelling it cancels the task, and
	 * AsyncTask then skips onPostExecute, so nothing is saved or opened.
	 */
	class LoginTask extends AsyncTask<String, String, Boolean>
	{
		ProgressDialog dlg;
		
		@Override
		protected Boolean doInBackground(String... params)
		{
			CountDown count = new CountDown("LoginActivity");
			count.start("login-log login start---");
			// Uses the same trimmed values that onClick checked for emptiness.
			Boolean loginSucess = MOAServiceImpl.getInstance().login_new(etId.getText()
					.toString().trim(), etPwd.getText().toString().trim());
			count.stop("login-log login end---");
			return loginSucess;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			if (dlg != null && dlg.isShowing())
			{
				dlg.dismiss();
			}
			// 用户无网络
			if (!BaseUtil.isNetworkConnected(LoginActivity.this))
			{
				showToast(getString(R.string.moa_hint_no_connection));
				return;
			}
			if (result)
			{
				saveIdAndPwd(result);
				// 如果没有选中保存密码，在登录成功后清空密码
				if (!chkSavePwd.isChecked())
				{
					etPwd.setText("");
				}
				
				MOAApp.getInstance().setExit(false);
				
				Intent intent = new Intent(LoginActivity.this, MOAMainActivty.class);
				intent.putExtra("current_time", System.currentTimeMillis());
				startActivity(intent);
				// 登录成功后finish当前登录Activity，以免用户点击返回键再次进入登录界面
				finish();
			}
			else
			{
				String message = MOAServiceImpl.getInstance().getMessage();
				showToast(message);
				
				// A failed login removes the stored password keys and isSavePwd, so initData will
				// not skip the login screen on the next start.
				Preferences2.remove("savePwd");
				Preferences2.remove("loginPwd");
				Preferences2.remove("isSavePwd");
				// 提示信息不包含该字符串时清空密码输入框
				String loginWrongStr = getString(R.string.moa_login_wrong_result);
				// The password stays for a retry when the message is empty or contains the
				// moa_login_wrong_result text; any other message clears it.
				if (!TextUtils.isEmpty(message) && !message.contains(loginWrongStr))
				{
					etPwd.setText("");
				}
				
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute()
		{
			dlg = new ProgressDialog(LoginActivity.this);
			dlg.setMessage(getString(R.string.moa_hint_login_request));
			dlg.setCancelable(true);
			dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					cancel(true);
				}
			});
			dlg.show();
			super.onPreExecute();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// A login that is still running is cancelled so its onPostExecute cannot touch a destroyed
		// screen. bgBitmap is set to null only when its bitmap was actually recycled here.
		if (loginTask != null && !loginTask.isCancelled())
		{
			loginTask.cancel(true);
		}
		// 清理登录页面背景
		if (bgBitmap != null && bgBitmap instanceof BitmapDrawable)
		{
			Bitmap bitmap = bgBitmap.getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
				bgBitmap = null;
			}
		}
		
		//清理登录页面图标
		if(ivLoginOne!=null)
		{
			
			// Resource 0 removes the background before the view reference is dropped.
			ivLoginOne.setBackgroundResource(0);
			ivLoginOne=null;
			
		}
		
		if(ivLoginThree!=null)
		{
			
			ivLoginThree.setBackgroundResource(0);
			ivLoginThree=null;
			
		}
		
		
		super.onDestroy();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton btnView, boolean isChecked)
	{
		switch (btnView.getId())
		{
			case R.id.chkSavePwd:
				// 这个标志表示是否应该保存密码，用于控制下次登录自动填充时输入框的密码可见
				Preferences2.putBoolean("isSavePwd", chkSavePwd.isChecked());
				break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A userName extra replaces the account text, and then the new intent is checked for an
		// exit reason in the same way as in onCreate.
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			String user = bundle.getString("userName");
			if (user != null)
			{
				etId.setText(user);
			}
		}
		isNeedShowdialog(intent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Builds a progress dialog with the same message as LoginTask's, but as a separate
		// instance.
		ProgressDialog dlg = new ProgressDialog(this);
		dlg.setMessage(getString(R.string.moa_hint_login_request));
		dlg.setCancelable(true);
		return dlg;
	}
	
	/*
	 * 创建TEXTWATCHER
	 */
	class TextChanged implements TextWatcher
	{
		public TextChanged(EditText edt)
		{
			this.edt = edt;
		}
		
		private EditText edt;
		
		/**
		 * True while the clear icon is hidden. Starting at true lets the first non-empty text seen
		 * while focused add the icon.
		 */
		private boolean isnull = true;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			
		}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			// Acts only on empty/non-empty transitions, and only while hasfocus is set. Because
			// hasfocus is shared by both fields, it reflects whichever focus event came last.
			if (TextUtils.isEmpty(s))
			{
				if (!isnull && hasfocus)
				{
					edt.setCompoundDrawablesWithIntrinsicBounds(null,
							null,
							null,
							null);
					isnull = true;
				}
			}
			else
			{
				if (isnull && hasfocus)
				{
					edt.setCompoundDrawablesWithIntrinsicBounds(null,
							null,
							mTextClearIcon,
							null);
					isnull = false;
				}
			}
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returns false, leaving every touch to default handling.
		return false;
	}
}
