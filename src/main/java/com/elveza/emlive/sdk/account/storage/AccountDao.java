/*
 * Stores the signed-in Account through the EmOrm library. saveAccount saves a non-null account,
 * clearAccounts deletes every row of the account table in live.db, and loadAccount reads one row
 * back.
 */
package com.elveza.emlive.sdk.account.storage;

import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Select;

public class AccountDao {
    private static final String TAG = AccountDao.class.getSimpleName();

    public static void saveAccount(Account account) {
        if (null != account) {
            account.save();
        }
    }

    public static void clearAccounts() {
        try {
            EmOrm.execRawSQL("live.db", "DELETE FROM account");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Account loadAccount() {
        Account account = null;
        try {
            // Any query error is printed and turned into null, so callers see a failed load the
            // same as no stored account.
            account = new Select(Account.class).executeSingle();
        } catch (Exception e) {
            e.printStackTrace();
            account = null;
        }
        return account;
    }

}
