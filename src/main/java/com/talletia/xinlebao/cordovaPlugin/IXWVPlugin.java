/*
 * Bridges JavaScript calls from a Cordova web page to the native host activity. execute dispatches
 * on the action string: exit, reload, title, header, toolbar, menu and login commands become
 * messages posted to the activity's handler, while chat, share, goto and red-envelope actions
 * become broadcasts limited to this app's package. getUserInfo answers the script through the
 * callback. execute stores the activity and its handler in fields on each call, so every private
 * helper depends on execute having run first. Arguments are read by position from the JSON array
 * the script passes.
 */
package com.talletia.xinlebao.cordovaPlugin;

import android.content.Intent;
import android.os.Handler;

import com.talletia.xinlebao.ixinsdk.BaseCordovaActivity;
import com.talletia.xinlebao.menuBuilder.MenuButtonData;
import com.talletia.xinlebao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类完成cordova插件接口，供javascript调用这些方法进行操作api
 */
public class IXWVPlugin extends CordovaPlugin {
	/**
	 * Refreshed from activity.mHandler on every execute call; the UI-command helpers skip posting
	 * when it is null.
	 */
	Handler handler = null;
	BaseCordovaActivity activity = null;
	
	private double lat = 0.0;
	private double lon = 0.0;
	private String desc = null;
	private JSONObject object = null;
	
	
	/**
	 * 方法: execute 描述：所有方法的入口，根据action分发到具体的处理方法
	 * 
	 * @param action
	 * @param args
	 * @param callbackContext
	 * @return 返回结果
	 * @throws JSONException
	 */
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// The cast throws ClassCastException unless the hosting activity is a BaseCordovaActivity,
		// and it runs before dispatch so every branch below sees the current activity and handler.
		activity = (BaseCordovaActivity) this.cordova.getActivity();
		handler = activity.mHandler;

		//点击退出按钮
		if (action.equals("exit")) {
			createExitIntent();
		} 

		//刷新界面命令
		else if(action.equals("reload")){
			   createReloadIntent();
		}
		
		//设置界面标题
		else if (action.equals("setTitle")) {
			// args.getString throws JSONException when the index is missing, and that exception
			// propagates out of execute, so scripts must pass every positional argument each
			// action reads.
			String title = args.getString(0);
			
			createHeaderSetTitleIntent(title);
		}
		
		//隐藏界面标题
		else if (action.equals("headerHide")) {
			createHeaderHideIntent();
		}
		
		//隐藏下方工具栏
		else if (action.equals("toolbarHide")) {
			createToolBarHideIntent();
		}
		
		//隐藏菜单
		else if (action.equals("menuHide")) {
			createMenuHideIntent();
		}
		
		//去除菜单
		else if (action.equals("menuRemove")) {
			String menuId = args.getString(0);
			createMenuRemoveIntent(menuId);
		}
		
		//清空菜单
		else if (action.equals("menuClear")) {
			createMenuClearIntent();
		}
		
		//设置菜单
		else if (action.equals("menuAdd")) {
			// menuAdd reads id, text and link at positions 0 to 2; menuAddNew below reads the same
			// three plus an image at position 3.
			String menuId 	= args.getString(0);
			String menuText = args.getString(1);
			String href 	= args.getString(2);

			createMenuAddIntent(menuId,menuText,href);
		}
		
		//设置菜单（带图）
		else if (action.equals("menuAddNew")) {
			String menuId 	= args.getString(0);
			String menuText = args.getString(1);
			String href 	= args.getString(2);
			String img 		= args.getString(3);

			createMenuAddNewIntent(menuId,menuText,href,img);
		}
		
		//聊天
		else if (action.equals("chat")) {
			// The first argument travels as the webUserId extra and the second as the webCompanyId
			// extra in createChatToWeb, whatever the script meant by them.
			String jid 		= args.getString(0);
			String title	= args.getString(1);

			createChatToWeb(jid,title);
		}
		
		//分享
		else if (action.equals("share")) {
			createShare();
		} 
		
