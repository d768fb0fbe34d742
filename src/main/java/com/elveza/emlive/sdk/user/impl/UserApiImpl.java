/*
 * Wraps each user-related server call from UserRequests in an EMRequest and hands results to
 * listeners asynchronously through the BaseEventPoster post methods. Each method builds a Retrofit
 * call, enqueues it, and returns an EMRequest that carries the call. Every callback posts under
 * that request's id plus a fixed integer code for the operation. Some list and label methods use
 * CachedCall with a cache key built from host, path, page and uid, so a first page can deliver a
 * stored body before the network one. Follow, unfollow, follow-list and profile results also
 * refresh the local direct-message user store and notify-message store, each on a new IMMEDIATE
 * thread. Feedback is either sent with a blocking call or posted by hand over HttpURLConnection on
 * a new thread, followed by a zipped log archive.
 */
package com.elveza.emlive.sdk.user.impl;

import android.os.Build;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.haitunutil.CameraUtil;
import com.elveza.android.util.haitunutil.DiagnosticUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.cache.CacheManager;
import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.GetInfoLabelResponse;
import com.elveza.emlive.sdk.channel.model.BooleanResponse;
import com.elveza.emlive.sdk.channel.model.RecordListResponse;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.label.model.HotKeyWordListResponse;
import com.elveza.emlive.sdk.lesson.model.LessonListResponse;
import com.elveza.emlive.sdk.notifymessage.db.NotifyMessageDao;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.AddFollowResponseData;
import com.elveza.emlive.sdk.user.model.CheckAvatarResponse;
import com.elveza.emlive.sdk.user.model.DistancePrivacyListResponse;
import com.elveza.emlive.sdk.user.model.GetMessagePrivacyResponse;
import com.elveza.emlive.sdk.user.model.HistoryListResponse;
import com.elveza.emlive.sdk.user.model.RelatedUserInfo;
import com.elveza.emlive.sdk.user.model.RelatedUserInfoResponse;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserAndLabelListResponse;
import com.elveza.emlive.sdk.user.model.UserBannerListResponse;
import com.elveza.emlive.sdk.user.model.UserContributionListResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.emlive.sdk.user.model.UserUidResponse;
import com.elveza.emlive.sdk.user.model.VisitorListResponse;
import com.elveza.emlive.sdk.user.api.UserRequests;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * 表示 UserApi 的实现类。
 */
public class UserApiImpl extends BaseEventPoster implements UserApi {

    /**
     * Tag passed to LogUtil for the error lines written by getUserInfo when a response, account or
     * user is rejected.
     */
    private static final String LOG_TAG = UserApiImpl.class.getSimpleName();

    /**
     * BaseEventPoster asks for its request object here. Delegating to createUserApi means a
     * subclass that overrides that factory changes what this returns, without touching this
     * method.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createUserApi();
    }

    /**
     * Builds a new UserBase on every call, so no instance is shared between calls.
     */
    protected UserBase createUserApi() {
        return new UserBase();
    }

