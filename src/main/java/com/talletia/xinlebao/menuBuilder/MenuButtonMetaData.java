/*
 * Holds a button's name, image, type, function name and style: the fields of MenuButtonData
 * without id, link or label. processFuncion works the same way, loading javascript:name(); in the
 * view when a function name is set and returning whether it did.
 */
package com.talletia.xinlebao.menuBuilder;

import android.webkit.WebView;

public class MenuButtonMetaData{
	private String name;
	private String img;
	private String type;
	private String functionName;
	private String styleAttr;
	public String getFunctionName() {
		return functionName;
	}
	public String getImg() {
		return img;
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
	public void setImg(String img) {
		this.img = img;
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
