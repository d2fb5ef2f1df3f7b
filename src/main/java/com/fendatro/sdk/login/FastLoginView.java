/*
 * Shows a one-tap login panel for a remembered account. For channel "1" or "67", the account list
 * comes from the local login cache; otherwise it comes from a "getuuid" server request. Pressing
 * enter reads the server init flags to choose a web check dialog, a verification manager or no
 * check; each path ends in loginInternal, which posts the "login" request. A drop-down popup lists
 * past accounts through the inner adapter. Picking an account fills uname and password, and
 * deleting one removes it from the cache. The phone and account icons hand control back through
 * DismissListener.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.TicketData;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialogn;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetUuidAccount;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;

import java.util.Collections;
import java.util.List;

/**
 * desc   : 快速登录
 */
public class FastLoginView extends FrameLayout implements View.OnClickListener, VerifyWebDialog.ITicketDataResult {
	private ListView mListView;
	private LinearLayout mLayout;
	private TextView mTV_Account;
	private ImageView mIV_DeleteAccount;
	private ImageView mIV_AccountMore;
	/**
	 * Accounts shown in the popup. It is replaced by cache reads or the server list, and the
	 * adapter reads this field directly.
	 */
	private List<LoginInfo> mList;
	private Activity mActivity;
	private LoginHistoryAdapter mAdapter;
	/**
	 * Built lazily by clickLoginMore. closePopWindow sets it back to null so the next click builds
	 * a new one.
	 */
	private PopupWindow pop;
	/**
	 * Credentials sent by loginInternal. They are set from the last login or a history pick, and
	 * cleared when the shown account is deleted.
	 */
	private String uname,password;
	private View mView;
	private TextView fendatro_account_fast_enter;
	private ImageView fendatro_iv_fast_login_phone,fendatro_iv_fast_login_account;
	private DismissListener dismissListener;
	private CheckBox fendatro_cb_accept_agreement;
	private AgreementTextView fendatro_atv_agreement;
	/***
	 * 人机验证参数
	 */
	private String auth_csession_id;
	/**
	 * These three are filled by onTicketData and sent only when all three are non-empty. They stay
	 * set for later login attempts.
	 */
	private String auth_sig;
	private String auth_token;
	private GetUuidAccount getUuidBean;

	public FastLoginView(Activity context,DismissListener dismissListener) {
		super(context);
		this.mActivity = context;
		this.dismissListener = dismissListener;
		// Inflated with this view as root, so the layout's views become children of this
		// FrameLayout.
		mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_fast"), this);
		initView();
	}

