/*
 * Holds a public account's profile as strings and an int id, with its menu kept as raw XML text in
 * menu. getPmenus turns that text into a PublicMenus tree on demand through XMLUtils and caches
 * the tree in pmenus.
 */
package com.talletia.xinlebao.model;

import android.text.TextUtils;

import com.talletia.xinlebao.utils.XMLUtils;

public class PublicUser {
	private String code;
	private int id;
	private String description;
	private String logo;
	private String version;
	private String name;
	private String menuVersion;
	private String force;
	private String menu;
	private PublicMenus pmenus;

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getForce() {
		return force;
	}

	public int getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getMenu() {
		return menu;
	}

	public String getMenuVersion() {
		return menuVersion;
	}

	public String getName() {
		return name;
	}

	/**
	 * Parses only while nothing is cached. An empty menu or a parse exception leaves pmenus null,
	 * so the next call tries again. A successful parse stays cached even if setMenu later replaces
	 * the raw XML.
	 */
	public PublicMenus getPmenus() {
		if (pmenus == null) {
			if (!TextUtils.isEmpty(menu)) {
				try {
					pmenus = XMLUtils.parseXMLtoMenu(menu);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return pmenus;
	}

	public String getVersion() {
		return version;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setMenu(String menu) {
		this.menu = menu;
	}

	public void setMenuVersion(String menuVersion) {
		this.menuVersion = menuVersion;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
