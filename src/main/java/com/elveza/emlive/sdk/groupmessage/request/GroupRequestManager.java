/*
 * Sends group-related requests through GroupRequestApi and reports each outcome as an event
 * through the BaseEventPoster post helpers. Each event is keyed by the id of a fresh EMRequest and
 * an integer event type chosen per operation. Most public methods enqueue a Retrofit call and
 * return request.withCall(call) at once; the result arrives later as a posted event. Sending group
 * messages writes local state through GroupMessageDao and GroupSummaryDao on the single-thread
 * STORE_WRITER, so those writes run in submission order. Invite and share flows first save a local
 * DMMessage, then enqueue the call from the main looper, and finally update or delete that message
 * by its local timestamp according to the server result.
 */
package com.elveza.emlive.sdk.groupmessage.request;

import android.os.Looper;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.WeakHandler;
import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.ConcurrencyGuard;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;
import com.elveza.emlive.sdk.groupmessage.GroupIdHolder;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.GroupNumberHolder;
import com.elveza.emlive.sdk.groupmessage.api.GroupRequestApi;
import com.elveza.emlive.sdk.groupmessage.model.AgreeApplyGroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.CreateGroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.FollowAnchorGroupListResponse;
import com.elveza.emlive.sdk.groupmessage.model.GetUserGroupSettingResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupGiftMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfoResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupListResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupMemberResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupSettingResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupSummary;
import com.elveza.emlive.sdk.groupmessage.model.InviteOrShareResponse;
import com.elveza.emlive.sdk.groupmessage.model.InviteParam;
import com.elveza.emlive.sdk.groupmessage.model.JoinedGroupListResponse;
import com.elveza.emlive.sdk.groupmessage.model.SendGroupMessageResponse;
import com.elveza.emlive.sdk.groupmessage.model.UserAgreeInviteResponse;
import com.elveza.emlive.sdk.groupmessage.model.UserAndGroupSearchResponse;
import com.elveza.emlive.sdk.groupmessage.model.UserEnterGroupResponse;
import com.elveza.emlive.sdk.groupmessage.session.GroupMessageDao;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements GroupMessageApi asynchronously. Callers get an EMRequest right away and match later
 * events by its id and by the operation's event type, for example 0 for members, 6 for group info
 * and 200 for text sends.
 */
public class GroupRequestManager extends BaseEventPoster implements GroupMessageApi
{
    /**
     * Shared by all instances. With one worker thread, tasks run one at a time in the order they
     * were queued. A local save queued by a send therefore runs before the saveSendResult or
     * saveSendFailure queued later for the same message.
     */
    private static final ExecutorService STORE_WRITER = Executors.newSingleThreadExecutor();

    /**
     * Hook from BaseEventPoster, delegated to newGroupService so that subclasses can swap in the
     * request object.
     */
    @Override
    protected BaseEvent2 buildRequest()
    {
        return newGroupService();
    }

    /**
     * Protected factory; a subclass can override it to return a different GroupMessageRequest.
     */
    protected GroupMessageRequest newGroupService()
    {
        return new GroupMessageRequest();
    }

