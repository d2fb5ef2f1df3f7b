/*
 * Runs one HTProtect anti-cheat check. It asks for a token, posts it with the role data to the
 * server's yidunCheck action, then acts on the action in the reply. A non-empty action is reported
 * back through submitAction. For "logout" or "exit", a dialog that cannot be cancelled is shown,
 * and its button logs out through SDK or closes the app. Everything after getTokenAsync runs in
 * callbacks; ThreadWorker's MSG_YIDUN loop runs this task again on its interval.
 */
package com.fendatro.reporter.async.task;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.netease.htprotect.HTProtect;
import com.netease.htprotect.callback.GetTokenCallback;
import com.netease.htprotect.result.AntiCheatResult;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.reporter.Reporter;
import com.fendatro.reporter.model.YiDunCheck;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;

public class YiDunTask implements Runnable {
    @Override
    public void run() {
        // The YiDun params are read again on each run, so a change is picked up by the next check.
        String busnissId = Reporter.getYiDunParam().getBusnissId();
        final String loginType = Reporter.getYiDunParam().getLoginType();
        HTProtect.getTokenAsync(3000, busnissId, new GetTokenCallback() {
            @Override
            public void onResult(AntiCheatResult res) {
                // Only code 200 goes on; any other result ends this check without a request.
                if (res.code == 200) {
                    // Without extra data, all four role fields are sent as empty strings.
                    UserExtraData userExtraData = Reporter.getYiDunParam().getExtraData();
                    HttpUtils.getInstance().postBASE_URL()
                            .addParams("do", "yidunCheck")
                            .addParams("login_type", loginType)
                            .addParams("token", res.token)
                            .addParams("role_id", userExtraData != null ? userExtraData.getRoleID() : "")
                            .addParams("role_name", userExtraData != null ? userExtraData.getRoleName() : "")
                            .addParams("server_id", userExtraData != null ? userExtraData.getServerID() : "")
                            .addParams("role_level", userExtraData != null ? userExtraData.getRoleLevel() : "")
                            .build()
                            .execute(new Callback<YiDunCheck>(YiDunCheck.class) {
                                @Override
                                protected void onNext(YiDunCheck yiDunCheck) {
                                    // An empty or null action means nothing to do, and nothing is
                                    // reported back.
                                    String action = yiDunCheck.getInfo().getActionInfo().getAction();
                                    if (TextUtils.isEmpty(action))
                                        return;
                                    // Every non-empty action is reported, including ones that get
                                    // no dialog below.
                                    submitAction(yiDunCheck.getInfo().getActionInfo().getTask_id(), action);
                                    final Activity activity = SDK.getInstance().getActivity();
                                    // Only "logout" and "exit" show a dialog; any other action is
                                    // just reported.
                                    if (action.equals("logout")) {
                                        showAction(activity, yiDunCheck.getInfo().getActionInfo().getMsg(), "logout");
                                    } else if (action.equals("exit")) {
                                        showAction(activity, yiDunCheck.getInfo().getActionInfo().getMsg(), "exit");
                                    }
                                }

                                // Errors are ignored; the next check comes from the repeating
                                // MSG_YIDUN message.
                                @Override
                                protected void onError(int ret, String msg, String requestId) {

                                }
                            });
                }
            }
        });
    }

    /**
     * runOnUiThread moves the dialog work onto the activity's UI thread, where view work must run.
     * Only the right button is visible and the dialog cannot be cancelled, so the user must press
     * it. Any action other than "logout" takes the exit branch.
     */
    public void showAction(final Activity activity, final String msg, final String action) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommomDialog.getDefault()
                        .setContent(msg)
                        .setLeftVisibility(false)
                        .setDiaCancelable(false)
                        .setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommomDialog.getDefault().dismiss();
                                if (action.equals("logout")) {
                                    SDK.getInstance().onResult(8, "logout success");
                                } else {
                                    activity.finish();
                                    // After finishing the activity, System.exit ends the whole
                                    // process.
                                    System.exit(0);
                                }
                            }
                        }).show(activity.getFragmentManager(), "yiduncheckdialog");
            }
        });

    }

    /**
     * The result is not checked: no callback is passed to execute.
     */
    private void submitAction(String taskId, String content) {
        HttpUtils.getInstance().postBASE_URL()
                .addParams("do", "yidunUpLog")
                .addParams("task_id", taskId)
                .addParams("content", content)
                .build()
                .execute();
    }
}
