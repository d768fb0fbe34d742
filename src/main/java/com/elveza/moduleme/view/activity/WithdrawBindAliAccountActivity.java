/*
 * Collects an ID-card name, an ID-card number, an account number and an account name for cash
 * withdrawal, and submits them through CashPresenter. The presenter answers through the CashView
 * callbacks this activity implements, and only the bind and pay-account callbacks do anything
 * here. With the isModify extra, the screen first loads the saved account, fills the form and
 * locks the two ID-card fields. A failed load swaps the form for an empty view whose image retries
 * the load. A successful bind sets result 0 and closes the screen.
 */
package com.elveza.moduleme.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.live.ui.ClearEditText;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.CashPresenter;
import com.elveza.moduleme.view.CashView;

import java.util.List;

public class WithdrawBindAliAccountActivity extends BaseActivity implements CashView {

    private CashPresenter presenter;
    private boolean isModify = false;

    private ClearEditText aliAccountNoEdit;
    private ClearEditText aliAccountNameEdit;
    private EditText idCardIdEdit;
    private EditText idCardNameEdit;
    private MsgView nextStepButton;

    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private View contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawer_info);
        setTitleText("提现信息");

        // The presenter gets this activity as its view, so every request result comes back through
        // the callbacks below on this instance.
        presenter = new CashPresenter(this);
        // Without the extra, result 1 stays set unless onBindAliPayAccountSucceed later replaces it
        // with 0, so the caller gets 1 when the user leaves without completing.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isModify", false)) {
                // The progress HUD opened here is closed by showPayAccount (after a delay),
                // showPayAccountError or onNetworkError, whichever answers the load.
                showProgressHud();
                // isModify is set here, and onBindAliPayAccountSucceed reads it to decide whether
                // to show the modify-success toast.
                presenter.loadUserPayAccount();
                isModify = true;
            } else {
                setResult(1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released only after super.onDestroy, and it is not used after this.
        presenter.release();
    }

    @Override
    public void initContent() {

    }

    @Override
    public void initViews() {
        contentLayout = (View) findViewById(R.id.content_layout);
        nextStepButton = (MsgView) findViewById(R.id.next_step_btn);
        // Looks up the empty-view widgets. setupEmptyView, showEmpty and hideEmpty
        // dereference them, so this must run before any of those.
        findEmptyViews();

        idCardIdEdit = (EditText) findViewById(R.id.et_idcardid);
        idCardNameEdit = (EditText) findViewById(R.id.et_idcardname);
        aliAccountNoEdit = (ClearEditText) findViewById(R.id.et_aliaccountno);
        aliAccountNameEdit = (ClearEditText) findViewById(R.id.et_aliaccountname);

    }

    @Override
    public void initData() {
        setupEmptyView();

        // The listener is attached in initData, which relies on initViews having already assigned
        // nextStepButton and the four edit fields.
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCardName = idCardNameEdit.getText().toString().trim();
                String idCardId = idCardIdEdit.getText().toString().trim();
                String aliAccountNo = aliAccountNoEdit.getText().toString().trim();
                String aliAccountName = aliAccountNameEdit.getText().toString().trim();

                // Fields are checked in on-screen order after trimming, and only the first empty
                // one is reported. For example, an ID-card name of "  " with the other three
                // filled shows just the ID-card-name prompt and sends nothing.
                if (TextUtils.isEmpty(idCardName)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_idcardname));
                } else if (TextUtils.isEmpty(idCardId)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_idcardid));
                } else if (TextUtils.isEmpty(aliAccountNo)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_aliaccount));
                } else if (TextUtils.isEmpty(aliAccountName)) {
                    ToastUtil.show(getResources().getString(R.string.withdraw_input_aliaccountname));
                } else {
                    // The request is sent only when all four values are non-empty, and the outcome
                    // arrives in onBindAliPayAccountSucceed or showBindAliPayAccountError.
                    presenter.bindAliPayAccount(idCardName, idCardId, aliAccountNo, aliAccountName);
                }

            }
        });
    }

    /**
     * The cash, exchange and history callbacks up to showRequestCashResult are not used by this
     * screen and are left empty.
     */
    @Override
    public void showCurrentCash(CurrentCashInfo cashInfo) {

    }

    @Override
    public void showCurrentCashError(String content) {

    }

    @Override
    public void onExchangeSucceed() {

    }

    @Override
    public void onExchangeFailed(String content) {

    }

    @Override
    public void showExchangeItems(List<ExchangeItem> data) {

    }

    @Override
    public void showExchangeItemsError() {

    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> data, int pageIndex) {

    }

    @Override
    public void showCashHistoryError(String content) {

    }

    @Override
    public void showRequestCashResult(int errorCode, String errorMsg) {

    }

    @Override
    public void onBindAliPayAccountSucceed() {
        // Result 0 replaces the 1 set in onCreate for a fresh bind, so the caller can tell
        // completion from backing out.
        setResult(0);
        if (isModify) {
            ToastUtil.show(getResources().getString(R.string.withdraw_modify_succ));
        }
        WithdrawBindAliAccountActivity.this.finish();
    }

    @Override
    public void showBindAliPayAccountError(int errorCode, String errorMsg) {
        // The switch has only a default branch, so every error code is handled the same way, and a
        // null or empty message shows no toast.
        switch (errorCode) {
            default:
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.show(errorMsg);
                }
                break;
        }
    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse response) {
        // The HUD closes 500 ms later, whether or not the response carries data.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hideProgressHud();
            }
        }, 500);

        // A null response or null data leaves the form and the empty-view state as they were.
        if (response != null && response.getData() != null) {
            idCardNameEdit.setText(response.getData().getCertificateName());
            idCardIdEdit.setText(response.getData().getCertificateNo());
            aliAccountNoEdit.setText(response.getData().getPayAccountNo());
            aliAccountNameEdit.setText(response.getData().getPayAccountName());

            // The cursor goes to the end of the filled account number, so editing starts after the
            // existing text.
            aliAccountNoEdit.setSelection(aliAccountNoEdit.getText().length());

            LogUtil.i("@Morgan getAliAccountSuccess");
            // In modify mode, the ID-card name and number become read-only, and only the two
            // account fields stay editable.
            idCardNameEdit.setEnabled(false);
            idCardIdEdit.setEnabled(false);
            aliAccountNoEdit.setFocusableInTouchMode(true);
            hideEmpty();
        }
    }

    @Override
    public void showPayAccountError(String message) {
        hideProgressHud();
        // The form is hidden until a retry from the empty image succeeds.
        showEmpty();
        LogUtil.i("@Morgan getAliAccountError");
        ToastUtil.show(message);
    }

    @Override
    public void onNetworkError() {
        hideProgressHud();
        showEmpty();
    }

    private void findEmptyViews() {
        emptyView = (View) findViewById(R.id.view_empty);
        emptyImage = (ImageView) emptyView.findViewById(R.id.img_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
    }

    private void setupEmptyView() {
        // The empty view is prepared once in initData and stays hidden until a pay-account load
        // fails.
        emptyImage.setImageResource(R.drawable.img_content_default);
        emptyText.setText(R.string.release_no_network);
        emptyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows no progress HUD, and its result comes back through showPayAccount
                // or showPayAccountError like the first load.
                presenter.loadUserPayAccount();
            }
        });
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty/retry view in place of the form. hideEmpty below does the reverse.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }
}
