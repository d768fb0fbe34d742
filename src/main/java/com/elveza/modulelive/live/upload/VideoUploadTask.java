/*
 * Uploads a local video file in three asynchronous stages linked by EventBus events and a COS
 * client callback. start registers the task and, after a checksum check on the file, sends an
 * apply request; the type 110 reply with the matching request id supplies an upload URL, a
 * signature and a session key. The URL is split into endpoint, app id, bucket, path and insertOnly
 * flag for a PutObjectRequest, and COS success triggers a commit whose type 112 reply carries the
 * file id and share data. Each outcome ends in finish, which clears the running flag, drops the
 * listener and unregisters, so start may run again.
 */
package com.elveza.modulelive.live.upload;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.FileUtils2;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.security.checksum.SafeStringHelper;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.SvodUploadApplyResp;
import com.elveza.emlive.sdk.social.model.SvodUploadCommitResp;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Video file upload task
 */
public class VideoUploadTask {

    /**
     * Id of the apply request; type 110 events carrying another id are ignored.
     */
    private int requestId;
    private String filePath;
    /**
     * Set by start and cleared by finish; a second start while it is set sends nothing.
     */
    private boolean uploading = false;
    /**
     * Cleared in finish, so after one outcome any further notification goes nowhere.
     */
    private UploadListener listener;

    /**
     * Taken from the apply reply and read later by the COS success callback to commit the upload.
     */
    private String vodSessionKey;

    /**
     * This and the next four fields are filled from the type 112 commit reply and are left in
     * place by finish.
     */
    private String fileId;
    private String videoUrl;
    private String sharedUrl;
    private String sharedTitle;
    private String sharedIntro;

