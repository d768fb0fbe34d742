/*
 * Shows the user's virtual-currency figures and offers exchange, withdrawal and withdrawal
 * history. CashPresenter loads the current cash info and delivers it to showCurrentCash, which
 * displays it and caches it in cashInfo. Withdrawal routing reads that cache. A withdraw tap first
 * needs a bound phone, then a bound account (REQUEST_CODE_BIND_ALI), then amount entry
 * (REQUEST_CODE_WITHDRAW). onActivityResult either resumes that flow or reloads the balance. Of
 * the CashView callbacks, only showCurrentCash, showRequestCashResult and onNetworkError do
 * anything here.
 */
package com.elveza.moduleme.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.anim.NumberAnimator;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.statistics.UmengAnalytics;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.ReloadPresenter;
import com.elveza.moduleme.presenter.impl.CashPresenter;
import com.elveza.moduleme.view.CashView;

import java.util.List;

@Deprecated
public class WithdrawActivity extends BaseActivity implements CashView {

    private TextView tvCurrentTicket;
    private TextView tvAvailableNum;
    private TextView tvProcessNum;
    private TextView tvTotalCoin;
    private MsgView exchangeBtn;
    private MsgView withdrawBtn;
    private TextView takeMoneyRecord;
    /**
     * Declared as ReloadPresenter but always built as CashPresenter. This screen calls only
     * loadCurrentCash and release on it.
     */
    private ReloadPresenter presenter;
    /**
     * Stays null until the first showCurrentCash. While it is null, continueWithdraw does nothing,
     * so a withdraw tap before the load returns only records the click.
     */
    private CurrentCashInfo cashInfo;
    /**
     * These two codes are passed to the pages opened by continueWithdraw. onActivityResult
     * switches on the same constants, so the values must stay in step.
     */
    private final int REQUEST_CODE_WITHDRAW = 99;
    private final int REQUEST_CODE_BIND_ALI = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        presenter = new CashPresenter(this);

        // loadCurrentCash is posted to the main-thread queue, so it runs after onCreate has
        // returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                presenter.loadCurrentCash();
            }
        });
        sessionData.setSessionOrder("page.wdsy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.pageStart("page_wdsy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.pageEnd("page_wdsy");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate once the activity is torn down.
        presenter.release();
    }

    @Override
    public void initContent() {
        setTitleRes(R.string.my_coin);
        // The left title action opens the reward web page with the my_reward string as its title,
        // and records a button event.
        addLeftAction(new TitleBar.TextAction(getResources().getString(R.string.my_reward)) {
            @Override
            public void onActionClick(View view) {
                AppNavigator.openWebPageWithTitle(context, H5UrlProvider.getUserRewardUrl(), getResources().getString(R.string.my_reward));
                StatisticsManager.getInstance().putButtonData("wdsy.yjfk");
            }
        });
    }

    @Override
    public void initViews() {
        tvCurrentTicket = (TextView) findViewById(R.id.ticket_current_have);
        tvAvailableNum = (TextView) findViewById(R.id.available_num);
        tvProcessNum = (TextView) findViewById(R.id.process_num);
        exchangeBtn = (MsgView) findViewById(R.id.exchange_btn);
        withdrawBtn = (MsgView) findViewById(R.id.withdraw_btn);
        takeMoneyRecord = (TextView) findViewById(R.id.take_money_record);
        // setFlags replaces every paint flag, not just the underline. Anti-aliasing is therefore
        // turned back on in the next line, and the order matters.
        takeMoneyRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        takeMoneyRecord.getPaint().setAntiAlias(true);
        tvTotalCoin = (TextView) findViewById(R.id.totol_coin);
    }

    @Override
    public void initData() {
        exchangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openExchange(WithdrawActivity.this);
            }
        });

        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getMobPhoneActed() is 0, the phone-binding page opens. Otherwise
                // continueWithdraw routes on the account-binding state. The click is counted in both
                // cases.
                if (0 == UserManager.getUser2()
                        .getMobPhoneActed()) {
                    openBindPhone();
                } else {
                    continueWithdraw();
                }
                StatisticsManager.getInstance().putButtonData("wdsy.tx");
            }
        });

        takeMoneyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openWithdrawHistory(WithdrawActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_WITHDRAW:
                // Returning from amount entry reloads the balance whatever the result code, so the
                // figures show any request made there.
                presenter.loadCurrentCash();
                break;
            case REQUEST_CODE_BIND_ALI:
                // Only result code 0 marks the account as bound locally and continues to amount
                // entry. cashInfo is used without a check; continueWithdraw opens the bind page only
                // when cashInfo is non-null.
                if (resultCode == 0) {
                    cashInfo.setBindAli(true);
                    continueWithdraw();
                }
                break;
            case 10:
                // Request code 10 with RESULT_OK also resumes the flow through continueWithdraw.
                // Other results, and unknown request codes, are ignored.
                if (resultCode == Activity.RESULT_OK) {
                    continueWithdraw();
                }
                break;
        }
    }

    @Override
    public void showCurrentCash(CurrentCashInfo cashInfo) {
        this.cashInfo = cashInfo;
        // The total balance is animated, while available and in-process amounts are shown as plain
        // text through string concatenation. Total received is filled into the totoal_receive
        // format string.
        NumberAnimator.showNumber(tvCurrentTicket, cashInfo.getVirtualcyNum().floatValue());
        tvAvailableNum.setText(cashInfo.getAvailableVirtualCynum() + "");
        tvProcessNum.setText(cashInfo.getCurrentVirtualCynum() + "");
        tvTotalCoin.setText(String.format(getResources().getString(R.string.totoal_receive),
                cashInfo.getReceiveVirtualCynum()));
    }

    @Override
    public void showRequestCashResult(int code, String message) {
        // Code 1 is treated as success and shows nothing. Any other code shows its message, unless
        // the message is null or empty.
        if (!TextUtils.isEmpty(message) && code != 1) {
            ToastUtil.show(message);
        }
    }

    @Override
    public void onNetworkError() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> cashHistoryItems, int totalCount) {}

    @Override
    public void showExchangeItems(List<ExchangeItem> items) {}

    @Override
    public void showPayAccount(GetUserPayAccountResponse data) {}

    @Override
    public void showCurrentCashError(String message) {}

    @Override
    public void onExchangeSucceed() {}

    @Override
    public void showExchangeItemsError() {}

    @Override
    public void showCashHistoryError(String msg) {}

    @Override
    public void onExchangeFailed(String msg) {}

    @Override
    public void showPayAccountError(String message) {}

    @Override
    public void showBindAliPayAccountError(int code, String message) {}

    private void openBindPhone() {
        AppNavigator.openBindPhone(this);
    }

    private void continueWithdraw() {
        // With cash info loaded, a bound account goes straight to amount entry and an unbound one
        // goes to account binding. Both are started for a result and handled in onActivityResult.
        if (cashInfo != null) {
            if (cashInfo.isBindAli()) {
                AppNavigator.openWithdrawAmount(WithdrawActivity.this, REQUEST_CODE_WITHDRAW);
            } else {
                AppNavigator.openWithdrawBindAccount(WithdrawActivity.this, REQUEST_CODE_BIND_ALI);
            }
        }
    }

    @Override
    public void onBindAliPayAccountSucceed() {
    }
}
