/*
 * Shows the end-of-live screen for the User passed under the "userId" extra. The screen has a
 * blurred copy of the avatar as background, the avatar with its level, a follow toggle and a
 * two-column grid of recommended lives. onCreate finishes at once when the extra is missing.
 * Otherwise it prefetches the blurred background into Fresco's bitmap cache, sets the layout and
 * calls loadRecommendedLives(0, 4); initData later sends a matching request to the background
 * view. Follow clicks go to the presenter, and the RecordView callbacks rewrite the button and the
 * following flag, which decides whether the next click follows or unfollows.
 */
package com.elveza.moduleme.view.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.moduleme.R;
import com.elveza.moduleme.presenter.impl.ChannelPresenter;
import com.elveza.moduleme.presenter.SearchPresenter;
import com.elveza.moduleme.view.adapter.EndLiveAdapter;
import com.elveza.moduleme.view.RecordView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class LiveEndActivity extends BaseActivity implements View.OnClickListener, RecordView {

    private View endView;
    private SimpleDraweeView backgroundImage;
    private TextView hostNameView;
    private LoadingButton followButton;
    private Button returnButton;
    private AvatarLevelViewBoard avatarView;
    private RecyclerView recommendList;
    private LinearLayout tipLayout;
    private TextView toastView;
    private EndLiveAdapter recommendAdapter;

    /**
     * Seeded from host.isFollow() in initData and rewritten by each follow callback; onClick reads
     * it to choose between follow and cancelFollow.
     */
    private boolean following;
    private User host;
    /**
     * Holds a ChannelPresenter, and stays null when onCreate finished early for a missing host.
     */
    private SearchPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Despite the key name, the extra carries a serialized User, not an id.
        host = (User) getIntent().getSerializableExtra("userId");
        if(host == null) {
            finish();
        } else {
            // This request is built the same way as the one in initData (resize "640", IterativeBoxBlurPostProcessor(3,
            // 18)). Keep the two in step.
            loadBackground(host.getAvatarUrl());
            // The prefetch is started before the layout is set, giving the blurred bitmap a head
            // start before initData asks for it.
            setContentView(R.layout.activity_live_end);
            presenter = new ChannelPresenter(this);
            // Results come back through showRecords, showRecordsError or onRecordsNetworkError.
            presenter.loadRecommendedLives(0, 4);
        }
    }

    @Override
    protected void setupStatusBar() {
        // Status bar is configured in initData()
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is null when onCreate finished because the host was missing, so release is
        // guarded.
        if(presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {
        toastView = (TextView) findViewById(R.id.tv_end_toast);
        endView = findViewById(R.id.livefin);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.bg_loading_image);
        avatarView = (AvatarLevelViewBoard) findViewById(R.id.livefin_user_avatar);
        avatarView.setOnClickListener(this);
        hostNameView = (TextView) findViewById(R.id.tv_host);
        hostNameView.setOnClickListener(this);
        followButton = (LoadingButton) findViewById(R.id.livefin_follow);
        followButton.setOnClickListener(this);
        returnButton = (Button) findViewById(R.id.livefin_return);
        returnButton.setOnClickListener(this);
        recommendList = (RecyclerView) findViewById(R.id.rv_ending_recommend);
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip_live_ending);
    }

    @Override
    public void initData() {
        // On API 21 and up the status bar turns translucent over endView so the blurred background
        // shows beneath it; older versions get a solid blur_placeholder colour instead.
        if(Build.VERSION.SDK_INT>= 21) {//5.0 及以上版本，沉浸式状态栏
            StatusBarUtil.setTranslucentForView(this, 0, endView);
        } else {//5.0 以下版本，应用默认深色状态栏
            StatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.blur_placeholder), 0);
        }
        setToastHeight();
        //加载背景图片
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtil.getResizedUrl(host.getAvatarUrl(), "640")))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 18))
                .build();
        // setOldController lets Fresco reuse the view's existing controller instead of building a
        // fresh one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(backgroundImage.getController())
                .build();
        backgroundImage.setController(controller);
        //设置头像
        avatarView.setAvatarUrl(host.getAvatarUrl());
        avatarView.applyLevel(host.getIdentify(), false, host.getLevel());
        // A followed host gets no visible button; otherwise the button starts with the white
        // "follow" text.
        if(host.isFollow()) {
            followButton.setVisibility(View.GONE);
            following = true;
        } else {
            followButton.setButtonText(R.string.follow_host);
            followButton.setButtonTextColor(R.color.white);
            following = false;
        }
        recommendList.setLayoutManager(new GridLayoutManager(this,2));
        // Starts with an empty list; showRecords fills it once the presenter delivers
        // recommendations.
        recommendAdapter = new EndLiveAdapter(new ArrayList<RecordEntity>());
        recommendList.setAdapter(recommendAdapter);
    }

    /**
     * Only warms Fresco's bitmap cache and displays nothing. The URL is resized to "640" and
     * blurred exactly as in initData, so the later display can be served from the prefetched
     * bitmap. A null or empty URL is skipped, and the result of the prefetch is never checked.
     */
    public void loadBackground(String image) {
        if(!TextUtils.isEmpty(image)) {
            //加载背景图片
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(ImageUrlUtil.getResizedUrl(image, "640")))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 18))
                    .build();
            Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, null);//无论是否下载成功、取消等都不需要处理
        }
    }

    /**
     * A screen width of 720 or less gives a 50dp toast bar, and wider screens get 90dp; for
     * example, a width of 1080 yields dipToPx(90).
     */
    private void setToastHeight() {
        int width = ScreenUtils.getScreenWidth();
        if (width <= 720) {
            toastView.setHeight(ScreenUtils.dipToPx(50));
        } else {
            toastView.setHeight(ScreenUtils.dipToPx( 90));
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar, the host name and the return button all just close the screen; only the
        // follow button does more.
        int i = view.getId();
        if (i == R.id.livefin_user_avatar) {
            finish();
        } else if (i == R.id.tv_host) {
            finish();
        } else if (i == R.id.livefin_follow) {
            StatisticsManager.getInstance().putButtonData("zbjs.gzzb");
            // following picks the request: true sends cancelFollow, false sends follow with -1 as
            // its second argument. The button enters its loading state after either request is
            // sent.
            if (following) {
                followButton.setButtonTextColor(R.color.white);
                presenter.cancelFollow(host.getId());
            } else {
                followButton.setButtonTextColor(R.color.white);
                presenter.follow(host.getId(), -1);
            }
            followButton.showLoading();
        } else if (i == R.id.livefin_return) {
            finish();
        }
    }

    @Override
    public void onCancelFollowNetworkError() {
        // onCancelFollowNetworkError, onFollowFailed and onFollowSucceed mark the host as followed.
        // onCancelFollowFailed, onCancelFollowSucceed and onFollowNetworkError mark it as not
        // followed.
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_foreshow_concern);
        following = true;
    }

    @Override
    public void onCancelFollowFailed(String message) {
        ToastUtil.show(message);
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        following = false;
    }

    @Override
    public void onCancelFollowSucceed() {
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        following = false;
    }

    @Override
    public void onFollowFailed(String message) {
        ToastUtil.show(message);
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_foreshow_concern);
        following = true;
    }

    @Override
    public void onFollowNetworkError() {
        ToastUtil.showDefault();
        followButton.setButtonText(R.string.follow_host);
        followButton.setBackgroundResource(R.drawable.trans_orange_btn_style);
        followButton.setButtonTextColor(R.color.white);
        following = false;
    }

    /**
     * Unlike the other followed states, which use btn_foreshow_concern for the text, success uses
     * btn_normal.
     */
    @Override
    public void onFollowSucceed() {
        ToastUtil.showDefault();
        followButton.setButtonText(R.string.end_concern);
        followButton.setBackgroundResource(R.drawable.orangetrans_btn_style);
        followButton.setButtonTextColor(R.color.btn_normal);
        following = true;
    }

    @Override
    public void onRecordsNetworkError() {
        ToastUtil.showDefault();
    }

    @Override
    public void showRecords(List<RecordEntity> records) {
        // A null or empty list hides the tip block and leaves the adapter's earlier contents
        // untouched; a non-empty list replaces them through setNewData.
        if(records != null && records.size() > 0) {
            tipLayout.setVisibility(View.VISIBLE);
            recommendAdapter.setNewData(records);
        } else {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRecordsError(String message) {
        ToastUtil.show(message);
    }
}
