/*
 * Hosts a live-streaming screen in one of three modes picked by the "extraLiveType" intent extra:
 * 1 plays an existing channel, 0 publishes a new broadcast behind a release form overlay, and 2
 * publishes with a channel supplied in the intent. onCreate parses the intent, may run a circular
 * reveal, then places the matching fragment in content_layout and registers with EventBus. Back
 * presses, touches, activity results and permission results are forwarded to whichever fragments
 * exist, and the release fragment takes precedence while it is showing. startPublish removes the
 * release overlay and hands the stream settings to the publish fragment.
 */
package com.elveza.emlive.live.view.activity;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elveza.android.im.ImSocket;
import com.elveza.android.im.event.ImLogEvent;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.home.presenter.impl.StartPresenter;
import com.elveza.emlive.home.task.SuggestUploadTask;
import com.elveza.emlive.live.view.fragment.BaseLiveFragment;
import com.elveza.emlive.live.view.fragment.LivePlayFragment;
import com.elveza.emlive.live.view.fragment.LivePublishFragment;
import com.elveza.emlive.live.view.fragment.LiveReleaseFragment;
import com.elveza.emlive.sdk.ApiConfig;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.user.view.activity.BaseQQShareActivity;

import de.greenrobot.event.EventBus;

public class LiveActivity extends BaseQQShareActivity {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * The fragment placed in content_layout: playFragment for type 1, publishFragment for types 0
     * and 2, so the other of the two stays null; releaseFragment is created only for type 0.
     */
    private BaseLiveFragment currentFragment;
    private LivePublishFragment publishFragment;
    private LivePlayFragment playFragment;
    private LiveReleaseFragment releaseFragment;

    private int channelId;
    private int liveType;
    private int pushType;
    private String channelLocation;
    private String topicName;

    /**
     * Set by onNewIntent while the release form is added; onDestroy then opens playback of
     * newChannelId once this activity is torn down.
     */
    private boolean pendingFinish = false;
    private int newChannelId;
    private Channel channel;
    private String avatorSize;
    private ViewStub releaseViewStub;
    private View rootView;
    private View contentLayout;
    private View releaseView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        markStatusBarHandled();

        super.onCreate(savedInstanceState);

        // parseIntent rejects unknown live types, and the early return keeps the activity from
        // building views or fragments it cannot configure.
        if (!parseIntent()) {
            finish();
            return;
        }
        topicName = getIntent().getStringExtra("type_topic_name");
        avatorSize = getIntent().getStringExtra("avator_size");

        // Type 0 on Lollipop without a topic replaces the default window transition with
        // do_not_move, so only the circular reveal is visible on entry.
        if (liveType != 0) {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && topicName == null) {
            overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        }

        setContentView(R.layout.activity_live);

        // Keeps the display awake while streaming; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The reveal runs only on first creation, so a recreated activity does not replay it, and
        // only on Lollipop because createCircularReveal needs API 21. Every other case just gets a
        // black window background.
        if (savedInstanceState == null && liveType == 0 && topicName == null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startRevealAnimation();
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        }

        // Runs after the reveal setup, so showReleaseFragment may find the release stub already
        // inflated.
        addLiveFragment();

