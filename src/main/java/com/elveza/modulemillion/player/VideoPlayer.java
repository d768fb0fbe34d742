/*
 * Wraps an EMLivePlayer that is configured at construction, bound to a view through bindVideoView,
 * and driven by play and stop. play remembers the last URL, so a repeated request for the stream
 * that is already playing is ignored rather than restarted.
 */
package com.elveza.modulemillion.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;

public class VideoPlayer {

  protected EMLiveVideoView2 videoView;
  protected int renderMode = 1;
  protected StreamConfig playerOptions;
  protected EMLivePlayer player;

  protected String url;
  protected int position;

  public VideoPlayer(Context context, boolean isPortrait) {
    player = new EMLivePlayer(context.getApplicationContext());

    playerOptions = new StreamConfig();
    playerOptions.setEnabled(true);
    playerOptions.setMaxDelay(1);
    playerOptions.setLevel(1);
    player.setConfig(playerOptions);

    // 设备支持硬件加速且不在黑名单中时开启硬件加速
    if (!isPortrait) {
      int hwAcc = PrefUtil.getInt("support_play_hw_acc", 0);
      // Hardware acceleration needs the support flag to be exactly 1 and the blacklist flag to be
      // stored as false. A missing blacklist entry defaults to true, so acceleration stays off,
      // and portrait players never enable it.
      if (hwAcc == 1 && !PrefUtil.getBoolean("in_play_hw_acc_blacklist", true)) {
        player.setHardwareAcceleration(true);
      }
    }

  }

  public void bindVideoView(EMLiveVideoView2 videoView) {
    this.videoView = videoView;
    player.setVideoView(this.videoView);
  }

  /**
   * Returns false for an empty URL or for a negative result from startPlay. It returns true when
   * the same URL is already playing, without touching the player.
   */
  public boolean play(@NonNull String url, int strategy) {
    boolean rs = true;
    if (TextUtils.isEmpty(url)) {
      rs = false;
    } else if (isPlaying() && url.equals(this.url)) {
      LogUtil.d("already in play: " + url);
    } else {
      this.url = url;
      // The strategy is remembered in position, next to the URL.
      position = strategy;
      int result = player.startPlay(url, strategy);
      if (result < 0) {
        rs = false;
      }
    }
    return rs;
  }

  public void stop() {
    player.stopPlay(false);
  }

  public boolean isPlaying() {
    return player.isPlaying();
  }

  @Deprecated
  public EMLivePlayer getPlayer() {
    return player;
  }

  public void setPlayerListener(PlayEventListener listener) {
    if (player != null) {
      player.setPlayListener(listener);
    }
  }

  public void onPlayerEvent(int event, @Nullable Bundle bundle) {

  }

  public void onPlayerExtra(@Nullable Bundle bundle) {

  }

}
