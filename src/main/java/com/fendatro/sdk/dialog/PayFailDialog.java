/*
 * Shown after a failed payment, offering four choices: contact customer service, pay again,
 * cancel, or think it over. Each choice closes this dialog, and contact customer service also
 * opens a ContactCustomerServicesDialog.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.fendatro.PayParams;
import com.fendatro.sdk.utils.RUtils;

public class PayFailDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private TextView fendatro_tv_pay_fail_contact_customer;

	private TextView fendatro_tv_pay_fail_repay;

	private TextView fendatro_tv_pay_fail_cancel_pay;

	private TextView fendatro_tv_pay_fail_think;
	@SuppressWarnings("unused")
	private PayParams payParams;

	@Override
	public void initView(View view) {
		fendatro_tv_pay_fail_contact_customer = (TextView) view
				.findViewById(RUtils.addRInfo("id",
						"fendatro_tv_pay_fail_contact_customer"));
		fendatro_tv_pay_fail_repay = (TextView) view.findViewById(RUtils.addRInfo(
				"id", "fendatro_tv_pay_fail_repay"));
		fendatro_tv_pay_fail_cancel_pay = (TextView) view.findViewById(RUtils
				.addRInfo("id", "fendatro_tv_pay_fail_cancel_pay"));
		fendatro_tv_pay_fail_think = (TextView) view.findViewById(RUtils.addRInfo(
				"id", "fendatro_tv_pay_fail_think"));
		// All four options share this class's onClick, which tells them apart by comparing the
		// clicked view with each field.
		fendatro_tv_pay_fail_contact_customer.setOnClickListener(this);
		fendatro_tv_pay_fail_repay.setOnClickListener(this);
		fendatro_tv_pay_fail_cancel_pay.setOnClickListener(this);
		fendatro_tv_pay_fail_think.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == fendatro_tv_pay_fail_contact_customer) {
			dismiss();
			// The support dialog is shown through the same fragment manager this dialog was added
			// to, under the tag "contactCustomerServicesDialog".
			ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
			contactCustomerServicesDialog.show(getFragmentManager(),
					"contactCustomerServicesDialog");

		} else if (view == fendatro_tv_pay_fail_repay) {
			dismiss();
		} else if (view == fendatro_tv_pay_fail_cancel_pay) {
			dismiss();
		} else if (view == fendatro_tv_pay_fail_think) {
			dismiss();
		}
	}

	@Override
	public String getLayoutId() {
		return "fendatro_dialog_pay_fail";
	}
}
