/*
 * Wraps a LivePusher to record short videos in segments, with preview, beauty and color filters,
 * flash and looping background music. It reports progress, segments and the final file to a
 * MediaView. The nested builder reads resolution, bitrate, camera and beauty choices from
 * preferences into a RecordConfig and into static encoding fields. startRecord begins a push,
 * resumeRecord and stopRecord split it into segments, and finishRecord closes it. finishRecord may
 * convert an FLV file to MP4 on a worker thread. Push events from the recorder drive the music
 * start, progress updates and error messages.
 */
package com.elveza.modulevod.a.a;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.emlivesdkandroid.BgmListener;
import com.elveza.emlivesdkandroid.LivePusher;
import com.elveza.emlivesdkandroid.PushEventListener;
import com.elveza.emlivesdkandroid.RecordConfig;
import com.elveza.emlivesdkandroid.media.Mp4Converter;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.modulebase.util.VideoCoverUtils;
import com.elveza.modulebase.util.publish.HwAccPublishChecker;
import com.elveza.modulevod.R;
import com.elveza.modulevod.view.MediaView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

public class VideoRecordPresenter implements BgmListener, PushEventListener {

	/**
	 * These are static so the builder can set them and the MP4 conversion in finishRecord can read
	 * them. Every presenter shares the values from the most recently created builder.
	 */
	private static int videoWidth;
	private static int videoHeight;
	private static int frameRate = 20;
	private static int bitrateKbps;
	private static int keyFrameInterval = 1;
	private static int audioBitrateKbps = 64;

	/**
	 * The final MP4 path, which is also the base for the cover image path.
	 */
	private String outputPath;
	/**
	 * The file the recorder writes: outputPath for normal recordings, or its .flv twin for short
	 * videos.
	 */
	private String recordPath;
	/**
	 * These limits are only stored and read back through the getters; this class does not enforce
	 * them.
	 */
	private int maxRecordMs = 90000;
	private int minRecordMs = 6000;

	private int progress = 0;
	private String bgmPath;
	private int bgmStartTime;

	private LivePusher recorder;
	/**
	 * Both start at 0, not at the preference values the builder put in the config, so the first
	 * setBeauty or setWhite call sends 0 for the index not yet set.
	 */
	private int beautyIndex;
	private int whiteIndex;
	private MediaView view;

	public VideoRecordPresenter(MediaView view, RecordConfig config) {
		this.view = view;
		this.recorder = new LivePusher(AppContext.getAppContext());
		this.recorder.setEventListener(this);
		this.recorder.applyConfig(config);
		this.recorder.setBgmListener(this);
	}

	public void setPreviewView(EMLiveVideoView2 previewView) {
		recorder.startPreview(previewView);
	}

	public void pauseRecord() {
		this.recorder.stopPreview(false);
	}

	public void captureFrame() {
		// The snapshot is taken on the IO scheduler and the bitmap reaches the view on the main
		// thread; any error shows a null bitmap.
		io.reactivex.Single.fromCallable((Callable<? extends Bitmap>) () -> recorder.captureSnapshot())
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(bitmap -> {
					view.showMediaBitmap(bitmap);
				}, throwable -> {
					view.showMediaBitmap(null);
				});
	}

	public boolean startRecord(boolean isShortVideo) {
		if (recorder.isPushing() ) {
			LogUtil.e("illegal record state");
			return false;
		}

		// For example, a short video started at millis 123 is written to 123.flv and later
		// converted to 123.mp4 in the record directory.
		outputPath = StorageUtils.getRecordDir() + System.currentTimeMillis() + ".mp4";
		recordPath = isShortVideo ? outputPath.replace(".mp4", ".flv") : outputPath;
		// Any nonzero return from startPush counts as failure.
		if(recorder.startPush(recordPath) != 0){
			view.showMediaError(AppContext.getAppContext().getString(R.string.record_tip_fail));
			return false;
		}
		return true;
	}

	public void resumeRecord() {
		// Only acts while pushing: it pauses the recorder and any music, then reports the segment
		// so far with last set to false.
		if (recorder.isPushing()) {
			recorder.pause();
			if (!TextUtils.isEmpty(bgmPath)) {
				recorder.pauseBgm();
			}
			notifyFinished(false);
		}
	}

