/*
 * Static logging front end that tags each message with the calling class, method and line number.
 * Each level checks its public enable flag, builds the tag from the caller's stack frame, and
 * sends the message to the installed printer if there is one, or to android.util.Log otherwise.
 * The flags, tag prefix and printer are shared static state that callers set directly.
 */
package com.lidroid.xutils.common;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean verboseEnabled = true;
    public static boolean warningEnabled = true;
    public static boolean traceEnabled = true;
    /**
     * An empty value means formatTag adds no prefix.
     */
    public static String tag = "";
    public static LogPrinter printer;

    private static String formatTag(StackTraceElement caller) {
        String cname = caller.getClassName();
        String mname = caller.getMethodName();
        String formattedTag = String.format("%s.%s(L:%d)", cname.substring(cname.lastIndexOf(".") + 1), mname, caller.getLineNumber());
        return TextUtils.isEmpty(LogUtils.tag) ? formattedTag : LogUtils.tag + ":" + formattedTag;
    }

    public static void debug(String msg) {
        if (debugEnabled) {
            StackTraceElement caller = StackTraces.getCallerStackTraceElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.debug(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void error(String msg, Throwable tr) {
        if (errorEnabled) {
            StackTraceElement caller = StackTraces.getCallerStackTraceElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.error(tag, msg, tr);
            } else {
                Log.e(tag, msg, tr);
            }
        }
    }

    public static void warning(Throwable tr) {
        if (warningEnabled) {
            StackTraceElement caller = StackTraces.getCallerStackTraceElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.warning(tag, tr);
            } else {
                Log.w(tag, tr);
            }
        }
    }

    public static void logError(String msg) {
        // Shares errorEnabled with error but logs without a throwable.
        if (errorEnabled) {
            StackTraceElement caller = StackTraces.getCallerStackTraceElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.logError(tag, msg);
            } else {
                Log.e(tag, msg);
            }
        }
    }
}
