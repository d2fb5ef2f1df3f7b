/*
 * Unchecked exception for JSON serialization failures, built either from a message or by wrapping
 * a cause.
 */
package com.fendatro.media.net.exception;

public class JsonSeriallizeException extends RuntimeException {

    private static final long serialVersionUID = -4581861165527558640L;

    public JsonSeriallizeException(String errMessage) {
        super(errMessage);
    }

    public JsonSeriallizeException(Exception ex) {
        super(ex);
    }
}
