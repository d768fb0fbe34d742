/*
 * Binds home-feed video cards and drives one shared player that plays inline in whichever card was
 * last tapped. The player is built once in the constructor; tapping a card's play area wires that
 * card's preview view to this adapter, which then starts, switches, pauses and stops playback
 * through onStartPlay, onStopPlay and the seek, pause and detach listeners. playerView,
 * currentRecord and playingPosition together describe the active card and are cleared by
 * resetState. Follow outcomes arrive through onFollowSuccess and its siblings and rebind rows with
 * payload 1, and showResult closes the progress shown while sharing.
 */
package com.elveza.modulevod.view.adapter;

import com.vellebex.android.socialsdk.SocialSdk;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.channel.model.MixContentEntity;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elveza.live.ui.transitionAnim.BlurPostprocessor;
import com.elveza.modulebase.FeatureFlags;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.callback.FollowPresenter;
import com.elveza.modulebase.presenter.SharePresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulebase.view.ResultView;
import com.elveza.modulebase.view.adapter.BaseProgressAdapter;
import com.elveza.modulevod.R;
import com.elveza.modulevod.cache.CachingLookup;
import com.elveza.modulevod.a.VideoPresenter;
import com.elveza.modulevod.widget.AutoPlayNearVideoView;
import com.elveza.modulevod.widget.HomeVideoPreView;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeVideoAdapter extends BaseProgressAdapter<MixContentEntity, BaseViewHolder> implements ResultView, AutoPlayNearVideoView.PlayerActionListener {
    /**
     * Only stored and returned here; the adapter's own code never reads it.
     */
    private boolean autoPlayEnabled;
    /**
     * Adapter position of the card hosting playerView, or -1 when no card is active.
     */
    private int playingPosition = -1;
    private HomeVideoPreView playerView;
    private CachingLookup player;
    /**
     * Record loaded into the shared player; null means none, and every playback control method
     * below does nothing while it is null.
     */
    private RecordEntity currentRecord;
    private StreamConfig playerConfig;
    /**
     * True until onStartPlay has run once; the first call starts the stream and later calls switch
     * the source instead.
     */
    private boolean firstPlay = true;
    /**
     * Host hook that says whether playback may begin and turns list scrolling on or off while a
     * seek bar is dragged.
     */
    private PlayGuard playGuard;

    private FollowPresenter statsHelper;

    private VideoPresenter followPresenter;
    private Activity activity;

    public HomeVideoAdapter(List<MixContentEntity> data, PlayGuard playGuard, VideoPresenter followPresenter, Activity activity) {
        super(R.layout.item_home_video_horizontal, data);
        this.playGuard = playGuard;
        this.followPresenter = followPresenter;
        // Receives share results in showResult through this adapter passed as the ResultView.
        statsHelper = new SharePresenter(19, this, null, null, -1);
        this.activity = activity;
        // Builds the player eagerly, so every card tapped later shares this one instance.
        initPlayer();
    }

    /**
     * Teardown: mutes and releases the player, unregisters statsHelper, drops the play guard and
     * forgets the active card.
     */
    public void setup() {
        if (player != null) {
            player.setMute(true);
            player.release();
        }

        if (statsHelper != null) statsHelper.unregister();
        playGuard = null;
        resetState();
    }

    private void resetState() {
        currentRecord = null;
        playerView = null;
        playingPosition = -1;
    }

    /**
     * Rebinds only the follow buttons (payload 1), since the follow state may have changed on
     * another page while this one was away.
     */
    public void onPageResume() {
        if (mData != null && mData.size() > 0) {
            // The range starts after the header rows because mData indexes exclude headers, and
            // payload 1 routes each row through the payload branch of onBindViewHolder.
            notifyItemRangeChanged(getHeaderLayoutCount(), mData.size(), 1);
        }
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void onVisibleRangeChanged(int first, int last) {
        if (playingPosition > first || playingPosition < last) {
            removePlayerView();
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MixContentEntity mixContentEntity) {
        bindEntity(baseViewHolder, mixContentEntity);
    }

    protected void bindEntity(final BaseViewHolder holder, final MixContentEntity entity) {
        if (entity != null) {
            bindRecordViews(holder, entity.getRecordEntity());
        }
    }

    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position, List<Object> payloads) {
        // A full bind runs only without payloads; any payload, such as 1 from onPageResume or
        // updateFollowState, rebinds just the follow button.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(baseViewHolder, position);
        } else {
            // The data index is the layout position minus the header count, so with one header the
            // row at layout position 3 reads data item 2.
            RecordEntity entity = getData().get(baseViewHolder.getLayoutPosition() - getHeaderLayoutCount()).getRecordEntity();
            updateConcernButton(baseViewHolder, entity);
        }
    }

    private void initPlayer() {
        playerConfig = new StreamConfig();
        // Minimum and maximum cache time are both 1 with automatic adjustment on; autoplay is off,
        // so playback only begins when onStartPlay calls startPlay or switchSource.
        playerConfig.setAutoAdjustCache(true);
        playerConfig.setMinCacheTime(1);
        playerConfig.setMaxCacheTime(1);
        player = new CachingLookup(AppContext.getAppContext());
        player.setAutoPlay(false);
        player.setConfig(playerConfig);
        player.setRenderMode(3);
    }

    public void resumePlayback() {
        // Resumes only a pause the user did not make, so a video the user paused stays paused when
        // the page returns.
        if (playerView != null && currentRecord != null && playerView.isPause() && !playerView.isPausedByUser()) {
            playerView.resume();
        }
    }

    public void pausePlayback() {
        if (playerView != null && currentRecord != null && playerView.isPlaying()) {
            playerView.pausePlay(false);
        }
    }

    public void removePlayerView() {
        // Both checks are needed: playerView may still be set after its record has been cleared.
        if (playerView != null && currentRecord != null) {
            playerView.removePlayView();
        }
    }

    public void seekPlayingRecord(int recordEntityId, int targetPosition) {
        // Seeks only while this record is the loaded one and the user has not paused it, so a seek
        // aimed at another record is ignored.
        if (playerView != null && currentRecord != null && currentRecord.getId() == recordEntityId && !playerView.isPausedByUser()) {
            player.seek(targetPosition);
        }
    }

    private void bindRecordViews(final BaseViewHolder holder, final RecordEntity entity) {
        // The sharp cover uses a placeholder drawable, and the second copy of the same image
        // passes -1 with a blur postprocessor to act as a blurred backdrop.
        RecordViewUtils.loadImageWithPlaceholder((SimpleDraweeView) holder.getView(R.id.cover), entity.getRecordImgUrl(), R.drawable.img_home_default_002, ScreenUtils.getScreenWidth(), "", ScalingUtils.ScaleType.CENTER_INSIDE, null, true);
        RecordViewUtils.loadImageWithPlaceholder((SimpleDraweeView) holder.getView(R.id.cover_full), entity.getRecordImgUrl(), -1, ScreenUtils.getScreenWidth(), "", ScalingUtils.ScaleType.CENTER_INSIDE, new BlurPostprocessor(2, 8, 4), true);

        holder.a(R.id.tvTitle, entity.getTitle());

        bindAnchorAndActions(holder, entity);

        // 播放
        View playView = holder.getView(R.id.play_view);
        // A tap on the card that is already loaded and paused just resumes it; any other tap moves
        // playback to this card.
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventFastClick(v, 300);
                LogUtil.d("NVF recordEntity equal to recordEntity" + Boolean.toString(entity.isPlaying()) + " title:" + entity.getTitle());
                if (playerView != null && playerView.getPlayEntityId() == entity.getId() && playerView.isPause()) {
                    playerView.resume();
                } else {
                    // The previous card's preview is torn down before this card's view takes over,
                    // so only one card holds the player at a time.
                    removePlayerView();
                    // The position is read at tap time, so it follows the row even if items moved
                    // after binding.
                    playingPosition = holder.getAdapterPosition();
                    playerView = (HomeVideoPreView) holder.getView(R.id.auto_play_view);
                    playerView.setPlayerActionListener(HomeVideoAdapter.this);
                    playerView.setPreViewSeekListener(new HomeVideoPreView.OnPreViewSeekListener() {
                        @Override
                        public void onStartTrackingTouch(int entityId, int seekBarProgress) {
                            if (playGuard != null) {
                                // Scrolling is blocked while the seek bar is held so the drag is
                                // not taken as a list scroll.
                                playGuard.setScrollEnabled(false);
                            }
                        }

                        @Override
                        public void onStopTrackingTouch(int entityId, int seekBarProgress) {
                            if (playGuard != null) {
                                playGuard.setScrollEnabled(true);
                            }

                            // Only a drag on the loaded record moves the player; a stale drag from
                            // another card is ignored.
                            if (player != null && currentRecord != null && currentRecord.getId() == entityId) {
                                player.seek(seekBarProgress);
                            }
                        }
                    });

                    playerView.setPreViewActionListener(new HomeVideoPreView.OnPreViewActionListener() {
                        @Override
                        public boolean onPauseChanged(int recordId, boolean pause, EMLiveVideoView2 targetView) {
                            boolean handled = false;
                            // Returns true only when this adapter handled the change, that is when
                            // the id matches the loaded record and the player exists.
                            if (currentRecord != null && currentRecord.getId() == recordId && player != null) {
                                if (pause) {
                                    player.pause();
                                } else {
                                    // The target view is attached again before resuming so frames
                                    // render into this card's surface.
                                    player.attachVideoView(targetView, 3);
                                    player.resume();
                                }
                                handled = true;
                            }
                            return handled;
                        }

                        @Override
                        public void onPlayStart() {
                            updatePlayingState(holder, true, true);
                        }

                        @Override
                        public void onPlayEnd() {
                            updatePlayingState(holder, false, false);
                        }

                        @Override
                        public void onVideoViewDetached(int playEntityId) {
                            // Clearing state here makes later pause, resume, seek and remove calls
                            // do nothing until another card is tapped.
                            if (currentRecord != null && currentRecord.getId() == playEntityId) {
                                updatePlayingState(holder, false, true);
                                resetState();
                            }
                        }
                    });

                    // currentRecord is set only after startPlay reports success, so a failed start
                    // leaves no record loaded and shows the failure toast.
                    boolean played = playerView.startPlay(entity);

                    if (played) {
                        currentRecord = entity;

                        // The mobile-data tip shows only on a mobile connection while the flag is
                        // set, and clearing the flag stops later plays from showing it again.
                        if (NetworkUtil.isMobileConnected(AppContext.getAppContext()) && FeatureFlags.enableFeatureC) {
                            ToastUtil.show(R.string.tip_play_net_title);
                            FeatureFlags.enableFeatureC = false;
                        }

                    } else {
                        ToastUtil.show(R.string.play_video_failure);
                    }
                }
            }
        });
    }

    private void updatePlayingState(BaseViewHolder holder, boolean playing, boolean playButtonVisible) {
        // The avatar flag is true only when not playing and the play button is visible; for
        // example onPlayEnd passes false and false, which gives false, while a detach passes false
        // and true, which gives true.
        holder.a(R.id.avatar, !playing & playButtonVisible);
        holder.a(R.id.tvUserName, !playing);

        holder.a(R.id.tvShareTip, playing);
        holder.a(R.id.ivShareWeixin, playing);
        holder.a(R.id.ivSharePyq, playing);
    }

    public void bindAnchorAndActions(final BaseViewHolder holder, final RecordEntity entity) {
        // Without an anchor, nothing from the avatar through the share buttons is bound, and the
        // row keeps whatever a previous bind left there.
        if (entity.getAnchor() == null) {
            return;
        }
        ((AvatarLevelViewFresco) holder.getView(R.id.avatar)).setSmallAvatarUrl(entity.getAnchor().getAvatarUrl());

        TextView tvUserName = (TextView) holder.getView(R.id.tvUserName);
        if (entity.getAnchor() != null) {
            if (entity.getAnchor().getIdentify() == 1) {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_vip_square, 0);
            } else {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Nicknames longer than 10 characters are cut to their first 10; shorter ones show in
            // full.
            tvUserName.setText(entity.getAnchor().getNickname().length() > 10 ? entity.getAnchor().getNickname().substring(0, 10) : entity.getAnchor().getNickname());
        }

        // Each count is added with its label only when it is above zero, so 0 viewers, 5 likes and
        // 2 replies produce just the likes and replies segments, and all zeros produce an empty
        // string.
        StringBuilder likesAndViewers = new StringBuilder();
        if (entity.getViewerCount() > 0) {
            likesAndViewers.append(entity.getCommnViewerCount() + "看过" + "   ");
        }
        if (entity.getLikeCount() > 0) {
            likesAndViewers.append(entity.getLikeCount() + "赞" + "   ");
        }
        if (entity.getSocialReplyCount() > 0) {
            likesAndViewers.append(entity.getSocialReplyCount() + "评论");
        }

        holder.a(R.id.tvLikersOrComment, likesAndViewers.toString());

        updateConcernButton(holder, entity);

        holder.getView(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnchorPage(v, entity);
            }
        });

        holder.getView(R.id.tvUserName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnchorPage(v, entity);
            }
        });

        holder.getView(R.id.tvConcern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventFastClick(v, 300);

                // A follow request starts only when the anchor exists and is not yet followed;
                // tapping a followed button does nothing, and the progress view stays up until
                // updateConcernButton runs again.
                if (entity.getAnchor() != null && !entity.getAnchor().isIsFollow()) {
                    holder.a(R.id.concern_progress_view, true);
                    // The adapter position travels with the request and comes back to
                    // updateFollowState as the row to refresh.
                    followPresenter.recordView(entity.getAnchor().getId(), entity.getId(), holder.getAdapterPosition());
                }
            }
        });

        holder.getView(R.id.tvLikersOrComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventFastClick(v, 300);

                int startSeek = 0;
                // The current seek value carries over only when this card is the one playing;
                // otherwise the detail page starts at 0.
                if (playerView != null && playerView.getPlayEntityId() == entity.getId()) {
                    startSeek = playerView.getSeekValue();
                }
                // The inline preview is removed before the detail page opens, so the video does
                // not keep playing in the list behind it.
                removePlayerView();
                AppNavigator.openSocialDetailWithSeek(mContext, String.valueOf(entity.getId()), entity.getType(), false, entity, startSeek);
            }
        });

        holder.getView(R.id.btnFullScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.preventFastClick(v, 300);
                // Full screen opens only for the card currently loaded in the preview view; on any
                // other card the tap does nothing.
                if (playerView != null && playerView.getPlayEntityId() == entity.getId()) {
                    AppNavigator.openSmallVideoPlayForResult(activity, entity, true, -1, true, playerView.getSeekValue(), 47);
                }
            }
        });

        // share platforms: 0 WeChat session, 1 WeChat moments, 2 Weibo, 3 QQ
        holder.getView(R.id.ivShareWeixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecord(v, 0, entity);
            }
        });
        holder.getView(R.id.ivSharePyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecord(v, 1, entity);
            }
        });
        holder.getView(R.id.ivPlayEndShareWeixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecord(v, 0, entity);
            }
        });
        holder.getView(R.id.ivPlayEndSharePyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecord(v, 1, entity);
            }
        });
        holder.getView(R.id.ivPlayEndShareWeibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecord(v, 2, entity);
            }
        });
        holder.getView(R.id.ivPlayEndShareQQ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecord(v, 3, entity);
            }
        });
    }

    private void openAnchorPage(View v, RecordEntity entryEntity) {
        // Also used for both the avatar and the name, so either tap is throttled the same way
        // before opening the anchor's home page.
        ClickUtil.preventFastClick(v, 300);

        if (entryEntity.getAnchor() != null) {
            AppNavigator.openHostHome(mContext, entryEntity.getAnchor().getId());
        }
    }

    private void updateConcernButton(BaseViewHolder holder, @NonNull RecordEntity entity) {
        TextView tvConcern = (TextView) holder.getView(R.id.tvConcern);
        // Three states: the signed-in user's own card hides the button, a followed anchor shows
        // the followed text in gray, and anything else, including a missing anchor, shows the
        // follow text in the accent color.
        if (entity.getAnchor() != null && entity.getAnchor().getId().equals(UserManager.getUser2().getId())) {
            tvConcern.setVisibility(View.GONE);
        } else if (entity.getAnchor() != null && entity.getAnchor().isIsFollow()) {
            tvConcern.setVisibility(View.VISIBLE);
            tvConcern.setBackgroundResource(R.drawable.bg_common_following);
            tvConcern.setText(R.string.followed_already);
            tvConcern.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.gray_888888));
        } else {
            tvConcern.setVisibility(View.VISIBLE);
            tvConcern.setBackgroundResource(R.drawable.bg_common_following);
            tvConcern.setText(R.string.add_follow);
            tvConcern.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.colorAccent));
        }
        // Runs on every branch, so each rebind after a follow request also resets the progress
        // view.
        holder.a(R.id.concern_progress_view, false);
    }

    private void shareRecord(View view, int platform, RecordEntity entity) {
        ClickUtil.preventFastClick(view, 300);
        // The record id is set on statsHelper before sharing starts, ahead of the result it later
        // reports back.
        statsHelper.setRewardId(entity.getId());

        // The progress shown here is dismissed in showResult.
        showProgress(AppContext.getAppContext().getResources().getString(R.string.share_loading_hint), false);

        switch (platform) {
            case 0:
                SocialSdk.shareToWechat(mContext, buildShareScene(entity));
                break;

            case 1:
                SocialSdk.shareToWechatTimeline(mContext, buildShareScene(entity));
                break;

            case 2:
                // Weibo and QQ get the Activity, while the WeChat targets get mContext.
                SocialSdk.shareToWeibo(activity, buildShareScene(entity));
                break;

            case 3:
                SocialSdk.shareToQq(activity, buildShareScene(entity));
                break;

            default:
                break;
        }
    }

    private SocialShareScene buildShareScene(RecordEntity entity) {
        SocialShareScene scene = new SocialShareScene(19,
                AppContext.getAppContext().getString(R.string.app_name),
                entity.getShareTitle(),
                entity.getShareIntro(),
                entity.getAnchor() != null ? entity.getAnchor().getAvatarUrl() : "",
                entity.getShareUrl());

        // Title and description are merged into a single text for the share.
        scene.setMergeTitleDesc(true);

        return scene;
    }

    @Override
    public void onPlayBegin() {
        LogUtil.d("NVF play begin mute looping false");

        // Each inline play runs once and stops at its end rather than looping.
        player.setLooping(false);
    }

    @Override
    public void onPlayNetErrDisconnect() {
        player.stopPlay();
    }

    @Override
    public boolean onStartPlay(EMLiveVideoView2 targetView, PlayEventListener listener, String tag, int playType) {
        player.attachVideoView(targetView, 3);
        player.setPlayListener(listener);
        // firstPlay is cleared before the call, so even a failed first start sends every later
        // call down the switchSource branch.
        if (firstPlay) {
            firstPlay = false;
            LogUtil.d("NVF start play call");
            // The result maps to success only when startPlay returns 0.
            return player.startPlay(tag, playType) == 0;
        } else if (playGuard.canPlay() && (!player.isPlaying() || !TextUtils.equals(currentRecord != null ? VideoCoverUtils.getPlayableSource(currentRecord).first : "", tag))) {
            LogUtil.d("NVF change video source call");
            return player.switchSource(tag, playType) == 0;
        }
        return true;
    }

    @Override
    public boolean onStopPlay() {
        if (player != null) {
            LogUtil.d("NVF stop play call");
            player.stopPlay();
            // The listener and video view are detached after stopping, so no callbacks or frames
            // reach a card that has been recycled.
            player.setPlayListener((PlayEventListener) null);
            player.setVideoView((EMLiveVideoView2) null);
            return true;
        }

        return false;
    }

    public void onFollowSuccess(String hostId, int position) {
        ToastUtil.show(R.string.followed_already);
        updateFollowState(hostId, position, true);
    }

    public void onFollowFailed(String errStr, String error, int position) {
        ToastUtil.show(TextUtils.isEmpty(errStr) ? AppContext.getAppContext().getString(R.string.add_follow_failed) : errStr);
        // A failure passes a null host id, so no data changes and the row is simply rebound from
        // its unchanged follow flag.
        updateFollowState(null, position, false);
    }

    public void onUnfollowSuccess(String hostId, int position) {
        ToastUtil.show(R.string.followed_canceling);
        updateFollowState(hostId, position, false);
    }

    public void onUnfollowFailed(String errStr, String error, int position) {
        ToastUtil.show(TextUtils.isEmpty(errStr) ? AppContext.getAppContext().getString(R.string.cancel_follow_failed) : errStr);
        updateFollowState(null, position, false);
    }

    private void updateFollowState(String hostId, int position, boolean followed) {
        // The follow flag changes only when a host id is given, the position is inside mData and
        // the row's anchor has that id; a stale position past the end returns before any refresh.
        if (!TextUtils.isEmpty(hostId)) {
            if (position >= mData.size()) {
                return;
            }
            RecordEntity entryEntity = mData.get(position).getRecordEntity();
            if (entryEntity.getAnchor() != null && TextUtils.equals(hostId, entryEntity.getAnchor().getId())) {
                entryEntity.getAnchor().setIsFollow(followed);
            }
        }
        // Payload 1 rebinds just the follow button through onBindViewHolder's payload branch.
        notifyItemChanged(position, 1);
    }

    @Override
    public void showResult(int requestType, int result, int i2, String errStr) {
        // Any share result, success or failure, only closes the progress dialog opened in
        // shareRecord.
        dismissProgress();
    }

    public interface PlayGuard {
        boolean canPlay();

        void setScrollEnabled(boolean enabled);
    }
}
