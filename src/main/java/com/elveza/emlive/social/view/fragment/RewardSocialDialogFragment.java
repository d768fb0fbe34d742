/*
 * Shows a dialog where the user picks one reward from a four-column grid and sends it to a
 * receiver, paying from a balance. onCreateView styles the dialog, binds the views, fills the grid
 * with placeholders and starts a RewardPresenterImpl. The presenter answers through
 * showRewardsAndBalance, which loads the real list with the first entry selected and enables the
 * send button. Each selection copies its count and reward number into the shared rewardInfo, which
 * also carries the ids set by the caller. A send tap checks the balance, then calls
 * presenter.reward; each result callback re-enables the button and closes the dialog.
 */
package com.elveza.emlive.social.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.social.presenter.RewardPresenter;
import com.elveza.emlive.social.presenter.impl.RewardPresenterImpl;
import com.elveza.emlive.social.view.RewardView;
import com.elveza.emlive.social.view.adapter.RewardAdapter;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 赠送浪花
 */
public class RewardSocialDialogFragment extends SafeDialogFragment implements View.OnClickListener, RewardAdapter.OnRewardSelectedListener, RewardView {

    private RecyclerView rewardRecycler;
    private RewardAdapter adapter;
    private TextView langhuaCount;
    private TextView buyLanghuaButton;
    private ImageView dismissButton;
    private TextView rewardButton;
    private RewardEntity selectedEntity;
    /**
     * Four placeholder entries are added in initViews so the grid has cells before data arrives;
     * setRewards later replaces this list with the presenter's.
     */
    private List<RewardEntity> rewardEntities = new ArrayList<>();
    /**
     * Filled piecemeal: socialId and receiverId come from the public setters, count and reward
     * number from onRewardSelected. onClick sends it only when both ids are non-empty.
     */
    private RewardInfo rewardInfo = new RewardInfo();
    /**
     * Null until showBalance runs. onClick ignores send taps while it is empty and otherwise
     * parses it with Integer.valueOf, so it must hold a plain integer.
     */
    private String balance;
    private RewardPresenter presenter;
    private OnRewardListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is null when the fragment is used as an embedded view, and window styling is
        // then skipped. The title feature can still be requested here because the dialog's content
        // is set only after onCreateView returns.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(STYLE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setWindowAnimations(R.style.reward_social_animation);
        }
        View view = inflater.inflate(R.layout.dialog_social_reward, container, false);
        initViews(view);
        setupRecycler();
        // Runs last so the views and adapter already exist when the presenter reports rewards and
        // balance.
        initPresenter();
        return view;
    }

    private void initPresenter() {
        presenter = new RewardPresenterImpl(this);
        presenter.start();
    }

    private void initViews(View view) {
        rewardButton = (TextView) view.findViewById(R.id.reward_social_btn);
        rewardRecycler = (RecyclerView) view.findViewById(R.id.reward_recycler);
        langhuaCount = (TextView) view.findViewById(R.id.langhua_cnt);
        buyLanghuaButton = (TextView) view.findViewById(R.id.buy_langhua);
        buyLanghuaButton.setOnClickListener(this);
        dismissButton = (ImageView) view.findViewById(R.id.dialog_dismiss);
        for (int i = 0; i < 4; i++) {
            rewardEntities.add(new RewardEntity());
        }
        adapter = new RewardAdapter(getContext(), R.layout.item_reward_langhua, rewardEntities, this);
    }

    private void setupRecycler() {
        GridLayoutManager glm = new GridLayoutManager(getContext(), 4);
        rewardRecycler.setLayoutManager(glm);
        rewardRecycler.setAdapter(adapter);
        dismissButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        // The send button stays disabled and gray until showBalance enables it, so no send can
        // happen before a balance exists.
        rewardButton.setEnabled(false);
        rewardButton.setBackgroundResource(R.drawable.bg_reward_gray);
    }

    /**
     * Marks the first entry selected and routes it through onRewardSelected, so rewardInfo holds a
     * reward even if the user taps nothing. On an empty list nothing is selected and rewardInfo
     * keeps its earlier values.
     */
    public void setRewards(List<RewardEntity> rewardEntities) {
        this.rewardEntities = rewardEntities;
        if (this.rewardEntities.size() != 0) {
            this.rewardEntities.get(0).setSelected(true);
            onRewardSelected(this.rewardEntities.get(0));
        }
        adapter.updateData(rewardEntities);
    }

    public void showBalance(String balance) {
        this.balance = balance;
        langhuaCount.setText(Html.fromHtml(String.format(getResources().getString(R.string.langhua_num), this.balance)));
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);
    }

    public void setSocialId(String socialId) {
        rewardInfo.setSocialId(socialId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null only if onCreateView never ran.
        if (presenter != null) {
            presenter.stop();
        }
    }

    public void setReceiverId(String anchorId) {
        rewardInfo.setReceiverId(anchorId);
    }

    @Override
    public void onRewardSelected(RewardEntity rewardEntity) {
        selectedEntity = rewardEntity;
        rewardInfo.setRewardCnt(selectedEntity.getDiamondNum());
        rewardInfo.setRewardNo(selectedEntity.getRewardNo());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_dismiss) {
            dismiss();
        } else if (v.getId() == R.id.buy_langhua) {
            // Recharge opens only when UserManager reports a current user; otherwise the tap does
            // nothing.
            if (UserManager.getCurrentUser() != null) {
                Navigator.openRecharge(getActivity());
            }
        } else if (v.getId() == R.id.reward_social_btn) {
            if (TextUtils.isEmpty(balance)) {
                return;
            }
            // Example: a reward of 10 against balance "6" shows the insufficient-balance prompt,
            // while balance "10" proceeds because only a strictly larger count is refused.
            if (rewardInfo.getRewardCnt() > Integer.valueOf(balance)) {
                showInsufficientBalanceDialog();
            } else if (rewardInfo != null) {
                if (!TextUtils.isEmpty(rewardInfo.getSocialId()) && !TextUtils.isEmpty(rewardInfo.getReceiverId())) {
                    // The button is disabled while the request runs so further taps do nothing;
                    // each of the three result callbacks enables it again.
                    presenter.reward(rewardInfo);
                    rewardButton.setEnabled(false);
                    rewardButton.setBackgroundResource(R.drawable.bg_reward_gray);
                }
            }
        }
    }

    /**
     * Yes dismisses this prompt and opens recharge; no only dismisses it. The reward dialog stays
     * open either way.
     */
    private void showInsufficientBalanceDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        Navigator.openRecharge(getContext());
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.dialog_choice_yes)
                .negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    @Override
    public void onRewardSuccess(String msg, RewardInfo rewardInfo) {
        ToastUtil.showToast(msg);
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);
        if (listener != null) {
            listener.onRewardInfoReady(rewardInfo);
        }
        dismiss();
    }

    @Override
    public void onRewardFailedWithMessage(String message) {
        ToastUtil.showToast(message);
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);
        dismiss();
    }

    @Override
    public void onRewardFailed() {
        ToastUtil.showDefaultToast();
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);
        dismiss();
    }

    @Override
    public void showRewardsAndBalance(List<RewardEntity> rewardEntity, String balance) {
        setRewards(rewardEntity);
        showBalance(balance);
    }

    @Override
    public void showRewardError(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showDefaultToast();
        } else {
            ToastUtil.showToast(message);
        }
    }

    public void setRewardListener(OnRewardListener onRewardListener) {
        this.listener = onRewardListener;
    }

    public interface OnRewardListener {
        void onRewardInfoReady(RewardInfo rewardInfo);
    }
}
