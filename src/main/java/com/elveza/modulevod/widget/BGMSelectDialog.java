/*
 * A bottom-sheet dialog that lists background-music tracks and previews the chosen one. init
 * registers for EventBus and requests the remote song list; onSongEvent fills the BGMAdapter from
 * the reply, and onLocalEvent appends locally picked tracks. A pick from the adapter is forwarded
 * to BGMSelectListener, loaded into one shared MediaPlayer and looped from its offset. While
 * playing, a self-reposting Runnable feeds position and duration to the adapter. Show and hide
 * events start and pause playback, and destory must be called last to unregister from EventBus and
 * release the player.
 */
package com.elveza.modulevod.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.android.util.GlobalContext;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.local.event.LocalMusicEvent;
import com.elveza.emlive.sdk.song.SongEvent;
import com.elveza.emlive.sdk.song.model.SongInfo;
import com.elveza.emlive.sdk.song.model.SongListResponse;
import com.elveza.emlive.sdk.song.model.SongResultEntity;
import com.elveza.live.ui.BaseDialog;
import com.elveza.live.ui.DialogUtil;
import com.elveza.modulebase.navigation.Navigator;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.adapter.BGMAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BGMSelectDialog extends BaseDialog {

    private RecyclerView mRecyclerView;
    private BGMAdapter mAdapter;
    private BGMSelectListener mBGMSelectListener;

    private MediaPlayer mMediaPlayer;
    private String mBGMPath;
    private int mOffset;
    private Handler mProgressUpdateHandler;
    private Runnable mProgressUpdateRunnable;

    public BGMSelectDialog(@NonNull Context context) {
        super(context);
    }

    public BGMSelectDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected BGMSelectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void init(Context context) {
        // Registration comes before the list request so that the result event can reach
        // onSongEvent.
        EventBus.getDefault().register(this);
        SdkManager.getSongService().loadSongList();
        super.init(context);
        getWindow().setWindowAnimations(R.style.anim_dialog_bottom);
        mRecyclerView = (RecyclerView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_bgm_select, null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(null); // 关闭局部刷新动画
        setContentView(mRecyclerView);

        mAdapter = new BGMAdapter(new BGMAdapter.BGMActionListener() {
            @Override
            public void toSelectLocalBGM() {
                Navigator.openLocalBgm(getContext());
            }

            @Override
            public void onBGMSelect(@Nullable String path, int offset) {
                if (mBGMSelectListener != null) {
                    mBGMSelectListener.onBGMSelect(path, offset);
                }
                // The listener is told first, then the player is reloaded. Playback starts at once
                // only while the dialog is visible; otherwise the onShow callback starts it later.
                setBGM(offset, path);
                if (isShowing()) {
                    startPlayBGM();
                }
            }

            @Override
            public void onStopPlay() {
                stopPlayBGM();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mMediaPlayer = new MediaPlayer();
        setOnShowChangedListener(new OnShowChangedListener() {
            @Override
            public void onShow() {
                // Each show restarts the preview from mOffset, because startPlayBGM seeks there
                // before starting.
                startPlayBGM();
                if (mBGMSelectListener != null) {
                    mBGMSelectListener.onBGMDialogShow();
                }
            }

            @Override
            public void onHide() {
                stopPlayBGM();
                if (mBGMSelectListener != null) {
                    mBGMSelectListener.onBGMDialogHide();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Removes every pending post on the handler, so the progress Runnable stops repeating once
        // the dialog is dismissed.
        if (mProgressUpdateHandler != null) {
            mProgressUpdateHandler.removeCallbacksAndMessages(null);
        }
        super.dismiss();
    }

    @Override
    protected int getDialogHeight() {
        return ScreenUtils.toDp(GlobalContext.getContext().getResources().getDimension(R.dimen.record_bgm_dialog_height));
    }

    @Override
    protected float getDialogDimAmount() {
        return 1.0f;
    }

    /**
     * Final teardown: it unregisters from EventBus, releases the adapter and releases the player.
     * The dialog's playback cannot be used after this.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        mAdapter.release();
        stopUpdatePlayProgress();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    public void setBGMSelectListener(BGMSelectListener BGMSelectListener) {
        mBGMSelectListener = BGMSelectListener;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSongEvent(SongEvent event) {
        // Only events whose type is 4 are handled. A successful event with code 1 carries a
        // SongListResponse that replaces the list, any other code shows event.msg as a toast, and
        // an unsuccessful event shows the network error.
        if (event.type == 4) {
            if (event.success) {
                if (event.code == 1) {
                    SongListResponse songListResponse = (SongListResponse) event.data;
                    mAdapter.setBGMList(convertSongResultEntityToBGM(songListResponse.getData()));
                } else {
                    DialogUtil.showToast(event.msg);
                }
            } else {
                DialogUtil.showNetworkError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onLocalEvent(LocalMusicEvent event) {
        // Type 6 events carry the MediaMetadataCompat of a local track, which the adapter appends.
        if (event.type == 6) {
            MediaMetadataCompat localBGMMetadata = (MediaMetadataCompat) event.data;
            mAdapter.addLocalBGM(localBGMMetadata);
        }
    }

    /**
     * Builds one item per entity from the song's name, accompaniment path and music id, in input
     * order. An empty input gives an empty list.
     */
    private static List<BGMAdapter.BGMItem> convertSongResultEntityToBGM(List<SongResultEntity> songResultEntities) {
        List<BGMAdapter.BGMItem> bgmList = new ArrayList<>();
        for (SongResultEntity songResultEntity : songResultEntities) {
            SongInfo songInfo = songResultEntity.getSong();
            bgmList.add(new BGMAdapter.BGMItem(songInfo.getSongName(), songInfo.getAccompaniment(), songInfo.getMusicId()));
        }
        return bgmList;
    }

    private void setBGM(int offset, @Nullable String bgmPath) {
        // reset returns the player to the idle state, so a new data source can be set even if one
        // was loaded before. With a null or empty path the player stays idle, and the start and
        // stop methods do nothing because they check mBGMPath.
        mMediaPlayer.reset();
        mBGMPath = bgmPath;
        mOffset = offset;
        if (!TextUtils.isEmpty(mBGMPath)) {
            try {
                mMediaPlayer.setDataSource(mBGMPath);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare runs synchronously. Any failure here is only printed, and the player may
                // then be left unprepared.
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Loops the track from the offset rather than from zero. For example, with an offset
            // of 30000 ms every completion jumps back to the 30-second mark.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(mOffset);
                    mediaPlayer.start();
                }
            });
        }
    }

    private void startPlayBGM() {
        if (!TextUtils.isEmpty(mBGMPath)) {
            try {
                // Always seeks to mOffset, so resuming after a pause starts again at the offset,
                // not at the paused position.
                mMediaPlayer.seekTo(mOffset);
                mMediaPlayer.start();
                startUpdatePlayProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayBGM() {
        if (!TextUtils.isEmpty(mBGMPath)) {
            try {
                // Pausing and stopping the progress updates happen only if the player is actually
                // playing.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    stopUpdatePlayProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startUpdatePlayProgress() {
        // The Handler is created lazily on the calling thread's Looper. The single Runnable is
        // reused for every start.
        if (mProgressUpdateHandler == null) {
            mProgressUpdateHandler = new Handler();
        }
        if (mProgressUpdateRunnable == null) {
            mProgressUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    // Pushes an update only while audio plays. When it is paused, the loop keeps
                    // reposting without updating.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying() && mAdapter != null) {
                        int currentDuration = mMediaPlayer.getCurrentPosition();
                        int totalDuration = mMediaPlayer.getDuration();
                        mAdapter.updateProgress(currentDuration, totalDuration, mOffset);
                    }
                    // Reposts itself every 1000 / 60 = 16 ms by integer division, about 60 updates
                    // per second, until stopUpdatePlayProgress or dismiss removes it.
                    mProgressUpdateHandler.postDelayed(mProgressUpdateRunnable, 1000 / 60);
                }
            };
        }
        mProgressUpdateHandler.post(mProgressUpdateRunnable);
    }

    private void stopUpdatePlayProgress() {
        if (mProgressUpdateHandler != null) {
            // A null token removes every callback and message posted to this handler.
            mProgressUpdateHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * BGM选择
     */
    public interface BGMSelectListener {
        /**
         * Receives the chosen path, which may be null, and its start offset in milliseconds. This
         * is the same offset the player seeks to.
         */
        void onBGMSelect(@Nullable final String bgmLocalPath, int offset);

        void onBGMDialogShow();

        void onBGMDialogHide();
    }
}
