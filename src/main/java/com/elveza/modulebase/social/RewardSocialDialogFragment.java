/*
 * Shows a bottom-anchored dialog where the user picks a reward option from a paged grid and sends
 * it. Creating the view builds a RewardPresenter that loads the options. onOptionsLoaded fills the
 * pager, preselects the first option and shows the balance. onRewardSelected copies the chosen
 * option into the shared rewardInfo, which the reward button checks against the shown diamond and
 * shell counts before calling presenter.sendReward. The presenter's result callbacks re-enable the
 * button, update the cached user on success, notify the optional close listener and dismiss.
 * setSocialId and setReceiverId must be called before sending, or a click on the reward button
 * does nothing.
 */
package com.elveza.modulebase.social;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.social.model.RewardEntity;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.social.model.RewardMoneyEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.indicator.LineIndicator;
import com.elveza.live.ui.viewpager.ViewPagerFixed;
import com.elveza.modulebase.R;
import com.elveza.modulebase.callback.social.SocialPanelCloseListener;
import com.elveza.modulebase.navigation.AppNavigator;

import java.util.ArrayList;
import java.util.List;

public class RewardSocialDialogFragment extends SafeDialogFragment implements View.OnClickListener, RewardView, RewardAdapter.RewardSelectListener {
    private TextView rewardButton;
    private TextView buyButton;
    private ImageView dismissButton;
    private SocialPanelCloseListener callback;
    private TextView diamondText;
    private TextView shellText;
    private int diamondCount;
    private int shellCount;
    private ViewPagerFixed viewPager;
    private RewardSocialVPAdapter pagerAdapter;
    private LineIndicator indicator;
    private RewardEntity rewardEntity;

    private RewardCallback presenter;

