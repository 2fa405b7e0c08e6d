/*
 * Shows a bundled local photo page in the inherited web view, turning on the progress indicator
 * before loading, and passes key presses to the parent unchanged.
 */
package com.talletia.xinlebao.ixinsdk;

import android.os.Bundle;
import android.view.KeyEvent;

public class WebViewActivity extends BaseCordovaActivity{
	final String Local_Url="file:///android_asset/www/html/photo.html?showixinnav=false";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setIs_need_progress(true);		
		wb.loadUrl(Local_Url);
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);  
    }
}
