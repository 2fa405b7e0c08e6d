/*
 * Simple XML mapping of a menu link: the optional action attribute fills action, and the element's
 * text, exposed as getValue, fills link; either may be null.
 */
package com.talletia.xinlebao.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

public class PublicMenuLink {

	@Attribute(name = "action", required = false)
	String action;
	@Text(required = false)
	String link;

	public String getAction() {
		return action;
	}

	public String getValue() {
		return link;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setValue(String value) {
		this.link = value;
	}
}
