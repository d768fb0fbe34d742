/*
 * Publishes a social video post, uploading the file first when no uploaded file id is known, and
 * tracks the post as a RecordEntity kept in SocialFailedCache. A task is built either from raw
 * fields for a new post or from a stored record to resume one. start registers it on the default
 * EventBus, and the publish result comes back as a SocialService event matched by publishTime.
 * Upload success feeds submitPublish and writes the file id back into the record, so a resumed
 * task holding that id skips the upload. Each handled result ends in finish, which unregisters the
 * task.
 */
package com.elveza.modulesocial.manager;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.channel.model.Anchor;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.social.CommentState;
import com.elveza.emlive.sdk.social.SocialEvent;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulesocial.cache.SocialFailedCache;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPublishTask {
    private long taskId;
    /**
     * Guards start against running twice and is cleared only in finish.
     */
    private boolean executing = false;
    public String socialVideo;
    private int videoWidth = Channel.VIDEO_SIZE_WIDTH;
    private int videoHeight = Channel.VIDEO_SIZE_HEIGHT;
    private String anchorId;
    private String title;
    private String location;
    private String socialVideoFileId;
    private double latitude;
    private double longitude;
    /**
     * Stays null for the field constructor until createRecord sets it. It is sent with the publish
     * call and compared with the ext of result events.
     */
    private String publishTime;
    public RecordEntity recordEntity;
    private int videoType;
    private String topicStr;
    private String stockStr;

    /**
     * Builds a new post. recordEntity, publishTime and socialVideoFileId start null, so start
     * takes the upload-then-create-record path.
     */
    public VideoPublishTask(long taskId, String socialVideo, int vw, int vh, String anchorId, String title, String location,
                            double latitude, double longitude, int videoType, String topicStr, String stockStr) {
        this.taskId = taskId;
        this.socialVideo = socialVideo;
        videoWidth = vw;
        videoHeight = vh;
        this.anchorId = anchorId;
        this.title = title;
        this.location = location;
        this.latitude = latitude;
        this.longitude = longitude;
        this.videoType = videoType;
        this.topicStr = topicStr;
        this.stockStr = stockStr;
    }

    /**
     * Resumes a stored record. A non-empty file id in it lets start go straight to submitPublish.
     */
    public VideoPublishTask(RecordEntity entity) {
        recordEntity = entity;
        taskId = recordEntity.getTaskId();
        socialVideo = recordEntity.getSocialVideo();
        anchorId = recordEntity.getAnchorId();
        title = recordEntity.getTitle();
        location = recordEntity.getLocation();
        latitude = recordEntity.getLatitude();
        longitude = recordEntity.getLongitude();
        publishTime = recordEntity.getPublishTimeStamp();
        socialVideoFileId = recordEntity.getSocialVideoFileId();
        videoType = recordEntity.getVideoType();
        videoWidth = recordEntity.getWidth();
        videoHeight = recordEntity.getHeight();
        topicStr = recordEntity.getTopicStr();
        stockStr = recordEntity.getStockStr();
    }

    public boolean start() {
        // A second call while running only logs and still returns true.
        if (executing) {
            LogUtil.d("already isExecuting");
        } else {
            executing = true;
            // Registration comes first, so the task is subscribed before the publish request that
            // produces its result event is sent.
            EventBus.getDefault().register(this);
            if (recordEntity == null) {
                // The upload result only arrives through later bus events. So the record created
                // below exists by the time onSuccess writes the file id into it.
                if (uploadVideo()) {
                    createRecord();
                } else {
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(socialVideoFileId)) {
                    uploadVideo();
                } else {
                    submitPublish();
                }
            }
        }
        return true;
    }

    private boolean uploadVideo() {
        VideoUploadTask task = new VideoUploadTask(socialVideo);
        task.setListener(new VideoUploadTask.UploadListener() {
            @Override
            public void onSuccess(String fileId, String sharedUrl, String sharedTitle, String sharedIntro, String videoUrl) {
                // fileId is stored before submitPublish reads it, and updateFileId then persists
                // it to the record when one exists.
                socialVideoFileId = fileId;
                submitPublish();
                updateFileId();
            }

            @Override
            public void onFailure() {
                publishFailed("上传失败");
            }
        });
        task.start();
        return true;
    }

    private void submitPublish() {
        // A coordinate that is zero or negative is replaced by the matching half of the cached
        // location pair: first for latitude, second for longitude. For example, latitude 0.0
        // becomes the cached latitude, while a longitude of 121.5 is kept.
        latitude = latitude > 0 ? latitude : LocationUtil.getCachedLocation().first;
        longitude = longitude > 0 ? longitude : LocationUtil.getCachedLocation().second;
        ApiLocator.getSocialApi().publishVideo(taskId, anchorId, title, location, socialVideoFileId, publishTime,
                latitude, longitude, videoType, videoWidth,videoHeight, stockStr, topicStr);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService s) {
        switch (s.type) {
            // Type 19 events are handled only when ext equals this task's publishTime, so events
            // with any other ext are ignored.
            case 19:
                if (publishTime.equals(s.ext)) {
                    if (s.success) {
                        RecordResponse response = (RecordResponse) s.data;
                        if (response.getResult() == 1) {
                            RecordEntity entity = response.getData();
                            // The server's record replaces the local one but keeps the local
                            // publish timestamp and video path. It is then set to list state 5
                            // before the success state is saved.
                            entity.setPublishTimeStamp(recordEntity.getPublishTimeStamp());
                            entity.setSocialVideo(recordEntity.getSocialVideo());
                            recordEntity = entity;
                            recordEntity.setListState(5);
                            updatePublishState(Channel.PUBLISH_SUCC);
                            finish("发布成功");
                        } else {
                            updatePublishState(Channel.PUBLISH_FAILED);
                            finish("发布失败");
                        }
                    } else {
                        updatePublishState(Channel.PUBLISH_FAILED);
                        finish("发布失败");
                    }
                }
                break;
        }
    }

    private void publishFailed(String msg) {
        // finish runs first. Then the record, if any, is marked failed, saved, and announced with
        // event type 111 carrying it in a CommentState.
        finish(msg);
        if (recordEntity != null) {
            updatePublishState(RecordEntity.PUBLISH_FAILED);
            CommentState state = new CommentState();
            state.setRecord(recordEntity);
            EventBus.getDefault().post(new SocialEvent(state, 111));
        }
    }

    private void finish(String msg) {
        executing = false;
        LogUtil.d(msg);
        EventBus.getDefault().unregister(this);
    }

    private void updatePublishState(int state) {
        // Only the success state stamps pubSuccTime, as epoch milliseconds in string form, and
        // every call re-saves the record through SocialFailedCache.
        if(state == RecordEntity.PUBLISH_SUCC) {
            String time = String.valueOf(new Date().getTime());
            recordEntity.setPubSuccTime(time);
        }
        recordEntity.setPublishState(state);
        SocialFailedCache.updateFailedAsync(recordEntity);
    }

    private void updateFileId() {
        if (recordEntity != null) {
            recordEntity.setSocialVideoFileId(socialVideoFileId);
            SocialFailedCache.updateFailedAsync(recordEntity);
        }
    }

    private void createRecord() {
        // Local time as yyyyMMddHHmmss, 14 digits. This value links the record to its publish
        // result event.
        publishTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Anchor anchor = new Anchor();
        anchor.updateFromUser(UserManager.getUser2());

        // The record starts in PUBLISHING state, carrying whatever file id is known so far, and is
        // saved and then announced with event type 114.
        recordEntity = new RecordEntity();
        recordEntity.setAnchor(anchor);
        recordEntity.setType(2);
        recordEntity.setPublishTimeStamp(publishTime);
        recordEntity.setLocation(location);
        recordEntity.setAnchorId(anchorId);
        recordEntity.setSocialText(title);
        recordEntity.setSocialVideo(socialVideo);
        recordEntity.setWidth(videoWidth);
        recordEntity.setHeight(videoHeight);
        recordEntity.setSocialVideoFileId(socialVideoFileId);
        recordEntity.setTaskId(taskId);
        recordEntity.setPublishState(RecordEntity.PUBLISHING);
        recordEntity.setVideoType(videoType);
        recordEntity.setTopicStr(topicStr);
        recordEntity.setStockStr(stockStr);
        recordEntity.setLatitude(latitude);
        recordEntity.setLongitude(longitude);

        CommentState state = new CommentState();
        state.setRecord(recordEntity);

        SocialFailedCache.saveFailedAsync(recordEntity);
        EventBus.getDefault().post(new SocialEvent(state, 114));
    }
}
