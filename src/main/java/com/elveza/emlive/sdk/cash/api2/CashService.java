/*
 * Each public method follows the same steps. It creates a fresh body, sets the fields for its
 * request, calls fillBody, and returns a call that has not run yet from the shared CashApi
 * instance. The account tokens and CashConfig.paymentUrl are read at the moment each method is
 * called, so later changes to them affect only requests built afterwards. The CashApi instance is
 * created on the first request of any kind and is then reused by all of them.
 */
package com.elveza.emlive.sdk.cash.api2;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.VersionUtil;
import com.elveza.android.util.device.DeviceIdUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.connector.HttpClientManager.ClientHolder;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashConfig;
import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountBody;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountResponse;
import com.elveza.emlive.sdk.cash.model.ExchangeBody;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryBody;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryResponse;
import com.elveza.emlive.sdk.cash.model.GetCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.sdk.social.model.RewardBody;
import com.elveza.emlive.sdk.social.model.RewardMoneyResponse;
import com.elveza.emlive.sdk.social.model.RewardOptionsResponse;
import com.tencent.bugly.crashreport.BuglyLog;

import java.math.BigDecimal;

import retrofit2.Call;

/**
 * Static entry points for the cash and reward requests. Each builds its body, stamps account and
 * device fields through fillBody, and posts to CashConfig.paymentUrl.
 */
public final class CashService {

  /**
   * The uid is sent in the body alongside the account tokens that fillBody adds.
   */
  public static Call<GetCurrentCashInfoResponse> getCurrentCashInfo(String uid) {
    GetCurrentCashInfoBody body = new GetCurrentCashInfoBody();
    body.setUid(uid);
    fillBody(body);
    return ApiHolder.api.getCurrentCashInfo(CashConfig.paymentUrl, body);
  }

  public static Call<GetCashInfoResponse> getCashInfo(BigDecimal coins) {
    GetCashInfoBody body = new GetCashInfoBody();
    body.setCashCoinsCount(coins);
    // The guid is the current epoch time in milliseconds, written as a decimal string, so each
    // call creates its own value instead of taking one from the caller.
    body.setGuid(String.valueOf(System.currentTimeMillis()));
    fillBody(body);
    return ApiHolder.api.getCashInfo(CashConfig.paymentUrl, body);
  }

  /**
   * The parameter order is name, ID card, account, account name. The setters put aliAccount into
   * CashAliAccountNo and aliName into CashAliAccountName. A guid is generated from the current
   * time, the same way getCashInfo does it.
   */
  public static Call<BindAliPayAccountResponse> bindAliPayAccount(String name, String idCardNo, String aliAccount,
      String aliName) {
    BindAliPayAccountBody body = new BindAliPayAccountBody();
    body.setCasherIdName(name);
    body.setCasherIdCard(idCardNo);
    body.setCashAliAccountName(aliName);
    body.setCashAliAccountNo(aliAccount);
    body.setGuid(String.valueOf(System.currentTimeMillis()));
    fillBody(body);
    return ApiHolder.api.bindAliPayAccount(CashConfig.paymentUrl, body);
  }

  /**
   * Unlike getCashInfo and bindAliPayAccount, this method takes its guid from the caller, so
   * whatever value the caller passes is sent unchanged.
   */
  public static Call<ExchangeResponse> exchangeDiamond(String exchangeID, int toUserDiamond, String guid) {
    ExchangeBody body = new ExchangeBody();
    body.setExchange_id(exchangeID);
    body.setExchange_num(toUserDiamond);
    body.setGuid(guid);
    fillBody(body);
    return ApiHolder.api.exchangeDiamond(CashConfig.paymentUrl, body);
  }

  public static Call<GetExchangeListResp> getExchangeList() {
    BaseCashBody body = new BaseCashBody();
    fillBody(body);
    return ApiHolder.api.getExchangeList(CashConfig.paymentUrl, body);
  }

  /**
   * pageNum goes into the pageIndex field as given, and pageSize goes in unchanged; neither value
   * is checked here.
   */
  public static Call<GetCashHistoryResponse> getCashHistory(String uid, int pageNum, int pageSize) {
    GetCashHistoryBody body = new GetCashHistoryBody();
    body.setUid(uid);
    body.setPageIndex(pageNum);
    body.setPageSize(pageSize);
    fillBody(body);
    return ApiHolder.api.getCashHistory(CashConfig.paymentUrl, body);
  }

  public static Call<GetUserPayAccountResponse> getUserPayAccount() {
    BaseCashBody body = new BaseCashBody();
    fillBody(body);
    return ApiHolder.api.getUserPayAccount(CashConfig.paymentUrl, body);
  }

  /**
   * Returns a CachedCall rather than Call, so callers of this one method use a different call type.
   */
  public static CachedCall<RewardOptionsResponse> getRewardOptions() {
    BaseCashBody body = new BaseCashBody();
    fillBody(body);
    return ApiHolder.api.getDynamicRewardOption(CashConfig.paymentUrl, body);
  }

  /**
   * rewardId is stored in the body's RewardNo field.
   */
  public static Call<RewardMoneyResponse> sendReward(String dynamicId, String receiverId, String rewardId) {
    RewardBody body = new RewardBody();
    body.setDynamicId(dynamicId);
    body.setReceiverId(receiverId);
    body.setRewardNo(rewardId);
    fillBody(body);
    return ApiHolder.api.sendReward(CashConfig.paymentUrl, body);
  }

  /**
   * When there is no account, the tokens stay unset and the error is logged to Bugly and LogUtil.
   * LogUtil gets a new NullPointerException so a stack trace is recorded. Nothing is thrown, so
   * the caller still receives a call whose body carries no tokens.
   */
  private static void fillBody(BaseCashBody body) {
    if (AccountManager.getAccount2() != null) {
      body.setCtoken(AccountManager.getAccount2().getCtoken());
      body.setUtoken(AccountManager.getAccount2().getUtoken());
    }
    else {
      BuglyLog.e("CashService fillBody", "account is null!");
      LogUtil.e("CashService fillBody", new NullPointerException());
    }
    // The device, network type, version and the constant plat and reqtype values are set whether
    // or not an account exists. The network value is whatever toString returns for the type
    // reported by NetworkUtil.
    body.setDeviceId(DeviceIdUtil.getDeviceId());
    body.setNetwork(NetworkUtil.getNetWorkType(AppContext.getAppContext()).toString());
    body.setPlat("Android");
    body.setReqtype("server");
    body.setVersion(VersionUtil.getVersion());
  }

  /**
   * Holder-class idiom: the JVM initializes ApiHolder, and so creates the CashApi, only on first
   * access to api. Class initialization runs once, even when several threads reach it at the same
   * time.
   */
  private static class ApiHolder {
    private static final CashApi api = ClientHolder.retrofit.create(CashApi.class);
  }
}
