/*
 * Holds one popup menu item as plain strings set from outside: id, link, label, name, image, type,
 * function name and style. processFuncion runs the named script function in a given web view when
 * one is set.
 */
package com.talletia.xinlebao.menuBuilder;

import android.webkit.WebView;

/**
 * 菜单上第几个按钮 的相关数据
 */
public class MenuButtonData {
	private String menuid;
	private String href;
	private String menutext;
	private String name;
	private String img;
	private String type;
	private String functionName;
	private String styleAttr;
	public String getFunctionName() {
		return functionName;
	}
	public String getHref() {
		return href;
	}
	public String getImg() {
		return img;
	}
	public String getMenuid() {
		return menuid;
	}
	public String getMenutext() {
		return menutext;
	}
	public String getName() {
		return name;
	}
	public String getStyleAttr() {
		return styleAttr;
	}
	public String getType() {
		return type;
	}
	/**
	 * Loads a javascript: URL that calls the function with no arguments, e.g. "share" loads
	 * javascript:share();. It returns false without touching the view when no name is set.
	 */
	public boolean processFuncion(WebView view) {
		if (functionName != null) {
			view.loadUrl("javascript:" + functionName + "();");
			return true;
		} else {
			return false;
		}
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public void setHref(String href) {
		this.href = href;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}
	public void setMenutext(String menutext) {
		this.menutext = menutext;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStyleAttr(String styleAttr) {
		this.styleAttr = styleAttr;
	}
	public void setType(String type) {
		this.type = type;
	}

}
