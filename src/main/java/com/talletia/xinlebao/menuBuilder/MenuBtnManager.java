/*
 * Keeps the item list for a title-bar menu button, which it finds in the activity by a fixed
 * resource id. Whenever the list changes, it builds a new MenuBuilder popup handler. Every public
 * method edits the shared mSubList: init starts it with a single refresh item, opTitleMenu and
 * setXinleBaoMenu put a refresh item first, addTitleMenuBtnMetaData appends items supplied by the
 * page, and removeTitleMenuBtnMetaData deletes items by id. Each click listener reads the mSubList
 * field when clicked, so the popup shows whatever list is current at that moment, even one that
 * has since been replaced.
 */
package com.talletia.xinlebao.menuBuilder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 菜单逻辑处理类 ，负责判断解析数据和显示 获取显示的list 和菜单按钮
 * 
 */
public class MenuBtnManager {
	private static final String TAG = "NewMenuBtnManager";
	private Activity mActivity;
	MenuBuilder mBuildMenu;
	/**
	 * Items shown in the popup. Every method here reads or replaces this list, and the click
	 * listeners read it on each click.
	 */
	ArrayList<MenuButtonData> mSubList;
	/**
	 * Set only by setXinleBaoMenu, and cleared by init and clearTitleMenuBtnMetaData. When set,
	 * addTitleMenuBtnMetaData first restores the refresh item and drops homePage before appending.
	 */
	boolean isSetMenu = false;
	/**
	 * Scratch slot written while scanning for a refresh item. Afterwards it holds the last item
	 * scanned.
	 */
	MenuButtonData menuButtonData = null;

