package com.fendatro.demo.eventbus;

/**
 * Message red dot on or off.
 */
public class MsgRedDotEvent {

    private boolean readDot;

    public MsgRedDotEvent(boolean readDot) {
        this.readDot = readDot;
    }

    public boolean isReadDot() {
        return readDot;
    }
}
