/*
 * Pluggable sink that LogUtils forwards to, instead of android.util.Log, when one is installed.
 */
package com.lidroid.xutils.common;

public interface LogPrinter {
    public void debug(String tag, String msg);

    public void error(String tag, String msg, Throwable tr);

    public void warning(String tag, Throwable tr);

    public void logError(String tag, String msg);
}
