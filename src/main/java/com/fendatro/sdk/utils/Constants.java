package com.fendatro.sdk.utils;

import android.Manifest;
import android.os.Environment;

/**
 * The game SDK's flags and the places of its account files.
 */
public class Constants {

    /** Set once the game has been told the result of the current payment. */
    public static boolean ISPAYCALLBACK = false;
    /** True while the payment dialog is open. */
    public static boolean TWPAYDIALOGSHOWING = false;
    /** True while a web payment is open. */
    public static boolean ISWEBPAY = false;

    /** The permissions the SDK asks for at init. */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static String ACCOUNT_DIR_PATH = SD + "/fendatro/account";
    public static String ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "/account.txt";
    public static String TANWAN_ACCOUNT_DIR_PATH = SD + "/tanwan/account";
    public static String TANWAN_ACCOUNT_FILE_PATH = TANWAN_ACCOUNT_DIR_PATH + "/account.txt";
    public static String TRANSFER_ACCOUNT_DIR_PATH = SD + "/fendatro/transfer";
    public static String TRANSFER_ACCOUNT_FILE_PATH = TRANSFER_ACCOUNT_DIR_PATH + "/account.txt";
    public static String TRANSFER_FLAG_FILE_PATH = TRANSFER_ACCOUNT_DIR_PATH + "/transfer_flag.txt";
}
