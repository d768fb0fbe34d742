/*
 * Shows a recharge screen made of the user's coin balance, a list of payment channels and a list
 * of purchasable packages, backed by a PayPresenter that queries data and reports back through the
 * PayView callbacks. onCreateView wires the views and creates the presenter, onActivityCreated
 * starts the first query, and pull-to-refresh on the error screen repeats it. Tapping a package
 * checks which channel row is selected and asks the presenter to pay through Alipay or WeChat. The
 * result callback updates the balance, saves the user and may broadcast a pay-success intent.
 * Channel rows act as a single-choice group, and each row carries its list index and channel item
 * in a map tag.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.AppConfig;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.BroadcastUtil;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.EventTracker;
import com.elveza.emlive.router.IntentRouter;
import com.elveza.emlive.presenter.impl.PayPresenter;
import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.view.adapter.PayInfoAdapter;
import com.elveza.emlive.view.contract.PayView;
import com.elveza.emlive.view.component.PayChannelLayout;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.d;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PayFragment extends Fragment implements PayView {
    private PayPresenter presenter;
    private TextView coinText;
    private TextView enrichText;
    private LinearLayout payChannelContainer;
    private View divider;
    private RecyclerView payInfoRecycler;
    private PayInfoAdapter payInfoAdapter;
    private ArrayList<PayInfoItem> payInfoItems;
    private List<PayChannelLayout> payChannelLayouts;
    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private String callName;
    private View progressLayout;
    /**
     * Map keys for each channel row's tag. They hold the channel item and the row's index in
     * payChannelLayouts, which channel clicks and package taps read back.
     */
    private final String payChannelItemKey = "key_paychannelitem";
    private final String payPosKey = "key_paypos";
    /**
     * Channel numbers compared against getPayChannelNo() to pick the icon, the default selection
     * and the pay type.
     */
    private final String aliPayChannelNo = "AliPay";
    private final String wechatPayChannelNo = "WechatPay";

    /**
     * Index of the last tapped package, -1 until one is tapped. It is used to reapply the adapter
     * selection after a payment result and on resume.
     */
    private int selectedPos = -1;
    /**
     * Set when the last package tap went the WeChat route, so onResume restores the selection only
     * after a WeChat attempt.
     */
    private boolean wechatSelected = false;

    @Override
    public Activity hostActivity() {
        return super.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);
        // Requires arguments as set by createWithCallName; without them getArguments() is null and
        // this line throws.
        callName = getArguments().getString("call_name_key");
        initViews(view);
        initRefreshLayout(view);
        // setupPayList creates the presenter, so it must run here, before onActivityCreated calls
        // queryOrder.
        setupPayList();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.queryOrder("3");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only WeChat selections are restored here; an Alipay selection is left as the adapter
        // holds it.
        if (payInfoAdapter != null && selectedPos != -1 && wechatSelected) {
            payInfoAdapter.setSelected(selectedPos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.unregisterEvents();
    }

    /**
     * Stores the caller's name. onPayResult finishes the host activity after a successful payment
     * only when this name is "LiveActivity".
     */
    public static PayFragment createWithCallName(String callName) {
        Bundle args = new Bundle();
        args.putString("call_name_key", callName);
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        coinText = (TextView) view.findViewById(R.id.pay_coin);
        enrichText = (TextView) view.findViewById(R.id.enrich_txt_static);
        payChannelContainer = (LinearLayout) view.findViewById(R.id.ll_paychannels);
        payChannelLayouts = new ArrayList<>();
        // The divider is built once here and attached later in showPayChannels, where it sits
        // between the first two channel rows.
        divider = new View(getActivity());
        LinearLayout.LayoutParams paramS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
        paramS.setMargins(DensityUtil.dp2px(12.0f), 0, 0, 0);
        divider.setLayoutParams(paramS);
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        payInfoRecycler = (RecyclerView) view.findViewById(R.id.recycleview_payinfos);
        // The package list stays hidden until a presenter callback calls showContent.
        payInfoRecycler.setVisibility(View.GONE);
        progressLayout = view.findViewById(R.id.progress_layout);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_layout);
        // Serves as the error screen. It is hidden by default, shown with the empty image and text
        // by showErrorMessage, and a swipe on it queries again.
        refreshLayout.setVisibility(View.GONE);
        emptyImage = (ImageView) refreshLayout.findViewById(R.id.img_empty);
        emptyText = (TextView) refreshLayout.findViewById(R.id.tv_empty);
        refreshLayout.setColorSchemeResources(R.color.haitun_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                presenter.queryOrder("3");
            }
        });
    }

    /**
     * error is a string resource id passed straight to setText. The whole pay area is hidden while
     * this screen shows.
     */
    private void showErrorMessage(int error) {
        payChannelContainer.setVisibility(View.GONE);
        payInfoRecycler.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.img_signal_default);
        emptyText.setText(error);
    }

    private void showContent() {
        refreshLayout.setVisibility(View.GONE);
        payChannelContainer.setVisibility(View.VISIBLE);
        payInfoRecycler.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
    }

    private void setupPayList() {
        progressLayout.setVisibility(View.VISIBLE);
        // With nobody signed in, the balance text keeps whatever the layout gives it.
        if (UserManager.getUser() != null) {
            coinText.setText(String.valueOf(UserManager.getUser().getCoin()));
        }
        presenter = new PayPresenter(this);
        payInfoItems = new ArrayList<>();
        payInfoAdapter = new PayInfoAdapter(getActivity(), payInfoItems);
        payInfoRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        payInfoRecycler.setAdapter(payInfoAdapter);
        payInfoAdapter.setOnItemClickListener(new PayInfoAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // The tapped index is stored first, so later callbacks can restore the selection
                // whichever route follows.
                selectedPos = index;

                ClickUtil.handleClick(view);

                PayInfoItem payInfoItem = payInfoItems.get(index);
                boolean isAlipaySelect = false;
                boolean isWechatSelect = false;
                // Scans every channel row's tag to find whether the Alipay or WeChat row is
                // selected. If several rows share a channel number, the last one decides the flag.
                for (PayChannelLayout payChannelLayout : payChannelLayouts) {
                    Map<String, Object> map = (Map<String, Object>) payChannelLayout.getTag();
                    PayChannelItem payChannelItem = (PayChannelItem) map.get(payChannelItemKey);
                    if (payChannelItem.getPayChannelNo().equals(aliPayChannelNo)) {
                        isAlipaySelect = payChannelLayout.isSelect();
                    } else if (payChannelItem.getPayChannelNo().equals(wechatPayChannelNo)) {
                        isWechatSelect = payChannelLayout.isSelect();
                    }
                }

                // Alipay is checked first, so it wins if both flags were set. With neither
                // selected, only a prompt toast appears and no payment starts.
                if (isAlipaySelect) {
                    wechatSelected = false;
                    presenter.payByType(payInfoItem.getDiamondNo(), PayPresenter.PAY_TYPE.PAY_ALI);
                    EventTracker.getInstance().onEvent("wdzs.zfb");
                } else if (isWechatSelect) {
                    wechatSelected = true;
                    // When the WeChat-installed check fails, a toast is shown and the package
                    // selection is reapplied instead of starting a payment.
                    if (!d.a().isWXAppInstalled()){
                        ToastUtil.showToast(R.string.wechat_uninstall);
                        payInfoAdapter.setSelected(selectedPos);
                    }else{
                        presenter.payByType(payInfoItem.getDiamondNo(), PayPresenter.PAY_TYPE.PAY_WECHAT);
                        EventTracker.getInstance().onEvent("wdzs.wxzf");
                    }

                } else {
                    ToastUtil.showToast("请选择支付方式");
                }
            }
        });
    }

    /**
     * Forwards a result intent from the host to the presenter.
     */
    public void handleResultIntent(Intent data) {
        presenter.handleResultIntent(data);
    }


    @Override
    public void showPayInfos(List<PayInfoItem> payInfoItemList) {
        progressLayout.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        showContent();
        // A null or empty list keeps the packages already shown and only switches to the content
        // view.
        if (payInfoItemList != null && payInfoItemList.size() > 0) {
            payInfoItems.clear();
            payInfoItems.addAll(payInfoItemList);
            payInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showPayChannels(List<PayChannelItem> payChannelItemList) {
        refreshLayout.setRefreshing(false);
        progressLayout.setVisibility(View.GONE);
        showContent();
        // The channel rows are rebuilt from scratch on each call. removeAllViews also detaches the
        // shared divider, so its parent is null again and it is reused on the next build.
        if (payChannelItemList != null && payChannelItemList.size() > 0) {
            payChannelContainer.removeAllViews();
            payChannelLayouts.clear();

            payInfoRecycler.setVisibility(View.VISIBLE);
            enrichText.setVisibility(View.VISIBLE);

            // Example with Alipay, WeChat and a third channel: the rows go Alipay, divider,
            // WeChat, copied separator, third row. Only the Alipay row starts selected.
            for (int i = 0; i < payChannelItemList.size(); i++) {
                PayChannelItem item = payChannelItemList.get(i);
                PayChannelLayout payChannelLayout = new PayChannelLayout(getActivity());

                payChannelLayout.setSelect(false);
                payChannelLayout.setPayName(item.getPayChannelName());
                if (item.getPayChannelNo().equals(aliPayChannelNo)) {
                    payChannelLayout.setPayIcon(R.drawable.icon_pay_alipay);
                    payChannelLayout.setSelect(true);
                } else if (item.getPayChannelNo().equals(wechatPayChannelNo)) {
                    payChannelLayout.setPayIcon(R.drawable.icon_pay_wechat);
                }

                payChannelLayout.setOnClickListener(channelClickListener);
                Map<String, Object> map = new HashMap<>();
                // The stored index equals the row's position in payChannelLayouts because both are
                // filled in the same loop order, and channelClickListener relies on that.
                map.put(payPosKey, i);
                map.put(payChannelItemKey, item);
                payChannelLayout.setTag(map);
                payChannelContainer.addView(payChannelLayout);
                if (i < payChannelItemList.size() - 1) {
                    // a view can only have one parent, so each separator after the first is a copy
                    if (divider.getParent() == null) {
                        payChannelContainer.addView(divider);
                    } else {
                        View separator = new View(getActivity());
                        separator.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams) divider.getLayoutParams()));
                        separator.setBackgroundColor(Color.parseColor("#cccccc"));
                        payChannelContainer.addView(separator);
                    }
                }
                payChannelLayouts.add(payChannelLayout);
            }
        } else {
            // With no channels returned, the web pay page from AppConfig opens and the host
            // activity closes.
            IntentRouter.openWebPage(getContext(), AppConfig.getPayPageUrl());
            getActivity().finish();
        }
    }


    @Override
    public void showNetworkError() {
        progressLayout.setVisibility(View.GONE);
        // Puts the network error text on the swipe layout so the user can pull to retry.
        showErrorMessage(R.string.network_error);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void restoreSelection() {
        //还原选中状态
        if (selectedPos != -1 && payInfoAdapter != null) {
            payInfoAdapter.setSelected(selectedPos);
        }
    }

    @Override
    public void updateCoin(Long coin) {
        coinText.setText(String.valueOf(coin));
        // The saved user changes only when the value fits in an int. For example, 3000000000 fails
        // parseInt, and the exception is swallowed, as is a null signed-in user. In that case the
        // label shows the new value while the saved user keeps the old one.
        try {
            UserManager.getUser().setCoin(Integer.parseInt("" + coin));
            UserManager.saveUser();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPayResult(String payStatus, int diamondNum) {
        // The package highlight is restored before any status is handled.
        if (payInfoAdapter != null && selectedPos != -1) {
            payInfoAdapter.setSelected(selectedPos);
        }
        // Status "1" is the only branch that treats diamondNum as the new balance and saves it.
        // "2" to "4" only show a toast, and any other value does nothing.
        if (payStatus.equals("1")) {
            // The pay-success broadcast carrying the diamond count is sent only while the network
            // reports connected; the balance below is updated either way.
            if (NetworkUtil2.isConnected()) {
                Intent intent = new Intent("com.elveza.android.paysuccess");
                intent.putExtra("DiamondNum", diamondNum);
                BroadcastUtil.sendBroadcast(AppContextHolder.getContext(), intent);
            }

            coinText.setText(String.valueOf(diamondNum));
            UserManager.getUser().setCoin(diamondNum);
            UserManager.saveUser();
            ToastUtil.showToast("支付成功");
            if (callName != null && callName.equals("LiveActivity")) {
                getActivity().finish();
            }
        } else if (payStatus.equals("2")) {
            ToastUtil.showToast("支付失败");
        } else if (payStatus.equals("3")) {
            ToastUtil.showToast("支付处理中");
        } else if (payStatus.equals("4")) {
            ToastUtil.showToast("支付取消");
        }
    }

    /**
     * Makes the channel rows a single-choice group. Tapping an unselected row selects it and
     * deselects every other row by index, while tapping the selected row changes nothing, so the
     * user cannot clear a selection.
     */
    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PayChannelLayout payChannelLayout = (PayChannelLayout) v;
            int index = (Integer) (((Map<String, Object>) v.getTag()).get(payPosKey));
            if (!payChannelLayout.isSelect()) {
                payChannelLayout.setSelect(!payChannelLayout.isSelect());
                for (int i = 0; i < payChannelLayouts.size(); i++) {
                    if (i != index) {
                        payChannelLayouts.get(i).setSelect(false);
                    }
                }
            }
        }
    };

}
