/*
 * Unchecked exception for a bad URL, carrying a message or a wrapped cause; it is separate from
 * java.net.MalformedURLException.
 */
package com.fendatro.media.net.exception;

public class MalformedURLException extends RuntimeException {

    private static final long serialVersionUID = -6578270022525782986L;

    public MalformedURLException(String errMessage) {
        super(errMessage);
    }

    public MalformedURLException(Exception ex) {
        super(ex);
    }
}
