/*
 * Uploads a local video file in three steps chained through the default EventBus. First an
 * upload-apply request, then a sliced put of the file to object storage using the returned URL and
 * signature, then a commit that yields the file id and share data. start registers the task and
 * sends the apply request, and each bus reply is matched against requestId, which holds the apply
 * id and later the commit id. The UploadListener hears success or failure, after which finish
 * drops the listener and unregisters the task.
 */
package com.elveza.modulesocial.manager;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.FileUtils2;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.secure.SafeStringHelper;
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

public class VideoUploadTask {
    private boolean executing = false;
    private int retryCount = 0;
    private String filePath;
    /**
     * Id of the request awaiting a reply: the apply request first, then the commit request. It
     * starts at 0.
     */
    private int requestId;
    private UploadListener listener;

    /**
     * Session key from the apply reply, sent back with the commit request after the file put
     * succeeds.
     */
    private String vodSessionKey;

    private String fileId;
    private String videoUrl;
    private String sharedUrl;
    private String sharedTitle;
    private String sharedIntro;

    public VideoUploadTask(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Returns false only when the file check fails. A repeat call while running logs and returns
     * true.
     */
    public boolean start() {
        if (executing) {
            LogUtil.d("already isExecuting");
        } else {
            executing = true;
            EventBus.getDefault().register(this);
            return checkAndUpload();
        }
        return true;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    private boolean checkAndUpload() {
        // The size is only logged. Only an empty file signature stops the upload, and it finishes
        // the task without calling the listener.
        File file = new File(filePath);
        long fileSize = FileUtils2.getFileSize(file);
        LogUtil.d("size: " + fileSize);
        String safeSign = SafeStringHelper.FileSign.compute(file);
        if (TextUtils.isEmpty(safeSign)) {
            finish("文件校验失败");
            return false;
        }
        requestId = ApiLocator.getSocialApi().applyVodUpload(filePath).id;
        return true;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)

    public void onSocialEvent(SocialService s) {
        switch (s.type) {
            // Type 110 replies to the apply request, and every failure path here reports through
            // uploadFailed.
            case 110:
                if (s.requestId == requestId) {
                    if (s.success) {
                        SvodUploadApplyResp response = (SvodUploadApplyResp) s.data;
                        if (response.getResult() == 1) {
                            String uploadUrl = response.getData().upUrl;
                            String sign = response.getData().sign;
                            vodSessionKey = response.getData().vodSessionKey;
                            // 从上传地址中依次解析出 endpoint、appid、bucket、cos 路径和 insertOnly 参数
                            int schemeEnd = uploadUrl.indexOf("://") + "://".length();
                            String app = uploadUrl.substring(schemeEnd, uploadUrl.indexOf(".", schemeEnd));
                            String region = uploadUrl.substring(uploadUrl.indexOf("files/v2/", schemeEnd) + "files/v2/".length(),
                                    uploadUrl.indexOf("/", uploadUrl.indexOf("files/v2/", schemeEnd) + "files/v2/".length()));
                            String bucket = uploadUrl.substring(uploadUrl.indexOf("/", uploadUrl.indexOf("files/v2/", schemeEnd) + "files/v2/".length()) + 1,
                                    uploadUrl.indexOf("/", uploadUrl.indexOf("/", uploadUrl.indexOf("files/v2/", schemeEnd) + "files/v2/".length()) + 1));
                            String cosPath = uploadUrl.substring(uploadUrl.indexOf("/", uploadUrl.indexOf("/", uploadUrl.indexOf("files/v2/", schemeEnd)
                                    + "files/v2/".length()) + 1),
                                    uploadUrl.indexOf("mp4", uploadUrl.indexOf("/", uploadUrl.indexOf("/", uploadUrl.indexOf("files/v2/", schemeEnd)
                                            + "files/v2/".length()) + 1)) + "mp4".length());
                            int location = uploadUrl.indexOf("insertOnly=");
                            String insertOnly = uploadUrl.substring(location + "insertOnly=".length(), location + "insertOnly=".length() + 1);
                            PutObjectRequest putObjectRequest = new PutObjectRequest();
                            putObjectRequest.setBucket(bucket);
                            putObjectRequest.setCosPath(cosPath);
                            putObjectRequest.setSrcPath(filePath);
                            putObjectRequest.setSign(sign);
                            putObjectRequest.setSliceFlag(true);
                            putObjectRequest.setInsertOnly(insertOnly);
                            //单纯的上传任务回调
                            putObjectRequest.setListener(new IUploadTaskListener() {
                                @Override
                                public void onProgress(COSRequest cosRequest, long currentSize, long totalSize) {
                                }

                                @Override
                                public void onCancel(COSRequest cosRequest, COSResult cosResult) {
                                    uploadFailed("上传失败");
                                }

                                @Override
                                public void onSuccess(COSRequest cosRequest, COSResult cosResult) {
                                    // The apply id is overwritten here, so a late type 110 reply
                                    // no longer matches and only the commit reply is accepted.
                                    requestId = ApiLocator.getSocialApi().commitVodUpload(vodSessionKey).id;
                                }

                                @Override
                                public void onFailed(COSRequest cosRequest, COSResult cosResult) {
                                    LogUtil.d("upload video err code: " + cosResult.code + ",msg: " + cosResult.msg);
                                    uploadFailed("上传失败");
                                }
                            });
                            COSConfig cosConfig = new COSConfig();
                            // The endpoint comes from app, and the client is built with region as
                            // its second argument. A new client is made for each upload.
                            cosConfig.setEndPoint(app);
                            COSClient cosClient = new COSClient(AppContext.getAppContext(), region, cosConfig, null);
                            cosClient.putObjectAsyn(putObjectRequest);
                        } else {
                            uploadFailed("上传失败");
                        }
                    } else {
                        uploadFailed("上传失败");
                    }
                }
                break;
            case 112:
                // Type 112 replies to the commit request and carry the file id and share data.
                if (s.requestId != requestId) {
                    break;
                }
                if (s.success) {
                    SvodUploadCommitResp response = (SvodUploadCommitResp) s.data;
                    if (response.getResult() == 1) {
                        SvodUploadCommitResp.Data data = response.getData();
                        fileId = data.fileId;
                        videoUrl = data.videoUrl;
                        sharedUrl = data.sharedUrl;
                        sharedTitle = data.sharedTitle;
                        sharedIntro = data.sharedIntro;
                        finishWithUrl();
                    } else {
                        uploadFailed("上传失败");
                    }
                } else {
                    uploadFailed("上传失败");
                }
                break;
        }
    }

    private void finishWithUrl() {
        // Every {0} in sharedUrl is replaced by the file id. For example, a sharedUrl ending in
        // v={0} with fileId f9 gives v=f9.
        String url = sharedUrl.replace("{0}", fileId);
        if (listener != null) {
            listener.onSuccess(fileId, url, sharedTitle, sharedIntro, videoUrl);
        }
        finish(null);
    }

    private void uploadFailed(String msg) {
        // The listener hears the failure before finish clears it, so it is told only once.
        if (listener != null) {
            listener.onFailure();
        }
        finish(msg);
    }

    private void finish(String msg) {
        executing = false;
        LogUtil.d(msg);
        // Dropping the listener means any later callback on this task reaches nobody.
        listener = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Callback for the task's outcome. onSuccess receives the file id, the share URL with the id
     * filled in, the share title and intro, and the video URL.
     */
    public interface UploadListener {
        void onSuccess(String fileId, String url, String sharedTitle, String sharedIntro, String videoUrl);

        void onFailure();
    }
}
