/*
 * Shows a full-screen customer-service dialog whose contact rows are revealed and filled from two
 * server requests. initView binds the views and then calls initData. The "kf" response is kept in
 * getGameCssBean and decides which fixed rows become visible. The "loginInitConfig" response
 * appends one extra clickable row per operation. onClick matches the clicked view by reference and
 * reads the stored response to build each row's intent. The suggestion-box row instead builds its
 * URL by filling placeholders from makeSuggestionParmas through change.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.CustomRedDotEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ActivityRoleData;
import com.fendatro.sdk.model.KfResult;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactCustomerServicesDialog extends BaseDialogFullScreenFragment implements View.OnClickListener{
    private TextView fendatro_tv_account;//账号
    private LinearLayout fendatro_ll_service;
    private ImageView fendatro_iv_back_dia;
    private RelativeLayout fendatro_rl_call_phone,fendatro_rl_add_qq,fendatro_rl_contact_online,fendatro_rl_add_qq_group,fendatro_rl_suggestion_box;
    private TextView fendatro_tv_add_qq;
    private ImageView fendatro_iv_contact_online_reddot;


    /**
     * Holds the latest "kf" response and stays null until onNext runs; each click handler that
     * reads it checks for null first and shows "数据异常" instead.
     */
    private KfResult getGameCssBean;
    @Override
    public String getLayoutId() {
        return "fendatro_dialog_contact_customer";
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View rootView) {
        // The account label is looked up only when a non-empty "account" argument exists, so
        // fendatro_tv_account stays null otherwise.
        if(getArguments()!=null && !TextUtils.isEmpty(getArguments().getString("account"))){
            fendatro_tv_account = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"));
            fendatro_tv_account.setVisibility(View.VISIBLE);
            fendatro_tv_account.setText("账号:"+getArguments().getString("account"));
        }
        fendatro_ll_service = (LinearLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_ll_service"));
        fendatro_rl_call_phone = (RelativeLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rl_call_phone"));
        fendatro_rl_call_phone.setOnClickListener(this);
        fendatro_iv_back_dia = (ImageView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_iv_back_dia"));
        fendatro_iv_back_dia.setOnClickListener(this);
        fendatro_rl_add_qq = (RelativeLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rl_add_qq"));
        fendatro_tv_add_qq = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_add_qq"));
        fendatro_rl_add_qq.setOnClickListener(this);
        fendatro_rl_contact_online = (RelativeLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rl_contact_online"));
        fendatro_rl_contact_online.setOnClickListener(this);
        // The online-contact red dot. It is hidden when the online-contact row is clicked.
        fendatro_iv_contact_online_reddot = (ImageView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_iv_contact_online_reddot"));
        fendatro_rl_add_qq_group = (RelativeLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rl_add_qq_group"));
        fendatro_rl_add_qq_group.setOnClickListener(this);
        fendatro_rl_suggestion_box = (RelativeLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_rl_suggestion_box"));
        fendatro_rl_suggestion_box.setOnClickListener(this);
        onInflateFinishReport(rootView, "540");
        // Runs after every view is bound, because both response callbacks write into
        // fendatro_tv_add_qq and fendatro_ll_service.
        initData();
    }
    /**
     * 获取服务器数据, 填充
     */
    private void initData() {
        // Both callbacks shown here cancel the loading dialog that isShowprogressDia opens, so it
        // closes after either an error or a success.
        HttpUtils.getInstance().postBASE_URL().addDo("kf")
                .isShowprogressDia(mContext, true, "正在请求数据")
                .build()
                .execute(new CallBackAdapter<KfResult>(KfResult.class) {

                    @Override
                    protected void onErrorAfterToast(int ret, String message, String requestId) {
                        LoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    protected void onNext(KfResult getGameCssBean) {
                        LoadingDialog.cancelDialogForLoading();
                        initGetGameCss(getGameCssBean);
                        // The QQ row's label is written only after a successful response, after
                        // the row visibility has been applied.
                        fendatro_tv_add_qq.setText("添加客服QQ");
                    }
                });

        // The operation list is requested only for a logged-in user with a non-empty username,
        // sent as "uname"; without one, no extra rows are added to fendatro_ll_service.
        if(SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
            HttpUtils.getInstance().postBASE_URL().addDo("loginInitConfig").addParams("uname", SDK.getInstance().getUser().getUsername())
                    .build().execute(new CallBackAdapter<LoginIntConfig>(LoginIntConfig.class) {
                @Override
                protected void onNext(LoginIntConfig t) {
                    List<LoginIntConfig.DataBean.Operation> operationList = t.getData().getOperation_list();
                    // One row is inflated per operation and appended to fendatro_ll_service in list
                    // order, each with a top margin from dimen "dp12".
                    for (final LoginIntConfig.DataBean.Operation operation : operationList) {
                        View view = LayoutInflater.from(mContext).inflate(RUtils.addRInfo("layout", "fendatro_item_customer"), null);
                        TextView fendatro_tv_service_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_title"));
                        TextView fendatro_tv_service_subtitle = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_subtitle"));
                        fendatro_tv_service_title.setText(operation.getName());
                        fendatro_tv_service_subtitle.setText(operation.getMemo());
                        // 添加item
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // getDimension returns pixels as a float and the cast truncates, so a
                        // value of 31.5 becomes a 31 px top margin.
                        params.setMargins(0, ((int) mContext.getResources().getDimension(RUtils.addRInfo("dimen", "dp12"))), 0, 0);
                        view.setLayoutParams(params);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SDK.getInstance().getActivityRoleData();
                                String url = operation.getUrl();
                                Log.d("url: " + url);
                                if ("1".equals(operation.getOpen_type())) { // 1: 应用内网页打开；其他: 外部打开
                                    mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url).putExtra("action", ""));
                                } else {
                                    // Any open_type other than "1", including null, lands here and
                                    // hands the URL to whatever app handles ACTION_VIEW for it.
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        });
                        fendatro_ll_service.addView(view);
                    }
                }
            });
        }
    }
    /**
     * 显示数据
     */
    private void initGetGameCss(KfResult result) {
        // Stored before the visibility checks so the click handlers later read the same response
        // that decided which rows are shown.
        getGameCssBean=result;
        // Each fixed row is shown only when its field is non-empty and not the literal "0"; for
        // example, a kft of "0" leaves the phone row as it was. This method only sets rows VISIBLE
        // and never hides one.
        if (!TextUtils.isEmpty(result.getInfo().getPyq_url())&&!result.getInfo().getPyq_url().equals("0")){
            fendatro_rl_add_qq_group.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(result.getInfo().getKfq())&&!result.getInfo().getKfq().equals("0")){
            fendatro_rl_add_qq.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(result.getInfo().getKft())&&!result.getInfo().getKft().equals("0")){
            fendatro_rl_call_phone.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(result.getInfo().getContactURL())&&!result.getInfo().getContactURL().equals("0")){
            fendatro_rl_contact_online.setVisibility(View.VISIBLE);
        }
        // Unlike the rows above, the suggestion box depends on static BaseInfo state: a non-zero
        // feedback_status and a non-empty feedback_url. It does not depend on the response.
        if(BaseInfo.feedback_status!=0 && !TextUtils.isEmpty(BaseInfo.feedback_url)){// 反馈是否打开
            fendatro_rl_suggestion_box.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view==fendatro_rl_call_phone){
            //点击上报 550
            LogReportUtils.getDefault().onReportInterval("550");
            //拨打电话
            try {
            // startActivity runs before the resolver query. When no dialer exists, the thrown
            // exception skips the "560" report and reaches the catch, which shows the no-phone
            // toast.
            if(getGameCssBean!=null&&getGameCssBean.getInfo()!=null&&!TextUtils.isEmpty(getGameCssBean.getInfo().getKft())){
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getInfo().getKft()));
                // 启动
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);

                PackageManager pm = getActivity().getPackageManager();
                // MATCH_ALL counts every activity that can take the dial intent, so "560" is
                // reported only when at least one match exists.
                List<ResolveInfo> infos = pm.queryIntentActivities(dialIntent, PackageManager.MATCH_ALL);
                if (infos!=null&&infos.size()>0){
                    LogReportUtils.getDefault().onReportInterval("560");

                }
            }else {
                ToastUtils.toastShow(mContext,"数据异常");
            }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("Intent.ACTION_DIAL:  "+e.getMessage().toString());
                ToastUtils.toastShow(mContext,"该设备暂不支持电话功能");
            }

        }else if (view==fendatro_rl_add_qq){
            //点击上报 570
            LogReportUtils.getDefault().onReportInterval("570");
            try {
                // The click uses kfq_url, while initGetGameCss decided the row's visibility from
                // kfq.
                if(getGameCssBean!=null&&getGameCssBean.getInfo()!=null&&!TextUtils.isEmpty(getGameCssBean.getInfo().getKfq_url())){

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getGameCssBean.getInfo().getKfq_url()));
                    // As with dialing, a missing handler throws here, so "580" is skipped and the
                    // catch shows the QQ-not-installed toast.
                    startActivity(intent);

                    PackageManager pm = getActivity().getPackageManager();
                    List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
                    if (infos!=null&&infos.size()>0){
                        LogReportUtils.getDefault().onReportInterval("580");

                    }

                }else {
                    ToastUtils.toastShow(mContext,"数据异常");

                }
            }catch (Exception e){
                e.printStackTrace();
                ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
            }
        }else if (view==fendatro_rl_contact_online){
            //点击上报 610
            LogReportUtils.getDefault().onReportInterval("610");
            if(getGameCssBean!=null&&getGameCssBean.getInfo()!=null&&!TextUtils.isEmpty(getGameCssBean.getInfo().getContactURL()))
            {
                // The local red dot is hidden and a CustomRedDotEvent(false) is posted on the
                // default EventBus, so any subscriber outside this dialog can clear its own dot as
                // well.
                fendatro_iv_contact_online_reddot.setVisibility(View.GONE);
                EventBus.getDefault().post(new CustomRedDotEvent(false));
                // The "620" action extra is passed to CommonWebActivity together with the contact
                // URL.
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", getGameCssBean.getInfo().getContactURL()).putExtra("action", "620"));
            }else {
                ToastUtils.toastShow(mContext,"数据异常");
            }


        }else if (view==fendatro_rl_add_qq_group){
            //点击上报 590
            LogReportUtils.getDefault().onReportInterval("590");
            initQqGroup();

        }else if (view==fendatro_iv_back_dia){
            dismiss();
        }else if(view==fendatro_rl_suggestion_box){
            String url = BaseInfo.feedback_url;
            if(!TextUtils.isEmpty(url)) {
                // Placeholders in the feedback URL are replaced before opening, while the log line
                // below records the unreplaced BaseInfo.feedback_url.
                url = change(url, makeSuggestionParmas());
                // 只记录未替换参数的地址, 避免 token 写入日志
                com.fendatro.sdk.log.Log.i("suggestion box url is" + BaseInfo.feedback_url);
                mContext.startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url",url));
            }
        }
    }
    /**
     * Builds an intent with data but no action, so the URI alone decides which app opens. Failure
     * to start is caught and shown as the QQ-not-installed toast.
     */
    private void initQqGroup(){
        if (getGameCssBean!=null&&getGameCssBean.getInfo()!=null){
            Intent intent = new Intent();
            intent.setData(Uri.parse(getGameCssBean.getInfo().getPyq_url()));
            try {
                startActivity(intent);
            } catch (Exception e) {
                // 未安装手Q或安装的版本不支持
                ToastUtils.toastShow(mContext,"未安装手Q或安装的版本不支持");
            }
        }else {
            ToastUtils.toastShow(mContext,"数据异常");
        }

    }
    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    /**
     * Replaces each "__NAME__" placeholder in s with its value from map. For example,
     * "id=__APPID__&r=__ROLE_ID__" with only __APPID__ mapped to "7" becomes "id=7&r=__ROLE_ID__".
     * A string with no underscore is returned unchanged without running the regex.
     */
    public String change(String s, Map<String, String> map) {
        if (!s.contains("_")) {
            //无需匹配直接返回原字符串
            return s;
        }
        // The lazy ".*?" makes each match stop at the next "__", so "__A____B__" yields "__A__"
        // and then "__B__" rather than one long match.
        String regex = "__.*?__";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        // The matcher scans the original string even though s is reassigned, and String.replace
        // swaps every occurrence of a key, so a repeated placeholder is filled on its first match.
        while (matcher.find()) {
            String key = matcher.group();
            System.out.println("key = " + key);
            String trueValue = map.get(key);
            // A key that is missing from the map or mapped to an empty value is left in the URL as
            // written.
            if (trueValue != null && !trueValue.isEmpty()) {
                s = s.replace(key, trueValue);
            }
        }
        return s;
    }

    /**
     * Keys include the double underscores so they equal what change's regex captures.
     */
    public Map<String, String> makeSuggestionParmas(){
        Map<String, String> tParamters = new HashMap<String, String>();
        tParamters.put("__APPID__", BaseInfo.gAppId);
        Log.i("BaseInfo.gAppId 1 = " + BaseInfo.gAppId);
        SDKUser sdkUser = SDK.getInstance().getUser();
        tParamters.put("__USER_ID__", sdkUser.getUserID());
        tParamters.put("__USERNAME__", sdkUser.getUsername());
        tParamters.put("__TOKEN__", sdkUser.getToken());
        ActivityRoleData activityRoleData = SDK.getInstance().getActivityRoleData();
        // Without role data, only the app and user placeholders are filled, and the role and
        // server placeholders stay in the URL.
        if(activityRoleData == null){
            return tParamters;
        }
        tParamters.put("__ROLE_ID__", activityRoleData.getRoleId());
        tParamters.put("__ROLE_NAME__", activityRoleData.getRoldName());
        tParamters.put("__SERVER_ID__", activityRoleData.getServerId());
        tParamters.put("__SERVER_NAME__", activityRoleData.getServerName());
        return tParamters;
    }
}
