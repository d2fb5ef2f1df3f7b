/*
 * Counts an ad down in whole seconds on its own HandlerThread and shows each value in views
 * inflated by resource name. start() posts a message whose what field holds the seconds left.
 * Handling it draws the value, blocks about one second and posts the next value, until zero hides
 * the count, shows the close text and quits the looper. onPause and onResume hold the count
 * through a shared volatile flag, and clicks on the close and sound views go to CounterCallback.
 */
package com.fendatro.advert.ui.countdown;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.advert.common.util.log.Log;
import com.fendatro.advert.common.util.resource.ResourceUtil;

public class CounterView extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private TextView view_counttime_count;          //倒计时
    private TextView view_counttime_close;          //跳过广告
    private ImageView view_counttime_voice;         //开启/关闭声音
    private Handler handler;
    private Looper looper;
    /**
     * Starting count in seconds, used by start() unless setTime changes it first; it is read only
     * at the moment start() runs.
     */
    private int time=60;
    // Written on the UI thread, read by the counting thread.
    private volatile boolean isPause;
    public interface CounterCallback{
        void onCountFinish();
        void onCountSkip();
        void onCountClose();
        void onVoiceOpen(boolean isOpen);
    }
    private Thread countThread;
    private CounterCallback counterCallback;
    public CounterView(Context context) {
        super(context,null);
        this.context = context;
        Log.i(" CounterView 1");
    }
    private boolean isStart;
    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
        if(!isStart) {
            isStart=true;
            this.context = context;
            Log.i(" CounterView 2");
            initHandler();
            initView();
        }
    }

    private void initView() {
        LayoutInflater.from(context).inflate(ResourceUtil.addRInfo(context,"layout","view_counttime"), this,true);
        view_counttime_count = (TextView) findViewById(ResourceUtil.addRInfo(context,"id","view_counttime_count"));
        view_counttime_close = (TextView) findViewById(ResourceUtil.addRInfo(context,"id","view_counttime_close"));
        view_counttime_voice = (ImageView) findViewById(ResourceUtil.addRInfo(context,"id","view_counttime_voice"));
        view_counttime_close.setOnClickListener(this);
        view_counttime_voice.setOnClickListener(this);
        // The constructor has already called this, so this call returns at once because
        // countThread is set.
        initHandler();
    }

    public  void setTime(int time){
        this.time=time;
    }
    public void start(){
        Message message=Message.obtain();
        // The what field carries the seconds left; with time 3 the thread shows 3s, 2s and 1s,
        // then hides the count at 0.
        message.what=time;
        handler.sendMessage(message);
    }

    /**
     * Starts the counting thread once; later calls do nothing. getLooper waits until the thread's
     * looper is ready, so handler is set before this returns and start() can use it.
     */
    public void initHandler() {
        if(countThread!=null){
            return;
        }
        HandlerThread thread=new HandlerThread("CounterView");
        countThread=thread;
        thread.start();
        looper=thread.getLooper();
        handler=new Handler(looper,new HandlerCallback());
    }

    private class HandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            int time = msg.what;                    //读取剩余时间
            update(time);                           //刷新倒计时
            if(time==0){                            //结束退出
                handler.removeCallbacksAndMessages(null);
                looper.quitSafely();
                return true;
            }

            // Runs on the counting thread and blocks it, so ticks are handled one at a time and
            // the next one is only posted after this returns.
            time= countTime(time);                  //睡眠，返回剩余时间
            Message message = Message.obtain(handler);
            message.what=time;
            message.sendToTarget();                 //发送
            return true;
        }
    }

    private int countTime(int time) {
        if(time==0){
            return 0;
        }
        long lastTime = System.currentTimeMillis();
        long step=0;
        // Busy-waits instead of sleeping, so the pause flag is checked all through the second.
        // While paused, step is not updated, so the loop spins until onResume; the paused span
        // still counts, because lastTime is not moved.
        do {
            if(isPause){ //如果当前处于暂停状态

            }else { //如果当前未处于暂停状态

                long nowTime = System.currentTimeMillis();
                step = nowTime - lastTime;
            }
        }while (step<=1000);
        return time-1;
    }

    private void update(final int time){
        // Views may only be changed on the UI thread, and this runs on the counting thread, so the
        // change is posted through the activity; the context must be an Activity.
        Activity activity=(Activity) context;
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(time!=0) {
                        view_counttime_count.setText(time + "s");
                    }else {
                        // Zero is never shown as text; instead the count disappears and the close
                        // text appears in its place.
                        view_counttime_count.setVisibility(GONE);
                        view_counttime_close.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }


    //继续
    public void  onResume(){
        isPause=false;
    }
    //暂停
    public void onPause(){
        isPause=true;
    }

    @Override
    public void onClick(View v) {
        if(v==view_counttime_close){
            counterCallback.onCountClose();
        }else if (v==view_counttime_voice){
            // The tag is the only record of the sound state and must already hold a string; any
            // value other than "open" counts as closed, and each click flips it.
            String tag = (String) v.getTag();
            if(tag.equals("open")){
                view_counttime_voice.setImageResource(ResourceUtil.addRInfo(getContext(),"drawable","soundclose"));
                v.setTag("close");
                counterCallback.onVoiceOpen(false);
            }else {
                view_counttime_voice.setImageResource(ResourceUtil.addRInfo(getContext(),"drawable","soundopen"));
                v.setTag("open");
                counterCallback.onVoiceOpen(true);
            }
        }
    }

    public void onDestroy() {
        if(handler!=null){
            // Removes tick messages still queued on the counting thread, lets a tick held by a
            // pause end, and quits the looper, so the tick sends nothing more and the thread ends.
            handler.removeCallbacksAndMessages(null);
            isPause=false;
            looper.quit();
        }
    }

    public void setCounterCallback(CounterCallback counterCallback) {
        this.counterCallback = counterCallback;
    }

    public boolean isPause() {
        return isPause;
    }
}
