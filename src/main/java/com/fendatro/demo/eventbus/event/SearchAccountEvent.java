package com.fendatro.demo.eventbus.event;

/**
 * The cached accounts changed: the login dialog reloads them (close = the search list closes).
 */
public class SearchAccountEvent {

    private boolean close;

    public SearchAccountEvent(boolean close) {
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }
}
