/*
 * Stand-in for the Umeng update SDK (com.umeng.update): what an update check found. This stand-in
 * reaches no update server, so a response never holds an update.
 */
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
	public boolean hasUpdate;
	public String version;
	public String updateLog;
}
