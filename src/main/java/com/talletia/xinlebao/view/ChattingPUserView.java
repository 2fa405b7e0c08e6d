/*
 * Renders a public-account message row as HTML in a WebItemView with a time label, and the whole
 * row is the content view. initData loads the message detail as the page and wires the change
 * listener, the long-click listener and the index tag, so all three must be set before it runs.
 * Link taps in the page open PMsgDetailActivity instead of navigating in place.
 */
package com.talletia.xinlebao.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.model.Message;
import com.talletia.xinlebao.model.UserInfo;
import com.talletia.xinlebao.ui.PMsgDetailActivity;
import com.talletia.xinlebao.utils.BaseUtil;

public class ChattingPUserView extends ChattingBaseView {

	private TextView tvTime;
	private WebItemView wbContext;
	private WebItemView.OnWebChangedListener webChangedListener;
	Context context;

	public ChattingPUserView(Context context) {
		super(context, R.layout.subscribe_message_item);
		this.context = context;
		tvTime = (TextView) v.findViewById(R.id.msg_cp_time_tv);
		wbContext = (WebItemView) v.findViewById(R.id.msg_cp_detail_wv);
		vCnt = v;
	}

	/**
	 * Exposed to page scripts under the name iXinClient; returns the current user's token from
	 * UserInfo.
	 */
	@JavascriptInterface
	public String getToken() {
		return UserInfo.getInstance().getToken();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initData(Message msg, int textSize) {
		WebSettings settings = wbContext.getSettings();
		wbContext.setVerticalScrollBarEnabled(false);
		wbContext.setHorizontalScrollBarEnabled(false);
		settings.setJavaScriptEnabled(false);
		settings.setLoadWithOverviewMode(true);
		wbContext.addJavascriptInterface(this, "iXinClient");
		// A null base URL loads the detail string as the page's HTML with UTF-8 encoding.
		wbContext.loadDataWithBaseURL(null, msg.getData().getDetail(),
				"text/html", "utf-8", null);

		wbContext.setWebViewClient(new MyWebViewClient());
		wbContext.setEnabled(false);
		wbContext.setOnWebChangedListener(webChangedListener);
		// vCnt is v here, so this copies the index tag set through setIndex. The web view then
		// carries the same tag when it calls the shared long-click listener.
		wbContext.setTag(vCnt.getTag());
		wbContext.setOnLongClickListener(listener);
		settings.setDomStorageEnabled(true);
		settings.setDefaultFontSize(textSize);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		// Cached resources are used whenever present, even if stale, and the network is used only
		// on a cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		tvTime.setText(BaseUtil.formatTime1(msg.getMessage_time()));
	}

	public void setOnWebChangedListener(WebItemView.OnWebChangedListener l) {
		this.webChangedListener = l;
	}

	/**
	 * Returning true keeps the WebView from loading the tapped URL itself; instead the URL goes to
	 * PMsgDetailActivity as the webUrl extra.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Intent intent = new Intent(context, PMsgDetailActivity.class);
			intent.putExtra("webUrl", url);
			context.startActivity(intent);
			return true;
		}
	}
}
