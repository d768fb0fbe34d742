/*
 * Plays a vertically swipeable feed of recorded short videos in one fragment, with social actions
 * drawn over the playing video. onCreate reads the shared current record and the argument flags,
 * and can build a list of neighbouring records. onActivityCreated binds the single detached player
 * layout, picks a bottom-button layout from the video's aspect, creates one player, and hands the
 * layout to a Rote3D view placed inside a vertical pager. When a page settles, the Rote3D view
 * moves into that page, and its page-change callback calls showEntity. showEntity resets the
 * views, stops the old stream, starts the new one and requests details. Player events and
 * presenter callbacks then update progress, the cover and the counters on currentEntity.
 */
package com.elveza.modulevod.view.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.social.CommentState;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.AutoPollRecyclerView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ClickHelper;
import com.elveza.live.ui.Rote3DView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseFragment;
import com.elveza.modulebase.callback.social.SocialPanelCloseListener;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.presenter.CommentPresenterImpl;
import com.elveza.modulebase.presenter.LikeStatePresenter;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.presenter.ShareRecordPresenter;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.social.RewardSocialDialogFragment;
import com.elveza.modulebase.util.RecordListCache;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulebase.view.CommentListView;
import com.elveza.modulebase.view.LikeView;
import com.elveza.modulebase.view.RecordView;
import com.elveza.modulebase.view.adapter.ChatMsgAdapter;
import com.elveza.modulevod.R;
import com.elveza.modulevod.cache.CachingLookup;
import com.elveza.modulevod.a.Releasable;
import com.elveza.modulevod.a.a.ShareRewardPresenter;
import com.elveza.modulevod.view.ShareRewardView;
import com.elveza.modulevod.view.activity.SmallVideoPlayActivity;
import com.elveza.modulevod.view.adapter.VerticalPageAdapter;
import com.elveza.modulevod.widget.SmallVideoPlayRote3DView;
import com.elveza.modulevod.widget.VideoVerticalViewpager;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SmallVideoPlayFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, PlayEventListener, SocialPanelCloseListener, CommentListView, LikeView, RecordView, ShareRewardView {
    private static final String logTag = SmallVideoPlayFragment.class.getSimpleName();
    private LayoutInflater inflater;
    private EMLiveVideoView2 videoView;

    /**
     * Record being shown; switchToPage and showRecord replace it. The next and previous records
     * are used only to preload their sources once the current stream reports event 2004.
     */
    private RecordEntity currentEntity;
    private RecordEntity nextEntity;
    private RecordEntity previousEntity;

    /**
     * Last source pair from VideoCoverUtils.getPlayableSource for currentEntity, as passed to
     * player.startPlay.
     */
    private String playKey;
    private int playType;
    /**
     * Set true only after startPlay is issued; pausePlayer and releasePlayer clear it. onResume,
     * onPause and pausePlayer act only while it is true.
     */
    private boolean isPlayerReady;
    private CachingLookup player;
    private StreamConfig playerCallback;

    /**
     * Total duration from the last progress event; it stays 0 until the first one, and
     * updateProgress does nothing while it is not positive.
     */
    private int lastDuration;
    /**
     * True while the user drags the seek bar, so progress events do not move the thumb out from
     * under the finger.
     */
    private boolean isSeeking;

    private LikeStatePresenter likePresenter;
    private CommentPresenterImpl detailPresenter;
    private ShareRecordPresenter commentPresenter;
    private Releasable socialPresenter;
    private FollowPresenter viewRecorder;

    /**
     * Records backing the pager pages, in page order; it holds a single record when no neighbour
     * list was requested.
     */
    private ArrayList<RecordEntity> entityList = null;
    /**
     * Updated by onPageScrolled; transformPage reacts only to the page whose view id equals this
     * value.
     */
    private int currentPage = -1;
    /**
     * Page that last received the Rote3D view; comparing it with currentPage makes transformPage
     * switch only once per settled page.
     */
    private int lastPage = -1;
    /**
     * Position of the opening record in entityList; restoreCurrentItem jumps there when it is
     * above 0.
     */
    private int entityIndex = 0;
    /**
     * Id of the record last started on page 0, so that only its first start requests details with
     * type 2.
     */
    private int lastStartedId = -1;
    private final int defaultOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Orientation last requested through setLandscape, which may differ from the real
     * configuration until the activity rotates.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean needEntityList;
    private boolean isNotScroll;
    private int dataType;
    private boolean showAction;                //是否显示点赞和评论功能的按钮
    private boolean isHorizontal;
    private int seekValue; //跳转指定播放进度
    protected AutoPollRecyclerView messageList;
    protected ChatMsgAdapter chatAdapter;
    protected KeyboardUtil.KeyboardWatcher swipeHelper;
    /**
     * Local like counter seeded from the record in refreshView and refreshDetail, then stepped by
     * the like callbacks.
     */
    private int likeCount = 0;
    /**
     * Touch Y at ACTION_DOWN; dragOffset holds the total upward shift applied to the video
     * container, and dragDelta holds the last step.
     */
    private float touchStartY = 0;
    private float dragOffset = 0;
    private float dragDelta = 0;
    private boolean canReset = true;
    /**
     * Video size first reported by onNetStatus; later reports are compared with it to detect a
     * change of aspect.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Carries the delayed back press after a deletion; onDestroy clears it.
     */
    private WeakHandler mainHandler = new WeakHandler();
    private ResizeOptions resizeOptions;

    private View videoContainer;
    private AvatarLevelViewFresco avatarView;
    private TextView nicknameView;
    private TextView timeView;
    private SmallVideoPlayRote3DView rote3DView;
    private VideoVerticalViewpager viewPager;
    private VerticalPageAdapter pageAdapter;
    private SimpleDraweeView loadingBackground;
    private View backButton;
    private ViewGroup bottomBtnArea;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView rewardCountView;
    private TextView shareCountView;
    private TextView titleView;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private TextView playingProgressView;
    private TextView totalProgressView;
    private CompoundButton pauseButton;
    private CompoundButton likeButton;
    private View commentButton;
    private View shareButton;
    private View rewardButton;
    private View commentMsgView;
    /**
     * Created lazily by scheduleAutoHide; it only ever carries the auto-hide runnable.
     */
    private Handler handler;

    public static SmallVideoPlayFragment newInstance(RecordEntity entity, boolean needEntityList, boolean isNotScroll, int dataType, boolean isShowAction, int seekValue) {
        // The record itself is not put in the bundle: loadArguments reads it from
        // SmallVideoPlayActivity.currentRecord, so only the flags and the seek offset travel as
        // arguments.
        SmallVideoPlayFragment fragment = new SmallVideoPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_is_need_entity_list", needEntityList);
        bundle.putBoolean("is_not_scroll", isNotScroll);
        bundle.putInt("extra_data_type", dataType);
        bundle.putInt("seek_value", seekValue);
        bundle.putBoolean("extra_is_show_action", isShowAction);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a current record the activity is finished and no presenters are built.
        // onActivityCreated checks currentEntity again and skips all setup.
        if (!loadArguments()) {
            getActivity().finish();
            return;
        } else {
            socialPresenter = new ShareRewardPresenter(this);
            likePresenter = new LikeStatePresenter(this);
            detailPresenter = new CommentPresenterImpl(this);
            // The SharePresenter starts with the opening record's id; showEntity moves it to each
            // new record through setRewardId.
            viewRecorder = new SharePresenter(13, currentEntity.getId());
            commentPresenter = new ShareRecordPresenter(this);
            sessionData.setSessionOrder("page.xsp");
        }
    }

    private boolean loadArguments() {
        // Reads the static record set by the activity; any value other than null counts as valid
        // input.
        currentEntity = SmallVideoPlayActivity.currentRecord;
        if (currentEntity != null) {
            seekValue = getArguments().getInt("seek_value", 0);
            // Defaults apply when an argument is missing: no neighbour list, no scrolling, actions
            // shown, and data type -1.
            needEntityList = getArguments().getBoolean("extra_is_need_entity_list", false);
            isNotScroll = getArguments().getBoolean("is_not_scroll", true);
            if (needEntityList) {
                showAction = getArguments().getBoolean("extra_is_show_action", true);
                dataType = getArguments().getInt("extra_data_type", -1);
                // Builds the list around the current record with the flag, 2 and the data type,
                // then locates the record so the pager can open at its position.
                entityList = RecordListCache.buildRecordSelection(currentEntity, isNotScroll, 2, dataType);
                if (currentEntity != null) {
                    findCurrentIndex();
                }
            } else {
                // Without a neighbour list, actions are always shown and the list holds only this
                // record, so entityIndex stays 0.
                showAction = true;
                entityList = new ArrayList<>();
                entityList.add(currentEntity);
            }
            return true;
        }
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is kept for later inflation of the bottom-area layouts. The player layout
        // is inflated with no parent and stays detached until the Rote3D view takes it, while the
        // pager is the fragment's root.
        this.inflater = inflater;
        viewPager = new VideoVerticalViewpager(getContext());
        videoContainer = inflater.inflate(R.layout.fragment_s_vod_full_screen_play, null, false);
        return viewPager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: bindViews must fill the fields used by setupContent, and the player must
        // exist before setupRote3DView sets the adapter and pages can start playback.
        if (currentEntity != null) {
            bindViews(videoContainer);
            setupContent();
            initPlayer();
            setupRote3DView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("page_xsp");
        // Resumes only a started stream that the user did not pause with the toggle; the video
        // view is attached again before resuming.
        if (isPlayerReady && !pauseButton.isChecked()) {
            player.attachVideoView(videoView, 3);
            player.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_xsp");
        // Stops without clearing isPlayerReady, so the next onResume resumes the same stream.
        if (isPlayerReady && !pauseButton.isChecked()) {
            player.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (likePresenter != null) {
            likePresenter.unregister();
        }
        if (socialPresenter != null) {
            socialPresenter.release();
        }
        // The pending auto-hide runnable touches videoView, so it is cancelled before the player
        // is detached and released.
        cancelAutoHide();
        releasePlayer();
        if (player != null) {
            player.release();
        }
        if (viewRecorder != null) {
            viewRecorder.unregister();
        }
        if (detailPresenter != null) {
            detailPresenter.toggleFullScreen();
        }
        if (commentPresenter != null) {
            commentPresenter.unregister();
        }
        // Drops any pending back press posted by handleDeleted, so it cannot run after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 34 only refreshes the comment ticker; all other codes go to the base class.
        if (requestCode == 34) {
            loadComments();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onPlayEvent(int event, Bundle param) {
        LogUtil.d(event + ": " + param.toString());
        // Player events: -2301 shows the default toast. 2004 marks the player as playing, applies
        // a pending seek, and preloads the neighbours. 2006 shows the cover and zeroes both bars.
        // 2003 hides the cover and the page child that transformPage made visible. 2005 carries
        // progress.
        switch (event) {
            case -2301:
                ToastUtil.showDefault();
                break;
            case 2004:
                player.setPlaying(true);
                restoreSeekPosition();
                playWithPairKey(nextEntity);
                playWithPairKey(previousEntity);
                break;
            case 2006:
                showLoadingBackground();
                seekBar.setProgress(0);
                progressBar.setProgress(0);
                updateProgress(0);
                break;
            case 2003:
                // transformPage made the second child of the page visible before the Rote3D view
                // was inserted at index 0. It is hidden again once this event arrives.
                ViewGroup viewParent = (ViewGroup) rote3DView.getParent();
                if (viewParent.getChildAt(1) != null) {
                    viewParent.getChildAt(1).setVisibility(View.INVISIBLE);
                }
                hideLoading();
                break;
            case 2005:
                onPlayProgressUpdate(param);
                break;
        }
    }

    private void restoreSeekPosition() {
        // Applied once: for example, a seek_value of 12000 seeks on the first event 2004 and is
        // then zeroed, so later events and pages start from the beginning.
        if (seekValue != 0 && player != null) {
            player.seekTo(seekValue);
            seekValue = 0;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

        int currentWidth = status.getInt("VIDEO_WIDTH");
        int currentHeight = status.getInt("VIDEO_HEIGHT");
        // First report: the size is stored and landscape is requested when the video is wider than
        // tall, for example 1280x720. Later reports change orientation only when the aspect flips
        // against the stored size.
        if ((videoWidth <= 0) && (videoHeight <= 0)) {
            videoWidth = currentWidth;
            videoHeight = currentHeight;
            if (videoWidth > videoHeight) {
                setLandscape(true);
            }
        } else {
            // In portrait either flip is followed. Once landscape has been requested, only a
            // change to a taller-than-wide video, for example from 1280x720 to 720x1280, switches
            // back.
            if (orientation == defaultOrientation) {
                if ((videoWidth < videoHeight) && (currentWidth > currentHeight)) {
                    videoWidth = currentWidth;
                    videoHeight = currentHeight;
                    setLandscape(true);
                } else if ((videoWidth > videoHeight) && (currentWidth < currentHeight)) {
                    videoWidth = currentWidth;
                    videoHeight = currentHeight;
                    setLandscape(false);
                }
            } else {
                if ((videoWidth > videoHeight) && (currentWidth < currentHeight)) {
                    videoWidth = currentWidth;
                    videoHeight = currentHeight;
                    setLandscape(false);
                }
            }

        }


    }

    private void setLandscape(boolean isLandscape) {

        Activity activity = getActivity();
        // onNetStatus arrives from the player and can come after the fragment is detached, so
        // nothing is requested without an attached activity.
        if (activity == null || !isAdded()) {
            return;
        }
        activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientation = isLandscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

    }


    @Override
    public void onClick(View v) {
        // Blocks repeat clicks on the same view within 500 ms before dispatching by id.
        ClickUtil.preventRepeatClick(v, 500);
        int i = v.getId();
        if (i == R.id.btn_share) {
            StatisticsManager.getInstance().putButtonData("xsp.fx");
            shareEntity();

        } else if (i == R.id.btn_reward) {
            StatisticsManager.getInstance().putButtonData("xsp.lw");
            rewardAnchor();

        } else if (i == R.id.back_btn) {
            exitPage();

        } else if (i == R.id.comment_msg || i == R.id.btn_comment) {
            // Opens the social detail at the current progress-bar position and finishes this
            // activity. The last argument is true here and false for the swipe-up path in
            // handleTouch.
            AppNavigator.openSocialDetailWithSeek(getContext(), String.valueOf(currentEntity.getId()), 2, true, currentEntity, progressBar.getProgress());
            getActivity().finish();

        } else if (i == avatarView.getId() || i == nicknameView.getId()) {
            AppNavigator.openHostHomeWithAvatar(getContext(), currentEntity.getAnchor().getId(), currentEntity.getAnchor().getAvatarUrl());
        }
    }

    public void setActivityResult() {
        // Returns the record id and the current progress as "seek_value" with result code -1, the
        // value of Activity.RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("social_id", currentEntity.getId());
        bundle.putInt("seek_value", progressBar.getProgress());
        intent.putExtras(bundle);
        getActivity().setResult(-1, intent);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ClickUtil.preventRepeatClick(buttonView, 500);
        int i = buttonView.getId();
        if (i == R.id.btn_like) {
            StatisticsManager.getInstance().putButtonData("xsp.dz");
            // Unpublished records, whose id is 0, cannot be liked. The count and the checked state
            // are updated later by onReceiveLike and onReceiveCancelLike.
            if (currentEntity.getId() != 0) {
                if (isChecked) {
                    likePresenter.like(String.valueOf(currentEntity.getId()), 0, 2, 0);
                } else {
                    likePresenter.unlike(String.valueOf(currentEntity.getId()), 2, 0);
                }
            }

        } else if (i == R.id.pauseOrResume) {
            cancelAutoHide();
            // Checked means paused. Resuming attaches the video view again first. The auto-hide
            // timer restarts in both cases, so the controls stay up for 5 seconds after a toggle.
            if (isChecked) {
                player.pause();
            } else {
                player.attachVideoView(videoView, 3);
                player.resume();
            }
            scheduleAutoHide();

        }
    }

    //seekBar
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes as well as for drags, so the labels follow both.
        updateProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelAutoHide();
        isSeeking = true;
    }

    /**
     * Seeks to the thumb value, which uses the same units as the event progress, and copies it to
     * the thin progress bar. It then re-enables event-driven updates and restarts auto-hide.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int seekValue = seekBar.getProgress();
        player.seekTo(seekValue);
        progressBar.setProgress(seekValue);
        isSeeking = false;
        scheduleAutoHide();
    }

    private void refreshView() {
        // Resets the per-record UI before a new stream starts. It clears and hides the comment
        // ticker, zeroes the bar, loads the new cover, hides the controls, requests comments, and
        // rebinds the counters and the title.
        likeCount = currentEntity.getLikeCount();

        messageList.stopAutoScroll();
        messageList.setVisibility(View.GONE);
        chatAdapter.clear();
        progressBar.setProgress(0);
        VideoCoverUtils.loadVideoCover(loadingBackground, currentEntity, resizeOptions);
        showLoadingBackground();
        cancelAutoHide();
        hideControls();
        showProgressBar();
        loadComments();
        bindDetails();
        updateTitle();
    }

    private void bindDetails() {
        updateLikeState();
        updateCommentCount();
        updateRewardCount();
        updateShareCount();
    }

    private void bindViews(View rootView) {

        // All views bound here come from the detached player layout. The button views come later
        // from whichever bottom layout setupLayout inflates.
        bottomBtnArea = (ViewGroup) rootView.findViewById(R.id.bottom_btn_area);
        backButton = rootView.findViewById(R.id.back_btn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.play_progress);
        loadingBackground = (SimpleDraweeView) rootView.findViewById(R.id.loading_background);
        videoView = (EMLiveVideoView2) rootView.findViewById(R.id.video);

        seekBar = (SeekBar) rootView.findViewById(R.id.play_seekbar);
        playingProgressView = (TextView) rootView.findViewById(R.id.playing_progress);
        totalProgressView = (TextView) rootView.findViewById(R.id.play_total_progress);
        pauseButton = (CompoundButton) rootView.findViewById(R.id.pauseOrResume);

        //横竖共享
        titleView = (TextView) rootView.findViewById(R.id.s_vod_title);
        messageList = (AutoPollRecyclerView) rootView.findViewById(R.id.message_list_auto_poll);
    }

    private void inflateVerticalBottom() {
        // Cleared first because setupLayout runs again from showRecord, and a second inflation
        // would otherwise stack a new layout beside the old one.
        bottomBtnArea.removeAllViews();
        View contentView = inflater.inflate(R.layout.partial_s_vod_bottom_vertical, bottomBtnArea, true);
        avatarView = (AvatarLevelViewFresco) contentView.findViewById(R.id.avatar);
        nicknameView = (TextView) contentView.findViewById(R.id.nickname);
        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        timeView = (TextView) contentView.findViewById(R.id.time);
        bindBottomButtons(contentView);
    }

    private void inflateHorizontalBottom() {
        bottomBtnArea.removeAllViews();
        // The horizontal layout has no avatar, nickname or time views. Its comment_msg view gets
        // its click listener in setupLayout.
        View contentView = inflater.inflate(R.layout.partial_s_vod_bottom_horizontal, bottomBtnArea, true);
        commentMsgView = contentView.findViewById(R.id.comment_msg);
        bindBottomButtons(contentView);
    }

    private void bindBottomButtons(View rootView) {
        //竖直和水平共享
        commentButton = rootView.findViewById(R.id.btn_comment);
        shareButton = rootView.findViewById(R.id.btn_share);
        likeButton = (CompoundButton) rootView.findViewById(R.id.btn_like);
        rewardButton = rootView.findViewById(R.id.btn_reward);
        likeCountView = (TextView) rootView.findViewById(R.id.tv_like_count);
        commentCountView = (TextView) rootView.findViewById(R.id.tv_comment_count);
        rewardCountView = (TextView) rootView.findViewById(R.id.tv_reward_count);
        shareCountView = (TextView) rootView.findViewById(R.id.tv_share_count);

        // List state 5 hides the comment, share, like and reward buttons and the like count, while
        // the other count labels keep their visibility. handleTouch also ignores touches in this
        // state.
        if (currentEntity.getListState() == 5) {
            commentButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
            rewardButton.setVisibility(View.GONE);
            likeCountView.setVisibility(View.GONE);
        }
    }

    private void resetTouch() {
        dragDelta = 0;
        dragOffset = 0;
    }


    private void markScrollReset() {
        canReset = true;
    }

    //touch event是否在底部按钮区域
    private boolean isTouchInGiftArea(MotionEvent e) {
        // Compares the area's screen bounds with the event coordinates using strict inequalities,
        // so the edges count as outside. For example, an area at top 1600 with height 200 contains
        // y 1700.
        boolean isGiftSendFocus = false;
        int[] location = {0, 0};
        bottomBtnArea.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + bottomBtnArea.getWidth();
        int bottom = top + bottomBtnArea.getHeight();
        if (e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom) {
            isGiftSendFocus = true;
        }
        LogUtil.d(logTag, "giftView isGiftSendFocus:" + isGiftSendFocus);
        return isGiftSendFocus;

    }


    private float moveVideoY(float offset) {
        // setY changes translationY, so animateScrollBack can return the container by animating
        // translationY to 0.
        videoContainer.setY(videoContainer.getY() + offset);
        return offset;
    }

    public void handleTouch(MotionEvent event) {
        // Swipe-up is ignored for horizontal videos, for touches on the bottom buttons, for
        // unpublished or missing records, and for list state 5.
        if (isHorizontal || isTouchInGiftArea(event) || currentEntity == null || currentEntity.getId() == 0 || currentEntity.getListState() == 5)
            return;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                resetTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                // Step since the last applied move. For example, with the start at 1000 and
                // dragOffset at -50, a touch at y 920 gives -30, making the total -80 and moving
                // the container up 30 px.
                final float offset = event.getY() - touchStartY - dragOffset;
                // Rejects steps that would move the container below its starting spot, so
                // dragOffset never becomes positive.
                if (dragOffset + offset > 0) {
                    //滑动距离最多是0
                    break;
                }
                dragDelta = moveVideoY(offset);
                dragOffset += dragDelta;
                break;
            case MotionEvent.ACTION_UP:
                if (dragOffset > 0) {
                    markScrollReset();
                    resetTouch();
                    break;
                }

                // Past a quarter of the screen height (480 px on a 1920 px screen), the detail
                // page opens at the current progress and this activity finishes. Shorter drags
                // spring back.
                if (Math.abs(dragOffset) > ScreenUtils.getScreenHeight() * 0.25) {
                    AppNavigator.openSocialDetailWithSeek(getContext(), String.valueOf(currentEntity.getId()), 2, false, currentEntity, progressBar.getProgress());
                    getActivity().finish();
                } else {
                    animateScrollBack();
                }
                markScrollReset();
                resetTouch();
                break;
        }
    }

    private void animateScrollBack() {
        LogUtil.i(logTag, "scrollBackAnim");
        // Animates back from the dragged position. The duration scales with the distance, at 600
        // ms for a full screen height; 240 px on a 1920 px screen gives 75 ms.
        Animator animator = ObjectAnimator.ofFloat(videoContainer, "translationY", -Math.abs(dragOffset), 0);
        animator.setDuration((long) (Math.abs(dragOffset) * 1.0f / ScreenUtils.getScreenHeight() * 600));
        animator.start();
    }

    private void bindAnchorInfo() {
        // The horizontal bottom layout has no avatar, nickname or time views to fill.
        if (isHorizontal) {
            return;
        }
        avatarView.setAvatarUrl(currentEntity.getAnchor().getAvatarUrl());
        avatarView.setIdentify(currentEntity.getAnchor().getIdentify());//鉴权信息
        nicknameView.setText(currentEntity.getAnchor().getNickname());
        // An empty post time falls back to the live start time; otherwise the post time is shown.
        if (TextUtils.isEmpty(currentEntity.getPostTime())) {
            timeView.setText(TextUtils.isEmpty(currentEntity.getPostTime()) ? currentEntity.getLiveStartTime() : currentEntity.getPostTime());
        } else {
            timeView.setText(currentEntity.getPostTime());
        }
    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        rewardButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        pauseButton.setOnCheckedChangeListener(this);

        // isGestureBlocked always returns false, so a single tap toggles the control overlay: it
        // shows the controls and schedules auto-hide, or hides them at once.
        ClickHelper.listenClick(videoView, new ClickHelper() {
            @Override
            public void onSingleClick() {

                if (isGestureBlocked()) {
                    showProgressBar();
                } else {
                    cancelAutoHide();
                    if (pauseButton.getVisibility() != View.VISIBLE) {
                        showControls();
                        scheduleAutoHide();
                    } else {
                        hideControls();
                    }
                }
            }

            @Override
            public void onDoubleClick() {
                // A double tap only ever likes. performClick toggles the button, and
                // onCheckedChanged then sends the like request.
                if (!likeButton.isChecked()) {
                    likeButton.performClick();
                }
            }
        });
    }

    private void setupLayout() {
        // The bottom layout is chosen from the record's own width and height, before any stream
        // size is known. isHorizontal also disables swipe-up and the anchor info.
        if (currentEntity.getWidth() > currentEntity.getHeight()) {
            isHorizontal = true;
            inflateHorizontalBottom();
            commentMsgView.setOnClickListener(this);
        } else {
            isHorizontal = false;
            inflateVerticalBottom();
        }

        // Listeners and anchor info are bound only for published records with actions shown;
        // otherwise the buttons and the ticker are hidden.
        if (showAction && currentEntity.getId() != 0) {
            bindAnchorInfo();
            bindListeners();
        } else {
            bottomBtnArea.setVisibility(View.INVISIBLE);
            messageList.setVisibility(View.INVISIBLE);
        }
    }

    private void setupContent() {
        setupLayout();
        setupSystemUi();
        backButton.setOnClickListener(this);
        initMessageList();
        if (showAction) {
            initScrollHelper();
        } else {
            bottomBtnArea.setVisibility(View.INVISIBLE);
            messageList.setVisibility(View.INVISIBLE);
        }
        // Requests landscape early from the record's size; onNetStatus can still change the
        // orientation once the stream reports its size.
        if (currentEntity != null && getActivity() != null && !getActivity().isFinishing()) {

            if (currentEntity.getWidth() > currentEntity.getHeight()) {
                setLandscape(true);
            }
        }
    }

    private void setupRote3DView() {
        // The Rote3D view owns the player layout and moves between pages. The pre-change callback
        // stops the current stream, and the change callback starts the record on the new face.
        rote3DView = new SmallVideoPlayRote3DView(getContext());
        rote3DView.setVideoPlayLayout(videoContainer);
        pageAdapter = new VerticalPageAdapter(entityList, resizeOptions);
        rote3DView.setResizeOptions(resizeOptions);
        rote3DView.setOnRotePageChangeListener(new Rote3DView.OnRotePageChangeListener() {
            @Override
            public void onRotePageChange(int switchedPage) {
                RecordEntity recordEntity = rote3DView.getRecordEntity(switchedPage);
                StatisticsManager.getInstance().putButtonData("xsp.fz");
                startPlay(recordEntity, switchedPage);
            }

            @Override
            public void onRotePagePreChange(int prePage) {
                pausePlayer();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }
        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                ViewGroup viewGroup = (ViewGroup) page;
                // Fires once per settled page: the page must be current, fully in place (position
                // 0), and different from the page that last received the Rote3D view.
                if (viewGroup.getId() == currentPage) {
                    if (position == 0 && currentPage != lastPage) {
                        if (rote3DView.getParent() != null && rote3DView.getParent() instanceof ViewGroup) {
                            ViewGroup viewParent = (ViewGroup) rote3DView.getParent();
                            if (viewParent.getChildAt(1) != null) {
                                // Shows the old page's second child again before the Rote3D view
                                // leaves, so the page being left displays it once the player is
                                // gone.
                                viewParent.getChildAt(1).setVisibility(View.VISIBLE);
                            }
                            viewParent.removeViewInLayout(rote3DView);   //若用removeView 调用时会执行requestLayout
                        }

                        StatisticsManager.getInstance().putButtonData("xsp.qh");
                        switchToPage(viewGroup, currentPage);
                    }

                }
            }
        });
        viewPager.setAdapter(pageAdapter);
        // Runs after the adapter is set, so the pager has pages to jump to.
        restoreCurrentItem();
    }


    private void setupSystemUi() {
        StatusBarUtil.fitStatusBar(getActivity(), new View[]{backButton, titleView});
    }


    private void initMessageList() {
        chatAdapter = createChatAdapter();
        // The width is read at call time from the measured list, minus the left and right padding.
        chatAdapter.setWidthProvider(new ChatMsgAdapter.WidthProvider() {
            @Override
            public int getWidth() {
                return messageList.getMeasuredWidth() - messageList.getPaddingRight() - messageList.getPaddingLeft();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Starts stacked from the end; onGetCommentListSucceed keeps this only for fewer than 4
        // comments.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.addFadeDecoration();
        messageList.setAdapter(chatAdapter);
    }

    private void initScrollHelper() {
        // Keyboard changes are mapped onto the onSwipeUp and onSwipeDown hooks.
        swipeHelper = new KeyboardUtil.KeyboardWatcher(viewPager.getRootView(), new KeyboardUtil.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown() {
                SmallVideoPlayFragment.this.onSwipeUp();
            }

            @Override
            public void onKeyboardHidden() {
                SmallVideoPlayFragment.this.onSwipeDown();
            }
        });
        swipeHelper.start();
    }

    private void findCurrentIndex() {
        // Matches by id and keeps the first hit; with no match, entityIndex stays 0 and the pager
        // opens at the first record.
        for (int i = 0; i < entityList.size(); i++) {
            if (currentEntity.getId() == entityList.get(i).getId()) {
                entityIndex = i;
                break;
            }
        }
    }

    private void switchToPage(ViewGroup viewGroup, int currentPage) {
        // currentEntity changes here, before the Rote3D view's change callback passes the record
        // to showEntity. Neighbours are null at either end; for example, page 2 of 3 has no next
        // record and has page 1 as previous.
        currentEntity = entityList.get(currentPage);
        lastPage = currentPage;
        addRoteView(viewGroup);
        //记录下一页和上一页的数据
        int nextPos = currentPage + 1;
        nextEntity = (nextPos >= 0 && nextPos <= entityList.size() - 1) ? entityList.get(nextPos) : null;
        int prePos = currentPage - 1;
        previousEntity = (prePos >= 0 && prePos <= entityList.size() - 1) ? entityList.get(prePos) : null;
    }

    private void playWithPairKey(RecordEntity entity) {
        // Null neighbours and sources with no playable pair are skipped; only sources of type 4
        // are preloaded.
        Pair<String, Integer> roteVideoKey = VideoCoverUtils.getPlayableSource(entity);
        if (entity != null && roteVideoKey != null) {
            String playKey = roteVideoKey.first;
            int playType = roteVideoKey.second;
            if (playType == 4) {
                player.preload(playKey, playType);
            }
        }
    }

    /**
     * 切换页面时更换currentEntity并开始播放
     *
     * @param pageNo 当前页数 第一页pageNo=0
     */
    private void startPlay(RecordEntity recordEntity, int pageNo) {
        // Type 2 is sent only for page 0, and only the first time its record id starts; every
        // other start sends -1 to loadCommentPage. Returning to page 0 with the same id gives -1.
        int dataType = -1;
        if (pageNo == 0) {
            if (lastStartedId != recordEntity.getId()) {
                lastStartedId = recordEntity.getId();
                dataType = 2;
            }
        }
        LogUtil.d(logTag, "startFragmentPlay dataType:" + dataType);
        showEntity(recordEntity, dataType);
    }

    private void restoreCurrentItem() {
        // Runs only when the opening record is not first. A reflection failure is printed, and
        // notifyDataSetChanged and setCurrentItem still run.
        if (entityIndex > 0) {
            try {
                Field field = viewPager.getClass().getField("mCurItem");
                field.setAccessible(true);
                field.setInt(viewPager, entityIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pageAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(entityIndex);
        }
    }

    private void addRoteView(ViewGroup viewGroup) {
        rote3DView.setFisrtRoteView(currentEntity);
        // Index 0 places the Rote3D view beneath the page's other children.
        viewGroup.addView(rote3DView, 0);
    }

    private void updateVideoInfos(RecordEntity entity) {
        LogUtil.d(logTag, "small  ----onGetSocialDetailSucceed channelId:" + entity.getId() + "mEntityId:" + currentEntity.getId());
        // The response is applied only if it still belongs to the shown record, since the user may
        // have moved to another page while it loaded. Empty video infos leave the Rote3D view
        // unchanged.
        if (currentEntity.getId() == entity.getId()) {
            if (entity.getVideoInfos() == null || entity.getVideoInfos().size() == 0) {
                return;
            }
            currentEntity.setVideoInfos(entity.getVideoInfos());
            rote3DView.setRoteView(RecordListCache.expandVideoInfos(currentEntity));
        }
    }

    private void setInterceptScroll(boolean isIntercept) {
        // Null until setupRote3DView runs; while the controls are up the Rote3D view intercepts
        // scrolling.
        if (rote3DView != null) {
            rote3DView.setIsInterceptScroll(isIntercept);
        }
    }


    private ChatMsgAdapter createChatAdapter() {
        ChatMsgAdapter adapter = new ChatMsgAdapter(getActivity(), new ArrayList<>());
        adapter.setFragmentManager(getFragmentManager());
        adapter.setRoomType(currentEntity.getId());
        // The room id falls back to an empty string when the anchor or its id is missing, and item
        // clicks are disabled by passing null.
        if (currentEntity != null && currentEntity.getAnchor() != null && !TextUtils.isEmpty(currentEntity.getAnchor().getId())) {
            adapter.setRoomId(currentEntity.getAnchor().getId());
        } else {
            adapter.setRoomId("");
        }
        adapter.setItemClickListener(null);
        return adapter;
    }

    /**
     * Empty hook for keyboard-shown; subclasses may override it.
     */
    protected void onSwipeUp() {
    }

    protected void onSwipeDown() {
        showProgressBar();
    }

    private void initPlayer() {
        playerCallback = new StreamConfig();
        // A single player serves every page for the fragment's life; showEntity stops it and
        // starts the new source on each page.
        player = new CachingLookup(AppContext.getAppContext());
        player.attachVideoView(videoView, 3);
        player.setMute(false);
        player.setConfig(playerCallback);
        player.setPlayListener(this);//连接监听
        player.setRenderMode(1);
    }

    private void startPlayback() {
        Pair<String, Integer> playKeyPair = VideoCoverUtils.getPlayableSource(currentEntity);
        // When the record has no playable source nothing starts and isPlayerReady stays false, so
        // onResume, onPause and pausePlayer do nothing.
        if (playKeyPair != null) {
            playKey = playKeyPair.first;
            playType = playKeyPair.second;
            player.startPlay(playKey, playType);
            isPlayerReady = true;
        }
    }

    public void showEntity(RecordEntity newEntity, int dataType) {
        // Order: reset the views for the new record, point the SharePresenter at it, stop the
        // previous stream, start the new one, then request details. The details answer in
        // showRecord.
        currentEntity = newEntity;
        refreshView();
        viewRecorder.setRewardId(currentEntity.getId());
        pausePlayer();
        startPlayback();
        loadCommentPage(dataType);
    }

    private void showLoadingBackground() {
        if (loadingBackground.getVisibility() != View.VISIBLE) {
            loadingBackground.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingBackground.getVisibility() != View.INVISIBLE) {
            loadingBackground.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 更新progress
     *
     * @param param event param
     */
    private void onPlayProgressUpdate(Bundle param) {
        // Progress events are dropped while the user drags. Both bars take the duration as their
        // max on every event, so a changed duration is picked up.
        if (!isSeeking) {
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            seekBar.setMax(duration);
            seekBar.setProgress(progress);
            progressBar.setMax(duration);
            progressBar.setProgress(progress);
            updateTimeLabels(progress, duration);
            LogUtil.d(logTag, "small onPlayProgressUpdate progress:" + progress + " id:" + currentEntity.getId());
        }
    }

    private void updateProgress(int progress) {
        // Before the first progress event lastDuration is 0, so a reset to 0 from event 2006
        // changes no labels then.
        if (lastDuration <= 0) {
            return;
        }
        updateTimeLabels(progress, lastDuration);
    }

    private void updateTimeLabels(int current, int total) {
        // lastDuration is stored before the empty check. Values are divided by 1000 with integer
        // division, so 65999 ms and 180000 ms give 65 and 180 seconds for formatDuration.
        lastDuration = total;
        String playingTime = DateTimeUtil.formatDuration(current / 1000);
        String totalTime = DateTimeUtil.formatDuration(total / 1000);
        if (TextUtils.isEmpty(playingTime) || TextUtils.isEmpty(totalTime)) {
            return;
        }
        ViewGroup.LayoutParams lpPlaying = playingProgressView.getLayoutParams();
        // Each label is given the width of its measured text, and both widths are measured with
        // playingProgressView's paint.
        float playingWidth = NumberFormatUtil.measureText(playingProgressView.getPaint(), playingTime);
        lpPlaying.width = (int) playingWidth;

        ViewGroup.LayoutParams lpTotal = totalProgressView.getLayoutParams();
        float totalWidth = NumberFormatUtil.measureText(playingProgressView.getPaint(), totalTime);
        lpTotal.width = (int) totalWidth;

        playingProgressView.setText(playingTime);
        totalProgressView.setText(totalTime);
    }


    private void exitPage() {
        // Stops and detaches the stream before the back press closes the activity; the player
        // itself is released in onDestroy.
        releasePlayer();
        getActivity().onBackPressed();
    }


    private void releasePlayer() {
        // Cleared first so a following onPause does not stop the player again. The listener and
        // the view are detached, but the player object stays until onDestroy.
        isPlayerReady = false;
        if (player != null) {
            player.stopPlay(false);
            player.setPlayListener((PlayEventListener) null);
            player.setVideoView((EMLiveVideoView2) null);
        }
    }

    public void pausePlayer() {
        // Stops only a started stream and clears the flag. The Rote3D pre-change callback and
        // showEntity call it before a new record starts.
        if (!isPlayerReady) {
            return;
        }
        isPlayerReady = false;
        player.stop();

    }

    /**
     * 分享到第三方
     */
    private void shareEntity() {
        // Unpublished records, whose id is 0, cannot be shared. An empty title falls back to the
        // anchor's nickname plus a fixed suffix, and an empty intro falls back to the share_people
        // string.
        if (currentEntity.getId() == 0) {
            ToastUtil.showText("动态还未发布，请先发布");
            return;
        }
        String shareTitle = currentEntity.getShareTitle();
        shareTitle = TextUtils.isEmpty(shareTitle) ? (currentEntity.getAnchor().getNickname() + "的直播") : shareTitle;
        String shareDesc = currentEntity.getShareIntro();
        shareDesc = TextUtils.isEmpty(shareDesc) ? getString(R.string.share_people) : shareDesc;
        String shareIconUrl = currentEntity.getAnchor().getAvatarUrl();
        SocialShareScene shareScene = new SocialShareScene(13, getString(R.string.app_name), shareTitle, shareDesc, shareIconUrl, currentEntity.getShareUrl());
        shareScene.setMergeTitleDesc(true);
        SocialSdk.shareContent(getActivity(), shareScene, null, currentEntity.getSharedDescribe());
    }

    public void rewardAnchor() {
        String socialId = String.valueOf(currentEntity.getId());
        String receiverId = currentEntity.getAnchor().getId();
        // When the viewer is the anchor, the reward list opens instead of the gift dialog. The
        // dialog reports success to this fragment through onRewardMoneySucceed.
        if (!TextUtils.isEmpty(receiverId) && receiverId.equals(UserManager.getUser2().getId())) {
            AppNavigator.openRewardList(getContext(), socialId);
            return;
        }
        RewardSocialDialogFragment dialogFragment = new RewardSocialDialogFragment();
        dialogFragment.setCallback(this);
        dialogFragment.setSocialId(socialId);
        dialogFragment.setReceiverId(receiverId);
        dialogFragment.show(getFragmentManager(), "tag");
    }

    private void loadComments() {
        // Skipped with no record, with actions hidden, or for unpublished records. Results arrive
        // in onGetCommentListSucceed or onGetCommentListFailed.
        if (currentEntity == null || !showAction || currentEntity.getId() == 0)
            return;
        String socialId = String.valueOf(currentEntity.getId());
        int socialType = currentEntity.getType();
        detailPresenter.loadComments(socialId, socialType, 50);
    }

    private void updateLikeState() {
        ClickUtil.setCheckedSilently(likeButton, currentEntity.isLike(), this);
        // A count of zero or less shows the like_it label instead of a number; the reward, share
        // and comment labels below follow the same rule.
        likeCountView.setText(currentEntity.getLikeCount() <= 0 ? getString(R.string.like_it) : NumberFormatUtil.formatCount(currentEntity.getLikeCount()));
    }

    private void updateRewardCount() {
        rewardCountView.setText(currentEntity.getRewardUserCnt() <= 0 ? getString(R.string.gift) : String.valueOf(currentEntity.getRewardUserCnt()));
    }

    private void updateShareCount() {
        shareCountView.setText(currentEntity.getShare() <= 0 ? getString(R.string.share_static) : String.valueOf(currentEntity.getShare()));
    }

    private void updateCommentCount() {
        commentCountView.setText(currentEntity.getSocialReplyCount() <= 0 ? getString(R.string.comment) : String.valueOf(currentEntity.getSocialReplyCount()));
    }

    private void updateTitle() {
        titleView.setText(currentEntity.getTitle());
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private boolean isGestureBlocked() {
        return false;
    }

    private void loadCommentPage(int type) {
        if (currentEntity.getId() == 0) {
            return;
        }
        // The type is the value chosen in startPlay; the response arrives in showRecord.
        commentPresenter.requestRecord(String.valueOf(currentEntity.getId()), currentEntity.getType(), type, 20);
    }

    @Override
    public void showRecord(RecordEntity response) {
        LogUtil.d(logTag, "onGetSocialDetailSucceed channelId:" + response.getId() + "mEntityId:" + currentEntity.getId());
        // Deletion is checked before the id match, so a response marked deleted closes the page
        // even if the user has moved to another record.
        handleDeleted(response.getDelState());
        if (currentEntity.getId() == response.getId()) {
            // The response object becomes currentEntity, so later like and reward edits change it.
            // setupLayout runs again because the response can carry a different width and height.
            currentEntity = response;
            refreshDetail();
            setupLayout();
            bindDetails();
            if (currentEntity.getVideoInfos() == null || currentEntity.getVideoInfos().size() == 0) {
                return;
            }
            updateVideoInfos(currentEntity);
        }
    }

    private void handleDeleted(int delState) {
        // Shows the has_delete toast and presses back after 1 second through mainHandler, which
        // onDestroy clears.
        if (delState == 1) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            }, 1000);

            ToastUtil.showTextRes(R.string.has_delete);
        }

    }


    @Override
    public void showRecordError(String errorMessage) {
    }

    @Override
    public void showLoading() {
    }


    @Override
    public void showShareReward(GetShareRewardResponse response) {
        // Counts a completed share locally by one, without reloading the record.
        currentEntity.setShare(currentEntity.getShare() + 1);
        updateShareCount();
    }

    private void refreshDetail() {
        likeCount = currentEntity.getLikeCount();
        updateLikeState();
        updateRewardCount();
        updateShareCount();
    }

    @Override
    public void onReceiveLike(int channelId) {
        // Only the shown record is updated. For example, a count of 9 becomes 10, and
        // updateLikeState shows it.
        if (channelId == currentEntity.getId()) {
            currentEntity.setLike(true);
            likeCount++;
            currentEntity.setLikeCount(likeCount);
            updateLikeState();
        }
    }

    @Override
    public void onReceiveCancelLike(int channelId) {
        if (channelId == currentEntity.getId()) {
            currentEntity.setLike(false);
            // likeCount can go below zero while the record stores 0; for example, a count of 0
            // gives -1 locally and 0 on the record.
            likeCount--;
            currentEntity.setLikeCount(Math.max(0, likeCount));
            updateLikeState();
        }
    }

    @Override
    public void onGetCommentListSucceed(List<CommentInfo> datas, String pageKey, int totalCount, boolean isLoadMore) {
        // Load-more pages are ignored. The reply count becomes the number of comments returned,
        // and the ticker is shown even when the list is empty.
        if (!isLoadMore) {
            if (datas != null && datas.size() != 0) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                // Fewer than 4 comments, for example 3, stack from the end; 4 or more start from
                // the top for the auto-scroll.
                layoutManager.setStackFromEnd(datas.size() < 4);
                currentEntity.setSocialReplyCount(datas.size());
                chatAdapter.setMessages(ChatMessageItem.createUserMessageFromComment(datas));
                messageList.startScroll();
                updateCommentCount();
                LogUtil.d(logTag, "onGetCommentListSucceed count:" + datas.size());
            }
            messageList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onGetCommentListFailed(String error) {
        LogUtil.d(logTag, "onGetCommentListFailed message:" + error);
        // The ticker is shown even on failure, with whatever messages it already holds.
        messageList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetCommentNetworkErr() {
    }

    @Override
    public void onRewardMoneySucceed(RewardInfo mRewardInfo) {
        // Posts the reward event, then counts one more rewarding user locally.
        postRewardEvent(mRewardInfo.getRewardCnt());
        currentEntity.setRewardUserCnt(currentEntity.getRewardUserCnt() + 1);
        updateRewardCount();
    }

    private void postRewardEvent(int rewardCnt) {
        // The event carries the record id as its title, the reward count as its type, and code 105
        // on the default EventBus.
        CommentState mState = new CommentState();
        mState.setTitle(String.valueOf(currentEntity.getId()));
        mState.setType(rewardCnt);
        EventBus.getDefault().post(new SocialEvent(mState, 105));
    }

    private void scheduleAutoHide() {
        if (handler == null) {
            handler = new Handler();
        }
        cancelAutoHide();
        // Replaces any pending hide with a new one; after 5 seconds it clicks the video view and
        // hides the controls.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.performClick();
                hideControls();
            }
        }, 5000);
    }

    private void cancelAutoHide() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showControls() {
        // Swaps the overlays: the pause button, seek bar and time labels appear, while the thin
        // bar, bottom buttons and ticker become invisible. Scroll interception is enabled even if
        // the controls were already up.
        if (pauseButton.getVisibility() != View.VISIBLE) {
            pauseButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            playingProgressView.setVisibility(View.VISIBLE);
            totalProgressView.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.INVISIBLE);
            bottomBtnArea.setVisibility(View.INVISIBLE);
            messageList.setVisibility(View.INVISIBLE);
        }
        setInterceptScroll(true);
    }

    private void hideControls() {
        // Reverses showControls, using GONE for the controls, and lets the Rote3D view scroll
        // pages again.
        if (pauseButton.getVisibility() == View.VISIBLE) {
            pauseButton.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            playingProgressView.setVisibility(View.GONE);
            totalProgressView.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            bottomBtnArea.setVisibility(View.VISIBLE);
            messageList.setVisibility(View.VISIBLE);
        }
        setInterceptScroll(false);
    }

    /**
     * Read by setupRote3DView for the adapter and the Rote3D view, and on each refreshView for the
     * cover. It is null if never set.
     */
    public void setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }
}
