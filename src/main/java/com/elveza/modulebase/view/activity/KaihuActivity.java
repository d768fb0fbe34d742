/*
 * Runs a two-step capture screen: first a still photo taken from the live preview, then a timed
 * video. Each one is uploaded as a multipart POST to a URL passed in the intent. Preview, frame
 * capture and the clip go through recordPresenter, which is given this activity and calls back
 * through the VideoRecordView methods. photoState and videoState follow each upload and decide
 * what the confirm buttons do. resultShown decides whether onStart and onStop touch the preview.
 * Confirming an uploaded video returns its server URL in the "video_url" extra with RESULT_OK.
 */
package com.elveza.modulebase.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateTimeUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.StorageUtils;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlivesdkandroid.EMLivePlayer;
import com.elveza.emlivesdkandroid.PlayEventListener;
import com.elveza.emlivesdkandroid.StreamConfig;
import com.elveza.emlivesdkandroid.ui.EMLiveVideoView2;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.R;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulebase.presenter.LivePlayerPresenter;
import com.elveza.modulebase.util.permission.PermissionChecker;
import com.elveza.modulebase.util.permission.PermissionListener;
import com.elveza.modulebase.util.permission.PermissionRequester;
import com.elveza.modulebase.view.VideoRecordView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The target level matches the runtime check in onCreate, which closes the screen on older
 * devices.
 */
@TargetApi(18)
public class KaihuActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        PlayEventListener, VideoRecordView {

    /**
     * Photo upload state: 0 means not uploaded or failed, 1 means uploading, and 2 means the
     * server accepted it. The photo confirm button acts according to this value.
     */
    private volatile int photoState = 0;
    /**
     * Video upload state, using the same values as photoState: 0 idle or failed, 1 uploading, 2
     * accepted.
     */
    private volatile int videoState = 0;
    /**
     * Default output file, named with the creation timestamp. onVideoRecorded replaces it with the
     * path the presenter reports.
     */
    private String videoPath = StorageUtils.getRecordDir() + System.currentTimeMillis() + ".mp4";

    private View playButton;
    private EMLiveVideoView2 videoView;
    private ImageView coverImage;
    private TextView tipPhotoText;
    private TextView tipVideoText;
    private View takePhotoView;
    private View reTakePhotoView;
    private View takePhotoOkView;
    private CheckBox recordCheckBox;
    private View reRecordView;
    private TextView recordProgressText;
    private View recordOkView;

    /**
     * The two upload targets, hint, duration limits and cookie all come from intent extras in
     * onCreate.
     */
    private String imageUploadUrl;
    private String videoUploadUrl;
    private String hint;
    /**
     * Both limits are stored in milliseconds, because updateRecordProgress compares them with
     * progress values.
     */
    private int minVideoMillis;
    private int maxVideoMillis;
    /**
     * Sent as the Cookie header on both uploads.
     */
    private String cookie;

    /**
     * Kept so that retake and re-record can cancel an upload still in flight.
     */
    private Call photoCall;
    private Call videoCall;
    /**
     * Set from the video upload response's "Result" and returned to the caller once videoState is
     * 2.
     */
    private String uploadedVideoUrl;

