/*
 * Groups the user-related calls behind one interface, so callers depend on this type rather than
 * on a concrete implementation. Every member takes its inputs as plain values, no member carries
 * state, and the interface sets no order in which its calls must be made.
 */
package com.elveza.emlive.sdk.user.impl;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.Response;

/**
 * Every member but submitFeedback only builds an EMRequest for the caller to send.
 * submitFeedback returns a Response itself, so calling it performs the exchange.
 */
public interface UserApi {

    EMRequest setDistancePrivacy(int privacy);

    EMRequest getShieldUsers(int page, int pageSize);

    EMRequest getInfoLabel(int type, String industryId);

    EMRequest updateInfoLabel(int columnType, String infoId, String userKey, int value);

    EMRequest getRelatedUserInfo(long timestamp);

    EMRequest setRelatedUserInfo(long version, String noteName, String noteNameUid, boolean isDel);

    EMRequest isBlack(String uid);

    /**
     * Takes the same parameter shape (uid, latitude, longitude, page, count) as getFollowList, so
     * the two can be called in the same way.
     */
    EMRequest getFansList(String uid, double latitude, double longitude, int page, int count);

    EMRequest addBlack(String uid, int channelId);

    EMRequest getBlackList(String uid, int page, int count);

    /**
     * Overloads the one-argument getUserInfo; Java picks the overload by argument count and types,
     * so getUserInfo("u") and getUserInfo("u", "a", 1) reach different members.
     */
    EMRequest getUserInfo(String uid, String anchorUid, int channelId);

    EMRequest uploadFeedback(String rtx, String content, String state, String imagepath);

    EMRequest clearHistory(String channelId, boolean clearAll);

    Response submitFeedback(String content, String contact, String images, int type, String time);

    EMRequest getHotKeywords();

    EMRequest updateMessagePrivacy(int rejectStrange, int messageDetail);

    EMRequest cancelFollow(String uid);

    /**
     * Shares its parameter order with getFansList; the latitude and longitude come before the
     * paging values.
     */
    EMRequest getFollowList(String uid, double latitude, double longitude, int page, int count);

    EMRequest removeBlack(String uid, int channelId);

    /**
     * Has exactly the same parameter list as searchUsers, so a call reaches one or the other only
     * by its exact name.
     */
    EMRequest searchUser(String keyword, int page, int count);

    EMRequest clearAvatarCheckFlag();

    /**
     * The two ints are a page number and a page size.
     */
    EMRequest getHistoryList(int currentPage, int pageSize);

    EMRequest getUserInfo(String userId);

    EMRequest follow(String uid, int source);

    EMRequest searchUsers(String keyword, int page, int count);

    EMRequest requestVisitorList();

    /**
     * Overloaded by the type of the first argument: getLessonList(1, 20) binds here because 1 is
     * an int, while getLessonList("u", 1, 20) binds to the three-argument form.
     */
    EMRequest getLessonList(int currentPage, int pageSize);

    EMRequest getRoomManagers(String uid);

    EMRequest reportUserMessage(String uid, int reportType);

    EMRequest getContributionList(String uid, int page, int count);

    EMRequest getFollowLivingUsers();

    EMRequest recordVisit(String uid);

    EMRequest getRecordList(String uid, int page, int count);

    EMRequest getDistancePrivacyList();

    EMRequest batchAddFollow(String uids);

    EMRequest queryRecords(String uid, int page, int count);

    EMRequest getMessagePrivacy();

    EMRequest report(String uid, int channelId, int reportType);

    EMRequest getUserBannerList();

    EMRequest searchColleges(String keyword, int page, int count);

    EMRequest batchSetUserInfo(String schoolId, int height, int weight);

    /**
     * Takes a String as its first argument, which separates it from the two-int getLessonList
     * overload.
     */
    EMRequest getLessonList(String uid, int page, int size);
}
