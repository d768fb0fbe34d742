/*
 * Stores stock rows in the stock table of the live.db database and reads them back through the
 * ORM. saveStocks writes a list inside a transaction, using one REPLACE statement per stock.
 * clearStocks empties the table, getAllStocks loads every row, and getCodeByName looks up one row
 * by its name column. The first three methods print their errors and return false or an empty list
 * instead of throwing.
 */
package com.elveza.emlive.sdk.stock.local;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.stock.model.StockData;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class StockCache {
    private static final String TAG = StockCache.class.getSimpleName();

    /**
     * Deletes every row in one raw statement; any error is printed and swallowed, so the caller
     * gets no sign of failure.
     */
    public static void clearStocks() {
        final String sql = "DELETE FROM " + StockData.TABLE_NAME;
        try {
            EmOrm.execRawSQL("live.db", sql);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns false for a null or empty list, when the database handle is null, or when any
     * statement throws. Returns true only after the loop finishes and the transaction is marked
     * successful.
     */
    public static boolean saveStocks(List<StockData> stocks) {
        if (stocks == null || stocks.size() == 0) {
            return false;
        }

        boolean result = false;
        IDatabase db = EmOrm.getDatabase("live.db");
        try {
            if (db != null) {
                db.beginTransaction();
                StringBuilder sb = new StringBuilder();
                for (StockData stock : stocks) {
                    // The builder is reused across stocks, so it is emptied before each statement
                    // is assembled.
                    sb.delete(0, sb.length());
                    sb.append("REPLACE INTO ")
                            .append(StockData.TABLE_NAME).append(" ")
                            .append("(")
                            .append(StockData.COLUMN_CODE).append(",")
                            .append(StockData.COLUMN_SZMPY).append(",")
                            .append(StockData.COLUMN_TYPE).append(",")
                            .append(StockData.COLUMN_MARKET).append(",")
                            .append(StockData.COLUMN_NAME).append(",")
                            .append(StockData.COLUMN_NICK_NAME)
                            .append(") values (")

                            .append("'").append(escapeSql(stock.getCode())).append("',")
                            .append("'").append(escapeSql(stock.getSzmpy())).append("',")
                            .append(stock.getType()).append(",")
                            .append(stock.getMarket()).append(",")
                            .append("'").append(escapeSql(stock.getName())).append("',")
                            .append("'").append(escapeSql(stock.getNick_name())).append("',");

                    // Removes the trailing comma left after the last value, so the closing
                    // parenthesis follows the value directly.
                    sb.deleteCharAt(sb.length() - 1);
                    sb.append(")");

                    // Because code is the primary key, REPLACE overwrites an existing row with the
                    // same code instead of failing on the duplicate.
                    EmOrm.execRawSQL("live.db", sb.toString());
                }
                db.setTransactionSuccessful();
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;

        } finally {
            if (db != null) {
                // Ends the transaction begun above, whether the loop finished or threw.
                db.endTransaction();
            }
        }

        return result;
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // A null value stays null; for example O'Brien becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

    public static List<StockData> getAllStocks() {
        List<StockData> stockDataList;
        try {
            stockDataList = new Select(StockData.class).execute();
            // Callers always get a non-null list, so an empty table and a failed query both yield
            // an empty list.
            if (stockDataList == null) {
                stockDataList = new ArrayList<>();
            }

        } catch (Exception e) {
            e.printStackTrace();
            stockDataList = new ArrayList<>();
        }

        return stockDataList;
    }

    /**
     * Returns an empty string when the name is empty or no row matches; unlike the other methods,
     * query errors are not caught here.
     */
    public static String getCodeByName(String name) {
        String code = "";
        if (TextUtils.isEmpty(name)) {
            return code;
        }

        Select select = new Select(StockData.class)
                .columnAnd(StockData.COLUMN_NAME, name);
        LogUtil.d(TAG, "queryByName sql " + select.toSql());
        StockData stockData = (StockData) select.executeSingle();
        if (stockData != null) {
            code = stockData.getCode();
        }
        return code;
    }
}
