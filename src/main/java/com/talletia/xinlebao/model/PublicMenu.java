package com.talletia.xinlebao.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Menu node mapped by Simple XML. Child menu elements nest inline, and every part is optional, so
 * link and name may be null; a menu without children keeps an empty list.
 */
public class PublicMenu {

	@Element(name = "link", required = false)
	PublicMenuLink link;	

	@ElementList(entry = "menu", inline = true, required = false)
	List<PublicMenu> menu = new ArrayList<PublicMenu>();

	@Element(name = "name", required = false)
	String name;

	public PublicMenuLink getLink() {
		return link;
	}

	public List<PublicMenu> getMenu() {
		return menu;
	}

	public String getName() {
		return name;
	}

	public void setLink(PublicMenuLink link) {
		this.link = link;
	}

	public void setMenu(List<PublicMenu> menu) {
		this.menu = menu;
	}

	public void setName(String name) {
		this.name = name;
	}
}
