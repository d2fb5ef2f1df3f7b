package com.fendatro.demo.eventbus;

/**
 * Customer-service red dot on or off.
 */
public class CustomRedDotEvent {

    private boolean redDot;

    public CustomRedDotEvent(boolean redDot) {
        this.redDot = redDot;
    }

    public boolean isRedDot() {
        return redDot;
    }
}
