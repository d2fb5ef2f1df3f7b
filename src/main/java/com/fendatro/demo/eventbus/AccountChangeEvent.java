package com.fendatro.demo.eventbus;

/**
 * The logged-in account changed.
 */
public class AccountChangeEvent {
}
