/*
 * Root menus element for Simple XML; its menu children sit inline, and the list starts empty, so a
 * document without any menu yields no entries.
 */
package com.talletia.xinlebao.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "menus")
public class PublicMenus {
	@ElementList(entry = "menu", inline = true, required = false)
	List<PublicMenu> menu = new ArrayList<PublicMenu>();

	public List<PublicMenu> getMenu() {
		return menu;
	}

	public void setMenu(List<PublicMenu> menu) {
		this.menu = menu;
	}
}
