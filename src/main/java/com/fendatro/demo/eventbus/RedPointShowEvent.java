package com.fendatro.demo.eventbus;

/**
 * Whether there are unread messages ("1" = yes).
 */
public class RedPointShowEvent {

    private String read;

    public RedPointShowEvent(String read) {
        this.read = read;
    }

    public String getRead() {
        return read;
    }
}
