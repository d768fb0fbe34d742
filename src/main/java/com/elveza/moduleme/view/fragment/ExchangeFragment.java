/*
 * Shows a balance and a list of exchange options loaded through CashPresenter, and runs an
 * exchange only after the user confirms it in a dialog. onCreateView reads the id argument, builds
 * the list and creates the presenter, which loads the options; onActivityCreated then asks for the
 * current cash, which relies on the presenter already existing. Replies arrive on the CashView
 * callbacks: showExchangeItems fills the list, showCurrentCash overwrites the number text, and a
 * successful exchange loads the cash again. Several CashView callbacks have empty bodies here, so
 * those replies change nothing on screen.
 */
package com.elveza.moduleme.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.CashPresenter;
import com.elveza.moduleme.view.CashView;
import com.elveza.moduleme.view.adapter.ExchangeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends BaseFragment implements ExchangeAdapter.OnItemClickListener, CashView{
    /**
     * Replaced as a whole by showExchangeItems, and item clicks index into whichever list is
     * current.
     */
    private List<ExchangeItem> exchangeItems;
    private TextView ticketNumText;
    private RecyclerView exchangeRecycler;
    private ExchangeAdapter exchangeAdapter;
    private CashPresenter presenter;
    private long userId;

    /**
     * The id is stored under the key "user_langpiao" and read back under the same key in
     * onCreateView.
     */
    public static ExchangeFragment newInstance(long userId){
        Bundle bundle = new Bundle();
        bundle.putLong("user_langpiao",userId);
        ExchangeFragment exchangeFragment = new ExchangeFragment();
        exchangeFragment.setArguments(bundle);
        return exchangeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange,container,false);
        // Relies on arguments set by newInstance; if the key is absent the id falls back to 0.
        userId = getArguments().getLong("user_langpiao",0);
        initViews(view);
        setupList(userId);
        presenter = new CashPresenter(this);
        presenter.loadExchangeRates();
        return view;
    }

    private void initViews(View view) {
        ticketNumText = (TextView) view.findViewById(R.id.ticket_num);
        View mLine = new View(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
        params.setMargins(DensityUtil.dp2px(12f),0,0,0);
        mLine.setLayoutParams(params);
        mLine.setBackgroundColor(Color.parseColor("#cccccc"));
        exchangeRecycler = (RecyclerView) view.findViewById(R.id.recycleview_exchangeinfos);

    }

    private void setupList(long userId) {
        // Until showCurrentCash arrives, the text shows the id passed in, so an id of 1024 is
        // displayed as "1024" before it is overwritten by the available count.
        ticketNumText.setText(String.valueOf(userId));
        exchangeItems = new ArrayList<>();
        exchangeAdapter = new ExchangeAdapter(getActivity(),exchangeItems);
        exchangeAdapter.setOnItemClickListener(this);
        exchangeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        exchangeRecycler.setAdapter(exchangeAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so presenter has already been assigned when this call is
        // made.
        presenter.loadCurrentCash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreateView once the fragment ends.
        presenter.release();
    }

    @Override
    public void showBindAliPayAccountError(int code, String message) {

    }

    @Override
    public void showCurrentCash(CurrentCashInfo respond) {
        // Replaces whatever the text showed before, including the initial id, with the available
        // count from the response.
        ticketNumText.setText(String.valueOf(respond.getAvailableVirtualCynum()));
    }

    @Override
    public void showExchangeItems(List<ExchangeItem> list) {
        // The presenter's list is adopted directly and the same reference is given to the adapter,
        // so onItemClick and exchangeItem read exactly the items the adapter shows.
        exchangeItems = list;
        exchangeAdapter.setItems(exchangeItems);
        exchangeAdapter.notifyDataSetChanged();
    }
    @Override
    public void showRequestCashResult(int code, String message) {

    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> result, int count) {

    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse respond) {

    }

    @Override
    public void showCurrentCashError(String message) {

    }

    @Override
    public void showPayAccountError(String message) {

    }

    @Override
    public void onExchangeSucceed() {
        // Used as the success callback of an exchange. It shows a success toast, then calls
        // loadCurrentCash again, as onActivityCreated does.
        ToastUtil.show("兑换成功");
        presenter.loadCurrentCash();

    }

    @Override
    public void showExchangeItemsError() {

    }

    @Override
    public void onBindAliPayAccountSucceed() {

    }

    @Override
    public void onExchangeFailed(String message) {
        // The presenter's message is appended after a fixed failure prefix and shown as a toast.
        ToastUtil.show("兑换失败:"+message);
    }

    @Override
    public void showCashHistoryError(String message) {

    }

    @Override
    public void onNetworkError() {

    }

    /**
     * position is final so the dialog callback can capture it, and the item is looked up again by
     * position once the user confirms.
     */
    @Override
    public void onItemClick(View view, final int position) {
        ExchangeItem exchangeItem = exchangeItems.get(position);
        // The format string receives the virtual count first and the diamond count second, so its
        // placeholders must follow that order.
        String msg = String.format(getString(R.string.dialog_title_exchange),
                exchangeItem.getExchange_virtual_num(), exchangeItem.getExchange_diamond_num());

        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(getActivity());
        materialDialog.title(getResources().getString(R.string.notify))
                .titleColor(getResources().getColor(R.color.black))
                .content(msg)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        // The dialog is dismissed before the request starts, so a single
                        // confirmation sends one exchange request.
                        exchangeItem(position);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .positiveText(R.string.sure)
                .negativeText(R.string.disagree);
        MaterialDialog sureDialog = materialDialog.build();
        sureDialog.show();

    }

    private void exchangeItem(int position) {
        ExchangeItem exchangeItem = exchangeItems.get(position);
        // The request id is the current epoch time in milliseconds written as a decimal string.
        String requestId = System.currentTimeMillis() + "";
        presenter.exchange(exchangeItem.getExchange_id(), exchangeItem.getExchange_virtual_num(), requestId);
    }
}
