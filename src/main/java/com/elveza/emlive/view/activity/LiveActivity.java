/*
 * Hosts one live-room screen whose fragment is chosen by the extraLiveType extra. 0 opens a
 * publish fragment under a release overlay, 1 opens a play fragment for a channel id, and 2 opens
 * a publish fragment with an optional channel. onCreate reads the extras, sets the window
 * background and may start a circular reveal before initFragments commits the fragment, so
 * readIntentExtras must run first. Touches, activity results and permission results go only to
 * fragments that exist and are added. A new intent either switches the play fragment's channel in
 * place or, while the release overlay is added, finishes the activity so onDestroy can reopen the
 * channel.
 */
package com.elveza.emlive.view.activity;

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
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.elveza.android.im.ImRoomManager;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.navigation.IntentRouter;
import com.elveza.emlive.presenter.impl.ImPresenter;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.view.fragment.BaseLiveFragment;
import com.elveza.emlive.view.fragment.LivePlayFragment;
import com.elveza.emlive.view.fragment.LivePublishFragment;
import com.elveza.emlive.view.fragment.LiveReleaseFragment;

public class LiveActivity extends BaseActivity {
    private final static String TAG = LiveActivity.class.getSimpleName();

    /**
     * Same object as publishFragment or playFragment, whichever initFragments created. It receives
     * back presses and touches outside.
     */
    private BaseLiveFragment currentFragment;
    private LivePublishFragment publishFragment;
    private LivePlayFragment playFragment;

    // 通用参数
    private int liveType;  // 直播间类型 0:我的直播 1:他人直播 2:带频道开播
    /**
     * Only type 1 reads this from the intent, with -1 as the default. onNewIntent replaces it when
     * switching rooms.
     */
    private int channelId;

    private String channelLocation;  // type == 0 时从 Intent 读取

    // 仅 type == 1、2 时从 Intent 读取
    private Channel channel;

    private LiveReleaseFragment releaseFragment;
    private View rootView;

    private View contentLayout;

    private View releaseView;
    private ViewStub releaseStub;
    private String topicName;

    /**
     * pendingChannelId and pendingRestart are set together in onNewIntent and read in onDestroy to
     * open that channel.
     */
    private int pendingChannelId;

    private boolean pendingRestart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化im
        boolean imStarted = ImRoomManager.isImStarted();
        LogUtil.d(TAG, "em_im imStarted:" + imStarted);
        // Runs before super.onCreate: when the IM layer reports it has not started,
        // ImPresenter.disconnect is called first.
        if (!imStarted) {
            ImPresenter.disconnect();
        }

        super.onCreate(savedInstanceState);

        // finish does not leave onCreate, so the rest still runs. For an unknown type
        // initFragments then adds no fragment.
        if (!this.readIntentExtras()) {
            finish();
        }

