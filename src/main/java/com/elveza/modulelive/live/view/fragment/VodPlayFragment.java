/*
 * Plays a recorded broadcast as a multi-segment video on demand, with the chat, gift, like,
 * comment, reward and follow panels laid over the video. initComponents picks one of two paths. It
 * either plays a record handed over by VodPlayerActivity, or it loads one by channel id. In both
 * cases the presenters fetch the record details, and they come back through showRecord, which goes
 * on to bindRecord or playRecord. The player reports back through onPlayEvent and onNetStatus.
 * These callbacks move the progress bar, adjust the layout to the video's shape, advance to the
 * next segment and, after the last segment, open the finish page. Shared flags such as isPaused,
 * isPlaying, isFullscreen and finishPending decide whether the lifecycle callbacks, the social
 * panel and playback completion may start, suspend or release the player.
 */
package com.elveza.modulelive.live.view.fragment;

import com.vellebex.android.socialsdk.SocialSdk;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.social.CommentState;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.live.ui.ClickHelper;
import com.elveza.live.ui.KeyboardLayout;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.transitionAnim.FrescoImageHelper;
import com.elveza.modulebase.FeatureFlags;
import com.elveza.modulebase.ConstantsHolder;
import com.elveza.modulebase.VodPlayType;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.module.callback.FragmentListener;
import com.elveza.modulebase.callback.social.SocialPanelCloseListener;
import com.elveza.modulebase.panel.util.SocialPanelUtil;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.ChatPresenter;
import com.elveza.modulebase.presenter.CommentPresenter;
import com.elveza.modulebase.presenter.FollowPresenter;
import com.elveza.modulebase.presenter.LikeStatePresenter;
import com.elveza.modulebase.social.RewardSocialDialogFragment;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.PageNavigator2;
import com.elveza.modulebase.util.PlayHistory;
import com.elveza.modulebase.util.StockSearchHelper;
import com.elveza.modulebase.util.span.BlockListUtil;
import com.elveza.modulebase.view.CommentActionView;
import com.elveza.modulebase.view.LikeView;
import com.elveza.modulebase.view.UserInfoView2;
import com.elveza.modulebase.view.adapter.ChatMsgAdapter;
import com.elveza.modulebase.widget.PersonSheetDialog;
import com.elveza.modulebase.widget.live.ChargePayListener;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.presenter.PlaybackPresenter;
import com.elveza.modulelive.live.presenter.PlaybackPresenter2;
import com.elveza.modulelive.live.view.RecordShareView;
import com.elveza.modulelive.live.view.ChatView;
import com.elveza.modulelive.live.view.activity.VodPlayerActivity;
import com.elveza.modulelive.live.view.adapter.ViewerRankAdapter;
import com.elveza.modulelive.live.widget.ChatLayout;
import com.elveza.modulelive.live.widget.danmu.Danmaku;
import com.elveza.modulelive.live.widget.danmu.DanmuView;
import com.elveza.modulelive.live.widget.gift.BaseGiftView;
import com.elveza.modulelive.live.widget.gift.GiftDisplayManager;
import com.elveza.modulelive.live.widget.room.SetPasswordDialog;
import com.elveza.modulelive.live.widget.userentrance.UserEnterManager;
import com.elveza.modulelive.playmanager.preplay.PrePlayManager;
import com.elveza.modulelive.playmanager.preplay.PrePlayer;
import com.elveza.modulelive.live.player.LivePlayer;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for the pause and like toggles, the seek bar, player events,
 * the presenters' view callbacks, danmaku clicks and the password dialog. Most user input and all
 * async results therefore land in methods of this class.
 */
public class VodPlayFragment extends AbstractRtmpFragment implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, PlayEventListener, SocialPanelCloseListener, CommentActionView, UserInfoView2, LikeView, RecordShareView, ChatView, DanmuView.DanmuClickListener, SetPasswordDialog.OnDialogMenuClickListener {
    /**
     * This flag is static, so it is shared by every instance. onConfigurationChanged sets it to
     * true for landscape and false for portrait, but only while the video counts as wide, and
     * onDestroy clears it.
     */
    public static boolean isFullScreen = false;
    private static final String TAG = "VodPlayFragment";
    /**
     * This is the delay in milliseconds between the "deleted" toast and exitPage when a record
     * arrives with delState 1.
     */
    private static final int DELETE_FINISH_DURATION = 1000;
    /**
     * This is the length in milliseconds of the slide-back animation that closePanel runs.
     */
    private static final long DURATION_TO_FADEOUT = 200L;
    /**
     * The same request code is used when onShareFailed opens the bind page and when
     * onActivityResult checks the result.
     */
    private static final int REQUEST_CODE_PHONE_BIND = 10;
    private ChatPresenter followPresenter;
    private PlaybackPresenter thumbnailProvider;
    private PlaybackPresenter2 messagePresenter;
    private LikeStatePresenter likePresenter;
    private CommentPresenter commentPresenter;
    private LinearLayout detailButton;
    private LinearLayout rewardButton;
    protected boolean isNetTipShown = false;
    @Override
    protected boolean isLiveMode() {
        return false;
    }
    private LivePlayer playerController;
    private EMLiveVideoView2 videoView;
    private ProgressWheel loadingWheel;
    private View liveRootView;
    private View spriteLayout;
    private ImageView spriteImage;
    private TextView spriteTime;
    private boolean isFullLandscape;
    private BaseGiftView giftView;
    private KeyboardLayout keyboardLayout;
    private ViewStub commentViewStub;
    private View netTipView;
    private boolean isInputShown = false;
    private PersonSheetDialog personSheetDialog2;
    private RelativeLayout giftLayout;
    private ViewerRankAdapter viewerAdapter;
    private RelativeLayout landLayout;
    private Anchor anchor;
    private View portButton;
    private View landButton;
    private View chatViewUp;
    protected KeyboardUtil.KeyboardWatcher keyboardHelper;
    protected ChatLayout chatLayout;
    private View socialContainer;
    private BaseFragment socialFragment;
    private CompoundButton pauseButton;
    private SeekBar progressSeekBar;
    private WeakHandler hideTimer;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView segmentsText;
    /**
     * This is the last total duration given to updateTimeText. It lets onProgressChanged redraw
     * the time labels while the user drags, before the next progress event arrives.
     */
    private int durationMs;
    /**
     * This is the URL of the segment now selected. startPlayback does nothing while it is empty,
     * so a record without files never starts the player.
     */
    private String currentVideoUrl;
    /**
     * A value of 0 means the video size is not known yet. onNetStatus treats a stored size with
     * both values at or below zero as the first report and takes the new size as it is.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private String roomPassword;
    private LinearLayout likeLayout;
    private View controlView;
    private View progressLayout;
    private View functionLayout;
    private CompoundButton likeButton;
    private LinearLayout shareButton;
    private RecordEntity currentRecord;
    private boolean hasStarted = false;
    private TextView likeCountText;
    private TextView rewardCountText;
    private TextView commentCountText;
    private View commentButton;
    private ProgressBar progressBar;
    /**
     * This holds a Configuration orientation constant and starts at 1, which is
     * ORIENTATION_PORTRAIT. Only switchOrientationLayout changes it.
     */
    private int orientation = 1;
    /**
     * These hold the video view's layout size from before showSocialPanel shrank it.
     * hideSocialPanel writes them back, and they stay -1 until the panel has opened once.
     */
    private int savedWidth = -1;
    private int savedHeight = -1;
    /**
     * This is the index of the record file being played. applyRecord resets it to 0 and
     * playNextSegment increments it.
     */
    private int segmentIndex = 0;

    private SimpleDraweeView netTipBackground;

    /**
     * This is the render mode handed to the player's setRenderMode. showToolbar and
     * switchOrientationLayout use 2 for a wide video shown in portrait and 1 otherwise.
     */
    private int playType = 1;

    /**
     * startPlayback sets this, and releasePlayer and applyRecord clear it. stopPlayback only
     * suspends the player while it is true.
     */
    private boolean isPlaying = false;
    /**
     * This is true between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * updateProgress does not move the seek bar, so the player's progress events do not fight the
     * user's drag.
     */
    private boolean isSeeking = false;
    private boolean isSocialInflated = false;
    /**
     * This is set when the last segment ends while the social panel is open. The finish page then
     * opens from hideSocialPanel instead of on top of the panel.
     */
    private boolean finishPending = false;

    /**
     * This handler holds the delayed exitPage from onDeleteStatus. onDestroy empties it, so that
     * callback cannot run after the fragment is gone.
     */
    private WeakHandler delayHandler = new WeakHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each presenter gets this fragment as its view and reports back through the interfaces
        // the class implements. onDestroy releases each one of them.
        super.onCreate(savedInstanceState);
        thumbnailProvider = new PlaybackPresenter(this);
        followPresenter = new FollowPresenter(this);
        messagePresenter = new PlaybackPresenter2(this);
        likePresenter = new LikeStatePresenter(this);
        commentPresenter=new CommentPresenter(this);

