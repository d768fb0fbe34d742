/*
 * Starts video uploads as VideoPublishTask objects kept in a static list, returning false without
 * starting anything when the video file does not exist. A record-based upload reuses the task
 * already queued for the same publish timestamp, so a repeat call restarts that task instead of
 * adding another.
 */
package com.elveza.modulesocial.manager;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频上传管理器
 */

public class SocialVideoManager {

    /**
     * Every task is added here on creation, which lets uploadRecordVideo find an earlier task by
     * timestamp.
     */
    private static List<VideoPublishTask> videoTasks = new ArrayList<>();

    public static boolean uploadVideo(long anchorId, String videoPath, int videoWidth, int videoHeight,
                                      String videoText, String videoTopic, String publishTimeStamp,
                                      double latitude, double longitude, int sharebackType, String stockStr,
                                      String earnings) {
        if (!new File(videoPath).exists()) {
            return false;
        }
        VideoPublishTask task = new VideoPublishTask(anchorId, videoPath, videoWidth, videoHeight,
                videoText, videoTopic, publishTimeStamp, latitude, longitude, sharebackType, stockStr, earnings);
        videoTasks.add(task);
        return task.start();
    }

    /**
     * Matches only tasks built from a record; tasks created by uploadVideo are skipped by the null
     * check.
     */
    public static boolean uploadRecordVideo(RecordEntity recordEntity) {
        if (!new File(recordEntity.getSocialVideo()).exists()) {
            return false;
        }

        VideoPublishTask task = null;
        for (VideoPublishTask t : videoTasks) {
            if (t.recordEntity != null && t.recordEntity.getPublishTimeStamp().equals(recordEntity.getPublishTimeStamp())) {
                task = t;
                break;
            }
        }
        if (task == null) {
            task = new VideoPublishTask(recordEntity);
            videoTasks.add(task);
        }
        return task.start();
    }

}
