/*
 * Times a span of work. start records the current millisecond clock, and stop returns and logs the
 * milliseconds since then, both logged under the constructor's tag.
 */
package com.talletia.xinlebao.utils;

import android.util.Log;

/**
 * 计时器
 * 
 */

public class CountDown {
	private long time;

	private String tag;

	public CountDown(String tag) {
		super();
		this.tag = tag;
	}

	public void start(String tagName) {
		time = System.currentTimeMillis();
		Log.i(tag, "count down " + tagName);
	}

	public long stop(String tagName) {
		long t = System.currentTimeMillis() - time;
		Log.i(tag, "count down " + tagName + " 耗时：" + t);
		return t;
	}


	

}
