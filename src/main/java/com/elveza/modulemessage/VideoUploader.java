/*
 * Uploads a video and its cover to Tencent COS in a fixed sequence driven by EventBus responses.
 * start registers on EventBus and asks the social API for upload credentials; the matching apply
 * response gives upload URLs and signatures. The cover uploads first, its success starts the video
 * upload, and video success sends a commit request whose matching response supplies the final
 * URLs. Request ids kept in fields filter out events meant for other requests, and every outcome
 * reported to the listener goes through finish, which resets state and unregisters.
 */
package com.elveza.modulemessage;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.LogUtil;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoUploader {

    /**
     * Id of the apply request; only an event of type 110 with this id is handled.
     */
    private int requestId;
    /**
     * Id of the commit request, set once the video upload succeeds; type 112 events with any other
     * id are ignored.
     */
    private int commitRequestId;
    private String fileId;
    private String videoUrl;
    private String coverUrl;

    private UploadCallback listener;
    /**
     * Guards start so the object is not registered on EventBus twice while a run is in progress;
     * finish sets it back to false.
     */
    private boolean uploading = false;

    private String videoPath;
    private String coverPath;
    /**
     * Kept from the apply response because the commit request after the video upload needs it.
     */
    private String vodSessionKey;

    public VideoUploader(String videoPath, String coverPath) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
    }

    /**
     * Returns true even when an upload is already running, without starting a second one.
     */
    public boolean start() {
        if (this.uploading) {
            LogUtil.d("already isExecuting");
            return true;
        }
        uploading = true;

        // Registration must come before the apply request so the response event cannot arrive
        // before this object is subscribed.
        EventBus.getDefault().register(this);

        return requestUpload();
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    //申请上传视频
    private boolean requestUpload() {
        requestId = ApiLocator.getSocialApi().applyVideoUpload(videoPath, coverPath).id;
        return true;
    }

    //上传视频
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        switch (event.type) {
            case 110: {
                if (event.requestId == requestId) {
                    if (event.success) {
                        // The cover and video upload URLs and signatures all come from this one
                        // response, so both uploads can start from it.
                        SvodUploadApplyResp resp = (SvodUploadApplyResp) event.data;
                        if (resp.getResult() == 1) {
                            SvodUploadApplyResp.Data data = resp.getData();
                            String videoUpUrl = data.upUrl;
                            String videoSign = data.sign;
                            String coverUpUrl = data.upCoverUrl;
                            String coverSign = data.coverSign;
                            vodSessionKey = data.vodSessionKey;

                            // isVideo false makes the cover go first; its onSuccess then calls
                            // back in with isVideo true for the video.
                            uploadToCos(videoUpUrl, videoSign, coverUpUrl, coverSign, false);
                        } else {
                            notifyFailure("上传失败");
                        }
                    } else {
                        notifyFailure("上传失败");
                    }
                }
            }
            break;
            case 112: {
                if (event.requestId != commitRequestId) {
                    break;
                }
                if (event.success) {
                    SvodUploadCommitResp resp = (SvodUploadCommitResp) event.data;
                    if (resp.getResult() == 1) {
                        SvodUploadCommitResp.Data data = resp.getData();
                        fileId = data.fileId;
                        videoUrl = data.videoUrl;
                        coverUrl = data.coverUrl;

                        notifySuccess();
                    } else {
                        notifyFailure("上传失败");
                    }
                } else {
                    notifyFailure("上传失败");
                }
            }
            break;
        }
    }

    //上传视频
    private void uploadToCos(final String upUrl, final String sign, final String coverUpUrl, final String coverSign, final boolean isVideo) {
        // isVideo picks which URL, signature and local file this call uploads, so the same method
        // handles both stages.
        String url = isVideo ? upUrl : coverUpUrl;
        String md5 = isVideo ? sign : coverSign;
        String localPath = isVideo ? videoPath : coverPath;

        int hostStartIndex = url.indexOf("://") + 3;
        int hostEndIndex = url.indexOf(".", hostStartIndex);
        String host = url.substring(hostStartIndex, hostEndIndex);

        // /files/v2/APP_ID/vodBucket/test.mp4//upLoadurl
        int appIdStartIndex = url.indexOf("files/v2/", hostStartIndex) + 9;
        int appIdEndIndex = url.indexOf("/", appIdStartIndex);
        String appId = url.substring(appIdStartIndex, appIdEndIndex);

        // Continuing that example, the app id is A and the bucket is B, the segment between the
        // next two slashes.
        int bucketStartIndex = url.indexOf("/", appIdStartIndex) + 1;
        int bucketEndIndex = url.indexOf("/", bucketStartIndex);
        String bucketName = url.substring(bucketStartIndex, bucketEndIndex);

        // The COS path runs from the slash after the bucket to the end of the first mp4 or jpg
        // match, giving /p/c.jpg in the example.
        int pathStartIndex = url.indexOf("/", bucketStartIndex);//上传路径
        int pathEndIndex = url.indexOf(isVideo ? "mp4" : "jpg", pathStartIndex);//上传路径
        String cosPath = url.substring(pathStartIndex, pathEndIndex + 3);

        String insertOnlyKey = "insertOnly=";
        int iInsertOnly = url.indexOf(insertOnlyKey);
        // Takes exactly the one character after insertOnly=, such as 0 in the example.
        String bInsertOnly = url.substring(iInsertOnly + insertOnlyKey.length(), iInsertOnly + insertOnlyKey.length() + 1);

        PutObjectRequest putObjectRequest = new PutObjectRequest();
        putObjectRequest.setBucket(bucketName);
        putObjectRequest.setCosPath(cosPath);
        putObjectRequest.setSrcPath(localPath);
        putObjectRequest.setSign(md5);
        // Enables sliced upload, so a large file is sent in parts.
        putObjectRequest.setSliceFlag(true);
        putObjectRequest.setInsertOnly(bInsertOnly);
        putObjectRequest.setListener(new IUploadTaskListener() {
            @Override
            public void onProgress(COSRequest request, long progress, long total) {
                // Only the video stage reports progress; percent is progress times 100 divided by
                // total, so 512 of 2048 bytes gives 25.
                if (isVideo && listener != null) {
                    int progressValue = (int) (progress * 100 / total);
                    listener.onProgress(progressValue);
                }
            }

            @Override
            public void onCancel(COSRequest request, COSResult result) {
                // A cancel is treated like a failure, which also unregisters this object.
                notifyFailure("上传失败");
            }

            @Override
            public void onSuccess(COSRequest request, COSResult result) {
                if (isVideo) {
                    // Only after the video upload succeeds is the session key committed; the
                    // commit id is then matched in the type 112 branch.
                    commitRequestId = ApiLocator.getSocialApi().commitVodUpload(vodSessionKey).id;
                } else {
                    uploadToCos(upUrl, sign, coverUpUrl, coverSign, true);
                }
            }

            @Override
            public void onFailed(COSRequest request, COSResult result) {
                LogUtil.d("upload video err code: " + result.code + ",msg: " + result.msg);
                notifyFailure("上传失败");
            }
        });

        COSConfig cosConfig = new COSConfig();
        cosConfig.setEndPoint(host);

        // A new COSClient is built for each stage, using the app id and host taken from that
        // stage's URL.
        COSClient cosClient = new COSClient(AppContext.getAppContext(), appId, cosConfig, null);
        cosClient.putObjectAsyn(putObjectRequest);
    }


    private void notifySuccess() {
        if (listener != null) {
            // Passes the URLs saved from the commit response, so this must run only after they are
            // assigned.
            listener.onSuccess(videoUrl, coverUrl);
        }

        finish(null);
    }

    private void notifyFailure(String message) {
        if (listener != null) {
            // The listener is called before finish clears it, so it gets exactly one result per
            // run.
            listener.onFailure();
        }

        finish(message);
    }

    private void finish(String message) {
        // Resetting the flag allows start to be called again for a new run.
        uploading = false;

        LogUtil.d(message);

        listener = null;

        // Unregistering stops this object from receiving later social events once the run is over.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by callers: onProgress receives percentages for the video stage only, and
     * exactly one of onSuccess or onFailure ends each run.
     */
    public interface UploadCallback {
        void onProgress(int progress);

        void onSuccess(String videoUrl, String coverUrl);

        void onFailure();
    }
}