		//获取用户信息
		else if (action.equals("getUserInfo")) {
			// getUserInfo must return a JSON object string; anything else makes the JSONObject
			// constructor throw JSONException out of execute before success is called.
			String userInfo = activity.getUserInfo(); 
			callbackContext.success(new JSONObject(userInfo));
		} 
		
		//点击跳转
		else if (action.equals("goto")) {
			String id 		= args.getString(0);
			String title 	= args.getString(1);
			String href 	= args.getString(2);
			String aType	= args.getString(3);
			String aSubType = args.getString(4);
			
			createGotoIntent(id,title,href,aType,aSubType);
		}
		
		
		//发红包
		else if(action.equals("sendRedEnvelope")){
			String toJid 		= args.getString(0);
			String envelopeType = args.getString(1);
			String bless 		= args.getString(2);
			String receiverType = args.getString(3);
			String envelopeId	= args.getString(4);
			
			sendRedEnvelope(toJid,envelopeType,bless,receiverType,envelopeId);
		}

		//登陆
		else if(action.equals("login")){
			String strJsonParams = "";
			// Login's argument is optional: with no arguments an empty string is posted as the
			// message object.
			if (args != null && args.length()>0)
			{
				strJsonParams = args.getString(0);
			}
			handler.sendMessage(handler.obtainMessage(Constant.HANDLER_XINLEBAO_LOGIN, strJsonParams));
		}
		// Every action, including an unrecognised one, returns true, so Cordova never treats an
		// action as invalid; only getUserInfo sends a result back to the script.
		return true;
	}

	/**
	 * 方法: createExitIntent 描述：执行退出主页动作
	 */
	private void createExitIntent() {
		// When the handler is null the command is dropped without any error; the same check guards
		// every handler-based helper below.
		if(handler != null){
			handler.sendEmptyMessage(Constant.HANDLER_GO_BACK);
		}
	}

	/**
	 * 方法: createReloadIntent 描述：刷新界面
	 */
	private void createReloadIntent() {
		if(handler != null){
			handler.sendEmptyMessage(Constant.HANDLER_RELOAD);
		}
	}

	/**
	 * 方法: createHeaderSetTitleIntent 描述：发送标题命令，设置界面标题
	 * 
	 * @param title
	 *            标题
	 */
	private void createHeaderSetTitleIntent(String title) {
		if(handler != null){
			// The title travels as the message object, so the receiving handler has to read
			// msg.obj as a String.
			handler.sendMessage(handler.obtainMessage(Constant.HANDLER_SET_TITLE, title));
		}
	}
	
	/**
	 * 方法: createHeaderHideIntent 描述：隐藏标题栏
	 */
	private void createHeaderHideIntent() {
		if(handler != null){
			handler.sendEmptyMessage(Constant.HANDLER_HIDDE_NAV);
		}
	}
	
	
	/**
	 * 方法: createToolBarHideIntent 描述：隐藏工具栏
	 */
	private void createToolBarHideIntent() {
		if(handler != null){
			handler.sendEmptyMessage(Constant.HANDLER_HIDDE_TOOLBAR);
		}
	}
	
	/**
	 * 方法: createMenuHideIntent 描述：隐藏菜单栏
	 */
	private void createMenuHideIntent() {
		if(handler != null){
			handler.sendEmptyMessage(Constant.HANDLER_MENU_HIDE);
		}
	}
	
	/**
	 * 方法: createMenuRemoveIntent 描述：去除菜单
	 * 
	 * @param menuId
	 *            菜单ID
	 */
	private void createMenuRemoveIntent(String menuId) {
		if(handler != null){
			handler.sendMessage(handler.obtainMessage(Constant.HANDLER_MENU_REMOVE, menuId));
		}
	}
	
	/**
	 * 方法: createMenuClearIntent 描述：清空菜单
	 */
	private void createMenuClearIntent() {
		if(handler != null){
			handler.sendEmptyMessage(Constant.HANDLER_MENU_CLEAR);
		}
	}
	
	/**
	 * 方法: createMenuAddIntent 描述：添加菜单
	 * 
	 * @param menuId
	 *            菜单ID
	 * @param menuText
	 *            菜单本文
	 * @param href
	 *            菜单链接
	 */
	private void createMenuAddIntent(String menuId, String menuText, String href) {
		if(handler != null){
			// The set-menu message carries a list, so the single item is wrapped in a one-element
			// list; img stays unset here, unlike createMenuAddNewIntent.
			List<MenuButtonData> mcAdd = new ArrayList<MenuButtonData>();
			MenuButtonData mData = new MenuButtonData();
			
			mData.setMenuid(menuId);
			mData.setMenutext(menuText);
			mData.setHref(href);
			
			mcAdd.add(mData);
			handler.sendMessage(handler.obtainMessage(Constant.HANDLER_SET_MEMUINFO, mcAdd));
		}
	}

	/**
	 * 方法: createMenuAddNewIntent 描述：添加带图标菜单
	 * 
	 * @param menuId
	 *            菜单ID
	 * @param menuText
	 *            菜单本文
	 * @param href
	 *            菜单链接
	 * @param img
	 *            菜单图标
	 */
	private void createMenuAddNewIntent(String menuId, String menuText, String href, String img) {
		if(handler != null){
			List<MenuButtonData> mcAdd = new ArrayList<MenuButtonData>();
			MenuButtonData mData = new MenuButtonData();
			
			mData.setMenuid(menuId);
			mData.setMenutext(menuText);
			mData.setHref(href);
			mData.setImg(img);
			
			mcAdd.add(mData);
			handler.sendMessage(handler.obtainMessage(Constant.HANDLER_SET_MEMUINFO, mcAdd));
		}
	}
	
	/**
	 * 方法: createChatToWeb 描述：聊天界面
	 * 
	 * @param webUserId
	 * @param webCompanyId
	 */
	private void createChatToWeb(String webUserId, String webCompanyId){
		Intent intent = new Intent();
		
		intent.setAction("com.talletia.xinlebao.WEBCHAT");
		// setPackage restricts delivery to receivers inside this app's own package; every
		// broadcast helper below does the same.
		intent.setPackage(activity.getPackageName());
		intent.putExtra("webUserId", webUserId);
		intent.putExtra("webCompanyId", webCompanyId);
		
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 方法: createShare 描述：分享当前页面的地址和标题
	 */
	private void createShare(){
		Intent intent = new Intent();
		
		intent.setAction("com.talletia.xinlebao.SHARE");
		intent.setPackage(activity.getPackageName());
		// webView is the CordovaWebView inherited from CordovaPlugin; its URL and title are read
		// at the moment the script calls share.
		intent.putExtra("webUrl", webView.getUrl());
		intent.putExtra("webTitle", webView.getTitle());
		
		activity.sendBroadcast(intent);
	}

	/**
	 * 方法: sendRedEnvelope 描述：发送红包的广播
	 */
	private void sendRedEnvelope(String toJid, String envelopeType, String bless, String receiverType, String envelopeId){
		Intent intent = new Intent();
		
		intent.setAction("com.talletia.xinlebao.REDENVELOPE");
		intent.setPackage(activity.getPackageName());
		// All five values are forwarded unchanged as string extras; no checks are made here on the
		// envelope type or receiver type.
		intent.putExtra("toJid", 		toJid);
		intent.putExtra("envelopeType", envelopeType);
		intent.putExtra("bless", 		bless);
		intent.putExtra("receiverType", receiverType);
		intent.putExtra("envelopeId", 	envelopeId);
		
		activity.sendBroadcast(intent);
	}
	
	/**
	 * 方法: createGotoIntent 描述：点击跳转的广播发送
	 */
	private void createGotoIntent(String id,String title,String href,String aType,String aSubType){
		Intent intent = new Intent();
		
		intent.setAction("com.talletia.xinlebao.FORWARD");
		intent.setPackage(activity.getPackageName());
		// The extra names are generic: the id becomes forwardWhere, and title, link, type and
		// subtype follow in order as forwardParam to forwardParam3.
		intent.putExtra("forwardWhere", id);
		intent.putExtra("forwardParam", title);
		intent.putExtra("forwardParam1", href);
		intent.putExtra("forwardParam2", aType);
		intent.putExtra("forwardParam3", aSubType);
		
		activity.sendBroadcast(intent);
	}
}