        //非我的直播则为黑色
        if (liveType != 0) {
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.black)));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For type 0 on Lollipop and later, both transition animations are do_not_move, which
            // leaves the entry effect to the reveal below.
            overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        }

        setContentView(R.layout.activity_live);

        this.topicName = getIntent().getStringExtra("type_topic_name");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The reveal runs only on a fresh create of type 0 with no topic name. A restored
        // instance, any other type or a topic-driven entry gets a plain black background instead.
        if (savedInstanceState == null && liveType == 0 && topicName == null) {
            //5.0及以上才运行动画
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startRevealAnimation();
            } else {
                getWindow().setBackgroundDrawable(
                        new ColorDrawable(getResources().getColor(R.color.black)));
            }
        } else {
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.black)));
        }

        initFragments();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "onNewIntent");
        // Type 1 switches rooms in place by passing the new channel id to the play fragment.
        if (this.liveType == 1) {
            // 仅限于直播间，切换直播间时不需要重建Activity，否则需要重建
            this.channelId = intent.getIntExtra("channelId", -1);
            this.playFragment.updateLevel(channelId);
        }else {
            // Other types restart only while the release overlay is added; otherwise the new
            // intent is dropped.
            if (releaseFragment == null || !releaseFragment.isAdded())
                return;

            finish();
            // The flag and id are used in onDestroy, which opens the pending channel.
            this.pendingRestart = true;
            this.pendingChannelId = intent.getIntExtra("channelId", -1);
        }
    }

    /**
     * Both overrides are empty and do not call super, so the base class does nothing here;
     * onCreate sets the window background itself.
     */
    @Override
    protected void applyStatusBar() {
    }

    @Override
    protected void applyBlackBackground() {
    }

    @Override
    public void initViews() {
        this.rootView = this.findViewById(R.id.root);
        this.contentLayout = this.findViewById(R.id.content_layout);
        this.releaseStub = (ViewStub) this.findViewById(R.id.view_stub_live_release);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setupTitle() {
        setTitleBarVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //destroy时清除标记
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (this.pendingRestart) {
            IntentRouter.openChannel(this, this.pendingChannelId, null);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press never finishes the activity here. The current
        // fragment's initVipManager handles it instead.
        this.currentFragment.initVipManager();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The event goes to the window's views first and their result is ignored. onTouchEvent
        // then runs for every event, not only for unconsumed ones, and its result is returned.
        super.getWindow().superDispatchTouchEvent(event);
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While it is showing, the release overlay takes touches ahead of the current fragment. A
        // fragment that is not resumed gets no touches.
        if (this.releaseFragment != null && this.releaseFragment.isShowing()) {
            return this.releaseFragment.handleTouch(event);
        } else if (currentFragment != null && currentFragment.isResumed()) {
            return currentFragment.onTouchOutside(event);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each handled request code goes to a fixed set of fragments. Codes other than 2, 10 and
        // 996 are not forwarded.
        switch (requestCode) {
            case 2:
                forwardActivityResult(requestCode, resultCode, data, this.releaseFragment);
                break;
            case 10:
                forwardActivityResult(requestCode, resultCode, data, this.releaseFragment, this.playFragment);
                break;
            case 996:
                forwardActivityResult(requestCode, resultCode, data, this.playFragment, this.publishFragment);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the publish fragment gets permission results, and it exists only for types 0 and 2.
        if (publishFragment != null) {
            publishFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 转发 Activity 回调到对应的 Fragment 中
     */
    private void forwardActivityResult(int requestCode, int resultCode, Intent data, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            // Skips fragments that were never created for this live type, such as playFragment
            // when the type is 0, and fragments that are not attached.
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //创建我的直播间
    public void startPublish(String topicCoverPic, String channelLoc, int topicId, String topicName,
                             String stockCode) {
        // Removes the release overlay before storing the location and starting to publish.
        // publishFragment must exist, so this needs a type 0 or 2 instance.
        removeReleaseFragment();
        this.channelLocation = channelLoc;
        this.publishFragment.startPublish(topicCoverPic, channelLoc, topicId, topicName, stockCode);
    }

    //stopPublish
    public void stopPublish() {
        // Like setChannelId below, this calls publishFragment without a null check, so it needs a
        // type 0 or 2 instance.
        this.publishFragment.stopPublish();
    }

    public void setChannelId(int channelId) {
        this.publishFragment.setChannelId(channelId);
    }

    public void notifyPermissionResult(boolean persissionAllow) {
        if (this.publishFragment != null) {
            this.publishFragment.setPermissionGranted(persissionAllow);
        }
    }

    private void initFragments() {
        Bundle bundle = new Bundle();
        switch (this.liveType) {
            case 0:
                this.publishFragment = new LivePublishFragment();
                this.currentFragment = this.publishFragment;
                bundle.putInt("extraLiveType", this.liveType);
                this.currentFragment.setArguments(bundle);
                // Type 0 also puts up the release overlay. Its transaction is committed before the
                // main fragment's transaction below.
                showReleaseFragment();
                break;
            case 1:
                this.playFragment = new LivePlayFragment();
                this.currentFragment = this.playFragment;
                bundle.putInt("channelId", this.channelId);
                bundle.putSerializable("channel", this.channel);
                this.currentFragment.setArguments(bundle);
                break;
            case 2:
                this.publishFragment = new LivePublishFragment();
                this.currentFragment = this.publishFragment;
                bundle.putInt("extraLiveType", this.liveType);
                if (this.channel != null) {
                    bundle.putSerializable("channel", this.channel);
                }
                this.currentFragment.setArguments(bundle);
                break;
            // An unknown type leaves content_layout empty and commits nothing.
            default:
                return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_layout, this.currentFragment);
        ft.commit();
    }

    @Override
    public void finish() {
        finishWithoutHooks();
    }

    private void showReleaseFragment() {
        // This is null when startRevealAnimation already inflated the stub, because an inflated
        // ViewStub leaves the hierarchy. The check keeps it from being inflated twice.
        ViewStub viewStubProgress = (ViewStub) this.findViewById(R.id.view_stub_live_release);
        if (viewStubProgress != null) {
            viewStubProgress.inflate();
        }

        // A non-null topic name picks the constructor that takes it. In both cases the location
        // read from the intent is passed as an argument.
        if (this.topicName == null) {
            this.releaseFragment = new LiveReleaseFragment();
        } else {
            this.releaseFragment = new LiveReleaseFragment(topicName);
        }

        Bundle b = new Bundle();
        b.putString("channelLocation", this.channelLocation);
        this.releaseFragment.setArguments(b);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_stub_container, this.releaseFragment)
                .commit();
    }

    private void removeReleaseFragment() {
        try {
            if (this.releaseFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .remove(this.releaseFragment)
                        .commit();
            }
        } catch (IllegalStateException e) {
            // commit throws IllegalStateException once the activity state has been saved. The
            // exception is only printed, and the overlay stays in place.
            e.printStackTrace();
        }
    }

    //开始动画
    private void startRevealAnimation() {

        this.rootView.setVisibility(View.VISIBLE);
        this.contentLayout.setVisibility(View.GONE);

        // Inflating here takes the stub out of the hierarchy, which is why showReleaseFragment
        // later finds nothing to inflate.
        releaseView = this.releaseStub.inflate();
        releaseView.setBackgroundResource(R.drawable.img_video_bg);

        ViewTreeObserver viewTreeObserver = this.rootView.getViewTreeObserver();
        // View sizes are read only after a layout pass. The listener removes itself first so the
        // reveal starts once; before API 16 only removeGlobalOnLayoutListener exists.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < 16) {
                                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            runRevealAnimation();
                        }
                    });
        }
    }

    //开启动画
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void runRevealAnimation() {
        // The centre sits at the horizontal middle, 30 dp above the bottom. The radius is the
        // view's diagonal, which reaches every corner from any point inside; for example,
        // 1080x1920 px gives hypot of about 2203 px.
        int cx = (this.rootView.getLeft() + this.rootView.getRight()) / 2;
        int cy = this.rootView.getBottom() - DensityUtil.dip2px(30.0F);
        float finalRadius = (float) Math
                .hypot(this.rootView.getWidth(), this.rootView.getHeight());

        LogUtil.d("left: " + rootView.getLeft() + " right: " + rootView.getRight()
                + " bottom: " + rootView.getBottom() + " radius:" + finalRadius);

        Animator animator =
                ViewAnimationUtils.createCircularReveal(this.rootView, cx, cy, 0, finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The root turns black as soon as the circle starts growing.
                rootView.setBackgroundResource(R.color.black);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // After the 300 ms reveal, the content is kept INVISIBLE (it still takes its
                // layout space) for another 600 ms. It then appears, and the release view drops
                // its background image.
                contentLayout.setVisibility(View.INVISIBLE);
                contentLayout.invalidate();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.setVisibility(View.VISIBLE);
                        releaseView.setBackgroundResource(R.color.transparent);
                    }
                }, 600);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Returns false only for an intent whose type is missing (default -1) or unknown. A null
     * intent counts as valid and leaves liveType at its field default of 0, which selects the
     * type-0 path.
     */
    private boolean readIntentExtras() {
        if (getIntent() != null) {
            boolean valid = true;
            this.liveType = getIntent().getIntExtra("extraLiveType", -1);
            if (this.liveType == 0){
                // Type 0 reads only the location, so channelId keeps its field default of 0 and
                // the log below prints that.
                this.channelLocation = getIntent().getStringExtra("channelLocation");
            }else if (this.liveType == 1){
                this.channelId = getIntent().getIntExtra("channelId", -1);
                this.channel = (Channel) getIntent().getSerializableExtra("channel");
            }else if (this.liveType == 2){
                this.channel = (Channel) getIntent().getSerializableExtra("channel");
            }else {
                LogUtil.e(TAG, "mLiveType = " + this.liveType);
                valid = false;
            }

            LogUtil.d(TAG, "app open liveActivity mLiveType:" + this.liveType
                    + " mChannelId:" + this.channelId);
            return valid;
        }

        return true;
    }
}
