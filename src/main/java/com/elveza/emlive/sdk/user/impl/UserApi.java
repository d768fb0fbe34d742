package com.elveza.emlive.sdk.user.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.Response;

/**
 * Every member but submitFeedback only builds an EMRequest for the caller to send.
 * submitFeedback returns a Response itself, so calling it performs the exchange.
 */
public interface UserApi {

    EMRequest setAppointmentPrivacy(int id);

    EMRequest getFollowList(int start, int end);

    EMRequest getInfoLabel(int id, String name);

    EMRequest updateInfoLabel(int id, String firstName, String secondName, int code);

    EMRequest getRelatedUserInfo(long timestamp);

    EMRequest setRelatedUserInfo(long timestamp, String firstName, String secondName, boolean flag);

    EMRequest getFollowState(String key);

    EMRequest getFansList(String key, double latitude, double longitude, int startRow, int offset);

    EMRequest addBlack(String key, int page);

    EMRequest getUserList(String key, int start, int end);

    EMRequest getUserInfo(String type, String playparams, int count);

    EMRequest changePassword(String f1, String f2, String f3, String f4);

    EMRequest queryFiltered(String key, boolean flag);

    /**
     * This is the only member returning a Response rather than an EMRequest. Unlike the builders,
     * it has a result the caller can read directly.
     */
    Response submitFeedback(String fields1, String fields2, String fields3, int page, String fields4);

    EMRequest getHotKeywords();

    EMRequest updateMessagePrivacy(int start, int end);

    EMRequest cancelFollow(String department);

    EMRequest getFollowList(String action, double lat, double lng, int startRow, int offset);

    EMRequest removeBlack(String key, int page);

    EMRequest searchUser(String key, int start, int end);

    EMRequest fetchUserInfo();

    /**
     * Unlike updateMessagePrivacy, the two ints here are a user id and a start, not a start/end
     * pair.
     */
    EMRequest getHistoryList(int userId, int start);

    EMRequest getUserInfo(String key);

    EMRequest follow(String key, int page);

    EMRequest searchUsers(String key, int start, int end);

    EMRequest requestVisitorList();

    EMRequest getLessonList(int userId, int start);

    EMRequest getUserList(String key);

    EMRequest schedule(String key, int page);

    EMRequest getContributionList(String key, int start, int end);

    EMRequest getUserUid();

    EMRequest recordVisit(String key);

    EMRequest getRecordList(String key, int start, int end);

    EMRequest getDistancePrivacyList();

    EMRequest notifyFollowAdded(String key);

    EMRequest queryRecords(String key, int start, int end);

    EMRequest getMessagePrivacy();

    EMRequest report(String key, int start, int end);

    EMRequest getUserBannerList();

    EMRequest queryInfoLabels(String key, int start, int end);

    EMRequest updateCollege(String key, int start, int end);

    EMRequest getLessonList(String key, int start, int end);
}
