/*
 * Wraps android.util.Log behind one on/off flag and prefixes each line with the caller's file,
 * method and line. init reads the flag from the Log.ini asset; until then logging is on. Each
 * public call builds a Throwable, getMethodNames copies the caller's frame into static fields, and
 * createLog reads them back to build the prefix. e(message), e(TAG, message) and i(message) split
 * messages longer than LOG_MAXLENGTH into chunks that are logged without that prefix. The caller
 * fields are shared static state, so calls from two threads at once can mix their prefixes.
 */
package com.fendatro.media.utils;

import android.app.Application;
import android.text.TextUtils;

import java.io.InputStream;

public class Log {

    /**
     * These three are written by getMethodNames and read by createLog within the same logging
     * call.
     */
    static String className;//类名称
    static String methodName;//方法名
    static int lineNumber;//行数
    private static String tag = "wanAd";
    /**
     * On by default, so calls made before init, or when init is never called, are logged.
     */
    private static boolean Debug = true;
    private static int LOG_MAXLENGTH = 4000;

    public static void init(Application context) {
        Debug = initLog(context);
    }

    /**
     * A missing, unreadable or empty file leaves logging on; only content exactly equal to "false"
     * turns it off. Example: "false\n" with a trailing newline doesn't equal "false", so logging
     * stays on.
     */
    private static boolean initLog(Application context) {
        String isLog = "";
        try {
            InputStream is = context.getAssets().open("Log.ini");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            isLog = new String(buffer, "UTF-8");
        } catch (Exception e) {
            // The flag still holds its current value here, so this message is logged whenever
            // logging is on.
            Log.i(e.getMessage());
        }
        if (TextUtils.isEmpty(isLog)) {
            return true;
        }
        return !isLog.equals("false");
    }

    /**
     * 拼接方法名、文件名、所在行数与日志内容
     */
    private static String createLog(String log) {

        // The result looks like "methodName : onLoad(Foo.java:42)---" followed by a tab and the
        // message.
        StringBuffer buffer = new StringBuffer();
        buffer.append("methodName : " + methodName);
        buffer.append("(");
        buffer.append(className);
        buffer.append(":");
        buffer.append(lineNumber);
        buffer.append(")---");
        buffer.append("\t" + log);
        return buffer.toString();
    }

    private static void getMethodNames(StackTraceElement[] sElements) {
        // Index 0 is the public log method that built the Throwable, so index 1 is the code that
        // called it.
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    /**
     * error 错误
     **/
    public static void e(String message) {

        // This variant, e(TAG, message) and i(message) drop null or empty messages.
        if (!isDebuggable() || TextUtils.isEmpty(message)) {
            return;
        }

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        String s = message.trim();
        // The length test uses the untrimmed message while the chunks come from the trimmed copy.
        // Example: 9000 characters with no outer spaces give chunks of 4000, 4000 and 1000, each
        // trimmed again.
        if (message.length() > LOG_MAXLENGTH) {
            int index = 0;
            int maxLength = LOG_MAXLENGTH;
            String sub;
            while (index < s.length()) {
                if (s.length() <= index + maxLength) {
                    sub = s.substring(index);
                } else {
                    sub = s.substring(index, index + maxLength);
                }

                index += maxLength;
                // Chunks go out under the default tag and without the caller prefix.
                android.util.Log.e(tag, sub.trim());
            }
        } else {
            android.util.Log.e(tag, createLog(message));
        }
    }

    /**
     * error 错误
     **/
    public static void e(String TAG, String message) {
        if (!isDebuggable() || TextUtils.isEmpty(message)){
            return;
        }

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        // Long messages are chunked under the default tag, not TAG; TAG is used only for short
        // messages, and only when it is non-empty.
        if (message.length() > LOG_MAXLENGTH) {
            String s = message.trim();
            int index = 0;
            int maxLength = LOG_MAXLENGTH;
            String sub;
            while (index < s.length()) {
                if (s.length() <= index + maxLength) {
                    sub = s.substring(index);
                } else {
                    sub = s.substring(index, index + maxLength);
                }

                index += maxLength;
                android.util.Log.e(tag, sub.trim());
            }
        } else {
            if (!TextUtils.isEmpty(TAG)) {
                android.util.Log.e(TAG, createLog(message));
            } else {
                android.util.Log.e(tag, createLog(message));
            }
        }
    }


    public static void i(String message) {
        if (!isDebuggable() || TextUtils.isEmpty(message))
            return;

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        if (message.length() > LOG_MAXLENGTH) {
            String s = message.trim();
            int index = 0;
            int maxLength = LOG_MAXLENGTH;
            String sub;
            while (index < s.length()) {
                if (s.length() <= index + maxLength) {
                    sub = s.substring(index);
                } else {
                    sub = s.substring(index, index + maxLength);
                }

                index += maxLength;
                android.util.Log.i(tag, sub.trim());
            }
        } else {
            android.util.Log.i(tag, createLog(message));
        }
    }

    /**
     * info 显示
     **/
    public static void i(String TAG, String message) {
        // Unlike i(message), this variant has no empty check and no chunking; a null message is
        // logged as "null" after the prefix.
        if (!isDebuggable()){
            return;
        }

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        if (!TextUtils.isEmpty(TAG)) {
            android.util.Log.i(TAG, createLog(message));
        } else {
            android.util.Log.i(tag, createLog(message));
        }
    }

    /**
     * @param message 打印内容
     **/
    public static void d(String message) {
        // d, v, w and wtf likewise log without an empty check or chunking.
        if (!isDebuggable()){
            return;
        }
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.d(tag, createLog(message));
    }

    /**
     * @param message 打印内容
     **/
    public static void v(String message) {
        if (!isDebuggable()){
            return;
        }

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.v(tag, createLog(message));
    }

    /**
     * @param message 打印内容
     **/
    public static void w(String message) {
        if (!isDebuggable()){
            return;
        }

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.w(tag, createLog(message));
    }

    /**
     * @param message 打印内容
     **/
    public static void wtf(String message) {
        if (!isDebuggable()){
            return;
        }

        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.wtf(tag, createLog(message));
    }

    private static boolean isDebuggable() {
        return Debug;
    }

}