	private void initView() {
		mTV_Account = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_account_login_account"));
		mLayout = (LinearLayout) mView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_account"));
		mIV_DeleteAccount = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_login_del_account"));
		mIV_DeleteAccount.setOnClickListener(this);
		mIV_AccountMore = (ImageView)mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_more"));
		mIV_AccountMore.setOnClickListener(this);
		fendatro_account_fast_enter = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_fast_enter"));
		fendatro_account_fast_enter.setOnClickListener(this);
		fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
		//手机登录
		fendatro_iv_fast_login_phone = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_phone"));
		fendatro_iv_fast_login_phone.setOnClickListener(this);
		//账号密码登录
		fendatro_iv_fast_login_account = (ImageView) mView.findViewById(RUtils.addRInfo("id", "fendatro_iv_fast_login_account"));
		fendatro_iv_fast_login_account.setOnClickListener(this);
		if (isFendatro()){
			// getHistroyAccount also fills mList, which the check below reads.
			final LoginInfo ret = getHistroyAccount();
			uname = ret.getU();
			password = ret.getP();
			if(mList == null || mList.size()==0){
			}else{
				// The text is set on the first layout pass, and the listener then removes itself
				// so later layouts don't reset it.
				mTV_Account.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mTV_Account.setText(ret.getU());
						// removeOnGlobalLayoutListener exists from API 16; older versions use the
						// older method name.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
							mTV_Account.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}else{
							mTV_Account.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}

					}
				});
			}

		}else {
			initServerAccount();
		}


		// Any focus change closes the popup. The delete icon shows only while focused with
		// non-empty text.
		mTV_Account.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String str = mTV_Account.getText().toString();
				closePopWindow();
				if(hasFocus){
					if(str != null && !str.equals("")){
						mIV_DeleteAccount.setVisibility(View.VISIBLE);
					}
				}else{

					mIV_DeleteAccount.setVisibility(View.GONE);
				}
			}
		});
		//查询数据缓存的账号用户名
		List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormCache();
		// Clears the field when the cache has no usable first username and the flag is set, then
		// resets the flag so this runs once per setting.
		if((loginInfoList == null || loginInfoList.size() == 0 ||
				TextUtils.isEmpty(loginInfoList.get(0).getU()))
				&&Constants.FENDATRO_ISUPDATA_ACCOUNT){
			mTV_Account.setText("");
			Constants.FENDATRO_ISUPDATA_ACCOUNT = false;
		}
		fendatro_atv_agreement = (AgreementTextView) findViewById(RUtils.addRInfo("id", "fendatro_atv_agreement"));
		// Both links do nothing when init info is missing or the matching URL is empty.
		fendatro_atv_agreement.setListener(new AgreementTextView.OnAgreementClickListener() {
			@Override
			public void onAgreementClick() {
				if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
					Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
					clickAgreement(infoBean.getOnly_agreement(),"用戶协议");
				}
			}
			@Override
			public void onPrivacyClick() {
				if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
					Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
					clickAgreement(infoBean.getOnly_privacy(),"隐私协议");
				}
			}
		});
	}

	private void clickAgreement(String url,String title){
		if (TextUtils.isEmpty(url))
			return;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		WebViewDialog webViewDialog = new WebViewDialog();
		webViewDialog.setArguments(bundle);
		// The URL is passed as the fragment tag argument of show.
		webViewDialog.show(mActivity.getFragmentManager(), url);
	}

	@Override
	public void onClick(View v) {
		if (v == fendatro_account_fast_enter){
			// Check 1 with type 1 and a URL opens the web dialog, whose result arrives in
			// onTicketData. Check 1 with type 2 uses initVerification, and check 0 logs in
			// directly. Any other combination, or missing init info, does nothing.
			if (BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null) {
				Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
				if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 1 && !TextUtils.isEmpty(infoBean.getCheck_login_virtual_url())) {
					VerifyWebDialog verifyWebDialog = new VerifyWebDialog(infoBean.getCheck_login_virtual_url(), this);
					verifyWebDialog.show(mActivity.getFragmentManager(), "verifyDialog");
					verifyWebDialog.setCancelable(false);
				}else if (infoBean.getCheck_login_virtual() == 1 && infoBean.getVirtual_check_type() == 2) {
					initVerification();
				}else if (infoBean.getCheck_login_virtual() == 0) {
					loginInternal();
				}
			}
		}else if (v == mIV_DeleteAccount){
			mTV_Account.setText("");
			mIV_DeleteAccount.setVisibility(View.GONE);
		}else if(v == mIV_AccountMore){
			clickLoginMore();
		}else if(v == fendatro_iv_fast_login_phone){
			// 3 is sent for phone login and 1 for account login.
			dismissListener.onDismiss(3);
		}else if(v == fendatro_iv_fast_login_account){
			dismissListener.onDismiss(1);
		}
	}
	private void loginInternal(){
		// Checks run in order: credentials first, then the agreement box. Only then is a request
		// built.
		if(TextUtils.isEmpty(uname)||TextUtils.isEmpty(password)){
			ToastUtils.toastShow(mActivity,"没有账号");
		}else{
			if (!fendatro_cb_accept_agreement.isChecked()) {
				ToastUtils.toastShow(mActivity,"请先勾选同意用户协议及隐私协议");
				return;
			}
			PostFormBuilder postFormBuilder = HttpUtils.getInstance().postBASE_URL();
			if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
				postFormBuilder.addParams("auth_csession_id", auth_csession_id);
				postFormBuilder.addParams("auth_sig", auth_sig);
				postFormBuilder.addParams("auth_token", auth_token);
			}
			// 32 位密码视为已加密的密码
			int type;
			if (password.length() == 32){
				type = 2;
			}else {
				type = 1;
			}
			// A 10-character password is sent with type "1", and a 32-character one with type "2".
			// A progress dialog shows while the request runs.
			postFormBuilder.addDo("login")
					.isShowprogressDia(mActivity,true, mActivity.getString(RUtils.addRInfo(mActivity,"string","fendatro_logining")))
					.addParams("uname",uname)
					.addParams("pwd",password)
					.addParams("type", type +"")
					.build()
					.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
						@Override
						protected void onNext(LoginReturn results) {
							// A response without info counts as failure and only shows a toast.
							if (results.getInfo() != null) {
								BaseInfo.loginReturn = results;
								LoginControl.getInstance().startFloatAndSaveAccount(mActivity,results,password,true,"1", "LOGIN_BY_ACCOUNT");
							}else {
								ToastUtils.toastShow(mActivity, "登录失败");
							}

						}


						@Override
						protected void onErrorJavaBean(LoginReturn loginReturn) {
							// The error response and its info are both passed to openFCM.
							AuthenticationNoticeDialogn.openFCM(mActivity,loginReturn,loginReturn.getInfo());
						}


					});
		}
	}
	/**
	 * 负责处理历史登录选择列表
	 */
	protected void clickLoginMore() {
		// With no history the button does nothing.
		if(mList==null||mList.size()< 1){
			return;
		}
		if(pop==null){
			// The adapter and list view are built once and reused by every later popup. Empty
			// header and footer views make dividers appear at both ends.
			if(mAdapter == null){
				mAdapter = new LoginHistoryAdapter();
				mListView = new ListView(mActivity);
				mListView.setFooterDividersEnabled(true);
				mListView.setDivider(mActivity.getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_divider")));
				mListView.setHeaderDividersEnabled(true);
				mListView.addHeaderView(new View(mActivity));
				mListView.addFooterView(new View(mActivity));
				mListView.setAdapter(mAdapter);
			}

			Log.i("pop == null");
			// Matches the account row's width, with a height of 3.5 rows. A 48px row gives 168px.
			pop = new PopupWindow(mListView,mLayout.getWidth(),(int) (mLayout.getHeight()*3.5));
			pop.setOutsideTouchable(true);
			ColorDrawable drawble = new ColorDrawable(Color.TRANSPARENT);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(drawble);
			pop.showAsDropDown(mLayout);
			// When the popup is dismissed, the arrow icon is set back to the down image.
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					Log.i("isShow dismiss");
					mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropdown_icon"));
				}
			});
			mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
		}else{
			// With an existing popup, the button toggles it between shown and hidden.
			if(pop.isShowing()){
				pop.dismiss();
			}else{
				Log.i("!isShow");
				pop.showAsDropDown(mLayout);
				mIV_AccountMore.setImageResource(RUtils.addRInfo("drawable", "fendatro_login_dropup_icon"));
			}

		}
	}


	/**
	 * getLastLoginInfo sees the cache order, and mList is reversed in place only afterwards.
	 */
	private LoginInfo getHistroyAccount() {
		mList = LoginInfoUtils.getLoginInfoFormCache();
		LoginInfo ret = LoginInfoUtils.getLastLoginInfo(mActivity, mList);
		Collections.reverse(mList);
		return ret;
	}

	class LoginHistoryAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public LoginHistoryAdapter(){
			this.mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// An empty list also dismisses an open popup.
			if(mList.size()==0){
				if(pop!=null && pop.isShowing()){
					pop.dismiss();
				}
			}
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row's name and password are captured for its click listeners.
			final String name = mList.get(position).getU();
			final String password =mList.get(position).getP();
			Holder holder = null;
			if(convertView == null){
				convertView = mInflater.inflate(RUtils.addRInfo("layout", "fendatro_login_history_popup"),null);
				holder = new Holder();
				holder.accountTextView =
						(TextView) convertView.findViewById(RUtils.addRInfo("id", "fendatro_history_account"));
				holder.iv_del_account =
						(ImageView)convertView.findViewById(RUtils.addRInfo("id", "fendatro_iv_del_account"));
				holder.iv_account = (ImageView) convertView.findViewById(RUtils.addRInfo("id", "iv_account"));
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}

			if(holder!=null){

				// Row, text and delete views all take the row position as their id.
				convertView.setId(position);
				holder.setId(position);
				Log.i("name : " +name);
				holder.accountTextView.setText(mList.get(position).getU());
				holder.accountTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
						mTV_Account.setText(name);
						uname = name;
						FastLoginView.this.password = password;
						// The picked entry is deleted and saved again, keeping its icon id and
						// login way. mList is then reloaded and reversed.
						if(isFendatro()){
							LoginInfo loginInfoCatched = LoginInfoUtils.getLoginInfoMatchedInCatch(name);
							int iconId = loginInfoCatched.getIconId();
							String loginWay = loginInfoCatched.getLoginWay();
							LoginInfoUtils.delAccountFormCatch(mActivity, name);
							LoginBox loginBox = new LoginBox(name, password,loginWay,iconId);
							LoginInfoUtils.saveLoginInfoToCache(getContext(), loginBox, true);
							mList = LoginInfoUtils.getLoginInfoFormCache();
							Collections.reverse(mList);
						}
						mAdapter.notifyDataSetChanged();
					}

				});
				// Only channels "1" and "67" can delete entries.
				if(isFendatro()){
					holder.iv_del_account.setVisibility(View.VISIBLE);
				}else{
					holder.iv_del_account.setVisibility(View.GONE);
				}
				holder.iv_del_account.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the entry from the cache and reloads mList. If it was the shown
						// account, the field and credentials are cleared too.
						if(isFendatro()){
							LoginInfoUtils.delAccountFormCatch(mActivity,name);
							getHistroyAccount();
						}
						if (name.equals(mTV_Account.getText().toString().trim())) {
							mTV_Account.setText("");
							uname = "";
							FastLoginView.this.password = "";
						}
						notifyDataSetChanged();
					}

				});
			}
			return convertView;
		}
		class Holder{
			TextView accountTextView;
			ImageView iv_del_account,iv_account;

			void setId(int position){
				accountTextView.setId(position);
				iv_del_account.setId(position);
			}
		}
	}

	/**
	 * Setting pop to null makes the next clickLoginMore build a new popup sized to the current
	 * layout.
	 */
	private void closePopWindow() {
		if(pop != null&& pop.isShowing()){
			pop.dismiss();
			pop = null;
		}
	}

	/**
	 * 加载所有账号
	 *
	 */
	private void initServerAccount() {
		HttpUtils.getInstance().postBASE_URL().addDo("getuuid")
				.build()
				.execute(new CallBackAdapter<GetUuidAccount>(GetUuidAccount.class) {
					@Override
					protected void onNext(GetUuidAccount uuidAccount) {
						getUuidBean = uuidAccount;
						if (getUuidBean.getLists() != null) Collections.reverse(getUuidBean.getLists());
						LoginInfo ret = LoginInfoUtils.getLastLoginInfo(mActivity,getUuidBean.getLists());
						mList = uuidAccount.getLists();
						if(mList == null || mList.size()==0){
						}else{
							mTV_Account.setText(ret.getU());
							uname = ret.getU();
							password = ret.getP();
						}
					}
				});
	}

	@Override
	public void onTicketData(TicketData ticketData) {
		auth_csession_id = ticketData.getCsession_id();
		auth_sig =ticketData.getSig();
		auth_token = ticketData.getToken();
		loginInternal();
	}

	private void initVerification(){
		// Success logs in, and failure leaves the panel as it is.
		VerificationCodeManager verificationCodeManager = new VerificationCodeManager(mActivity, new VerifyAfterListern() {
			@Override
			public void verifySuccessfully() {
				loginInternal();
			}

			@Override
			public void verificationFailed() {
			}
		});
		verificationCodeManager.initLoad();
	}
	/**
	 * Receives 3 for phone login and 1 for account login, as sent by onClick.
	 */
	interface DismissListener{
		void onDismiss(int type);
	}

	/**
	 * gChannelId must be non-null, since equals is called on it.
	 */
	private boolean isFendatro() {
		return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
	}
}
