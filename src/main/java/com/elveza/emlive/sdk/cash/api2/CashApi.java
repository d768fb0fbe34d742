/*
 * Retrofit interface for the server's cash-out, payment-account, coin-exchange, cash-history and
 * reward endpoints, each sent as a POST with a request body object. Retrofit builds the
 * implementation at runtime, and CashService creates it once and wraps each method in a static
 * helper. The methods return calls that have not run yet, so nothing goes over the network until
 * the caller executes or enqueues one. getDynamicRewardOption alone returns CachedCall, which
 * works only if the Retrofit instance has a call adapter factory that produces that type.
 */
package com.elveza.emlive.sdk.cash.api2;

import com.elveza.connect.http.adapter.CachedCall;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Every path starts with {endpoint}, filled from the first argument. Callers must pass the full
 * base URL on each call, and CashService always passes CashConfig.paymentUrl.
 */
public interface CashApi {
  /**
   * Because encoded is true, Retrofit puts the base URL into the path as given instead of
   * percent-escaping it, so the scheme's colon and the slashes survive. For example, a base URL
   * ending in /pay yields .../pay/api/MyAccount/GetMyCurrentCashOutInfo. The endpoints sit under
   * three prefixes on the same base: api/MyAccount, api/Trade and api/Reward.
   */
  @POST("{endpoint}/api/MyAccount/GetMyCurrentCashOutInfo")
  Call<GetCurrentCashInfoResponse> getCurrentCashInfo(@Path(value = "endpoint", encoded = true) String baseUrl,
      @Body GetCurrentCashInfoBody body);

  /**
   * 查询当前金币余额等提现信息
   */
  @POST("{endpoint}/api/Trade/AcceptCash")
  Call<GetCashInfoResponse> getCashInfo(@Path(value = "endpoint", encoded = true) String baseUrl, @Body GetCashInfoBody body);

  /**
   * 绑定支付宝账号
   */
  @POST("{endpoint}/api/Trade/BindingUserPayAccount")
  Call<BindAliPayAccountResponse> bindAliPayAccount(@Path(value = "endpoint", encoded = true) String url,
      @Body BindAliPayAccountBody body);

  /**
   * 金币兑换成钻石
   */
  @POST("{endpoint}/api/MyAccount/ExchangeDiamond")
  Call<ExchangeResponse> exchangeDiamond(@Path(value = "endpoint", encoded = true) String url, @Body ExchangeBody body);

  /**
   * 金币兑换钻石等兑换清单
   */
  @POST("{endpoint}/api/MyAccount/GetExchangeList")
  Call<GetExchangeListResp> getExchangeList(@Path(value = "endpoint", encoded = true) String url, @Body BaseCashBody body);

  /**
   * 提现历史记录
   */
  @POST("{endpoint}/api/MyAccount/GetCashOutList")
  Call<GetCashHistoryResponse> getCashHistory(@Path(value = "endpoint", encoded = true) String url, @Body GetCashHistoryBody body);

  /**
   * 查询已绑定支付宝账号
   */
  @POST("{endpoint}/api/MyAccount/GetUserPayAccount")
  Call<GetUserPayAccountResponse> getUserPayAccount(@Path(value = "endpoint", encoded = true) String url, @Body BaseCashBody body);

  /**
   * 打赏选项
   */
  @POST("{endpoint}/api/Reward/GetDynamicRewardOption")
  CachedCall<RewardOptionsResponse> getDynamicRewardOption(@Path(value = "endpoint", encoded = true) String url,
      @Body BaseCashBody body);

  /**
   * 打赏金币
   */
  @POST("{endpoint}/api/Reward/SendReward")
  Call<RewardMoneyResponse> sendReward(@Path(value = "endpoint", encoded = true) String url, @Body RewardBody body);
}
