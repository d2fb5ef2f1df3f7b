/*
 * Shows one gift's details and its redemption code in a dialog, and lets the player copy the code.
 * The gift and the code travel in the fragment arguments. initView reads them back, finds each
 * view by resource name through RUtils, and fills it in. The close icon goes through onClick,
 * while the copy button has its own listener that puts the code on the clipboard and closes the
 * dialog. Channels "1" and "68" keep the layout's own backgrounds, and every other channel gets a
 * flat blue title and copy button.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GiftDatas;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

@SuppressLint("ValidFragment")
public class GiftContentDialog extends BaseDialogFragment implements
		View.OnClickListener {
	private TextView fendatro_tv_gift_name_detail;

	private TextView fendatro_tv_gift_surplus_detail;

	private TextView fendatro_tv_gift_deadline_detail;

	private TextView fendatro_btn_lookforgamecode;

	private TextView fendatro_tv_gift_getgift_detail;

	private TextView fendatro_tv_gift_content_detail;

	private TextView fendatro_tv_giftcode;

	private ImageView fendatro_iv_close_dia;

	private TextView fendatro_tv_top_title;

	private GiftDatas giftDatas;

	private String code;

	private Button fendatro_getgiftcode_copy;

	public GiftContentDialog() {
	}

	/**
	 * The gift and its code go in the arguments, so a dialog the system recreates (rotation,
	 * process restore) shows them again.
	 */
	public GiftContentDialog(GiftDatas giftDatas,String code) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("giftDatas", giftDatas);
		bundle.putString("code", code);
		setArguments(bundle);
	}

	/**
	 * TargetApi(16) covers setBackground(Drawable), which the platform added in API level 16.
	 */
	@Override
	@TargetApi(16)
	public void initView(View view) {
		// Needs the arguments set by the two-argument constructor, because the no-argument
		// constructor sets none and getArguments() would then be null here.
		giftDatas = (GiftDatas) getArguments().getSerializable("giftDatas");
		code = getArguments().getString("code");
		fendatro_tv_gift_name_detail = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_tv_gift_name_detail"));
		fendatro_tv_gift_name_detail.setText(giftDatas.getName());

		fendatro_tv_gift_surplus_detail = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_tv_gift_surplus_detail"));
		// Concatenating with an empty string turns the count into text before it is shown.
		fendatro_tv_gift_surplus_detail.setText("" + giftDatas.getNum());

		fendatro_tv_gift_deadline_detail = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_tv_gift_deadline_detail"));
		fendatro_tv_gift_deadline_detail.setText("有效期：" + giftDatas.getE_date());

		fendatro_btn_lookforgamecode = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_btn_lookforgamecode"));

		fendatro_tv_gift_content_detail = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_tv_gift_content_detail"));
		fendatro_tv_gift_content_detail.setText(giftDatas.getContent());

		fendatro_tv_gift_getgift_detail = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_tv_gift_getgift_detail"));
		fendatro_tv_gift_getgift_detail.setText(giftDatas.getUsage());

		fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo(
				"id", "fendatro_iv_close_dia"));
		fendatro_iv_close_dia.setOnClickListener(this);

		fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id",
				"fendatro_tv_top_title"));
		// The empty branch leaves the layout's styling as it is for channels "1" and "68", and any
		// other channel gets the colour 0xFF3389EC. gChannelId must not be null, since equals is
		// called on it.
		if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
		} else {
			fendatro_tv_top_title.setBackground(null);
			fendatro_tv_top_title.setBackgroundColor(0xFF3389EC);
		}

		fendatro_tv_giftcode = (TextView) view.findViewById(RUtils.addRInfo("id",
				"fendatro_tv_giftcode"));
		fendatro_tv_giftcode.setText( code);


		fendatro_getgiftcode_copy= (Button)view.findViewById(RUtils.addRInfo("id",
				"fendatro_getgiftcode_copy"));
		fendatro_getgiftcode_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("fendatro_getgiftcode_copy","code="+code);

				ClipboardManager clipboard = (ClipboardManager) mContext
						.getSystemService(mContext.CLIPBOARD_SERVICE);
				// The clip carries the code as plain text under the label "kkk". The toast then
				// confirms the copy and the dialog closes.
				ClipData textCd = ClipData.newPlainText("kkk", code);
				clipboard.setPrimaryClip(textCd);
				Toast.makeText(mContext, "复制成功！", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
		} else {

			fendatro_getgiftcode_copy.setBackgroundColor(0xFF3389EC);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the close icon is registered with this listener, because the copy button uses its
		// own anonymous listener.
		if (v == fendatro_iv_close_dia) {
			dismiss();
		}
	}

	@Override
	public String getLayoutId() {
		return "fendatro_dialog_gift_content";
	}

}
