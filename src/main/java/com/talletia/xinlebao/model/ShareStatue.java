/*
 * Serializable pair of a string value and an int status code; the fixed serialVersionUID of 1
 * keeps stored forms compatible.
 */
package com.talletia.xinlebao.model;

import java.io.Serializable;

public class ShareStatue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	
	private int statue;

	public int getStatue() {
		return statue;
	}

	public String getValue() {
		return value;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public void setValue(String value) {
		this.value = value;
	}	
}
