/*
 * Stand-in for Apache Cordova 3.x (org.apache.cordova): the web view's client; when a page has
 * loaded it gets the cordova.exec shim that talks to CordovaWebView.exec.
 */
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
	static final String BRIDGE_JS = "if(!window.cordova||!cordova.callbackFromNative){window.cordova={n:0,cb:{},"
			+ "exec:function(s,f,service,action,args){var id=service+(cordova.n++);cordova.cb[id]={s:s,f:f};"
			+ "_cordovaNative.exec(service,action,id,JSON.stringify(args||[]));},"
			+ "callbackFromNative:function(id,ok,msg){var c=cordova.cb[id];delete cordova.cb[id];"
			+ "if(c&&(ok?c.s:c.f))(ok?c.s:c.f)(msg);}};"
			+ "document.dispatchEvent(new Event('deviceready'));}";

	protected final CordovaInterface cordova;
	protected final CordovaWebView appView;

	public CordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
		this.cordova = cordova;
		this.appView = view;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		appView.sendJavascript(BRIDGE_JS);
	}
}
