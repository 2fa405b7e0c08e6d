/*
 * Turns a list of MenuButtonData into the rows of a popup menu shown over a WebView, and turns a
 * tap on a row's text into an action on that page. Rows without a menu id call a named JavaScript
 * function in the page. Rows with an id either load their href or, when the href is empty, run the
 * built-in action picked by the id: share, refresh, open in browser, favor, copy the URL, or go
 * back to the main screen. Share and favor only broadcast the page's URL and title inside this
 * app's package, and the popup passed in is dismissed once a tap is handled.
 */
package com.talletia.xinlebao.menuBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.ui.MOAMainActivty;
import com.talletia.xinlebao.utils.Constant;

import java.util.ArrayList;

public class MenuListviewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<MenuButtonData> mList;
	Context mContext;
	WebView mWebView;
	PopupWindow mpopupwindow;

	/**
	 * The context is cast to Activity for the browser and home page actions, and to
	 * BaseCordovaActivity when the favor action finds no page title, so it needs to be such an
	 * activity.
	 */
	public MenuListviewAdapter(Context context,
			ArrayList<MenuButtonData> listItem, WebView mWebView,
			PopupWindow mpopupwindow) {
		this.mContext = context;
		this.mList = listItem;
		this.mWebView = mWebView;
		mInflater = LayoutInflater.from(context);
		this.mpopupwindow = mpopupwindow;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public MenuButtonData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, since items have no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows keep their Holder in the view tag, so the child views are looked up only
		// once per inflated row.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.menu_item, null);
			holder.name = ((TextView) convertView.findViewById(R.id.tv_name));

			holder.image = ((ImageView) convertView.findViewById(R.id.imMenu));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final MenuButtonData data = mList.get(position);
		// Hide the icon first, because a recycled row may still show the icon of the item it held
		// before.
		holder.image.setVisibility(View.GONE);
		// Rows without a menu id show getName; rows with one show getMenutext and show an icon
		// only when a type is set, for example id "refresh" with a type gets ic_refresh.
		if (data.getMenuid() == null) {
			holder.name.setText(mList.get(position).getName());
		} else {
			holder.name.setText(mList.get(position).getMenutext());
			if (mList.get(position).getType() != null) {
				holder.image.setVisibility(View.VISIBLE);
				if (mList.get(position).getMenuid().equals("homePage")) {
					holder.image.setImageResource(R.drawable.ic_home);

				}
				if (mList.get(position).getMenuid().equals("refresh")) {
					holder.image.setImageResource(R.drawable.ic_refresh);

				}
			}
		}

		// The listener goes on the name text, not the whole row, and is replaced on every bind so
		// it captures the item now at this position.
		holder.name.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				String href;
				if (data.getMenuid() == null) {
					// A function name of "doSave" loads "javascript:doSave();" and runs that
					// function in the current page.
					mWebView.loadUrl("javascript:" + data.getFunctionName()
							+ "();");
					mpopupwindow.dismiss();
				} else {
					href = data.getHref();
					// Only an exactly empty href selects a built-in action; any other href is
					// loaded into the WebView whatever the id is.
					if ("".equals(href)) {
						if ("share".equals(data.getMenuid())) {
							Intent intent = new Intent();
							intent.setAction("com.talletia.xinlebao.SHARE");
							// Setting the package limits the broadcast to receivers inside this
							// app.
							intent.setPackage(mContext.getPackageName());
							intent.putExtra("webUrl", mWebView.getUrl());
							intent.putExtra("webTitle", mWebView.getTitle());
							mContext.sendBroadcast(intent);
						} else if ("refresh".equals(data.getMenuid())) {
							mWebView.reload();
						} else if ("browser".equals(data.getMenuid())) {
							// 浏览器打开
							Intent intent = new Intent();// 创建Intent对象
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(mWebView.getUrl()));// 设置要跳转网页的地址
							((Activity) mContext).startActivity(intent);// 启动Activity
						} else if ("favor".equals(data.getMenuid())) {
							// When the WebView has no title yet, the activity's real title is used
							// instead.
							String webTitle = mWebView.getTitle() == null ? ((BaseCordovaActivity) mContext).getRealTitle()
									: mWebView.getTitle() ;
							String webUrl = mWebView.getOriginalUrl();
							CharSequence webContent = mWebView
									.getContentDescription();
							String content = webContent == null ? null
									: webContent.toString();
							// 启动收藏
							Intent intent = new Intent();
							intent.setAction("com.talletia.xinlebao.FAVOR");
							intent.setPackage(mContext.getPackageName());
							intent.putExtra("webUrl", webUrl);
							intent.putExtra("webTitle", webTitle);
							intent.putExtra("webContent", content);
							mContext.sendBroadcast(intent);
						} else if ("copy".equals(data.getMenuid())) {							
					        //获取剪贴板管理器：
				            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				            cm.setText( mWebView.getUrl());
				            Toast.makeText(mContext, mContext.getResources().getString(R.string.MSG_COPY_SUCCESS_TIP), Toast.LENGTH_SHORT).show();;
							
						}
						else if(data.getMenuid().equals("homePage"))
						{							
					    	// The main screen is told to show messages, then this activity
					    	// finishes and any running main activity is finished, and the failure
					    	// is ignored when none exists.
					    	Intent intent = new Intent();
							intent.setAction(Constant.Action.ACTION_MOAMAIN_SHOW_MSG);
							mContext.sendBroadcast(intent);
							((Activity)mContext).finish();
						       try
						       {
							       MOAMainActivty.instance.finish();
						       }
						       catch(Exception e)
						       {
							       // the main activity may not exist
						       }
						       Intent i=new Intent(mContext, MOAMainActivty.class);
						       // NEW_TASK together with CLEAR_TASK starts the main activity as the
						       // root of a fresh task and clears the activities above it.
						       i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						       i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						       ((Activity)mContext).startActivity(i);
						}
					} else {
						//  打开链接
						mWebView.loadUrl(href);
					}
				}
				// The popup closes after every menu action, including the ones that finish the
				// activity.
				mpopupwindow.dismiss();
			}
		});
		return convertView;
	}

	class Holder {
		TextView name;
		Button itembtn;
		ImageView image;
	}

	
}
