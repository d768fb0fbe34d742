/*
 * Lists the cash and exchange operations that CashService implements. Each returns an EMRequest
 * handle whose id tags the events posted when that request finishes.
 */
package com.elveza.emlive.sdk.cash.api;

import com.elveza.connect.EMRequest;

import java.math.BigDecimal;

public interface CashApi {

    EMRequest getCurrentCashInfo(String targetUid);

    EMRequest getCashHistory(String userId, int pageNo, int count);

    EMRequest exchange(String diamond, int versionCode, String token);

    EMRequest bindAliPayAccount(String account, String name, String nickName, String token);

    EMRequest requestCash(BigDecimal amount);

    EMRequest getCashInfo();

    EMRequest getUserPayAccount();
}