        // This asks for the stock dictionary to be loaded if it has not been loaded yet. The
        // fragment uses nothing from it directly.
        StockSearchHelper.getInstance().loadDictionaryIfNeeded();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_vod_play;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        videoView = (EMLiveVideoView2) view.findViewById(R.id.video_view);
        showTicketArrow();
        liveRootView = view.findViewById(R.id.live_root_view);
        loadingWheel = (ProgressWheel) view.findViewById(R.id.play_loading);
        spriteLayout = view.findViewById(R.id.sprite_layout);
        spriteImage = (ImageView) view.findViewById(R.id.sprite_image);
        spriteTime = (TextView) view.findViewById(R.id.sprite_time);
        giftView = (BaseGiftView) view.findViewById(R.id.gift_view);
        giftLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        landLayout = (RelativeLayout) view.findViewById(R.id.change_to_land_layout);
        landButton = view.findViewById(R.id.change_to_land_btn);
        portButton = view.findViewById(R.id.change_to_port_btn);
        chatViewUp = view.findViewById(R.id.chat_view_up);
        commentViewStub = ((ViewStub) view.findViewById(R.id.viewStubCommentFragmentContainer));
        keyboardLayout = (KeyboardLayout) view.findViewById(R.id.vod_keyboard_layout);
        initChatLayout(view);
        netTipView = view.findViewById(R.id.live_play_net_tip);
        // The network tip's continue button first clears the feature flag, then resumes playback
        // and then hides the tip. resumePlayback still sees isNetTipShown as true at that point,
        // so it can restart a player that was never paused.
        netTipView.findViewById(R.id.btn_play_net_tip_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeatureFlags.enableFeatureA = false;
                resumePlayback();
                onNetworkLost();
            }
        });
        netTipBackground = (SimpleDraweeView) netTipView.findViewById(R.id.live_play_net_tip_bg);

    }

    @Override
    protected void initComponents() {
        super.initComponents();
        updateSystemUi();
        setupListeners();
        Bundle args = getArguments();
        // The play type comes from the arguments. It decides whether an already loaded record is
        // played directly or a record is fetched by channel id.
        int playType = args.getInt("extra_vod_play_type");
        // A request to play by record falls back to playing by channel id when neither this
        // fragment nor VodPlayerActivity holds a record. For example, BY_RECORD with both records
        // null is treated as BY_CHANNEL_ID and goes to the else branch; any other play type is
        // compared unchanged.
        if ((playType == VodPlayType.BY_RECORD && currentRecord == null && VodPlayerActivity.currentRecord == null
                ? VodPlayType.BY_CHANNEL_ID : playType) == VodPlayType.BY_RECORD) {
            RecordEntity record = VodPlayerActivity.currentRecord;
            if(record != null) {
                currentChannelId = record.getId();
                currentRecord = record;
                // For a record with view type 1 that another user published, the secret view is
                // shown and the password dialog is opened instead of playback. The password comes
                // back through onSureMenuClick.
                if(record.getViewType() == 1 && !record.getAnchor().getId().equals(UserManager.getUser2().getId())) {
                    showSecretView(record);
                    super.showPasswordDialog();
                } else if (record.isChargeNotPaid() && !record.getAnchor().getId().equals(UserManager.getUser2().getId())) {
                    showSecretView(record);
                    showLoading();
                } else {
                    // Playback starts at once only when the record already carries files.
                    // loadRecord always runs, and the full details it fetches arrive later in
                    // showRecord.
                    if (record.getRecordFileSet()!=null && record.getRecordFileSet().size()>0) {
                        playRecord(record);
                    }
                    thumbnailProvider.loadRecord(currentChannelId, roomPassword);
                }
            }
        } else {
            // On the channel id path a new player is created and bound before any record exists.
            // loadChannelById clears the UI with a null record and starts the fetch.
            showSecretView(null);
            playerController = new LivePlayer(AppContext.getAppContext());
            loadChannelById(args.getInt("extra_channel_id"));
            playerController.setView(videoView);
            playerController.setPlayListener(this);
        }

    }

    @Override
    protected void onNetworkRestored(){
        // Here the tip view is shown and isNetTipShown is set. While that flag is set,
        // resumePlayback may start or resume the player even when isPaused is false.
        isNetTipShown = true;
        netTipView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNetworkLost(){
        isNetTipShown = false;
        netTipView.setVisibility(View.GONE);
    }

    private void updateSystemUi() {
        // When the top layout exists, the top bar and the portrait controls are padded below the
        // status bar. Otherwise the whole activity is made immersive.
        if (topLayout != null) {
            StatusBarUtil.fitStatusBar(getActivity(), new View[]{topLayout, portButton, portHintView});
        } else {
            StatusBarUtil.setImmersive(getActivity());
        }

    }

    private void showLoading() {
        // This opens the charge payment dialog for the current record. When payment succeeds, the
        // record is loaded again with an empty password, so showRecord can bind the now playable
        // record.
        showChargePayDialog(currentRecord, currentChannelId, new ChargePayListener() {
            @Override
            public void onPaySucc(RecordEntity record) {
                thumbnailProvider.loadRecord(currentChannelId, "");
            }
        });
    }


    @Override
    protected void showSecretView(Channel record) {
        // The chat is hidden while the secret or payment cover is shown. resetPlayerUi makes it
        // visible again once a record is bound.
        super.showSecretView(record);
        chatLayout.setVisibility(View.INVISIBLE);
    }

    private void playRecord(RecordEntity record) {
        // This looks for a player that was prepared in advance for the first file's URL. If there
        // is one, it is reused; otherwise a new LivePlayer is created.
        PrePlayer prePlayer = PrePlayManager.takePlayer(record.getVideoRecordFilesByIndex(0));
        if(prePlayer != null) {
            playerController = (LivePlayer) prePlayer.getPlayer();
            // Events that the prepared player fired before this fragment took it over are
            // delivered again, so onPlayEvent sees start and ready events it would otherwise have
            // missed.
            prePlayer.replayMissedEvents(this);
        } else {
            playerController = new LivePlayer(AppContext.getAppContext());
        }
        // The view and the listener are attached before bindRecord. This way the UI reset inside
        // bindRecord already sees the player it will drive.
        playerController.setView(videoView);
        playerController.setPlayListener(this);
        bindRecord(record);
    }

    @Override
    protected ChatMsgAdapter createChatAdapter() {
        // The adapter starts with an empty list and is scoped to the current channel id. The
        // report presenter handles actions on messages, and badges are shown.
        ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setAnonymousMode(isLiveMode());
        adapter.setRoomType(currentChannelId);
        adapter.setMsgActionHandler(reportUserPresenter);
        adapter.setShowBadge(true);
        return adapter;
    }

    @Override
    protected void bindUserEnterManager(UserEnterManager manager) {
        manager.setReportUserPresenter(reportUserPresenter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Only the phone bind request is handled. A result code of 1 shows a success toast and
        // loads the record again with the stored password; any other result closes the activity.
        switch (requestCode) {
            case REQUEST_CODE_PHONE_BIND:
                if (resultCode == 1) {
                    ToastUtil.show(R.string.phone_bind_success);
                    thumbnailProvider.loadRecord(currentChannelId, roomPassword);
                } else {
                    getActivity().finish();
                }
            break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // resumePlayback only acts when onStop set isPaused earlier or the network tip is up. The
        // first onStart therefore usually does nothing, and playback begins from the record
        // callbacks instead.
        resumePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_zbhf");
        // The keyboard watcher is started on the first resume only. hasStarted keeps later resumes
        // from starting it a second time.
        if(!hasStarted) {
            hasStarted = true;
            keyboardHelper.startWatch();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zbhf");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The player is suspended before isPaused is set. The next onStart then takes the resume
        // branch of resumePlayback.
        stopPlayback();
        isPaused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown cancels the hide timer, detaches and pauses the player, posts a share bus
        // event, resets the static fullscreen flag, and then releases the dialog, the player, each
        // presenter and the chat listener.
        cancelHideTimer();

        releasePlayer();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.vellebex.android.socialsdk.event.ShareBusEvent(4, -1));
        isFullScreen = false;
        if (personSheetDialog2 != null) {
            personSheetDialog2.dismiss();
        }
        //释放直播video.
        if (playerController != null) {
            playerController.release();
        }
        if (followPresenter != null) {
            followPresenter.detach();
        }
        if (thumbnailProvider != null) {
            thumbnailProvider.releaseThumbnails();
        }
        if (messagePresenter != null) {
            messagePresenter.release();
        }
        if (likePresenter != null) {
            likePresenter.unregister();
        }
        if (commentPresenter != null) {
            commentPresenter.toggleFullScreen();
        }
        if (chatLayout != null) {
            chatLayout.removeListener();
        }

        // Pending delayed exits from onDeleteStatus are dropped here, so they cannot call
        // getActivity on a destroyed fragment.
        delayHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void resumePlayback() {
        // Playback is resumed only when the fragment was stopped or the network tip is showing,
        // the user has not checked pause, and a player exists. State 0 starts a new play through
        // startPlayback, state 3 resumes the suspended player, and any other state is left alone.
        if ((isPaused || isNetTipShown) && !pauseButton.isChecked() && playerController != null) {
            switch (playerController.getState()) {
                case 0:
                    isPaused = false;
                    startPlayback();
                    break;
                case 3:
                    playerController.resume();
                    break;
                default:
                    break;
            }
        }
        // isPaused is cleared on every path. This lets the next startPlayback pass its isPaused
        // guard.
        isPaused = false;
    }


    @Override
    protected void stopPlayback() {
        // The player is not suspended once isFullscreen is set, which destroyPlayer does, or when
        // nothing is playing.
        if (isFullscreen) {
            return;
        }
        if (!isPlaying) {
            return;
        }
        if (playerController != null) {
            playerController.suspend();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // One handler serves the publisher avatar, the top bar, share, comment, detail, reward,
        // ticket and follow views. Each branch except follow and the publisher views blocks
        // repeated taps for 1000 ms.
        int id = v.getId();
        if (id == R.id.avatar_publisher || id == R.id.shape_host_top_layout) {
            if (personSheetDialog2 != null && !personSheetDialog2.isAdded()) {
                personSheetDialog2.isAtPersonForbid(true);
                personSheetDialog2.show(getFragmentManager(),
                        String.valueOf(ConstantsHolder.dialogTagIndex++));
                StatisticsManager.getInstance().putButtonData("zbhf.zbym");
            }
        } else if (id == R.id.btn_share) {
            ClickUtil.preventDoubleClick(shareButton, 1000);
            shareRecord();
        } else if (id == R.id.btn_comment) {
            ClickUtil.preventDoubleClick(detailButton, 1000);
            chatLayout.onChatClicked();
        } else if (id == R.id.btn_detail) {
            ClickUtil.preventDoubleClick(detailButton, 1000);
            showSocialPanel();
        } else if (id == R.id.btn_reward) {
            ClickUtil.preventDoubleClick(rewardButton, 1000);
            onRewardClick();
        } else if (id == R.id.publisher_ticket_view) {
            ClickUtil.preventDoubleClick(v, 1000);
            if(anchor != null) {
                PageNavigator2.openContribution(getContext(), anchor.getId());
            }
        } else if (id == R.id.user_follow_btn) {
            onFollowClick();
        }
    }

    private void onRewardClick() {
        // When the record's anchor is the signed-in user, the reward list opens. Anyone else gets
        // a reward dialog that reports back to this fragment through onRewardMoneySucceed.
        String shareId = String.valueOf(currentRecord.getId());
        String anchorId = currentRecord.getAnchor().getId();
        if (!TextUtils.isEmpty(anchorId) && anchorId.equals(UserManager.getUser2().getId())) {
            AppNavigator.openRewardList(getContext(), shareId);
        } else {
            RewardSocialDialogFragment dialog = new RewardSocialDialogFragment();
            dialog.setCallback(this);
            dialog.setSocialId(shareId);
            dialog.setReceiverId(anchorId);
            dialog.show(getFragmentManager(), "tag");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Rotation is only handled while isWideOrLandscape holds, that is, for a wide video or
        // while already in landscape. A tall video therefore keeps its portrait layout.
        if (isWideOrLandscape()) {
            switch (config.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    switchOrientationLayout(true);
                    switchToLandscapeLayout();
                    isFullScreen = true;
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    switchOrientationLayout(false);
                    showEmpty();
                    isFullScreen = false;
                    break;

                default:
                    break;
            }
        }
    }

    private void setOrientation(boolean isLand) {
        Activity parentActivity = getActivity();
        if (parentActivity == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // Landscape follows the sensor between the two landscape directions, and portrait is
        // fixed. The guards skip the request once the fragment has lost its activity.
        parentActivity.setRequestedOrientation(isLand
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 重新计算聊天窗口高度
     * 1,竖屏
     */
    private void showEmpty() {
        // The portrait layout closes an open clear-screen panel and hides the rotate-back hint. It
        // gives the chat a 144 dp bottom margin, the messages an 88 dp right margin and the
        // danmaku area a height of 70 dp.
        if (isPanelOpen) {
            isPanelOpen = false;
            closePanel();
        }
        hidePortHint();
        ((RelativeLayout.LayoutParams) chatViewUp.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dp2px(144.0F));
        chatViewUp.requestLayout();

        ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).setMargins(0, 0, DensityUtil.dp2px(88.0F), 0);
        ((RelativeLayout.LayoutParams) danmuViewStub.getLayoutParams()).height = DensityUtil.dp2px(70.0F);
        danmuViewStub.requestLayout();

        topLayout.setCloseBtnState(true);
        topLayout.onViewerListChange2Portrait();

        giftDisplayManager.setInPortMode();
    }

    /**
     * 重新计算聊天窗口高度
     * 2,横屏
     */
    private void switchToLandscapeLayout() {
        // The landscape layout mirrors showEmpty with smaller numbers: a 42 dp chat bottom margin,
        // a 200 dp message right margin and a 35 dp danmaku height. It also shows the hint for
        // rotating back.
        if (isPanelOpen) {
            isPanelOpen = false;
            closePanel();
        }
        ((RelativeLayout.LayoutParams) chatViewUp.getLayoutParams()).setMargins(0, 0, 0, DensityUtil.dp2px(42.0F));
        chatViewUp.requestLayout();
        //聊天
        ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).setMargins(0, 0, DensityUtil.dp2px(200.0F), 0);
        ((RelativeLayout.LayoutParams) danmuViewStub.getLayoutParams()).height = DensityUtil.dp2px(35.0F);
        danmuViewStub.requestLayout();

        giftDisplayManager.setInLandMode();

        topLayout.setCloseBtnState(false);
        topLayout.onViewerListChange2Land();
        showPortHint();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Every event is first passed on to the player controller, and then handled here. 2004 and
        // 2003 lead to the started and ready handlers, 2005 updates progress, 2006 handles
        // completion, 2007 and 2103 show the loading wheel, and -2301 shows the default error
        // toast.
        playerController.onPlayEvent(event, param);
        switch (event) {
            case 2004:
                onPlayStarted();
                break;
            case 2003:
                onVideoReady();
                break;
            case 2005:
                updateProgress(param);
                break;
            case 2006:
                onPlayComplete();
                break;
            case 2007:
            case 2103:
                showLoadingWheel();
                break;
            case -2301:
                ToastUtil.showDefaultError();
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle param) {
        playerController.onNetStatus(param);

        // A record with screen type 1 keeps its layout, so its size reports are ignored.
        if (currentRecord != null && currentRecord.getScreenType() == 1) {
            return;
        }

        int width = param.getInt("VIDEO_WIDTH");
        int height = param.getInt("VIDEO_HEIGHT");

        // On the first report the size is stored and the toolbar is chosen from it.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = width;
            videoHeight = height;
            showToolbar();
        } else {
            // In portrait, the layout is redone only when the video changes shape. For example, a
            // stored 720x1280 size followed by a report of 1280x720 stores the new size and
            // switches the toolbar to the wide mode.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (videoWidth < videoHeight && width > height) {
                    videoWidth = width;
                    videoHeight = height;
                    showToolbar();
                } else if (videoWidth > videoHeight && width < height) {
                    videoWidth = width;
                    videoHeight = height;
                    showToolbar();
                }
            } else {
                // In landscape, only a change from wide to tall counts. It stores the size and
                // asks for portrait orientation.
                if (videoWidth > videoHeight && width < height) {
                    videoWidth = width;
                    videoHeight = height;
                    setOrientation(false);
                }
            }
        }
    }

    private void showToolbar() {
        // A wide video in portrait gets render mode 2 and the rotate button. adjustLayoutMargin
        // positions that button from the video size. Otherwise the mode is 1 and both rotate
        // buttons are hidden.
        if (isWideOrLandscape()) {
            setPlayType(2);
            landLayout.setVisibility(View.VISIBLE);
            portButton.setVisibility(View.GONE);
            adjustLayoutMargin(landLayout, videoWidth, videoHeight, -1);
        } else {
            setPlayType(1);
            landLayout.setVisibility(View.GONE);
            portButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The time label follows every change, including those from the player. The sprite preview
        // is only refreshed while the user is dragging.
        updateCurrentTime(progress);

        if (isSeeking) {
            // The provider returns a pair. Its first value tells whether a thumbnail exists for
            // this progress within the seek bar's maximum, and its second value holds the bitmap.
            // The preview time shows the progress divided by 1000 as seconds.
            Pair<Boolean, Bitmap> thumbnailPair = thumbnailProvider.loadThumbnail(seekBar.getProgress(), seekBar.getMax());

            if (thumbnailPair != null && thumbnailPair.first == Boolean.TRUE) {
                if (thumbnailPair.second != null) {
                    spriteImage.setImageBitmap(thumbnailPair.second);
                    spriteTime.setText(DateTimeUtil.formatDuration(progress / 1000));

                    if (spriteLayout.getVisibility() != View.VISIBLE) {
                        spriteLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                spriteLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While dragging, auto-hide is stopped, the starting progress is recorded, the sprite
        // sheet for the current URL is requested and the preview is shown.
        cancelHideTimer();
        messagePresenter.recordProgress(seekBar.getProgress());

        isSeeking = true;

        thumbnailProvider.fetchSprite(currentVideoUrl);

        int spriteWidth = AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.live_vod_sprite_width);
        // The preview keeps the video's aspect ratio. For example, a sprite width of 160 px and a
        // 1280x720 video give a height of 160*720/1280 = 90 px. A width of 0 falls back to a
        // square preview and avoids dividing by zero.
        spriteImage.getLayoutParams().height = videoWidth != 0? spriteWidth * videoHeight / videoWidth : spriteWidth;
        spriteImage.setLayoutParams(spriteImage.getLayoutParams());

        spriteLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        cancelHideTimer();
        // The released position goes both to the player's cache level and to the message
        // presenter's dragTo. A position of 0 is sent as 1. For example, releasing at 0 passes 1
        // and releasing at 42000 passes 42000.
        int buffSec = (seekBar.getProgress() == 0) ? 1 : seekBar.getProgress();
        playerController.setCacheLevel(buffSec);
        // Gifts that are queued for display are cleared. Otherwise gifts from the old position
        // would keep playing after the jump.
        giftDisplayManager.reset();

        messagePresenter.dragTo(buffSec);

        isSeeking = false;
        scheduleHideControls();
        spriteLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // Details of the fetched user are copied into the anchor. The publisher view is then
        // rebuilt in the high-level branch, which only checks the follow button.
        anchor.updateFromUser(user);
        loadPublisher(true);
    }

    @Override
    public void onGetUserInfoFailed() {
    }

    @Override
    public void onAddFollowSucceed(String data) {
        // After a follow succeeds, the follow flag is kept on the record's anchor, so the next
        // onFollowClick takes the cancel branch. The follow button is hidden.
        ToastUtil.show(data);
        currentRecord.getAnchor().setIsFollow(true);
        topLayout.setFollowButtonVisibility(View.GONE);
    }

    @Override
    public void onAddFollowFailed(String msg) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(msg);
    }

    @Override
    public void onCancelFollowSucceed(String data) {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.show(data);
        // After a cancel succeeds, the record's anchor is marked as not followed and the follow
        // button is shown again, so it can be tapped to follow once more.
        currentRecord.getAnchor().setIsFollow(false);
        topLayout.setFollowButtonVisibility(View.VISIBLE);

    }

    @Override
    public void onCancelFollowFailed(String data) {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.show(data);
    }

    @Override
    public void onAddFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed);
        ToastUtil.showDefaultError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        topLayout.setFollowButtonText(R.string.followed_already);
        ToastUtil.showDefaultError();
    }

    /**
     * Fetched record details arrive here from the presenter, after a password, a payment, a share,
     * a phone bind or closing the panel.
     */
    @Override
    public void showRecord(RecordEntity record) {
        //删除的类型
        onDeleteStatus(record.getDelState());

        // The branch depends on the current state. A password that was just accepted starts
        // playback. With no bound record, the record is only bound. A bound record without files
        // is played now. Otherwise the newer data simply replaces the record, and the player keeps
        // running.
        if (passwordDialog != null && passwordDialog.isVisible()) {
            passwordDialog.dismiss();
            hideSoftInput();
            playRecord(record);
        } else if (currentRecord == null) {
            bindRecord(record);
        } else if (currentRecord.getRecordFileSet() == null || currentRecord.getRecordFileSet().size() == 0) {
            playRecord(record);
        } else {
            currentRecord = record;
        }
        // Whichever branch ran, the follow state, the header, the counts, the chat room, the top
        // viewers and the like toggle are then refreshed from the new data.
        followPresenter.loadUserInfo();//更新关注
        //更新头部数据
        topLayout.setPublisherView(record, true);
        updateViewerCount();
        updateLikeView();
        updateRewardView();
        updateCommentView();
        chatAdapter.setRoomId(record.getAnchor().getId());
        viewerAdapter.setUsers(record.getTopUsers());
        viewerAdapter.notifyDataSetChanged();
        messageLayout.setVisibility(View.VISIBLE);
        likeButton.setChecked(currentRecord != null && currentRecord.isLike());//更新点赞

        // The anchor is added to the play history each time details arrive.
        PlayHistory.addAnchor(record.getAnchor());
    }

    private void onDeleteStatus(int delState) {
        // A record with delete state 1 shows the "deleted" toast at once and leaves the page after
        // DELETE_FINISH_DURATION. onDestroy cancels that delayed exit.
        if(delState == 1) {
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPage();

                }
            }, DELETE_FINISH_DURATION);
            ToastUtil.show(R.string.has_delete);
        }
    }

    @Override
    public void onShareFailed(String data) {
        ToastUtil.show(data);
        // After the message is shown, the bind page opens for a result. onActivityResult then
        // reloads the record or closes the activity.
        AppNavigator.openH5ForResult(getActivity(), H5UrlProvider.getBindAppUrl(), REQUEST_CODE_PHONE_BIND);
    }

    @Override
    public void showRewardError(String data) {
        // The activity closes when there is no record or the player exists but is not playing. The
        // toast is shown in either case.
        if (currentRecord == null || (playerController != null && !playerController.isPlaying())) {
            getActivity().finish();
        }
        ToastUtil.show(data);
    }

    @Override
    public void onShareStart() {
        if (currentRecord == null || (playerController != null && !playerController.isPlaying())) {
            getActivity().finish();
        }
        ToastUtil.showDefaultError();
    }

    @Override
    public void showShareReward(GetShareRewardResponse info) {

        // A missing response or missing data is ignored. The dialog appears only when the data
        // says a reward was granted.
        if (info == null || info.getData() == null) {
            return;
        }

        if (info.getData().isReward()) {
            String msg = info.getMessage();
            // When the server message is blank, the built-in share reward text is used.
            if (!PhoneNumberUtil.isNotBlank(msg)) {
                msg = getString(R.string.share_success_reward);
            }
            new MaterialDialog.Builder(getContext())
                    .content(msg)
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    @Override
    public void onShareSucceed(String data) {
        ToastUtil.show(data, 2);
        // A success toast is shown, and then the password dialog from the base class is opened.
        super.showPasswordDialog();
    }

    @Override
    public void showToast(String data) {
        showLoading();
    }

    @Override
    public void showDialog(String data) {
        ToastUtil.show(data, 2);
        // The message is shown and the password field is cleared, so the user can type it again.
        passwordDialog.clearPassword();
    }

    @Override
    public void setConnected(boolean isConnected) {
        // Playback is started on the main thread. isAdded is checked again inside the runnable
        // because the fragment may be detached by the time it runs.
        if (isConnected && isAdded()) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (isAdded()) startPlayback();
                }
            });
        }
    }

    @Override
    public void setMuted(boolean muted) {
        LogUtil.d(TAG, "em_vod " + "onGetMessageListFailed");
        if (muted && isAdded()) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (isAdded()) startPlayback();
                }
            });
        }
    }

    @Override
    public void updateMessage(final int messageType, final Object messageObject) {
        // Channel messages of type 100 are handled on the main thread and only while the fragment
        // is added. Every other type goes straight to dispatchMessage on the calling thread.
        switch (messageType) {
            case 100:
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (isAdded()) onChannelMessageReceived((LvbIM_ChannelMessage) messageObject);
                    }
                });
                break;
            default:
                dispatchMessage(messageType, messageObject);
                break;
        }
    }

    @Override
    protected int getChannelId() {
        return currentChannelId;
    }

    @Override
    public void clearMessages() {
        // After the chat is cleared, the system notice is added back, so it stays as the first
        // message.
        chatAdapter.clear();
        if (sysMessage != null) {
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(sysMessage));
        }
    }

    @Override
    public void appendMessages(final List<ChatMessageItem> messages) {
        // Messages may arrive from a background thread, so they are added on the main handler and
        // only while the fragment is still added.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) chatAdapter.addMessages(messages);
            }
        });
    }


    public boolean handleTouch(MotionEvent event) {
        // While the social panel is visible, false is returned and the horizontal clear-screen
        // scroll is skipped. Otherwise the event drives that scroll and then the keyboard check.
        if (isSocialPanelShowing()) {
            return false;
        }

        onTouchScroll(event);
        return hideKeyboardOnTouch(event);
    }

    public boolean hideKeyboardOnTouch(MotionEvent event) {
        // A touch outside the chat hides the soft keyboard while it is open. The method returns
        // true in every case.
        if (isInputShown && isOutsideChat(event)) {
            InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(liveRootView.getWindowToken(), 0);
        }
        return true;

    }


    private void updateLikeView() {
        if (currentRecord != null) {
            // The toggle is set without its listener firing, so onCheckedChanged does not send a
            // like or unlike request when only the UI is refreshed.
            ClickUtil.setCheckedSilently(likeButton, currentRecord.isLike(), this);
            // A count of zero or less shows the plain "like" label instead of a number.
            // updateRewardView and updateCommentView follow the same rule for gifts and comments.
            likeCountText.setText(currentRecord.getLikeCount() <= 0 ? getString(R.string.like_it) : NumberFormatUtil.formatCount(currentRecord.getLikeCount()));
        }
    }

    private void updateRewardView() {
        if (currentRecord != null) {
            rewardCountText.setText(currentRecord.getRewardUserCnt() <= 0 ? getString(R.string.gift) : String.valueOf(currentRecord.getRewardUserCnt()));
        }
    }
    private void updateCommentView() {
        if (currentRecord != null) {
            commentCountText.setText(currentRecord.getSocialReplyCount() <= 0 ? getString(R.string.comment) : String.valueOf(currentRecord.getSocialReplyCount()));
        }
    }

    protected boolean isOutsideChat(MotionEvent event) {
        // This tests the raw event position against the chat's bounds on screen, with strict
        // comparisons. A touch exactly on an edge therefore counts as outside.
        int[] location = new int[]{0, 0};
        chatLayout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int width = chatLayout.getWidth();
        int height = chatLayout.getHeight();
        return !(event.getX() > x && event.getX() < x + width && event.getY() > y && event.getY() < y + height);
    }

    private boolean isInsideChat(MotionEvent event) {
        // Unlike isOutsideChat, this area starts at the chat's left edge and spans the full screen
        // width, at the chat's height.
        int[] location = new int[]{0, 0};
        chatLayout.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int height = chatLayout.getHeight();
        int width = ScreenUtils.getScreenWidth();
        return (event.getX() > x && event.getX() < x + width && event.getY() > y && event.getY() < y + height);
    }

    @Override
    protected void onScrollBy(int offset) {
        // Each overlay view is moved by the drag offset, so the clear-screen gesture slides them
        // all together. The chat list's own scrolling is turned off meanwhile, so the drag is not
        // taken as a list scroll. The same set of views must stay in step with
        // createPanelAnimators.
        topLayout.setTranslation(offset);

        danmuViewStub.setX(danmuViewStub.getX() + offset);
        giftView.setX(giftView.getX() + offset);
        giftLayout.setX(giftLayout.getX() + offset);
        periscopeLayout.setX(periscopeLayout.getX() + offset);
        messageLayout.setX(messageLayout.getX() + offset);

        if(vipUserManager.getDayTopView() != null) {
            dayTopViewStub.setX(vipUserManager.getDayTopView().getX() + offset);
        }
        if(vipUserManager.getWeekTopView() != null) {
            weekTopViewStub.setX(vipUserManager.getWeekTopView().getX() + offset);
        }
        userEnterLayout.setX(userEnterLayout.getX() + offset);
        showLikeCount(offset);
        if(systemGiftManager != null) {
            systemGiftManager.setTranslate(offset);
        }

        ((ScrollSpeedLinearLayoutManger) messageLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
    }

    @Override
    protected List<Animator> createPanelAnimators(float from, float to) {
        // These animators move the same views that onScrollBy shifts, from one translationX value
        // to the other. The optional vip top views and the system gift layer are only added when
        // they exist.
        List<Animator> animators = new ArrayList<>();
        animators.addAll(topLayout.getClearAnimators(from, to));
        animators.add(ObjectAnimator.ofFloat(danmuViewStub, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(giftView, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(giftLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(periscopeLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(messageLayout, "translationX", from, to));
        if(vipUserManager.getDayTopView() != null) {
            animators.add(ObjectAnimator.ofFloat(vipUserManager.getDayTopView(), "translationX", from, to));
        }
        if(vipUserManager.getWeekTopView() != null) {
            animators.add(ObjectAnimator.ofFloat(vipUserManager.getWeekTopView(), "translationX", from, to));
        }
        animators.add(ObjectAnimator.ofFloat(userEnterLayout, "translationX", from, to));
        animators.addAll(createChatAnimators(from, to));
        if(systemGiftManager != null) {
            animators.add(systemGiftManager.getClearAnimators(from, to));
        }

        return animators;
    }

    /**
     * The control bar views are shifted by the same offset as the other overlays. The list must
     * match the one in createChatAnimators.
     */
    private void showLikeCount(int offset) {
        progressLayout.setX(progressLayout.getX() + offset);
        shareButton.setX(shareButton.getX() + offset);
        commentButton.setX(commentButton.getX() + offset);

        pauseButton.setX(pauseButton.getX() + offset);
        likeLayout.setX(likeLayout.getX() + offset);
        detailButton.setX(detailButton.getX() + offset);
        rewardButton.setX(rewardButton.getX() + offset);

    }

    private List<Animator> createChatAnimators(float from, float to) {

        // These are the control bar views that animate with the panel, matching the views that
        // showLikeCount moves.
        List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(progressLayout, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(shareButton, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(commentButton, "translationX", from, to));

        animators.add(ObjectAnimator.ofFloat(pauseButton, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(likeLayout, "translationX", from, to));

        animators.add(ObjectAnimator.ofFloat(detailButton, "translationX", from, to));
        animators.add(ObjectAnimator.ofFloat(rewardButton, "translationX", from, to));
        return animators;
    }

    @Override
    protected void closePanel() {
        // Each overlay slides from one screen width to the right back to translation 0 over
        // DURATION_TO_FADEOUT, slowing down toward the end.
        animatePanel(DeviceUtil.getScreenWidth(getContext()), 0.0F, DURATION_TO_FADEOUT, new DecelerateInterpolator());
    }

    @Override
    protected void animatePanel(float from, float to, long time, Interpolator interpolator) {
        // A negative duration is logged and skipped. Otherwise every panel animator plays
        // together, and horizontal scrolling is turned off once the animation ends.
        if (time < 0) {
            LogUtil.e(TAG, "getClearLiveAnim time == 0");
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(interpolator);
        List<Animator> animators = createPanelAnimators(from, to);
        set.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                canScrollHorizontally = false;
            }
        });
        set.playTogether(animators);
        set.setDuration(time);
        set.start();
    }

    @Override
    protected boolean shouldIgnoreTouch(MotionEvent event) {

        // A touch inside the chat allows horizontal scrolling and is not ignored. A touch on the
        // channel viewer list, or in the band from the chat's left edge across the screen, is
        // ignored. Any other touch is handled.
        if (isTouchInChat(event)) {
            canScrollHorizontally = true;
            return false;
        } else if (isTouchInChat(event) || topLayout.isChannelViewerFocus(event)
                || isInsideChat(event)) {
            return true;
        }
        return false;
    }

    private void loadChannelById(int channelId) {
        // The channel id is stored first, so that bindRecord(null) and the fetch both use it.
        // bindRecord(null) clears the player UI before the record arrives.
        currentChannelId = channelId;
        bindRecord(null);
        thumbnailProvider.loadRecord(currentChannelId, roomPassword);
    }

    private void bindRecord(RecordEntity record) {
        // The order matters here. applyRecord sets the record and the URL, resetPlayerUi redraws
        // from them, and resetPlayState then zeroes the video size. That is why the record's size
        // is restored only afterwards.
        applyRecord(record);
        resetPlayerUi();
        resetPlayState();
        if(record != null) {
            // The record's own size gives the toolbar an early choice, before the player reports a
            // size in onNetStatus.
            videoWidth = record.getWidth();
            videoHeight = record.getHeight();

            showToolbar();
        }
        // The bound record's id is preferred over the channel id. The first file's duration is set
        // as the current segment length.
        int channelId = (currentRecord != null?currentRecord.getId():currentChannelId);
        if(currentRecord != null) {
            int duration = currentRecord.getVideoRecordFileDurationByIndex(0);
            messagePresenter.setCurrentDuration(duration);
            LogUtil.d(TAG, "em_vod " + "set CurrentDuration:" + duration);
        }


        if (record != null) {
            // The total across all files and the day of the record's start, formatted as yyyyMMdd
            // (for example 20240115-style), are handed to the message presenter, which loads the
            // chat history for that anchor and channel.
            RecordEntity entity = currentRecord != null ? currentRecord:null;
            messagePresenter.setDuration(getTotalDuration(entity));// 总共持续时间

            CharSequence date = DateFormat.format("yyyyMMdd", record.getStartTime());

            messagePresenter.startLoading(record.getAnchor().getId()
                    , channelId
                    , date != null ? date.toString() : null
            );


        }

    }


    private int getTotalDuration(@NonNull RecordEntity record) {
        // The durations of all files are added up. For example, files of 300 and 450 give 750. An
        // empty list gives 0.
        List<Integer> durationList = record.getVideoRecordFileDuration();

        int totalDuration = 0;
        for(int duration : durationList) {
            totalDuration += duration;
        }

        LogUtil.d(TAG, "em_vod " + "has:" + durationList.size() + " periods, total duration is:" + totalDuration);
        return totalDuration;
    }

    private void resetPlayState() {
        // The message presenter and the video size are reset, and the render mode goes back to 1
        // with both rotate buttons hidden.
        messagePresenter.reset();
        resetVideoSize();

        playType = 1;
        landLayout.setVisibility(View.GONE);
        portButton.setVisibility(View.GONE);

        // This runs right after resetVideoSize, so isWideOrLandscape can only be true through the
        // orientation field, not through the video shape.
        if (!isPortraitFullscreen()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void resetVideoSize() {
        // With both values at zero, the next onNetStatus report counts as the first one and is
        // stored as it is.
        videoWidth = 0;
        videoHeight = 0;
    }

    private boolean applyRecord(RecordEntity record) {
        // Returns true when the record has files and an anchor. In that case the first file
        // becomes currentVideoUrl and the anchor's avatar becomes the background of the network
        // tip. Any other record clears the URL and the cached thumbnails.
        boolean result = false;
        isPlaying = false;
        isSeeking = false;
        currentRecord = record;
        // The anchor is kept even for a record without files, so loadPublisher can still fill the
        // header.
        if  (currentRecord != null) anchor = currentRecord.getAnchor();
        if (currentRecord == null
                || currentRecord.getVideoRecordFiles() == null
                || currentRecord.getVideoRecordFiles().size() == 0
                || currentRecord.getAnchor() == null) {
            segmentIndex = 0;
            currentVideoUrl = null;
            thumbnailProvider.clearThumbnail();
        } else { //valid record
            result = true;
            segmentIndex = 0; //play first one
            currentChannelId = currentRecord.getId();
            currentVideoUrl = currentRecord.getVideoRecordFilesByIndex(segmentIndex);
            String url = currentRecord.getAnchor().getAvatarUrl();
            if (!TextUtils.isEmpty(url)) {
                FrescoImageHelper.showImage(netTipBackground, url);
            }

        }
        return result;
    }

    private void resetPlayerUi() {
        // The counts are redrawn only when a record exists. The chat, the gifts and, unless the
        // player is running, the progress controls are always reset.
        loadPublisher(false);
        if (currentRecord != null) {
            updateViewerCount();
            updateSegmentText();
            updateControlHeight();
            updateLikeView();
            updateCommentView();
            updateRewardView();
        }

        chatAdapter.clear();
        chatAdapter.setRoomType(currentChannelId);

        if (sysMessage != null) {
            chatAdapter.addMessage(ChatMessageItem.createSystemMessage(sysMessage));
        }

        giftDisplayManager.reset();
        // When nothing is playing, the seek bar is zeroed and disabled, and the time labels show
        // the placeholder until onPlayStarted turns the bar back on.
        if (playerController == null || !playerController.isPlaying()) {
            progressSeekBar.setProgress(0);
            progressSeekBar.setEnabled(false);
            progressBar.setProgress(0);
            currentTimeText.setText(R.string.vod_progress_placeholder);
            totalTimeText.setText(R.string.vod_progress_placeholder);
            if (pauseButton.isChecked()) {
                // The listener is removed while pause is unchecked. Otherwise onCheckedChanged
                // would resume the player as a side effect of the reset.
                pauseButton.setOnCheckedChangeListener(null);
                pauseButton.setChecked(false);
                pauseButton.setOnCheckedChangeListener(this);
            }
        }

        if (currentRecord != null) {
            chatLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadPublisher(boolean isHighLevel) {

        // Without an anchor, nothing is set. Otherwise the follow presenter gets the anchor's id,
        // and a new person dialog is built for the anchor.
        if (anchor == null) {
            return;
        }

        String userId = anchor.getId();
        followPresenter.setUserId(userId);
        personSheetDialog2 = PersonSheetDialog.newInstance(userId, userId,
                anchor.getUser(), currentChannelId);
        personSheetDialog2.setReportUserPresenter(reportUserPresenter);

        topLayout.setPublisherView(anchor, false);
        personSheetDialog2.isAtPersonForbid(true);

        // The high-level call comes after the user details have arrived and only updates the
        // follow button. The other call shows the blurred loading cover and starts the fetch that
        // leads back to onGetUserInfoSucceed.
        if(isHighLevel) {
            checkFollowButton();
        } else {
            ensureLoadingView();
            // This reads the avatar through currentRecord and not through the stored anchor, so it
            // needs a bound record.
            loadingView.setBlurBackground(currentRecord.getAnchor().getAvatarUrl());
            followPresenter.loadUserInfo();
        }
    }

    /**
     * 判断是否关注主播
     */
    private void checkFollowButton() {

        // Nothing changes when there is no account or the anchor has no id. The follow button is
        // hidden for one's own record or an anchor already followed, and it is shown otherwise.
        if(AccountManager.getAccount2() == null || anchor == null || TextUtils.isEmpty(anchor.getId())) {
            return;
        }
        //如果不是自己，不是已关注，则显示关注按钮
        if (anchor.getId().equals(AccountManager.getAccount2().getUid())
                || anchor.isIsFollow()) {
            topLayout.setFollowButtonVisibility(View.GONE);
        }else {
            if (!anchor.isIsFollow()) {
                topLayout.setFollowButtonVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoadingTooSlow() {
        // The wheel is hidden and the loading cover shows the "too slow" text. setupListeners
        // calls this first, so the cover is in place until onVideoReady hides it.
        hideLoadingWheel();
        if (loadingView != null) {
            loadingView.showLoadingView();
            loadingView.setLoadingTooSlowView(AppContext.getAppContext().getString(R.string.vodplay_loading_too_slow));
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    public void showWaitViewPlaying() {
        if (loadingView != null) {
            loadingView.setWaitViewStatusLivePlaying();
        }
    }

    private void showLoadingWheel() {
        // Both wheel helpers return early when the wheel is missing, and they only change the
        // visibility when it differs.
        if (loadingWheel == null) return;
        if (loadingWheel.getVisibility() != View.VISIBLE) {
            loadingWheel.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingWheel() {
        if (loadingWheel == null) return;
        if (loadingWheel.getVisibility() != View.GONE) {
            loadingWheel.setVisibility(View.GONE);
        }
    }

    private void applyPlayType() {
        // The stored mode is applied to the player. setPlayType stores a new mode and applies it
        // at once.
        playerController.setRenderMode(playType);
    }

    private void setPlayType(int type) {
        playType = type;
        applyPlayType();
    }

    private void startPlayback() {
        // The player is not started while the activity is finishing, while isPaused is set, or
        // while there is no URL. The current render mode is applied before each play.
        if (getActivity().isFinishing()) {
            return;
        }
        if (isPaused) {
            return;
        }

        if(TextUtils.isEmpty(currentVideoUrl)) {
            return;
        }

        applyPlayType();

        // HLS files are played with type 3 and all other files with type 2.
        if (currentRecord != null && currentRecord.isRecordFileHLS()) {
            playerController.play(currentVideoUrl, 3);
        } else {
            playerController.play(currentVideoUrl, 2);
        }
        // isPlaying is set once play has been requested, which lets stopPlayback suspend the
        // player later.
        isPlaying = true;
    }

    private void releasePlayer() {
        // The player is paused and detached from this fragment and from the video view, but it is
        // not released. onDestroy releases it afterwards.
        hideLoadingWheel();
        isPlaying = false;
        if (playerController != null) {
            playerController.pause();
            playerController.setPlayListener(null);
            playerController.setView(null);
        }
    }

    private void onPlayComplete() {
        // When there are more files, the next one plays. After the last file, the player is
        // released unless destroyPlayer has already run, and the finish page opens, or waits for
        // the social panel to close.
        if (hasNextSegment()) {
            playNextSegment();
        } else {
            if (!isFullscreen) {
                releasePlayer();
            }

            if (!isSocialPanelShowing()) {
                openRecordAndFinish();
            } else {
                finishPending = true;
            }
        }
    }

    private void openRecordAndFinish() {

        // The finish page opens for the current record, and the activity closes if it is still
        // attached.
        AppNavigator.openLiveFinish(getActivity(), currentRecord);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onPlayStarted() {
        // Seeking is only possible once the player has started, because resetPlayerUi disables the
        // seek bar.
        hideLoadingWheel();
        progressSeekBar.setEnabled(true);
    }

    private void onVideoReady() {
        // The first frame replaces every loading indicator with the playing state and tells the
        // vip manager that playback is ready.
        showWaitViewPlaying();
        hideLoadingWheel();
        hideLoading();
        vipUserManager.setPlayReady();
    }

    private void updateProgress(Bundle param) {
        // The progress and the duration come from the event bundle. The seek bar, the thin
        // progress bar and the labels only follow them while the user is not dragging.
        int current = param.getInt("EVT_PLAY_PROGRESS");
        int totalDuration = param.getInt("EVT_PLAY_DURATION");

        if (!isSeeking && progressSeekBar != null) {
            progressSeekBar.setMax(totalDuration);
            progressSeekBar.setProgress(current);

            progressBar.setMax(totalDuration);
            progressBar.setProgress(current);
            updateTimeText(current, totalDuration);
       }

        // The message presenter always gets the position, even during a drag, so the chat replay
        // keeps in step with the video.
        messagePresenter.updateProgress(current);
    }

    private void updateCurrentTime(int current) {
        // The labels are only redrawn after updateProgress has stored a positive total. Dragging
        // before the first progress event therefore leaves the placeholders in place.
        if (durationMs > 0) {
            updateTimeText(current, durationMs);
        }
    }

    private void updateTimeText(int current, int total) {
        // The total is stored for updateCurrentTime. Both values are converted to seconds, for
        // example 65000 becomes 65, and empty formatted results skip the update.
        durationMs = total;
        String currentText = DateTimeUtil.formatDuration(current / 1000);
        String totalText = DateTimeUtil.formatDuration(total / 1000);

        if (TextUtils.isEmpty(currentText) || TextUtils.isEmpty(totalText)) {
            return;
        }

        float currentLength = NumberFormatUtil.measureTextWidth(currentTimeText.getPaint(), currentText);
        float totalLength = NumberFormatUtil.measureTextWidth(totalTimeText.getPaint(), totalText);

        // Each label's width is set to its measured text width, so the layout matches the current
        // text length.
        currentTimeText.getLayoutParams().width = (int) currentLength;
        totalTimeText.getLayoutParams().width = (int) totalLength;

        currentTimeText.setText(currentText);
        totalTimeText.setText(totalText);
    }

    private boolean hasNextSegment() {
        // Another segment exists while the index is below the last index of the duration list.
        // With three durations, indices 0 and 1 return true and index 2 returns false.
        return currentRecord != null && currentRecord.getVideoRecordFileDuration() != null
                && segmentIndex < currentRecord.getVideoRecordFileDuration().size() - 1;
    }

    private void playNextSegment() {
        // A tip is shown, the next file and its duration are selected, the message presenter moves
        // to that segment, and playback starts through the usual guards.
        ToastUtil.show(R.string.vod_tip_play_next);
        segmentIndex++;
        currentVideoUrl = currentRecord.getVideoRecordFilesByIndex(segmentIndex);

        int playtime = currentRecord.getVideoRecordFileDurationByIndex(segmentIndex);
        messagePresenter.startSegment(playtime);
        LogUtil.d(currentVideoUrl + ", " + playtime);
        startPlayback();
    }

    private boolean hasMultipleSegments() {
        // Two or more files count as multiple segments. This decides whether the segment label is
        // shown and which control height is used.
        return (currentRecord != null
                && currentRecord.getVideoRecordFiles() != null
                && currentRecord.getVideoRecordFiles().size() >= 2);
    }

    private void updateSegmentText() {
        if (hasMultipleSegments()) {
            segmentsText.setVisibility(View.VISIBLE);
            // The label shows the file count, formatted into the vod_segments string. A single
            // file hides the label but keeps its space.
            segmentsText.setText(String.format(AppContext.getAppContext().getString(R.string.vod_segments),
                    currentRecord.getVideoRecordFiles().size()));
        } else {
            segmentsText.setVisibility(View.INVISIBLE);
        }
    }

    private void updateViewerCount() {
        // The viewer count is only shown for view type 0 or for charged records.
        if (currentRecord.getViewType() == 0 || currentRecord.isCharge()) {
            topLayout.setViewerCount(currentRecord.getCommnViewerCount());
        }
    }

    private void onFollowClick() {
        // A loading state appears on the follow button until one of the follow callbacks replaces
        // it. The anchor's flag decides whether to cancel or add.
        topLayout.showFollowLoading();
        if (currentRecord.getAnchor().isIsFollow()) {
            followPresenter.cancelFollow();
        } else {
            followPresenter.addFollow(currentRecord.getId());
        }

        StatisticsManager.getInstance().putButtonData("zbhf.gzzb");
    }

    private void shareRecord() {
        if (currentRecord != null) {
            String shareTitle = currentRecord.getShareTitle();
            // An empty share title falls back to the anchor's nickname followed by the live
            // suffix, and an empty intro falls back to a built-in text. The anchor's avatar is the
            // share image.
            String title = TextUtils.isEmpty(shareTitle) ? currentRecord.getAnchor().getNickname() + "的直播" : shareTitle;
            String shareIntro = currentRecord.getShareIntro();
            String desc = TextUtils.isEmpty(shareIntro) ? getString(R.string.share_people) : shareIntro;
            String shareImgUrl = currentRecord.getAnchor().getAvatarUrl();//视频回顾直播分享用主播头像

            SocialShareScene socialShareScene = new SocialShareScene(3,
                    getString(R.string.app_name), title, desc,shareImgUrl, currentRecord.getShareUrl());
            socialShareScene.setMergeTitleDesc(true);
            SocialSdk.shareContent(getActivity(), socialShareScene, null, currentRecord.getSharedDescribe());
        }
    }


    private void setupGiftView() {
        // The gift view draws into the gift layout for this channel, with an empty anchor id and
        // with management and @-mentions turned off.
        giftView.setCommonShowView(giftLayout);
        giftView.setChannelId(currentChannelId);
        giftView.setAnchorId("");
        giftView.setReportUserPresenter(reportUserPresenter);
        giftView.isAtPersonForbid(true);
        giftView.setIsManager(false);
        giftView.setFragmentManager(getChildFragmentManager());
    }

    private void setupListeners() {
        // The slow-loading cover, the header, the viewer list and the gift view are prepared
        // before the gift display manager is created on top of the gift view.
        showLoadingTooSlow();
        setupPublisherView();
        setupViewerList();
        setupGiftView();

        giftDisplayManager = new GiftDisplayManager(giftView);

        landButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrientation(true);
            }
        });

        portButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrientation(false);
            }
        });
        videoView.setOnClickListener(this);

        // ClickHelper separates single taps from double taps on the video.
        ClickHelper.listenClick(videoView, new ClickHelper() {
            @Override
            public void onSingleClick() {

                // A single tap first closes an open social panel. While the chat input is open it
                // does nothing. Otherwise it switches between the progress bar and the function
                // buttons, and when the progress bar appears, it is hidden again after 5 seconds.
                if (isSocialPanelShowing()) {
                    SocialPanelUtil.dismiss(socialFragment);
                    hideSocialPanel();
                    return;
                }

                if (chatLayout.isInputLayoutShown()) {
                    return;
                }
                cancelHideTimer();
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    progressLayout.setVisibility(View.GONE);
                    functionLayout.setVisibility(View.VISIBLE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    functionLayout.setVisibility(View.GONE);

                    scheduleHideControls();
                }
            }

            @Override
            public void onDoubleClick() {
                // A double tap only likes. An existing like is never undone, because the click is
                // only sent while the toggle is unchecked.
                if (!likeButton.isChecked()) {
                    likeButton.performClick();
                }
            }
        });
    }

    private void initChatLayout(View view) {
        // The keyboard watcher on the root view drives isInputShown and switches the chat between
        // input mode and function mode.
        keyboardHelper = new KeyboardUtil.KeyboardWatcher(liveRootView,
                new KeyboardUtil.KeyboardCallback() {
                    @Override
                    public void onKeyboardShow() {
                        onInputShown();
                    }

                    @Override
                    public void onKeyboardHide() {
                        onInputHidden();
                    }
                });
        chatLayout = (ChatLayout) view.findViewById(R.id.chat_layout);
        chatLayout.setMsgListener(new ChatLayout.MsgListener() {
            @Override
            public void onShowTextMsg() {
            }

            @Override
            public void onSendTextMsg(String msg) {
                // A comment is only sent with non-empty text, a bound record and a signed-in user.
                // The topic type, id and owner come from the record, and the identity fields come
                // from the user.
                if (!TextUtils.isEmpty(msg) && currentRecord != null && UserManager.getUser2() != null) {
                    CommentParams commentParams = new CommentParams();
                    commentParams.setTopicType(currentRecord.getType());
                    commentParams.setTopicId(currentRecord.getId());
                    commentParams.setTopicUid(currentRecord.getAnchor().getId());
                    commentParams.setIdentify(UserManager.getUser2().getIdentify());
                    commentParams.setAnchorEnroll(UserManager.getUser2().getAnchorEnroll());
                    commentParams.setText(msg);

                    commentPresenter.sendComment(commentParams);
                }
            }

            @Override
            public void onSendDanmuMsg(String msg) {
            }

            @Override
            public void onClickSwitch() {
            }
        });
        // Danmaku is turned off in the chat bar, and the playback controls are added as its extra
        // buttons.
        chatLayout.hideDanmuSwitch();
        chatLayout.addMoreBtn(createControlView(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void updateControlHeight() {
        if (controlView != null) {
            // Records with multiple segments need 110 dp to fit the segment label, and the others
            // need 90 dp.
            controlView.getLayoutParams().height = hasMultipleSegments() ? DensityUtil.dp2px(110.0F)
                    : DensityUtil.dp2px(90.0F);
            controlView.invalidate();
        }
    }

    private View createControlView() {
        // With attachToRoot set to true, inflate returns the container passed in. controlView
        // therefore refers to the chat's function button layout, and the child views are looked up
        // inside it.
        controlView = LayoutInflater.from(getContext()).inflate(R.layout.partial_vod_play_control,
                chatLayout.getChatFunctionButtonsLayout(), true);
        progressLayout = (View) controlView.findViewById(R.id.progress_layout);
        pauseButton = (CompoundButton) controlView.findViewById(R.id.mediacontroller_pause);
        progressSeekBar = (SeekBar) controlView.findViewById(R.id.mediacontroller_progress);
        // The seek bar stays disabled until onPlayStarted runs.
        progressSeekBar.setEnabled(false);

        currentTimeText = (TextView) controlView.findViewById(R.id.mediacontroller_text_cur_time);
        totalTimeText = (TextView) controlView.findViewById(R.id.mediacontroller_text_total_time);
        segmentsText = (TextView) controlView.findViewById(R.id.mediacontroller_text_segments);
        pauseButton.setOnCheckedChangeListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        functionLayout = (View) controlView.findViewById(R.id.function_layout);
        likeLayout = (LinearLayout) controlView.findViewById(R.id.layout_like);
        shareButton = (LinearLayout) controlView.findViewById(R.id.btn_share);
        likeButton = (CompoundButton) controlView.findViewById(R.id.btn_like);
        detailButton = (LinearLayout) controlView.findViewById(R.id.btn_detail);
        rewardButton = (LinearLayout) controlView.findViewById(R.id.btn_reward);
        commentButton = controlView.findViewById(R.id.btn_comment);
        progressBar = (ProgressBar) controlView.findViewById(R.id.play_progress);
        likeCountText = (TextView) controlView.findViewById(R.id.tv_like_count);
        commentCountText = (TextView) controlView.findViewById(R.id.tv_comment_count);
        rewardCountText = (TextView) controlView.findViewById(R.id.tv_reward_count);
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        return controlView;
    }

    private void onInputShown() {
        // The flag follows the keyboard. The input layout is only switched when it is not already
        // in the requested state.
        isInputShown = true;
        if (!chatLayout.isInputLayoutShown()) {
            chatLayout.showInputLayout();
        }
    }

    private void onInputHidden() {
        isInputShown = false;
        if (chatLayout.isInputLayoutShown()) {
            chatLayout.showFunctionLayout();
        }
    }

    private void setupViewerList() {
        // The viewer ranking starts empty. showRecord fills it with the record's top users.
        viewerAdapter = new ViewerRankAdapter(getContext(), new ArrayList<>());
        viewerAdapter.setFragmentManager(getFragmentManager());
        viewerAdapter.setPageSource(currentChannelId);
        viewerAdapter.setReportPresenter(reportUserPresenter);
        topLayout.setViewerAdapter(viewerAdapter);
    }

    private void setupPublisherView() {
        topLayout.setFollowButtonVisibility(View.GONE);
        topLayout.setPublisherClickListener(this);
        topLayout.setUserFollowButtonClickListener(this);
        topLayout.setTicketViewClickListener(this);
    }

    private void switchOrientationLayout(boolean isLand) {
        // The orientation is stored for isWideOrLandscape and onNetStatus. Landscape always uses
        // render mode 1 with the rotate-back button. Portrait chooses by shape, so a 1280x720
        // video gets mode 2 with the rotate button and a 720x1280 video gets mode 1.
        orientation = isLand ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;

        if (isLand) {
            landLayout.setVisibility(View.GONE);
            portButton.setVisibility(View.VISIBLE);

            isFullLandscape = true;
            setPlayType(1);
        } else {
            portButton.setVisibility(View.GONE);

            isFullLandscape = false;
            if (videoWidth > videoHeight) {
                landLayout.setVisibility(View.VISIBLE);
                setPlayType(2);
            } else {
                landLayout.setVisibility(View.GONE);
                setPlayType(1);
            }
        }
    }

    private boolean isPortraitFullscreen() {
        // This is true when portrait is requested but the video counts as wide or the stored
        // orientation is landscape. resetPlayState only forces portrait when it is false.
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && isWideOrLandscape();
    }


    private boolean isWideOrLandscape() {
        // A video counts as wide when its width is larger than its height, unless the record has
        // screen type 1. Any state whose stored orientation is landscape also counts.
        return (videoWidth > videoHeight && (currentRecord == null || currentRecord.getScreenType() != 1))
                || orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void onDanmuClicked(Danmaku danmaku) {
        // Any earlier danmaku dialog is dismissed first. For users that BlockListUtil.isAuthUser
        // reports, no new dialog is built. Otherwise a dialog is built from the danmaku's sender
        // data and its display name.
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        if (!BlockListUtil.isAuthUser(danmaku.getUserId())) {
            personSheetDialog = PersonSheetDialog.newInstance(danmaku.getUserId(), "",
                    new UserHeadInfo(danmaku.getAvatar(),
                            danmaku.getIdentity(), danmaku.getLevel(),
                            RelatedUserNames.getInstance().getNameOrDefault(
                                    danmaku.getUserId(), danmaku.getNickname())), currentChannelId);
            personSheetDialog.setReportUserPresenter(reportUserPresenter);
            personSheetDialog.isAtPersonForbid(true);
            if(!personSheetDialog.isAdded()) {
                personSheetDialog.show(getFragmentManager(),
                        String.valueOf(ConstantsHolder.dialogTagIndex++));
            }
        }
    }

    public void exitPage() {
        // While the social panel is open, back only closes it. Otherwise the activity finishes and
        // the player is released, with isFullscreen set, so that later stop and completion
        // callbacks leave the player alone.
        if (isSocialPanelShowing()) {
            hideSocialPanel();
        } else {
            getActivity().finish();
            destroyPlayer();
        }
    }

    private boolean isSocialPanelShowing() {
        // The panel counts as showing only while its fragment exists and is visible.
        return socialFragment != null && socialFragment.isVisible();
    }

    private void showSocialPanel() {
        // The panel needs a positive channel id. The stub is inflated once and padded below the
        // status bar, and the detail fragment is built for this record.
        if (currentChannelId <= 0) {
            return;
        }
        if(!isSocialInflated) {
            socialContainer = commentViewStub.inflate();
            isSocialInflated = true;
            StatusBarUtil.fitStatusBar((Context) getActivity(), new View[]{socialContainer});
        }

        socialFragment = (BaseFragment) com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/socialdetail/fragment")
                .withString("social_id", String.valueOf(currentChannelId))
                .withInt("social_type", 1)
                .withBoolean("in_detail_type", false)
                .withBoolean("is_from_small_video_play", true)
                .withSerializable("channel", currentRecord)
                .navigation();
        // Closing the detail fragment goes through exitPage. Because the panel is visible at that
        // point, this closes the panel instead of the activity.
        SocialPanelUtil.setListener(socialFragment, new FragmentListener() {
            @Override
            public void onClose() {
                exitPage();//退出
            }
        });
        // commitNow adds the fragment at once. isSocialPanelShowing can then see it right after
        // this call.
        getFragmentManager().beginTransaction().add(R.id.fragment_container, socialFragment,
                "fragment_tag_comment").commitNow();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms, the video view's layout size is saved and the view is resized to a
                // quarter of its measured size, for example 1080x1920 becomes 270x480. It is then
                // raised by 60 dp, and the keyboard layout is brought above the panel.
                ViewGroup.LayoutParams params = videoView.getLayoutParams();
                savedWidth = params.width;
                savedHeight = params.height;

                params.width = videoView.getMeasuredWidth() >> 2;
                params.height = videoView.getMeasuredHeight() >> 2;
                videoView.setLayoutParams(params);

                videoView.setTranslationY(-DensityUtil.dp2px(60.0F));

                keyboardLayout.bringToFront();
            }
        }, 100);
    }

    private void hideSocialPanel() {
        // When the video has already ended, the finish page opens instead of restoring the player
        // view.
        if (finishPending) {
            openRecordAndFinish();
        } else {
            // Moving the first child to the end childCount-1 times rotates the children. The last
            // child, which is the keyboard layout brought forward before, becomes first again. For
            // example, [A, B, K] becomes [B, K, A] and then [K, A, B].
            ViewGroup parent = (ViewGroup) keyboardLayout.getParent();
            for(int i = 0; i < parent.getChildCount() - 1; ++i) {
                View v = parent.getChildAt(0);
                v.bringToFront();
            }

            // The video gets back its saved layout size and offset, and the detail fragment is
            // removed at once.
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            params.width = savedWidth;
            params.height = savedHeight;
            videoView.setLayoutParams(params);

            videoView.setTranslationY(0);


            getFragmentManager().beginTransaction().remove(socialFragment).commitNow();

            // The record is loaded again, so counts that changed in the panel show up through
            // showRecord.
            if(thumbnailProvider != null && currentChannelId != -1) {
                thumbnailProvider.loadRecord(currentChannelId, roomPassword);
            }
        }
    }

    private void destroyPlayer() {
        // isFullscreen is used here as a marker that the player was released for exit.
        // stopPlayback and onPlayComplete check it.
        releasePlayer();
        isFullscreen = true;
    }

    @Override
    public void onCloseClicked() {
        exitPage();
    }

    @Override
    public void onCancelMenuClick() {
        // Cancelling the password closes the whole activity.
        passwordDialog.dismiss();
        getActivity().finish();
    }

    @Override
    public void onSureMenuClick(String password) {
        // The password is kept for every later loadRecord call, so a reload after closing the
        // panel or after a phone bind still passes it.
        roomPassword = password;
        thumbnailProvider.loadRecord(currentChannelId, roomPassword);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggles are ignored until a record is bound. Each change blocks repeated taps on the
        // toggle for 500 ms.
        if (currentRecord == null) {
            return;
        }
        ClickUtil.preventDoubleClick(buttonView, 500);
        int id = buttonView.getId();
        if (id == R.id.btn_like) {
            StatisticsManager.getInstance().putButtonData("xsp.dz");
            if (currentRecord.getId() != 0) {
                if (isChecked) {
                    // A like or unlike is only sent for a record with a non-zero id. The counts
                    // change later, when onReceiveLike or onReceiveCancelLike arrives.
                    likePresenter.like(String.valueOf(currentRecord.getId()), 0, 2, 0);
                } else {
                    likePresenter.unlike(String.valueOf(currentRecord.getId()), 2, 0);
                }
            }
        } else if (id == R.id.mediacontroller_pause) {
            cancelHideTimer();
            // Checking pause suspends the player and hides the wheel, and unchecking it resumes
            // the player. Both restart the 5-second timer that hides the controls.
            if (isChecked) {
                hideLoadingWheel();
                playerController.suspend();
            } else {
                playerController.resume();
            }
            scheduleHideControls();
        }
    }

    /**
     * 收到点赞的消息
     */
    @Override
    public void onReceiveLike(int topicId) {
        // Only events for the current record change it. The like flag and the count are updated
        // here and then drawn again. onReceiveCancelLike mirrors this and decreases the count.
        if (topicId == currentRecord.getId()) {
                currentRecord.setLike(true);
                currentRecord.setLikeCount(currentRecord.getLikeCount() + 1);
                updateLikeView();
        }
    }
    /**
     * 收到取消点赞的消息
     */
    @Override
    public void onReceiveCancelLike(int topicId) {
        if (topicId == currentRecord.getId()) {
            currentRecord.setLike(false);
            currentRecord.setLikeCount(currentRecord.getLikeCount() - 1);
            updateLikeView();
        }
    }

    @Override
    public void onRewardMoneySucceed(RewardInfo info) {
        // The reward count from the response is posted as a social event, and the record's reward
        // user count goes up by one.
        sendRewardEvent(info.getRewardCnt());
        currentRecord.setRewardUserCnt(currentRecord.getRewardUserCnt() + 1);
        updateRewardView();
    }
    private void sendRewardEvent(int rewardCnt) {
        // The record id is sent as the title and the reward count as the type, in a social event
        // with code 105.
        CommentState commentState = new CommentState();
        commentState.setTitle(String.valueOf(currentRecord.getId()));
        commentState.setType(rewardCnt);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SocialEvent(commentState, 105));
    }


    @Override
    public void onCommentSucceed(String msg, int commentId, CommentParams commentParams) {
        // The reply count goes up by one before the label is redrawn. Success and failure both
        // clear the input and close the keyboard.
        currentRecord.setSocialReplyCount(currentRecord.getSocialReplyCount() + 1);
        updateCommentView();

        ToastUtil.show(msg);
        chatLayout.clearInputText();
        hideSoftInput();
    }

    @Override
    public void onCommentFailed(String msg) {
        ToastUtil.show(msg);
        chatLayout.clearInputText();
        hideSoftInput();
    }

    @Override
    public void onCommentNetworkErr() {
    }

    @Override
    public void onRemoveCommentSucceed(String topicId, String commentId) {
    }

    @Override
    public void onRemoveCommentFailed(String msg) {

    }

    @Override
    public void onRemoveCommentNetworkErr() {

    }

    @Override
    public void onReportCommentSucceed(String msg) {

    }

    @Override
    public void onReportCommentFailed(String msg) {

    }

    @Override
    public void onReportCommentNetworkErr() {

    }

    private void cancelHideTimer() {
        // Nothing happens before the first scheduleHideControls, because the handler is only
        // created there.
        if (hideTimer != null) {
            hideTimer.removeCallbacksAndMessages(null);
        }
    }

    private void scheduleHideControls() {
        // Pending hides are cancelled first, so only the latest timer runs. After 5000 ms, the
        // progress bar is replaced by the function buttons.
        if (hideTimer == null) {
            hideTimer = new WeakHandler();
        }
        cancelHideTimer();
        hideTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                functionLayout.setVisibility(View.VISIBLE);
            }
        }, 5000);
    }







}
