/*
 * Stand-in for the Umeng update SDK (com.umeng.update), an outside update service: the listener
 * that receives the result of an update check.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse response);
}
