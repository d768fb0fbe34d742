/*
 * Plays a recorded anchor video in a fragment, using the RecordEntity passed in its arguments
 * under "mission_video_entity". onCreate reads that entity. onCreateView binds the views, and
 * initPlayer then configures a TXLivePlayer, fills the anchor header and placeholder image, and
 * starts playback. Player events drive the loading logo and loop the video back to 0 when it ends.
 * Lifecycle callbacks pause and resume playback through the shared stopped and playing flags, and
 * clicks handle the screenshot, sharing, copying the id and closing.
 */
package com.elveza.emlive.live.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.ScreenshotUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.common.util.BitmapDecodeUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.a_2;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class MissionVideoPlayerFragment extends BaseFragment implements View.OnClickListener, ITXLivePlayListener {

    private ImageButton closeButton;
    private TXLivePlayConfig playConfig;
    private String playUrl;
    private RecordEntity missionEntity;
    private ImageView waitingLogo;
    private ImageButton screenButton;
    /**
     * Set in onStop and cleared at the end of onResume, so resumePlay runs only when the fragment
     * returns from a stop, not on its first resume.
     */
    private boolean stopped;
    private ImageButton shareButton;
    private TextView videoIdView;
    private SimpleDraweeView firstFrameView;
    private AnimationDrawable loadingAnimation;
    //是否保持播放
    private boolean keepPlaying;
    private TXCloudVideoView videoView;
    private TXLivePlayer player;
    private AvatarLevelViewFresco avatarView;
    /**
     * Applied before every start by applyRenderMode.
     */
    private int renderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
    /**
     * True from startPlay until stopPlayer; onStop pauses the player only while it is set.
     */
    private boolean playing;
    /**
     * When set, resumePlay starts the stream again from scratch instead of resuming it.
     */
    private boolean needsRestart;

    public MissionVideoPlayerFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPlayer reads this entity without a null check, so the fragment must be created with
        // arguments that hold it.
        missionEntity = (RecordEntity) getArguments().getSerializable("mission_video_entity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mission_video_play, container, false);
        bindViews(view);
        // bindViews must run first, because initPlayer hands videoView to the player and writes
        // into the bound header and placeholder views.
        initPlayer();
        return view;
    }

    private void bindViews(View view) {
        videoView = view.findViewById(R.id.video);
        videoView.setOnClickListener(this);
        avatarView = view.findViewById(R.id.avatar_video);
        videoIdView = view.findViewById(R.id.tv_video_id);
        videoIdView.setOnClickListener(this);
        screenButton = view.findViewById(R.id.btn_screen);
        shareButton = view.findViewById(R.id.share_video);
        closeButton = view.findViewById(R.id.iv_close_video);
        waitingLogo = view.findViewById(R.id.vod_logo_waiting);
        // The waiting logo's background must be an AnimationDrawable or this cast fails;
        // showLoading and hideLoading start and stop it.
        loadingAnimation = (AnimationDrawable) waitingLogo.getBackground();
        firstFrameView = view.findViewById(R.id.img_first);
    }

    private void showLoading() {
        waitingLogo.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideLoading() {
        // Runs on the first I-frame, so the placeholder image is dropped once real video is on
        // screen; nothing in this class makes it visible again.
        if (firstFrameView.getVisibility() == View.VISIBLE) {
            firstFrameView.setVisibility(View.GONE);
        }
        waitingLogo.setVisibility(View.GONE);
        loadingAnimation.stop();
    }

    private void initPlayer() {
        initPlayConfig();
        // The player is built on the application context, not on the fragment's activity.
        player = new TXLivePlayer(AppContextHolder.getContext());
        // Hardware decoding is turned off, so the video is decoded in software.
        player.enableHardwareDecode(false);
        player.setConfig(playConfig);
        player.setPlayerView(videoView);
        // The fragment itself receives the play events that drive the loading logo and the
        // looping.
        player.setPlayListener(this);
        avatarView.setAvatarUrl(missionEntity.getAnchor().getAvatarUrl());
        avatarView.setIdentify(missionEntity.getAnchor().getIdentify());
        videoIdView.setText(String.format(getResources().getString(R.string.haitun_num), missionEntity.getAnchor().getEmid()));
        screenButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Placeholder image order: the record's cover URL if it is non-empty, then a thumbnail
        // decoded from the social video, and last the anchor's avatar URL.
        if (!TextUtils.isEmpty(missionEntity.getRecordImgUrl())) {
            Uri uri = Uri.parse(missionEntity.getRecordImgUrl());
            firstFrameView.setController(((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).m())).setOldController(firstFrameView.getController())).k());
        } else if (BitmapDecodeUtil.getVideoThumbnail(missionEntity.getSocialVideo()) != null) {
            firstFrameView.setImageBitmap(BitmapDecodeUtil.getVideoThumbnail(missionEntity.getSocialVideo()));
        } else {
            Uri uri = Uri.parse(missionEntity.getAnchor().getAvatarUrl());
            firstFrameView.setController(((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).m())).setOldController(firstFrameView.getController())).k());
        }
        // Playback starts as soon as the view is created.
        startPlay();
    }


    private void applyRenderMode() {
        player.setRenderMode(renderMode);
    }

    /**
     * Source choice: a non-empty social video plays as MP4; otherwise the first record file plays
     * as HLS or FLV, as isRecordFileHLS decides. For example, an entity with an empty social video
     * and an HLS record plays getVideoRecordFilesByIndex(0) with PLAY_TYPE_VOD_HLS.
     */
    private void startPlay() {
        applyRenderMode();
        if (!TextUtils.isEmpty(missionEntity.getSocialVideo())) {
            playUrl = missionEntity.getSocialVideo();
            player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_VOD_MP4);
        } else {
            playUrl = missionEntity.getVideoRecordFilesByIndex(0);
            if (missionEntity.isRecordFileHLS()) {
                player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_VOD_HLS);
            } else {
                player.startPlay(playUrl, TXLivePlayer.PLAY_TYPE_VOD_FLV);
            }
        }
        // Marks playback as active so that onStop knows to pause it.
        playing = true;
    }

    private void resumePlay() {

        if (needsRestart) {
            // A restart has to buffer again, so the loading logo returns until the next
            // first-I-frame event hides it.
            showLoading();
            startPlay();
        } else {
            player.resume();
        }
    }

    private void initPlayConfig() {
        // Built once and reused; setting the minimum and maximum auto-adjust cache time to the
        // same 1.0 pins the cache time to one value.
        if (playConfig == null) {
            playConfig = new TXLivePlayConfig();
            playConfig.setAutoAdjustCacheTime(true);
            playConfig.setMaxAutoAdjustCacheTime(1.0F);
            playConfig.setMinAutoAdjustCacheTime(1.0F);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after creation skips this, because initPlayer has already started
        // playback.
        if (stopped) {
            resumePlay();
        }
        if (videoView != null) {
            videoView.onResume();
        }
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        if (!keepPlaying) {
            // Pausing is skipped when stopPlayer has already run, for example after closeAndExit.
            if (playing) {
                player.pause();
            }
            if (videoView != null) {
                videoView.onPause();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released unless keepPlaying asks for it to continue; the video view is
        // destroyed in either case.
        if (!keepPlaying) {
            stopPlayer();
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    /**
     * Tears playback down: it clears playing first, stops the stream, then detaches the listener
     * and the view so that no further events reach this fragment.
     */
    private void stopPlayer() {
        playing = false;
        player.pause();
        player.stopPlay(false);
        player.setPlayListener(null);
        player.setPlayerView(null);
    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // A first I-frame means video is visible, so the placeholder and the logo go away; a
        // loading event brings the logo back while the stream rebuffers.
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            hideLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            showLoading();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // loop playback from the start
            player.seek(0);
            player.resume();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_screen) {
            // Repeat taps are blocked, with an interval of 500 here and 1000 for share.
            ClickUtil.blockRepeatClick(screenButton, 500);
            ScreenshotUtil.getInstance().startScreenshotCapture(getActivity());
        } else if (id == R.id.share_video) {
            ClickUtil.blockRepeatClick(shareButton, 1000);
            share();
        } else if (id == R.id.iv_close_video) {
            closeAndExit();
        } else if (id == R.id.tv_video_id) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the displayed id text without its first four characters.
            ClipData clip = ClipData.newPlainText(null, videoIdView.getText().toString().substring(4));
            clipboard.setPrimaryClip(clip);
            ToastUtil.show(getResources().getString(R.string.alreay_copy_em_id));
        } else if (id == R.id.video) {
            // Tapping the video itself closes the player, just like the close button.
            closeAndExit();
        }

    }

    private void closeAndExit() {
        // The player stops before the activity navigates back; onDestroy calls stopPlayer again
        // later unless keepPlaying is set.
        stopPlayer();
        getActivity().onBackPressed();
    }

    private void share() {
        // Does nothing when no entity is held.
        if (missionEntity != null) {
            String channelName = missionEntity.getShareTitle();
            // An empty share title falls back to the anchor's nickname plus "的直播"; for example,
            // nickname "abc" gives "abc的直播". An empty intro falls back to the share_people string.
            if (TextUtils.isEmpty(channelName)) {
                channelName = missionEntity.getAnchor().getNickname() + "的直播";
            }
            String people = missionEntity.getShareIntro();
            if (TextUtils.isEmpty(people)) {
                people = getString(R.string.share_people);
            }
            String avatarUrl = missionEntity.getAnchor().getAvatarUrl();
            SocialShareScene mShareScene = new SocialShareScene(3, getString(R.string.app_name), channelName, people, avatarUrl, missionEntity.getShareUrl());
            mShareScene.setMergeTitleDesc(true);
            a_2.a(getActivity(), mShareScene, null, missionEntity.getSharedDescribe());
        }
    }
}
