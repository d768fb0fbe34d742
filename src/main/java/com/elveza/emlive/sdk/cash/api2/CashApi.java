package com.elveza.emlive.sdk.cash.api2;

import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountBody;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountResponse;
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

import retrofit2.b.a_2;
import retrofit2.b.o;
import retrofit2.b.s;
import retrofit2.b_2;

/**
 * Every path starts with {endpoint}, filled from the first argument. Callers must pass the full
 * base URL on each call, and CashService always passes CashConfig.endpoint.
 */
public interface CashApi {
  /**
   * 查询当前提现信息. The body carries the uid set by the caller.
   */
  @o(a = "{endpoint}/api/MyAccount/GetMyCurrentCashOutInfo")
  b_2<GetCurrentCashInfoResponse> getCurrentCashInfo(@s(a = "endpoint", b = true) String baseUrl,
      @a_2 GetCurrentCashInfoBody body);

  /**
   * 查询当前金币余额等提现信息
   */
  @o(a = "{endpoint}/api/Trade/AcceptCash")
  b_2<GetCashInfoResponse> getCashInfo(@s(a = "endpoint", b = true) String baseUrl, @a_2 GetCashInfoBody body);

  /**
   * 绑定支付宝账号
   */
  @o(a = "{endpoint}/api/Trade/BindingUserPayAccount")
  b_2<BindAliPayAccountResponse> bindAliPayAccount(@s(a = "endpoint", b = true) String url,
      @a_2 BindAliPayAccountBody body);

  /**
   * 金币兑换成钻石
   */
  @o(a = "{endpoint}/api/MyAccount/ExchangeDiamond")
  b_2<ExchangeResponse> exchangeDiamond(@s(a = "endpoint", b = true) String url, @a_2 BaseCashBody body);

  /**
   * 金币兑换钻石等兑换清单
   */
  @o(a = "{endpoint}/api/MyAccount/GetExchangeList")
  b_2<GetExchangeListResp> getExchangeList(@s(a = "endpoint", b = true) String url, @a_2 BaseCashBody body);

  /**
   * 提现历史记录
   */
  @o(a = "{endpoint}/api/MyAccount/GetCashOutList")
  b_2<GetCashHistoryResponse> getCashHistory(@s(a = "endpoint", b = true) String url, @a_2 GetCashHistoryBody body);

  /**
   * 查询已绑定支付宝账号
   */
  @o(a = "{endpoint}/api/MyAccount/GetUserPayAccount")
  b_2<GetUserPayAccountResponse> getUserPayAccount(@s(a = "endpoint", b = true) String url, @a_2 BaseCashBody body);

  /**
   * 打赏选项
   */
  @o(a = "{endpoint}/api/Reward/GetDynamicRewardOption")
  CachedCall<RewardOptionsResponse> getDynamicRewardOption(@s(a = "endpoint", b = true) String url,
      @a_2 BaseCashBody body);

  /**
   * 打赏金币
   */
  @o(a = "{endpoint}/api/Reward/SendReward")
  b_2<RewardMoneyResponse> sendReward(@s(a = "endpoint", b = true) String url, @a_2 RewardBody body);
}
