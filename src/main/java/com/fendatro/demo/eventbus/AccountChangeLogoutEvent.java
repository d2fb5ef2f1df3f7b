package com.fendatro.demo.eventbus;

/**
 * The user switched account: the current one is logged out.
 */
public class AccountChangeLogoutEvent {
}
