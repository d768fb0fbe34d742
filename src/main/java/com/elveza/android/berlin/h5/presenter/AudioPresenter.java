/*
 * Records audio to a timestamped file under external storage, sends it to the page as Base64 on
 * stop, and plays that file back on request. From API 23 startRecord hands the handler to the
 * activity and asks for the record permission; a message with what 0 then starts recording,
 * otherwise recording starts at once. dirPath and fileName name the current recording and are
 * shared by recording, sending, playback and cleanup; saved limits sending to once per recording.
 */
package com.elveza.android.berlin.h5.presenter;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.elveza.android.audio.AudioRecorder;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.h5.bridge.AudioBridge;
import com.elveza.android.h5.presenter.BasePresenter;
import com.elveza.android.h5.view.WebH5View;
import com.elveza.android.util.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPresenter extends BasePresenter implements AudioBridge {

    //recorder & player
    private AudioRecorder recorder;
    private MediaPlayer player;
    final String tag = "QAWebPresenter";
    private boolean saved = false; //防止多次被调用
    private String dirPath, fileName; //录制文件的存放目录和文件名
    private final String audioDir = Environment.getExternalStorageDirectory() + "/eastmoney/";
    private Handler handler;

    public AudioPresenter(WebH5View view) {
        super(view, AudioBridge.class);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        beginRecording();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        // Only the last recording is deleted; nothing to do if none was started.
        if (dirPath == null || fileName == null) {
            return;
        }
        File recordFile = new File(dirPath, fileName);
        if (recordFile != null && recordFile.exists() && recordFile.isFile()) {
            recordFile.delete();
        }
    }

    @Override
    public void startRecord() {
        // The casts require the hosting activity to be a BaseActivity, otherwise
        // ClassCastException is thrown.
        if (Build.VERSION.SDK_INT >= 23) {
            ((BaseActivity) view.getActivity()).setAudioHandler(handler);
            ((BaseActivity) view.getActivity()).requestRecordAudioPermission();
        } else {
            beginRecording();
        }
    }

    @Override
    public void stopRecord() {
        DebugLog.info(tag, "stop recording audio");
        if (recorder == null) {
            return;
        }
        // saved keeps repeated stop calls from sending the same file twice; beginRecording resets
        // it for each new recording.
        recorder.stop();
        try {
            if (!saved) {
                saved = true;
                sendRecordData();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startPlay() {
        DebugLog.info(tag, "start playing audio...");

        // Plays the file from the last beginRecording and calls the page's onRecordPlayFinished()
        // on completion; an IOException is only printed, so the page gets no callback.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // 通知html播放完毕
                view.executeJs("onRecordPlayFinished()");
            }
        });
        try {
            player.setDataSource(dirPath + "/" + fileName);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopPlay() {
        DebugLog.info(tag, "stop playing audio");
        if (player == null) {
            return;
        }
        // reset then release frees the native player; nulling it makes a later stopPlay return
        // early.
        player.reset();
        player.release();
        player = null;
    }


    private void beginRecording() {

        DebugLog.info(tag, "start recording audio...");
        // The previous recording is deleted before a new one starts, so files don't pile up across
        // recordings.
        if (dirPath != null && fileName != null) {
            File tmp = new File(dirPath, fileName);
            if (tmp != null && tmp.exists() && tmp.isFile()) {
                tmp.delete();
            }
        }
        File dir = new File(audioDir, "Audio");
        dirPath = dir.getAbsolutePath();
        DebugLog.info(tag, dirPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The current time in milliseconds plus .mp3 keeps successive names distinct.
        fileName = System.currentTimeMillis() + ".mp3";


        File audio = new File(dir, fileName);

        // If the file already exists nothing is recorded and recorder keeps its old value; a
        // creation failure calls the page's onRecordFailed().
        if (!audio.exists()) {
            try {
                //创建文件
                audio.createNewFile();
                recorder = new AudioRecorder(audio);
                saved = false;
                recorder.start();
            } catch (IOException e) {
                view.executeJs("onRecordFailed()");
                e.printStackTrace();
            }
        }
    }

    private void sendRecordData() throws IOException {

        // Both names are set only by beginRecording, so sending before any recording throws.
        if (fileName == null || dirPath == null) {
            throw new IOException("File path is null!");
        }

        File soundFile = new File(dirPath + "/" + fileName);
        if (!soundFile.exists()) {
            throw new IOException("Sound File is not existed!");
        }

        //把文件转换为Base64字符串
        FileInputStream input = null;
        input = new FileInputStream(soundFile);
        // The buffer holds the whole file; NO_WRAP keeps the Base64 on one line so it fits inside
        // the quoted JavaScript argument.
        byte[] buffer = new byte[(int) soundFile.length()];
        input.read(buffer);
        input.close();
        String base64String = Base64.encodeToString(buffer, Base64.NO_WRAP);
        String pass = "getRecordData(\"" + base64String + "\")";
        view.executeJs(pass);
    }
}
