/*
 * Runs a live quiz room screen: it plays a video stream, shows chat messages in a danmu list, and
 * shows questions, answers, revive prompts and winner results that the presenters deliver through
 * the view callbacks. onCreate reads the place and channel ids and joins the room, IM and quiz
 * presenters, and onDestroy stops the player and leaves the IM channel. Questions, answers and the
 * finish notice wait in pending fields until player event 2008 reports a stream time within 1000
 * of their own time, or until a 10 second fallback on the main handler runs, whichever comes
 * first. A horizontal drag moves the chat list, edit bar and edit buttons together, shifting them
 * one screen width to the right or back, and keyboard visibility shows or hides the edit bar.
 */
package com.elveza.modulemillion.view.activity;

import com.vellebex.android.socialsdk.SocialSdk;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.listener.ImCallback;
import com.elveza.android.im.impl.listener.SessionCallback;
import com.elveza.android.im.impl.bean.UserMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_Channel;
import com.elveza.android.im.impl.bean.proto.LvbIM_ChannelMessage;
import com.elveza.android.im.impl.bean.proto.LvbIM_UserInfo;
import com.elveza.android.im.impl.util.ChannelSender;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.NumberFormatUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.gift.model.SendGiftCache;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.million.model.MillionChannel;
import com.elveza.emlive.sdk.million.model.MillionUserState;
import com.elveza.emlive.sdk.million.model.MillionWinner;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlivesdkandroid.LivePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.AnimatorAdapter;
import com.elveza.live.ui.ScrollSpeedLinearLayoutManger;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.mars.im.ImPlayTracker;
import com.elveza.mars.im.bean.PlayFinishNotice;
import com.elveza.mars.im.bean.Question;
import com.elveza.mars.im.bean.QuestionResult;
import com.elveza.mars.im.bean.WealthSummitPCU;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.util.SoftKeyboardHelper;
import com.elveza.modulemillion.MillionCodes;
import com.elveza.modulemillion.R;
import com.elveza.modulemillion.player.VideoPlayer;
import com.elveza.modulemillion.model.MillionUiOption;
import com.elveza.modulemillion.presenter.MillionPlayPresenter;
import com.elveza.modulemillion.presenter2.ChannelJoiner;
import com.elveza.modulemillion.presenter.RoomPresenterImpl;
import com.elveza.modulemillion.util.FlagStore;
import com.elveza.modulemillion.util.PuzzleKeys;
import com.elveza.modulemillion.view.callback.MillionLiveView;
import com.elveza.modulemillion.view.callback.MillionRoomView;
import com.elveza.modulemillion.view.fragment.FailDialog;
import com.elveza.modulemillion.view.fragment.HighScoreDialog;
import com.elveza.modulemillion.view.fragment.LateDialog;
import com.elveza.modulemillion.view.fragment.MillionShareDialog;
import com.elveza.modulemillion.view.fragment.PuzzleSheetFragment;
import com.elveza.modulemillion.view.fragment.ReviveDialog;
import com.elveza.modulemillion.view.widget.MillionMessageLayout;
import com.elveza.modulemillion.view.widget.WinnerDialog;
import com.elveza.modulemillion.view.widget.WinnerListView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for four callback interfaces at once, so most methods here are entry points
 * called by the IM session, the player or the presenters.
 */
