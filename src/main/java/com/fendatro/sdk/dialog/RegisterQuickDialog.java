/*
 * Shows the account and password of a newly created quick account, and closes itself when the
 * player taps a control or after a short countdown. startDialog packs both strings into the
 * arguments, attaches a CloseCallback and adds the fragment. initView then reads the strings back,
 * starts a countdown on the enter-game button, and saves a screenshot once the layout is done.
 * Each close path cancels the timer, runs the callback and dismisses, and onDismiss then drops the
 * callback.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.login.register.CloseCallback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.ScreenshotUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterQuickDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private static final String ACCOUNTTAG = "account";

	private static final String PSDTAG = "psd";

	private TextView fendatro_iv_close_dia;

	private TextView fendatro_tv_top_title;

	private String account;

	private String psd;

	private TextView fendatro_account_hint;

	private TextView fendatro_psd_hint;

	Button fendatro_btn_entergame_afterregsuc;
	private TextView fendatro_tv_regqucik_notify;

	CloseCallback closeCallback;

	/**
	 * Created with the dialog and cancelled on every close path, and a cancelled Timer accepts no
	 * new tasks.
	 */
	private Timer timer = new Timer();

	int cnt = 3;

	public static void startDialog(Activity context, String account,
			String psd, CloseCallback closeCallback) {
		Bundle bundle = new Bundle();
		bundle.putString(ACCOUNTTAG, account);
		bundle.putString(PSDTAG, psd);
		RegisterQuickDialog registerQuickDialog = new RegisterQuickDialog();
		registerQuickDialog.setArguments(bundle);
		registerQuickDialog.setCloseCallback(closeCallback);
		FragmentManager fm = context.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment is added through a transaction rather than show(). commitAllowingStateLoss
		// lets the add go through even after the activity has saved its state.
		ft.add(registerQuickDialog, "registerQuickDialog");
		ft.commitAllowingStateLoss();
	}

	@Override
	public void initView(View view) {
		account = getArguments().getString(ACCOUNTTAG);
		psd = getArguments().getString(PSDTAG);

		fendatro_btn_entergame_afterregsuc = (Button) view.findViewById(RUtils
				.addRInfo("id", "fendatro_btn_entergame_afterregsuc"));
		fendatro_btn_entergame_afterregsuc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops further countdown ticks before the callback runs and the dialog closes.
				if (timer != null) {
					timer.cancel();
				}
				if (closeCallback != null) {
					closeCallback.onClosed();
				}
				dismissAllowingStateLoss();
			}
		});
		// Count down once per second, then enter the game automatically
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own background thread, so the text change is
				// posted to the button's UI thread.
				fendatro_btn_entergame_afterregsuc.post(new Runnable() {
					@Override
					public void run() {
						// With cnt starting at 3 and ticks at 0, 1, 2 and 3 seconds, the button
						// reads 3, 2, 1, 0. After the 0 tick cnt drops to -1, so the dialog closes
						// about three seconds after it opens.
						fendatro_btn_entergame_afterregsuc.setText("进入游戏("
								+ cnt + ")");
						cnt--;
						if (cnt < 0) {
							timer.cancel();
							cnt = 3;
							if (closeCallback != null) {
								closeCallback.onClosed();
							}
							dismissAllowingStateLoss();
						}
					}
				});
			}
		}, 0l, 1000l);
		fendatro_tv_regqucik_notify = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_tv_regqucik_notify"));
		fendatro_account_hint = (TextView) view.findViewById(RUtils.addRInfo("id",
				"fendatro_account_hint"));
		fendatro_account_hint.setText(account);
		fendatro_psd_hint = (TextView) view.findViewById(RUtils.addRInfo("id",
				"fendatro_psd_hint"));
		fendatro_psd_hint.setText(psd);

		fendatro_iv_close_dia = (TextView) view.findViewById(RUtils.addRInfo("id",
				"fendatro_iv_close_dia"));

		fendatro_iv_close_dia.setOnClickListener(this);

		// Once laid out, save a screenshot of the account details to the gallery
		fendatro_iv_close_dia.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						try {
							boolean success = ScreenshotUtils
									.copytocustompicturelib((Activity) BaseInfo.gContext);
							if (success) {
								ToastUtils.toastShow(mContext,"截图已存至相册");
							} else {
								// When no screenshot was saved, the notice about it is hidden.
								fendatro_tv_regqucik_notify
										.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The listener is removed after the try block, so the screenshot is
						// attempted on the first layout pass only, even if it throws.
						fendatro_iv_close_dia.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});

		fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id",
				"fendatro_tv_top_title"));
	}

	@Override
	public void onClick(View v) {
		// Only the close label is registered here, and a click on it ends the dialog the same way
		// as the enter-game button.
		if (timer != null) {
			timer.cancel();
		}

		if (closeCallback != null) {
			closeCallback.onClosed();
		}
		dismissAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Clearing the field means the dismissed dialog no longer holds the caller's callback.
		closeCallback = null;
	}

	public void setCloseCallback(CloseCallback closeCallback) {
		this.closeCallback = closeCallback;
	}

	@Override
	public String getLayoutId() {
		return "fendatro_dialog_register_quick";
	}

}
