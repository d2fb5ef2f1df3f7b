/*
 * Logs through android.util.Log under a fixed tag, or a caller's tag, with the caller's method,
 * file and line put in front of each message. init sets a single on/off switch from a manifest
 * meta-data flag and an optional Log.ini asset. Every public method checks that switch, then reads
 * its caller from a fresh stack trace into shared static fields. createLog then builds the message
 * prefix from those fields. Messages longer than LOG_MAXLENGTH are split into several log calls.
 */
package com.fendatro.sdk.log;

import android.app.Application;
import android.text.TextUtils;

import com.fendatro.sdk.utils.CommonUtils;

import java.io.InputStream;

public class Log {
	private static String tag = "fendatro";
	/**
	 * Starts true, so log calls made before init, including the one inside initLog, still print.
	 */
	private static boolean Debug = true;

	/**
	 * Longest message sent as one call; anything longer is split into slices of this many
	 * characters.
	 */
	private static int LOG_MAXLENGTH = 4000;


	public static void init(Application application) {
		Debug = initLog(application);
	}

	/**
	 * Logging is off if meta-data FENDATRO_LOG is false. Otherwise it stays on unless Log.ini
	 * holds exactly "false"; "false\n" or a missing or empty file keeps it on.
	 */
	private static boolean initLog(Application context) {
		boolean isLog = CommonUtils.getBooleanFromMateData(context, "FENDATRO_LOG", true);
		if (!isLog) {
			return false;
		}
		String logIni = "";
		try {
			InputStream ais = context.getAssets().open("Log.ini");
			// available() is taken as the full file size, and a single read fills the buffer.
			int size = ais.available();
			byte[] buffer = new byte[size];
			ais.read(buffer);
			ais.close();
			logIni = new String(buffer, "UTF-8");
		} catch (Exception e) {
			Log.i(e.getMessage());
		}
		if (TextUtils.isEmpty(logIni)) {
			return true;
		}

		return !logIni.equals("false");
	}

	/**
	 * Reads methodName, className and lineNumber, so getMethodNames must run first in the same
	 * call. A null log becomes the text "null".
	 */
	private static String createLog(String log) {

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

	/**
	 * Shared static fields that hold the most recent caller, overwritten by every logging call.
	 */
	static String methodName;
	static int lineNumber;
	static String className;

	/**
	 * Index 0 is the logging method that created the Throwable, and index 1 is the code that
	 * called it.
	 */
	private static void getMethodNames(StackTraceElement[] sElements) {
		className = sElements[1].getFileName();
		methodName = sElements[1].getMethodName();
		lineNumber = sElements[1].getLineNumber();
	}


	public static void e(String message) {
		if (!isDebuggable())
			return;
		if (TextUtils.isEmpty(message))
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);
		// The message is trimmed and sent as 4000-character slices without the caller prefix. For
		// example, 9000 characters go out as 4000, 4000 and 1000.
		if (message.length() > LOG_MAXLENGTH) {
			String str = message.trim();
			int length = LOG_MAXLENGTH;
			String sub;
			for (int index = 0; index < str.length(); index += length) {
				if (str.length() <= index + length) {
					sub = str.substring(index);
				} else {
					sub = str.substring(index, index + length);
				}
				android.util.Log.e(tag, sub.trim());
			}
		} else {
			android.util.Log.e(tag, createLog(message));
		}
	}

	public static void e(String TAG, String message) {
		if (!isDebuggable())
			return;
		if (TextUtils.isEmpty(message))
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);
		// Split output always uses the class tag, not TAG. Only short messages use TAG, and only
		// when it is non-empty.
		if (message.length() > LOG_MAXLENGTH) {
			String str = message.trim();
			int length = LOG_MAXLENGTH;
			String sub;
			for (int index = 0; index < str.length(); index += length) {
				if (str.length() <= index + length) {
					sub = str.substring(index);
				} else {
					sub = str.substring(index, index + length);
				}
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
		if (!isDebuggable())
			return;
		if (TextUtils.isEmpty(message))
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);

		if (message.length() > LOG_MAXLENGTH) {
			String str = message.trim();
			int length = LOG_MAXLENGTH;
			String sub;
			for (int index = 0; index < str.length(); index += length) {
				if (str.length() <= index + length) {
					sub = str.substring(index);
				} else {
					sub = str.substring(index, index + length);
				}
				android.util.Log.i(tag, sub.trim());
			}
		} else {
			android.util.Log.i(tag, createLog(message));
		}
	}

	/**
	 * Unlike i(message), this has no empty-message check, and it has no length split.
	 */
	public static void i(String TAG, String message) {
		if (!isDebuggable())
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);
		if (!TextUtils.isEmpty(TAG)) {
			android.util.Log.i(TAG, createLog(message));
		} else {
			android.util.Log.i(tag, createLog(message));
		}
	}

	public static void d(String message) {
		if (!isDebuggable())
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);
		android.util.Log.d(tag, createLog(message));
	}

	public static void v(String message) {
		if (!isDebuggable())
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);
		android.util.Log.v(tag, createLog(message));
	}

	public static void w(String message) {
		if (!isDebuggable())
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);
		android.util.Log.w(tag, createLog(message));
	}

	public static void wtf(String message) {
		if (!isDebuggable())
			return;
		StackTraceElement[] sElements = new Throwable().getStackTrace();
		getMethodNames(sElements);
		android.util.Log.wtf(tag, createLog(message));
	}

	/**
	 * Returns the switch set by init.
	 */
	private static boolean isDebuggable() {
		return Debug;
	}

}