	public void stopRecord() {
		recorder.resume();
		if (!TextUtils.isEmpty(bgmPath)) {
			recorder.resumeBgm();
		}
	}

	public void finishRecord(boolean convert) {
		if (recorder.isPushing()) {
			recorder.stopPush();
			LogUtil.d("recorded segment: " + recorder.getSegmentCount());

			if (!TextUtils.isEmpty(bgmPath)) {
				recorder.stopBgm();
			}

			// With convert false the push stops, but the view gets no final item.
			if (convert) {
				if (recordPath.endsWith(".flv")) {
					// Conversion runs on its own thread, so notifyFinished and the view's
					// showMediaItem are called on that thread, not on the main one.
					EMThreadFactory.newThread(ThreadPriority.IMMEDIATE)
							.start(new Runnable() {
								@Override
								public void run() {
									// Bitrates are kept in kbps and passed in bits per second; for
									// example, the default 700 becomes 700000 and audio 64 becomes
									// 64000.
									Mp4Converter.convertFlvToMp4(videoWidth, videoHeight,
											frameRate, bitrateKbps * 1000,
											keyFrameInterval,
											48000, audioBitrateKbps * 1000,
											recordPath, outputPath);
									notifyFinished(true);
								}
							});
				} else {
					notifyFinished(true);
				}
			}
		}
	}

	/**
	 * Takes effect on the next playBgm. A null or empty path makes playBgm, pause, resume and stop
	 * skip the music.
	 */
	public void setBgm(@Nullable String path, int startMs){
		this.bgmPath = path;
		this.bgmStartTime = startMs;
	}

	public void playBgm() {
		if (!TextUtils.isEmpty(bgmPath)) {
			if (recorder.startBgm(bgmPath, bgmStartTime)) {
				LogUtil.d("bgm paly succ: duration " + recorder.getBgmDuration(bgmPath));
			} else {
				LogUtil.e("bgm play err: " + bgmPath + ", " + bgmStartTime);
			}
		} else {
			LogUtil.d("bgm not set");
		}
	}

	public void switchCamera(boolean front) {
		// The recorder toggles whatever front says; front is only saved so that the next builder
		// starts on that camera.
		recorder.switchCamera();
		PrefUtil.putBoolean("small_video_record_camera_front", front);
	}

	public void setBeauty(int beauty) {
		beautyIndex = beauty;
		recorder.setBeauty(beautyIndex, whiteIndex);
	}

	public void setWhite(int white) {
		whiteIndex = white;
		recorder.setBeauty(beautyIndex, whiteIndex);
	}

	public void setColorFilter(Bitmap image) {
		recorder.setColorFilter(image);
	}

	public void setTorch(boolean on) {
		recorder.setFlash(on);
	}

	public void release() {
		if (recorder != null) {
			recorder.setEventListener(null);
			recorder.setBgmListener(null);
			recorder.release();
		}
	}

	public void deleteLastSegment() {
		if (recorder != null) {
			LogUtil.d("" + recorder.getSegmentCount());
			recorder.deleteSegment(-1);
			LogUtil.d("" + recorder.getSegmentCount());

			// Pushing stops once getSegmentCount() is 0 or below.
			if (recorder.getSegmentCount() <= 0) {
				recorder.stopPush();
			}
		}
	}

	public void deleteOutput() {
		VideoCoverUtils.deleteVideoFiles(outputPath);
	}

	@Override
	public void onNetStatus(Bundle status) {

	}

	@Override
	public void onSnapshot(Bitmap bitmap, int screenWidth, int screenHeight) {
		// Saves a full-quality JPEG at the cover path derived from outputPath, so the cover
		// belongs to the current recording.
		BitmapUtil.saveBitmap(bitmap, VideoCoverUtils.toCoverPath(outputPath), Bitmap.CompressFormat.JPEG, 100);
	}

