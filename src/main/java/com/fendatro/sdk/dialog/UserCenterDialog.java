/*
 * Builds a user-center dialog for an Android game SDK, showing a grid whose entries come from
 * fixed items, server configuration flags in BaseInfo.initialation, the server's button_map list
 * and an optional red-packet activity. initView fills the views and the grid, and grid taps and
 * the fixed layout rows open other dialogs or web pages by matching each entry's label. The dialog
 * hides the floating view while it is open and restores it on dismiss unless a logout happened. It
 * registers on the default EventBus in initView and unregisters in onDestroyView, and in between
 * it keeps the message and customer-service red dots in step with the shared BaseInfo flags.
 */
package com.fendatro.sdk.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountChangeLogoutEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import com.fendatro.demo.eventbus.MsgRedDotEvent;
import com.fendatro.demo.eventbus.RedDotInFloatViewEvent;
import com.fendatro.demo.eventbus.RedPointShowEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.API;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.community.CommunityDialog;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.NoticeBean;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.image.ImageLoader;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.thread.FloatViewExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Red-dot state lives in the static BaseInfo flags, so every instance and the floating view read
 * and write the same values.
 */
public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener
{
	private LinearLayout fendatro_ll_account;
	private LinearLayout fendatro_ll_giftbag;
	private LinearLayout fendatro_ll_kf;
	private LinearLayout fendatro_ll_msg;
	private LinearLayout fendatro_ll_hongbao;
	private ImageView fendatro_btn_login_back;
	private ImageView fendatro_msg_reddot_iv;
	private ImageView fendatro_kf_reddot_iv;
	private TextView fendatro_user_center_account;
	private TextView fendatro_tt_hongbao;
	/**
	 * Set when a customer-service red-dot event turns the dot on, and cleared when the user opens
	 * customer service; while it is set, later events asking to hide the dot are ignored.
	 */
	boolean isLatestCustom;

	private GridView fendatro_gv_user_center;
	private String[] datasArrays = new String[] { "账号", "客服", "礼包", "消息", "注销" };
	/**
	 * Grid entries in display order, read by both the adapter and the item-click handler, so a
	 * position from the grid indexes straight into this list.
	 */
	private ArrayList<ItemUserCenter> userCenterData;
	/**
	 * Set by the logout callbacks of the account and switch-account dialogs just before this
	 * dialog closes, so that onDismiss leaves the floating view hidden.
	 */
	private boolean isLogOut = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs once per view creation; it must run before any event can arrive, because the event
	 * handlers use the red-dot image views assigned here.
	 */
	@Override
	public void initView(View view)
	{

		// Red-dot flags passed by the caller overwrite the shared BaseInfo values; a missing key
		// reads as false, so a bundle without them clears both dots.
		Bundle bundle = getArguments();
		if(bundle!=null)
		{
			BaseInfo.isCustomRedPoint = bundle.getBoolean("isLocalCustomRedDot");
			BaseInfo.isMsgRedPoint = bundle.getBoolean("isLocalMsgRedDot");
		}

		// Paired with the unregister at the end of onDestroyView; registering again without that
		// unregister would make the default EventBus throw.
		EventBus.getDefault().register(this);

		fendatro_btn_login_back = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_back"));
		fendatro_btn_login_back.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				dismissAllowingStateLoss();
			}
		});
		fendatro_ll_account = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_account"));
		fendatro_ll_account.setOnClickListener(this);
		fendatro_ll_giftbag = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_giftbag"));
		fendatro_ll_giftbag.setOnClickListener(this);
		fendatro_ll_hongbao = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_hongbao"));
		fendatro_ll_hongbao.setOnClickListener(this);
		fendatro_tt_hongbao = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tt_hongbao"));
		// The red-packet row keeps its layout text unless the server supplied a non-empty name.
		if (!TextUtils.isEmpty(BaseInfo.logo_name))
		{
			fendatro_tt_hongbao.setText(BaseInfo.logo_name);
		}

		fendatro_ll_kf = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_kf"));
		fendatro_kf_reddot_iv=(ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_kf_reddot_iv"));
		fendatro_msg_reddot_iv=(ImageView) view.findViewById(RUtils.addRInfo("id","fendatro_msg_reddot_iv"));
		if(BaseInfo.isCustomRedPoint)
		{
			fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
		}
		fendatro_ll_kf.setOnClickListener(this);
		fendatro_ll_msg = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_msg"));
		if(BaseInfo.isMsgRedPoint)
		{
			fendatro_msg_reddot_iv.setVisibility(View.VISIBLE);
		}
		fendatro_ll_msg.setOnClickListener(this);

		fendatro_gv_user_center = (GridView) view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_gv"));
		// Entry order is account, then message, gift bag and customer service as the config
		// allows, then switch account. For example, with mCus 1, sPac "1" and sCus 0, and fast
		// login off, the list is account, message, gift bag, switch.
		userCenterData = new ArrayList<ItemUserCenter>()
		{

			{
				add(new ItemUserCenter("fendatro_ic_account", "账号"));
				// With no initialation info, only the account entry and possibly the switch entry
				// are added.
				if(BaseInfo.initialation!=null&&BaseInfo.initialation.getInfo()!=null)
				{
					Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();

					if(infoBean.getConfig().getMCus()==1)
					{
						add(new ItemUserCenter("fendatro_ic_account", "消息"));
					}

					String sPac = infoBean.getConfig().getSPac();
					// sPac is a string, so only the exact text "1" enables the gift bag; "0",
					// empty or null leave it out.
					if(!TextUtils.isEmpty(sPac)&&sPac.equals("1"))
					{
						add(new ItemUserCenter("fendatro_ic_giftbag", "礼包"));
					}

					if(infoBean.getConfig().getSCus()==1)
					{
						add(new ItemUserCenter("fendatro_ic_custom", "客服"));
					}
				}
				// When the FENDATRO_USE_FAST_LOGIN meta-data is true, the switch-account entry is
				// left out.
				boolean booleanFromMateData = CommonUtils.getBooleanFromMateData(getActivity(), "FENDATRO_USE_FAST_LOGIN");
				if(!booleanFromMateData)
				{
					add(new ItemUserCenter("fendatro_ic_switch_account", "切换"));
				}
			}
		};
		// Server-defined buttons are appended after the built-in entries; they use the
		// three-argument constructor, so they carry a url and a remote icon but no local icon.
		List<Initialation.InfoBean.ButtonMapBean> mapList = BaseInfo.initialation != null && BaseInfo.initialation.getInfo() != null
				? BaseInfo.initialation.getInfo().getButton_map() : null;
		if (mapList != null)
		{
			for (int i = 0; i < mapList.size(); i++)
			{

				Initialation.InfoBean.ButtonMapBean button = mapList.get(i);
				int show = button.getShow();

				// Only buttons with show equal to 1 are added; any other value hides them.
				if (show == 1)
				{
					userCenterData.add(new ItemUserCenter(button.getName(
							), button.getUrl(
							), button.getIcon(
							)));
				}
			}
		}
		// Either status flag being 1 is enough, but the activity type must be exactly "21".
		if ((BaseInfo.activity_status == 1 || BaseInfo.status==1) && BaseInfo.activity_type.equals("21"))
		{
			fendatro_ll_hongbao.setVisibility(View.VISIBLE);
			// The red packet entry goes in two places from the end, after any button_map entries
			// already added. For example, with five entries it lands at index 3, ahead of the last
			// two; with one or two entries it goes first. BaseInfo.activity_type must be non-null
			// whenever this condition is reached.
			userCenterData.add(Math.max(userCenterData.size() - 2, 0), new ItemUserCenter(
					"fendatro_ic_account", "红包"));
		}

		fendatro_user_center_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_user_center_account"));
		// The account label keeps its layout text when there is no user or the username is empty.
		if(SDK.getInstance().getUser()!=null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()))
		{
			fendatro_user_center_account.setText(SDK.getInstance().getUser().getUsername());
		}

		// 活动跳转
		if ((BaseInfo.activity_status == 1 || BaseInfo.status==1) && BaseInfo.activity_type.equals("21"))
		{
			fendatro_ll_hongbao.setVisibility(View.VISIBLE);
		}


		// The adapter holds the same list object as userCenterData, so later changes to that list
		// show up after notifyDataSetChanged.
		GVAdapter<ItemUserCenter > gvAdapter = new GVAdapter<ItemUserCenter >(userCenterData,RUtils.addRInfo("layout", "fendatro_item_usercenter"))
		{
			@Override public void bindView(GVAdapter<ItemUserCenter>.ViewHolder holder, ItemUserCenter
					data)
			{
				holder.setText(data.getName());
				// A local drawable name wins over a remote URL; built-in items set only the local
				// name and button_map items set only the URL, so each entry takes one path.
				if (!TextUtils.isEmpty(data.getIcon())) {
					holder.setIconViewLocalResource(data.getIcon());
				}else if (!TextUtils.isEmpty(data.getIconUrl())){
					ImageLoader.getInstance().loadImage(data.getIconUrl(), holder.getIconView(), true);
				}
			}
		};

		// Up to four entries sit in a single row with one column each; more wrap at four columns.
		// For example, 3 entries give 3 columns, and 6 entries give 4 columns over two rows.
		fendatro_gv_user_center.setNumColumns(userCenterData.size() <= 4 ? userCenterData.size() : 4);
		fendatro_gv_user_center.setAdapter(gvAdapter);
		fendatro_gv_user_center.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Dispatch is by label text, so a button_map entry whose name equals a built-in
				// label runs that built-in action instead of opening its own url.
				ItemUserCenter itemUserCenter = userCenterData.get(position);
				if ("账号".equals(itemUserCenter.getName()))
				{
					LogReportUtils.getDefault().onReportInterval("190");
					AccountDialog accountDialog = new AccountDialog();
					accountDialog.setLogOutListern(new LogOutListern()
					{
						@Override public void logOut()
						{
							isLogOut = true;
							UserCenterDialog.this.dismiss();
						}
					});
					accountDialog.show(getFragmentManager(),"accountDialog");
				} else if ("礼包".equals(itemUserCenter.getName())) {
					LogReportUtils.getDefault().onReportInterval("400");
					GiftBagDialog giftBagDialog = new GiftBagDialog();
					giftBagDialog.show(getFragmentManager(),"giftBagDialog");
				} else if ("客服".equals(itemUserCenter.getName())) {
					LogReportUtils.getDefault().onReportInterval("530");
					ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
					// Opening customer service clears isLatestCustom, so the next event that hides
					// the dot takes effect again.
					isLatestCustom=false;
					contactCustomerServicesDialog.show(mContext.getFragmentManager(),"contactCustomerServicesDialog");
				}else if ("消息".equals(itemUserCenter.getName())) {
					// Viewing messages clears the shared message flag and hides the dot at once,
					// without waiting for an event.
					BaseInfo.isMsgRedPoint=false;
					FloatViewExecutor.setMaxIdState(false);
					fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
					MsgDialog msgDialog = new MsgDialog();
					msgDialog.show(getFragmentManager(),"msgDialog");
				}else if ("红包".equals(itemUserCenter.getName())) {
					// The red-packet page needs role data for its URL placeholders; without it
					// only a toast is shown.
					if (SDK.getInstance().getActivityRoleData() != null)
					{

						if (BaseInfo.sdk_show_type == 1) {
							WebViewDialog webViewDialog=new WebViewDialog();
							Bundle bundle = new Bundle();
							bundle.putBoolean("hideClose",true);
							webViewDialog.setArguments(bundle);
							webViewDialog.Type(3);
							// The injected URL also serves as the fragment tag of the web dialog.
							webViewDialog.show(mContext.getFragmentManager(),injectIsParams(BaseInfo.activity_url));
						} else {
							mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url",
									injectIsParams(BaseInfo.activity_url)));
						}
					} else {

						ToastUtils.toastShow(SDK.getInstance().getActivity(), "需要创角或选择角色进入游戏后才开启红包活动");
					}
				} else if ("切换".equals(itemUserCenter.getName())) {
					SwitchAccountDialog switchAccountDialog = new SwitchAccountDialog();
					switchAccountDialog.setLogOutListern(new LogOutListern() {
						@Override
						public void logOut() {
							isLogOut = true;
							dismissAllowingStateLoss();
						}
					});
					switchAccountDialog.show(getFragmentManager(),"switchAccountDialog");
				} else {
					// Only entries with a remote icon URL, that is the button_map entries, reach
					// the community dialog; any other label that matches nothing does nothing.
					if (!TextUtils.isEmpty(itemUserCenter.getIconUrl())) {
						CommunityDialog communityDialog = new CommunityDialog();
						communityDialog.setUrl(itemUserCenter.getUrl());
						communityDialog.setTitle(itemUserCenter.getName());
						communityDialog.show(getFragmentManager(),"communityDialog");

					}
				}
			}
		});
		
	}
	
	/**
	 * Posts a "get_gg" request with type 0 and logs the returned count; the result is not stored
	 * or shown.
	 */
	private void initRedPoint(){
		HttpUtils.getInstance().postBASE_URL()
    	.addDo("get_gg")
    	.addParams("type", "0")
		.build().execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
			@Override
			protected void onNext(NoticeBean t) {
				Log.e("未读消息数量:" + t.getNums());
				t.getNums();
			}
		});
	}
	
	/**
	 * Handles the fixed layout rows, which repeat the grid's account, gift bag, customer service,
	 * message and red-packet actions.
	 */
	@Override
	public void onClick(View view)
	{
		if(view==fendatro_ll_account)
		{
			LogReportUtils.getDefault().onReportInterval("190");
			AccountDialog accountDialog = new AccountDialog();
			accountDialog.setLogOutListern(new LogOutListern()
			{
				@Override public void logOut()
				{
					isLogOut = true;
					UserCenterDialog.this.dismiss();
				}
			});
			accountDialog.show(getFragmentManager(),"accountDialog");
		}
		else if(view==fendatro_ll_giftbag)
		{
			LogReportUtils.getDefault().onReportInterval("400");
			GiftBagDialog giftBagDialog = new GiftBagDialog();
			giftBagDialog.show(getFragmentManager(),"giftBagDialog");
		}
		else if(view==fendatro_ll_kf)
		{
			LogReportUtils.getDefault().onReportInterval("530");
			ContactCustomerServicesDialog contactCustomerServicesDialog = new ContactCustomerServicesDialog();
			isLatestCustom=false;
			contactCustomerServicesDialog.show(mContext.getFragmentManager(),"contactCustomerServicesDialog");
		}
		else if(view==fendatro_ll_msg)
		{
			BaseInfo.isMsgRedPoint=false;
			FloatViewExecutor.setMaxIdState(false);
			fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
			MsgDialog msgDialog = new MsgDialog();
			msgDialog.show(getFragmentManager(),"msgDialog");
		}
		else if(view==fendatro_ll_hongbao)
		{
			if (SDK.getInstance().getActivityRoleData() != null)
			{

				if (BaseInfo.sdk_show_type == 1) {
					WebViewDialog webViewDialog=new WebViewDialog();
					Bundle bundle = new Bundle();
					bundle.putBoolean("hideClose",true);
					webViewDialog.setArguments(bundle);
					webViewDialog.Type(3);
					webViewDialog.show(mContext.getFragmentManager(),injectIsParams(BaseInfo.activity_url));
				} else {
					mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url",
							injectIsParams(BaseInfo.activity_url)));
				}

			} else {

				ToastUtils.toastShow(SDK.getInstance().getActivity(), "需要创角或选择角色进入游戏后才开启红包活动");
			}
		}

	}

	@Override
	public String getLayoutId()
	{
		return "fendatro_dialog_user_center";
	}

	/**
	 * The floating view is hidden once the dialog has been shown, and brought back in onDismiss.
	 */
	@Override public void show(FragmentManager manager,String tag)
	{
		super.show(manager,tag);
		FloatView.getInstance().ondismiss();
	}

	/**
	 * After a logout the floating view stays hidden; in every other case it is resumed.
	 */
	@Override public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		if(!isLogOut)
		{
			FloatView.getInstance().resumePop();
		}
	}

	/**
	 * Tells the floating view which red dots are still pending. With only one flag set, the
	 * matching event is true and the other false; with both set, neither inner branch runs and
	 * both events passed are null.
	 */
	@Override public void onDestroyView()
	{
		super.onDestroyView();
		if(BaseInfo.isMsgRedPoint||BaseInfo.isCustomRedPoint)
		{
			MsgRedDotEvent msgRedDotEvent=null;
			CustomRedDotEvent customRedDotEvent=null;
			if(BaseInfo.isMsgRedPoint&&!BaseInfo.isCustomRedPoint)
			{
				msgRedDotEvent = new MsgRedDotEvent(true);
				customRedDotEvent = new CustomRedDotEvent(false);
			}

			if(!BaseInfo.isMsgRedPoint&&BaseInfo.isCustomRedPoint)
			{
				msgRedDotEvent = new MsgRedDotEvent(false);
				customRedDotEvent = new CustomRedDotEvent(true);
			}
			EventBus.getDefault().post(new RedDotInFloatViewEvent(true,customRedDotEvent,msgRedDotEvent));
		}else{
			EventBus.getDefault().post(new RedDotInFloatViewEvent(false));
		}
		// Unregistering here matches the register call in initView, so a recreated view can
		// register again.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called on the posting thread; only a read value of "0" triggers the unread-count request.
	 */
	public void onEvent(RedPointShowEvent read) {
		if (read.getRead().equals("0")) {
			initRedPoint();
		}
	}

	/**
	 * Called on the posting thread, unlike the main-thread handlers below.
	 */
	public void onEvent(AccountUpgradeEvent accountUpgradeEvent)
	{
		dismiss();
	}
	public void onEventMainThread(AccountChangeEvent accountChangeEvent)
	{
		dismiss();
	}
	/**
	 * The lock on the class object keeps concurrent handling of this event across instances one at
	 * a time.
	 */
	public void onEventMainThread(CustomRedDotEvent customRedDotEvent)
	{
		synchronized (UserCenterDialog.class)
		{
			// When the config turns customer service off, the event is ignored; with no config
			// info the event is still handled.
			if(BaseInfo.initialation!=null&&BaseInfo.initialation.getInfo()!=null)
			{
				Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
				if(infoBean.getConfig().getSCus()!=1)
				{
					return;
				}
			}

			// The view fields are only touched while the fragment is attached and not being
			// removed.
			if(isAdded()&&!isRemoving()&&!isDetached())
			{
				if(customRedDotEvent.isRedDot())
				{
					BaseInfo.isCustomRedPoint = true;
					isLatestCustom=true;
					fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
				}else{
					// A hide request is dropped while the latest show has not been followed by the
					// user opening customer service.
					if(isLatestCustom)
					{
						return;
					}
					BaseInfo.isCustomRedPoint = false;
					if(BaseInfo.isCustomRedPoint)
					{
						fendatro_kf_reddot_iv.setVisibility(View.VISIBLE);
					}else{
						fendatro_kf_reddot_iv.setVisibility(View.INVISIBLE);
					}
				}
			}

		}

	}

	/**
	 * Unlike the customer-service handler, this one does nothing when there is no config info, and
	 * also when mCus is not 1.
	 */
	public void onEventMainThread(MsgRedDotEvent msgRedDotEvent)
	{
		if(BaseInfo.initialation!=null&&BaseInfo.initialation.getInfo()!=null)
		{
			Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
			if(infoBean.getConfig().getMCus()!=1)
			{
				return;
			}
			// The event's value is written to the shared flag and mirrored on the dot.
			if(isAdded()&&!isRemoving()&&!isDetached())
			{
				BaseInfo.isMsgRedPoint = msgRedDotEvent.isReadDot();
				if(BaseInfo.isMsgRedPoint)
				{
					fendatro_msg_reddot_iv.setVisibility(View.VISIBLE);
				}else{
					fendatro_msg_reddot_iv.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	/**
	 * Closes the dialog and then logs out through the API, but only while an activity is still
	 * attached.
	 */
	public void onEventMainThread(AccountChangeLogoutEvent accountChangeLogoutEvent)
	{
		Log.i("eventbus receive accountChangeLogoutEvent");
		dismissAllowingStateLoss();
		if(getActivity()!=null)
		{
			API.getInstance().logout(getActivity());
		}
	}

	/**
	 * 拼接参数，替换红包地址中的占位字符串
	 *
	 * @return 替换后url
	 */
	public static String injectIsParams(String url)
	{
		// Every placeholder contains an underscore, so a URL with none is returned unchanged, and
		// a null URL is returned as null.
		if(url!=null&&url.contains("_")){
			// Without role data no placeholder is replaced and nothing is appended.
			if (SDK.getInstance().getActivityRoleData() != null) {
				if (url.contains("__GAME_ID__")) {
					// 游戏ID
					url = url.replace("__GAME_ID__", SDK.getInstance().getActivityRoleData().getGameId());
				}
				if (url.contains("__ROLE_ID__")) {
					// 角色ID
					url = url.replace("__ROLE_ID__", SDK.getInstance().getActivityRoleData().getRoleId());
				}
				if (url.contains("__ROLE_NAME__")) {
					// 角色名称
					url = url.replace("__ROLE_NAME__", SDK.getInstance().getActivityRoleData().getRoldName());
				}
				if (url.contains("__SERVER_ID__")) {
					// 服务器ID
					url = url.replace("__SERVER_ID__", SDK.getInstance().getActivityRoleData().getServerId());
				}
				if (url.contains("__TOKEN__")) {
					// token
					url = url.replace("__TOKEN__", SDK.getInstance().getUser().getToken());
				}
				if (url.contains("__SERVER_NAME__")) {
					// 服务器名称
					url = url.replace("__SERVER_NAME__", SDK.getInstance().getActivityRoleData().getServerName());
				}
				if (url.contains("__AGENT_ID__")) {
					// 渠道号
					url = url.replace("__AGENT_ID__", SDK.getInstance().getActivityRoleData().getAgentId());
				}
				if (url.contains("__SITE_ID__")) {
					// 站点号
					url = url.replace("__SITE_ID__", SDK.getInstance().getActivityRoleData().getSiteId());
				}
				// Added once per call whenever role data is present, even if no placeholder
				// matched. For example, "…?g=__GAME_ID__" with game id 7 becomes
				// "…?g=7&is_close=1"; calling again on that result adds a second "&is_close=1".
				url = url + "&is_close=1";
			}

			Log.i("hongbao url injected");
		}

		return url;
	}


	/**
	 * One grid entry: built-in items fill icon and name, while server buttons fill name, url and
	 * iconUrl.
	 */
	class ItemUserCenter
	{
		private String icon ; //本地
		private String iconUrl;//网络
		private String name;
		private String url;

		public ItemUserCenter(String icon, String name)
		{
			this.icon = icon;
			this.name = name;
		}
		/**
		 * The order is name, url, iconUrl, unlike the two-argument form, which takes icon first.
		 */
		public ItemUserCenter( String name,String url,String iconUrl)
		{
			this.name = name;
			this.url = url;
			this.iconUrl = iconUrl;
		}

		public void setIcon(String icon)
		{
			this.icon = icon;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setUrl(String url)
		{
			this.url = url;
		}

		public void setIconUrl(String iconUrl)
		{
			this.iconUrl = iconUrl;
		}

		public String getIcon()
		{
			return icon;
		}

		public String getIconUrl()
		{
			return iconUrl;
		}

		public String getName()
		{
			return name;
		}

		public String getUrl()
		{
			return url;
		}
	}

	/**
	 * Generic grid adapter that inflates one layout per cell and hands each item to the subclass
	 * through bindView.
	 */
	public abstract class GVAdapter <T> extends BaseAdapter
	{
		private ArrayList<T> mData;

		private int mLayoutRes;

		public GVAdapter(){}

		public GVAdapter(ArrayList<T> mData, int mLayoutRes) {
			this.mData = mData;
			this.mLayoutRes = mLayoutRes;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the grid shows no cells.
			return mData!=null ? mData.size() : 0;
		}

		@Override
		public T getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new cell stores its holder as the view tag; a recycled cell reads that tag back, so
		 * the convertView must come from this adapter.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder(parent.getContext(), parent, mLayoutRes);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.item = convertView;
			}

			holder.position = position;
			bindView(holder, getItem(position));

			return holder.getContentView();
		}

		/**
		 * These mutators create the list when it is null and refresh the grid after each change;
		 * the position forms follow ArrayList's index rules.
		 */
		public void add(T data) {
			if(mData==null)
				mData = new ArrayList<T>();
			mData.add(data);
			notifyDataSetChanged();
		}

		public void add(int position,T data) {
			if(mData==null)
				mData = new ArrayList<T>();
			mData.add(position,data);
			notifyDataSetChanged();
		}

		public void remove(T data) {
			if(mData!=null)
				mData.remove(data);

			notifyDataSetChanged();
		}

		public void remove(int position) {
			if(mData!=null)
				mData.remove(position);

			notifyDataSetChanged();
		}

		public void clear() {
			if(mData!=null)
				mData.clear();

			notifyDataSetChanged();
		}

		/**
		 * Called for every cell each time getView runs, so it must set every field it may change
		 * or recycled cells keep old text or icons.
		 */
		public abstract void bindView(ViewHolder holder, T obj);

		public class ViewHolder {
			private ImageView ivIcon;
			private TextView tvName;

			private View item;
			private int position;

			/**
			 * Child views are looked up by the ids "iv_icon" and "tv_name", resolved by name at
			 * runtime, so the layout must define both.
			 */
			private ViewHolder(Context context, ViewGroup parent, int layoutRes){
				View convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
				convertView.setTag(this);

				item = convertView;

				ivIcon=(ImageView) convertView.findViewById(RUtils.addRInfo("id", "iv_icon"));
				tvName =(TextView) convertView.findViewById(RUtils.addRInfo("id", "tv_name"));
			}

			public ViewHolder setText(String text) {


				tvName.setText(text);
				return this;
			}

			/**
			 * The drawable is resolved by name through RUtils at bind time.
			 */
			public ViewHolder setIconViewLocalResource(String localResource) {
				int drawableId = RUtils.addRInfo("drawable", localResource);
				ivIcon.setImageResource(drawableId);
				return this;
			}

			public View getContentView() {
				return item;
			}

			public ImageView getIconView() {
				return ivIcon;
			}

			public int getItemPosition() {
				return position;
			}
		}
	}
}
