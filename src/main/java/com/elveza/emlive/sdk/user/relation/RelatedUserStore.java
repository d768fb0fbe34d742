/*
 * Keeps a local copy of related users as rows of the related_user table in live.db, through static
 * helpers that replace one entry, delete by uid, clear all entries, read all entries or apply a
 * batch. saveRelatedUsers applies a batch inside one database transaction; an entry with a name is
 * written with REPLACE INTO, and an entry without one is deleted. Most helpers catch their own
 * failures and print the stack trace, so callers learn of a failure only through a false or empty
 * result, or not at all.
 */
package com.elveza.emlive.sdk.user.relation;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.orm.EmOrm;
import com.elveza.orm.IDatabase;
import com.elveza.orm.query.Select;

import java.util.ArrayList;
import java.util.List;

public class RelatedUserStore {

    /**
     * A null argument is ignored, and any exception from replace() is printed rather than thrown,
     * so the caller cannot tell whether the write happened.
     */
    public static void replaceRelatedUser(RelatedUserInfo relatedUserInfo) {
        if (relatedUserInfo != null) {
            try {
                relatedUserInfo.replace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The uid is passed as a bound argument for the "?" placeholder, not spliced into the SQL
     * text.
     */
    public static void deleteRelatedUserById(String uid) {
        try {
            EmOrm.delete("live.db", "related_user", "uid = ? ", new String[]{uid});
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public static void clearRelatedUsers() {
        try {
            EmOrm.execRawSQL("live.db", "DELETE FROM related_user");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Never returns null: both a null query result and an exception give an empty list, so callers
     * can iterate without a check.
     */
    public static List<RelatedUserInfo> getRelatedUsers() {
        List<RelatedUserInfo> users = null;
        try {
            users = new Select(RelatedUserInfo.class).execute();
            if (users == null) {
                users = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            users = new ArrayList<>();
        }
        return users;
    }

    /**
     * Returns false when the list is null or empty or when live.db yields no database handle. It
     * returns true only when the whole loop finished without an exception and the transaction was
     * marked successful.
     */
    public static boolean saveRelatedUsers(List<RelatedUserInfo> relatedUserInfos) {

        if (relatedUserInfos == null || relatedUserInfos.size() == 0) {
            return false;
        }

        boolean isSuccess = false;
        IDatabase db = EmOrm.getDatabase("live.db");
        if (db != null) {
            try {
                db.beginTransaction();
                StringBuilder sqlBuilder = new StringBuilder();
                for (RelatedUserInfo relatedUserInfo : relatedUserInfos) {
                    // An entry with an empty uid is skipped without making the batch fail.
                    if(TextUtils.isEmpty(relatedUserInfo.getUid())) {
                        continue;
                    }

                    // The single builder is reused for each entry, so it is emptied before each
                    // statement is built.
                    sqlBuilder.delete(0, sqlBuilder.length());
                    if (!TextUtils.isEmpty(relatedUserInfo.getName())) {
                        sqlBuilder.append("REPLACE INTO related_user")
                                .append(" (uid,name) values (")
                                // single quotes are doubled so the uid and the name each stay one SQL string literal
                                .append("'").append(relatedUserInfo.getUid().replace("'", "''"))
                                .append("',")
                                .append("'").append(relatedUserInfo.getName().replace("'", "''"))
                                .append("',");
                        // Drops the comma added after the name. For example, uid a'b and name N
                        // give REPLACE INTO related_user (uid,name) values ('a''b','N').
                        sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
                        sqlBuilder.append(")");

                        LogUtil.d("relatedUser", "sqlBuilder:" + sqlBuilder.toString());
                        EmOrm.execRawSQL("live.db", sqlBuilder.toString());
                    } else {
                        LogUtil.d("relatedUser", "delete uid:" + relatedUserInfo.getUid());
                        EmOrm.delete("live.db", "related_user", "uid = ? ", new String[]{relatedUserInfo.getUid()});
                    }
                }

                // Reached only when no entry threw an exception; otherwise the catch leaves the
                // transaction unmarked and the method returns false.
                db.setTransactionSuccessful();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            } finally {
                // Runs on both success and failure, so every beginTransaction above is matched by
                // exactly one endTransaction.
                db.endTransaction();
            }
        }

        return isSuccess;
    }

}