    private LivePlayerPresenter recordPresenter;
    /**
     * Plays back the recorded file. It is created on the first press of the play button and
     * released in onDestroy.
     */
    private EMLivePlayer player;
    /**
     * JPEG bytes of the last captured photo, reused if the upload has to be retried.
     */
    private byte[] photoBytes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any setup, so the early return leaves every field null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            finish();
            ToastUtil.show(R.string.sdk_not_support);
            return;
        }
        Intent intent = getIntent();
        imageUploadUrl = intent.getStringExtra("img_up_url");
        videoUploadUrl = intent.getStringExtra("video_up_url");
        hint = intent.getStringExtra("hint");
        // Extras are given in seconds. With the defaults, clips must run 5000 to 15000 ms.
        minVideoMillis = intent.getIntExtra("video_min_time", 5) * 1000;
        maxVideoMillis = intent.getIntExtra("video_max_time", 15) * 1000;
        cookie = intent.getStringExtra("user_hashcode");
        setContentView(R.layout.activity_kaihu_camera);
        recordPresenter = new LivePlayerPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // While the recorded result is shown, the preview is not restarted and permissions are not
        // requested again.
        if (!resultShown) {
            // If hasPermissions() returns false, the screen closes. Otherwise PermissionRequester
            // runs, and only a grant attaches the preview.
            if (!PermissionChecker.hasPermissions()) {
                finish();
            } else {
                PermissionRequester.request(this, new PermissionListener() {
                    @Override
                    public void onGranted() {
                        // Attaching videoView to the presenter starts the live preview that frames
                        // are captured from.
                        if (recordPresenter != null) {
                            recordPresenter.setPlayerView(videoView);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onDenied() {
                        finish();
                        ToastUtil.show(R.string.permission_fail);
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the preview only when no result is shown, because showResultState(true) has
        // already stopped it.
        if (!resultShown) {
            recordPresenter.stopPlay();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the listener and view before releasing the player, so no playback events reach
        // a closing activity.
        if (player != null) {
            player.setPlayEventListener(null);
            player.setPlayerView(null);
            player.setPaused(true);
            player.release();
        }
        if (recordPresenter != null) {
            recordPresenter.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    public void initContent() {
        setTitleText("");
        setSubLeftText(AppContext.getAppContext().getResources().getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setLeftTextColor(R.color.grey_light);
        setTitleBarBackgroundRes(R.color.black);
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtil.setStatusBarColor(this, R.color.black);
    }


    @Override
    public void initViews() {
        playButton = findViewById(R.id.play);
        videoView = (EMLiveVideoView2) findViewById(R.id.video_view);
        coverImage = (ImageView) findViewById(R.id.cover);
        tipPhotoText = (TextView) findViewById(R.id.tipPhoto);
        tipVideoText = (TextView) findViewById(R.id.tipVideo);
        recordProgressText = (TextView) findViewById(R.id.recordProgress);
        takePhotoView = findViewById(R.id.takePhoto);
        reTakePhotoView = findViewById(R.id.reTakePhoto);
        takePhotoOkView = findViewById(R.id.takePhotoOk);
        recordCheckBox = (CheckBox) findViewById(R.id.record);
        reRecordView = findViewById(R.id.reRecord);
        recordOkView = findViewById(R.id.recordOk);
    }

    @Override
    public void initData() {
        playButton.setOnClickListener(this);
        tipVideoText.setText(hint);
        takePhotoView.setOnClickListener(this);
        reTakePhotoView.setOnClickListener(this);
        takePhotoOkView.setOnClickListener(this);
        recordCheckBox.setOnCheckedChangeListener(this);
        reRecordView.setOnClickListener(this);
        recordOkView.setOnClickListener(this);
    }

    @Override
    public void showPhoto(Bitmap bitmap) {
        // The bytes are kept before the bitmap is shown, so a later retry can upload the same
        // image.
        photoBytes = BitmapUtil.bitmapToBytes(bitmap);
        // Resets any earlier state, because a new photo replaces the previous upload.
        photoState = 0;
        coverImage.setImageBitmap(bitmap);
        showPhotoState(true);
        uploadPhoto();
    }

    @Override
    public void showCover(final Bitmap cover) {
        // Posted to the UI thread, so the presenter may call this from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                coverImage.setImageBitmap(cover);
            }
        });
    }

    @Override
    public void updateRecordProgress(int progress) {
        // Progress is ignored unless the presenter reports it is active.
        if (recordPresenter.isPlaying()) {
            // The stop control is disabled when recording starts. It is re-enabled once progress
            // reaches the minimum. With the defaults, progress 5000 enables it.
            if (progress >= minVideoMillis) {
                if (!recordCheckBox.isEnabled()) {
                    recordCheckBox.setEnabled(true);
                }
                // At the maximum, a click is simulated. For example, at progress 15000 the box
                // becomes unchecked, so onCheckedChanged calls stopAndNotify.
                if (progress >= maxVideoMillis && recordCheckBox.isEnabled()) {
                    recordCheckBox.performClick();
                }
            }
            recordProgressText.setText(DateTimeUtil.formatMinuteSecond(progress));
        }
    }

    @Override
    public void onVideoRecorded(String path) {
        // Switches to the result view, which stops the preview, and starts the upload straight
        // away.
        videoPath = path;
        showResultState(true);
        uploadVideo();
    }

    @Override
    public void onClick(View view) {
        // R.id values are not constants in this library module, so no switch here
        int id = view.getId();
        if (id == R.id.takePhoto) {
            recordPresenter.captureFrame();

        } else if (id == R.id.reTakePhoto) {
            showPhotoState(false);
            // Cancels only a running upload. The cancelled call's onFailure shows no toast, and
            // the next showPhoto resets photoState.
            if (photoState == 1 && photoCall != null && !photoCall.isCanceled()) {
                photoCall.cancel();
            }

        } else if (id == R.id.takePhotoOk) {
            // 0 retries the upload with the stored bytes, 1 only reminds the user that it is in
            // progress, and 2 moves on to the video step.
            switch (photoState) {
                case 0:
                    uploadPhoto();
                    ToastUtil.show(R.string.kaihu_photo_uploading);
                    break;

                case 1:
                    ToastUtil.show(R.string.kaihu_photo_uploading);
                    break;

                case 2:
                    showVideoState();
                    break;

                default:
                    break;
            }

        } else if (id == R.id.reRecord) {
            // Same cancellation rule as for the photo. videoState stays as it is until the next
            // uploadVideo.
            if (videoState == 1 && videoCall != null && !videoCall.isCanceled()) {
                videoCall.cancel();
            }
            // Clears the listener first, so a playback event cannot change the view after it
            // returns to recording mode.
            if (player != null) {
                player.setPlayEventListener(null);
                if (player.isPlaying()) {
                    player.setPaused(true);
                }
            }
            // Reattaches the preview and restores the record control.
            showResultState(false);

        } else if (id == R.id.recordOk) {
            // Playback is stopped before any upload check, and the play button is shown again so
            // the clip can be replayed.
            if (player != null) {
                playButton.setVisibility(View.VISIBLE);
                player.setPlayEventListener(null);
                if (player.isPlaying()) {
                    player.setPaused(true);
                }
            }
            switch (videoState) {
                case 0:
                    uploadVideo();
                    ToastUtil.show(R.string.kaihu_video_uploading);
                    break;

                case 1:
                    ToastUtil.show(R.string.kaihu_video_uploading);
                    break;

                // Only an accepted upload finishes the screen with the server URL. For example,
                // videoState 1 just shows the uploading toast.
                case 2:
                    Intent intent = new Intent();
                    intent.putExtra("video_url", uploadedVideoUrl);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;
            }

        } else if (id == R.id.play) {
            // Created once and reused on later presses, always playing videoPath.
            if (player == null) {
                player = new EMLivePlayer(AppContext.getAppContext());
                player.setPlayerView(videoView);
                player.setStreamConfig(new StreamConfig());
            }
            // Set again on every press, because re-record and confirm clear it.
            player.setPlayEventListener(this);
            player.play(videoPath, 5);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // If startPlay fails, the box is reverted so it does not show a recording that never
            // began.
            if (recordPresenter.startPlay(videoPath)) {
                showRecordingState();
            } else {
                LogUtil.e("start record failed");
                ClickUtil.setChecked(button, false, this);
            }
        } else {
            // Unchecking, whether by the user or by the simulated click at the maximum, ends the
            // clip through the presenter.
            recordPresenter.stopAndNotify();
        }
    }

    /**
     * false restores the mask image and the take-photo controls, and true shows retake and confirm
     * instead.
     */
    private void showPhotoState(boolean hasPhoto) {
        if (!hasPhoto) {
            coverImage.setImageResource(R.drawable.video_mask);
        }
        tipPhotoText.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        takePhotoView.setVisibility(hasPhoto ? View.GONE : View.VISIBLE);
        reTakePhotoView.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        takePhotoOkView.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the photo controls and shows the record control and hint for the video step.
     */
    private void showVideoState() {
        coverImage.setVisibility(View.GONE);
        reTakePhotoView.setVisibility(View.GONE);
        takePhotoOkView.setVisibility(View.GONE);
        tipVideoText.setVisibility(View.VISIBLE);
        recordCheckBox.setVisibility(View.VISIBLE);
    }

    private void showRecordingState() {
        recordProgressText.setText(DateTimeUtil.formatMinuteSecond(0));
        recordProgressText.setVisibility(View.VISIBLE);
        recordCheckBox.setText(R.string.kaihu_record_stop);
        // Disabled until updateRecordProgress sees the minimum duration, so clips cannot end too
        // early.
        recordCheckBox.setEnabled(false);
    }

    /**
     * true while the recorded clip and its upload controls are shown. It is read by onStart and
     * onStop.
     */
    private boolean resultShown = false;

    /**
     * true stops the preview and shows playback, re-record and confirm. false reattaches the
     * preview and shows the record control again.
     */
    private void showResultState(boolean show) {
        resultShown = show;
        if (show) {
            recordPresenter.stopPlay();
        } else {
            recordPresenter.setPlayerView(videoView);
        }

        tipVideoText.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!show) {
            recordCheckBox.setText(R.string.kaihu_record);
        }
        recordCheckBox.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            recordProgressText.setVisibility(View.GONE);
        }
        coverImage.setVisibility(show ? View.VISIBLE : View.GONE);
        playButton.setVisibility(show ? View.VISIBLE : View.GONE);
        reRecordView.setVisibility(show ? View.VISIBLE : View.GONE);
        recordOkView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            // Event 2003 hides the cover and play button, and 2006 shows them again. Other events
            // are ignored.
            case 2003:
                coverImage.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                break;

            case 2006:
                coverImage.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle param) {
    }

    /**
     * Marks the upload as running before sending. Every response or failure moves photoState back
     * to 0 or on to 2.
     */
    private void uploadPhoto() {
        photoState = 1;
        // Sends photoBytes as form part "uploadfile" with an empty file name.
        final Request request = new Request.Builder()
                .url(imageUploadUrl)
                .addHeader("Cookie", cookie)
                .post(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("uploadfile", "", RequestBody.create(
                                MediaType.parse("image/jpg"), photoBytes))
                        .build())
                .build();
        photoCall = HttpClientManager.getClient().newCall(request);
        photoCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // A cancelled call leaves photoState unchanged and shows no toast. Other failures
                // reset to 0 on the UI thread.
                if (!call.isCanceled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoState = 0;
                            ToastUtil.show(R.string.kaihu_photo_upload_fail);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException {
                // Reads and parses the body inside the UI-thread runnable, and state changes
                // happen there too.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int status;
                        // A body that is not JSON or has no "Status" counts as a failure and
                        // resets to 0.
                        try {
                            JsonObject object = new JsonParser().parse(
                                    response.body().string()).getAsJsonObject();
                            status = object.get("Status").getAsInt();
                        } catch (Exception exception) {
                            photoState = 0;
                            ToastUtil.show(R.string.kaihu_photo_upload_fail);
                            exception.printStackTrace();
                            return;
                        }

                        // Only Status 0 means success, and any other value resets to 0.
                        if (status == 0) {
                            photoState = 2;
                            ToastUtil.show(R.string.kaihu_photo_upload_success);

                        } else {
                            photoState = 0;
                            ToastUtil.show(R.string.kaihu_photo_upload_fail);
                        }
                    }
                });
            }
        });
    }

    /**
     * Same state transitions as uploadPhoto, applied to videoState.
     */
    private void uploadVideo() {
        videoState = 1;
        // Streams the file at videoPath as form part "uploadfile" with type video/mp4.
        Request request = new Request.Builder()
                .url(videoUploadUrl)
                .addHeader("Cookie", cookie)
                .post(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("uploadfile", "", RequestBody.create(
                                MediaType.parse("video/mp4"), new File(videoPath)))
                        .build())
                .build();
        videoCall = HttpClientManager.getClient().newCall(request);
        videoCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (!call.isCanceled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            videoState = 0;
                            ToastUtil.show(R.string.kaihu_video_upload_fail);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int status;
                        try {
                            JsonObject object = new JsonParser().parse(response.body().string())
                                    .getAsJsonObject();
                            status = object.get("Status").getAsInt();
                            // Read before the status check, so a missing "Result" fails even when
                            // Status is 0. On a non-zero status the value is still stored but
                            // never returned.
                            uploadedVideoUrl = object.get("Result").getAsString();
                        } catch (Exception exception) {
                            videoState = 0;
                            ToastUtil.show(R.string.kaihu_video_upload_fail);
                            exception.printStackTrace();
                            return;
                        }

                        if (status == 0) {
                            videoState = 2;
                            ToastUtil.show(R.string.kaihu_video_upload_success);

                        } else {
                            videoState = 0;
                            ToastUtil.show(R.string.kaihu_video_upload_fail);
                        }
                    }
                });
            }
        });
    }
}
