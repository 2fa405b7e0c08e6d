/*
 * Wires a CordovaWebView into the title bar, progress bar, error layout and bottom toolbar. The
 * web client clears the error layout and rebuilds the menu when each page starts, and shows the
 * error layout when a load fails. After each load it sets the back and close buttons and then
 * calls the OnWebChangedListener. Four flags, set through their setters, decide whether the
 * progress bar and the menu are shown, whether Back walks the history and whether page titles
 * reach the bar.
 */
package com.talletia.xinlebao.ixinsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.menuBuilder.MenuBtnManager;
import com.talletia.xinlebao.menuBuilder.MenuButtonData;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.ui.PUserChatingActivity;
import com.talletia.xinlebao.utils.Constant;
import com.talletia.xinlebao.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.json.JSONObject;

/**
 * Web screen: a title bar (back, close, title, menu), a progress line, an error page, the Cordova
 * web view and a bottom bar. Opens the "webUrl" extra; pages and bridges drive it through mHandler
 * with the Constant.HANDLER_* codes.
 */
public class BaseCordovaActivity extends Activity implements CordovaInterface {
	protected static final String TAG = "BaseCordovaActivity";

	/** Told after each page load, once the title bar has been reset. */
	public interface OnWebChangedListener {
		void onChange();
	}