    /**
     * Accumulates the pending request: social and receiver ids from the setters, and amounts plus
     * reward number from the selected option.
     */
    private RewardInfo rewardInfo = new RewardInfo();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is null when the fragment is embedded rather than shown as a dialog. The
        // transparent ColorDrawable lets the inflated layout supply its own background.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().getWindow().setWindowAnimations(R.style.anim_dialog_bottom);
        }

        View rootView = inflater.inflate(R.layout.dialog_social_reward, container, false);

        initViews(rootView);
        initButtons();

        initPresenter();
        return rootView;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so its window exists here and the size set below takes
        // effect.
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = getActivity().getWindowManager();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(metrics);
        //调整对话框的宽高
        if (getDialog() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            // Full screen width with WRAP_CONTENT height and BOTTOM gravity makes the dialog a
            // sheet along the bottom edge.
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    private void initPresenter() {
        presenter = new RewardPresenter(this);
        // The request is asynchronous; results come back through onOptionsLoaded or
        // onOptionsFailed.
        presenter.requestRewardOptions();
    }

    private void initViews(View rootView) {
        indicator = (LineIndicator) rootView.findViewById(R.id.introduce_dot_view);
        rewardButton = (TextView) rootView.findViewById(R.id.reward_social_btn);
        buyButton = (TextView) rootView.findViewById(R.id.buy_langhua);
        buyButton.setOnClickListener(this);
        dismissButton = (ImageView) rootView.findViewById(R.id.dialog_dismiss);

        viewPager = (ViewPagerFixed) rootView.findViewById(R.id.reward_vp);
        // The pager starts with an empty list, and the page views are only built once
        // updateRewards receives options.
        pagerAdapter = new RewardSocialVPAdapter(getContext(), new ArrayList<RewardEntity>(), this);
        viewPager.setAdapter(pagerAdapter);
        //设置indicator
        indicator.setIndicatorRadius(DensityUtil.dp2px(2.0F));
        indicator.setIndicatorMargin(DensityUtil.dp2px(6.0F));
        indicator.setIndicatorBackground(ContextCompat.getColor(getContext(), R.color.gray_d6d6d6));
        indicator.setIndicatorSelectedBackground(ContextCompat.getColor(getContext(), R.color.home_gray_8));
        indicator.setViewPager(viewPager);
        diamondText = (TextView) rootView.findViewById(R.id.tv_langhua);
        shellText = (TextView) rootView.findViewById(R.id.tv_shell);

    }


    private void initButtons() {
        dismissButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);

        // Sending stays disabled and grayed until updateBalance runs. onResume also calls
        // updateBalance, so this state lasts only briefly.
        rewardButton.setEnabled(false);
        rewardButton.setBackgroundResource(R.drawable.bg_reward_gray);
    }

    /**
     * Besides caching and showing both balances, this re-enables the reward button. The cached
     * counts are what onClick compares the selection against.
     */
    public void updateBalance(int langhuaCount, int shellCount) {
        diamondCount = langhuaCount;
        this.shellCount = shellCount;
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);
        diamondText.setText(String.valueOf(diamondCount));
        shellText.setText(String.valueOf(this.shellCount));
    }

    public void setSocialId(String socialId) {
        rewardInfo.setSocialId(socialId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.unregister();
        }
    }

    public void setReceiverId(String receiverId) {
        rewardInfo.setReceiverId(receiverId);
    }

    @Override
    public void onRewardSelected(RewardEntity entity) {
        this.rewardEntity = entity;

        // The clicked option replaces the preselected one in rewardInfo, including its shell
        // amount.
        rewardInfo.setRewardCnt(rewardEntity.getDiamondNum());
        rewardInfo.setRewardShellNum(rewardEntity.getShellNum());
        rewardInfo.setRewardNo(rewardEntity.getRewardNo());
        //清理其他页面的选中状态
        for (int i = 0; i < pagerAdapter.getPages().size(); i++) {
            RecyclerView page = pagerAdapter.getPages().get(i);
            RewardAdapter adapter = (RewardAdapter) page.getAdapter();
            adapter.resetSelection(adapter);
        }
        //notify
        pagerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_dismiss) {
            dismiss();
        } else if (v.getId() == R.id.buy_langhua) {
            // The pay screen only opens when a user is cached.
            if (UserManager.getUser2() != null) {
                AppNavigator.openPayFromContext(getActivity());
            }
        } else if (v.getId() == R.id.reward_social_btn) {
            LogUtil.d("cly_" + rewardInfo.getRewardCnt() + "shellNum" + rewardInfo.getRewardShellNum());
            // The checks run in order. With 5 diamonds and an option costing 10, the
            // insufficient-balance dialog appears and nothing is sent. A shell shortfall only
            // shows a toast. The request is sent only when both balances suffice and both ids are
            // non-empty.
            if (rewardInfo.getRewardCnt() > diamondCount) {
                showInsufficientDialog();
            } else if (rewardInfo.getRewardShellNum() > shellCount) {
                ToastUtil.showToast("贝壳不足");
            } else if (!TextUtils.isEmpty(rewardInfo.getSocialId()) && !TextUtils.isEmpty(rewardInfo.getReceiverId())) {
                presenter.sendReward(rewardInfo);
                // Disabling until a result callback arrives stops a second tap from sending a
                // duplicate reward.
                rewardButton.setEnabled(false);
                rewardButton.setBackgroundResource(R.drawable.bg_reward_gray);
            }
        }
    }

    private void showInsufficientDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getResources().getString(R.string.notify))
                .titleColor(ContextCompat.getColor(getContext(), R.color.black))
                .content(R.string.insufficient_balance)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Confirming closes this prompt and opens the pay screen so the user can
                        // top up.
                        dialog.dismiss();
                        AppNavigator.openPayFromContext(getContext());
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
        builder.build().show();
    }

    @Override
    public void onRewardSuccess(RewardMoneyEntity moneyInfo, String showToast, RewardInfo rewardInfo) {
        // The rewardInfo parameter is the one the presenter reports, not this fragment's field,
        // and it is what the listener receives.
        ToastUtil.showToast(showToast);
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);

        // The new balances go into the cached user rather than the on-screen counts, since the
        // dialog is dismissed right after.
        updateUserBalance((int) moneyInfo.getUserDiamond(), (int) moneyInfo.getUserShellNum());
        if (callback != null) {
            callback.onRewardMoneySucceed(rewardInfo);
        }
        dismiss();
    }

    private void updateUserBalance(int langhuaCount, int shellCount) {
        User user = UserManager.getUser2();
        // With no cached user the new balance is dropped.
        if (user != null) {
            user.setCoin(langhuaCount);
            user.setShellNum(shellCount);
            UserManager.updateUser();
        }
    }

    @Override
    public void onRewardFailed(String msg) {
        ToastUtil.showToast(msg);
        // The button is re-enabled before dismissing, so it is usable if the fragment is shown
        // again.
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);
        dismiss();
    }

    @Override
    public void onRewardNetworkError() {
        ToastUtil.showDefaultToast();
        rewardButton.setEnabled(true);
        rewardButton.setBackgroundResource(R.drawable.bg_reward);
        dismiss();
    }

    @Override
    public void onOptionsLoaded(List<RewardEntity> options, int langhuaCount, int perfectCoinNum) {
        // The first option becomes the default, matching the item buildPages preselects. An empty
        // list leaves no default.
        if (!options.isEmpty()) {
            rewardEntity = options.get(0);
            rewardInfo.setRewardCnt(rewardEntity.getDiamondNum());
            rewardInfo.setRewardNo(rewardEntity.getRewardNo());
        }
        // The pager is rebuilt before the balance update enables sending, so the preselected
        // default is in place by then.
        pagerAdapter.updateRewards(options);
        updateBalance(langhuaCount, perfectCoinNum);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes balances from the cached user on every resume, for example after returning
        // from the pay screen. getUser2() is dereferenced directly, so a user must be cached here.
        updateBalance(UserManager.getUser2().getCoin(), UserManager.getUser2().getShellNum());
        LogUtil.d("cly_" + UserManager.getUser2().getCoin());

    }

    @Override
    public void onOptionsFailed(String msg) {
        // An empty or null message falls back to the default toast text.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showDefaultToast();
        } else {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * Optional; with no listener set, a successful reward is only shown as a toast.
     */
    public void setCallback(SocialPanelCloseListener callback) {
        this.callback = callback;
    }
}