        EventBus.getDefault().register(this);
    }


    /**
     * Hides the content, inflates the release stub with a video background, and defers the
     * animation to the first global layout, because rootView has no size before layout.
     */
    private void startRevealAnimation() {
        rootView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        releaseView = releaseViewStub.inflate();
        releaseView.setBackgroundResource(R.drawable.img_video_bg);

        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the reveal starts once; the older method name
                    // is needed below API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    runRevealAnimation();
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void runRevealAnimation() {
        // circular reveal from the bottom centre of the root view
        int cx = (rootView.getLeft() + rootView.getRight()) / 2;
        // Reveal centre: horizontal middle of rootView, 30dp above its bottom edge.
        int cy = rootView.getBottom() - DensityUtil.dpToPx(30.0F);

        // The diagonal is at least the distance from any point inside the view to its farthest
        // corner, so the circle covers it fully; a 1080x1920 view gives hypot = sqrt(4852800) ≈
        // 2202.9px.
        float radius = (float) Math.hypot(rootView.getWidth(), rootView.getHeight());
        LogUtil.d("left: " + rootView.getLeft() + " right: " + rootView.getRight() + " bottom: " + rootView.getBottom() + " radius:" + radius);

        Animator anim = ViewAnimationUtils.createCircularReveal(rootView, cx, cy, 0, radius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(300);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootView.setBackgroundResource(R.color.black);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Content stays INVISIBLE (laid out but not drawn) for 600ms after the reveal,
                // then appears. For push type 0 the release view's background is then cleared to
                // transparent, so the content behind it shows through.
                contentLayout.setVisibility(View.INVISIBLE);
                contentLayout.invalidate();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.VISIBLE);

                        if (pushType == 0) {
                            releaseView.setBackgroundResource(R.color.transparent);
                        }
                    }
                }, 600);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        anim.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // In play mode the running fragment switches channel in place (-1 when the extra is
        // missing). While the release form is added, the activity instead finishes and records the
        // new channel. finish() does not call onDestroy synchronously, so the flag is set before
        // onDestroy reads it. Any other new intent is ignored.
        if (liveType == 1) {
            channelId = intent.getIntExtra("channelId", -1);
            playFragment.changeChannel(channelId);
        } else if (releaseFragment != null && releaseFragment.isAdded()) {
            finish();
            pendingFinish = true;
            newChannelId = intent.getIntExtra("channelId", -1);
        }
    }

    @Override
    protected void onResume() {
        // On each resume, starts the IM service if it is not running, or reconnects it if it is
        // running but disconnected.
        super.onResume();
        if (!ImSocket.isServiceRunning()) {
            LogUtil.d("em_im service not running");
            StartPresenter.startImService();
        } else {
            if (!ImSocket.isConnected()) {
                LogUtil.d("em_im service is running but not connected");
                ImSocket.reconnect();
            } else
                LogUtil.d("em_im service running and connected");
        }
    }

    /**
     * Empty overrides, so the base class's versions of these hooks do nothing for this screen.
     */
    @Override
    protected void applyStatusBarPadding() {
    }

    @Override
    protected void setRootBlack() {
    }

    @Override
    public void initView() {
        // startRevealAnimation reads rootView, contentLayout and releaseViewStub, so these lookups
        // must be done before it runs.
        rootView = findViewById(R.id.root);
        contentLayout = findViewById(R.id.content_layout);
        releaseViewStub = (ViewStub) findViewById(R.id.view_stub_live_release);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        setTitleBarVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts playback of the channel recorded by onNewIntent; avatorSize is passed on from
        // this activity's intent.
        if (pendingFinish) {
            Navigator.startLivePlay(this, newChannelId, null, avatorSize);
        }
        // Pairs with the registration at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // While the release form shows, it handles back itself; otherwise the current fragment
        // shows its exit dialog rather than closing directly.
        if (releaseFragment != null && releaseFragment.isShowing()) {
            releaseFragment.handleBackPress();
        } else {
            currentFragment.showExitDialog();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event always goes to the view hierarchy first, but that result is dropped.
        // onTouchEvent then runs for every event, even ones a child view consumed, and its return
        // value is what the activity reports.
        getWindow().superDispatchTouchEvent(event);

        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The release form gets first claim on touches while showing; otherwise a resumed current
        // fragment gets them as gift touches.
        if (releaseFragment != null && releaseFragment.isShowing()) {
            return releaseFragment.dispatchTouchOutside(event);
        } else if (currentFragment != null && currentFragment.isResumed()) {
            return currentFragment.onGiftTouch(event);
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes each request code to the fragments that may have started it. Since play and
        // publish fragments never coexist, a code listing both reaches only the one present;
        // unlisted codes go nowhere.
        switch (requestCode) {
            case 10:
                dispatchActivityResult(requestCode, resultCode, data, releaseFragment, playFragment);
                break;
            case 2:
            case 15: {
                dispatchActivityResult(requestCode, resultCode, data, releaseFragment);
                break;
            }
            case 996:
                dispatchActivityResult(requestCode, resultCode, data, playFragment, publishFragment);
                break;
            case 16:
                dispatchActivityResult(requestCode, resultCode, data, publishFragment);
                break;
            case 911:
                dispatchActivityResult(requestCode, resultCode, data, publishFragment);
                break;
            case 997:
                dispatchActivityResult(requestCode, resultCode, data, publishFragment);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        superFinish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to whichever of the publish and play fragments exists.
        if (null != publishFragment) {
            publishFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (null != playFragment) {
            playFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void startPublish(String channelName, String location, int channelId, int roomId, String cover, String intro, boolean allowComment) {

        // The removal allows state loss, so it also works after state has been saved.
        removeReleaseFragment();

        channelLocation = location;

        // publishFragment must exist, so this applies only to types 0 and 2.
        publishFragment.startLive(channelName, location, channelId, roomId, cover, intro, allowComment);
        // releaseView is non-null only when the reveal ran. Detaching it from its parent stops its
        // background covering the live content.
        if (releaseView != null) {
            ((ViewGroup) releaseView.getParent()).removeView(releaseView);
        }
    }

    public void switchCamera() {
        // These three forward to publishFragment, which is null in play mode (type 1).
        publishFragment.switchCamera();
    }

    public void setBeautyLevel(int level) {
        publishFragment.setBeautyLevel(level);
    }

    public void setWhiteLevel(int level) {
        publishFragment.setWhiteLevel(level);
    }

    public void notifyPermissionResult(boolean result) {
        if (null != publishFragment) {
            // The result is stored as the publish fragment's pending-stop flag.
            publishFragment.setPendingStop(result);
        }
    }


    /**
     * A fragment receives the result only if it is non-null and currently added, so stale or
     * never-created fragments are skipped.
     */
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (null == fragment) {
                continue;
            }
            if (!fragment.isAdded()) {
                continue;
            }
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Builds the arguments for the chosen mode. Type 0 also shows the release form, and type 2
     * adds the channel only when one was supplied. The default case returns without any
     * transaction, so no fragment is added.
     */
    private void addLiveFragment() {

        FragmentTransaction transaction;
        Bundle bundle = new Bundle();

        switch (liveType) {

            case 1:
                playFragment = new LivePlayFragment();
                currentFragment = playFragment;
                bundle.putInt("channelId", channelId);
                bundle.putSerializable("channel", channel);
                currentFragment.setArguments(bundle);

                break;

            case 0:
                publishFragment = new LivePublishFragment();
                currentFragment = publishFragment;
                bundle.putInt("extraLiveType", liveType);
                bundle.putInt("extra_live_push_type", pushType);
                currentFragment.setArguments(bundle);

                showReleaseFragment();
                break;

            case 2:
                publishFragment = new LivePublishFragment();
                currentFragment = publishFragment;
                bundle.putInt("extraLiveType", liveType);
                bundle.putInt("extra_live_push_type", pushType);
                if (channel != null) {
                    bundle.putSerializable("channel", channel);
                }
                currentFragment.setArguments(bundle);
                break;

            default:
                return;
        }

        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, currentFragment);
        transaction.commit();
    }


    private void showReleaseFragment() {
        ViewStub viewStub;
        viewStub = (ViewStub) findViewById(R.id.view_stub_live_release);
        // The stub is looked up again here because startRevealAnimation may already have inflated it. An
        // inflated ViewStub leaves the hierarchy, so findViewById returns null and inflation is
        // skipped.
        if (viewStub != null) {
            viewStub.inflate();
        }
        // The release form receives the push type, topic and location; channelLocation was set by
        // parseIntent for type 0.
        releaseFragment =
                LiveReleaseFragment.newInstance(pushType, topicName, channelLocation);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.view_stub_container, releaseFragment)
                .commit();
    }

    private void removeReleaseFragment() {
        try {
            // An IllegalStateException from the transaction is caught and only printed, so removal
            // failure never stops startPublish.
            if (releaseFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(releaseFragment)
                        .commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private boolean parseIntent() {
        // Only an unknown type makes this false; a missing "extraLiveType" reads as -1 and is
        // rejected. With a null intent nothing is read, valid stays true and liveType keeps its
        // default 0.
        boolean valid = true;
        if (getIntent() != null) {
            liveType = getIntent().getIntExtra("extraLiveType", -1);
            if (liveType == 0) {
                channelLocation = getIntent().getStringExtra("channelLocation");
                pushType = getIntent().getIntExtra("extra_live_push_type", 0);
            } else if (liveType == 1) {
                channelId = getIntent().getIntExtra("channelId", -1);
                channel = (Channel) getIntent().getSerializableExtra("channel");
            } else if (liveType == 2) {
                channel = (Channel) getIntent().getSerializableExtra("channel");
                pushType = getIntent().getIntExtra("extra_live_push_type", 0);
            } else {
                LogUtil.e(TAG, "mLiveType = " + liveType);
                valid = false;
            }
            LogUtil.d(TAG, "app open liveActivity mLiveType:" + liveType + " mChannelId:" + channelId);
        }
        return valid;
    }

    /**
     * Called by EventBus for each posted ImLogEvent. Each call starts a new SuggestUploadTask
     * against the suggest-upload path on ApiConfig.baseUrl.
     */
    public void onEvent(ImLogEvent event) {
        LogUtil.d("em_log receive:" + event);
        SuggestUploadTask task = new SuggestUploadTask("IM日志", 1);
        task.execute(new String[]{ApiConfig.baseUrl + "/lvbpages/Api/ApiSuggest/SuggestUpload"});
    }
}
