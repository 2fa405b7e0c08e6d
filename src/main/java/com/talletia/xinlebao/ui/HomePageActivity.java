/*
 * Shows the home page in a Cordova activity. It listens for the ACTION_MSG broadcast and sets the
 * header and menu styling. It loads homePageUrl, reapplies the styling when the web content
 * changes, refreshes the unread count on resume, and unregisters the receiver on destroy.
 */
package com.talletia.xinlebao.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.utils.BaseUtil;
import com.talletia.xinlebao.utils.Constant;

public class HomePageActivity extends  SubBaseCordovaActivity implements BaseCordovaActivity.OnWebChangedListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Constant.Action.ACTION_MSG);
		// Registered in onCreate and released in onDestroy, so the pair stays balanced.
		registerReceiver(receiver,filter);
        	initView();
		setIs_need_progress(true);
		setIs_need_menu(true);
		setOneNavigate(false);
		setChangedListener(this);
        wb.loadUrl(BaseUtil.homePageUrl);
    }

	private void initView() {
		btnBackHome.setVisibility(View.GONE);
        tv.setVisibility(View.INVISIBLE);
        layMessage.setVisibility(View.VISIBLE);
        imageHomeLogo.setVisibility(View.VISIBLE);
        layout.setBackgroundDrawable(this.getResources().getDrawable(
				2130837594));
		menu.setBackgroundDrawable(this.getResources().getDrawable(2130837693));
	}
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if(receiver!=null){
    		unregisterReceiver(receiver);
    		
    	}
    }


	@Override
	public void onChange() {
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshMsgUnReadCount();
	}
}
