package com.fendatro.thread;

import com.fendatro.demo.eventbus.MsgRedDotEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.net.status.BaseInfo;

/**
 * The shared state behind the floating icon's message dot.
 */
public class FloatViewExecutor {

    /**
     * Sets whether unread messages remain (false once the newest message has been opened) and tells the views
     * that show the message dot.
     */
    public static void setMaxIdState(boolean unread) {
        BaseInfo.isMsgRedPoint = unread;
        EventBus.getDefault().post(new MsgRedDotEvent(unread));
    }
}