public class MillionLiveActivity extends BaseActivity implements View.OnClickListener, ImCallback, PlayEventListener, MillionRoomView,
            MillionLiveView, PuzzleSheetFragment.PuzzleCallback {

    private static final String       TAG                  = "MillionLiveActivity";

    private static final String LIVE_STATUS_DIALOG = "late_dialog";

    //页面滑动相关
    private static final int SLIDE_ANIMATION_TIME = 200;
    /**
     * Zero serves as the rest offset: the sliding views sit at translation 0 when the panel is
     * closed, and slideOffset and slideDeltaX are reset to it.
     */
    private static final int INVALID_OFFSET = 0;
    /**
     * A horizontal drag must pass this many pixels from the down point before sliding starts, so
     * small jitters during taps do not move the views.
     */
    private static final int SLIDE_MINI_DISTANCE = 40;
    /**
     * When the axis check applies, horizontal travel must be more than this many times the
     * vertical travel; for example dx 90 with dy 40 passes (90 > 80), while dx 70 with dy 40 does
     * not.
     */
    private static final int SLIDE_HORIZONTAL_OFFSET = 2;
    /**
     * A released drag commits to opening or closing only if it covered at least a quarter of the
     * screen width; on a 1080 px screen that is 270 px, and anything shorter springs back.
     */
    private static final double SLIDE_WIDTH_RATIO = 0.25;

    /**
     * 10000 ms, used as the fallback delay for showing a pending question, answer or finish notice
     * and as the time the firework stays up before it is stopped.
     */
    private static final long QUESTION_DELY_MILLIS = 10 * 1000;


    private MillionPlayPresenter millionManager;
    private ChannelJoiner channelManager;
    private String flvUrl;
    private int streamType;
    private int channelId;
    private VideoPlayer livePresenter;
    /**
     * Holds the answer-wrong and firework-stop runnables, while mainHandler holds the IM and
     * pending-content runnables; onDestroy clears both so none of them runs after the activity is
     * gone.
     */
    private WeakHandler delayedTasks = new WeakHandler();
    private WinnerDialog winnerDialog;
    private MillionUiOption uiOption;
    protected SessionCallback imManager;
    private int placeId;
    private int screenWidth;
    private long liveStartTime = 0;
    private int phCount = 0;
    private String shareUrl;
    private MillionWinner pendingWinner;
    private boolean winnerDialogShown;
    private FailDialog failDialog;
    private HighScoreDialog highScoreDialog;
    private LateDialog lateDialog;
    private ReviveDialog reviveDialog;
    /**
     * Last stream time read from player event 2008, compared against the times on pending
     * questions, answers and finish notices.
     */
    private long streamUnixTime;
    /**
     * Set only when a question must wait for the stream; showQuestionNow clears it, so the delayed
     * fallback and the 2008 check both skip a question that has already been shown.
     */
    private Question pendingQuestion;
    private QuestionResult pendingResult;
    /**
     * Selects the mode passed to the puzzle sheet (0 or 1 for questions, 3 or 2 for answers);
     * several callbacks set it to true and none in this class sets it back to false.
     */
    private boolean isPlayerAlive = false;
    private PlayFinishNotice pendingFinishNotice;
    private PuzzleSheetFragment puzzleSheet;
    /**
     * Guards gestureHelper.start() so the keyboard watcher is started on the first onResume only,
     * not again on each return to the foreground.
     */
    private boolean hasStarted = false;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    //---------------views------------------------------
    private View           rootContainer;      // 根控件
    private EMLiveVideoView2 videoView;
    private TextView       onlineCountView;
    private ProgressBar    loadingBar;
    private RecyclerView   messageList;
    private EditText       inputField;
    private View actionLayout;
    private SimpleDraweeView      fireworkView;  //彩带view
    private View           editBar;
    private  View resetScreenLayout;
    private EditText       chatInput;
    private ImageButton    showEditButton, hideEditButton;
    private ImageView      sendButton;
    private FrameLayout topLayout;
    private TextView reviveCardView;
    /**
     * 弹幕框
     */
    private MillionMessageLayout danmuLayout;

    protected boolean      isHorizontalScroll = false;           // 允许进行左右滑动(当有竖向滚动动作时禁止左右滑动)
    protected boolean      isPanelOpen        = false;          // 左侧面板是否打开

    //滑动相关
    /**
     * 按下时的x坐标
     */
    private int            touchDownX         = 0;
    /**
     * 普通模式下的y坐标
     */
    private int            touchDownY         = 0;
    /**
     * 横向滑动距离
     */
    private int            slideDeltaX        = 0;
    /**
     * 纵向滑动距离
     */
    private int            slideDeltaY        = 0;
    /**
     * Becomes true once a drag passes the minimum distance and, where checked, the axis ratio;
     * from then on each move translates the views even if later deltas are small.
     */
    private boolean        isSliding          = false;                 //当前是否处于滑动模式
    /**
     * 滑动的距离（不断累加）（像素）
     */
    private int            slideOffset        = INVALID_OFFSET;
    /**
     * While an animation runs, a new drag reads the current position from danmuLayout.getX()
     * instead of trusting slideOffset, so dragging mid-animation starts from where the views
     * really are.
     */
    private boolean        isAnimating        = false;                 //当前是否播放滑动动画中
    /**
     * 当前拖动是否被屏蔽
     */
    private boolean        isTouchBlocked     = false;
    /**
     * Once a drag is judged vertical it stays vertical until ACTION_UP clears it, which stops a
     * gesture from switching to sideways sliding halfway through.
     */
    private boolean        isVerticalScroll   = false;                 // 当前是否为上下滚动
    private WinnerListView winnerListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //不灭屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both ids default to -1 when the extra is missing, which the check below treats as
        // invalid.
        placeId = getIntent().getIntExtra("placeId", -1);
        channelId = getIntent().getIntExtra("channelId", -1);
        phCount = getIntent().getIntExtra("ph_count", 0);
        uiOption = (MillionUiOption) getIntent().getSerializableExtra("million_ui_option");
        // The screen finishes when neither id is positive; one valid id is enough to continue, and
        // the other is still passed on as -1.
        if(placeId<=0 && channelId<=0){
            //参数错误
            finish();
            return;
        }
        // The presenters are created before setContentView, and livePresenter staying null is how
        // onDestroy tells that this early exit happened.
        livePresenter = new VideoPlayer(this, true);
        channelManager = new RoomPresenterImpl(this);
        // The room presenter, the IM session and ChannelSender are each told the same channelId,
        // so later messages and the close notice can be matched against it.
        channelManager.enterChannel(channelId);
        imManager = ImManager.createPresenter(this);
        imManager.enterChannel(channelId);
        ChannelSender.enterChannel(channelId);
        millionManager = new MillionPlayPresenter(this, placeId);
        millionManager.setRoomState(channelId);
        setContentView(R.layout.activity_million_live);
        SoftKeyboardHelper.attach(this);
        screenWidth = DensityUtil.getDisplayWidth(AppContext.getAppContext());
        ImPlayTracker.setCurrentPlayId(placeId);
    }

    @Override
    protected void setupStatusBar() {
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        if (!hasStarted) {
            hasStarted = true;
            // gestureHelper is built in initData, so initData must have run before the first
            // onResume or this call would hit a null watcher.
            gestureHelper.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both handlers are cleared before the null check, so pending question, answer, revive and
        // firework runnables are dropped even when onCreate exited early.
        delayedTasks.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (livePresenter == null) {
            //参数错误时未初始化
            return;
        }
        //关闭播放器
        LivePlayer player = livePresenter.getPlayer();
        if (player != null) {
            // The player is detached from its view before stopping and releasing it, so the
            // released player no longer refers to the video view.
            player.setPlayerView((EMLiveVideoView2) null);
            player.stopPlay(true);
            player.release();
        }
        // The room, IM session and quiz presenter are told in turn that the screen is closing, and
        // ImPlayTracker is reset to undo the play id set in onCreate.
        channelManager.requestStopLive(channelId);
        imManager.exitChannel(channelId);
        imManager.destroy();
        millionManager.onRoomOpened();
        ImPlayTracker.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request codes 10104 and 10103 are forwarded to the social SDK; other
        // results are left to the base class.
        if (requestCode == 10104 || requestCode == 10103) {
            SocialSdk.handleShareResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        // Both inputField and chatInput are looked up from R.id.editText, so they refer to the
        // same EditText.
        resetScreenLayout = findViewById(R.id.layoutResetScreen);
        actionLayout = findViewById(R.id.layoutAction);
        rootContainer = findViewById(R.id.container);
        videoView = (EMLiveVideoView2) findViewById(R.id.videoView);
        onlineCountView = (TextView) findViewById(R.id.tvOnline);
        loadingBar = (ProgressBar) findViewById(R.id.pbLoading);
        messageList = (RecyclerView) findViewById(R.id.mRecyclerView);
        inputField = (EditText) findViewById(R.id.editText);
        sendButton = (ImageView) findViewById(R.id.btnSend);
        topLayout = (FrameLayout) findViewById(R.id.layoutTop);
        danmuLayout = (MillionMessageLayout) findViewById(R.id.danmu_container);
        editBar = findViewById(R.id.layoutEditbar);
        chatInput = (EditText) findViewById(R.id.editText);
        showEditButton = (ImageButton) findViewById(R.id.btnShowEdit);
        hideEditButton = (ImageButton) findViewById(R.id.btnHiddenEdit);
        // initData registers further listeners on these fields, so initViews has to run before
        // initData.
        resetScreenLayout.setOnClickListener(this);
        fireworkView = (SimpleDraweeView) findViewById(R.id.fire_bg);
        reviveCardView = (TextView) findViewById(R.id.tvHp);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        reviveCardView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        StatusBarUtil.fitStatusBarHeight(this, actionLayout);
        sendButton.setOnClickListener(this);
        showEditButton.setOnClickListener(this);
        hideEditButton.setOnClickListener(this);
        puzzleSheet = new PuzzleSheetFragment();
        // Shows the revive card count passed in as the ph_count extra (0 if missing) until
        // onLiveCountChanged replaces it.
        setReviveCount(phCount);
        danmuLayout.initAdataper(getSupportFragmentManager());
        // The player is bound to the video view here, and onPlayEvent and onNetStatus only start
        // arriving once this listener is set.
        livePresenter.bindVideoView(videoView);
        livePresenter.setPlayerListener(this);
        // Switches the send button image to the enabled or disabled drawable as text appears or is
        // cleared; it changes only the image, and sendChatMessage still rejects blank text.
        chatInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    sendButton.setImageResource(R.drawable.btn_inputbox_enter_normal);
                } else {
                    sendButton.setImageResource(R.drawable.btn_inputbox_enter_disable);
                }
            }
        });
        // Pressing the keyboard's send action sends the current text and returns true to consume
        // the action; other editor actions return false and keep their default handling.
        chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = v.getEditableText().toString();
                    sendChatMessage(content);
                    ret = true;
                }
                return ret;
            }
        });

        // Keyboard show and hide switch the screen between editing and viewing state through
        // navigateOnFinish and hasLoginState.
        gestureHelper = new KeyboardUtil.KeyboardWatcher(rootContainer, new KeyboardUtil.KeyboardCallback() {
            @Override
            public void onKeyboardShow() {
                navigateOnFinish();
            }

            @Override
            public void onKeyboardHide() {
                hasLoginState();
            }
        });

        // An option value of 1 hides the chat list and the show-edit button; a null uiOption
        // leaves every view visible.
        if(uiOption != null && uiOption.getShowImOption() == 1 ) {
            danmuLayout.setVisibility(View.GONE);
            showEditButton.setVisibility(View.GONE);
        }

        if(uiOption != null && uiOption.getShowOnlineCntOpt() == 1) {
            onlineCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The send button is matched by its live id while the other views are matched by resource
        // id; both routes end in a plain id comparison.
        if (id == sendButton.getId()) {
            //发送消息
            sendChatMessage(chatInput.getText().toString());
        } else if (id == R.id.btnShowEdit) {
            KeyboardUtil.showKeyboard(chatInput);
        } else if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.ivShare || id == R.id.tvHp) {
            // Only reviveCardView is briefly disabled, for 1000 ms, whether the share icon or the
            // revive card was tapped.
            ClickUtil.disableClickFor(reviveCardView, 1000);
            showShareDialog();
        } else if (id == R.id.btnHiddenEdit) {
            hideKeyboard();
        } else if(id == R.id.layoutResetScreen) {
            resetScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; it opens a confirmation dialog whose positive
        // button calls finish().
        showExitDialog();
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Every event is forwarded to the video player wrapper first; the switch below only adds
        // UI reactions on top.
        livePresenter.onPlayerEvent(event, param);
        switch (event) {
            // Shows the loading bar, stops and replays the stored flvUrl and streamType, which are
            // set in onLiveChannelLoaded.
            case -2301:
                //重连
                loadingBar.setVisibility(View.VISIBLE);
                livePresenter.stop();
                livePresenter.play(flvUrl, streamType);
                break;
            case 2004:
                loadingBar.setVisibility(View.GONE);
                break;
            case 2007:
                loadingBar.setVisibility(View.VISIBLE);
                break;
            // The stream time is checked against each pending item; for example with a stream time
            // of 50000 and a question time of 49400 the gap is 600, at most 1000, so the question
            // is shown at once and its fallback runnable later finds nothing pending.
            case 2008:
                //按流时间戳同步显示题目、答案和结束通知
                streamUnixTime = param.getLong("EVT_PLAY_STREAM_UNIX_TIME");
                Log.d(TAG, "onPlayEvent: " + streamUnixTime);
                if (pendingQuestion != null && Math.abs(streamUnixTime - pendingQuestion.getTime()) <= 1000L) {
                    showQuestionNow(pendingQuestion);
                }
                // An answer is matched on the time of the question it belongs to, not on a time of
                // its own.
                if (pendingResult != null && Math.abs(streamUnixTime - pendingResult.getQuestionInfo().getTime()) <= 1000L) {
                    showAnswerNow(pendingResult);
                }
                if (pendingFinishNotice != null && Math.abs(streamUnixTime - pendingFinishNotice.getTime()) <= 1000L) {
                    // Clearing the notice after use means the delayed fallback in onPlayFinished
                    // finds nothing and does not call showError a second time.
                    millionManager.showError();
                    pendingFinishNotice = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLiveCountChanged(int millionLiveCount) {
        setReviveCount(millionLiveCount);
    }

    @Override
    public void onLiveMessage(String message) {
        // The message is kept as the share URL; showShareDialog does nothing until this has
        // supplied a non-empty value.
        shareUrl = message;
    }

    private void setReviveCount(int millionLiveCount) {
        // Renders the count into the revive card label, for example 3 becomes "复活卡 3".
        reviveCardView.setText(String.format("复活卡 %s", millionLiveCount));
    }

    @Override
    public void onNetStatus(Bundle bundle) {
        livePresenter.onPlayerExtra(bundle);
    }

    @Override
    public void onChannelLoaded(Channel mChannel) {
    }

    @Override
    public void onRoomError(int errCode, String errMSg) {
        Log.d(TAG, "onEnterChannelFailed msg: " + errMSg);
        finish();
    }

    /**
     * 获取直播间
     */
    @Override
    public void onLiveChannelLoaded(MillionChannel mChannel) {
        Log.d(TAG, "onMillionEnterChannelSucceed channelId: " + mChannel.getId());
        // States 0, 2 and 3 close the screen, states 1 and 4 start playback, and any other state
        // is ignored and leaves the screen idle.
        switch (mChannel.getState()) {
            case 0:
            case 2:
            case 3:
                finish();
                break;
            case 1:
            case 4:
                //获取直播地址
                flvUrl = mChannel.getFlvDownstreamAddress();
                // Stream type 1 is stored with the URL so the replay in onPlayEvent uses the same
                // type.
                streamType = 1;
                livePresenter.play(flvUrl, streamType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLiveError(int code, String message) {
        Log.d(TAG, "onMillionEnterChannelSucceed code: " + code + " msg:" + message);
    }
    @Override
    public void onEnterIMChannelSucceed(IntegratedUser integratedUser) {
        Log.d(TAG, "onEnterIMChannelSucceed id: " + integratedUser.getId());
    }

    @Override
    public void onEnterIMChannelFailed(String message, int errorCode, boolean flag) {
        Log.d(TAG, "onEnterIMChannelFailed message: " + message);
    }


    @Override
    public void onSendGiftSucceed(SendGiftCache giftCache, long giftPrice, long total, boolean isLianSong) {
        Log.d(TAG, "onSendGiftSucceed: ");
    }

    @Override
    public void onSendGiftFailed(SendGiftCache giftCache, int errorCode, String msg) {
        Log.d(TAG, "onSendGiftFailed: ");
    }

    @Override
    public void onShareRewardLoaded(GetShareRewardResponse sRewardResponse) {
        Log.d(TAG, "onShareRewardSucceed: ");
    }
    @Override
    public void onLiveFinishActivityStart() {
        Log.d(TAG, "onLiveFinishActivityStart: ");
    }

    @Override
    public void hideScreenshotWindow() {
        Log.d(TAG, "hideScreenshotWindow: ");
    }

    @Override
    public void onStopLiveFailed(int channelId) {
        Log.d(TAG, "onStopLiveFailed: ");
    }

    @Override
    public void onStopLiveSucceed(int channelId) {
        Log.d(TAG, "onStopLiveSucceed: ");
    }

    @Override
    public void onGetGiftBatchSendOption(List<Integer> favorLevel) {
        Log.d(TAG, "onGetGiftBatchSendOption: ");
    }

    /**
     * Channel close is posted to the main handler, so finish() runs on the main thread. Type 100
     * is also posted to the main handler, so the danmu list changes on the main thread.
     */
    @Override
    public void onReceiveMessage(int type, final Object data) {
        Log.d(TAG, "onReceiveMessage: " + type + ", " + data);
        switch (type) {
            // Types other than 33 and 100 are only logged; the casts assume each type carries the
            // matching proto object.
            case 33:
                //关闭房间
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleChannelClosed((LvbIM_Channel) data);
                    }
                });
                break;
            case 100:
                //消息
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LvbIM_ChannelMessage imChannelMessage = (LvbIM_ChannelMessage) data;
                        dispatchTextMessage(imChannelMessage.Sender, imChannelMessage.Content);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendMessageSucceed(String msg) {
        Log.d(TAG, "onSendMessageSucceed msg: " + msg);
        // Called on the IM callback's thread, while clearing the input is posted to the UI thread.
        hideKeyboard();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Editable text = chatInput.getEditableText();
                if (text != null)
                    text.clear();
            }
        });
        try {
            UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
            // Only type 0 messages are echoed; the sender adds its own message locally because
            // addUserChatMessage drops incoming messages whose sender uid equals the current
            // account.
            if (userMessage.getType() == 0) {
                User user = UserManager.getUser2();
                if (user != null) {
                    //消息自身处理
                    addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), user.getLevel(), user.getId(), user.getAvatarUrl(), userMessage.getContent(), false, null, -1));
                } else {
                    addChatMessage(ChatMessageItem.createUserMessage(getString(R.string.me), -1, null, null, userMessage.getContent(), false, null, -1));
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "parse user message exception:" + e.getMessage());
        }
    }

    @Override
    public void onSendMessageFailed(final String message) {
        Log.d(TAG, "onSendMessageFailed msg: " + message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserMessage userMessage = JsonUtil.fromJson(message, UserMessage.class);
                    // Only failed type 0 chat messages show a toast; other types fail silently
                    // apart from the log.
                    if (userMessage.getType() == 0) {
                        showSendFailedToast();
                    }
                } catch (Exception e) {
                    BuglyLog.e(TAG, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onLeaveChannelSucceed() {
        Log.d(TAG, "onLeaveChannelSucceed: ");
    }

    @Override
    public void onLeaveChannelFailed(String err) {
        Log.d(TAG, "onLeaveChannelFailed: ");
    }

    @Override
    public void onIMConnected(boolean isNormal) {
        Log.d(TAG, "onIMConnected: ");
    }

    @Override
    public void onSocketNotStable(int hint) {
        Log.d(TAG, "onSocketNotStable: ");
    }

    @Override
    public void onSocketResumedFromNotStable() {
        Log.d(TAG, "onSocketResumedFromNotStable: ");
    }

    @Override
    public void onIMNotStarted() {
        Log.d(TAG, "onIMNotStarted: ");
    }

    /**
     * 收到房间关闭消息
     */
    protected void handleChannelClosed(LvbIM_Channel channel) {
        // Close notices for other channels are ignored; for this one the keyboard is hidden before
        // the activity finishes.
        if(channelId == channel.ChannelID) {
            hideKeyboard();
            finish();
        }
    }

    private void sendChatMessage(String message) {
       // Blank or whitespace-only text is rejected with a toast and nothing is sent; the text
       // itself is sent untrimmed.
       if (TextUtils.isEmpty(message.trim())) {
            ToastUtil.show(getString(R.string.can_not_send_empty_message));
        } else {
            if (imManager != null) {
                // Chat text travels as a JSON UserMessage of type 0, the same type that
                // dispatchTextMessage and the send callbacks look for.
                UserMessage chatMessage = new UserMessage();
                chatMessage.setType(0);
                chatMessage.setContent(message);
                imManager.sendChannelMessage(channelId, JsonUtil.toJson(chatMessage));
            } else {
                LogUtil.wtf("messageManager is null send msg fail");
                onSendMessageFailed(message);
            }
        }
    }

    private final void addChatMessage(ChatMessageItem chatMessageItem) {
        danmuLayout.addData(chatMessageItem);
    }

    private final void dispatchTextMessage(LvbIM_UserInfo userInfo, String data) {
        LogUtil.d(TAG, "em_im onReceiveTextMessage:" + data);
        // Content that is not valid JSON, or that parses to null, is dropped; among parsed
        // messages only type 0 reaches the chat list.
        if (JsonUtil.isValidJson(data)) {
            UserMessage userMessage = JsonUtil.fromJson(data, UserMessage.class);
           if (userMessage != null) {
                int type = userMessage.getType();
                LogUtil.d(TAG, "em_im onReceiveTextMessage:" + data + " type:" + type);
                switch (type) {
                    case 0:
                        addUserChatMessage(userInfo, userMessage.getContent());
                        break;
                }
            }
        }
    }

    @Override
    public void onSummitLoaded(WealthSummitPCU wealthSummitPCU) {
        // Counts for other play ids are ignored; a matching count is stored and shown through
        // setLiveDuration.
        if(wealthSummitPCU != null && wealthSummitPCU.getPlayId() == placeId) {
            Log.d(TAG, "onReceiveOnlineUserCountMessage peopleNum:" +wealthSummitPCU.getPcuCount());
            setLiveDuration(wealthSummitPCU.getPcuCount());
        }
    }

    @UiThread
    private void showSendFailedToast() {
        ToastUtil.show(getString(R.string.send_message_failed));
    }

    private void addUserChatMessage(LvbIM_UserInfo userInfo, String msg) {
        // A null sender is dropped, and so are messages from the current account, which
        // onSendMessageSucceed has already echoed.
        if(userInfo!= null && !isSelfUid(userInfo.IntegratedSysUserID)) {
            addChatMessage(ChatMessageItem.createUserMessage(userInfo.Nickname, userInfo.Level, userInfo.IntegratedSysUserID, msg, -1));
        }
    }

    private boolean isSelfUid(String uid) {
        // Returns false when no account is available, so every incoming message is then shown.
        return AccountManager.getAccount2() != null && TextUtils.equals(AccountManager.getAccount2().getUid(), uid);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before child views see the down event, so tapping anywhere outside the edit bar
        // hides the keyboard even when a child consumes the touch.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            handleEditBarTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events that no child consumed reach here; slide handling runs first and the method
        // returns true for every event.
        handleSlideTouch(event);
        return  handleEditBarTouch(event);
    }
    /**
     * 点击文字输入框以外的区域，隐藏键盘
     */
    public boolean handleEditBarTouch(MotionEvent event) {
        // Does nothing unless the keyboard watcher has reported the keyboard as shown, which is
        // what sets isEditing.
        if(isEditing && isOutsideEditBar(event)) {
            hideKeyboard();
        }
        return true;
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the root container's window token, so it works whichever view currently holds
        // focus.
        inputMethodManager.hideSoftInputFromWindow(rootContainer.getWindowToken(), 0);
    }

    protected void navigateOnFinish() {
        // Runs when the keyboard appears: marks editing, shows the edit bar in place of the show
        // button and focuses the input.
        isEditing = true;
        if(editBar.getVisibility() != View.VISIBLE ) {
            showEditButton.setVisibility(View.GONE);
            editBar.setVisibility(View.VISIBLE);
            chatInput.requestFocus();
        }
        // The winner list is hidden only while it is attached to the layout; hasLoginState shows
        // it again when the keyboard closes.
        if(winnerListView != null && winnerListView.getParent() != null) {
            winnerListView.setVisibility(View.GONE);
        }

        // puzzleSheet is created in initData, so this check depends on whether the fragment is
        // currently added, not on whether it exists.
        if(puzzleSheet != null && puzzleSheet.isAdded()) {
            hideEditButton.setVisibility(View.VISIBLE);
        }

    }

    private boolean isEditing = false;

    protected void hasLoginState() {
        // Runs when the keyboard hides: the edit bar is replaced by the show button, and the hide
        // button is hidden whatever state it was in.
        isEditing = false;
        if(editBar.getVisibility() != View.GONE ) {
            editBar.setVisibility(View.GONE);
            showEditButton.setVisibility(View.VISIBLE);
        }
        if(winnerListView != null && winnerListView.getParent() != null) {
            winnerListView.setVisibility(View.VISIBLE);
        }
        hideEditButton.setVisibility(View.GONE);
    }

    protected boolean isOutsideEditBar(MotionEvent event) {
        int[] location = {0, 0};
        // The bar's on-screen position is compared with the event's x and y; with the bar at (0,
        // 1800) and size 1080 by 120, a touch counts as inside only for 0 < x < 1080 and 1800 < y
        // < 1920, so touches on the border count as outside.
        editBar.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + editBar.getHeight();
        int right = left + editBar.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            //edit text内
            return false;
        } else {
            return true;
        }
    }

    //------------滑动动画处理相关-------------
    private KeyboardUtil.KeyboardWatcher gestureHelper;


    /**
     * 处理手势动作
     */
    protected void handleSlideTouch(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // shouldIgnoreSlide returns false, so each down event records the start point and
                // resets the slide state.
                if (shouldIgnoreSlide(event)) {
                    isTouchBlocked = true;
                } else {
                    touchDownX = (int) event.getX();
                    touchDownY = (int) event.getY();
                    isTouchBlocked = false;
                    // Resetting here also re-enables vertical scrolling of the chat list, which a
                    // previous slide may have turned off.
                    resetSlideState();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared on every release so the next gesture can be judged afresh.
                isVerticalScroll = false;
                if (!isTouchBlocked) {
                    if (Math.abs(slideOffset) >= (int) (DeviceUtil.getScreenWidth(AppContext.getAppContext()) * SLIDE_WIDTH_RATIO)) {
                        // Duration scales with the distance still to travel: with both widths 1080
                        // px and a 400 px drag, (1080 - 400) / 1080 * 200 gives 125 ms.
                        int time = (int) ((DeviceUtil.getScreenWidth(AppContext.getAppContext()) - Math.abs(slideOffset)) * 1.0f / DensityUtil.getDisplayWidth(AppContext.getAppContext()) * SLIDE_ANIMATION_TIME);
                        if (slideOffset > 0 && !isPanelOpen) {
                            // The new panel state is set before the animation starts, so touches
                            // that arrive during it already see the panel as open or closed.
                            isPanelOpen = true;
                            animateSlide(slideOffset, DeviceUtil.getScreenWidth(AppContext.getAppContext()), time, new AccelerateInterpolator());
                        } else if (slideOffset < 0 && isPanelOpen) {
                            isPanelOpen = false;
                            // An open panel sits at one screen width, so the current position is
                            // the screen width plus the negative drag; for example 1080 + (-300) =
                            // 780 animating to 0.
                            animateSlide(DeviceUtil.getScreenWidth(AppContext.getAppContext()) + slideOffset, INVALID_OFFSET, time, new DecelerateInterpolator());
                        }
                    } else {
                        // Short drags spring back over the full 200 ms to where they started, to 0
                        // when closed or to one screen width when open.
                        if (slideOffset > 0 && !isPanelOpen) {
                            animateSlide(slideOffset, INVALID_OFFSET, SLIDE_ANIMATION_TIME, new DecelerateInterpolator()); //回弹
                        } else if (slideOffset < 0 && isPanelOpen) {
                            animateSlide(DeviceUtil.getScreenWidth(AppContext.getAppContext()) + slideOffset, DeviceUtil.getScreenWidth(AppContext.getAppContext()), SLIDE_ANIMATION_TIME, new DecelerateInterpolator()); //回弹
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchBlocked) {
                    break;
                } else {
                    // distanceX is the step since the previous move, while slideDeltaX is the
                    // total since the down event; with a down at x 100, moves to 150 then 170 give
                    // steps of 50 then 20 and totals of 50 then 70.
                    int distanceX = eventX - touchDownX - slideDeltaX;
                    slideDeltaX = eventX - touchDownX;
                    slideDeltaY = eventY - touchDownY;
                    // A closed panel ignores leftward totals and an open panel ignores rightward
                    // ones, so each state can only slide toward the other.
                    if (isPanelOpen && slideDeltaX > 0) {
                        break;
                    } else if (!isPanelOpen && slideDeltaX < 0) {
                        break;
                    }
                    if (isSliding || Math.abs(slideDeltaX) > SLIDE_MINI_DISTANCE) {
                        // isHorizontalScroll is false at the start and is set back to false after
                        // each animation, so sliding usually starts as soon as the 40 px distance
                        // is passed, without the axis ratio check.
                        if (isHorizontalScroll && !isVerticalScroll) {
                            if (Math.abs(slideDeltaX) > Math.abs(slideDeltaY) * SLIDE_HORIZONTAL_OFFSET) {
                                isSliding = true;
                                //横向滑动时禁止弹幕列表纵向滚动
                                ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
                            } else {
                                // Once judged vertical, the gesture stops moving the views until
                                // release, leaving the chat list free to scroll.
                                isVerticalScroll = true;
                                isSliding = false;
                                break;
                            }
                        } else {
                            isSliding = true;
                        }
                    }
                    if (isSliding && !isVerticalScroll) {
                        if (isAnimating) {
                            // During an animation the chat list's real position replaces the
                            // stored offset so the drag continues from where the views are.
                            slideOffset = (int) danmuLayout.getX();
                        }
                        // When the panel is closed, a step that would take the offset below zero
                        // is skipped, so the views never move left of their rest position.
                        if (slideOffset + distanceX < 0 && !isPanelOpen) {
                            break;
                        }
                        translateViews(distanceX);
                        // slideOffset tracks the same total that translateViews applied, and
                        // ACTION_UP uses it to decide whether to commit or spring back.
                        slideOffset += distanceX;
                    }
                }
                break;
        }
    }

    private void resetScreen()  {
        isPanelOpen = false;
        // slideOffset is reset to 0 on each down event and after each animation, so this normally
        // animates from a full screen width back to 0.
        animateSlide(DeviceUtil.getScreenWidth(AppContext.getAppContext()) + slideOffset, INVALID_OFFSET, SLIDE_ANIMATION_TIME, new DecelerateInterpolator());
    }


    /**
     * 是否忽略本次滑动
     */
    private boolean shouldIgnoreSlide(MotionEvent event) {
        return false;
    }

    private void resetSlideState() {
        slideDeltaX = INVALID_OFFSET;
        slideOffset = INVALID_OFFSET;
        isSliding = false;
        ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(true);
    }

    private void animateSlide(float from, float to, long time, Interpolator interpolator) {
        // A negative duration skips the animation and only logs; a duration of 0 still runs.
        if (time < 0) {
            LogUtil.e(TAG, "getClearLiveAnim time == 0");
        } else {
            ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(interpolator);
            List<Animator> animatorList = createTranslationAnimators(from, to);
            animatorSet.playTogether(animatorList);
            animatorSet.setDuration(time);
            animatorSet.addListener(new AnimatorAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimating = false;
                    isHorizontalScroll = false;
                    // The end of an animation clears the slide state and shows resetScreenLayout
                    // only while the panel is open, so tapping it calls resetScreen to slide back.
                    resetSlideState();
                    resetScreenLayout.setVisibility(isPanelOpen ? View.VISIBLE : View.GONE);
                }
            });
            animatorSet.start();
        }
    }

    private void translateViews(int distanceX) {
        // Moves the same four views that createTranslationAnimators animates, so dragging and
        // animating keep them aligned as one group.
        danmuLayout.setX(danmuLayout.getX() + distanceX);
        editBar.setX(editBar.getX() + distanceX);
        showEditButton.setX(showEditButton.getX() + distanceX);
        hideEditButton.setX(hideEditButton.getX() + distanceX);
        ((ScrollSpeedLinearLayoutManger) danmuLayout.getRecyclerView().getLayoutManager()).setScrollEnabled(false);
    }

    private List<Animator> createTranslationAnimators(float from, float to) {
        List<Animator> animatorList = new ArrayList<>();
        // All four animators share the same from and to values, so the views travel in step and
        // finish together.
        ObjectAnimator constantAnimator = ObjectAnimator.ofFloat(danmuLayout, "translationX", from, to);
        animatorList.add(constantAnimator);
        //底部输入框动画
        ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(editBar, "translationX", from, to);
        animatorList.add(bottomBarAnimator);

        ObjectAnimator showEditBtnAnimator = ObjectAnimator.ofFloat(showEditButton, "translationX", from, to);
        animatorList.add(showEditBtnAnimator);

        ObjectAnimator hideEditBtnAnimator = ObjectAnimator.ofFloat(hideEditButton, "translationX", from, to);
        animatorList.add(hideEditBtnAnimator);
        return animatorList;
    }

    @Override
    public void onLiveStatusChanged(boolean isLiveForPlay) {
        // Marks the player alive whether or not the dialog is shown; the dialog instance is
        // created once and reused.
        this.isPlayerAlive = true;
        if(isLiveForPlay) {
            if(lateDialog == null) {
                lateDialog = LateDialog.newInstance();
            }
            lateDialog.show(getSupportFragmentManager(), LIVE_STATUS_DIALOG);
        }
    }

    @Override
    public void onQuestionLoaded(Question question, boolean questionAvailable, boolean showAtOnce) {
        // questionAvailable can only set the flag to true, never back to false.
        if (questionAvailable) {
            isPlayerAlive = true;
        }
        if (showAtOnce) {
            showQuestionNow(question);
        } else {
            pendingQuestion = question;
            //延迟10s显示题目
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingQuestion != null) {
                        showQuestionNow(pendingQuestion);
                    }
                }
            }, QUESTION_DELY_MILLIS);
        }
    }

    @Override
    public void onQuestionResult(QuestionResult result, boolean showAtOnce) {
        if (showAtOnce) {
            showAnswerNow(result);
        } else {
            // Handled like questions: stored as pending, then shown by the stream-time match or by
            // this fallback, whichever runs first.
            pendingResult = result;
            //延迟10s显示答案
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingResult != null) {
                        showAnswerNow(pendingResult);
                    }
                }
            }, QUESTION_DELY_MILLIS);
        }
    }

    @Override
    public void onPlayFinished(PlayFinishNotice notice) {
        // The notice is acted on either by the stream-time match in onPlayEvent or by this
        // fallback, and both paths clear it so showError runs once per notice.
        pendingFinishNotice = notice;
        //延迟10s处理结束通知
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingFinishNotice != null) {
                    millionManager.showError();
                    pendingFinishNotice = null;
                }
            }
        }, QUESTION_DELY_MILLIS);
    }

    private void showQuestionNow(Question question) {
        LogUtil.i("MillionLiveActivity", "showQuestionNow" + question.toString() + ", " + System.currentTimeMillis());
        Log.d(TAG, "showQuestionNow" + question.getTime());
        // Each question replaces puzzleSheet with a new fragment; mode 0 is used when the player
        // is marked alive and 1 otherwise, and liveStartTime carries the value last set by
        // setLiveDuration.
        puzzleSheet = PuzzleSheetFragment.newInstance(placeId, isPlayerAlive, isPlayerAlive ? 0 : 1, question, liveStartTime);
        puzzleSheet.setCallback(this);
        puzzleSheet.show(getSupportFragmentManager(), R.id.puzzle_container);
        // Clearing the pending field stops the other delivery path from showing the same question
        // again.
        pendingQuestion = null;
        hideKeyboard();
    }

    private void showAnswerNow(QuestionResult result) {
        LogUtil.i("MillionLiveActivity", "showAnswerNow" + result.toString() + ", " + System.currentTimeMillis());
        Log.d(TAG, "showAnswerNow" + result.getQuestionInfo().getTime());
        // Answers use mode 3 when alive and 2 otherwise, and the show-answer-count option falls
        // back to 0 without a uiOption.
        puzzleSheet = PuzzleSheetFragment.newInstanceWithResult(placeId, isPlayerAlive, isPlayerAlive ? 3 : 2, result, liveStartTime, uiOption != null ? uiOption.getShowAnswerCntOpt() : 0);
        puzzleSheet.setCallback(this);
        puzzleSheet.show(getSupportFragmentManager(), R.id.puzzle_container);
        pendingResult = null;
        hideKeyboard();
    }

    @Override
    public void onLiveUserStateUpdated(MillionUserState userState, boolean millionFinished) {
        this.isPlayerAlive = true;
        if(millionFinished) {
            // Top state 1 builds a new high score dialog on every call, while the fail dialog is
            // created once and reused with the state from its first call.
            if(userState.getTopState() == 1) {
                highScoreDialog = HighScoreDialog.newInstance(userState);
                highScoreDialog.show(getSupportFragmentManager(), "high_score_dialog");
            } else {
                if(failDialog == null) {
                    failDialog = FailDialog.newInstance(userState);
                }
                failDialog.show(getSupportFragmentManager(), "fail_dialog");
            }
        }

    }

    @Override
    public void onAnswerWrong(String puzzleOption) {
        //答错弹窗
        delayedTasks.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A revive is offered only while the room state is positive and only once per
                // placeId, because FlagStore is marked before the dialog shows; otherwise loading
                // is hidden and the player is marked alive.
                if(millionManager.getRoomState() > 0 && !FlagStore.isFlagSet(placeId)) {
                    FlagStore.markFlagSet(placeId);
                    showReviveDialog();
                    millionManager.showLoading();
                    // The revive card label is refreshed from the presenter's room state right
                    // after the dialog opens.
                    setReviveCount(millionManager.getRoomState());
                } else  {
                    millionManager.hideLoading();
                    isPlayerAlive = true;
                }
            }
        }, 1000);
    }

    @Override
    public void onAnswerCorrect(String puzzleOption) {

    }

    @Override
    public void isFromH5() {
        //隐藏
        millionManager.hideLoading();
        this.isPlayerAlive = true;
    }

    private void showReviveDialog() {
        if(reviveDialog == null) {
            reviveDialog = ReviveDialog.newInstance();
        }
        reviveDialog.show(getSupportFragmentManager(), "revive_dialog");
    }


    @Override
    public void onWinnersLoaded(List<MillionWinner> winners, int delayMillis, MillionWinner myselfIfFinished, boolean isLiveOutOfDate) {
        // Own result is held in pendingWinner until onLiveUserStateLoaded supplies the user state,
        // and onRoomClosed is called on the presenter at this point.
        if (myselfIfFinished != null && !winnerDialogShown) {
            pendingWinner = myselfIfFinished;
            millionManager.onRoomClosed();
        }
        // The winner list and firework appear only for a non-empty list with a positive delay;
        // fireworkPlaying prevents a second firework from starting while one plays.
        if(winners != null && winners.size()>0 && delayMillis > 0) {
            ensureWinnerListView();
            winnerListView.refreshSuccess(winners, delayMillis, placeId);
            if(!fireworkPlaying) {
                fireworkView.setVisibility(View.VISIBLE);
                //显示彩带
                playFireworkAnimation();
            }
        }
    }

    @Override
    public void onLiveUserStateLoaded(MillionUserState userState) {
        // Pairs the held winner with the loaded state, then clears it so a later state load does
        // not reuse it.
        showWinnerDialog(pendingWinner, userState);
        pendingWinner = null;
    }

    @Override
    public void onLiveNotice(String message) {
        ensureWinnerListView();
        // Both error paths attach the winner list first so it can display the message.
        winnerListView.refreshErr(message);
    }

    @Override
    public void checkPhoneAndStoragePermission() {
        ensureWinnerListView();
        winnerListView.refreshNetworkErr();
    }

    private void showWinnerDialog(MillionWinner myselfIfFinished, MillionUserState userState) {
        // winnerDialogShown is never reset, so at most one winner dialog appears per activity even
        // if results arrive again.
        if (!winnerDialogShown) {
            if (winnerDialog == null || !winnerDialog.isAdded()) {
                winnerDialog = WinnerDialog.newInstance(myselfIfFinished, userState);
                if (!winnerDialog.isAdded()) {
                    winnerDialogShown = true;
                    winnerDialog.show(getSupportFragmentManager(), "showWinnerDialog");
                }
            }
        }
    }

    private void ensureWinnerListView() {
        // The list is built lazily with an 80 dp top margin and reattached whenever it has no
        // parent, so every caller can use winnerListView right after this.
        if(winnerListView == null) {
            winnerListView = new WinnerListView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = DensityUtil.dp2px(80.0F);
            winnerListView.setLayoutParams(layoutParams);
        }
        if (winnerListView.getParent() == null) {
            topLayout.addView(winnerListView);
        }
    }

    private void showExitDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder
                .title(R.string.tishi)
                .titleColor(ContextCompat.getColor(this, R.color.black))
                .content(R.string.million_sure_exit)
                .onPositive(new  MaterialDialog.SingleButtonCallback(){
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                       finish();
                    }
                })
                .positiveText(R.string.sure)
                .onNegative( new MaterialDialog.SingleButtonCallback(){

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .cancelable(false);
        final MaterialDialog dialog = builder.build();
        dialog.show();
    }

    public void setLiveDuration(long liveStartTime) {
        // The value is both shown in the online count view and passed to every new puzzle sheet as
        // liveStartTime.
        this.liveStartTime = liveStartTime;
        onlineCountView.setText(NumberFormatUtil.format(liveStartTime));
    }

    @Override
    public void onAnswerSelected(String bizType, String localAnswer, String optionContent) {
        // placeId is sent as a string together with the key PuzzleKeys builds from placeId and the
        // local answer.
        millionManager.showRoomInfo(placeId + "", bizType, optionContent, PuzzleKeys.puzzleAnswerOptionKey(placeId, localAnswer));
    }



    private boolean fireworkPlaying;
    private void playFireworkAnimation() {
        // Builds an android.resource URI from the raw resource's package, type and entry names so
        // Fresco can load the bundled animation.
        Uri uri = Uri.parse("android.resource://"
                + getResources().getResourcePackageName(R.raw.bg_fire_work) + "/"
                + getResources().getResourceTypeName(R.raw.bg_fire_work) + "/"
                + getResources().getResourceEntryName(R.raw.bg_fire_work) );
        BaseControllerListener animListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String s, @Nullable Object o, @Nullable Animatable animatable) {
                handleFinalImage(s, (com.facebook.imagepipeline.image.ImageInfo) o , animatable);
            };
            public void handleFinalImage(String s, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable e) {
                // Autoplay is off, so the animation only starts here; fireworkPlaying is set only
                // when an animatable exists.
                if (e != null) {
                    e.start();
                    fireworkPlaying = true;
                }
                // The stop is scheduled after the final image whether or not an animation started,
                // and also on failure, so the view is always hidden again.
                stopFireworkAnimation();
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                stopFireworkAnimation();
            }
        };
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri).setControllerListener(animListener)
                .setAutoPlayAnimations(false)
                .build();
        fireworkView.setController(controller);
    }

    private void stopFireworkAnimation() {
        delayedTasks.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs 10 s after scheduling: stops the animation, hides the view, resets
                // fireworkPlaying and dismisses the winner list together with it.
                Animatable animatable = fireworkView.getController().getAnimatable();
                if(animatable != null) {
                    animatable.stop();
                }
                fireworkPlaying = false;
                fireworkView.setVisibility(View.GONE);
                if(winnerListView != null) {
                    winnerListView.dismiss();
                }
            }
        }, QUESTION_DELY_MILLIS);
    }

    private void showShareDialog() {
        // Nothing opens until onLiveMessage has stored a non-empty share URL.
        if(!TextUtils.isEmpty(shareUrl)) {
            MillionShareDialog.showDialog(getSupportFragmentManager(), shareUrl, MillionCodes.toMillionCode(2) ,null);
        }
    }
}
