/*
 * Checked exception that signals a timeout; it carries no message and no cause.
 */
package com.fendatro.media.net.exception;

public class TimeoutException extends Exception {
}
