/*
 * Fetches device identifiers through MdidSdkHelper on its own HandlerThread, with a timeout of
 * about two seconds. After start(), onLooperPrepared creates a Handler on this thread and posts
 * MSG_MDID_SEARCH, which queues a 100 ms tick and calls InitSdk with this object as listener.
 * OnSupport ends the wait, whether called by the library or by the timeout: it clears pending
 * messages, quits the thread and hands the callback either the three ids or three empty strings.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MDIDHelper extends HandlerThread implements IIdentifierListener {

	@Retention(RetentionPolicy.CLASS)
	public @interface RenderMDIDMSG {
		/**
		 * Message codes for the handler; the annotation marks which ints sendMessage takes.
		 */
		int MSG_TIME_COUNT = 0x100;
		int MSG_MDID_SEARCH = 0x101;
	}

	public static class Pre {
		public static void InitEntry(Context c) {
		}
	}

	private final long TIME_LIMIT = 2 * 1000;

	private long TIME_COUNT = 0;// interval of time count, start from 0.
	private long TIME_COUNT_UNIT = 100;// interval of time count unit, 100ms

	private long startTime = 0;

	private Context context;
	private Handler handler;
	private MDIDCallBack mdidCallBack;

	public MDIDHelper(Context c, MDIDCallBack l) {
		super("MDID_THREAD");
		context = c;
		mdidCallBack = l;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		Log.d("fendatro", "MDIDHelper thread onLooperPrepared");
		Log.d("fendatro", "MDIDHelper 1025");

		// Guarded so the handler and the first search are set up once.
		if (handler == null) {
			handler = new Handler(getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case RenderMDIDMSG.MSG_TIME_COUNT: {

						TIME_COUNT += TIME_COUNT_UNIT;
						// Starting from 0, the 20th tick reaches 2000, which is not over the
						// limit; the 21st reaches 2100, about 2.1 s after the search, and times
						// out.
						if (TIME_COUNT > TIME_LIMIT) {
							// The timeout reports true with a null supplier, which OnSupport
							// handles like a failure.
							OnSupport(true, null);
						} else {
							MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
						}
						break;
					}
					case RenderMDIDMSG.MSG_MDID_SEARCH: {

						// The tick is queued before InitSdk, so the timeout runs even if the
						// listener is never called.
						MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
						getDeviceIds(context);
						break;
					}

					}
				}
			};
			sendMessage(RenderMDIDMSG.MSG_MDID_SEARCH, 0);
		}
	}

	private void sendMessage(@RenderMDIDMSG  int type, long delay) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(type, delay);
		}
	}

	/**
	 * Nulling handler turns later sendMessage calls into no-ops and lets this cleanup run only
	 * once.
	 */
	private void removeMessages() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
			quit();
			Log.d("fendatro", "MDIDHelper thread quit");
		}
	}

	public void getDeviceIds(Context c) {

		Log.d("fendatro", "MDIDHelper getDeviceIds");

		try {
			startTime = System.currentTimeMillis();

			int workState = CallFromReflect(c);
			long endTime = System.currentTimeMillis();
			long offset = endTime - startTime;

			String value = String.valueOf(workState);
			Log.d("fendatro", "MDIDHelper return value: " + value + ", init offset :" + offset);

			// These return codes are answered at once as unsupported; any other code waits for the
			// listener or the timeout.
			if (workState == MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT || workState == 1008613 || workState == 1008611 || workState == 1008615) {
				OnSupport(false, null);
			}

		} catch (Throwable e) {
			e.printStackTrace();
			OnSupport(false, null);
		}
	}

	private int CallFromReflect(Context cxt) {
		return MdidSdkHelper.InitSdk(cxt, true, this);
	}

	private int DirectCall(Context cxt) {
		return -1;
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier _supplier) {
		// Clearing the queue first stops a pending tick from producing a second result.
		removeMessages();
		
		if (isSupport && _supplier != null) {

			StringBuilder builder = new StringBuilder();

			String OAID = _supplier.getOAID();
			String VAID = _supplier.getVAID();
			String AAID = _supplier.getAAID();

			builder.append("support: ").append(isSupport ? "true" : "false").append("\n");
			builder.append("p1: ").append(OAID).append("\n");
			builder.append("p2: ").append(VAID).append("\n");
			builder.append("p3: ").append(AAID).append("\n");

			String idstext = builder.toString();
			Log.e("fendatro", "MDIDHelper idstext value: " + idstext);
			if (mdidCallBack != null) {
				mdidCallBack.MDIDValid(OAID, VAID, AAID);
				long searchoffset = System.currentTimeMillis() - startTime;
				Log.d("fendatro", "MDIDHelper search offset: " + searchoffset);
			}
		} else {
			// On failure or timeout the callback gets empty strings and is then dropped, so it
			// receives at most one such result.
			if (mdidCallBack != null) {
				mdidCallBack.MDIDValid("", "", "");
				mdidCallBack = null;
			}
		}

	}

	public interface MDIDCallBack {
		void MDIDValid(String oaid, String vaid, String aaid);
	}
}
