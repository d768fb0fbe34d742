/*
 * Keeps record lists in static slots that callers fill and clear. From the slot chosen by siteType
 * and indicatorKey, it builds a selection list around the current video that keeps one record per
 * anchor. A null slot behaves like an empty one. expandVideoInfos separately turns a record's
 * nested videoInfos into standalone records that carry the parent's anchor.
 */
package com.elveza.modulebase.util;

import android.text.TextUtils;

import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordListCache {

    /**
     * Each slot holds the list reference passed to its setter rather than a copy, so later changes
     * the caller makes to that list show up here; null means nothing is cached.
     */
    private static List<RecordEntity> replayRecordList = null;
    private static List<RecordEntity> liveRecordList = null;
    private static List<RecordEntity> firstRecordList = null;
    private static List<RecordEntity> secondRecordList = null;
    private static List<RecordEntity> thirdRecordList = null;
    private static List<RecordEntity> fourthRecordList = null;
    private static List<RecordEntity> specialRecordList = null;
    private static List<RecordEntity> fifthRecordList = null;

    /**
     * Scans the list by id; a null list counts as not containing the id.
     */
    private static boolean containsRecordId(List<RecordEntity> recordList, int recordId) {
        if (recordList == null)
            return false;

        for (RecordEntity entity : recordList) {
            if (recordId == entity.getId())
                return true;
        }
        return false;
    }

    /**
     * 初始化视频选集
     *
     * @param videoEntity 当前视频
     * @param isMyHome    为true时只返回当前视频
     * @param siteType    记录类型
     * @return 选集视频列表
     */
    public static ArrayList<RecordEntity> buildRecordSelection(RecordEntity videoEntity, boolean isMyHome, int siteType, int indicatorKey) {
        // isMyHome, an unmapped siteType or indicatorKey, a null or empty slot, or a slot that
        // lacks the current id each give a one-item list holding only videoEntity.
        ArrayList<RecordEntity> videoEntityArrayList = new ArrayList<>();

        if (isMyHome) {
            videoEntityArrayList.add(videoEntity);
        } else {
            List<RecordEntity> recordList = null;
            // siteType 2 maps keys 0, 1 and 100 to the live, replay and special slots; siteType 0
            // maps keys 1 to 5 to the numbered slots.
            if (siteType == 2) {
                if (indicatorKey == 0) {
                    recordList = RecordListCache.liveRecordList;
                } else if (indicatorKey == 1) {
                    recordList = RecordListCache.replayRecordList;
                } else if (indicatorKey == 100) {
                    recordList = RecordListCache.specialRecordList;
                }
            } else if (siteType == 0) {
                if (indicatorKey == 1) {
                    recordList = RecordListCache.firstRecordList;
                } else if (indicatorKey == 2) {
                    recordList = RecordListCache.secondRecordList;
                } else if (indicatorKey == 3) {
                    recordList = RecordListCache.thirdRecordList;
                } else if (indicatorKey == 4) {
                    recordList = RecordListCache.fourthRecordList;
                } else if (indicatorKey == 5) {
                    recordList = RecordListCache.fifthRecordList;
                }
            }

            // 每个主播只保留一条记录
            Map<String, Integer> cacheMap = new HashMap<>();
            if (recordList != null && recordList.size() != 0) {
                if (containsRecordId(recordList, videoEntity.getId())) {
                    for (int i = 0; i < recordList.size(); ++i) {
                        RecordEntity currentEntity = recordList.get(i);
                        // An entry is skipped unless getSiteType() is 0 and getType() equals the
                        // siteType argument, and also when its anchor is already taken.
                        // getAnchor() is read only for entries that pass the first two checks, and
                        // it must be non-null for them.
                        if (currentEntity.getSiteType() != 0 || currentEntity.getType() != siteType
                                || cacheMap.containsKey(currentEntity.getAnchor().getId()))
                            continue;

                        // For the current anchor, only the record with the current id is kept, and
                        // videoEntity itself is added in its place; other records of that anchor
                        // are skipped without claiming the anchor. Example: cached A1, B1, A2, B2
                        // with current A2 give B1, A2. If the matching entry fails the type
                        // filter, videoEntity is left out of the result.
                        if (TextUtils.equals(videoEntity.getAnchor().getId(), currentEntity.getAnchor().getId())) {
                            if (videoEntity.getId() == currentEntity.getId()) {
                                videoEntityArrayList.add(videoEntity);
                                cacheMap.put(videoEntity.getAnchor().getId(), 0);
                            }
                        } else {
                            videoEntityArrayList.add(currentEntity);
                            cacheMap.put(currentEntity.getAnchor().getId(), 0);
                        }
                    }
                } else {
                    videoEntityArrayList.add(videoEntity);
                }
            } else {
                videoEntityArrayList.add(videoEntity);
            }
        }
        return videoEntityArrayList;
    }

    /**
     * Returns the nested records, except any with the parent's own id, each given the parent's
     * anchor. It then sets the parent's videoInfos to null, so a second call on the same record
     * returns an empty list; null or empty videoInfos also give an empty list.
     */
    public static List<RecordEntity> expandVideoInfos(RecordEntity videoEntity) {
        List<RecordEntity> expandList = new ArrayList<>();

        if (videoEntity.getVideoInfos() != null && videoEntity.getVideoInfos().size() != 0) {
            List<RecordEntity> infos = videoEntity.getVideoInfos();
            for (RecordEntity entity : infos) {
                if (videoEntity.getId() != entity.getId()) {
                    RecordEntity recordEntity = copyAnchor(videoEntity, entity);
                    expandList.add(recordEntity);
                }
            }
            videoEntity.setVideoInfos(null);
        }
        return expandList;
    }

    /**
     * Changes and returns the second argument itself; no new record is created.
     */
    public static RecordEntity copyAnchor(RecordEntity origin, RecordEntity copy) {
        copy.setAnchor(origin.getAnchor());
        return copy;
    }

    public static void clearReplayRecordList() {
        replayRecordList = null;
    }

    public static void setReplayRecordList(List<RecordEntity> recordList) {
        replayRecordList = recordList;
    }

    public static void clearLiveRecordList() {
        liveRecordList = null;
    }

    public static void setLiveRecordList(List<RecordEntity> recordList) {
        liveRecordList = recordList;
    }

    public static void clearFirstRecordList() {
        firstRecordList = null;
    }

    public static void setFirstRecordList(List<RecordEntity> recordList) {
        firstRecordList = recordList;
    }

    public static void clearSecondRecordList() {
        secondRecordList = null;
    }

    public static void setSecondRecordList(List<RecordEntity> recordList) {
        secondRecordList = recordList;
    }

    public static void clearThirdRecordList() {
        thirdRecordList = null;
    }

    public static void setThirdRecordList(List<RecordEntity> recordList) {
        thirdRecordList = recordList;
    }

    public static void clearFourthRecordList() {
        fourthRecordList = null;
    }

    public static void setFourthRecordList(List<RecordEntity> recordList) {
        fourthRecordList = recordList;
    }

    public static void setSpecialRecordList(List<RecordEntity> recordList) {
        specialRecordList = recordList;
    }

    public static void clearSpecialRecordList() {
        specialRecordList = null;
    }

    public static void setFifthRecordList(List<RecordEntity> recordList) {
        fifthRecordList = recordList;
    }

    public static void clearFifthRecordList() {
        fifthRecordList = null;
    }
}
