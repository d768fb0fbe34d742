/*
 * Plays game audio through two channels: a MediaPlayer at half volume for the question and
 * winner-list tracks, and a SoundPool for short effects. Each load method both loads and plays its
 * effect, because the load-complete listener starts every sample as soon as it is ready. release
 * frees both players.
 */
package com.elveza.modulemillion.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.elveza.modulemillion.R;

import java.io.IOException;

public class SoundPlayer {
  private Context context;
  private MediaPlayer mediaPlayer;
  private SoundPool soundPool;
  /**
   * Hold the sample ids returned by each load; playback itself uses the id passed to the
   * load-complete callback.
   */
  private int winnerSoundId, resultsSoundId, wrongSoundId, correctSoundId, extraLifeSoundId,
      eliminatedSoundId, tapSoundId;// 游戏音效id

  public SoundPlayer(Context context) {
    this.context = context;
    mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mediaPlayer.setVolume(0.5f, 0.5f);
    // Up to three effects can sound at once on the music stream.
    soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
    soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Each finished load plays once, at full volume, priority 1, with no loop and at normal
        // rate.
        SoundPlayer.this.soundPool.play(sampleId, 1.0f, 1.0f, 1, 0, 1.0f);
      }
    });
  }

  public void playQuestion() {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    // 重新设置数据源前需回到初始状态
    mediaPlayer.reset();

    // The raw resource is read through a descriptor with an offset and a length because it is
    // packed inside the APK. The descriptor is closed after the blocking prepare, so start can
    // follow directly.
    AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.question);

    try {
      mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      mediaPlayer.prepare();
      afd.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    mediaPlayer.start();
  }

  /**
   * Same stop, reset, prepare and start sequence as playQuestion, using the winner-list track.
   */
  public void playWinnerList() {
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    mediaPlayer.reset();

    AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.winnerlist);

    try {
      mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
      mediaPlayer.prepare();
      afd.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    mediaPlayer.start();
  }

  /**
   * 游戏音效加载
   */
  public void loadWinnerSound() {
    winnerSoundId = soundPool.load(context, R.raw.winner, 1);
  }

  public void loadResultsSound() {
    resultsSoundId = soundPool.load(context, R.raw.results, 1);
  }

  public void loadWrongSound() {
    wrongSoundId = soundPool.load(context, R.raw.wrong, 1);
  }

  public void loadCorrectSound() {
    correctSoundId = soundPool.load(context, R.raw.correct, 1);
  }

  public void loadExtraLifeSound() {
    extraLifeSoundId = soundPool.load(context, R.raw.extra_life, 1);
  }

  public void loadEliminatedSound() {
    eliminatedSoundId = soundPool.load(context, R.raw.eliminated_tap, 1);
  }

  public void loadTapSound() {
    tapSoundId = soundPool.load(context, R.raw.tap, 1);
  }

  // 资源释放
  public void release() {
    if (soundPool != null) {
      soundPool.release();
      // Nulling the pool lets a second release call skip it.
      soundPool = null;
    }
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
    }
  }
}
