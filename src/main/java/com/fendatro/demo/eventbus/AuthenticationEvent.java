package com.fendatro.demo.eventbus;

/**
 * The real-name check passed.
 */
public class AuthenticationEvent {
}
