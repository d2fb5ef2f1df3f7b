/*
 * Carries the floating icon's red-dot state, optionally together with the customer-service and
 * message dot events that caused it.
 */
package com.fendatro.demo.eventbus;

/**
 * Whether the floating icon shows a red dot, and which dots caused it.
 */
public class RedDotInFloatViewEvent {

    private boolean show;
    private CustomRedDotEvent customRedDotEvent;
    private MsgRedDotEvent msgRedDotEvent;

    /**
     * With this constructor both source events stay null, so a receiver must null-check them
     * before reading them.
     */
    public RedDotInFloatViewEvent(boolean show) {
        this.show = show;
    }

    public RedDotInFloatViewEvent(boolean show, CustomRedDotEvent customRedDotEvent, MsgRedDotEvent msgRedDotEvent) {
        this.show = show;
        this.customRedDotEvent = customRedDotEvent;
        this.msgRedDotEvent = msgRedDotEvent;
    }

    public boolean isShow() {
        return show;
    }

    public CustomRedDotEvent getCustomRedDotEvent() {
        return customRedDotEvent;
    }

    public MsgRedDotEvent getMsgRedDotEvent() {
        return msgRedDotEvent;
    }
}
