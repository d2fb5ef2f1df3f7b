/*
 * Throws IllegalArgumentException with the given message; the request constructors use it to
 * reject a null url.
 */
package com.fendatro.advert.net.http;

public class Exceptions {
    public static void illegalArgument(String msg)
    {
        throw new IllegalArgumentException(msg);
    }
}
