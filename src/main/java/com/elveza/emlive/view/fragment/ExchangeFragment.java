/*
 * Shows the user's ticket balance and a list of exchange items, asks the user to confirm one
 * exchange in a dialog, and hands the exchange to an ExchangePresenter. onCreateView inflates the
 * layout, reads the starting count from the arguments, builds an empty adapter, then creates the
 * presenter and calls init. onActivityCreated asks the presenter to load data. The presenter
 * answers through the ExchangeView callbacks: onCashInfoLoaded updates the balance and
 * showExchangeItems fills the list. A successful exchange reloads both. Most of the other
 * callbacks are left empty.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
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

import cn.jiajixin.nuwa.Hack;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.ExchangePresenter;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.view.adapter.ExchangeAdapter;
import com.elveza.emlive.view.contract.ExchangeView;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ExchangeFragment extends BaseFragment implements ExchangeAdapter.OnExchangeItemClickListener, ExchangeView {

    private RecyclerView exchangeList;
    private TextView ticketNumView;

    private List<ExchangeItem> exchangeItems;

    private ExchangeAdapter adapter;

    private ExchangePresenter presenter;

    private int ticketCount;

    public ExchangeFragment() {
    }

    /**
     * Stores the count in the field and in the arguments bundle. When Android recreates a fragment
     * through the empty constructor it restores only the arguments, so onCreateView reads the
     * count back from them.
     */
    public ExchangeFragment(int ticketCount) {
        this.ticketCount = ticketCount;
        Bundle args = new Bundle();
        args.putInt("ticket_count", ticketCount);
        setArguments(args);
        // Boolean.FALSE unboxes to false, so this body never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_exchange, container, false);
        initViews(root);
        // Arguments take precedence over the field; the field is only the default when the key is
        // absent.
        if (getArguments() != null) {
            ticketCount = getArguments().getInt("ticket_count", ticketCount);
        }
        // Must follow initViews, because setupData uses ticketNumView and exchangeList, which are
        // null until initViews looks them up.
        setupData(ticketCount);
        // The presenter is created after the adapter exists, so callbacks such as
        // showExchangeItems find it ready; onActivityCreated and onDestroy use this instance.
        presenter = new ExchangePresenter(this);
        presenter.init();
        return root;
    }

    private void initViews(final View root) {
        ticketNumView = (TextView) root.findViewById(R.id.ticket_num);
        View splitSignView = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(0.5f));
        lp.setMargins(DensityUtil.dpToPx(12.0f), 0, 0, 0);
        splitSignView.setLayoutParams(lp);
        splitSignView.setBackgroundColor(Color.parseColor("#cccccc"));
        exchangeList = (RecyclerView) root.findViewById(R.id.recycleview_exchangeinfos);
    }

    /**
     * Shows the count passed in until onCashInfoLoaded replaces it, and starts the adapter on an
     * empty list.
     */
    private void setupData(int num) {
        ticketNumView.setText(String.valueOf(num));
        exchangeItems = new ArrayList<>();
        adapter = new ExchangeAdapter(getActivity(), exchangeItems);
        adapter.setOnItemClickListener(this);
        exchangeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        exchangeList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so presenter is already set.
        presenter.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onCashInfoLoaded(CurrentCashInfo info) {
        // Replaces the count that came from the arguments with the available amount reported by
        // the loaded cash info.
        ticketNumView.setText(String.valueOf(info.getAvailableVirtualCynum()));
    }

    @Override
    public void onExchangeSuccess() {
        ToastUtil.show("兑换成功");
        // Reloads so the balance and the item list reflect the completed exchange.
        presenter.loadData();
    }

    @Override
    public void onExchangeFailed(String message) {
        ToastUtil.show("兑换失败:" + message);
    }

    @Override
    public void showExchangeItems(List<ExchangeItem> items) {
        // Keeps the field pointing at the same list the adapter shows, because onItemClick and
        // exchange index into exchangeItems by adapter position.
        exchangeItems = items;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final View view, final int position) {
        ExchangeItem currentItem = exchangeItems.get(position);
        // The string resource receives two arguments in order: the item's virtual amount first,
        // then its diamond amount.
        String mContent = String.format(getString(R.string.dialog_title_exchange), currentItem.getExchange_virtual_num(), currentItem.getExchange_diamond_num());
        MaterialDialog.Builder mDialogHelper = new MaterialDialog.Builder(getActivity());

        mDialogHelper.title(mContent).onPositive(new MaterialDialog.SingleButtonCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                // Only the positive button starts the exchange; the negative button just closes
                // the dialog.
                exchange(position);
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.sure).negativeText(R.string.disagree);
        mDialogHelper.build().show();
    }

    private void exchange(int position) {
        ExchangeItem currentItem = exchangeItems.get(position);
        // The current epoch time in milliseconds as a decimal string, sent together with the item
        // id and virtual amount.
        String timeStamp = System.currentTimeMillis() + "";
        presenter.exchange(currentItem.getExchange_id(), currentItem.getExchange_virtual_num(), timeStamp);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onHistoryLoaded(List<GetCashHistoryItem> historyItems, int status) {

    }

    @Override
    public void onHistoryFailed(String message) {

    }

    @Override
    public void onPayAccountFailed(int status, String error) {

    }

    @Override
    public void onPayAccountStart() {

    }

    @Override
    public void onPayAccountError(int status, String error) {

    }

    @Override
    public void onPayAccountLoaded(GetUserPayAccountResponse response) {

    }

    @Override
    public void onExchangeInfoError(String message) {

    }

    @Override
    public void onExchangeInfoFailed(String message) {

    }

    @Override
    public void onExchangeInfoStart() {

    }
}