    /**
     * Posts event type 0 with the response body as data. Retrofit gives a null body for non-2xx
     * responses, and that null is posted unchanged. On transport failure it posts code -1 with a
     * fixed message instead.
     */
    @Override
    public EMRequest getGroupMembers(int pageIndex, int groupId, int pageSize, double latitude, double longitude)
    {
        EMRequest request = new EMRequest();
        Call<GroupMemberResponse> call = GroupRequestApi.getGroupMembers(pageIndex, groupId, pageSize, latitude, longitude);
        call.enqueue(new Callback<GroupMemberResponse>() {
            @Override
            public void onResponse(Call<GroupMemberResponse> call, Response<GroupMemberResponse> response) {
                // Arguments are request id, event type, then values passed straight through. The
                // response body is the data argument and the last argument is the extra value,
                // null here.
                postFull(request.id, 0, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupMemberResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 0, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Same pattern as getGroupMembers, with event type 2. Listeners tell this result apart from
     * setGroupMemberStatus only by the type, since both return GroupSettingResponse.
     */
    @Override
    public EMRequest setGroupMemberSetting(String userId, int groupId, boolean yesNo)
    {
        EMRequest request = new EMRequest();
        Call<GroupSettingResponse> call = GroupRequestApi.setGroupMemberSetting(userId, groupId, yesNo);
        call.enqueue(new Callback<GroupSettingResponse>() {
            @Override
            public void onResponse(Call<GroupSettingResponse> call, Response<GroupSettingResponse> response) {
                postFull(request.id, 2, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupSettingResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 2, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 1. The endpoint differs from setGroupMemberSetting, but the response type and the
     * posting pattern are the same.
     */
    @Override
    public EMRequest setGroupMemberStatus(String userId, int groupId, boolean yesNo)
    {
        EMRequest request = new EMRequest();
        Call<GroupSettingResponse> call = GroupRequestApi.setGroupMemberStatus(userId, groupId, yesNo);
        call.enqueue(new Callback<GroupSettingResponse>() {
            @Override
            public void onResponse(Call<GroupSettingResponse> call, Response<GroupSettingResponse> response) {
                postFull(request.id, 1, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupSettingResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 1, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 3, with both success and failure reported under that type.
     */
    @Override
    public EMRequest removeGroupMember(String userId, int groupId)
    {
        EMRequest request = new EMRequest();
        Call<GroupSettingResponse> call = GroupRequestApi.removeGroupMember(userId, groupId);
        call.enqueue(new Callback<GroupSettingResponse>() {
            @Override
            public void onResponse(Call<GroupSettingResponse> call, Response<GroupSettingResponse> response) {
                postFull(request.id, 3, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupSettingResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 3, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 4. groupId is a String here, while most other group methods take an int.
     */
    @Override
    public EMRequest enterGroup(String groupId, String description, boolean isHide)
    {
        EMRequest request = new EMRequest();
        Call<UserEnterGroupResponse> call = GroupRequestApi.enterGroup(groupId, description, isHide);
        call.enqueue(new Callback<UserEnterGroupResponse>() {
            @Override
            public void onResponse(Call<UserEnterGroupResponse> call, Response<UserEnterGroupResponse> response) {
                postFull(request.id, 4, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<UserEnterGroupResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 4, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * On a result of 1, builds a GroupSummary from the server's returned data and time plus the
     * caller's name, notice, pic and address. It stores that summary on a new thread. Transport
     * failures use postNetworkError rather than postCodeMessage.
     */
    @Override
    public EMRequest createGroup(String name, String notice, String pic, String address, float longitude, float latitude)
    {
        EMRequest request = new EMRequest();
        Call<CreateGroupResponse> call = GroupRequestApi.createGroup(name, notice, pic, address, longitude, latitude);
        call.enqueue(new Callback<CreateGroupResponse>() {
            @Override
            public void onResponse(Call<CreateGroupResponse> call, Response<CreateGroupResponse> response) {
                CreateGroupResponse data = response.body();
                // Only a server result of 1 creates the local summary; other results still post
                // event 100 with the body.
                if (data.getResult() == 1) {
                    GroupSummary groupSummary = GroupSummary.create(data.getData(), name, notice, pic, address, data.getTime());
                    EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                        @Override
                        public void run() {
                            GroupSummaryDao.save(groupSummary);
                        }
                    });
                }
                // Posted without waiting for GroupSummaryDao.save, so a listener may handle event
                // 100 before the summary is stored.
                postFull(request.id, 100, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<CreateGroupResponse> call, Throwable throwable) {
                postNetworkError(request.id, 100);
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 101; failures use postNetworkError with the same type.
     */
    @Override
    public EMRequest getUserGroupSetting(int groupId)
    {
        EMRequest request = new EMRequest();
        Call<GetUserGroupSettingResponse> call = GroupRequestApi.getGroupSetting(groupId);
        call.enqueue(new Callback<GetUserGroupSettingResponse>() {
            @Override
            public void onResponse(Call<GetUserGroupSettingResponse> call, Response<GetUserGroupSettingResponse> response) {
                postFull(request.id, 101, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GetUserGroupSettingResponse> call, Throwable throwable) {
                postNetworkError(request.id, 101);
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 102. messageAlert and closeDistance are forwarded to the API unchanged.
     */
    @Override
    public EMRequest updateUserGroupSetting(int groupId, String mark, String description, boolean messageAlert, boolean closeDistance)
    {
        EMRequest request = new EMRequest();
        Call<GroupResponse> call = GroupRequestApi.setGroupMemberSettingMine(groupId, mark, description, messageAlert, closeDistance);
        call.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                postFull(request.id, 102, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable throwable) {
                postNetworkError(request.id, 102);
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 103. Unlike dismissGroup, this does not change local group state.
     */
    @Override
    public EMRequest quitGroup(int groupId)
    {
        EMRequest request = new EMRequest();
        Call<GroupResponse> call = GroupRequestApi.exitGroup(groupId);
        call.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                postFull(request.id, 103, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable throwable) {
                postNetworkError(request.id, 103);
            }
        });
        return request.withCall(call);
    }

    /**
     * On a result of 1, a worker thread sets the group's stored status to 3 and then posts
     * GroupIdHolder on EventBus. Event 104 carries groupId as its extra on both success and
     * non-success results.
     */
    @Override
    public EMRequest dismissGroup(final int groupId)
    {
        EMRequest request = new EMRequest();
        Call<GroupResponse> call = GroupRequestApi.disbandGroup(groupId);
        call.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                final GroupResponse data = response.body();
                if (data.getResult() == 1) {
                    EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                        @Override
                        public void run() {
                            // Status is written before the EventBus post, so subscribers reacting
                            // to GroupIdHolder read the updated status.
                            GroupSummaryDao.updateGroupStatus(groupId, 3);
                            EventBus.getDefault().post(new GroupIdHolder(groupId));
                        }
                    });
                }
                // groupId is passed as the extra value so listeners know which group was affected
                // without keeping the request around.
                postFull(request.id, 104, 1, false, null, data, groupId);
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable throwable) {
                postNetworkError(request.id, 104);
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 105.
     */
    @Override
    public EMRequest setGroupAdmin(int groupId, String userId)
    {
        EMRequest request = new EMRequest();
        Call<GroupResponse> call = GroupRequestApi.setGroupAdmin(groupId, userId);
        call.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                postFull(request.id, 105, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable throwable) {
                postNetworkError(request.id, 105);
            }
        });
        return request.withCall(call);
    }

    /**
     * Calls the getNearbyGroups endpoint with lat and lng, and posts event type 5.
     */
    @Override
    public EMRequest getFollowAnchorGroupList(double lat, double lng)
    {
        EMRequest request = new EMRequest();
        Call<FollowAnchorGroupListResponse> call = GroupRequestApi.getNearbyGroups(lat, lng);
        call.enqueue(new Callback<FollowAnchorGroupListResponse>() {
            @Override
            public void onResponse(Call<FollowAnchorGroupListResponse> call, Response<FollowAnchorGroupListResponse> response) {
                postFull(request.id, 5, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<FollowAnchorGroupListResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 5, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 6. cacheGroupInfo runs before the post, but it only starts a thread, so posting
     * is not delayed by the database write.
     */
    @Override
    public EMRequest getGroupInfo(int groupId, double lat, double lng)
    {
        EMRequest request = new EMRequest();
        Call<GroupInfoResponse> call = GroupRequestApi.getGroupInfo(groupId, lat, lng);
        call.enqueue(new Callback<GroupInfoResponse>() {
            @Override
            public void onResponse(Call<GroupInfoResponse> call, Response<GroupInfoResponse> response) {
                final GroupInfoResponse data = response.body();
                cacheGroupInfo(data);
                postFull(request.id, 6, 1, false,
                        null, data, null);
            }

            @Override
            public void onFailure(Call<GroupInfoResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 6, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    // Only groups the current user has joined or created are stored locally.
    private static void cacheGroupInfo(GroupInfoResponse response)
    {
        // Responses with any result other than 1 are not cached.
        if (response.getResult() == 1) {
            final GroupInfo data = response.getData();
            // The creator check compares against the current account's uid with TextUtils.equals,
            // which also treats two nulls as equal.
            if (data != null && (data.isJoined() || TextUtils.equals(data.getCreator(), AccountManager.getAccount2().getUid()))) {
                EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                    @Override
                    public void run() {
                        GroupSummaryDao.saveGroupInfo(data);
                        // Posted after saveGroupInfo returns, so subscribers to GroupNumberHolder
                        // read the just-saved data.
                        EventBus.getDefault().post(new GroupNumberHolder(data.getId()));
                    }
                });
            }
        }
    }

    /**
     * Uses enqueueCached, so one request id can receive two type 9 events: one from
     * postSuccessCached for the cached body and one from postFull for the network body.
     */
    @Override
    public EMRequest getGroupList(final String uid)
    {
        EMRequest request = new EMRequest();
        // The uid is appended with no separator, so uid "42" gives the cache key
        // "/LiveCastGroupService/GetAnchorGroupList42". Each uid therefore has its own cached
        // entry.
        String url = "/LiveCastGroupService/GetAnchorGroupList" + uid;
        CachedCall<GroupListResponse> call = GroupRequestApi.getUserGroups(uid);
        call.enqueueCached(url, new CacheCallback<GroupListResponse>() {
            @Override
            public void onCachedResponse(Call<GroupListResponse> call, Response<GroupListResponse> response) {
                postSuccessCached(request.id, 9, response.body());
            }

            @Override
            public void onResponse(Call<GroupListResponse> call, Response<GroupListResponse> response) {
                postFull(request.id, 9, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupListResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 9, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * First send of a text message. The message is stored locally with read false before the
     * request goes out.
     */
    @Override
    public EMRequest sendMessage(GroupMessage message)
    {
        return sendTextMessage(message, false, false);
    }

    /**
     * Like sendMessage, but the success flag becomes the read argument. With read true, the local
     * store runs under ConcurrencyGuard.runLocked.
     */
    @Override
    public EMRequest postGroupMessage(GroupMessage message, boolean success)
    {
        return sendTextMessage(message, false, success);
    }

    /**
     * The true flag skips the local store, since the message is already stored, and sends again.
     */
    @Override
    public EMRequest resendMessage(GroupMessage message)
    {
        return sendTextMessage(message, true, false);
    }

    /**
     * First send of a gift; it is stored locally before the request.
     */
    @Override
    public EMRequest sendGiftMessage(GroupMessage message)
    {
        return sendGiftMessage(message, false);
    }

    /**
     * Resends without storing the message locally again.
     */
    @Override
    public EMRequest resendGift(GroupMessage message)
    {
        return sendGiftMessage(message, true);
    }

    /**
     * Parses the gift details from the message content and sends them, then reports event 201 with
     * the message's local send time as the extra value. A null body or a transport failure marks
     * the message failed and posts an error. Otherwise a result of 1 records the server message id
     * and time, any other result marks it failed, and both post the body.
     */
    private EMRequest sendGiftMessage(final GroupMessage message, boolean immediate)
    {
        EMRequest request = new EMRequest();
        if (!immediate) {
            // Queued on STORE_WRITER before the call is made, so the later result or failure
            // update for this message runs after it.
            saveMessageLocally(message, false);
        }

        // The message content is expected to be JSON in the GroupGiftMessage shape; its send
        // number, count, id list and name list become the request parameters.
        final GroupGiftMessage giftMessage = JsonUtil.fromJson(message.getContent(), GroupGiftMessage.class);
        Call<SendDMGiftMessageResponse> call = GroupRequestApi.sendGroupGift(giftMessage.getSendGiftNo(),
                giftMessage.getSendGiftCount(),
                message.getGroupId(),
                giftMessage.getIdList(),
                giftMessage.getNameList());
        call.enqueue(new Callback<SendDMGiftMessageResponse>() {
            @Override
            public void onResponse(Call<SendDMGiftMessageResponse> call, Response<SendDMGiftMessageResponse> response) {
                final SendDMGiftMessageResponse data = response.body();
                if (data == null) {
                    saveSendFailure(message);
                    postError(request.id, 201, message.getLocalSendTime());
                    return;
                }
                if (data.getResult() == 1) {
                    // data.getTime() is narrowed to int to match saveSendResult's time parameter.
                    saveSendResult(message, data.getData().getMsgId(), (int) data.getTime());
                } else {
                    saveSendFailure(message);
                }

                // The local send time is boxed as a Long extra; it is the key GroupMessageDao uses
                // for this message.
                postSuccessWithExt(request.id, 201, data, Long.valueOf(message.getLocalSendTime()));
            }

            @Override
            public void onFailure(Call<SendDMGiftMessageResponse> call, Throwable throwable) {
                saveSendFailure(message);
                postError(request.id, 201, message.getLocalSendTime());
            }
        });
        return request.withCall(call);
    }

    /**
     * The isDeleted flag only controls whether the message is stored locally before sending. When
     * the API returns no call, the message is marked failed, a synthetic failure is posted after
     * 500 ms, and the method returns null.
     */
    private EMRequest sendTextMessage(final GroupMessage message, boolean isDeleted, boolean read)
    {
        EMRequest request = new EMRequest();
        if (!isDeleted) {
            saveMessageLocally(message, read);
        }

        Call<SendGroupMessageResponse> call = GroupRequestApi.sendGroupMessage(message.getGroupId(), message.getContent(), message.getContentType());
        if (call == null) {
            // No call could be built: mark the message as failed and report a network error shortly after.
            saveSendFailure(message);
            new WeakHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Builds a synthetic response with result -2 and a fixed message. It is posted
                    // through the same success path as real responses, so listeners read one
                    // response shape for event 200.
                    SendGroupMessageResponse data = new SendGroupMessageResponse();
                    data.setResult(-2);
                    data.setMessage("网络不佳");
                    postSuccessWithExt(request.id, 200, data, message.getLocalSendTime());
                }
            }, 500L);
        } else {
            call.enqueue(new Callback<SendGroupMessageResponse>() {
                @Override
                public void onResponse(Call<SendGroupMessageResponse> call, Response<SendGroupMessageResponse> response) {
                    SendGroupMessageResponse data = response.body();
                    // A null body (for example a non-2xx reply) is handled like a transport
                    // failure: the message is marked failed and an error is posted.
                    if (data == null) {
                        saveSendFailure(message);
                        postError(request.id, 200, message.getLocalSendTime());
                        return;
                    }
                    final int code = data.getResult();
                    if (code == 1) {
                        String serverId = data.getData();
                        // With result 1 but an empty server id, the method returns early. The
                        // message keeps its current stored state and no event 200 is posted.
                        if (TextUtils.isEmpty(serverId)) {
                            return;
                        }

                        int time = (int) data.getTime();
                        // serverId must be a decimal number, because Long.parseLong throws
                        // NumberFormatException otherwise; the time is narrowed to int.
                        saveSendResult(message, Long.parseLong(serverId), time);
                    } else {
                        // Runs on STORE_WRITER so the failure state is written after the earlier
                        // queued local store of the same message.
                        STORE_WRITER.execute(new Runnable() {
                            @Override
                            public void run() {
                                handleSendFailure(code, message);
                            }
                        });
                    }

                    // Reached for result 1 with a server id and for every non-1 result, so
                    // listeners check the result inside the body.
                    postSuccessWithExt(request.id, 200, data, message.getLocalSendTime());
                }

                @Override
                public void onFailure(Call<SendGroupMessageResponse> call, Throwable throwable) {
                    saveSendFailure(message);
                    postError(request.id, 200, message.getLocalSendTime());
                }
            });
            return request.withCall(call);
        }

        return null;
    }

    // Known server error codes are mapped to their stored send state; any other code marks the message as failed.
    private static void handleSendFailure(int code, final GroupMessage message)
    {
        switch (code) {
            // These three codes take their stored value from
            // GroupMessage.SERVER_CODE_TO_DB_CODE_MAP; each must be a key in that map.
            case 3012:
            case 4011:
            case 3004:
                GroupMessageDao.updateSendState(
                        message.getLocalSendTime(),
                        GroupMessage.SERVER_CODE_TO_DB_CODE_MAP.get(code)
                );
                break;
            default:
                // -1 is the same failed state that saveSendFailure writes.
                GroupMessageDao.updateSendState(message.getLocalSendTime(), -1);
                break;
        }
    }

    /**
     * Queued on STORE_WRITER. It records the server id and time on the message, found by its local
     * send time, and moves the group's last message time to the server time.
     */
    private void saveSendResult(final GroupMessage message, final long serverId, final int time)
    {
        STORE_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                GroupMessageDao.updateSent(message.getLocalSendTime(), serverId, time);
                GroupSummaryDao.updateLastMsgTime(message.getGroupId(), time);
            }
        });
    }

    /**
     * Queued on STORE_WRITER. It sets the send state to -1 and sets the group's last message time
     * from the message's own send date time, because no server time exists on this path.
     */
    private void saveSendFailure(final GroupMessage message)
    {
        STORE_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                GroupMessageDao.updateSendState(message.getLocalSendTime(), -1);
                GroupSummaryDao.updateLastMsgTime(message.getGroupId(), message.getSendDateTime());
            }
        });
    }

    /**
     * Queued on STORE_WRITER, passing the message to GroupMessageDao.markRead. It is wrapped in
     * ConcurrencyGuard.runLocked only when read is true.
     */
    private void saveMessageLocally(final GroupMessage message, final boolean read)
    {
        STORE_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                if (read) {
                    ConcurrencyGuard.runLocked(new ConcurrencyGuard.Action() {
                        @Override
                        public void run() {
                            GroupMessageDao.markRead(message);
                        }
                    });
                } else {
                    GroupMessageDao.markRead(message);
                }
            }
        });
    }

    /**
     * Event type 7. The start and num values are passed straight to the endpoint as the paging
     * window.
     */
    @Override
    public EMRequest searchGroups(String keyword, double lat, double lng, int start, int num)
    {
        EMRequest request = new EMRequest();
        Call<FollowAnchorGroupListResponse> call = GroupRequestApi.searchGroups(keyword, lat, lng, start, num);
        call.enqueue(new Callback<FollowAnchorGroupListResponse>() {
            @Override
            public void onResponse(Call<FollowAnchorGroupListResponse> call, Response<FollowAnchorGroupListResponse> response) {
                postFull(request.id, 7, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<FollowAnchorGroupListResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 7, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Calls getNearbyJoinedGroups and posts event type 12 with a JoinedGroupListResponse.
     */
    @Override
    public EMRequest queryNearbyGroups(double lat, double lng)
    {
        EMRequest request = new EMRequest();
        Call<JoinedGroupListResponse> call = GroupRequestApi.getNearbyJoinedGroups(lat, lng);
        call.enqueue(new Callback<JoinedGroupListResponse>() {
            @Override
            public void onResponse(Call<JoinedGroupListResponse> call, Response<JoinedGroupListResponse> response) {
                postFull(request.id, 12, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<JoinedGroupListResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 12, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 11. The parameter order is page number, page size, then keyword, and it is
     * forwarded in that order.
     */
    @Override
    public EMRequest searchUserAndGroup(int pageNumber, int pageSize, String keyword)
    {
        EMRequest request = new EMRequest();
        Call<UserAndGroupSearchResponse> call = GroupRequestApi.searchUsersAndGroups(pageNumber, pageSize, keyword);
        call.enqueue(new Callback<UserAndGroupSearchResponse>() {
            @Override
            public void onResponse(Call<UserAndGroupSearchResponse> call, Response<UserAndGroupSearchResponse> response) {
                postFull(request.id, 11, 1, false,
                        null, response.body(), null);
            }

            @Override
            public void onFailure(Call<UserAndGroupSearchResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 11, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * The caller's localSendTime is echoed as the extra value for event 202 on both success and
     * failure. That lets the listener find the local message tied to the application.
     */
    @Override
    public EMRequest agreeApply(final long localSendTime, String requisitionId)
    {
        EMRequest request = new EMRequest();
        Call<AgreeApplyGroupResponse> call = GroupRequestApi.agreeGroupApply(requisitionId);
        call.enqueue(new Callback<AgreeApplyGroupResponse>() {
            @Override
            public void onResponse(Call<AgreeApplyGroupResponse> call, Response<AgreeApplyGroupResponse> response) {
                postFull(request.id, 202, 1, false,
                        null, response.body(), localSendTime);
            }

            @Override
            public void onFailure(Call<AgreeApplyGroupResponse> call, Throwable throwable) {
                postExt(request.id, 202, -1, "网络不佳", localSendTime);
            }
        });
        return request.withCall(call);
    }

    /**
     * Only inviteId, description and isHide go to the server; groupId and localTime are used
     * locally. A result of 1 refreshes the stored group, and event 203 carries both values in an
     * InviteParam. A failure posts only code -1 with no extra value.
     */
    @Override
    public EMRequest agreeInvite(final long localTime, final int groupId, String inviteId, String description, boolean isHide)
    {
        EMRequest request = new EMRequest();
        Call<UserAgreeInviteResponse> call = GroupRequestApi.agreeInvitation(inviteId, description, isHide);
        call.enqueue(new Callback<UserAgreeInviteResponse>() {
            @Override
            public void onResponse(Call<UserAgreeInviteResponse> call, Response<UserAgreeInviteResponse> response) {
                final UserAgreeInviteResponse data = response.body();
                if (data.getResult() == 1) {
                    refreshGroup(groupId);
                }
                postFull(request.id, 203, 1, false, null, data, new InviteParam(localTime, groupId));
            }

            @Override
            public void onFailure(Call<UserAgreeInviteResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 203, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * On a new thread, sets the stored group status to 0 and makes the group visible in the
     * session list, in that order.
     */
    private static void refreshGroup(final int groupId)
    {
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                GroupSummaryDao.updateGroupStatus(groupId, 0);
                GroupSummaryDao.showInSessionList(groupId);
            }
        });
    }

    /**
     * The call is built here, and shareGroup enqueues it later on the main looper. Event type 10
     * reports the outcome.
     */
    @Override
    public EMRequest inviteToGroup(GroupInfo groupInfo, UserSimple dmUser)
    {
        Call<InviteOrShareResponse> call = GroupRequestApi.inviteUserToGroup(groupInfo.getId(), dmUser.getId());
        return shareGroup(10, groupInfo, dmUser, call).withCall(call);
    }

    // The local share message is saved first; the request is then sent from the main thread.
    private EMRequest shareGroup(final int type, final GroupInfo groupInfo, final UserSimple user, final Call<InviteOrShareResponse> call)
    {
        final EMRequest request = new EMRequest();
        // This timestamp is the local key for the share message; every later update or delete in
        // DMMessageDao uses it.
        final long timestamp = System.currentTimeMillis();
        final DMMessage localMessage = DMMessage
                .createLocaleGroupShareMessage(user.getId(), groupInfo.getId(), groupInfo.getName(),
                        groupInfo.getAddress(), groupInfo.getCreator(), timestamp, type);
        // The local message is saved on an IMMEDIATE-priority thread. Only after the save is the
        // call enqueued from the main looper, so result handlers that update or delete the row by
        // timestamp run after it exists.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                localMessage.save();
                new WeakHandler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleShareResponse(request, type, user, call, timestamp);
                    }
                });
            }
        });
        // Returned before the call is enqueued; the caller attaches the call with withCall.
        return request;
    }

    /**
     * Enqueues the prepared call. A response is handed to saveShareResult on a new IMMEDIATE
     * thread. A failure deletes the local message on a worker thread, then posts code -1 for the
     * given type on the main looper.
     */
    @UiThread
    private void handleShareResponse(final EMRequest request, final int type, final UserSimple user, final Call<InviteOrShareResponse> call, final long timestamp)
    {
        call.enqueue(new Callback<InviteOrShareResponse>() {
            @Override
            public void onResponse(Call<InviteOrShareResponse> call, Response<InviteOrShareResponse> response) {
                final InviteOrShareResponse data = response.body();
                EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                    @Override
                    public void run() {
                        saveShareResult(data, user, timestamp, request, type);
                    }
                });
            }

            @Override
            public void onFailure(Call<InviteOrShareResponse> call, Throwable throwable) {
                EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                    @Override
                    public void run() {
                        DMMessageDao.deleteByLocalTime(timestamp);
                        new WeakHandler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                postCodeMessage(request.id, type, -1, "网络不佳");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Keeps the local share message only when the result is 1 and the returned server send time is
     * positive; then the message is marked sent with that time. For example, result 1 with data 0
     * deletes it. Afterwards it posts the event for the type on the main looper with the user as
     * the extra value, whatever the result.
     */
    @WorkerThread
    private void saveShareResult(InviteOrShareResponse data, UserSimple user, long timestamp, final EMRequest request, final int type)
    {
        if (data.getResult() != 1) {
            DMMessageDao.deleteByLocalTime(timestamp);
        } else {
            long serverSendTime = data.getData();
            if (serverSendTime > 0) {
                DMMessageDao.updateSentState(timestamp, serverSendTime);
            } else {
                DMMessageDao.deleteByLocalTime(timestamp);
            }
        }

        new WeakHandler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                postFull(request.id, type, 1, false, null, data, user);
            }
        });
    }

    /**
     * Event type 106; failures post code -1 with a fixed message under the same type.
     */
    @Override
    public EMRequest setGroupName(int id, String name)
    {
        EMRequest request = new EMRequest();
        Call<GroupResponse> call = GroupRequestApi.setGroupName(id, name);
        call.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                postFull(request.id, 106, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 106, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 108. The image is forwarded as the caller's Base64 string without any change
     * here.
     */
    @Override
    public EMRequest setGroupImage(int groupId, String imgBase64)
    {
        EMRequest request = new EMRequest();
        Call<GroupResponse> call = GroupRequestApi.setGroupPicture(groupId, imgBase64);
        call.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                postFull(request.id, 108, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 108, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Event type 107.
     */
    @Override
    public EMRequest updateGroupDescription(int groupId, String description)
    {
        EMRequest request = new EMRequest();
        Call<GroupResponse> call = GroupRequestApi.setGroupDescription(groupId, description);
        call.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                postFull(request.id, 107, 1, false, null, response.body(), null);
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable throwable) {
                postCodeMessage(request.id, 107, -1, "网络不佳");
            }
        });
        return request.withCall(call);
    }

    /**
     * Same flow as inviteToGroup but with the shareGroup endpoint and event type 13. The type is
     * also stored on the local DMMessage.
     */
    @Override
    public EMRequest shareGroupWith(GroupInfo groupInfo, UserSimple dmUser)
    {
        Call<InviteOrShareResponse> call = GroupRequestApi.shareGroup(groupInfo.getId(), dmUser.getId());
        return shareGroup(13, groupInfo, dmUser, call).withCall(call);
    }
}