	@Override
	public void onPushEvent(int status, Bundle params) {
		switch (status) {
			case 1002:
				playBgm();
				break;
			// The progress is both shown and kept for the next notifyFinished.
			case 1004:
				updateProgress(params.getInt("EVT_RECORD_PROGRESS"));
				break;
			case -1302:
			case -1301:
				view.showMediaError(AppContext.getAppContext().getString(R.string.record_tip_fail));
				break;

			default:
				break;
		}
	}

	@Override
	public void onBgmProgress(long progress) {
		LogUtil.d("" + progress);
	}

	@Override
	public void onBgmFinished() {
		// Restarting from bgmStartTime whenever the music ends loops it for as long as the push
		// runs.
		if (recorder.isPushing()) {
			recorder.startBgm(bgmPath, bgmStartTime);
		}
	}

	@Override
	public void onBgmError(Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
	}

	private void updateProgress(int pos) {
		progress = pos;
		view.showMediaCount(progress);
	}

	private void notifyFinished(boolean last) {
		// The view always gets outputPath, even for a segment still being written to the .flv
		// file.
		view.showMediaItem(outputPath, progress, last);
	}

	public int getMaxRecordMs() {
		return maxRecordMs;
	}

	public void setMaxRecordMs(int maxRecordMs) {
		this.maxRecordMs = maxRecordMs;
	}

	public int getMinRecordMs() {
		return minRecordMs;
	}

	public void setMinRecordMs(int minRecordMs) {
		this.minRecordMs = minRecordMs;
	}

	public static class RecordPresenterBuilder {
		private RecordConfig config;
		private MediaView view;

		public static RecordPresenterBuilder create(MediaView view){
			return new RecordPresenterBuilder(view);
		}

		public RecordPresenterBuilder(MediaView view) {
			this.view = view;
			applyConfig();
		}

		private void applyConfig(){
			config = new RecordConfig();

			// Indices 0 to 7 map to width by height; for example, 1 gives 540 by 960. Any other
			// index leaves the static size as it was, or 0 if it was never set.
			int configureIndex = PrefUtil.getInt("small_video_res", 0);
			config.setVideoResolution(configureIndex);
			switch (configureIndex) {
				//用于获取小视频录像设置
				case 0:
					videoWidth = 360;
					videoHeight = 640;
					break;
				case 1:
					videoWidth = 540;
					videoHeight = 960;
					break;
				case 2:
					videoWidth = 720;
					videoHeight = 1280;
					break;
				case 3:
					videoWidth = 640;
					videoHeight = 360;
					break;
				case 4:
					videoWidth = 960;
					videoHeight = 540;
					break;
				case 5:
					videoWidth = 1280;
					videoHeight = 720;
					break;
				case 6:
					videoWidth = 1920;
					videoHeight = 1080;
					break;
				case 7:
					videoWidth = 1080;
					videoHeight = 1920;
					break;
				default:
					break;
			}
			bitrateKbps = PrefUtil.getInt("small_video_bitrate", 700);
			config.setVideoBitrate(bitrateKbps);
			LogUtil.d("bitrate: " + PrefUtil.getInt("small_video_bitrate", 0) + "res: " + PrefUtil.getInt("small_video_res", 0));

			config.setVideoFps(frameRate);
			config.setFrontCamera(PrefUtil.getBoolean("small_video_record_camera_front", false));
			config.setBitrateAdjustMode(1);

			//判断硬件加速
			if (HwAccPublishChecker.isHwAccEnabled()) {
				config.setHardwareAcceleration(true);
			}

			// Beauty and white default to 7 and 5 here, unlike the presenter's own fields.
			config.setBeautyFilter(PrefUtil.getInt("beauty_select_index", 7), PrefUtil.getInt("white_select_index", 5));
			config.setBeautyStyle(true, 0, 0);
			config.setAudioEnabled(true);
			config.setVideoEnabled(true);
			config.setAudioBitrate(audioBitrateKbps);
			config.setAudioChannels(2);
		}

		public RecordPresenterBuilder setFrontCamera(boolean front){
			// A saved preference wins; front is used only when no value is stored.
			config.setFrontCamera(PrefUtil.getBoolean("small_video_record_camera_front", front));
			return this;
		}

		public VideoRecordPresenter build(){
			return new VideoRecordPresenter(view, config);
		}

	}
}
