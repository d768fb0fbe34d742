/*
 * Drives the quiz home screen. Each resume shows the user from UserManager, asks the home
 * presenter to load data when logged in, and starts two counter-rotating rings. The presenter
 * replies through the MillionHomeView callbacks, which show one of four panels (upcoming show,
 * live, time fail, no place), fill in the balance and relive count, and may open the live
 * activity. An entered invite code goes from the input dialog to the send presenter, whose
 * InviteView callbacks report back here. Ten quick taps on the logo or avatar flip the back-door
 * flag or the server environment.
 */
package com.elveza.modulemillion.view.activity;

import com.vellebex.android.socialsdk.SocialSdk;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.million.model.MillionMoney;
import com.elveza.emlive.sdk.million.model.MillionNextShow;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.AutoScaleTextView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.MillionConfigManager;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.MillionCodes;
import com.elveza.modulemillion.model.MillionUiOption;
import com.elveza.modulemillion.presenter.HomePresenterImpl;
import com.elveza.modulemillion.presenter.SendPresenterImpl;
import com.elveza.modulemillion.presenter2.HomePresenter;
import com.elveza.modulemillion.presenter2.MessageSender;
import com.elveza.modulemillion.view.callback.InviteView;
import com.elveza.modulemillion.view.callback.MillionHomeView;
import com.elveza.modulemillion.view.fragment.GetMoreHpDialog;
import com.elveza.modulemillion.view.fragment.InviteCodeInputDialog;
import com.elveza.modulemillion.view.fragment.MillionShareDialog;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChongdingActivity extends BaseActivity implements View.OnClickListener, MillionHomeView, InviteView, InviteCodeInputDialog.InviteCodeListener
{
    private HomePresenter homePresenter;
    private MessageSender invitePresenter;

    private TextView noPlaceText;
    private Button liveNowButton;
    private TextView weeklyRankView;
    private View tipLayout;
    private View airLayout;

    private SimpleDraweeView avatarView;
    private TextView nickView;
    private TextView balanceView;
    private AutoScaleTextView timeTipText;
    private AutoScaleTextView bonusTipText;
    private View timeFailLayout;
    private View timeRetryButton;
    private Button morePowerButton;
    private TextView reviveNumText;
    private Button inviteButton;

    /**
     * Set only when a loaded show has a positive place id and a positive channel id; openLive
     * reads place, channel and the UI option from it.
     */
    private MillionNextShow nextShow;
    /**
     * Last relive count shown; openLive passes it to the live activity as ph_count, and
     * handleLogout adds two to it locally.
     */
    private int reliveNum;
    /**
     * Comes from the latest user state; the rank and share actions do nothing while it is empty.
     */
    private String inviteCode;
    /**
     * Created on first use and then reused; handleLogout and onInviteCodeError act on it only when
     * it exists.
     */
    private InviteCodeInputDialog inviteDialog;
    /**
     * True until the first onNextShowLoaded returns, so the first load that finds a live channel
     * opens the live screen whatever its state code is.
     */
    private boolean isFirstLoad = true;
    /**
     * Holds the last ten tap times. Both secret-tap listeners shift this same array, so logo taps
     * and avatar taps are counted together.
     */
    private long[] clickTimes = new long[10];

    private View rotateOuterView;
    private ImageView rotateInnerImage;
    private ObjectAnimator outerAnimator;
    private ObjectAnimator innerAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        homePresenter = new HomePresenterImpl(this);
        invitePresenter = new SendPresenterImpl(this);
        // Fetching starts here; the course and balance buttons later read their H5 paths from the
        // same manager.
        MillionConfigManager.getInstance().fetchConfig();

        setContentView(R.layout.activity_million_home);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // share callbacks of the social SDK
        if(requestCode == 10104 || requestCode == 10103)
        {
            SocialSdk.handleShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so data is fetched again each time the screen returns; when logged
        // out, only the user info and the animation refresh.
        loadUserInfo();
        if(homePresenter != null && AccountManager.isLogin())
        {
            homePresenter.loadData();
        }
        startRotateAnimation();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        stopRotateAnimation();
    }

    /**
     * Builds new animators on every call. The outer view turns from 0 to 360 degrees and the inner
     * image from 360 to 0, one turn per 60000 ms, so they spin in opposite directions at 6 degrees
     * per second and repeat until cancelled.
     */
    private void startRotateAnimation()
    {
        outerAnimator = ObjectAnimator.ofFloat(rotateOuterView, "rotation", 0f, 360f);
        outerAnimator.setDuration(60000);
        outerAnimator.setInterpolator(new LinearInterpolator());
        outerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        outerAnimator.setRepeatMode(ObjectAnimator.RESTART);
        outerAnimator.start();

        innerAnimator = ObjectAnimator.ofFloat(rotateInnerImage, "rotation", 360f, 0f);
        innerAnimator.setDuration(60000);
        innerAnimator.setInterpolator(new LinearInterpolator());
        innerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        innerAnimator.setRepeatMode(ObjectAnimator.RESTART);
        innerAnimator.start();
    }

    /**
     * Pairs with startRotateAnimation from onResume; the next resume builds new animators instead
     * of restarting these.
     */
    private void stopRotateAnimation()
    {
        outerAnimator.cancel();
        innerAnimator.cancel();
    }

    @Override
    protected void setupStatusBar()
    {
        // Shifts the rings, the course button and the logo to clear the status bar;
        // toggleEnvironment calls this again after a switch.
        StatusBarUtil.adjustForStatusBar(this, findViewById(R.id.rotate_2), findViewById(R.id.rotate_1), findViewById(R.id.btnCourse), findViewById(R.id.ivLogo));
    }

    @Override
    public void initContent()
    {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews()
    {
        noPlaceText = (TextView) findViewById(R.id.layoutNoPlace);
        liveNowButton = (Button) findViewById(R.id.btnLiveNow);
        weeklyRankView = (TextView) findViewById(R.id.tvWeeklyRank);
        tipLayout = findViewById(R.id.layoutTip);
        airLayout = findViewById(R.id.layoutAir);

        avatarView = (SimpleDraweeView) findViewById(R.id.ivAvatar);
        nickView = (TextView) findViewById(R.id.tvNick);
        balanceView = (TextView) findViewById(R.id.tvBalance);
        timeTipText = (AutoScaleTextView) findViewById(R.id.tvTipTime);
        bonusTipText = (AutoScaleTextView) findViewById(R.id.tvTipBonus);
        timeFailLayout = findViewById(R.id.layoutTimeFail);
        timeRetryButton = findViewById(R.id.btnTimeRetry);

        morePowerButton = (Button) findViewById(R.id.btnMoreHP);
        reviveNumText = (TextView) findViewById(R.id.reviveNumView);

        rotateOuterView = findViewById(R.id.rotate_1);
        rotateInnerImage = (ImageView) findViewById(R.id.rotate_2);
    }

    @Override
    public void initData()
    {
        findViewById(R.id.layoutRank).setOnClickListener(this);
        findViewById(R.id.layoutBalance).setOnClickListener(this);
        findViewById(R.id.btnRank).setOnClickListener(this);
        // bindAvatarSecretClick below replaces this listener, so avatar taps go to the secret
        // gesture and not to onClick.
        findViewById(R.id.ivAvatar).setOnClickListener(this);

        inviteButton = (Button) findViewById(R.id.btnInvite);
        inviteButton.setOnClickListener(this);
        findViewById(R.id.btnCourse).setOnClickListener(this);
        // onState(true) below installs its own listener in place of this one.
        morePowerButton.setOnClickListener(this);

        liveNowButton.setOnClickListener(this);
        timeRetryButton.setOnClickListener(this);
        reviveNumText.setOnClickListener(this);

        // The screen starts in get-more-HP mode until a user state says otherwise.
        onState(true);

        bindLogoSecretClick();
        bindAvatarSecretClick();
        setupTextAutoScale();
    }

    /**
     * Keeps the time and bonus tips at one text size. When either one shrinks to fit, the other
     * drops to that size if it is larger. For example, bonus shrinking to 40 px pulls a 60 px time
     * tip down to 40 px; that call does not bounce back, because bonus is then no larger than 40.
     * showNextShowInfo resets both before new text is set.
     */
    private void setupTextAutoScale()
    {
        bonusTipText.setChangeCallback(new AutoScaleTextView.SizeChangeCallback()
        {
            @Override
            public void onTextSizeChanged(float size)
            {
                if(timeTipText.getTextSize() > size)
                {
                    timeTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        });
        timeTipText.setChangeCallback(new AutoScaleTextView.SizeChangeCallback()
        {
            @Override
            public void onTextSizeChanged(float size)
            {
                if(bonusTipText.getTextSize() > size)
                {
                    bonusTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        });
    }

    /**
     * Switches the more-HP button between two modes. False shows the add-invite-code label and
     * opens the code dialog; true shows the get-more-HP label and opens the get-more-HP dialog.
     * Each call replaces the previous listener, so the latest call decides.
     */
    private void onState(boolean flag)
    {
        if(!flag)
        {
            morePowerButton.setText(R.string.add_invite_code);
            morePowerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    checkPhoneAndStoragePermission();
                }
            });
        }
        else
        {
            morePowerButton.setText(R.string.get_more_hp);
            morePowerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    isFromH5();
                }
            });
        }
    }

    /**
     * Passes the current invite code, which is still null if no user state has loaded yet.
     */
    private void isFromH5()
    {
        GetMoreHpDialog.show(getSupportFragmentManager(), inviteCode, MillionCodes.toMillionCode(0));
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.btnLiveNow)
        {
            openLive();
        }
        else if(id == R.id.layoutRank || id == R.id.btnRank)
        {
            // A tap before the user state has supplied a code is ignored.
            if(!TextUtils.isEmpty(inviteCode))
            {
                Intent intent = new Intent(this, RankActivity.class);
                intent.putExtra("invite_code", inviteCode);
                startActivity(intent);
            }
        }
        else if(id == R.id.btnInvite || id == R.id.reviveNumView)
        {
            // Both views are passed to ClickUtil, because either one opens the same share dialog.
            ClickUtil.preventRepeatClick(inviteButton, 1000);
            ClickUtil.preventRepeatClick(reviveNumText, 1000);
            showShareDialog();
        }
        else if(id == R.id.btnCourse)
        {
            AppNavigator.openWebPage(this, MillionConfigManager.getInstance().getH5PathType3());
        }
        else if(id == R.id.layoutBalance)
        {
            AppNavigator.openWebPage(this, MillionConfigManager.getInstance().getH5PathType1());
        }
        else if(id == R.id.btnTimeRetry)
        {
            // Runs the same load that onResume starts.
            homePresenter.loadData();
        }
        else if(id == R.id.ivAvatar)
        {

        }
    }

    /**
     * Shows the invite-code input dialog. It is created once with this activity as its listener
     * and then reused.
     */
    private void checkPhoneAndStoragePermission()
    {
        if(inviteDialog == null)
        {
            inviteDialog = InviteCodeInputDialog.newInstance(this);
        }
        inviteDialog.show(getSupportFragmentManager(), "input_invite_code");
    }

    /**
     * invitePresenter was built with this activity in onCreate, so its results arrive through the
     * InviteView callbacks.
     */
    private void sendInviteCode(final CharSequence inviteCode)
    {
        invitePresenter.sendMessage(String.valueOf(inviteCode));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(homePresenter != null)
        {
            homePresenter.toggleFullScreen();
        }
    }

    /**
     * If no user is returned, the previous avatar and nickname stay as they are.
     */
    private void loadUserInfo()
    {
        User user = UserManager.getUser2();
        if(user != null)
        {
            avatarView.setImageURI(user.getAvatarUrl());
            nickView.setText(user.getNickname());
        }
    }

    private void applyUserState(MillionUserState userState)
    {
        setReliveNum(userState.getReliveNum());
        setWeeklyRank(userState.getWeekRank());
        inviteCode = userState.getInviteCode();
        // Only an invite-code state of exactly 1 selects get-more-HP mode; 0, 2 or any other value
        // shows the add-invite-code button.
        onState(userState.getInviteCodeState() == 1);
    }

    private void setWeeklyRank(int weeklyRank)
    {
        // A rank of zero or below shows a dash instead of a number.
        if(weeklyRank <= 0)
        {
            weeklyRankView.setText("—");
        }
        else
        {
            weeklyRankView.setText(String.valueOf(weeklyRank));
        }
    }

    private void setReliveNum(int num)
    {
        // Stored before it is displayed, so openLive and handleLogout work from the count shown.
        this.reliveNum = num;
        reviveNumText.setText(TextSpanUtils.createReviveCardSpan(this, num));
    }

    /**
     * Shows the upcoming-show panel and hides the other three. Both tips are reset to 23 dip
     * first, so the auto-scale pair shrinks from a common size for the new text.
     */
    private void showNextShowInfo(MillionNextShow info)
    {
        tipLayout.setVisibility(View.VISIBLE);
        airLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.GONE);

        timeTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        bonusTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        timeTipText.setText(DateTimeUtil.formatIsoDateTime(info.getStartTime()));
        // The minimum bonus goes between the yuan sign and the label; for example, 500 becomes
        // ¥500 followed by the label.
        bonusTipText.setText("\u00a5" + info.getMiniBounus() + " 奖金");

        noPlaceText.setVisibility(View.GONE);
    }

    private void showAirState(int state)
    {
        airLayout.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.GONE);
        // The live activity opens on the very first load or when state is 1; later refreshes with
        // any other state only show the panel.
        if(isFirstLoad || state == 1)
        {
            openLive();
        }
        noPlaceText.setVisibility(View.GONE);
    }

    private void showTimeFail()
    {
        // Like the other panel methods, this leaves exactly one of the four panels visible.
        airLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.VISIBLE);
        noPlaceText.setVisibility(View.GONE);
    }

    private void showNoPlace(String desc)
    {
        noPlaceText.setVisibility(View.VISIBLE);
        noPlaceText.setText(desc);

        airLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        timeFailLayout.setVisibility(View.GONE);
    }

    @Override
    public void showLogoutDialog(String msg)
    {

    }

    @Override
    public void onRefreshStart()
    {

    }

    @Override
    public void onNextShowLoaded(MillionNextShow info, String msg, int state)
    {
        // A null info means time fail, with the message toasted. A place id of zero or below shows
        // the message as no place. A positive place with a positive channel is live; any other
        // positive place is upcoming. For example, place 3 with channel 0 shows the tip, and place
        // 3 with channel 7 stores the show.
        if(info != null)
        {
            if(info.getPlaceId() <= 0)
            {
                showNoPlace(msg);
            }
            else
            {
                if(info.getChannelId() > 0)
                {
                    this.nextShow = info;
                    // Off-screen, the show is kept for openLive but no panel changes; isFirstLoad
                    // still becomes false below.
                    if(isForeground())
                    {
                        showAirState(state);
                    }
                }
                else
                {
                    showNextShowInfo(info);
                }
            }
            // Every non-null result records its place id as the share source, including results
            // with no place.
            MillionCodes.shareSource = info.getPlaceId();
        }
        else
        {
            showTimeFail();
            ToastUtil.show(msg);
        }
        // Cleared after every outcome, failures included.
        isFirstLoad = false;
    }

    @Override
    public void onError(String msg)
    {
        showTimeFail();
        ToastUtil.show(msg);
    }

    @Override
    public void onNetworkError()
    {
        showTimeFail();
        // Shows the fixed network-error toast instead of a server message.
        showNetworkError();
    }

    @Override
    public void onReliveNumChanged(int reliveNum)
    {
        setReliveNum(reliveNum);
    }

    @Override
    public void handleLogout(String msg)
    {
        // Acts only if the invite dialog was created. It closes the dialog, adds two to the relive
        // count, marks the code as entered in prefs and switches to get-more-HP mode. The label
        // set here is plain text, unlike the span from setReliveNum; for example, 3 becomes 复活卡 5.
        if(inviteDialog != null)
        {
            inviteDialog.dismiss();
            reliveNum += 2;
            reviveNumText.setText("复活卡 " + reliveNum);
            PrefUtil.putBoolean("input_invite_code", true);
            onState(true);
        }
    }

    @Override
    public void onInviteCodeError(int errorCode, String errMsg)
    {
        // For error 100001 the button behaves as after handleLogout: the pref is set, the dialog
        // is closed and get-more-HP mode is shown. Every error code is toasted.
        if(errorCode == 100001)
        {
            if(inviteDialog != null)
            {
                PrefUtil.putBoolean("input_invite_code", true);
                inviteDialog.dismiss();
            }
            onState(true);
        }
        ToastUtil.show(errMsg);
    }

    @Override
    public void onInviteNetworkError()
    {
        showNetworkError();
    }

    @Override
    public void onUserStateLoaded(MillionUserState info, String msg)
    {
        // A null state is ignored, so the relive count, rank and invite code keep their values.
        if(info != null)
        {
            applyUserState(info);
        }
    }

    @Override
    public void onMoneyLoaded(MillionMoney info, String msg)
    {
        // The size is reset to 36 dip on each load. Amounts of zero or below show ¥0; positive
        // amounts follow the yuan sign as returned.
        balanceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        if(info.getAllCanCashAmount() <= 0)
        {
            balanceView.setText("\u00a50");
        }
        else
        {
            balanceView.setText("\u00a5" + info.getAllCanCashAmount());
        }
    }

    @Override
    public void onLoadComplete()
    {

    }

    private void showNetworkError()
    {
        ToastUtil.show(getString(R.string.million_network_err), 2);
    }

    private void showShareDialog()
    {
        // Does nothing until a user state has supplied an invite code.
        if(!TextUtils.isEmpty(inviteCode))
        {
            MillionShareDialog.show(getSupportFragmentManager(), inviteCode, MillionCodes.toMillionCode(1), null);
        }
    }

    @Override
    public void onInviteCodeSubmitted(String code)
    {
        // The input dialog calls this with the entered code.
        sendInviteCode(code);
    }

    /**
     * Ten taps within 2500 ms toggle the back door. Each tap shifts the array left and appends the
     * uptime, so slot 0 holds the tenth-last tap. Taps at 100000, 100200 … 101800 leave 100000 in
     * slot 0, and 100000 ≥ 101800 − 2500 = 99300 fires. Fewer than ten taps leave slot 0 at zero,
     * which fails the test.
     */
    private void bindLogoSecretClick()
    {
        final View view = findViewById(R.id.ivLogo);
        assert view != null;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                if(clickTimes[0] >= (SystemClock.uptimeMillis() - 2500))
                {
                    toggleBackDoor();
                    clickTimes = null;
                    // Starting from a zeroed array means the next toggle needs ten new taps.
                    clickTimes = new long[10];
                }
            }
        });
    }

    /**
     * Flips the stored million_back_door flag and toasts the mode it switches to. It then passes
     * the new value to the presenter and reloads, so the switch shows at once.
     */
    private void toggleBackDoor()
    {
        boolean backDoor = PrefUtil.getBoolean("million_back_door", false);
        if(backDoor)
        {
            Toast.makeText(this, "已切换到正式", Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(this, "已切换到测试", Toast.LENGTH_LONG).show();
        }
        PrefUtil.putBoolean("million_back_door", !backDoor);
        if(homePresenter != null)
        {
            homePresenter.setBackDoor(!backDoor);
            homePresenter.loadData();
        }
    }

    /**
     * Uses the same ten-taps-in-2500-ms rule and the same clickTimes as the logo, so mixed taps
     * fire whichever listener receives the tenth tap.
     */
    private void bindAvatarSecretClick()
    {
        final View view = findViewById(R.id.ivAvatar);
        assert view != null;
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                if(clickTimes[0] >= (SystemClock.uptimeMillis() - 2500))
                {
                    toggleEnvironment();
                    clickTimes = null;
                    clickTimes = new long[10];
                }
            }
        });
    }

    /**
     * Chooses the opposite of the current testMode. The toasts ask for a restart; unlike
     * toggleBackDoor, no reload is started here.
     */
    private void toggleEnvironment()
    {
        if(EnvironmentSwitch.testMode)
        {
            EnvironmentSwitch.useOfficialEnvironment();
            Toast.makeText(ChongdingActivity.this, "已切换到正式环境，请重启APP", Toast.LENGTH_LONG).show();
        }
        else
        {
            EnvironmentSwitch.useTestEnvironment();
            Toast.makeText(ChongdingActivity.this, "已切换到测试环境，请重启APP", Toast.LENGTH_LONG).show();
        }
        setupStatusBar();
    }

    /**
     * Reads nextShow, which onNextShowLoaded sets only for a live channel. It passes the place,
     * channel, relive count, invite code and a UI option built from the show.
     */
    private void openLive()
    {
        Intent intent = new Intent(this, MillionLiveActivity.class);
        intent.putExtra("placeId", nextShow.getPlaceId());
        intent.putExtra("channelId", nextShow.getChannelId());
        intent.putExtra("ph_count", reliveNum);
        intent.putExtra("invited_code", inviteCode);
        intent.putExtra("million_ui_option", MillionUiOption.newInstance(nextShow));
        startActivity(intent);
    }
}
