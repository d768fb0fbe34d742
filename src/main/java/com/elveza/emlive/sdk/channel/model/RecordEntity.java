/*
 * Serializable channel record that extends Channel with an anchor, stocks, top users, nested
 * videos and the sources of a recorded video. Recorded files come from one of two places. The HLS
 * entity under "record_hls" is preferred whenever it holds at least one video file; otherwise the
 * flat "record_file_set" and "record_file_duration" lists are used. getVideoRecordFiles and
 * getVideoRecordFileDuration apply the same HLS test, and the total-duration and by-index helpers
 * build on those two lists. For view type 1 or charged channels, HLS URLs pass through
 * LoggerFactory.decrypt before they are returned.
 */
package com.elveza.emlive.sdk.channel.model;

import android.text.TextUtils;

import com.elveza.android.util.haitunutil.LoggerFactory;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.stock.model.ChannelStock;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class RecordEntity extends Channel implements Serializable {
    @SerializedName("live_anchor")
    private Anchor liveAnchor;
    /**
     * Initialised to -1. setSharebacktype or a deserialized "sharebacktype" value replaces it.
     */
    @SerializedName("sharebacktype")
    private int sharebacktype = -1;
    @SerializedName("stocks")
    private List<ChannelStock> mStocks;
    private String stockStr;
    private String topicStr;

    @SerializedName("record_file_set")
    private List<String> recordFileSet;

    @SerializedName("record_file_duration")
    private List<Integer> recordFileDuration;

    @SerializedName("top_users")
    private List<VodTopUser> topUsers;

    @SerializedName("record_hls")
    private RecordHlsEntity recordHls;

    @SerializedName("record_num")
    private int recordNum;

    /**
     * Nested RecordEntity objects from "comm_videos", each with its own playback sources and
     * helpers.
     */
    @SerializedName("comm_videos")
    private List<RecordEntity> videoInfos;
    @SerializedName("otype_video")
    private List<VideoType> videoTypes;

    private boolean isPlaying;

    public List<String> getRecordFileSet() {
        return recordFileSet;
    }

    public void setRecordFileSet(List<String> recordFileSet) {
        this.recordFileSet = recordFileSet;
    }

    public List<Integer> getRecordFileDuration() {
        return recordFileDuration;
    }

    public void setRecordFileDuration(List<Integer> recordFileDuration) {
        this.recordFileDuration = recordFileDuration;
    }

    public List<VodTopUser> getTopUsers() {
        return topUsers;
    }

    public void setTopUsers(List<VodTopUser> topUsers) {
        this.topUsers = topUsers;
    }

    public RecordHlsEntity getRecordHls() {
        return recordHls;
    }

    public void setRecordHls(RecordHlsEntity recordHls) {
        this.recordHls = recordHls;
    }

    public List<RecordEntity> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<RecordEntity> videoInfos) {
        this.videoInfos = videoInfos;
    }

    public List<ChannelStock> getStocks() {
        return mStocks;
    }

    public void setStocks(List<ChannelStock> stocks) {
        mStocks = stocks;
    }

    public List<String> getVideoRecordFiles() {
        List<String> videoRecordFiles;
        // The HLS branch runs when recordHls has a non-empty file list. The same test appears in
        // getVideoRecordFileDuration and isRecordFileHLS, and it must stay identical in all three
        // for URLs and durations to refer to the same files by index.
        if (recordHls != null && recordHls.getVideoFiles() != null && recordHls.getVideoFiles().size() != 0) {
            videoRecordFiles = new ArrayList<>();
            for (VideoFile video : recordHls.getVideoFiles()) {
                // view type 1 and paid channels carry encrypted video urls
                if (getViewType() == 1 || isCharge()) {
                    try {
                        // Each file's URL is decrypted with ApiHosts.extraParam1. If decryption
                        // throws, only the stack trace is printed and no entry is added for that
                        // file.
                        videoRecordFiles.add(LoggerFactory.decrypt(video.getVideoUrl(), ApiHosts.extraParam1));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (GeneralSecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    videoRecordFiles.add(video.getVideoUrl());
                }
            }
        } else if (recordFileSet != null && recordFileSet.size() != 0) {
            // Returns the deserialized list itself rather than a copy, so changes a caller makes
            // reach recordFileSet.
            videoRecordFiles = recordFileSet;
        } else {
            // Never returns null. With no HLS files and an empty or absent file set, the result is
            // a new empty list.
            videoRecordFiles = new ArrayList<>();
        }
        return videoRecordFiles;
    }

    public List<Integer> getVideoRecordFileDuration() {

        List<Integer> videoRecordFileDuration;

        // Uses the same HLS test as getVideoRecordFiles but needs no decryption. The fallback on
        // recordFileDuration is independent of the one on recordFileSet, and, like it, returns the
        // stored list itself.
        if (recordHls != null && recordHls.getVideoFiles() != null && recordHls.getVideoFiles().size() != 0) {
            videoRecordFileDuration = new ArrayList<>();
            for (VideoFile video : recordHls.getVideoFiles()) {
                videoRecordFileDuration.add(video.getVideoDuration());
            }
        } else if (recordFileDuration != null && recordFileDuration.size() != 0) {
            videoRecordFileDuration = recordFileDuration;
        } else {
            videoRecordFileDuration = new ArrayList<>();
        }

        return videoRecordFileDuration;
    }

    /**
     * 回放总时长
     */
    public long getRecordTotalDuration() {
        // Sums the per-file durations in a long, so the total is not limited to the int range.
        // Durations [30, 45, 25] give 100, and no files give 0. The unit is whatever unit the
        // durations use.
        long totalDuration = 0;
        List<Integer> duration = getVideoRecordFileDuration();
        if (duration != null && duration.size() > 0) {
            for (int i = 0; i < duration.size(); i++) {
                totalDuration += duration.get(i);
            }
        }
        return totalDuration;
    }

    /**
     * Returns an empty string when there are no files. Otherwise index must lie in 0..size-1, or
     * List.get throws. Each call rebuilds the list and decrypts every HLS URL again.
     */
    public String getVideoRecordFilesByIndex(int index) {
        List<String> videoRecordFileUrls = null;
        videoRecordFileUrls = getVideoRecordFiles();
        if (videoRecordFileUrls == null || videoRecordFileUrls.size() == 0) {
            return "";
        }
        return videoRecordFileUrls.get(index);
    }

    /**
     * Returns 0 when there are no durations. Otherwise index must be in range, and the value comes
     * from the same source getVideoRecordFileDuration picks, with HLS first.
     */
    public int getVideoRecordFileDurationByIndex(int index) {
        List<Integer> recordFileDurations;
        recordFileDurations = getVideoRecordFileDuration();
        if (recordFileDurations == null || recordFileDurations.size() == 0) {
            return 0;
        } else {
            return recordFileDurations.get(index);
        }
    }

    /**
     * True exactly when the HLS branch of the two list methods runs, that is, when recordHls
     * exists and has at least one video file.
     */
    public boolean isRecordFileHLS() {
        boolean isHLS = recordHls != null && recordHls.getVideoFiles() != null && recordHls.getVideoFiles().size() != 0;
        return isHLS;
    }

    public void setChannel() {

    }

    public Anchor getLiveAnchor() {
        return this.liveAnchor;
    }

    public void setLiveAnchor(Anchor liveAnchor) {
        this.liveAnchor = liveAnchor;
    }

    public int getSharebacktype() {
        return sharebacktype;
    }

    public void setSharebacktype(int sharebacktype) {
        this.sharebacktype = sharebacktype;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Starts at 4, and setLastArea replaces it.
     */
    private int mLastArea = 4;

    public int getLastArea() {
        return mLastArea;
    }

    public void setLastArea(int area) {
        mLastArea = area;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public String getTopicStr() {
        return topicStr;
    }



    public void setTopicStr(String topicStr) {
        this.topicStr = topicStr;
    }

    public String getStockStr() {
        return stockStr;
    }

    public void setStockStr(String stockStr) {
        this.stockStr = stockStr;
    }

    /**
     * Walks videoTypes in order and returns the first non-empty MP4 URL. Types whose URLs are ""
     * and "a.mp4" yield "a.mp4". Returns null when the list is null or empty, or when every URL in
     * it is empty.
     */
    public String getMp4Url() {
        if (videoTypes == null || videoTypes.size() == 0) {
            return null;
        } else {
            String mp4Url;
            for (VideoType videoType : videoTypes) {
                mp4Url = videoType.getMP4Url();
                if (!TextUtils.isEmpty(mp4Url)) {
                    return mp4Url;
                }
            }
        }
        return null;
    }
}
