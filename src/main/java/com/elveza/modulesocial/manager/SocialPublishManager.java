/*
 * Drives publishing of an image post: submitRecord queues the record, compresses its images and
 * uploads each one, and onSocialEvent collects the upload and publish results that arrive over
 * EventBus. Two static lists hold the queued state at matching indexes, with one photo collector
 * and one record per post, keyed by the publish timestamp. Once every image has a returned URL,
 * the URLs are sorted by position, joined and sent with the post. Failure at any step, or success
 * of the publish call, removes the queued entry and posts a SocialEvent carrying a CommentState
 * with the record's new publish state.
 */
package com.elveza.modulesocial.manager;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ImageCompressor;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.CommentState;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.SocialPicResponse;
import com.elveza.emlive.sdk.social.model.SocialPicUpload;
import com.elveza.emlive.sdk.social.model.TempPhoto;
import com.elveza.modulebase.util.LocationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子内容发布管理类
 */

public class SocialPublishManager {

    /**
     * Built eagerly when the class loads; the constructor registers it with EventBus at that
     * point.
     */
    private static final SocialPublishManager INSTANCE = new SocialPublishManager();

    public static SocialPublishManager getInstance() {
        return INSTANCE;
    }

    private static final String TAG = SocialPublishManager.class.getSimpleName();

    /**
     * Both lists are read and written by index together: submitRecord appends to both and
     * removeUploadTask removes the same index from both, so entry i of one belongs to entry i of
     * the other.
     */
    private static List<SocialPicUpload> pendingUploads = new ArrayList<>();
    private static List<RecordEntity> pendingEntities = new ArrayList<>();

    /**
     * Registration routes results to onSocialEvent; each instance created registers on its own.
     */
    public SocialPublishManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Returns without queuing anything when the record has no publish timestamp or no images; the
     * timestamp is the key used for every later lookup.
     */
    public void submitRecord(RecordEntity record) {
        if (TextUtils.isEmpty(record.getPublishTimeStamp())
                || record.getSocialImages() == null
                || record.getSocialImages().size() == 0) {
            return;
        }

        // The -1.0 coordinates fail the greater-than-zero test in publishRecord, so the cached
        // location is sent instead.
        if (TextUtils.isEmpty(record.getLocation())) {
            record.setLocation("");
            record.setLatitude(-1.0);
            record.setLongitude(-1.0);
        }
        if (TextUtils.isEmpty(record.getTitle())) {
            record.setSocialText("");
        }
        // Starts with an empty photo list that addTempPhoto fills as each image upload returns a
        // URL.
        SocialPicUpload upload = new SocialPicUpload(record.getPublishTimeStamp(), new ArrayList<>());
        pendingUploads.add(upload);
        pendingEntities.add(record);
        uploadImages((ArrayList<String>) record.getSocialImages(), record.getPublishTimeStamp());
    }

    /**
     * POSTING delivers on the thread that posted the event; type 13 carries a publish result with
     * the timestamp in ext, and type 101 carries one image upload result.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        if (event == null) {
            return;
        }

        RecordEntity recordEntity;
        switch (event.type) {
            case 13:
                recordEntity = findRecord((String) event.ext);
                if (recordEntity != null) {
                    if (event.success) {
                        RecordResponse response = (RecordResponse) event.data;
                        // Only a result of exactly 1 counts as success; a null response fails with
                        // a null message.
                        if (response == null || response.getResult() != 1) {
                            LogUtil.d(TAG, "publish fail, msg:" + (response != null ? response.getMessage() : null) + ", " + recordEntity.getPublishTimeStamp());
                            onPublishFailed(recordEntity, response != null ? response.getMessage() : null);
                        } else {
                            LogUtil.d(TAG, "publish success, " + recordEntity.getPublishTimeStamp());
                            // The server's record from the response is passed along with the local
                            // timestamp, which onPublishSuccess puts back on it.
                            onPublishSuccess(response.getData(), recordEntity.getPublishTimeStamp());
                        }
                    } else {
                        LogUtil.d(TAG, "publish fail, " + recordEntity.getPublishTimeStamp());
                        onPublishFailed(recordEntity, null);
                    }
                }
                break;
            case 101:
                // ext 格式为 "position;timeStamp"
                String timeStamp = ((String) event.ext).split(";")[1];
                int position = Integer.parseInt(((String) event.ext).split(";")[0]);
                // When no queued record matches, findRecord gives a new blank RecordEntity rather
                // than null.
                recordEntity = findRecord(timeStamp);
                if (event.success) {
                    SocialPicResponse picResponse = (SocialPicResponse) event.data;
                    if (picResponse == null || picResponse.getResult() != 1) {
                        LogUtil.d(TAG, "upload pic Response result:" + (picResponse != null ? picResponse.getResult() : 0) + ", " + timeStamp);
                        onPublishFailed(recordEntity, picResponse != null ? picResponse.getMessage() : null);
                    } else {
                        LogUtil.d(TAG, "upload pic success, " + timeStamp);
                        String url = picResponse.getPath();
                        // Each successful upload stores its URL and position, then checks whether
                        // the post is complete.
                        addTempPhoto(new TempPhoto(timeStamp, url, position));
                        tryPublishRecord(recordEntity);
                    }
                } else {
                    LogUtil.d(TAG, "upload fail, " + recordEntity.getTitle() + "  " + recordEntity.getPublishTimeStamp());
                    onPublishFailed(recordEntity, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds to the first upload whose timestamp matches; with no match the photo is dropped.
     */
    private void addTempPhoto(TempPhoto tempPhoto) {
        if (pendingUploads == null || pendingUploads.size() == 0) {
            return;
        }
        for (int i = 0; i < pendingUploads.size(); i++) {
            if (pendingUploads.get(i).getTimeStamp().equals(tempPhoto.getTimeStamp())) {
                pendingUploads.get(i).getTempPhotos().add(tempPhoto);
                break;
            }
        }
    }

