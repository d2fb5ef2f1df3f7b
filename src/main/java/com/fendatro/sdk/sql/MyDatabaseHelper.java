/*
 * Owns the app's SQLite database file, which has one table keyed by order id that holds each
 * order's pay parameters as text. getInstance builds a single helper per process from the
 * application context, so all callers share the same open database and no activity is held.
 */
package com.fendatro.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The game SDK's database: the orders whose payment result is still to be checked (order id, PayParams JSON).
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "fendatro_sdk.db";
    public static final String TABLE_ORDER = "pay_order";
    public static final String COLUMN_ORDER_ID = "orderId";
    public static final String COLUMN_PAY_PARAMS = "payParams";
    private static final int VERSION = 1;

    private static MyDatabaseHelper instance;

    private MyDatabaseHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, VERSION);
    }

    /**
     * synchronized so two threads asking at once cannot create two helpers; only the first call's
     * context is used, and later ones are ignored.
     */
    public static synchronized MyDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderId is the primary key, so saving a second row with the same id is a conflict.
        db.execSQL("CREATE TABLE " + TABLE_ORDER + " (" + COLUMN_ORDER_ID + " TEXT PRIMARY KEY, "
                + COLUMN_PAY_PARAMS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored orders are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER);
        onCreate(db);
    }
}