    @Override
    public EMRequest getBlackList(final String uid, final int page, int count) {
        // The request is created before the call so the anonymous callbacks can capture its id.
        // Every event for this page is posted under request.id with code 7.
        final EMRequest request = new EMRequest();

        // The key joins host, path, page and uid with no separator. For example, page 2 and uid
        // "abc" give snsHost + "/LVB/api/User/GetUserBlackList2abc".
        final String cacheKey = ApiHosts.snsHost + "/LVB/api/User/GetUserBlackList" + page + uid;
        CachedCall<UserSimpleListResponse> call = UserRequests.getUserBlackList(uid, page, count);
        // The cache flag is true only for page 1, so later pages go to the network alone. The same
        // callback receives the cached body, the network body and the failure.
        call.enqueueCached(page == 1, cacheKey, new CacheCallback<UserSimpleListResponse>() {
            @Override
            public void onCachedResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse>
                    response) {
                // A cached first page is posted only when it is the signed-in account's own
                // blacklist. A null account, a blank uid or someone else's uid drops the cached
                // body, so only the network result reaches listeners. The null check also guards
                // the second getAccount2() call in the same condition.
                if (page == 1 && AccountManager.getAccount2() != null
                        && PhoneNumberUtil.isNotBlank(uid)
                        && uid.equals(AccountManager.getAccount2().getUid())) {
                    UserSimpleListResponse userListResponse = response.body();
                    postSuccessCached(request.id, 7, userListResponse);
                }
            }

            @Override
            public void onResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse> response) {
                // The body goes to postFull as is. For a non-2xx reply, Retrofit's body() is null,
                // so listeners of code 7 must accept a null payload.
                postFull(request.id, 7, 1, false, null, response
                        .body(), null);
            }

            @Override
            public void onFailure(Call<UserSimpleListResponse> call, Throwable t) {
                // A transport failure posts a network error with code 7 and no uid.
                postNetworkError(request.id, 7);
            }
        });
        // The returned EMRequest is the one whose id all three callbacks post under, so a caller
        // matches later events to this call by that id.
        return request.withCall(call);
    }

    @Override
    public EMRequest addBlack(final String uid, final int channelId) {
        // Blocks a user, optionally within a channel. The success event (code 8) and the failure
        // event both carry the uid as the extra value, so a listener can tell which row changed.
        final EMRequest request = new EMRequest();

        Call<Response> call = UserRequests.addBlack(uid, channelId);
        call.enqueue(new Callback<Response>() {

            @Override
            public void onResponse(Call<Response> call,
                    retrofit2.Response<Response> resp) {
                // The uid is posted as the extra value along with the body, which may be null for
                // a non-2xx reply.
                postFull(request.id, 8, 1, false, null, resp.body(), uid);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.id, 8, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest removeBlack(final String uid, final int channelId) {
        // Mirror of addBlack for unblocking. It uses code 9, and the uid is again the extra value
        // on both success and error.
        final EMRequest request = new EMRequest();

        Call<Response> call = UserRequests.removeBlack(uid, channelId);
        call.enqueue(new Callback<Response>() {

            @Override
            public void onResponse(Call<Response> call,
                    retrofit2.Response<Response> resp) {
                postFull(request.id, 9, 1, false, null, resp.body(), uid);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.id, 9, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest isBlack(final String uid) {
        // Asks whether the uid is on the blacklist and posts the BooleanResponse body with code
        // 48. The uid is the extra value, so concurrent checks for different users stay
        // distinguishable.
        final EMRequest request = new EMRequest();

        Call<BooleanResponse> call = UserRequests.isBlack(uid);
        call.enqueue(new Callback<BooleanResponse>() {
            @Override
            public void onResponse(Call<BooleanResponse> call,
                    retrofit2.Response<BooleanResponse> resp) {
                postFull(request.id, 48, 1, false, null, resp.body(), uid);
            }

            @Override
            public void onFailure(Call<BooleanResponse> call, Throwable t) {
                postError(request.id, 48, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest follow(final String uid, final int source) {
        // Follows a user, then records the followed user locally. The event (code 2) is posted
        // first, so listeners can run before the local stores change.
        final EMRequest request = new EMRequest();
        Call<AddFollowResponse> call = UserRequests.addFollow(uid, source);
        call.enqueue(new Callback<AddFollowResponse>() {
            @Override
            public void onResponse(final Call<AddFollowResponse> call,
                    retrofit2.Response<AddFollowResponse> resp) {
                final AddFollowResponse response = resp.body();
                // The result is posted before the null checks, so listeners see null bodies too.
                // Only the local store update below is skipped when the body or its data is
                // missing.
                postFull(request.id, 2, 1, false, null, response, uid);
                if (response == null || response.getData() == null) {
                    return;
                }

                // The database writes run on their own IMMEDIATE-priority thread instead of the
                // Retrofit callback thread. Each successful follow starts one new thread.
                EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                    @Override
                    public void run() {
                        // The response is final and captured, so the thread reads the same data
                        // object that was just posted.
                        AddFollowResponseData data = response.getData();
                        // The followed user is saved as a stranger with the nickname and level
                        // returned by the server. The fan notification for that uid is then marked
                        // as followed.
                        DMUserDao.addStranger(uid, data.getNickName(), data.getLevel());
                        NotifyMessageDao.markFanFollowed(uid);
                    }
                });
            }

            @Override
            public void onFailure(Call<AddFollowResponse> call, Throwable t) {
                postError(request.id, 2, uid);
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest cancelFollow(final String uid) {
        // Unfollows a user and clears local traces. The event uses code 6 with the uid as the
        // extra value.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.cancelFollow(uid);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                // The local cleanup starts on every onResponse, whatever the body or result code.
                // Only a transport failure skips it.
                postFull(request.id, 6, 1, false, null, resp.body(), uid);
                EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                    @Override
                    public void run() {
                        // The direct-message relation for the uid is cleared first, then the fan
                        // notification is marked unfollowed, both on a new IMMEDIATE thread.
                        DMUserDao.clearRelation(uid);
                        NotifyMessageDao.markFanUnfollowed(uid);
                    }
                });
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.id, 6, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getFansList(final String uid, double latitude, double longitude,
            final int page, int count) {
        // Loads a page of the user's fans near the given coordinates. It follows the blacklist
        // caching pattern but uses code 5 and posts the uid as the extra value.
        final EMRequest request = new EMRequest();

        // The key has the same shape as the blacklist key but a fans path. For example, page 1 and
        // uid "42" give snsHost + "/LVB/api/User/GetUserFansList142".
        String cacheKey = ApiHosts.snsHost + "/LVB/api/User/GetUserFansList" + page + uid;
        CachedCall<UserSimpleListResponse> call = UserRequests.getUserFansList(uid, latitude, longitude, page, count);
        call.enqueueCached(page == 1, cacheKey, new CacheCallback<UserSimpleListResponse>() {
            @Override
            public void onCachedResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse>
                    response) {
                // As with the blacklist, a cached page 1 is posted only when it is the signed-in
                // account's own fans list.
                if (page == 1 && AccountManager.getAccount2() != null
                        && PhoneNumberUtil.isNotBlank(uid)
                        && uid.equals(AccountManager.getAccount2().getUid())) {
                    UserSimpleListResponse userListResponse = response.body();
                    // The cached result carries the uid as the extra value, matching the network
                    // result posted with the same code.
                    postSuccessCachedWithExt(request.id, 5, userListResponse,
                            uid);
                }
            }

            @Override
            public void onResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse> response) {
                postFull(request.id, 5, 1, false, null, response
                        .body(), uid);
            }

            @Override
            public void onFailure(Call<UserSimpleListResponse> call, Throwable t) {
                postError(request.id, 5, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getFollowList(final String uid, double latitude, double longitude,
            final int page,
            int count) {
        // Loads a page of followed users (code 4). After a successful reply, it also mirrors each
        // listed user into the direct-message user table.
        final EMRequest request = new EMRequest();
        // The key uses the follow-list path, so it never collides with the fans key for the same
        // page and uid.
        String cacheKey = ApiHosts.snsHost + "/LVB/api/User/GetUserFollowList" + page + uid;
        CachedCall<UserSimpleListResponse> call = UserRequests.getUserFollowList(uid, latitude, longitude, page, count);
        call.enqueueCached(page == 1, cacheKey, new CacheCallback<UserSimpleListResponse>() {
            @Override
            public void onCachedResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse>
                    response) {
                // A cached page 1 is posted only for the signed-in account's own follow list.
                // Unlike the network path, it does not touch the local store.
                if (page == 1 && AccountManager.getAccount2() != null
                        && PhoneNumberUtil.isNotBlank(uid)
                        && uid.equals(AccountManager.getAccount2().getUid())) {
                    UserSimpleListResponse fansListResponse = response.body();
                    postSuccessCachedWithExt(request.id, 4, fansListResponse,
                            uid);
                }
            }

            @Override
            public void onResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse> response) {
                final UserSimpleListResponse userListResponse = response.body();
                // The body is posted before the store sync is considered, so listeners do not wait
                // on the database.
                postFull(request.id, 4, 1, false, null,
                        userListResponse, uid);
                // The sync runs only when the body exists and its result is 1. Any other result
                // code leaves the direct-message table unchanged.
                if (userListResponse != null && userListResponse.getResult() == 1) {
                    EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                        @Override
                        public void run() {
                            // A list is collected and saved in one saveUsers call rather than one
                            // write per user.
                            List<DMUser> dmUsers = new ArrayList<>();
                            // Each row is stamped with the current account's uid, which scopes the
                            // stored relations to that account.
                            String accountId = AccountManager.getAccount2().getUid();
                            List<UserSimple> users = userListResponse.getData();
                            if (users != null) {
                                for (UserSimple user : users) {
                                    String userId = user.getId();
                                    // An existing stored user is reused, so fields not set below
                                    // keep their saved values. Otherwise a fresh DMUser is
                                    // created.
                                    DMUser dmUser = ApiLocator.getDirectMessageApi().getUser(userId);
                                    if (dmUser == null) {
                                        dmUser = new DMUser();
                                    }
                                    dmUser.setAccountId(accountId);
                                    dmUser.setUid(user.getId());
                                    dmUser.setNickname(user.getNickname());
                                    dmUser.setAuthenticated(user.getIdentify());
                                    dmUser.setLevel(user.getLevel());
                                    dmUser.setAvatarUrl(user.getAvatarUrl());
                                    // With idType 1, relation is set to 100 and account type to 2.
                                    // With idType 3, account type becomes 1 and relation 4. Any
                                    // other idType sets relation 4 and leaves account type as
                                    // stored, or at the DMUser default for a new row.
                                    int idType = user.getIdType();
                                    if (idType == 1) {
                                        dmUser.setRelation(100);
                                        dmUser.setAccountType(2);
                                    } else {
                                        if (idType == 3) {
                                            dmUser.setAccountType(1);
                                        }
                                        dmUser.setRelation(4);
                                    }
                                    dmUsers.add(dmUser);
                                }
                            }
                            // When the response has no data list, an empty list is passed, so
                            // saveUsers runs with nothing to save.
                            DMUserDao.saveUsers(dmUsers);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UserSimpleListResponse> call, Throwable t) {
                postError(request.id, 4, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest searchUser(final String keyword, final int page, int count) {
        // Searches users by keyword and posts code 10. The keyword is the extra value on both
        // success and error, so listeners can drop results for an outdated query.
        final EMRequest request = new EMRequest();

        Call<UserSimpleListResponse> call = UserRequests.searchUsers(keyword, page, count);
        call.enqueue(new Callback<UserSimpleListResponse>() {
            @Override
            public void onResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse>
                    resp) {
                postFull(request.id, 10, 1, false, null, resp.body(), keyword);
            }

            @Override
            public void onFailure(Call<UserSimpleListResponse> call, Throwable t) {
                postError(request.id, 10, keyword);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest searchUsers(final String keyword, int page, int count) {
        // Searches users and labels together and posts code 27. Like searchUser, it echoes the
        // keyword as the extra value.
        EMRequest request = new EMRequest();
        Call<UserAndLabelListResponse> call = UserRequests.searchUsersAndLabels(keyword, page, count);
        call.enqueue(new Callback<UserAndLabelListResponse>() {
            @Override
            public void onResponse(Call<UserAndLabelListResponse> call, retrofit2.Response<UserAndLabelListResponse> resp) {
                UserAndLabelListResponse response = resp.body();
                postFull(request.id, 27, 1, false, null, response, keyword);
            }

            @Override
            public void onFailure(Call<UserAndLabelListResponse> call, Throwable t) {
                postError(request.id, 27, keyword);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getHotKeywords() {
        // Fetches hot search labels. There are no arguments, so the cache key is fixed and caching
        // is always requested.
        EMRequest request = new EMRequest();
        String cacheKey = ApiHosts.snsHost + "/LVB/api/Search/GetHotLabel";
        CachedCall<HotKeyWordListResponse> call = UserRequests.getHotLabels();
        call.enqueueCached(true, cacheKey, new CacheCallback<HotKeyWordListResponse>() {
            @Override
            public void onCachedResponse(Call<HotKeyWordListResponse> call, retrofit2.Response<HotKeyWordListResponse>
                    response) {
                // Cached and network bodies both post under code 28, so a listener can receive the
                // stored labels first and the fresh ones afterwards.
                HotKeyWordListResponse labels = response.body();
                postSuccessCachedWithExt(request.id, 28, labels, null);
            }

            @Override
            public void onResponse(Call<HotKeyWordListResponse> call, retrofit2.Response<HotKeyWordListResponse> response) {
                HotKeyWordListResponse labels = response.body();
                postFull(request.id, 28, 1, false, null, labels, null);
            }

            @Override
            public void onFailure(Call<HotKeyWordListResponse> call, Throwable t) {
                // The error carries a null extra value because there is no keyword or uid to echo.
                postError(request.id, 28, null);
            }

        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getContributionList(final String uid, int page, int count) {
        // Fetches a page of the users recorded for the given uid and posts the body with code 7
        // and the uid as the extra value.
        final EMRequest request = new EMRequest();
        Call<UserContributionListResponse> call = UserRequests.getAttributionUsers(uid, page, count);
        call.enqueue(new Callback<UserContributionListResponse>() {
            @Override
            public void onResponse(Call<UserContributionListResponse> call, retrofit2.Response<UserContributionListResponse> resp) {
                postFull(request.id, 7, 1, false, null, resp
                        .body(), uid);
            }

            @Override
            public void onFailure(Call<UserContributionListResponse> call, Throwable t) {
                postError(request.id, 7, uid);
            }
        });
        return request.withCall(call);
    }

    /**
     * Shortcut for a profile outside any channel. It passes a null anchor uid and channel id -1 to
     * the full overload.
     */
    @Override
    public EMRequest getUserInfo(String userId) {
        return this.getUserInfo(userId, null, -1);
    }

    @Override
    public EMRequest getUserInfo(final String uid, final String anchorUid, int
    channelId) {
        // Loads a profile, optionally in the context of an anchor and channel. For the signed-in
        // user's own uid, it also refreshes UserManager and the label cache, then updates any
        // stored direct-message copy of the user.
        final EMRequest request = new EMRequest();

        final Call<UserResponse> call = UserRequests.getUserInfoForChannel(uid, anchorUid, channelId);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, retrofit2.Response<UserResponse> resp) {
                UserResponse response = resp.body();
                // A null body or missing data is reported as a network error under code 1 and is
                // never passed to listeners as a result.
                if (response == null || response.getData() == null) {
                    postNetworkError(request.id, 1);
                    LogUtil.e(LOG_TAG, "Impossible! userResponse is null!");
                    return;
                }

                // Without a signed-in account, even a valid reply becomes a network error. This
                // also keeps getUid() below from running on a null account.
                if (AccountManager.getAccount2() == null) {
                    LogUtil.e(LOG_TAG, "account is null!");
                    postNetworkError(request.id, 1);
                    return;
                }

                final User user = response.getData();
                // Only a successful reply for the account's own uid replaces the current user.
                // Profiles of other users are posted but not stored in UserManager.
                if (response.getResult() == 1 && AccountManager.getAccount2().getUid().equals(uid)) {
                    // 用户为空或uid为空，认为不合法
                    if (user == null || TextUtils.isEmpty(user.getId())) {
                        postNetworkError(request.id, 1);
                        LogUtil.e(LOG_TAG, "Impossible! user is null or uid invalid");
                        return;
                    }

                    // setUser must come before the cache write, because the next statement reads
                    // the labels back through UserManager.getUser2().
                    UserManager.setUser(user);

                    // The freshly stored user's labels are written to the app cache under
                    // "labels_cache".
                    CacheManager.getCache(AppContext.getAppContext())
                            .put("labels_cache", UserManager.getUser2().getLabel());
                }

                // The full response is posted with the requested uid as the extra value, for own
                // and other profiles alike.
                postFull(request.id, 1, 1, false, null, response, uid);
                // The stored direct-message copy is refreshed on its own IMMEDIATE thread after
                // the event has been posted.
                if (user != null) {
                    EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                        @Override
                        public void run() {
                            // Only users already present in the direct-message store are updated.
                            // Unlike getFollowList, this never inserts a new row.
                            DMUser dmUser = ApiLocator.getDirectMessageApi().getUser(user.getId());
                            if (dmUser != null) {
                                dmUser.setAuthenticated(user.getIdentify());
                                dmUser.setLevel(user.getLevel());
                                dmUser.setNickname(user.getNickname());
                                dmUser.setDistance(user.getDistance());
                                // idType 3 sets account type 1, as in getFollowList. Other id
                                // types leave the stored account type unchanged.
                                if (user.getIdType() == 3) {
                                    dmUser.setAccountType(1);
                                }
                                DMUserDao.updateUser(dmUser);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                postError(request.id, 1, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getRecordList(final String uid, final int page, int count) {
        // Fetches a page of live records for the uid. The body, possibly null, is posted with
        // postSuccess under code 0, and a failure becomes a network error under the same code.
        final EMRequest request = new EMRequest();
        final Call call = UserRequests.getFollowUserLiveRecords(uid, page, count);
        call.enqueue(new Callback<RecordListResponse>() {
            @Override
            public void onResponse(Call<RecordListResponse> call, retrofit2.Response<RecordListResponse> resp) {
                RecordListResponse response = resp.body();
                postSuccess(request.id, 0, response);
            }

            @Override
            public void onFailure(Call<RecordListResponse> call, Throwable t) {
                postNetworkError(request.id, 0);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest queryRecords(final String uid, int page, int count) {
        final EMRequest request = new EMRequest();

        // Fetches the user's latest records page. The body goes out under code 3 and a failure as
        // a network error, with no uid echoed in either case.
        final Call<RecordListResponse> call = UserRequests.getUserLatestRecords(uid, page, count);
        call.enqueue(new Callback<RecordListResponse>() {
            @Override
            public void onResponse(Call<RecordListResponse> call, retrofit2.Response<RecordListResponse> resp) {
                postSuccess(request.id, 3, resp.body());
            }

            @Override
            public void onFailure(Call<RecordListResponse> call, Throwable t) {
                postNetworkError(request.id, 3);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest report(final String uid, int channelId, int reportType) {
        // Reports a user, with channel and report type passed through unchanged. Success and error
        // post code 11 with the uid as the extra value.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.reportUser(uid, channelId, reportType);
        call.enqueue(new Callback<Response>() {

            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postFull(request.id, 11, 1, false, null, resp
                                .body(),
                        uid
                );
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.id, 11, uid);
            }
        });
        return request.withCall(call);
    }

    @Override
    public Response submitFeedback(final String content, final String contact, final String images,
            int type, final String time) {
        // Runs synchronously with execute() on the calling thread. On Android this must not be the
        // main thread, which refuses network access.
        final Call<Response> call = UserRequests.suggest(content, contact, images, type, time);
        // The method returns null when the call throws or when the reply has no body, for example
        // a non-2xx status. Callers cannot tell those two cases apart.
        Response response = null;
        try {
            retrofit2.Response<Response> resp = call.execute();
            response = resp.body();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public EMRequest uploadFeedback(final String rtx, final String content, final String state,
            final String imagepath) {
        // All work happens on a new plain Thread and the method returns null at once. The outcome
        // is reported later by uploadLog through postSuccess, not through an EMRequest.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String action = "https://feedback.example/HandlerTestInfo.ashx";
                String param = "JSON=";
                // The random ".zip" name is sent as LogBizID and later reused by uploadLog as
                // FileName for the log archive, so both uploads share the same identifier.
                String fileName = UUID.randomUUID().toString() + ".zip";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.putOpt("RTX", rtx);
                    jsonObject.putOpt("Content", content);
                    jsonObject.putOpt("Protect", "emlive");
                    jsonObject.putOpt("Version", Build.VERSION.RELEASE);
                    jsonObject.putOpt("System", "android");
                    jsonObject.putOpt("State", state);
                    // The app diagnostics text from DiagnosticUtil.buildAppInfo() becomes the
                    // LogContent field.
                    jsonObject.putOpt("LogContent", DiagnosticUtil.buildAppInfo());
                    jsonObject.putOpt("LogBizID", fileName);

                    // The screenshot at imagepath is encoded to a string. FileName and FileStream
                    // are added only when that string is non-empty.
                    String bitmapString = CameraUtil.encodeImage(imagepath);

                    if (!TextUtils.isEmpty(bitmapString)) {
                        String fileType = ".jpg";
                        String target = ".png";
                        String filenameString;
                        // The suffix check is case-sensitive in two forms only. "shot.png" and
                        // "shot.PNG" get a random name ending ".png", while "shot.Png" or
                        // "shot.jpeg" get ".jpg".
                        if (!TextUtils.isEmpty(imagepath) && (imagepath.endsWith(target) || imagepath.endsWith(target.toUpperCase()))) {
                            filenameString = UUID.randomUUID().toString() + target;
                        } else {
                            filenameString = UUID.randomUUID().toString() + fileType;
                        }

                        jsonObject.putOpt("FileName", filenameString);
                        jsonObject.putOpt("FileStream", bitmapString);
                    }

                    Date op = new Date();
                    // The time uses the device's default time zone and locale, in "yyyy-MM-dd
                    // HH:mm:ss" form.
                    jsonObject.putOpt("Time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(op));
                    // param becomes "JSON=" followed by the URL-encoded JSON. If anything above
                    // throws, param stays "JSON=" and the upload below still runs.
                    param += URLEncoder.encode(jsonObject.toString(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Code 13 is passed through to the final postSuccess call, and fileName enables
                // the follow-up log archive upload.
                uploadLog(13, action, param, fileName);
            }
        }).start();
        return null;
    }

    /**
     * Sends param as a POST body and keeps the reply text as result, which defaults to "-1". A
     * qualifying reply on the first call triggers one recursive call for the log archive with
     * fileName null. That null stops further recursion, so each uploadFeedback ends in exactly one
     * postSuccess(22, type, result).
     */
    private void uploadLog(int type, String action, String param, String fileName) {
        String result = "-1";

        HttpURLConnection conn = null;
        OutputStream os = null;
        BufferedReader in = null;
        try {
            // These bytes are used only for Content-Length. The body written below is encoded
            // again from the same string, so the header matches what is sent.
            byte[] data = param.getBytes("UTF-8");

            URL url = new URL(action);
            conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 30 seconds.
            conn.setConnectTimeout(30 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));

            // The output must be written and flushed before getResponseCode(), which sends the
            // request and waits for the status.
            os = conn.getOutputStream();
            os.write(param.getBytes("UTF-8"));
            os.flush();

            // Only HTTP 200 replaces result. Any other status keeps "-1".
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                StringBuffer response = new StringBuffer();
                String line;
                in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                // Lines are joined without separators. A reply of "0" then "1" becomes "01", so
                // only its final character decides the check below.
                while ((line = in.readLine()) != null) {
                    response.append(line);
                }

                result = response.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup closes the output stream, disconnects, then closes the reader. An exception
            // during cleanup is printed and does not change result.
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The follow-up runs only when the reply ends in "1" and fileName is non-null. fileName is
        // non-null only on the call made by uploadFeedback.
        if (result.endsWith("1") && fileName != null) {
            // The logs are zipped and read into an encoded string. The zip file is then deleted
            // whether or not the second upload succeeds.
            File logFile = DiagnosticUtil.zipLogFiles();
            final String fileConstent = DiagnosticUtil.readFileEncoded(logFile);

            if (logFile != null && logFile.exists()) {
                logFile.delete();
            }

            if (!TextUtils.isEmpty(fileConstent)) {
                // The archive goes to a separate endpoint under the same fileName that the JSON
                // sent as LogBizID.
                action = "https://203.0.113.10:8001/HandlerLogFile.ashx";
                param = "FileName=" + fileName + "&FileStream=" + fileConstent;
                uploadLog(type, action, param, null);
            } else {
                // An empty archive skips the second upload, and the first reply is reported
                // instead.
                postSuccess(22, type, result);
            }
        } else {
            postSuccess(22, type, result);
        }
    }

    @Override
    public EMRequest getRoomManagers(final String uid) {
        // Lists the room managers for the uid. The body posts under code 14 and a failure as a
        // network error, with no uid echoed.
        final EMRequest request = new EMRequest();
        Call<UserSimpleListResponse> call = UserRequests.getRoomManagers(uid);
        call.enqueue(new Callback<UserSimpleListResponse>() {
            @Override
            public void onResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse> resp) {
                postSuccess(request.id, 14, resp.body());
            }

            @Override
            public void onFailure(Call<UserSimpleListResponse> call, Throwable t) {
                postNetworkError(request.id, 14);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest searchColleges(final String keyword, final int page, int count) {
        // Searches colleges by keyword. The body posts under code 19 through the cached-with-extra
        // method, with the keyword as the extra value on success and on error.
        final EMRequest request = new EMRequest();
        Call<GetInfoLabelResponse> call = UserRequests.searchColleges(keyword, count, page);
        call.enqueue(new Callback<GetInfoLabelResponse>() {
            @Override
            public void onResponse(Call<GetInfoLabelResponse> call, retrofit2.Response<GetInfoLabelResponse> resp) {
                postSuccessCachedWithExt(request.id, 19, resp.body(), keyword);
            }

            @Override
            public void onFailure(Call<GetInfoLabelResponse> call, Throwable t) {
                postError(request.id, 19, keyword);
            }
        });
        return request.withCall(call);
    }

    /**
     * 创建请求(获取资料标签)
     */
    @Override
    public EMRequest getInfoLabel(final int type, String industryId) {
        // Fetches info labels of the given type, optionally narrowed by industry. Caching is
        // always requested, and both cached and network bodies post under code 20 with type as the
        // extra value.
        final EMRequest request = new EMRequest();
        // An empty or null industryId drops it from the key. For example, type 2 gives
        // ".../GetUserInfoLabel2", while type 2 with industry "7" gives ".../GetUserInfoLabel27".
        String cacheKey = TextUtils.isEmpty(industryId)
                ? ApiHosts.snsHost + "/LVB/api/User/GetUserInfoLabel" + type
                : ApiHosts.snsHost + "/LVB/api/User/GetUserInfoLabel" + type + industryId;
        CachedCall<GetInfoLabelResponse> call = UserRequests.getUserInfoLabels(type, industryId);
        call.enqueueCached(true, cacheKey, new CacheCallback<GetInfoLabelResponse>() {
            @Override
            public void onCachedResponse(Call<GetInfoLabelResponse> call, retrofit2.Response<GetInfoLabelResponse> resp) {
                postSuccessCachedWithExt(request.id, 20, resp.body(), type);
            }

            @Override
            public void onResponse(Call<GetInfoLabelResponse> call, retrofit2.Response<GetInfoLabelResponse> resp) {
                postSuccessCachedWithExt(request.id, 20, resp.body(), type);
            }

            @Override
            public void onFailure(Call<GetInfoLabelResponse> call, Throwable t) {
                postError(request.id, 20, type);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest updateInfoLabel(final int columnType, String infoId, String
    userKey, int value) {
        // Sets one profile field. The reply posts under code 21 with columnType as the extra
        // value, so a listener knows which column the result belongs to.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.setUserInfo(columnType, infoId, userKey, value);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postSuccessCachedWithExt(request.id, 21,
                        resp.body(),
                        columnType
                );
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.id, 21, columnType);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest batchSetUserInfo(final String schoolId, final int height, int weight) {
        // Sets school, height and weight in one request. The body posts under code 26 through
        // postSuccessCached, and a failure becomes a network error.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.batchSetUserInfo(schoolId, height, weight);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postSuccessCached(request.id, 26, resp.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 26);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getRelatedUserInfo(final long timestamp) {
        // The timestamp is forwarded as is. The body posts under code 24 with a null extra value,
        // and a failure as a network error.
        final EMRequest request = new EMRequest();
        final Call<RelatedUserInfoResponse> call = UserRequests.getUserNoteName(timestamp);
        call.enqueue(new Callback<RelatedUserInfoResponse>() {
            @Override
            public void onResponse(Call<RelatedUserInfoResponse> call,
                    retrofit2.Response<RelatedUserInfoResponse> resp) {
                postSuccessCachedWithExt(request.id, 24, resp.body(), null);
            }

            @Override
            public void onFailure(Call<RelatedUserInfoResponse> call, Throwable t) {
                postNetworkError(request.id, 24);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest setRelatedUserInfo(long version, final String noteName, String noteNameUid,
            boolean isDel) {
        final EMRequest request = new EMRequest();
        // The uid and note name are captured before the call, so the success event (code 25) hands
        // listeners the values that were sent, not values read back from the reply.
        final RelatedUserInfo relatedInfo = new RelatedUserInfo(noteNameUid, noteName);
        final Call<Response> call = UserRequests.setUserNoteName(version, noteName, noteNameUid, isDel);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postSuccessCachedWithExt(request.id, 25, resp.body(),
                        relatedInfo);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 25);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest clearAvatarCheckFlag() {
        // Fire-and-forget. Both callbacks are empty, so no event is ever posted and the returned
        // EMRequest is useful only for its call.
        final EMRequest request = new EMRequest();
        final Call<CheckAvatarResponse> call = UserRequests.clearHeadImgCheckFlag();
        call.enqueue(new Callback<CheckAvatarResponse>() {
            @Override
            public void onResponse(Call<CheckAvatarResponse> call,
                    retrofit2.Response<CheckAvatarResponse> resp) {
            }

            @Override
            public void onFailure(Call<CheckAvatarResponse> call, Throwable t) {

            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest recordVisit(final String uid) {
        // Records a visit to the uid's space. A reply is only logged, a failure is ignored, and no
        // event is posted either way.
        final EMRequest request = new EMRequest();
        final Call<Response> call = UserRequests.visitUserSpace(uid);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call,
                    retrofit2.Response<Response> resp) {
                LogUtil.i(uid + resp.toString());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {

            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest requestVisitorList() {
        // The result posts under code 32 and a failure as a network error. No extra value is
        // echoed.
        final EMRequest request = new EMRequest();
        Call<VisitorListResponse> call = UserRequests.getRecFollowUsers();
        call.enqueue(new Callback<VisitorListResponse>() {
            @Override
            public void onResponse(Call<VisitorListResponse> call, retrofit2.Response<VisitorListResponse> resp) {
                postSuccess(request.id, 32, resp.body());
            }

            @Override
            public void onFailure(Call<VisitorListResponse> call, Throwable t) {
                postNetworkError(request.id, 32);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest batchAddFollow(final String uids) {
        // The uids string goes to the server unchanged. Unlike follow, no local direct-message or
        // notification records are written.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.batchAddFollow(uids);
        call.enqueue(new Callback<Response>() {

            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postSuccess(request.id, 33, resp.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 33);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getFollowLivingUsers() {
        // Fetches the uids of followed users who are live. The body posts under code 34 and a
        // failure as a network error.
        final EMRequest request = new EMRequest();
        Call<UserUidResponse> call = UserRequests.getFollowLivingUsers();
        call.enqueue(new Callback<UserUidResponse>() {
            @Override
            public void onResponse(Call<UserUidResponse> call, retrofit2.Response<UserUidResponse> resp) {
                postSuccess(request.id, 34, resp.body());
            }

            @Override
            public void onFailure(Call<UserUidResponse> call, Throwable t) {
                postNetworkError(request.id, 34);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getShieldUsers(final int page, final int pageSize) {
        // Loads shielded users. Caching is requested for page 1 only, but here the cached body is
        // posted with no check of the signed-in account.
        final EMRequest request = new EMRequest();

        final String cacheKey = ApiHosts.snsHost + "/LVB/api/User/GetUserFansList" + page;
        CachedCall<UserSimpleListResponse> call = UserRequests.getShieldUsers(page, pageSize);
        call.enqueueCached(page == 1, cacheKey, new CacheCallback<UserSimpleListResponse>() {
            @Override
            public void onCachedResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse>
                    response) {
                UserSimpleListResponse userListResponse = response.body();
                postSuccessCached(request.id, 36, userListResponse);
            }

            @Override
            public void onResponse(Call<UserSimpleListResponse> call, retrofit2.Response<UserSimpleListResponse> response) {
                // The network body posts through postCodeWithData with code 36 and value 1, a
                // different method from the cached path above.
                postCodeWithData(request.id, 36, 1, null,
                        response
                                .body());
            }

            @Override
            public void onFailure(Call<UserSimpleListResponse> call, Throwable t) {
                postNetworkError(request.id, 36);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest reportUserMessage(final String uid, final int reportType) {
        // Reports a user's messages with the given report type. The body posts under code 37
        // through postCodeWithData, and a failure as a network error.
        final EMRequest request = new EMRequest();
        final Call<Response> call = UserRequests.reportUserMessage(uid, reportType);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call,
                    retrofit2.Response<Response> resp) {
                postCodeWithData(request.id, 37, 1, null, resp.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 37);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest setDistancePrivacy(int privacy) {
        // Sends the chosen distance visibility setting. The body posts under code 39 and a failure
        // as a network error.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.setDistanceVisiblePolicy(privacy);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postSuccess(request.id, 39, resp.body());
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 39);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getDistancePrivacyList() {
        // Fetches the distance visibility options. The body posts under code 38 and a failure as a
        // network error.
        final EMRequest request = new EMRequest();
        Call<DistancePrivacyListResponse> call = UserRequests.getDistanceVisiblePolicies();
        call.enqueue(new Callback<DistancePrivacyListResponse>() {
            @Override
            public void onResponse(Call<DistancePrivacyListResponse> call, retrofit2.Response<DistancePrivacyListResponse> resp) {
                postSuccess(request.id, 38, resp.body());
            }

            @Override
            public void onFailure(Call<DistancePrivacyListResponse> call, Throwable t) {
                postNetworkError(request.id, 38);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest updateMessagePrivacy(final int rejectStrange, final int messageDetail) {
        // Saves the direct-message settings. Only messageDetail is echoed as the extra value with
        // code 41, so listeners cannot read rejectStrange back from the event.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.setDirectMessageSettings(rejectStrange, messageDetail);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postFull(request.id, 41, 1, false, null, resp.body(),
                        messageDetail);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkError(request.id, 41);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getMessagePrivacy() {
        // Reads the direct-message settings. The body posts under code 42 and a failure as a
        // network error.
        final EMRequest request = new EMRequest();
        Call<GetMessagePrivacyResponse> call = UserRequests.getDirectMessageSettings();
        call.enqueue(new Callback<GetMessagePrivacyResponse>() {
            @Override
            public void onResponse(Call<GetMessagePrivacyResponse> call, retrofit2.Response<GetMessagePrivacyResponse> resp) {
                postSuccess(request.id, 42, resp.body());
            }

            @Override
            public void onFailure(Call<GetMessagePrivacyResponse> call, Throwable t) {
                postNetworkError(request.id, 42);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getUserBannerList() {
        // Fetches the banner users. The body posts under code 43 and a failure as a network error.
        final EMRequest request = new EMRequest();
        Call<UserBannerListResponse> call = UserRequests.getBannerUsers();
        call.enqueue(new Callback<UserBannerListResponse>() {
            @Override
            public void onResponse(Call<UserBannerListResponse> call, retrofit2.Response<UserBannerListResponse> resp) {
                postSuccess(request.id, 43, resp.body());
            }

            @Override
            public void onFailure(Call<UserBannerListResponse> call, Throwable t) {
                postNetworkError(request.id, 43);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getHistoryList(final int currentPage, final int pageSize) {
        // Loads a page of viewing history. The cached callback is empty, so a stored copy is never
        // posted and only the network result (code 44) reaches listeners.
        final EMRequest request = new EMRequest();
        CachedCall<HistoryListResponse> call = UserRequests.getMyHistory(currentPage, pageSize);
        // This overload takes only a key, and the key does not include the page number.
        call.enqueueCached("/LVB/api/Channel/GetMyHistory", new CacheCallback<HistoryListResponse>() {
            @Override
            public void onCachedResponse(Call<HistoryListResponse> call, retrofit2.Response<HistoryListResponse> resp) {
            }

            @Override
            public void onResponse(Call<HistoryListResponse> call, retrofit2.Response<HistoryListResponse> resp) {
                postSuccess(request.id, 44, resp.body());
            }

            @Override
            public void onFailure(Call<HistoryListResponse> call, Throwable t) {
                postNetworkError(request.id, 44);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest clearHistory(final String channelId, boolean clearAll) {
        // Clears one history entry or all of them. The channelId is echoed on success and on error
        // (code 45), so a listener can remove the matching row.
        final EMRequest request = new EMRequest();
        Call<Response> call = UserRequests.clearMyHistory(channelId, clearAll);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                postSuccessWithExt(request.id, 45, resp.body(), channelId);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postError(request.id, 45, channelId);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getLessonList(final String uid, int page, int size) {
        // Loads a page of another user's lessons. Caching is requested only for page 1, and cached
        // and network bodies both post under code 46.
        final EMRequest request = new EMRequest();

        // Unlike the other keys, this one has no host prefix and uses the lower-case "/lvb" path.
        // For example, page 1 and uid "9" give "/lvb/api/Lesson/GetUserLessonList19".
        String cacheKey = "/lvb/api/Lesson/GetUserLessonList" + page + uid;
        CachedCall<LessonListResponse> call = UserRequests.getUserLessons(uid, page, size);
        call.enqueueCached(page == 1, cacheKey, new CacheCallback<LessonListResponse>() {
            @Override
            public void onCachedResponse(Call<LessonListResponse> call,
                    retrofit2.Response<LessonListResponse> response) {
                postSuccessCached(request.id, 46, response
                        .body());
            }

            @Override
            public void onResponse(Call<LessonListResponse> call, retrofit2.Response<LessonListResponse> response) {
                LessonListResponse data = response.body();
                postSuccess(request.id, 46, data);
            }

            @Override
            public void onFailure(Call<LessonListResponse> call, Throwable t) {
                postNetworkError(request.id, 46);
            }
        });
        return request.withCall(call);
    }

    @Override
    public EMRequest getLessonList(final int currentPage, final int pageSize) {
        // Loads the signed-in user's own lessons under code 47, with the same page-1 caching
        // pattern as the uid overload.
        final EMRequest request = new EMRequest();

        // The key reads the current user's id from UserManager.getUser2() at call time, so a user
        // must already be set. Otherwise this line throws before any request is made.
        String cacheKey = "/lvb/api/Lesson/GetMyLessonList" + currentPage + UserManager.getUser2()
                .getId();
        CachedCall<LessonListResponse> call = UserRequests.getMyLessons(currentPage, pageSize);
        call.enqueueCached(currentPage == 1, cacheKey, new CacheCallback<LessonListResponse>() {
            @Override
            public void onCachedResponse(Call<LessonListResponse> call,
                    retrofit2.Response<LessonListResponse> response) {
                postSuccessCached(request.id, 47, response
                        .body());
            }

            @Override
            public void onResponse(Call<LessonListResponse> call, retrofit2.Response<LessonListResponse> response) {
                // The fresh body replaces whatever the cached callback posted earlier under the
                // same code.
                postSuccess(request.id, 47, response.body());
            }

            @Override
            public void onFailure(Call<LessonListResponse> call, Throwable t) {
                postNetworkError(request.id, 47);
            }
        });
        return request.withCall(call);
    }
}
