package com.fendatro.demo.eventbus;

/**
 * The guest account was upgraded to uname.
 */
public class AccountUpgradeEvent {

    private String uname;

    public AccountUpgradeEvent(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return uname;
    }
}
