package com.fendatro.sdk.sql.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.sql.dao.Order;

/**
 * Keeps the orders of the pay dialog in the local database until the order queue (QueryWorker) settles them.
 */
public class OrderDbUtils {

    private static final OrderDbUtils DEFAULT = new OrderDbUtils();

    public static OrderDbUtils getDefault() {
        return DEFAULT;
    }

    /** Saves the order, replacing an earlier save of the same order id. */
    public void saveOrderInfo(Context context, Order order) {
        ContentValues values = new ContentValues();
        values.put(MyDatabaseHelper.COLUMN_ORDER_ID, order.getOrderId());
        values.put(MyDatabaseHelper.COLUMN_PAY_PARAMS, order.getPayParams());
        MyDatabaseHelper.getInstance(context).getWritableDatabase()
                .insertWithOnConflict(MyDatabaseHelper.TABLE_ORDER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
