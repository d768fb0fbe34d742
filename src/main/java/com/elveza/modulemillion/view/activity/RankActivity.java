/*
 * Shows two winner rankings, one kept in the weak fields and one in the all fields, and lets the
 * user switch between them, see their own entry and share it. onCreate asks the presenter to load
 * both rankings, and the presenter reports back through onWinnersShown and onWinnersUpdated, which
 * store each list and its own-entry winner in fields. rankType picks the ranking on screen; it
 * starts at 0, which is treated like 2. fillRankList splits a list between the top-three header
 * widget and the adapter. showMyWinner fills the bottom own-entry row and sets myRank and
 * shareText, which the share button reads.
 */
package com.elveza.modulemillion.view.activity;

import com.vellebex.android.socialsdk.SocialSdk;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.DraweeUtil;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.MillionCodes;
import com.elveza.modulemillion.presenter.MillionRankPresenter;
import com.elveza.modulemillion.view.callback.MillionWinnerView;
import com.elveza.modulemillion.view.activity.adapter.RankListAdapter;
import com.elveza.modulemillion.view.fragment.MillionShareDialog;
import com.elveza.modulemillion.view.widget.RankTopThree;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener, MillionWinnerView {

    private View headView;
    private TextView weakRankView;
    private TextView allRankView;
    private RankTopThree topThreeView;
    private RecyclerView recyclerView;
    private MillionRankPresenter presenter;
    private RankListAdapter rankAdapter;
    /**
     * Both lists are cleared and refilled in place by the presenter callbacks, so they stay the
     * same objects across reloads.
     */
    private List<MillionWinner> weakRankList = new ArrayList<>();
    private List<MillionWinner> allRankList = new ArrayList<>();
    /**
     * Own-entry winners for each ranking; either may be null, and a null is passed to showMyWinner
     * as it is.
     */
    private MillionWinner weakRankMe;
    private MillionWinner allRankMe;
    private int rankType; // 1: all_rank, 2: weak_rank
    private SimpleDraweeView meAvatarView;
    private TextView meIndexView;
    private TextView meNameView;
    private MsgView meMoneyView;
    /**
     * Rank of the own entry on screen; 0 disables sharing.
     */
    private int myRank;
    private String inviteCode;
    /**
     * Price text of the last non-null own entry, passed to the share dialog; it is not changed
     * when a null winner is shown.
     */
    private String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // share dialog.
        inviteCode = getIntent().getStringExtra("invite_code");
        setContentView(R.layout.activity_rank);
        presenter = new MillionRankPresenter(this);
        // The callbacks for these loads use topThreeView and rankAdapter, so they must not arrive
        // before initData has run.
        presenter.loadTodayRank();
        presenter.loadAllRank();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with these two request codes are handed to SocialSdk; the others are left
        // to the base class.
        if (requestCode == 10104 || requestCode == 10103) {
            SocialSdk.handleShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.applyStatusBarPadding(this, findViewById(R.id.back_img), findViewById(R.id.title), findViewById(R.id.back), findViewById(R.id.tv_share));
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_rank);
        meAvatarView = (SimpleDraweeView) findViewById(R.id.me_avatar);
        meIndexView = (TextView) findViewById(R.id.tv_me_index);
        meMoneyView = (MsgView) findViewById(R.id.tv_me_money);
        meNameView = (TextView) findViewById(R.id.tv_me_name);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // initHeader must run first because headView is added to the adapter below, and
        // recyclerView must already have been set by initViews.
        initHeader();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new RankListAdapter(new ArrayList());
        rankAdapter.addHeaderView(headView);
        // Lets the empty view show together with the header, so the tab buttons stay reachable
        // when a ranking is empty.
        rankAdapter.setHeaderAndEmpty(true);
        rankAdapter.openLoadAnimation();
        // Inflated against the list's parent for its layout params, without attaching it;
        // fillRankList and the error callbacks toggle its visibility.
        rankAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_million_rank_empty, (ViewGroup) recyclerView.getParent(), false));
        recyclerView.setAdapter(rankAdapter);

    }

    private void initHeader() {
        // Inflated with no parent because it becomes the adapter's header view.
        headView = LayoutInflater.from(this).inflate(R.layout.rank_head, null, false);
        weakRankView = (TextView) headView.findViewById(R.id.weak_rank);
        allRankView = (TextView) headView.findViewById(R.id.all_rank);
        topThreeView = (RankTopThree) headView.findViewById(R.id.rank_top_three);
        weakRankView.setOnClickListener(this);
        allRankView.setOnClickListener(this);
    }

    /**
     * The first three entries go to topThreeView and the rest to the adapter. With 5 entries,
     * indices 0 to 2 fill the top three and 3 to 4 become list rows. With 2 entries, both go to
     * the top three and the list is emptied. With none, the top three is hidden and the empty view
     * is shown.
     */
    private void fillRankList(List<MillionWinner> list) {
        if (list.size() > 0) {
            topThreeView.setVisibility(View.VISIBLE);
            rankAdapter.getEmptyView().setVisibility(View.GONE);
            if (list.size() > 3) {
                rankAdapter.setNewData(list.subList(3, list.size()));
                topThreeView.setData(list.subList(0, 3));
            } else {
                rankAdapter.setNewData(new ArrayList<MillionWinner>());
                topThreeView.setData(list);
            }
        } else {
            topThreeView.setVisibility(View.GONE);
            rankAdapter.setNewData(new ArrayList<MillionWinner>());
            rankAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null winner falls back to the signed-in account's name and avatar. In that case myRank is
     * reset to 0, so sharing is skipped.
     */
    private void showMyWinner(MillionWinner winner) {
        if (winner != null) {
            myRank = winner.getRank();
            // shareText is set from the price whatever the rank, even when the rank is 0.
            shareText = String.format(getResources().getString(R.string.balance), NumberFormatUtil.formatTwoDecimals(winner.getPrice()));
            meNameView.setText(winner.getNickname());
            DraweeUtil.loadImage(meAvatarView, winner.getAvatarUrl());
            // A rank of 0 or below shows the no_up_rank text and a dash in place of the price and
            // index.
            if (winner.getRank() > 0) {
                meMoneyView.setText(String.format(getResources().getString(R.string.balance), NumberFormatUtil.formatTwoDecimals(winner.getPrice())));
                meIndexView.setText(String.valueOf(winner.getRank()));
            } else {
                meMoneyView.setText(getResources().getString(R.string.no_up_rank));
                meIndexView.setText("-");
            }
        } else {
            myRank = 0;
            meNameView.setText(AccountManager.getAccount2().getDisplayName());
            // The account avatar URL is requested at size 180 through ImageUrlUtil.
            DraweeUtil.loadImage(meAvatarView, ImageUrlUtil.getSizedUrl(AccountManager.getAccount2().getAvatarURL(), "180"));
            meMoneyView.setText(getResources().getString(R.string.no_up_rank));
            meIndexView.setText("-");
        }


    }

    @Override
    public void onWinnersShown(List<MillionWinner> list, MillionWinner me, int rankType) {
        weakRankMe = me;
        weakRankList.clear();
        weakRankList.addAll(list);
        if (this.rankType != 1) {
            showMyWinner(weakRankMe);
            fillRankList(weakRankList);
        }
    }

    @Override
    public void onWinnersUpdated(List<MillionWinner> list, MillionWinner me, int rankType) {
        allRankMe = me;
        allRankList.clear();
        allRankList.addAll(list);
    }

    @Override
    public void onWinnerError(String msg) {
        // Keeps earlier data on screen: the empty view is shown only when the top-three widget
        // holds nothing.
        if (topThreeView.isTopThreeHaveValue()) {
            rankAdapter.getEmptyView().setVisibility(View.GONE);
        } else {
            rankAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }

        ToastUtil.show(msg);
    }

    @Override
    public void onWinnersEmpty() {
        // Same visibility rule as onWinnerError, followed by the default toast in place of a
        // message.
        if (topThreeView.isTopThreeHaveValue()) {
            rankAdapter.getEmptyView().setVisibility(View.GONE);
        } else {
            rankAdapter.getEmptyView().setVisibility(View.VISIBLE);
        }
        ToastUtil.showDefault();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.all_rank) {
            // Tapping the tab that is already selected does nothing, so the lists are not refilled
            // twice.
            if (rankType != 1) {
                rankType = 1;
                fillRankList(allRankList);
                showMyWinner(allRankMe);
                // The selected tab gets the rose background and the other tab gets the light
                // purple border.
                allRankView.setBackgroundResource(R.drawable.shape_conner_rose_32);
                weakRankView.setBackgroundResource(R.drawable.shape_conner_lightpurple_border);
            }

        } else if (i == R.id.weak_rank) {
            // The initial rankType of 0 counts as different, so the first tap on this tab still
            // refills and restyles.
            if (rankType != 2) {
                rankType = 2;
                fillRankList(weakRankList);
                showMyWinner(weakRankMe);
                allRankView.setBackgroundResource(R.drawable.shape_conner_lightpurple_border);
                weakRankView.setBackgroundResource(R.drawable.shape_conner_rose_32);
            }

        } else if (i == R.id.back) {
            finish();

        } else if (i == R.id.tv_share) {
            // Sharing is skipped while myRank is 0. This holds until a non-null winner has been
            // shown, or when the shown winner is null or its rank is 0.
            if (myRank != 0) {
                // Any rankType other than 1, including the initial 0, maps to code 4.
                int type = this.rankType != 1 ? MillionCodes.toMillionCode(4) : MillionCodes.toMillionCode(5);
                MillionShareDialog.show(getSupportFragmentManager(), inviteCode, type, myRank, shareText);
            }


        }
    }
}
