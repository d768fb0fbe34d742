/*
 * Shows the user's coin balances and leads to the exchange page, the withdrawal record and the
 * withdrawal flow. WithdrawPresenterImpl loads a CurrentCashInfo, which showCashInfo caches and
 * displays. The cached info then decides whether withdrawing opens the amount page or the page for
 * binding a payment account. The withdraw button first sends users whose phone is not verified to
 * verification. onActivityResult continues the flow when those pages return: it reloads balances
 * after the amount page and retries navigation after the bind page.
 */
package com.elveza.emlive.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.statistics.PageStatistics;
import com.elveza.emlive.common.util.AmountFormatter;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.home.util.HomeRouter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.WithdrawPresenter;
import com.elveza.emlive.user.presenter.impl.WithdrawPresenterImpl;
import com.elveza.emlive.user.view.WithdrawView;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;

import java.util.List;

public class WithdrawActivity extends BaseActivity implements WithdrawView {

    /**
     * Null until the first showCashInfo; until then, withdraw navigation does nothing.
     */
    private CurrentCashInfo cashInfo;

    private TextView ticketCurrentHave;
    private TextView takeMoneyRecord;
    private TextView totalCoin;
    private TextView availableNum;
    private TextView processNum;
    private MsgView withdrawButton;
    private MsgView exchangeButton;
    private WithdrawPresenter presenter;

    /**
     * These are the request codes for the amount page and the bind page. onActivityResult matches
     * them as the literals 99 and 100, so changing a value here also requires changing the switch.
     */
    private final int requestCodeAccount = 99;
    private final int requestCodeBindAli = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        presenter = new WithdrawPresenterImpl(this);
        // Posting defers the first load to a later main-thread message instead of starting it
        // inside onCreate.
        new Handler().post(
                new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadCashInfo();
                    }
                }
        );
        sessionData.setSessionOrder("page.wdsy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageStart("page_wdsy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd("page_wdsy");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initListener() {
        setTitleRes(R.string.my_coin);
        // The title action opens the reward web page and records its tracking event on every tap.
        addTitleAction(new TitleBar.TextAction(getResources().getString(R.string.my_reward)) {
            @Override
            public void onAction(View v) {
                Navigator.openWebPage(WithdrawActivity.this.context, HomeRouter.getRewardPageUrl(),
                        getResources().getString(R.string.my_reward));
                EventTracker.getInstance().onEvent("wdsy.yjfk");
            }
        });
    }

    @Override
    public void initView() {
        ticketCurrentHave = (TextView) findViewById(R.id.ticket_current_have);
        availableNum = (TextView) findViewById(R.id.available_num);
        processNum = (TextView) findViewById(R.id.process_num);
        exchangeButton = (MsgView) findViewById(R.id.exchange_btn);
        withdrawButton = (MsgView) findViewById(R.id.withdraw_btn);
        takeMoneyRecord = (TextView) findViewById(R.id.take_money_record);
        // Draws the withdrawal-record link underlined, with anti-aliased text.
        takeMoneyRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        takeMoneyRecord.getPaint().setAntiAlias(true);
        totalCoin = (TextView) findViewById(R.id.totol_coin);
    }

    @Override
    public void initData() {
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //兑换虚拟币页面
                Navigator.openExchange((Context) WithdrawActivity.this);
            }
        });
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A phoneActed value of 0 sends the user to phone verification; any other value
                // goes straight to the amount or bind page. The event is tracked in both cases.
                if (AccountManager.getUser().getPhoneActed() == 0) {
                    requestPhoneVerification();
                } else {
                    goWithdrawOrBindAli();
                }
                EventTracker.getInstance().onEvent("wdsy.tx");
            }
        });
        //查看提现记录
        takeMoneyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openWithdrawRecord((Context) WithdrawActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 10 continues to the amount or bind page only on RESULT_OK; any other result
            // ends the flow here.
            case 10:
                if (resultCode == RESULT_OK) {
                    //判断跳转到绑定账户页面还是填写提现金额页面
                    goWithdrawOrBindAli();
                }
                break;
            // Returning from the amount page reloads balances whatever the result, so the figures
            // reflect a withdrawal that may have been submitted there.
            case 99:
                presenter.loadCashInfo();
                break;
            case 100: // 绑定支付宝
                // When the bind page returns RESULT_CANCELED, the cached info is marked as bound.
                // goWithdrawOrBindAli then opens the amount page instead of the bind page again.
                if (resultCode == RESULT_CANCELED) {
                    cashInfo.setBindAli(true);
                    goWithdrawOrBindAli();
                }
                break;
        }
    }

    @Override
    public void showCashInfo(CurrentCashInfo cashInfo) {
        // Cached so the withdraw button and onActivityResult can choose the next page without
        // another request.
        this.cashInfo = cashInfo;
        // The total balance is shown through AmountFormatter as a float, while the available and
        // in-process counts are shown with String.valueOf.
        AmountFormatter.format(ticketCurrentHave, cashInfo.getVirtualcyNum().floatValue());
        availableNum.setText(String.valueOf(cashInfo.getAvailableVirtualCynum()));
        processNum.setText(String.valueOf(cashInfo.getCurrentVirtualCynum()));
        // The received total is inserted into the totoal_receive format string.
        totalCoin.setText(String.format(getResources().getString(R.string.totoal_receive), cashInfo.getReceiveVirtualCynum()));
    }

    @Override
    public void showEmptyCashInfo() {

    }

    @Override
    public void showAccountError(String message) {

    }

    @Override
    public void showExchangeItems(List<ExchangeItem> exchangeItems) {
    }

    @Override
    public void showEmptyExchange() {

    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> items, int days) {

    }

    @Override
    public void showHistoryError(String message) {

    }

    @Override
    public void onWithdrawResult(int code, String message) {
        // Shows the server message only for codes other than 1, and only when a message is
        // present.
        if (!TextUtils.isEmpty(message) && code != 1) {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public void onBindResult(int code, String message) {

    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse account) {

    }

    @Override
    public void showPayAccountError(String message) {

    }

    @Override
    public void showAccountNumber(String account) {

    }

    @Override
    public void showEmptyToast() {
        // An empty response is reported to the user as a no-network toast.
        ToastUtil.showNoNetwork();
    }

    private void requestPhoneVerification() {
        Navigator.openPhoneVerify(this);
    }

    /**
     * 判断跳转到绑定支付宝页面还是填写提现金额页面
     */
    private void goWithdrawOrBindAli() {
        // Does nothing while no cash info has arrived, so a tap before the first load is ignored.
        // Once info is cached, a bound account opens the amount page under code 99 and an unbound
        // one opens the bind page under code 100.
        if (cashInfo != null) {
            if (cashInfo.isBindAli()) {
                //填写提现金额页面
                Navigator.openWithdrawAmount(this, requestCodeAccount);
            } else {
                //绑定支付宝页面
                Navigator.openBindAli(this, requestCodeBindAli);
            }
        }
    }
}
