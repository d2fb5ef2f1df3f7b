/*
 * Shows the payment sheet for one order, lets the player pick a channel (ZFB, WX or HB), and
 * drives the order through the server until a result is known. A channel click saves the order
 * locally, then getOp asks the server for an op code, and toPay fetches the pay parameters for
 * that op and starts a wallet SDK, a page in WebReActivity, or an in-dialog QR code. The outcome
 * returns through onActivityResult, a PayResultEvent from EventBus, or the QR poll, and each of
 * these paths calls getOrderResult. That method reports 10 on success, or hands the order to the
 * query worker and reports 11. The chosen channel lives in the static BaseInfo.PayType, while isSm
 * and isPollEnd decide whether an unpaid answer ends the dialog.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.commom.paywftlibrary.WftPayManager;
import com.commom.paywftlibrary.bean.RequestParm;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.alipay.MobileSecurePayer;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.PayDoPlatform;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayParamsResult;
import com.fendatro.sdk.model.PmdResult;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.image.ImageLoader;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that is also the click listener for the close icon and the channel labels. Its
 * state is per instance, except BaseInfo.PayType and the Constants flags, which are static and
 * shared with the rest of the SDK.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener{


    /**
     * Order being paid; it stays null until initView reads it from the arguments. Every request,
     * report and stored record in this class takes its order ID, price and role data from it.
     */
    private PayParams mPayParams;
    /**
     * 关闭对话框按钮
     */
    private ImageView fendatro_iv_close_dia;
    /**
     * 服务器名
     */
    private TextView fendatro_tv_service_name;
    /**
     * 角色名
     */
    private TextView fendatro_tv_game_name;
    /**
     * 商品价格
     */
    private TextView fendatro_tv_price;
    /**
     * 折扣
     */
    private TextView fendatro_tv_price_discount;
    /**
     * 微信支付按钮
     */
    private TextView fendatro_tv_pay_weixin;
    /**
     * 商品描述
     */
    private TextView fendatro_tv_game_hint;
    /**
     * 支付宝按钮
     */
    private TextView fendatro_tv_pay_zhifubao;

    /**
     * 花呗按钮
     */
    private TextView fendatro_tv_pay_huabei;

    /**
     * 微信支付按钮
     */
    private LinearLayout fendatro_ll_pay_weixin;

    /**
     * 支付宝支付按钮
     */
    private LinearLayout fendatro_ll_pay_zhifubao;

    /**
     * 花呗支付按钮
     */
    private LinearLayout fendatro_ll_pay_haubei;

    /**
     * 扫码支付布局
     */
    private LinearLayout fendatro_ll_saoma;

    /**
     * 扫描二维码
     */
    private TextView fendatro_tv_saoma;

    /**
     * 价格
     */
    private LinearLayout fendatro_ll_price;

    /**
     * 选择支付方式
     */
    private LinearLayout fendatro_ll_pay_select;

    /**
     * 选择支付方式内容
     */
    private LinearLayout fendatro_ll_pay_select_content;

    /**
     * 角色信息
     */
    private LinearLayout fendatro_ll_roleinfo;

    /**
     * 二维码
     */
    private ImageView fendatro_iv_saoma;

    /**
     * 横向跑马灯布局
     */
    private LinearLayout fendatro_ll_notify;

    /**
     * 横向跑马灯内容
     */
    private TextView fendatro_tv_notify;

    /**
     * 动画
     */
    private AnimationDrawable mFrameAnim;

    /**
     * 公告图片
     */
    private ImageView fendatro_iv_pay_notify;

    /**
     * top title
     */
    private TextView fendatro_tv_top_title;

    /**
     * Set to true in getOp when the matching wallet app is not installed, so that the server's
     * pay_do_code is used. toPay then routes the result to smPay, and getOrderResult ignores
     * unpaid answers while the poll runs. It is reset to false when toPay gets no op or smPay gets
     * no link.
     */
    private boolean isSm;
    /**
     * Set to false when a poll starts and to true in the timer's onFinish; it lets the last poll
     * query end the dialog on an unpaid or failed answer.
     */
    private boolean isPollEnd;

    private LoadingDialog loadingDialog;

    /**
     * 显示支付宝，微信，花呗 使用
     */
    private final String PayChannel_ZFB = "ZFB";
    /**
     * Channel codes stored in BaseInfo.PayType by onClick and compared in getOp, smPay and
     * getOrderResult's callers; getOp treats any code other than WX and ZFB as HB.
     */
    private final String PayChannel_WX = "WX";
    private final String PayChannel_HB = "HB";

    /**
     * 微信 iPayNow 支付
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp";
    /**
     * 微信 wft 支付
     */
    private final String PayType_WX_WFT = "wftWxApp";

    /**
     * 微信 Zft 支付
     */
    private final String PayType_WX_ZFT = "ZftWxApp";

    /**
     * 支付宝 iPayNow 支付
     */
    private final String PayType_ZFB_XZZF = "iPayNowAliApp";

    /**
     * 支付宝 支付宝官方支付
     */
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";

    /**
     * 微信 w_htm
     */
    private final String PayType_WEB_WX = "w_htm";
    /**
     * Web op used as the fallback in getOp's error path for every channel other than WX, HB
     * included.
     */
    private final String PayType_WEB_ZFB = "w_ym";

    /**
     * 微信小程序支付
     */
    private final String PAYTYPE_APP_XCX = "w_xcx";

    /**
     * 花呗 花呗官方支付
     */
    private final String PayType_HB_OFFICAL = "hb_app";

    /**
     * 花呗 花呗h5
     */
    private final String PayType_WEB_HB = "hb_h5";


    /**
     * payparams
     */
    static final String PAYPARAMS = "payparams";

    /**
     * Argument key for the PayOrderResult.DiscountBean; initView reads it only to show a discount.
     */
    private static final String PAYORDERRESULT = "payorderresult";


    /**
     * Android recreates fragments through a public no-arg constructor, so all input travels in the
     * arguments Bundle built by arguments().
     */
    public PayDialog() {
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_pay";
    }

    @Override
    public void initView(View view) {

        Bundle bundle = getArguments();
        // Without PayParams nothing on the sheet can be filled, so the dialog closes before any
        // listener, EventBus registration or report is set up.
        if(bundle == null || bundle.getSerializable(PAYPARAMS) == null){
            dismissAllowingStateLoss();
            return;
        }
        mPayParams = (PayParams) bundle.getSerializable(PAYPARAMS);
        Constants.ISPAYCALLBACK = false;
        // Back is handled here rather than by cancel, so the host is told of the cancel.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back acts only on key release, so one press closes the dialog once; the host
                // gets result 33 with a cancel message.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("onkeydown");
                    SDK.getInstance().onResult(33,"pay cancel");
                    dismiss();
                    return true;
                }
                // The menu key is swallowed on both press and release; every other key passes
                // through to the dialog.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // 注册eventbus
        EventBus.getDefault().register(this);
        // With outside touches ignored, only the close icon, back, or a pay outcome can end the
        // sheet.
        getDialog().setCanceledOnTouchOutside(false);
        fendatro_ll_notify = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_notify"));
        // The notice bar stays hidden unless the pmd request in setNotifyPaomadeng returns a
        // title.
        fendatro_ll_notify.setVisibility(View.GONE);
        fendatro_tv_notify = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_notify"));
        fendatro_ll_saoma = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_saoma"));
        fendatro_ll_pay_select = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select"));
        fendatro_ll_pay_select_content = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_select_content"));
        fendatro_tv_saoma = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_saoma"));
        fendatro_iv_pay_notify = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_pay_notify"));
        fendatro_iv_saoma = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_saoma"));
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_pay_notify_anim"));
        fendatro_iv_pay_notify.setImageDrawable(mFrameAnim);
        // The notice is fetched only for a logged-in user with both a username and a session id.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            setNotifyPaomadeng();
        }
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_ll_roleinfo = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_roleinfo"));
        fendatro_tv_service_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_name"));
        fendatro_tv_game_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_name"));
        fendatro_tv_price = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price"));
        fendatro_tv_game_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_hint"));
        fendatro_tv_price_discount = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price_discount"));
        fendatro_ll_pay_weixin = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_weixin"));
        fendatro_tv_pay_weixin = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_pay_weixin"));
        fendatro_tv_pay_weixin.setOnClickListener(this);
        fendatro_ll_pay_zhifubao = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_zhifubao"));
        fendatro_tv_pay_zhifubao = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_pay_zhifubao"));
        fendatro_tv_pay_zhifubao.setOnClickListener(this);
        fendatro_ll_pay_haubei = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_pay_haubei"));
        fendatro_tv_pay_huabei = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_pay_huabei"));
        fendatro_tv_pay_huabei.setOnClickListener(this);

        // Runs after the three channel rows are looked up, because it only toggles their
        // visibility.
        initPayButton();

        fendatro_tv_price.setText(mPayParams.getPrice() + "元");
        fendatro_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
        fendatro_tv_game_name.setText(mPayParams.getRoleName());

        // The order report is sent only for channel ids "1" or "68" and when meta-data
        // FENDATRO_JRTT_APPIID is non-zero.
        if((BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) && CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID") != 0){
            LogReportUtils.getDefault().onGetOrderReport(mPayParams);
        }

        // When has_discount is 1 the label appears and the price text is replaced by the server's
        // after-discount string; any other value, or a missing bean, hides the label.
        if (fendatro_tv_price_discount != null) {
            Bundle bundle1 = getArguments();
            PayOrderResult.DiscountBean discountBean = (PayOrderResult.DiscountBean) bundle1.get(PAYORDERRESULT);
            if (discountBean != null && discountBean.getHas_discount() == 1) {
                fendatro_tv_price_discount.setVisibility(View.VISIBLE);
                fendatro_tv_price_discount.setText(discountBean.getDiscount_label());
                fendatro_tv_price.setText(discountBean.getAfter_discount_money());
            } else {
                fendatro_tv_price_discount.setVisibility(View.GONE);
            }
        }
        /**
         * 支付弹窗显示即上报
         */
        LogReportUtils.getDefault().onReportRightNow("12", addAdditional_parameters(mPayParams.getOrderID()));
    }

    /**
     * 初始化支付按钮
     */
    private void initPayButton() {
        // One pass over the server's option list. "ymStr" shows the ZFB row and "htmStr" shows the
        // WX row; any other string shows the HB row. With an empty list no row is shown, so there
        // is nothing to click but close. Rows are only made visible here, never hidden.
        List<String> payTypes = mPayParams.getData_options();
        for(int i = 0; i < payTypes.size(); i++){
            String type = payTypes.get(i);
            TextView textView = new TextView(mContext);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            int color = mContext.getResources().getColor(RUtils.addRInfo("color", "fendatro_black"));
            textView.setTextColor(color);

            if(type.equals("ymStr")){
                fendatro_ll_pay_zhifubao.setVisibility(View.VISIBLE);
            } else if (type.equals("htmStr")){
                fendatro_ll_pay_weixin.setVisibility(View.VISIBLE);
            } else {//花呗
                fendatro_ll_pay_haubei.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示支付弹框
     */
    public static PayDialog payDiaShow(Activity activity, String platform, final PayParams payParams, PayOrderResult.DiscountBean discountBean) {

        // Builds a fresh fragment with its arguments and adds it with commitAllowingStateLoss, so
        // the call does not throw if the activity has already saved its state; the fragment is
        // tagged "payDialog".
        PayDialog payDialog = new PayDialog();
        payDialog.setArguments(arguments(platform, payParams, discountBean));

        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            activity.getFragmentManager().beginTransaction().add(payDialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
        return payDialog;
    }

    /**
     * PLATFORM is stored beside the two serializable objects; initView reads only PAYPARAMS and
     * PAYORDERRESULT.
     */
    static Bundle arguments(String platform, PayParams payParams, PayOrderResult.DiscountBean discountBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYPARAMS, payParams);
        bundle.putSerializable(PAYORDERRESULT, discountBean);
        bundle.putString("PLATFORM", platform);
        return bundle;
    }


    /**
     * 设置支付公告
     */
    private void setNotifyPaomadeng() {

        // Runs asynchronously; on error the bar is hidden, and on success the frame animation
        // starts whether or not a title came back.
        HttpUtils.getInstance().postBASE_URL().addDo("pmd").build().execute(new CallBackAdapter<PmdResult>(PmdResult.class) {
            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                fendatro_ll_notify.setVisibility(View.GONE);
            }

            @Override
            protected void onNext(PmdResult t) {
                mFrameAnim.start();

                if (t.getInfo() != null && !TextUtils.isEmpty(t.getInfo().getTitle())) {
                    fendatro_ll_notify.setVisibility(View.VISIBLE);
                    fendatro_tv_notify.setText(t.getInfo().getTitle());
                } else {
                    fendatro_ll_notify.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Marked true on every click, including close, and set back to false in dismiss and
        // onDestroyView.
        Constants.TWPAYDIALOGSHOWING = true;

        // Close shows PayFailDialog before this dialog is dismissed, then reports 33 and skips the
        // click report and the channel flow.
        if (v == fendatro_iv_close_dia) {
            PayFailDialog payFailDialog = new PayFailDialog();
            payFailDialog.show(getFragmentManager(), "payFialDialog");
            dismiss();
            SDK.getInstance().onResult(33,"支付取消");
            return;
        }

        // The channel is chosen from the clicked label's text. A label matching none of the three
        // names keeps the previous BaseInfo.PayType, so getOp then uses whatever channel was last
        // set.
        if(v instanceof TextView){
            String payName = ((TextView)v).getText().toString();
            if(!TextUtils.isEmpty(payName)){
                if(payName.equals("支付宝")){
                    BaseInfo.PayType = "ZFB";
                }else if(payName.equals("微信")){
                    BaseInfo.PayType = "WX";
                }else if(payName.equals("花呗")){
                    BaseInfo.PayType = "HB";
                }
            }
        }
        /**
         * 对应点击上报
         */
        LogReportUtils.getDefault().onReportRightNow("13", addAdditional_parameters(mPayParams.getOrderID()));

        // Each channel click after the close check reaches the server through getOp, which has its
        // own 300 ms click guard.
        getOp();
    }
    /**
     * org.json accepts the unquoted key and value, giving an object with order_id. If parsing
     * fails, the stack trace is printed and null is returned to the report call.
     */
    public JSONObject addAdditional_parameters(String orderID) {
        String parameters = "{" +
                "order_id:" + orderID +
                "}";
        JSONObject jo = null;
        try {
            jo = new JSONObject(parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }
    /**
     * 获取订单支付类型
     */
    private void getOp() {

        // A second click within 300 ms is dropped before anything is saved or sent.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("多次点击，返回...................");
            return;
        }
        // The order is stored with its channel before any network call, so it is in the local
        // database even if the app leaves during payment.
        saveOrder();
        // The do value follows the channel: WX gives wx_switch, ZFB gives ali_switch, and any
        // other value, including null, gives hb_switch.
        HttpUtils.getInstance().postPayChange_URL()
        .addDo(PayChannel_WX.equals(BaseInfo.PayType) ? "wx_switch" : PayChannel_ZFB.equals(BaseInfo.PayType) ? "ali_switch" : "hb_switch")
                .isShowprogressDia(mContext, true)
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true, "正在拉起支付")
                .build().execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {
            @Override
            protected void onNext(PayDoPlatform t) {
                // ZFB and HB both check the same wallet package; when it is absent the QR code
                // path is taken via pay_do_code and isSm.
                if (PayChannel_ZFB.equals(BaseInfo.PayType) || PayChannel_HB.equals(BaseInfo.PayType)) {
                    if (!CommonUtils.isAppInstalled(PayDialog.this.getActivity(), "com.eg.android.AlipayGphone")) { //判断装没装支付宝
                        isSm = true;
                        toPay(t.getInfo().getPay_do_code());
                    } else {
                        toPay(t.getInfo().getPay_do());
                    }
                } else if (PayChannel_WX.equals(BaseInfo.PayType)) {
                    if (!CommonUtils.isAppInstalled(PayDialog.this.getActivity(), "com.tencent.mm")) { //判断装没装微信
                        isSm = true;
                        toPay(t.getInfo().getPay_do_code());
                    } else {
                        toPay(t.getInfo().getPay_do());
                    }

                }

            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                // If the switch request fails, the dialog falls back to a web op: WX gives w_htm
                // and every other channel gives w_ym.
                if(!TextUtils.isEmpty(BaseInfo.PayType)){
                    toPay(BaseInfo.PayType.equals(PayChannel_WX) ? PayType_WEB_WX : PayType_WEB_ZFB);
                }
            }
        });
    }

    /**
     * 根据支付渠道获取支付参数
     */
    private void toPay(final String op) {
        Log.e("SDK PAY : " + op);
        // The price is cast to int, dropping any fraction, before being sent as oiM along with the
        // user, order and server ids.
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", op)
                .addParams("oiM", (int) mPayParams.getPrice() + "")
                .addParams("uri", SDK.getInstance().getUser().getUserID())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true)
                .build().execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
            @Override
            protected void onNext(PayParamsResult t) {
                // Without an op the dialog stays on the channel choice (scan mode off again), so the
                // player can pick again.
                if (TextUtils.isEmpty(op)) {
                    ToastUtils.toastShow(mContext, "获取支付类型失败，请重试");
                    isSm = false;
                    return;
                }

                // Scan mode is checked first, so whatever op was returned, a missing wallet app
                // always leads to the QR code.
                if(isSm){
                    smPay(t);
                }else if (op.equals(PayType_WEB_WX) || op.equals(PayType_WEB_ZFB) || op.equals(PayType_WEB_HB)) { // 微信h5支付,支付宝h5
                    Intent intent = new Intent(mContext, WebReActivity.class);
                    intent.putExtra("pay_url", t.getInfo().getMll());
                    intent.putExtra("now", t.getInfo().getNow() + "");
                    intent.putExtra("sU", t.getInfo().getsU());
                    // Request code 123 brings the page's close back to onActivityResult, which
                    // queries the order.
                    startActivityForResult(intent, 123);
                } else if (op.equals(PayType_WX_WFT)) { //微信 wft 支付
                    // The wft plugin gets the same int-cast price plus the server's token and
                    // trade number, and runs as a WAP-type payment.
                    RequestMsg msg = new RequestMsg();
                    msg.setMoney((int)mPayParams.getPrice());
                    msg.setTokenId(t.getInfo().getToken_id());
                    msg.setOutTradeNo(t.getInfo().getOi());
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    PayPlugin.unifiedH5Pay(mContext, msg);
                } else if (op.equals(PayType_WX_XZZF) || op.equals(PayType_WX_ZFT)) {
                    // 不做处理
                } else if (op.equals(PayType_ZFB_OFFICAL) || op.equals(PayType_HB_OFFICAL)) { // 支付宝支付
                    String order = t.getInfo().getMll();
                    Log.e("order : " + order);
                    // Starts the ZFB/HB SDK with the server's order string; the lock keeps two
                    // callbacks from this dialog from starting it at the same moment.
                    synchronized (payLock) {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        msp.pay(order, mContext);
                    }
                } else if(op.equals(PAYTYPE_APP_XCX)){ // 微信小程序支付
                    try{
                        // Class.forName confirms the library class is present; if it is not,
                        // ClassNotFoundException is caught and nothing is launched.
                        Class localClass = Class.forName("com.commom.paywftlibrary.WftPayManager");
                        if(localClass != null && getActivity() != null){
                            RequestParm requestParm = new RequestParm();
                            requestParm.setAppId(t.getInfo().getAppletAppId());
                            requestParm.setProgramId(t.getInfo().getAppletId());
                            requestParm.setTokenId(t.getInfo().getAppletTokenId());
                            WftPayManager wftPayManager = new WftPayManager(getActivity());
                            wftPayManager.payXcx(requestParm);
                        } else {
                            Log.i("未注入xcx");
                        }
                    } catch (ClassNotFoundException e){
                        e.printStackTrace();
                    }
                } else { // 其他类型走网页支付
                    Intent intent = new Intent(mContext, WebReActivity.class);
                    intent.putExtra("pay_url", t.getInfo().getMll());
                    intent.putExtra("now", t.getInfo().getNow() + "");
                    intent.putExtra("sU", t.getInfo().getsU());
                    startActivityForResult(intent, 123);
                }
            }

            @Override
            protected void onErrorAfterToast(int ret, String msg, String requestId) {
                payFailDeal(msg);
            }
        });
    }

    /**
     * Turns the dialog into a QR code screen for the pay link and starts polling the order.
     * Example: ZFB or HB gets the ZFB scan hint, and any other channel gets the WX hint.
     */
    private void smPay(PayParamsResult t) {
        // Without a pay link there is no QR code: the dialog stays on the channel choice.
        if(TextUtils.isEmpty(t.getInfo().getMll())){
            ToastUtils.toastShow(mContext,"网络异常，请重试");
            isSm = false;
            return;
        }
        // The pay link is URL-encoded and appended to the QR service URL, then trace and request
        // ids are added so the image request can be matched on the server.
        String url = BaseService.URL_SM_PAY + URLEncoder.encode(t.getInfo().getMll());
        url = BaseService.addRequestId(BaseService.addTraceId(url));
        ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url, fendatro_iv_saoma, true);

        if (PayChannel_ZFB.equals(BaseInfo.PayType) || PayChannel_HB.equals(BaseInfo.PayType)) {
            fendatro_tv_saoma.setText("使用支付宝扫一扫，快速支付");
        }else {
            fendatro_tv_saoma.setText("使用微信扫一扫，快速支付");
        }
        fendatro_tv_top_title.setText("扫码支付");
        fendatro_ll_notify.setVisibility(View.GONE);
        fendatro_ll_roleinfo.setVisibility(View.GONE);
        fendatro_tv_game_hint.setVisibility(View.GONE);
        fendatro_ll_pay_select.setVisibility(View.GONE);
        fendatro_ll_pay_select_content.setVisibility(View.GONE);
        fendatro_ll_saoma.setVisibility(View.VISIBLE);
        // Reset before every poll so that an earlier poll's end cannot let the first unpaid answer
        // close the dialog.
        isPollEnd = false;
        startPoll();
    }

    private void startPoll() {
        // 120 s total with a 5 s interval: onTick fires at once and then about every 5 s, roughly
        // 24 queries, followed by one final query in onFinish.
        countDownTimer = new CountDownTimer(120*1000,5*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getOrderResult(false);

            }

            @Override
            public void onFinish() {
                // Set before the last query, so only this query, or a success, ends the QR screen.
                isPollEnd = true;
                getOrderResult(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Closes the loading dialog, shows the message, reports 11 with it and dismisses. Every
     * failure exit of the query flow goes through here.
     */
    private void payFailDeal(String msg) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), msg);
        SDK.getInstance().onResult(11, msg);
        dismiss();
    }

    /**
     * Stores the PayParams JSON with an added paymentChannel field, keyed by order ID. If JSON
     * editing fails, the plain PayParams JSON is stored instead.
     */
    private void saveOrder() {
        String payParams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            jsonObject.put("paymentChannel", BaseInfo.PayType);
            payParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Order order = new Order();
        order.setOrderId(mPayParams.getOrderID());
        order.setPayParams(payParams);
        OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
    }

    /**
     * Per-instance monitor used only around MobileSecurePayer.pay in toPay.
     */
    private Object payLock = new Object();
    /**
     * Non-null only while a QR poll runs; dismiss and onDestroyView cancel it and set it to null,
     * which stops further queries.
     */
    CountDownTimer countDownTimer;

    /**
     * Delivered on the main thread by EventBus between the registration in initView and the
     * unregistration in onDestroyView.
     */
    public void onEventMainThread(PayResultEvent event) {
        Log.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        dismiss();
        // The dialog is dismissed for every code, but only 10, 11 and 33 lead to a server query
        // with the loading dialog; any other code just closes it.
        switch (event.getPayCode()) {
            case 10:
            case 11:
            case 33:
                getOrderResult(true);
                break;
        }
    }

    /**
     * Queries the order with op Payquery. "1" means success: it reports 10 and removes the stored
     * order. "0" or an error hands the order to the query worker and reports failure, except
     * during an unfinished QR poll. Any other success value does nothing.
     */
    private void getOrderResult(boolean isShowDialog) {
        {
            if (isShowDialog) {
                LoadingDialog.showDialogForLoading(mContext,
                    "支付结果查询中", true);
            }
        }
        String payParams = JsonUtils.toJson(mPayParams);
        try {
            JSONObject jsonObject = new JSONObject(payParams);
            jsonObject.put("paymentChannel", BaseInfo.PayType);
            payParams = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same JSON shape as saveOrder builds, so the query worker can retry with the stored form;
        // the order id's hashCode serves as its key.
        final String finalPayParams = payParams;


        final String orderId = mPayParams.getOrderID();
        HttpUtils.getInstance().postPay_URL()
            .addParams("op", "Payquery")
            .addParams("oi", mPayParams.getOrderID())
            .addParams("gmi", BaseInfo.gAppId)
            .build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
                @Override
                protected void onNext(WebPayPayquery t) {
                    LoadingDialog.cancelDialogForLoading();
                    if (t.getInfo() != null) {
                        if (t.getInfo().getSuccess().equals("1")) {
                            ToastUtils.toastShow(mContext, "支付成功");
                            LogReportUtils.getDefault().onPayReport(mPayParams, BaseInfo.gChannelId, true);
                            ConnectSDK.getInstance().getQueryWorker().delDbPayOrderInfo(mPayParams);
                            SDK.getInstance().onResult(10, "支付成功");
                            dismiss();
                        } else if (t.getInfo().getSuccess().equals("0")) {
                            // During a running poll (isSm true, isPollEnd false) an unpaid answer
                            // is ignored and the next tick asks again.
                            if(isPollEnd || !isSm){
                                ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), finalPayParams, 6000);
                                payFailDeal("支付失败");
                            }
                        }
                    }
                }

                @Override
                protected void onError(int ret, String msg, String requestId) {
                    // Network errors follow the same rule as an unpaid answer, so a failed tick
                    // mid-poll does not close the QR screen.
                    if(isPollEnd || !isSm){
                        ConnectSDK.getInstance().getQueryWorker().checkOrderResult(orderId.hashCode(), finalPayParams, 6000);
                        payFailDeal("支付失败");
                    }

                }
            });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters even if initView returned early; the flag and timer are also cleared here
        // because the view can go without dismiss being called.
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        // The scan poll ends with the view too (the host destroyed or recreated), not only on dismiss.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult");
        getOrderResult(true);
    }
}
