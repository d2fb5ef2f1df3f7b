/*
 * Checked exception for network failures, created from a message or by wrapping a cause.
 */
package com.fendatro.media.net.exception;

public class NetworkException extends Exception {

    private static final long serialVersionUID = -8409391872402225536L;

    public NetworkException(String errMessage) {
        super(errMessage);
    }

    public NetworkException(Exception ex) {
        super(ex);
    }
}
