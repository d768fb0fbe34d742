/*
 * Lets the user enter an amount to withdraw, shows what reaches the account after the fee rate,
 * and submits the request. Cash info is requested in onCreate. showCashInfo displays the available
 * balance and its after-fee value, and caches the info that later input checks and fee
 * calculations use. Each edit recomputes the receivable amount and toggles the button. A click
 * parses the amount and checks it against the balance before calling submitWithdraw.
 * onWithdrawResult closes the progress dialog, turns clicks back on and, on success, reloads
 * balances and shows a dialog that finishes the activity.
 */
package com.elveza.emlive.user.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseActivity;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.impl.WithdrawPresenterImpl;
import com.elveza.emlive.user.view.WithdrawView;
import com.elveza.live.ui.ToastUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 填写提现金额界面
 */
public class WithdrawAmountActivity extends BaseActivity implements WithdrawView {

    private TextView availableCashNum;
    private TextView availableCashValue;
    private TextView cashToAccount;
    private TextView modifyAccount;
    private EditText cashInput;
    private MsgView withdrawButton;

    /**
     * Null until showCashInfo runs. While it is null, the receivable text stays empty and the
     * balance check before submitting is skipped.
     */
    private CurrentCashInfo cashInfo;
    private WithdrawPresenterImpl presenter;
    /**
     * Holds the last submitted amount so the success dialog can show its after-fee value.
     */
    private BigDecimal requestedAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_amount);
        setTitleText("填写提现金额");
        // Unlike WithdrawActivity, this page starts the cash info request directly in onCreate
        // instead of posting it.
        presenter = new WithdrawPresenterImpl(this);
        //提现金额界面立即发起一次请求
        presenter.loadCashInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initListener() {

    }


    @Override
    public void initView() {
        availableCashNum = (TextView) findViewById(R.id.tv_available_cash_num);
        availableCashValue = (TextView) findViewById(R.id.tv_available_cash_value);
        cashToAccount = (TextView) findViewById(R.id.tv_cashtoaccount);
        modifyAccount = (TextView) findViewById(R.id.tv_modifyWithdrawAccount);
        cashInput = (EditText) findViewById(R.id.et_cash_input);
        withdrawButton = (MsgView) findViewById(R.id.withdraw_btn);
    }

    @Override
    public void initData() {
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //向服务器提交申请
                String countStr = cashInput.getText().toString().trim();
                // An input that is empty after trimming shows the enter-amount toast without being
                // parsed.
                if (!TextUtils.isEmpty(countStr)) {
                    //输入框非空才能进行提交操作
                    BigDecimal count;
                    try {
                        // Input that BigDecimal cannot parse, such as "12a", shows the same
                        // enter-amount toast and stops here.
                        count = new BigDecimal(countStr);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(getString(R.string.withdraw_input_cashcount));
                        return;
                    }
                    // A compareTo result below zero means the balance is smaller than the request.
                    // With 50 available, a request for 60 is refused while 50 is allowed.
                    if (cashInfo != null && cashInfo.getAvailableVirtualCynum().compareTo(count) < 0) {
                        //需要的金额大于账户余额
                        ToastUtil.show(getString(R.string.withdraw_no_enough));
                    } else {
                        //提交申请
                        requestedAmount = count;
                        presenter.submitWithdraw(count);
                        showProgressDialog();
                        // Clicks stay off until onWithdrawResult, so the same submission cannot be
                        // sent twice while the request is pending.
                        withdrawButton.setClickable(false);
                    }
                } else {
                    ToastUtil.show(getString(R.string.withdraw_input_cashcount));
                }
            }
        });
        modifyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到修改提现账户界面
                Navigator.openModifyPayAccount(WithdrawAmountActivity.this);
            }
        });
        cashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit recomputes the receivable text. The button's color and enabled state
                // follow whether the untrimmed text is empty, so input made only of spaces still
                // enables it.
                String amount = editable.toString().trim();
                showReceivableAmount(amount);
                if (!TextUtils.isEmpty(editable)){
                    withdrawButton.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.colorAccent));
                    withdrawButton.setEnabled(true);
                } else {
                    withdrawButton.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.home_gray_8));
                    withdrawButton.setEnabled(false);
                }
            }
        });
        cashInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus with text present, the button is re-enabled in
                // haitun_blue rather than the colorAccent used after editing.
                if (!hasFocus && !TextUtils.isEmpty(cashInput.getText())) {
                    withdrawButton.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.haitun_blue));
                    withdrawButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void showCashInfo(CurrentCashInfo cashInfo) {
        // compareTo returning 1 means the balance is above zero; a zero balance keeps the default
        // text colors.
        if (cashInfo.getAvailableVirtualCynum().compareTo(new BigDecimal(0)) == 1) {
            availableCashNum.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        if (cashInfo.getAvailableVirtualCynum().compareTo(new BigDecimal(0)) == 1) {
            availableCashValue.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        availableCashNum.setText(String.valueOf(cashInfo.getAvailableVirtualCynum()));
        // The after-fee value is the balance multiplied by payFeePercentage, computed by
        // formatFeeAmount.
        availableCashValue.setText(formatFeeAmount(cashInfo.getAvailableVirtualCynum(),cashInfo.getPayFeePercentage()));
        // The info is cached only after it is displayed. Input typed before the first response
        // gets no receivable text until the field changes again.
        this.cashInfo = cashInfo;
    }

    @Override
    public void showAccountNumber(String mobileNumber) {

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
    public void onWithdrawResult(int resultCode, String message) {
        hideProgressDialog();
        withdrawButton.setClickable(true);
        // Code 1 is success, 6 shows the server's message and 7 opens the bind page with request
        // code 0. Any other code only resets the dialog and the button above.
        switch (resultCode) {
            case 1: //成功
                presenter.loadCashInfo();
                // Falls back to a plain text when no amount was submitted or no cash info is
                // cached.
                showResultDialog("提现申请成功", requestedAmount != null && cashInfo != null ?
                                String.format(getString(R.string.withdraw_success_amount), formatFeeAmount(requestedAmount,cashInfo.getPayFeePercentage())) : "提现金额",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        }
                );
                break;
            case 6:
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
                break;
            case 7:
                Navigator.openBindAli(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public void onBindResult(int success, String message) {

    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse account) {

    }

    @Override
    public void showPayAccountError(String message) {

    }

    @Override
    public void showEmptyToast() {

    }

    private void showReceivableAmount(String amount) {
        if (!TextUtils.isEmpty(amount) && cashInfo != null) {
            try {
                // Input that BigDecimal rejects clears the receivable text instead of letting the
                // exception propagate.
                String formatResult = formatFeeAmount(new BigDecimal(amount),cashInfo.getPayFeePercentage());
                cashToAccount.setText(String.format(context.getString(R.string.withdraw_show), formatResult));
            } catch (NumberFormatException e) {
                cashToAccount.setText("");
            }
        } else {
            cashToAccount.setText("");
        }
    }

    private String formatFeeAmount(BigDecimal amount,BigDecimal feeRate){
        // Multiplies the amount by the fee rate and formats the product with float_format. For
        // example, 100 at a rate of 0.95 gives the BigDecimal 95.00, which the format string then
        // renders.
        return String.format(getResources().getString(R.string.float_format), feeRate.multiply((amount)));
    }

    private void showResultDialog(String title, String content, MaterialDialog.SingleButtonCallback callback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title).titleColor(ContextCompat.getColor(context, R.color.black))
                .content(content)
                .onPositive(callback)
                .positiveText(R.string.withdraw_confirm);
        // The positive button runs the callback; for a successful withdrawal, that callback
        // finishes the activity.
        builder.build().show();
    }
}
