/*
 * Reads and writes LiveSettingData rows in the ORM's push table: loadAll selects every row,
 * clearAll deletes them all with raw SQL, and saveAll saves each item in turn. Failures are
 * printed and swallowed, so callers get no error back.
 */
package com.elveza.calrarex.push.sdk.db;

import com.elveza.calrarex.push.sdk.model.LiveSettingData;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class SettingStore {

    public static void saveAll(List<LiveSettingData> data) {
        if (data != null) {
            try {

                // An exception stops the loop, leaving earlier items saved and later ones not.
                for (LiveSettingData item : data) {
                    item.save();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void clearAll() {
        try {
            EmOrm.execRawSQL("live.db", "DELETE FROM push");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 从数据库加载数据
     *
     * @return
     */
    public static List<LiveSettingData> loadAll() {

        List<LiveSettingData> result;

        try {
            result = new Select(LiveSettingData.class).execute();
            // Callers always get a list, empty when the query yields null or throws.
            if (result == null) {
                result = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }

        return result;
    }


}