    public VideoUploadTask(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns true when an upload is already running, without sending a request. It returns false
     * only when the checksum check fails; in that case finish has already run and the listener is
     * not told.
     */
    public boolean start() {
        boolean result = true;
        if (uploading) {
            LogUtil.d("already isExecuting");
        } else {
            uploading = true;
            /**
             * register event bus
             */
            EventBus.getDefault().register(this);
            // Registration comes before the apply request, so its reply finds the subscriber
            // registered.
            result = verifyAndApply();
        }
        return result;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    private boolean verifyAndApply() {
        boolean result = true;

        /**
         * verify file
         */
        File file = new File(filePath);
        LogUtil.d("size: " + FileUtils2.getFileSize(file));

        // An empty checksum counts as a failed verification; nothing else about the file is
        // checked here.
        if (TextUtils.isEmpty(SafeStringHelper.getFileChecksum(new File(filePath)))) {
            // finish is called directly rather than notifyFailure, so the listener hears nothing
            // and start returns false.
            finish("文件校验失败");
            result = false;
        } else {
            /**
             * apply to get cos sign
             */
            requestId = ApiLocator.getSocialApi().applyVodUpload(filePath).id;
            result = true;
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        switch (event.type) {
            case 110:
                // Only type 110 checks requestId; the type 112 case below accepts a reply from any
                // sender while this task is registered.
                if (event.requestId == requestId) {
                    if (!event.success) {
                        notifyFailure("");
                        break;
                    }
                    SvodUploadApplyResp socialResp = (SvodUploadApplyResp) event.data;
                    if (socialResp.getResult() == 1) {
                        /**
                         * got cos sign,upload video to cos
                         */
                        String uploadUrl = socialResp.getData().upUrl;
                        String sign = socialResp.getData().sign;
                        vodSessionKey = socialResp.getData().vodSessionKey;
                        /**
                         * endpoint: host part between "://" and the first '.'
                         */
                        int index = uploadUrl.indexOf("://") + 3;
                        int endIndex = uploadUrl.indexOf(".", index);
                        String baseUrl = uploadUrl.substring(index, endIndex);
                        /**
                         * app id: directory following "files/v2/"
                         */
                        index = uploadUrl.indexOf("files/v2/", index) + 9;
                        endIndex = uploadUrl.indexOf("/", index);
                        String appId = uploadUrl.substring(index, endIndex);
                        /**
                         * bucket name: the directory after the app id
                         */
                        index = uploadUrl.indexOf("/", index) + 1;
                        endIndex = uploadUrl.indexOf("/", index);
                        String bucketName = uploadUrl.substring(index, endIndex);
                        /**
                         * cos path
                         */
                        index = uploadUrl.indexOf("/", index);
                        endIndex = uploadUrl.indexOf("mp4", index);
                        String srcPathPrefix = uploadUrl.substring(index, endIndex + 3);
                        //insertOnly=
                        index = uploadUrl.indexOf("insertOnly=");
                        endIndex = index + "insertOnly=".length() + 1;
                        String insertOnly = uploadUrl.substring(index + "insertOnly=".length(), endIndex);

                        final PutObjectRequest cosRequest = new PutObjectRequest();
                        cosRequest.setBucket(bucketName);
                        cosRequest.setCosPath(srcPathPrefix);
                        cosRequest.setSrcPath(filePath);
                        cosRequest.setSign(sign);
                        cosRequest.setSliceFlag(true);
                        cosRequest.setInsertOnly(insertOnly);
                        /**
                         * upload listener
                         */
                        cosRequest.setListener(new IUploadTaskListener() {
                            @Override
                            public void onProgress(COSRequest request, long currentProgressStamp,
                                                   long complete) {

                            }

                            @Override
                            public void onSuccess(COSRequest request, COSResult result) {
                                /**
                                 * video file already uploaded to cos,apply social for vu and share common data
                                 */
                                ApiLocator.getSocialApi().commitVodUpload(vodSessionKey);
                            }

                            @Override
                            public void onFailed(COSRequest request, COSResult result) {
                                LogUtil.d("upload video err code: " + result.code + ",msg: " + result.msg);
                                notifyFailure("");
                            }

                            @Override
                            public void onCancel(COSRequest request, COSResult result) {
                                notifyFailure("");
                            }
                        });
                        COSConfig config = new COSConfig();
                        config.setEndPoint(baseUrl);
                        // A client is built for each upload from the parsed app id and endpoint,
                        // using the application context.
                        COSClient cos = new COSClient(AppContext.getAppContext(), appId, config, null);
                        // Asynchronous; the outcome arrives through the listener set above.
                        cos.putObjectAsyn(cosRequest);
                    } else {
                        notifyFailure("");
                    }
                }
                break;
            case 112:
                // A failed request or a result other than 1 ends the task as failed.
                if (event.success) {
                    SvodUploadCommitResp response = (SvodUploadCommitResp) event.data;
                    if (response.getResult() == 1) {
                        SvodUploadCommitResp.Data data = response.getData();
                        fileId = data.fileId;
                        videoUrl = data.videoUrl;
                        sharedUrl = data.sharedUrl;
                        sharedTitle = data.sharedTitle;
                        sharedIntro = data.sharedIntro;
                        notifySuccess();
                    } else {
                        notifyFailure("");
                    }
                } else {
                    notifyFailure("");
                }
                break;
            default:
                break;
        }
    }

    private void notifySuccess() {
        // The share link is the template with '{0}' replaced: 'v/{0}' with file id '42' gives
        // 'v/42'. It is passed in the sharedUrl position, with videoUrl last.
        String url = sharedUrl.replace("{0}", fileId);
        if (listener != null) {
            listener.onSuccess2(fileId, url, sharedTitle, sharedIntro, videoUrl);
        }
        // Passing null means the success path logs a null message.
        finish(null);
    }

    private void notifyFailure(String error) {
        if (listener != null) {
            listener.onFailure();
        }
        finish(error);
    }

    /**
     * Common end of every run; after it the task receives no more events and may be started again.
     */
    private void finish(String error) {
        uploading = false;
        LogUtil.d(error);
        listener = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives one outcome per run; onSuccess2 gets the resolved share link rather than the
     * template.
     */
    public interface UploadListener {
        void onSuccess2(String fileId, String sharedUrl, String sharedTitle, String sharedIntro, String videoUrl);

        void onFailure();
    }
}