	public CordovaWebView wb;
	protected View layout, btnBackHome, btnClose, layMessage, layError, layToolbar;
	protected TextView tv, tvMsgCount;
	protected ImageView imageHomeLogo;
	protected Button menu;
	protected ProgressBar progress;
	protected MenuBtnManager menuBtnManager;
	/**
	 * Defaults: the progress bar stays hidden until a caller turns it on, the menu and page titles
	 * are used, and Back closes the screen instead of walking the history.
	 */
	private boolean is_need_progress, is_need_menu = true, oneNavigate = true, isSetTitle = true;
	private OnWebChangedListener changedListener;
	/**
	 * This pool is handed to plugins through getThreadPool and is shut down in onDestroy.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	/** Refreshes the unread count when a message arrives; the home page registers it. */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshMsgUnReadCount();
		}
	};

	/**
	 * The handler is built while the activity is constructed on the main thread, so bridge code on
	 * other threads posts here to touch the views. Codes not listed are ignored.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.HANDLER_SET_TITLE:
				// When isSetTitle is false, titles from the page are dropped. A JSON object's
				// "title" is used. Plain text such as News fails to parse and is shown as is, and
				// {"a":1} has no "title", so optString returns the whole string.
				if (isSetTitle && msg.obj != null) {
					String title = msg.obj.toString();
					try {
						title = new JSONObject(title).optString("title", title);
					} catch (Exception e) {
						// a plain title
					}
					tv.setText(title);
				}
				break;
			case Constant.HANDLER_SET_MEMUINFO:
				// msg.obj must be a List of MenuButtonData, or the cast throws. It is copied, so
				// later changes to the sender's list do not reach the menu.
				menuBtnManager.addTitleMenuBtnMetaData(new ArrayList<MenuButtonData>((List<MenuButtonData>) msg.obj), wb);
				break;
			case Constant.HANDLER_HIDDE_NAV:
				layout.setVisibility(View.GONE);
				break;
			case Constant.HANDLER_HIDDE_TOOLBAR:
				layToolbar.setVisibility(View.GONE);
				break;
			case Constant.HANDLER_GO_BACK:
				finish();
				break;
			case Constant.HANDLER_RELOAD:
			// Both codes hide the error layout and reload the current page.
			case Constant.HANDLER_REFRESH:
				reload();
				break;
			case Constant.HANDLER_MENU_HIDE:
				menu.setVisibility(View.GONE);
				break;
			case Constant.HANDLER_MENU_REMOVE:
				// msg.obj must be the String that identifies the button to remove.
				menuBtnManager.removeTitleMenuBtnMetaData((String) msg.obj, wb);
				break;
			case Constant.HANDLER_MENU_CLEAR:
				menuBtnManager.clearTitleMenuBtnMetaData(wb);
				break;
			case Constant.HANDLER_XINLEBAO_LOGIN:
				// the main screen logs out and opens the login screen
				sendBroadcast(new Intent(Constant.Action.ACTION_FORCE_UPDATE));
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_cordova);
		Config.init(this);
		layout = findViewById(R.id.lay_title);
		btnBackHome = findViewById(R.id.btn_back);
		btnClose = findViewById(R.id.btn_close);
		tv = (TextView) findViewById(R.id.tv_title);
		imageHomeLogo = (ImageView) findViewById(R.id.iv_home_logo);
		menu = (Button) findViewById(R.id.btn_menu);
		layMessage = findViewById(R.id.lay_message);
		tvMsgCount = (TextView) findViewById(R.id.tv_msg_count);
		progress = (ProgressBar) findViewById(R.id.pb_web);
		layError = findViewById(R.id.lay_error);
		layToolbar = findViewById(R.id.lay_toolbar);
		wb = (CordovaWebView) findViewById(R.id.wv_cordova);
		menuBtnManager = new MenuBtnManager(this);

		// The subclass keeps Cordova's own handling through the super calls and adds the screen's
		// UI changes around them.
		wb.setWebViewClient(new CordovaWebViewClient(this, wb) {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				layError.setVisibility(View.GONE);
				wb.setVisibility(View.VISIBLE);
				// Each new page drops buttons added by the previous page and starts from the app's
				// menu again.
				resetMenu();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The error layout stays up until the next page start or a reload brings the web
				// view back.
				layError.setVisibility(View.VISIBLE);
				wb.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				btnBackHome.setVisibility(View.VISIBLE);
				// Close is shown only when there is history that Back would otherwise walk
				// through.
				btnClose.setVisibility(wb.canGoBack() ? View.VISIBLE : View.GONE);
				if (changedListener != null) {
					changedListener.onChange();
				}
			}
		});
		wb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (isSetTitle) {
					tv.setText(title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				// The bar value is always updated but is visible only when it is wanted and below
				// 100, so it disappears when loading completes.
				progress.setVisibility(is_need_progress && newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reload();
			}
		});
		findViewById(R.id.btn_web_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wb.canGoBack()) wb.goBack();
			}
		});
		findViewById(R.id.btn_web_forward).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wb.canGoForward()) wb.goForward();
			}
		});
		layMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(BaseCordovaActivity.this, PUserChatingActivity.class);
				intent.putExtra("jid", Constant.PUBLICACCOUNT);
				intent.putExtra("name", DatabaseUtils.getInstance(BaseCordovaActivity.this).queryPuserName(Constant.PUBLICACCOUNT));
				startActivity(intent);
			}
		});
		// The menu is set up once before the first load; later pages reset it in onPageStarted.
		resetMenu();
		String url = getIntent().getStringExtra(Constant.WEB_URL);
		if (url != null) {
			wb.loadUrl(url);
		}
	}

	/**
	 * The web view is shown again before reloading, so a new failure can hide it again through
	 * onReceivedError.
	 */
	private void reload() {
		layError.setVisibility(View.GONE);
		wb.setVisibility(View.VISIBLE);
		wb.reload();
	}

	/** A new page starts with the app's own menu (home page, refresh), or none. */
	private void resetMenu() {
		// With the menu turned off, only the button is hidden and the menu data is left as it is.
		if (is_need_menu) {
			menuBtnManager.clearTitleMenuBtnMetaData(wb);
			menuBtnManager.setXinleBaoMenu(wb);
		} else {
			menu.setVisibility(View.GONE);
		}
	}

	/** Back walks the page history unless the screen is one page; a tab hands the key on. */
	private boolean goBackOrFinish() {
		// With oneNavigate true, which is the default, the history is skipped and Back closes the
		// screen. Inside a parent activity it returns false so the parent handles the key instead.
		if (!oneNavigate && wb.canGoBack()) {
			wb.goBack();
		} else if (isChild()) {
			return false;
		} else {
			finish();
		}
		return true;
	}

	/**
	 * The close button always finishes; any other view routed here acts like Back.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.btn_close) {
			finish();
		} else {
			goBackOrFinish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A false result lets the key go on to the parent activity.
			return goBackOrFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Without a logged-in user id the badge is left unchanged.
	 */
	public void refreshMsgUnReadCount() {
		if (UserInfo.getInstance().getUserId() == null) {
			return;
		}
		int count = DatabaseUtils.getInstance(this).queryAllUnreadMsg();
		// For example, 150 unread shows "99+", 7 shows "7", and 0 hides the badge.
		tvMsgCount.setText(count > 99 ? "99+" : String.valueOf(count));
		tvMsgCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** The logged-in user as JSON, for the page. */
	public String getUserInfo() {
		return UserInfo.getInstance().getBaseUserInfo();
	}

	/** The title the bar shows. */
	public String getRealTitle() {
		return tv.getText().toString();
	}

	public void setIs_need_progress(boolean is_need_progress) {
		this.is_need_progress = is_need_progress;
	}

	public void setIs_need_menu(boolean is_need_menu) {
		this.is_need_menu = is_need_menu;
		// The change takes effect at once on the current page, not only on the next page start.
		resetMenu();
	}

	public void setOneNavigate(boolean oneNavigate) {
		this.oneNavigate = oneNavigate;
	}

	public void setIsSetTitle(boolean isSetTitle) {
		this.isSetTitle = isSetTitle;
	}

	public void setChangedListener(OnWebChangedListener changedListener) {
		this.changedListener = changedListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The Cordova view is destroyed first, then the plugin pool stops taking new tasks.
		wb.handleDestroy();
		threadPool.shutdown();
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}
}