	public MenuBtnManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Shows the button only when the list is non-empty; otherwise it makes it INVISIBLE, so its
	 * space is kept. Then it rebinds the click to a fresh MenuBuilder. Nothing happens if the
	 * layout has no such button.
	 */
	private void addMenu(final WebView wv) {
		final Button button = (Button) mActivity.findViewById(2131296289);
		if (button != null) {
			mBuildMenu = new MenuBuilder(mActivity);
			if (null == mSubList) {
				mSubList = new ArrayList<MenuButtonData>();
			}
			if (mSubList.size() > 0) {
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBuildMenu.actionShowPopupwindow(mSubList, wv, button);
				}
			});
		}
	}
	/**
	 * Drops the current items and starts a new list. The refresh item is added only when the
	 * button exists, so without the button the list stays empty.
	 */
	private void init(final WebView wv) {
		if (mSubList != null) {
			mSubList.clear();
		}
		isSetMenu = false;
		mSubList = new ArrayList<MenuButtonData>();
		MenuButtonData menuButtonData = new MenuButtonData();
		menuButtonData.setMenuid("refresh");
		menuButtonData.setMenutext(mActivity.getResources().getString(
				2131099900));
		menuButtonData.setHref("");
		final Button button = (Button) mActivity.findViewById(2131296289);
		if (button != null) {
			mBuildMenu = new MenuBuilder(mActivity);
			mSubList.add(menuButtonData);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBuildMenu.actionShowPopupwindow(mSubList, wv, button);
				}
			});
		}
	}
	private void opTitleMenu(final WebView wv) {
		final Button button = (Button) mActivity.findViewById(2131296289);
		if (button != null) {
			mBuildMenu = new MenuBuilder(mActivity);
			if (null == mSubList) {
				mSubList = new ArrayList<MenuButtonData>();
			}
			MenuButtonData refreshData = new MenuButtonData();
			refreshData.setMenuid("refresh");
			refreshData.setMenutext(mActivity.getResources().getString(
					2131099900));
			refreshData.setHref("");
			// A single item is dropped as a leftover, so [refresh] stays [refresh] and [a] becomes
			// [refresh].
			if (mSubList.size() == 1) {
				mSubList.clear();
			}
			boolean hasRefresh=false;
			// Refresh is inserted first only if no item has that id, so [a, b] becomes [refresh,
			// a, b] while [a, refresh] is kept as it is.
			if (mSubList.size() > 0) {
				for (int i = 0, l = mSubList.size(); i < l; i++) {
					menuButtonData = mSubList.get(i);
					if(menuButtonData.getMenuid() != null && menuButtonData.getMenuid().equals("refresh")){
						hasRefresh=true;
					}
				}
				if(hasRefresh==false){
					mSubList.add(0, refreshData);
				}
			} else {
				mSubList.add(refreshData);
			}
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBuildMenu.actionShowPopupwindow(mSubList, wv, button);
				}
			});
		}
	}
	public void addTitleMenuBtnMetaData(ArrayList<MenuButtonData> mList,
			WebView wv) {
		Log.d(TAG, "----------------------addTitleMenuBtnMetaData");
		if (mList == null)
			return;
		if (mSubList == null)
			mSubList = new ArrayList<MenuButtonData>();
		// Only the first entry of mList is checked against existing ids. If it matches, the whole
		// of mList is skipped and the button is not touched. If mList is empty and mSubList is
		// not, get(0) throws and the catch leaves isAdd true, so addMenu still runs.
		boolean isAdd = true;
		try {
			for (int i = 0, len = mSubList.size(); i < len; i++) {
				MenuButtonData data = mSubList.get(i);
				if (data.getMenuid() != null
						&& data.getMenuid().equals(
								mList.get(0).getMenuid())) {
					isAdd = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isAdd) {
			if (isSetMenu) { // 信乐宝菜单：还原刷新项，移除主页项
				List<MenuButtonData> removeList = new ArrayList<MenuButtonData>();
				for (MenuButtonData menuData : mSubList) {
					if ("refresh".equals(menuData.getMenuid())) {
						menuData.setType(null);
						menuData.setImg(null);
						menuData.setMenutext(mActivity.getResources()
								.getString(2131099900));
					} else if ("homePage".equals(menuData.getMenuid())) {
						removeList.add(menuData);
					}
				}
				if (removeList.size() > 0) {
					mSubList.removeAll(removeList);
				}
				mSubList.addAll(mList);
			} else {
				mSubList.addAll(mList);
			}
			// Refreshes the button's visibility and listener for the grown list.
			addMenu(wv);
		}

	}
	/**
	 * Leaves an empty list and clears isSetMenu. The button's visibility and listener are not
	 * changed, so a later click opens a popup over the new empty list.
	 */
	public void clearTitleMenuBtnMetaData(WebView wv) {
		Log.d(TAG, "clearTitleMenuBtnMetaData");
		if (mSubList == null)
			return;
		mSubList.clear();
		if (mSubList != null) {
			mSubList.clear();
		}
		isSetMenu = false;
		mSubList = new ArrayList<MenuButtonData>();
		final Button button = (Button) mActivity.findViewById(2131296289);
		if (button != null) {
		}
	}
	public void initTitleMenuBtnLayout(WebView wv) {
		Log.d(TAG, "----------------------initTitleMenuBtnLayout");
		init(wv);
	}
	/**
	 * Removes every item whose id equals menuid; a null menuid matches nothing because
	 * equals(null) is false. addMenu then hides the button if no items remain.
	 */
	public void removeTitleMenuBtnMetaData(String menuid, WebView wv) {
		Log.d(TAG, "removeTitleMenuBtnMetaData");
		if (mSubList == null || mSubList.size() == 0)
			return;
		Iterator<MenuButtonData> iterator = mSubList.iterator();
		while (iterator.hasNext()) {
			MenuButtonData data = iterator.next();
			if (data.getMenuid() != null && data.getMenuid().equals(menuid)) {
				iterator.remove();
			}
		}
		addMenu(wv);
	}
	public void setTitlMenuBtnInfo(final WebView wv) {
		Log.d(TAG, "----------------------setTitlMenuBtnInfo");
		opTitleMenu(wv);
	}
	public void setXinleBaoMenu(final WebView wv) {
		Log.d(TAG, "----------------------setXinleBaoMenu");
		// Set before the button check, so the flag holds even when no button is found.
		isSetMenu = true;
		final Button button = (Button) mActivity.findViewById(2131296289);
		if (button != null) {
			mBuildMenu = new MenuBuilder(mActivity);
			if (null == mSubList) {
				mSubList = new ArrayList<MenuButtonData>();
			}

			// Same single-item rule as opTitleMenu: one leftover item is discarded before deciding
			// between the two layouts.
			if (mSubList.size() == 1) {
				mSubList.clear();
			}
			boolean hasRefresh = false;

			boolean isLinkMan = false;
			if (mSubList.size() > 0) {
				if (mSubList.get(0).getMenuid() == null) {
					isLinkMan = true;
				}
			}
			// A non-empty list keeps its order and gets refresh first if no item has that id. An
			// empty list instead becomes [homePage, refresh], both typed xinlebao, with the
			// refresh item using a different text resource.
			if (isLinkMan || (mSubList.size() != 0)) {
				MenuButtonData data = new MenuButtonData();
				data.setMenuid("refresh");
				data.setMenutext(mActivity.getResources().getString(
						2131099900));
				data.setHref("");
				for (int i = 0; i < mSubList.size(); i++) {
					menuButtonData = mSubList.get(i);
					if(menuButtonData.getMenuid() != null && menuButtonData.getMenuid().equals("refresh")){
						hasRefresh = true;
					}
				}
				if(hasRefresh==false){
					mSubList.add(0, data);
				}

			} else {
				MenuButtonData homePageData = new MenuButtonData();
				homePageData.setMenuid("homePage");
				homePageData.setMenutext(mActivity.getResources().getString(
						2131099898));
				homePageData.setHref("");
				homePageData.setType("xinlebao");
				mSubList.add(homePageData);

				MenuButtonData refreshData = new MenuButtonData();
				refreshData.setMenuid("refresh");
				refreshData.setType("xinlebao");
				refreshData.setHref("");
				refreshData.setMenutext(mActivity.getResources().getString(
						2131099899));
				mSubList.add(refreshData);
			}
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBuildMenu.actionShowPopupwindow(mSubList, wv, button);
				}
			});
		}

	}
}
