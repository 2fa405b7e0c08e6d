/*
 * Builds and toggles a dropdown popup that lists menu items under a given button, dimming the
 * activity window while it is open. actionShowPopupwindow is the entry point: if this instance's
 * popup is showing, the call dismisses it. Otherwise it dims the window to 0.4 alpha and showpopup
 * inflates the list layout, feeds a copy of the items to MenuListviewAdapter and anchors the popup
 * 5 pixels below the button. The dismiss listener restores full opacity.
 */
package com.talletia.xinlebao.menuBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 创建和显示 popuWindow
 */
@SuppressLint("NewApi")
public class MenuBuilder {
	Activity mActivity;
	PopupWindow popWindow;
	Button btn;
	public MenuBuilder(Activity a) {
		mActivity = a;
	}
	private void showpopup(ArrayList<MenuButtonData> list, WebView wv, Button btn) {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(2130903077, (ViewGroup) mActivity.findViewById(2131296385));
		ListView listView = (ListView) layout.findViewById(2131296386);
		// Width is two fifths of the display width plus 10 pixels, with integer division first,
		// e.g. 1080 / 5 * 2 + 10 = 442.
		popWindow = new PopupWindow(layout, mActivity.getWindowManager().getDefaultDisplay().getWidth() / 5 * 2 + 10,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// Copying means later edits to the caller's list do not reach an adapter that is already
		// showing.
		ArrayList<MenuButtonData> mList = new ArrayList<MenuButtonData>();
		mList.addAll(list);
		MenuListviewAdapter adapter = new MenuListviewAdapter(mActivity, mList, wv, popWindow);
		listView.setAdapter(adapter);
		popWindow.showAsDropDown(btn, 0, 5);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}
	public void actionShowPopupwindow(ArrayList<MenuButtonData> list, WebView wv, Button btn) {
		this.btn = btn;
		if (null != popWindow && popWindow.isShowing()) {
			popWindow.dismiss();
		} else {
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			lp.alpha = 0.4f;
			mActivity.getWindow().setAttributes(lp);
			try {
				showpopup(list, wv, btn);
			} catch (Exception e) {
			}
		}

	}
}
