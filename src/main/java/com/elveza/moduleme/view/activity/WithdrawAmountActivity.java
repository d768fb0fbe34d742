/*
 * Lets the user type a withdrawal amount, previews it scaled by the fee percentage, and submits it
 * through CashPresenter. onCreate loads the current cash info, and showCurrentCash shows the
 * available balance and caches the info in cashInfo. A text watcher updates the preview and
 * enables the button. The button parses the amount, checks it against the cached balance, stores
 * it in amount and sends the request. showRequestCashResult then handles result codes 1, 6 and 7.
 * Every other CashView callback is empty here.
 */
package com.elveza.moduleme.view.activity;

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
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.CashPresenter;
import com.elveza.moduleme.view.CashView;

import java.math.BigDecimal;
import java.util.List;

/** 填写提现金额 */
public class WithdrawAmountActivity extends BaseActivity implements CashView {

    private TextView tvAvailableCashNum;
    private TextView tvAvailableCashValue;
    private TextView tvCashToAccount;
    private TextView tvModifyAccount;
    private EditText etInput;
    private MsgView withdrawBtn;
    private CashPresenter presenter;
    /**
     * Holds the last submitted amount, which the success dialog in showRequestCashResult reads
     * back.
     */
    private BigDecimal amount;
    /**
     * Null until showCurrentCash runs. While null, the click skips the balance check and the
     * preview stays blank.
     */
    private CurrentCashInfo cashInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_amount);
        setTitleText("填写提现金额");
        presenter = new CashPresenter(this);
        // Unlike WithdrawActivity, the load is started directly in onCreate rather than posted.
        presenter.loadCurrentCash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {
        tvAvailableCashNum = (TextView) findViewById(R.id.tv_available_cash_num);
        tvAvailableCashValue = (TextView) findViewById(R.id.tv_available_cash_value);
        tvCashToAccount = (TextView) findViewById(R.id.tv_cashtoaccount);
        tvModifyAccount = (TextView) findViewById(R.id.tv_modifyWithdrawAccount);
        etInput = (EditText) findViewById(R.id.et_cash_input);
        withdrawBtn = (MsgView) findViewById(R.id.withdraw_btn);
    }

    @Override
    public void initData() {
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and unparseable input both give the same toast. For example, "12.5"
                // parses, while "abc" throws NumberFormatException and returns early.
                String amountStr = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(amountStr)) {
                    ToastUtil.show(getString(R.string.withdraw_input_cashcount));
                }
                else {
                    BigDecimal x;
                    try {
                        x = new BigDecimal(amountStr);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(getString(R.string.withdraw_input_cashcount));
                        return;
                    }
                    // compareTo below zero means the balance is smaller. With 100 available, 150
                    // gives -1 and the not-enough toast, while 100 gives 0 and is allowed through.
                    if (cashInfo != null && cashInfo.getAvailableVirtualCynum().compareTo(x) < 0) {
                        ToastUtil.show(getString(R.string.withdraw_no_enough));
                    }
                    else {
                        amount = x;
                        presenter.requestCash(amount);
                        // The button stays unclickable until showRequestCashResult runs, so one
                        // request is in flight at a time.
                        showProgressHud();
                        withdrawBtn.setClickable(false);
                    }
                }
            }
        });

        tvModifyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openWithdrawModifyAccount(WithdrawAmountActivity.this);
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 判断是否输入数字进行显示
                String cash = s.toString().trim();
                // The preview is refreshed on every edit, before the button state, using the
                // trimmed text.
                updateCashToAccount(cash);
                // The button state follows whether the field holds any text. An empty field greys
                // out and disables the button.
                if (!TextUtils.isEmpty(s)) {
                    withdrawBtn.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.colorAccent));
                    withdrawBtn.setEnabled(true);
                } else {
                    withdrawBtn.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.home_gray_8));
                    withdrawBtn.setEnabled(false);
                }
            }
        });

        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus with text present, the button is recolored with the haitun_blue
                // color and enabled. Nothing changes on gaining focus.
                if(!hasFocus){
                    if(!TextUtils.isEmpty(etInput.getText())){
                        withdrawBtn.setBackgroundColor(ContextCompat.getColor(WithdrawAmountActivity.this, R.color.haitun_blue));
                        withdrawBtn.setEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public void showCurrentCash(CurrentCashInfo cashInfo) {
        // compareTo returns 1 only when the balance is above zero. A balance of 0 gives 0, so both
        // labels keep their layout color.
        if (cashInfo.getAvailableVirtualCynum().compareTo(new BigDecimal(0)) == 1) {
            tvAvailableCashNum.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        if (cashInfo.getAvailableVirtualCynum().compareTo(new BigDecimal(0)) == 1) {
            tvAvailableCashValue.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        tvAvailableCashNum.setText(String.valueOf(cashInfo.getAvailableVirtualCynum()));
        // The second label shows balance times fee percentage. For example, 100 available at 0.9
        // gives a product of 90.0 before float_format is applied.
        tvAvailableCashValue.setText(formatFee(cashInfo.getAvailableVirtualCynum(), cashInfo.getPayFeePercentage()));
        // cashInfo is cached only after the labels are set, so the click check and preview use it
        // only from here on.
        this.cashInfo = cashInfo;
    }

    @Override
    public void showRequestCashResult(int code, String message) {
        hideProgressHud();
        // Any result clears the HUD and makes the button clickable again, including codes this
        // switch does not handle.
        withdrawBtn.setClickable(true);
        switch (code){
            case 1: // 成功
                // Success reloads the balance and shows amount times fee rate. Confirming the
                // dialog closes this screen. With no stored amount or cash info, the dialog shows
                // placeholder text instead.
                presenter.loadCurrentCash();
                showResultDialog("提现申请成功", amount != null && cashInfo != null ? String.format(getString(R.string.withdraw_success_amount),
                        formatFee(amount, cashInfo.getPayFeePercentage())) : "提现金额", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                });
                break;
            // Code 6 only shows the server message, and only when one was given.
            case 6:
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(message);
                }
                break;
            case 7: // 未绑定阿里
                // Opens account binding with request code 0. This activity has no
                // onActivityResult, so the result is not acted on here.
                AppNavigator.openWithdrawBindAccount(this, 0);
                break;
        }
    }

    @Override
    public void showCurrentCashError(String message) {

    }

    @Override
    public void onExchangeSucceed() {

    }

    @Override
    public void showExchangeItemsError() {

    }

    @Override
    public void showCashHistoryError(String msg) {

    }

    @Override
    public void onExchangeFailed(String msg) {

    }

    @Override
    public void showPayAccountError(String message) {

    }

    @Override
    public void showBindAliPayAccountError(int code, String message) {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> cashHistoryItems, int totalCount) {

    }

    @Override
    public void showExchangeItems(List<ExchangeItem> items) {

    }

    @Override
    public void onBindAliPayAccountSucceed() {

    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse data) {

    }

    private void updateCashToAccount(String cash) {
        // The preview is cleared when the text is empty, when cash info has not loaded, or when
        // parsing fails. For example, "." throws NumberFormatException and blanks the preview.
        if (!TextUtils.isEmpty(cash) && cashInfo != null) {
            try {
                tvCashToAccount.setText(String.format(context.getString(R.string.withdraw_show),
                        formatFee(new BigDecimal(cash), cashInfo.getPayFeePercentage())));
            } catch (NumberFormatException e) {
                tvCashToAccount.setText("");
            }
        } else {
            tvCashToAccount.setText("");
        }
    }

    /**
     * Multiplies cash by the fee percentage and formats the product with the float_format string.
     * Every shown amount, balance value and success text goes through it.
     */
    private String formatFee(BigDecimal cash, BigDecimal feePercentage) {
        return String.format(getResources().getString(R.string.float_format),
                feePercentage.multiply(cash));
    }

    /**
     * Builds a dialog with one positive button labelled withdraw_confirm. Only that button runs
     * the given callback.
     */
    private void showResultDialog(String title, @NonNull String content, MaterialDialog.SingleButtonCallback onConfirmCallback) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title)
                .titleColor(ContextCompat.getColor(context, R.color.black))
                .content(content)
                .onPositive(onConfirmCallback)
                .positiveText(R.string.withdraw_confirm);
        builder.build().show();
    }
}
