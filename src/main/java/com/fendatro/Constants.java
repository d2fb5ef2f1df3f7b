package com.fendatro;

public class Constants {

    /** Set when the account was upgraded; the login views then reload the cached accounts once. */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
