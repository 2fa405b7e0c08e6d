/*
 * Pairs an index with a view count as two mutable ints, both set by the constructor.
 */
package com.talletia.xinlebao.model;

public class Model {

	private int index;
	private int View_Count;

	public Model(int index, int view_Count) {
		this.index = index;
		View_Count = view_Count;
	}

	public int getIndex() {
		return index;
	}

	public int getView_Count() {
		return View_Count;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setView_Count(int view_Count) {
		View_Count = view_Count;
	}

}
