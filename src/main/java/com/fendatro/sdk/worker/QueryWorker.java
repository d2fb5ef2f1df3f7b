/*
 * Polls the pay server for unsettled orders on its own looper thread. checkOrderResult queues one
 * delayed query per order key and replaces any query already pending. queryOrder sends Payquery;
 * on success it reports the payment and deletes the saved order, otherwise it requeues with the
 * delay doubled until the delay reaches ten minutes. getHandler blocks callers until
 * onLooperPrepared has created the handler, so start() must be called first; on a thread that is
 * not alive it returns null.
 */
package com.fendatro.sdk.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.json.JsonUtils;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * The thread the order queries run on (开启查询订单队列): started once, its handler takes the queued work.
 */
public class QueryWorker extends HandlerThread {

    /**
     * Created on the worker's looper in onLooperPrepared and guarded by this thread's monitor,
     * which getHandler waits on.
     */
    private Handler handler;

    public QueryWorker(String name) {
        super(name);
    }

    public synchronized boolean isStarted() {
        return isAlive();
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (this) {
            handler = new Handler(getLooper());
            // Wakes callers blocked in getHandler now that the handler exists.
            notifyAll();
        }
    }

    /** The handler of the started thread (waits for the thread to be ready). */
    protected synchronized Handler getHandler() {
        // The loop ends once the handler exists or the thread is no longer alive; before start()
        // isAlive is false, so null comes back at once.
        while (handler == null && isAlive()) {
            try {
                wait();
            } catch (InterruptedException e) {
                // The interrupt flag is restored and null returned, so callers skip their work.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return handler;
    }

    /** The longest wait between two checks of one unsettled order. */
    private static final long MAX_CHECK_DELAY = 10 * 60 * 1000;

    /**
     * 支付成功：删除本地保存的订单，不再查询它
     */
    public void delDbPayOrderInfo(PayParams payParams) {
        if (payParams == null || TextUtils.isEmpty(payParams.getOrderID())) {
            return;
        }
        Handler handler = getHandler();
        if (handler != null) {
            // Only checks queued with the order id's hashCode as key are removed here. The
            // database row is deleted even when no handler is available.
            handler.removeMessages(payParams.getOrderID().hashCode());
        }
        MyDatabaseHelper.getInstance(SDK.getInstance().getApplication()).getWritableDatabase().delete(
                MyDatabaseHelper.TABLE_ORDER, MyDatabaseHelper.COLUMN_ORDER_ID + "=?", new String[]{payParams.getOrderID()});
    }

    /**
     * 订单未确认支付：delay 毫秒后查询一次（Payquery）；已支付则上报并删除本地订单，未支付则隔更久再查。
     * 同一订单（key）只排一次队。
     */
    public void checkOrderResult(final int key, final String payParams, final long delay) {
        final Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        // Removing any message with the same key first keeps at most one pending query per order.
        handler.removeMessages(key);
        Message message = Message.obtain(handler, new Runnable() {
            @Override
            public void run() {
                queryOrder(key, payParams, delay);
            }
        });
        // Setting what lets removeMessages(key) find this message later.
        message.what = key;
        handler.sendMessageDelayed(message, delay);
    }

    private void queryOrder(final int key, final String payParams, final long delay) {
        // A payParams JSON that does not parse, or that lacks an order id, ends the polling for
        // that key.
        final PayParams params = (PayParams) JsonUtils.fromJson(payParams, PayParams.class);
        if (params == null || TextUtils.isEmpty(params.getOrderID())) {
            return;
        }
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Payquery")
                .addParams("oi", params.getOrderID())
                .addParams("gmi", BaseInfo.gAppId)
                .build().execute(new Callback<WebPayPayquery>(WebPayPayquery.class) {
                    @Override
                    protected void onNext(WebPayPayquery t) {
                        // Only a success value of "1" settles the order; any other answer counts
                        // as unpaid.
                        if (t.getInfo() != null && "1".equals(t.getInfo().getSuccess())) {
                            LogReportUtils.getDefault().onPayReport(params, BaseInfo.gChannelId, true);
                            delDbPayOrderInfo(params);
                        } else if (delay < MAX_CHECK_DELAY) {
                            checkOrderResult(key, payParams, delay * 2);
                        }
                    }

                    @Override
                    protected void onError(int ret, String msg, String requestId) {
                        // Network and server errors back off the same way as an unpaid answer.
                        if (delay < MAX_CHECK_DELAY) {
                            checkOrderResult(key, payParams, delay * 2);
                        }
                    }
                });
    }
}