    /**
     * Removes the first matching index from both lists, keeping them aligned.
     */
    public static void removeUploadTask(String timeStamp) {
        if (pendingUploads == null || pendingUploads.size() == 0) {
            return;
        }
        for (int i = 0; i < pendingUploads.size(); i++) {
            if (pendingUploads.get(i).getTimeStamp().equals(timeStamp)) {
                pendingUploads.remove(i);
                pendingEntities.remove(i);
                break;
            }
        }
    }

    /**
     * Coordinates above zero are used as given; otherwise both come from the cached location, e.g.
     * a latitude of -1.0 is replaced by the cached one.
     */
    private void publishRecord(RecordEntity entity, List<TempPhoto> tempPhotos) {
        String picIds = joinPhotoUrls(tempPhotos);
        double latitude = entity.getLatitude() > 0 ? entity.getLatitude() : LocationUtil.getCachedLocation().first;
        double longitude = entity.getLongitude() > 0 ? entity.getLongitude() : LocationUtil.getCachedLocation().second;
        ApiLocator.getSocialApi().publishSocialRecord(entity.getTitle(), entity.getLocation(), picIds,
                entity.getPublishTimeStamp(), latitude, longitude,
                entity.getSharebacktype(), entity.getStockStr(), entity.getTopicStr());
    }

    /**
     * 上传图片
     */
    private void uploadImages(ArrayList<String> imageList, String timeStamp) {
        // Compression runs first; its listener then uploads each compressed file against the
        // record found by timestamp.
        ImageCompressor.with(AppContext.getAppContext())
                .setCompressMode(3)
                .setFileTag(System.currentTimeMillis() + "")
                .setListener(new ImageCompressor.OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(ArrayList<File> images, String timestamp) {
                        RecordEntity entity = findRecord(timestamp);
                        LogUtil.i(TAG, "onSuccss ==  " + entity.getPublishTimeStamp());
                        if (images != null && images.size() > 0) {
                            for (int i = 0; i < images.size(); i++) {
                                // The loop index is sent with each file as its position, which
                                // joinPhotoUrls later sorts on.
                                ApiLocator.getSocialApi().uploadPic(images.get(i), i, entity.getPublishTimeStamp());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e, String timestamp) {
                        RecordEntity entity = findRecord(timestamp);
                        onPublishFailed(entity, null);
                    }
                }).compress(imageList, timeStamp);
    }

    /**
     * Publishes only when the count of returned photos equals the count of images; with 3 images
     * and 2 photos it returns and waits for the next upload. If more than one upload matches, the
     * last one is used.
     */
    private void tryPublishRecord(RecordEntity recordEntity) {
        List<String> imageList = recordEntity.getSocialImages();
        List<TempPhoto> tempPhotos = new ArrayList<>();
        if (pendingUploads == null || pendingUploads.size() == 0) {
            return;
        }
        for (int i = 0; i < pendingUploads.size(); i++) {
            if (pendingUploads.get(i).getTimeStamp().equals(recordEntity.getPublishTimeStamp())) {
                tempPhotos = pendingUploads.get(i).getTempPhotos();
            }
        }
        if (imageList == null
                || imageList.size() == 0
                || tempPhotos == null
                || imageList.size() != tempPhotos.size()) {
            return;
        }
        publishRecord(recordEntity, tempPhotos);
    }

    /**
     * Clears the queued entry, marks the record failed and posts event 111 with the message, which
     * may be null.
     */
    private void onPublishFailed(RecordEntity recordEntity, String msg) {
        removeUploadTask(recordEntity.getPublishTimeStamp());
        recordEntity.setPublishState(RecordEntity.PUBLISH_FAILED);
        CommentState commentState = new CommentState();
        commentState.setRecord(recordEntity);
        commentState.setExtra(msg);
        EventBus.getDefault().post(new SocialEvent(commentState, 111));
    }

    /**
     * The queued entry is removed by the server record's timestamp, and the posted record then
     * carries the local timestamp, marked successful, in event 110.
     */
    private void onPublishSuccess(RecordEntity recordEntity, String oldTimeStamp) {
        removeUploadTask(recordEntity.getPublishTimeStamp());
        recordEntity.setPublishTimeStamp(oldTimeStamp);
        recordEntity.setPublishState(RecordEntity.PUBLISH_SUCC);
        CommentState commentState = new CommentState();
        commentState.setRecord(recordEntity);
        EventBus.getDefault().post(new SocialEvent(commentState, 110));
    }

    /**
     * Never returns null: no queued record, or no match, yields a new empty RecordEntity.
     */
    private RecordEntity findRecord(String timeStamp) {
        if (pendingEntities == null || pendingEntities.size() == 0) {
            return new RecordEntity();
        }
        for (int i = 0; i < pendingEntities.size(); i++) {
            if (pendingEntities.get(i).getPublishTimeStamp().equals(timeStamp)) {
                LogUtil.i(TAG, "getRecordEntity  " + pendingEntities.get(i).getPublishTimeStamp());
                return pendingEntities.get(i);
            }
        }
        return new RecordEntity();
    }

    /**
     * 将上传的图片按照选择的时候的顺序（position）排序
     */
    private String joinPhotoUrls(List<TempPhoto> list) {
        // Sorts in place, so the pending upload's own photo list is reordered too.
        Collections.sort(list, new Comparator<TempPhoto>() {
            @Override
            public int compare(TempPhoto o1, TempPhoto o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });

        // For positions 2, 0, 1 holding u2, u0, u1 the result is "u0;u1;u2", with no separator
        // after the last.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).getUrl());
            if (i != list.size() - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }
}
