/*
 * Full-screen account-centre dialog that lists actions in a ListView and dispatches each tap by
 * the item's title text. initView starts the list with the two agreement items, plus a scan item
 * when the manifest flag FENDATRO_ACCOUNT_ENCRYPT is true. It then calls getAccountUpgrade, which
 * asks the server "accountUp" and, on success, inserts the account items at the front. Taps open
 * other dialogs, call the "unlogin" endpoint, or request camera permission before scanning.
 * EventBus registration runs from initView to onDestroyView, and upgrade or account-change events
 * close the dialog.
 */
package com.fendatro.sdk.dialog;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nbx.permission.NbxPermissionUtils;
import com.nbx.permission.NbxStyle;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import com.fendatro.demo.eventbus.AccountChangeLogoutEvent;
import com.fendatro.demo.eventbus.AccountUpgradeEvent;
import com.fendatro.demo.eventbus.AuthenticationEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AccountUpResult;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.scan.ScanCodeManage;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDialog extends BaseDialogFullScreenFragment implements
        View.OnClickListener {

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account";
    }

    private TextView fendatro_tv_top_title;
    private ImageView fendatro_iv_back_dia;

    private ListView fendatro_lv_items;

    private TextView fendatro_tv_account;

    private AccountUpResult accountUp;

    private CommonAdapter<ItemBean> commonAdapter;
    private ArrayList<ItemBean> itemBeans;
    /**
     * Prebuilt items that getAccountUpgrade inserts. Their titles must match the strings compared
     * in onItemClick, because the title is the only dispatch key.
     */
    private ItemBean beanUpdate = new ItemBean("账号升级", "");
    private ItemBean beanChangePsd = new ItemBean("修改密码", "");
    private ItemBean beanBindPhone = new ItemBean("绑定手机", "");
    private ItemBean beanRegistration = new ItemBean("实名验证", "");
    private ItemBean beanUnsubscribe = new ItemBean("注销账户", "");
    private ItemBean beanChangeAccount = new ItemBean("切换账号", "");
    private ItemBean beanScan = new ItemBean("扫码", "");

    /**
     * Optional; the logout success path checks it for null before calling it.
     */
    private LogOutListern logOutListern;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public void initView(View view) {
        // Must stay paired with the unregister in onDestroyView. Registering twice without it
        // makes the EventBus library throw.
        EventBus.getDefault().register(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_tv_top_title.setOnClickListener(this);
        fendatro_iv_back_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);
        fendatro_lv_items = (ListView) view.findViewById(RUtils.addRInfo("id", "fendatro_lv_items"));
        fendatro_tv_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
        // The username is shown only when a user exists and the name is non-empty; otherwise the
        // layout's own text stays.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
            fendatro_tv_account.setText(SDK.getInstance().getUser().getUsername());
        }

        // The double-brace form creates an anonymous ArrayList subclass. The list starts as user
        // agreement, then privacy agreement.
        itemBeans = new ArrayList<ItemBean>() {{
            add(new ItemBean("用户协议", ""));
        }};
        itemBeans.add(new ItemBean("隐私协议", ""));

        // The adapter holds this same list, so later inserts appear once notifyDataSetChanged
        // runs.
        commonAdapter = new CommonAdapter<ItemBean>(mContext, itemBeans,
                RUtils.addRInfo("layout", "fendatro_item_usercenter_inner")) {
            @Override
            public void convert(ViewHolder holder, ItemBean itemBean, final int position, View convertView) {
                TextView tvTitle = (TextView) holder.getConvertView()
                        .findViewById(RUtils.addRInfo("id", "fendatro_tv_title"));
                TextView tvSubTitle = (TextView) holder.getConvertView()
                        .findViewById(RUtils.addRInfo("id", "fendatro_tv_subtitle"));
                tvTitle.setText(itemBean.getTitle());
                tvSubTitle.setText(itemBean.getSubTitle());

            }
        };
        // The scan entry depends on this manifest metadata flag, which defaults to false when
        // absent.
        boolean scanCode = CommonUtils.getBooleanFromMateData(mContext, "FENDATRO_ACCOUNT_ENCRYPT", false);

        // Added after the adapter is built but into the same list, so it is shown without an extra
        // notify.
        if (scanCode) itemBeans.add(new ItemBean("扫码", ""));

        fendatro_lv_items.setAdapter(commonAdapter);
        fendatro_lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Looks the item up by position in the current list, whose order changes after
                // getAccountUpgrade inserts at the front.
                ItemBean itemBean = itemBeans.get(position);
                if ("账号升级".equals(itemBean.getTitle())) {
                    // A bound phone (1) leads to the upgrade dialog and reports interval "210";
                    // any other value shows the hint dialog instead.
                    if (BaseInfo.loginReturn.getInfo().getBindPhone() == 1) {
                        LogReportUtils.getDefault().onReportInterval("210");
                        AccountUpgradeDialog accountUpgradeDialog = new AccountUpgradeDialog();
                        accountUpgradeDialog.show(AccountDialog.this.getFragmentManager(), "accountUpgradeDialog");
                    } else {
                        AccountUpgradeHintDialog accountUpgradeHintDialog = new AccountUpgradeHintDialog();
                        accountUpgradeHintDialog.show(AccountDialog.this.getFragmentManager(), "accountUpgradeHintDialog");

                    }
                } else if ("修改密码".equals(itemBean.getTitle())) {
                        // Reports interval "260" before opening the password dialog.
                        LogReportUtils.getDefault().onReportInterval("260");
                        ChangePsdDialog changePsdDialog = new ChangePsdDialog();
                        changePsdDialog.show(AccountDialog.this.getFragmentManager(), "changePsdDialog");


                } else if ("绑定手机".equals(itemBean.getTitle())) {
                    // A value of 1 only shows a toast; otherwise the method reports "300" and
                    // opens the binding dialog.
                    if (BaseInfo.loginReturn.getInfo().getBindPhone() == 1) {
                        ToastUtils.toastShow(mContext, "该账户已绑定手机");
                    } else {


                        LogReportUtils.getDefault().onReportInterval("300");
                        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
                        bindingPhoneDialog.show(AccountDialog.this.getFragmentManager(), "bindingPhoneDialog");
                    }


                } else if ("实名验证".equals(itemBean.getTitle())) {

                    // An fcm value of 1 means verification is already done, so only a toast
                    // appears; otherwise the method reports "340" and opens the shared
                    // AuthenticationDialog instance.
                    if (BaseInfo.loginReturn.getInfo().getFcm() == 1) {
                        ToastUtils.toastShow(mContext, "该账户已完成实名验证");
                    } else {

                        LogReportUtils.getDefault().onReportInterval("340");
                        AuthenticationDialog authenticationDialog = AuthenticationDialog.getInstance();
                        authenticationDialog.show(AccountDialog.this.getFragmentManager(), "authenticationDialog");
                    }
                } else if ("注销账户".equals(itemBean.getTitle())) {
                    // Posts "unlogin" with a progress dialog. On success it reports code 8 to the
                    // SDK, notifies the listener if one is set, and dismisses. Failures are left
                    // to CallBackAdapter.
                    HttpUtils.getInstance().postBASE_URL()
                            .addDo("unlogin")
                            .isShowprogressDia(mContext, true, "正在注销")
                            .build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            SDK.getInstance().onResult(8, "logout success");
                            if (logOutListern != null)
                                logOutListern.logOut();
                            dismiss();
                        }
                    });
                } else if ("用户协议".equals(itemBean.getTitle())) {
                    // The agreement value from init info is passed as the fragment tag argument of
                    // show(), and the Bundle set as arguments is empty. Nothing opens when init
                    // info or its info bean is null.
                    WebViewDialog webViewDialog = new WebViewDialog();
                    Bundle bundle = new Bundle();
                    webViewDialog.setArguments(bundle);

                    if (BaseInfo.initialation != null) {
                        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                        if (infoBean != null) {
                            webViewDialog.show(AccountDialog.this.getFragmentManager(), infoBean.getOnly_agreement());
                        }
                    }

                } else if ("隐私协议".equals(itemBean.getTitle())) {
                    // Same flow as the user agreement, but it passes the privacy value as the tag.
                    WebViewDialog webViewDialog = new WebViewDialog();
                    Bundle bundle = new Bundle();
                    webViewDialog.setArguments(bundle);
                    if (BaseInfo.initialation != null) {
                        Initialation.InfoBean infoBean = BaseInfo.initialation.getInfo();
                        if (infoBean != null) {
                            webViewDialog.show(AccountDialog.this.getFragmentManager(), infoBean.getOnly_privacy());
                        }
                    }
                } else if ("切换账号".equals(itemBean.getTitle())) {
                    /**
                     * 切换账号
                     */
                    SwitchAccountV2Dialog switchAccountDialog = new SwitchAccountV2Dialog();
                    // dismissAllowingStateLoss avoids the IllegalStateException that dismiss can
                    // throw after state is saved. The logout event is posted once this dialog is
                    // closed.
                    switchAccountDialog.setChangeAccountListener(new SwitchAccountV2Dialog.ChangeAccountListener() {
                        @Override
                        public void onChange() {
                            dismissAllowingStateLoss();
                            AccountChangeLogoutEvent accountChangeLogoutEvent = new AccountChangeLogoutEvent();
                            EventBus.getDefault().post(accountChangeLogoutEvent);
                        }
                    });
                    switchAccountDialog.show(AccountDialog.this.getFragmentManager(), "switchAccountDialog");
                } else if ("扫码".equals(itemBean.getTitle())) {
                    NbxPermissionUtils nbxPermissionUtils = NbxPermissionUtils.getInstance();
                    // The callback checks the real camera grant itself before scanning, and shows
                    // a toast when the grant is missing.
                    nbxPermissionUtils.requestPermission(mContext, "fendatro_camera_permission.json", true, NbxStyle.NoDesc, new NbxPermissionUtils.RequestPermissionCallback() {
                        @Override
                        public void onRequestPermissionCallback() {
                            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ToastUtils.toastShow(mContext, "请同意相机权限后再使用此功能");
                            } else {
                                ScanCodeManage scanCodeManage = new ScanCodeManage();
                                scanCodeManage.scan(mContext);
                            }
                        }
                    });
                }


            }
        });

        // Reports "200" for the inflated view, then fetches upgrade state, which fills in the
        // account items.
        onInflateFinishReport(view, "200");
        getAccountUpgrade();
    }

    /**
     * With no logged-in user the method returns at once, and the list keeps only the agreement
     * items and the optional scan item.
     */
    private void getAccountUpgrade() {
        final SDKUser sdkUser = SDK.getInstance().getUser();
        if (sdkUser == null) return;
        HttpUtils.getInstance().postBASE_URL()
                .addDo("accountUp")
                .addParams("uid", sdkUser.getUserID())
                .addParams("type", "1")
                .build().execute(new CallBackAdapter<AccountUpResult>(AccountUpResult.class) {
            @Override
            protected void onNext(AccountUpResult accountUp) {
                AccountDialog.this.accountUp = accountUp;
                // A null info leaves the list unchanged and adds no account items.
                if (accountUp.getInfo() != null) {


                    // Each insert goes to index 0, so the last one added ends up on top. With
                    // state 1 and the fast-login flag off, the list becomes: upgrade, bind phone,
                    // verification, change password, unsubscribe, user agreement, privacy. With
                    // the flag on, switch account replaces the change-password and unsubscribe
                    // items.
                    if (CommonUtils.getBooleanFromMateData(getActivity(), "FENDATRO_USE_FAST_LOGIN")){
                        itemBeans.add(0, beanChangeAccount);
                    }
                    else{
                        itemBeans.add(0, beanUnsubscribe);
                        itemBeans.add(0, beanChangePsd);
                    }
                    itemBeans.add(0, beanRegistration);
                    itemBeans.add(0, beanBindPhone);
                    //添加账号升级
                    if (accountUp.getInfo().getState() == 1)
                        itemBeans.add(0, beanUpdate);

                    // The list was changed in place, so the adapter must be told before the rows
                    // update.
                    commonAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back icon dismisses; tapping the title text runs emulateReport.
        if (fendatro_iv_back_dia == v) {
            dismiss();
        } else if (v == fendatro_tv_top_title) {
            emulateReport();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    /**
     * In this EventBus library, onEvent runs on the posting thread. The method dismisses this
     * dialog, then shows the re-login notice.
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {

        this.dismiss();

        LogoutAfterUpdataAccountDialog dialog = new LogoutAfterUpdataAccountDialog();
        dialog.setBackLoginNotifyText("账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
        dialog.show(getFragmentManager(), "logoutAfterUpdataAccountDialog");
    }


    /**
     * onEventMainThread is delivered on the UI thread, so the dismiss is done there.
     */
    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        this.dismiss();
    }

    public void onEvent(AuthenticationEvent authenticationEvent) {
        if (BaseInfo.loginReturn != null) {
            int fcm = BaseInfo.loginReturn.getInfo().getFcm();
        }

    }





    /**
     * Title and subtitle for one row; the title also serves as the action key in onItemClick.
     */
    class ItemBean {
        public ItemBean(String title, String subTitle) {
            this.title = title;
            this.subTitle = subTitle;
        }
        private String title;

        private String subTitle;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }
    }




    /**
     * Acts only for channel ids "1" or "68" and a non-zero FENDATRO_JRTT_APPIID metadata value,
     * and only when isTenClick returns true.
     */
    private void emulateReport() {
        if (BaseInfo.gChannelId.equals("1")||BaseInfo.gChannelId.equals("68")) {
            int jttNum = CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID");
            if (jttNum==0) return;

            Log.i("emulateReport");

            if (IsFastClickUtils.isTenClick()) {
                Log.i("emulateReport1");


                List<String> internal_imeiList = BaseInfo.internal_imei;
                String imeiTemp =  CommonUtils.getImei(getActivity());

                // Compares the device IMEI with each entry of BaseInfo.internal_imei and acts on
                // the first match only. On a match it builds a PayParams with a fixed name, price
                // 3 and quantity 1, plus IDs from the current time. It sends that through
                // onPayReportEmulate, shows a toast and resets the tap counter.
                for (int i = 0; i< internal_imeiList.size(); i++) {
                    if (internal_imeiList.get(i).equals(imeiTemp)) {
                        //下面是虚拟的交易数据
                        Log.i("internal_imeiList.i is " + internal_imeiList.get(i));
                        PayParams payParams = new PayParams();
                        payParams.setProductName("张三");
                        payParams.setProductId(String.valueOf(System.currentTimeMillis()));
                        payParams.setBuyNum(1);
                        payParams.setPrice(3);
                        payParams.setOrderID(String.valueOf(System.currentTimeMillis()));
                        LogReportUtils.getDefault().onPayReportEmulate(payParams,BaseInfo.gChannelId,true);
                        Toast.makeText(getActivity(),"模拟付费上报",Toast.LENGTH_LONG).show();
                        IsFastClickUtils.resetTenClick();
                        break;
                    }
                }
            }
        }
    }
}
