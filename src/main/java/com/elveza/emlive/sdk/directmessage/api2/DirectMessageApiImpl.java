/*
 * Implements DirectMessageApi by passing store reads and session or unread changes to the DAOs and
 * MessageSessionManager, and by sending requests as retrofit Calls built by the older api
 * package's DirectMessageApi. A new message is first queued for saving, then sent, and the
 * response queues a second store update. That update records the server id and time on success, or
 * a failure state: -1 or a mapped server code. Session and read-state changes post a
 * DirectMessageEvent of type 104 on EventBus so listeners can reload. Friend-list results are
 * written to FriendDao on separate threads that are not ordered with the send writes.
 */
package com.elveza.emlive.sdk.directmessage.api2;

import android.os.Handler;
import android.text.TextUtils;

import com.elveza.android.util.PhoneNumberUtil;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.connect.BaseEvent2;
import com.elveza.connect.EMRequest;
import com.elveza.connect.http.adapter.CachedCall;
import com.elveza.connect.http.adapter.CacheCallback;
import com.elveza.emlive.sdk.ApiHosts;
import com.elveza.emlive.sdk.BaseEventPoster;
import com.elveza.emlive.sdk.ConcurrencyGuard;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.FriendChangeSNSResponse;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.elveza.emlive.sdk.directmessage.model.FriendsListResponse;
import com.elveza.emlive.sdk.directmessage.model.GiftMessage;
import com.elveza.emlive.sdk.directmessage.model.IMessageSession;
import com.elveza.emlive.sdk.directmessage.model.ReportAdResponse;
import com.elveza.emlive.sdk.directmessage.model.SendDMGiftMessageResponse;
import com.elveza.emlive.sdk.directmessage.model.SendDMMessageResponse;
import com.elveza.emlive.sdk.directmessage.store.DMDatabase;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.directmessage.store.FriendDao;
import com.elveza.emlive.sdk.directmessage.store.MessageSessionManager;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network results are posted through BaseEventPoster with the request id and a kind code: 1 for
 * text sends, 2 for gift sends, 3 for ad reports and 4 for friend lists. Store writes for sends
 * run in order on one background thread, so the store can lag behind the posted event.
 */
public class DirectMessageApiImpl extends BaseEventPoster implements DirectMessageApi {

    /**
     * One thread runs every queued write in submission order. Because a send queues its save
     * before the call is enqueued, the later markSent or failure update for that message runs
     * after the insert.
     */
    private static final ExecutorService STORE_WRITER = Executors.newSingleThreadExecutor();

    /**
     * BaseEventPoster's events come from createRequest, so they are DirectMessageEvent instances
     * unless a subclass overrides createRequest.
     */
    @Override
    protected BaseEvent2 buildRequest() {
        return createRequest();
    }

    @Override
    public List<IMessageSession> getSessions() {
        return MessageSessionManager.loadSessions();
    }

    @Override
    public void deleteSession(String sessionId) {
        MessageSessionManager.removeSession(sessionId);
        // Type 104 is posted after each session or unread-count change in this class, once the
        // store call has returned.
        EventBus.getDefault().post(new DirectMessageEvent().type(104));
    }

    @Override
    public void deleteStrangerSessions() {
        MessageSessionManager.removeAllSessions();
        EventBus.getDefault().post(new DirectMessageEvent().type(104));
    }

    @Override
    public void clearMessages(String sessionId) {
        MessageSessionManager.clearSession(sessionId);
        EventBus.getDefault().post(new DirectMessageEvent().type(104));
        // Only clearMessages also posts type 106, after the 104 event.
        EventBus.getDefault().post(new DirectMessageEvent().type(106));
    }

    @Override
    public void updateSessionTime(String sessionId) {
        MessageSessionManager.updateSessionTime(sessionId);
    }

    @Override
    public List<DMMessage> queryHistoryMessages(String uid, int pageSize) {
        return DMMessageDao.getMessages(uid, pageSize);
    }

    @Override
    public List<DMMessage> queryLatestMessages(String targetUid) {
        return DMMessageDao.getRecentMessages(targetUid);
    }

    @Override
    public int getMessageCount(String targetUid) {
        return DMMessageDao.countUnread(targetUid);
    }

    @Override
    public List<DMMessage> queryMessages(String uid, int sendTime, int count) {
        // sendTime is an int here, matching the int times updateSentMessage stores.
        return DMMessageDao.getMessagesBefore(uid, sendTime, count);
    }

    @Override
    public DMMessage getMessage(long localSendTime) {
        return DMMessageDao.getMessageByLocalTime(localSendTime);
    }

    @Override
    public DMUser getUser(String uid) {
        return DMUserDao.getUser(uid);
    }

    @Override
    public boolean isStranger(String uid) {
        return DMUserDao.isStranger(uid);
    }

    @Override
    public void insertUser(DMUser dmUser) {
        // Both insertUser and updateUser delegate to DMUserDao.updateUser, so the two calls behave
        // the same in this class.
        DMUserDao.updateUser(dmUser);
    }

    @Override
    public void updateUser(DMUser dmUser) {
        DMUserDao.updateUser(dmUser);
    }

    @Override
    public int getStrangerUnreadNum() {
        return DMUserDao.getStrangerUnreadCount();
    }

    @Override
    public int getUnreadNum(DMUser user) {
        // A null user counts as 0. Otherwise the count is read from the object passed in, not from
        // the store.
        return user == null ? 0 : user.getUnreadNum();
    }

    @Override
    public void deleteMessage(long id) {
        DMMessageDao.deleteByMsgId(id);
    }

    @Override
    public void sendPendingMessages() {
        List<DMMessage> pending = DMMessageDao.getPendingMessages();
        // A null list means nothing to send. An empty list simply runs no iterations.
        if (pending == null) {
            return;
        }
        for (DMMessage message : pending) {
            // Gift messages (content type 300) go through the gift call, the rest as messages.
            if (message.getContentType() == 300) {
                // Resends skip saveMessageLocally, because pending messages already exist in the
                // store.
                resendGift(message);
            } else {
                resendMessage(message);
            }
        }
    }

    @Override
    public void deleteLocalMessage(long localSendTime) {
        DMMessageDao.deleteByLocalTime(localSendTime);
    }

    @Override
    public void markRead(DMUser user) {
        DMUserDao.clearUnread(user);
        EventBus.getDefault().post(
                new DirectMessageEvent().type(104));
    }

    @Override
    public void markStrangersRead() {
        DMUserDao.clearAllUnread();

        EventBus.getDefault().post(
                new DirectMessageEvent().type(104));
    }

    @Override
    public EMRequest sendMessage(DMMessage message) {
        // A first send: the message is saved, and the save is not locked.
        return sendMessageInternal(message, false, false);
    }

    @Override
    public EMRequest postMessage(DMMessage message, boolean flag) {
        return sendMessageInternal(message, false, flag);
    }

    @Override
    public EMRequest resendMessage(DMMessage message) {
        // Resending skips the local save and sends the message as it stands.
        return sendMessageInternal(message, true, false);
    }

    @Override
    public EMRequest report(final String advertisingId, String sourceZoneId, String sourceType) {
        final EMRequest request = new EMRequest();

        Call<ReportAdResponse> call = com.elveza.emlive.sdk.directmessage.api.DirectMessageApi.reportAd(advertisingId, sourceZoneId, sourceType);
        call.enqueue(new Callback<ReportAdResponse>() {
            @Override
            public void onResponse(Call<ReportAdResponse> call, Response<ReportAdResponse> httpResponse) {
                // A null body is still posted as a success, kind 3. Only a transport failure posts
                // a network error.
                ReportAdResponse response = httpResponse.body();
                postSuccess(request.id, 3, response);
            }

            @Override
            public void onFailure(Call<ReportAdResponse> call, Throwable t) {
                postNetworkError(request.id, 3);
            }
        });

        return request.withCall(call);
    }

    private EMRequest sendMessageInternal(final DMMessage message, final boolean isResend,
            final boolean lock) {
        final EMRequest request = new EMRequest();

        // The save is only queued here, but it goes on STORE_WRITER ahead of any update the
        // response adds later.
        if (!isResend) {
            saveMessageLocally(message, lock);
        }
        Call<SendDMMessageResponse> call = com.elveza.emlive.sdk.directmessage.api.DirectMessageApi.sendDMMessage(message.getReceiverId(),
                message.getContent(), message.getContentType());
        // When no call can be built, the message is marked failed. After 500 ms a synthetic
        // response with result -2 and a fixed message text is posted, so listeners see it like a
        // server reply.
        if (call == null) {
            markMessageFailed(message);

            // simulate failed http request
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SendDMMessageResponse response = new SendDMMessageResponse();
                    response.setResult(-2);
                    response.setMessage("网络不佳");
                    postSuccessWithExt(request.id, 1, response,
                            message.getLocalSendTime());
                }
            }, 500);
            // This path returns null instead of the request, yet the delayed event still carries
            // request.id.
            return null;
        } else {
            call.enqueue(new Callback<SendDMMessageResponse>() {
                @Override
                public void onResponse(Call<SendDMMessageResponse> call, Response<SendDMMessageResponse> httpResponse) {
                    SendDMMessageResponse response = httpResponse.body();
                    // An empty HTTP body counts as a failed send. The message's local send time is
                    // passed with the error so listeners can match it.
                    if (response == null) {
                        markMessageFailed(message);
                        postError(request.id, 1,
                                message.getLocalSendTime());
                        return;
                    }

                    final int result = response.getResult();
                    // Result 1 means sent. If data is empty, the method returns before the store
                    // update and before posting, so no event is sent for this request and the
                    // stored message keeps its current state.
                    if (result == 1) {
                        String data = response.getData();
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        int time = (int) response.getTime();
                        // data holds the server message id as decimal text, for example "12345"
                        // becomes 12345. Text that is not a number makes Long.parseLong throw
                        // NumberFormatException.
                        long msgId = Long.parseLong(data);
                        updateSentMessage(message, msgId, time);
                    } else {
                        // Any other result is mapped to a stored send state on the writer thread,
                        // after the save queued earlier.
                        STORE_WRITER.execute(new Runnable() {
                            @Override
                            public void run() {
                                handleSendError(result, message);
                            }
                        });
                    }

                    // Reached both on success and on a server error, so listeners must check the
                    // response's result themselves.
                    postSuccessWithExt(request.id, 1, response,
                            message.getLocalSendTime());
                }

                @Override
                public void onFailure(Call<SendDMMessageResponse> call, Throwable t) {
                    // A transport failure marks the message failed, then posts an error carrying
                    // the local send time.
                    markMessageFailed(message);
                    postError(request.id, 1,
                            message.getLocalSendTime());
                }
            });
        }

        return request.withCall(call);
    }

    /**
     * Saves on the store writer thread and returns at once, so the network call starts before the
     * save finishes. With lock, the save runs inside ConcurrencyGuard.
     */
    private void saveMessageLocally(final DMMessage message, final boolean lock) {
        STORE_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                if (lock) {
                    ConcurrencyGuard.runLocked(new ConcurrencyGuard.Action() {
                        @Override
                        public void run() {
                            DMMessageDao.markReadAndSave(message);
                        }
                    });
                } else {
                    DMMessageDao.markReadAndSave(message);
                }
            }
        });
    }

    /**
     * Stores the server id and server time for the message found by its local send time, and moves
     * the receiver's last-message time to that server time.
     */
    private void updateSentMessage(final DMMessage message, final long msgId, final int sendTime) {
        STORE_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                DMMessageDao.markSent(message.getLocalSendTime(), msgId, sendTime);
                DMUserDao.updateLastMsgTime(message.getReceiverId(), sendTime);
            }
        });
    }

    /**
     * Sets send state -1. Since no server time exists for a failure, the receiver's last-message
     * time falls back to the message's own send date time.
     */
    private void markMessageFailed(final DMMessage message) {
        STORE_WRITER.execute(new Runnable() {
            @Override
            public void run() {
                DMMessageDao.updateSendState(message.getLocalSendTime(), -1);
                DMUserDao.updateLastMsgTime(message.getReceiverId(),
                        message.getSendDateTime());
            }
        });
    }

    /**
     * Runs on the store writer thread, like the other store updates, and leaves the receiver's
     * last-message time unchanged.
     */
    private void handleSendError(int result, DMMessage message) {
        // For the listed server codes, the stored state comes from
        // DMMessage.SERVER_CODE_TO_DB_CODE_MAP, keyed by the code. Every other non-1 result, such
        // as -2 or 5000, is stored as -1.
        switch (result) {
            case 3004:
            case 3006:
            case 3007:
            case 3008:
            case 3012:
            case 3013:
                DMMessageDao.updateSendState(message.getLocalSendTime(),
                        DMMessage.SERVER_CODE_TO_DB_CODE_MAP.get(result));
                break;
            default:
                DMMessageDao.updateSendState(message.getLocalSendTime(), -1);
                break;
        }
    }

    @Override
    public EMRequest sendGiftMessage(DMMessage message) {
        return sendGiftInternal(message, false);
    }

    @Override
    public EMRequest resendGift(DMMessage message) {
        return sendGiftInternal(message, true);
    }

    /**
     * Follows the same flow as sendMessageInternal. Here, though, the save is never locked, there
     * is no null-call branch, and a non-1 result always stores -1 rather than a mapped code.
     */
    private EMRequest sendGiftInternal(final DMMessage message, final boolean isResend) {
        final EMRequest request = new EMRequest();

        if (!isResend) {
            saveMessageLocally(message, false);
        }

        // The stored content must be GiftMessage JSON. Only its gift number goes to the server,
        // with a fixed count of 1 and null as the last argument.
        GiftMessage giftMsg = JsonUtil.fromJson(message.getContent(), GiftMessage.class);
        Call<SendDMGiftMessageResponse> call = com.elveza.emlive.sdk.directmessage.api.DirectMessageApi.sendGiftMessage(
                message.getReceiverId(), giftMsg.getSendGiftNo(), 1, null);
        call.enqueue(new Callback<SendDMGiftMessageResponse>() {
            @Override
            public void onResponse(Call<SendDMGiftMessageResponse> call,
                    Response<SendDMGiftMessageResponse> httpResponse) {
                SendDMGiftMessageResponse response = httpResponse.body();
                if (response == null) {
                    markMessageFailed(message);
                    postError(request.id, 2,
                            message.getLocalSendTime());
                    return;
                }
                if (response.getResult() == 1) {
                    // The server id comes from response.getData().getMsgId() rather than from
                    // parsing a string as the text send does.
                    updateSentMessage(message, response.getData().getMsgId(),
                            (int) response.getTime());
                } else {
                    markMessageFailed(message);
                }
                // As with text sends, both success and non-1 results are posted as kind 2
                // successes carrying the local send time.
                postSuccessWithExt(request.id, 2,
                        response, message.getLocalSendTime());
            }

            @Override
            public void onFailure(Call<SendDMGiftMessageResponse> call, Throwable t) {
                markMessageFailed(message);
                postError(request.id, 2,
                        message.getLocalSendTime());
            }
        });

        return request.withCall(call);
    }

    @Override
    public EMRequest syncFriendList(final String uid, long time) {
        final EMRequest request = new EMRequest();

        Call<FriendChangeSNSResponse> changeSNSCall =
                com.elveza.emlive.sdk.directmessage.api.DirectMessageApi.getFriendsChangeList(uid, time);
        changeSNSCall.enqueue(new Callback<FriendChangeSNSResponse>() {
            @Override
            public void onResponse(Call<FriendChangeSNSResponse> call,
                    Response<FriendChangeSNSResponse> httpResponse) {
                FriendChangeSNSResponse response = httpResponse.body();
                if (response == null || response.getResult() != 1) {
                    return;
                }
                // The saved value is one past the server time, for example 1000 becomes 1001, and
                // it is written before the changes are applied.
                PrefUtil.putLong(DMDatabase.getLastFriendChangeTimeKey(),
                        response.getTime() + 1L);
                final List changes = response.getData();
                if (changes != null && changes.size() > 0) {
                    // Changes are applied on a new thread rather than STORE_WRITER, so they are
                    // not ordered with message writes. An empty or null change list skips the
                    // thread.
                    EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                        @Override
                        public void run() {
                            FriendDao.applyFriendChanges(changes);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FriendChangeSNSResponse> call, Throwable t) {

            }
        });

        return request.withCall(changeSNSCall);
    }

    @Override
    public EMRequest queryFriends(final String uid, double locationX, double locationY,
            final int netEnv, int page) {
        final EMRequest request = new EMRequest();

        // The key joins host, path, netEnv and uid with no separator, for example netEnv 1 and uid
        // "u1" end in "GetMyFriendsWithDetail1u1".
        String cacheKey = ApiHosts.snsHost + "/LVB/api/User/GetMyFriendsWithDetail" + netEnv + uid;

        CachedCall<FriendsListResponse> call =
                com.elveza.emlive.sdk.directmessage.api.DirectMessageApi.getFriendsWithDetail(uid, locationX, locationY, netEnv,
                        page);
        // Caching is on only when netEnv is 1, the same condition onCachedResponse checks before
        // posting.
        call.enqueueCached(netEnv == 1, cacheKey, new CacheCallback<FriendsListResponse>() {

            @Override
            public void onCachedResponse(Call<FriendsListResponse> call,
                    Response<FriendsListResponse> httpResponse) {
                // A cached list is posted only for the signed-in account's own uid with result 1,
                // so it cannot show another user's friends.
                if (netEnv == 1 && AccountManager.getAccount2() != null) {
                    if (PhoneNumberUtil.isNotBlank(uid)
                            && uid.equals(AccountManager.getAccount2().getUid())) {

                        FriendsListResponse response = httpResponse.body();
                        if (response != null && response.getResult() == 1) {
                            postSuccessCached(request.id, 4,
                                    response);
                        }
                    }
                }
            }

            @Override
            public void onResponse(Call<FriendsListResponse> call,
                    Response<FriendsListResponse> httpResponse) {
                final FriendsListResponse response = httpResponse.body();
                if (response != null && response.getResult() == 1) {
                    // Listeners get the network result before the store is rewritten on a separate
                    // high-priority thread.
                    postSuccess(request.id, 4, response);

                    EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
                        @Override
                        public void run() {
                            List<DMUser> users = new ArrayList<>();

                            // With no signed-in account nothing is written, because every row
                            // needs the account's uid.
                            if (AccountManager.getAccount2() == null) {
                                return;
                            }
                            String accountUid = AccountManager.getAccount2().getUid();

                            List<FriendUser> data = response.getData();
                            if (data != null) {
                                for (FriendUser friendUser : data) {
                                    DMUser user = new DMUser();
                                    user.setAccountId(accountUid);
                                    user.setUid(friendUser.getId());
                                    user.setNickname(friendUser.getNickname());
                                    user.setAuthenticated(friendUser.getIdentify());
                                    user.setLevel(friendUser.getLevel());
                                    user.setAvatarUrl(friendUser.getAvatarUrl());
                                    // idType 1 gives relation 100 and account type 2. idType 3
                                    // gives account type 1 and relation 2. Any other idType gives
                                    // relation 2 and leaves account type unset.
                                    if (friendUser.getIdType() == 1) {
                                        user.setRelation(100);
                                        user.setAccountType(2);

                                    } else {
                                        if (friendUser.getIdType() == 3) {
                                            user.setAccountType(1);
                                        }
                                        user.setRelation(2);
                                    }
                                    users.add(user);
                                }
                            }

                            // The whole friend set is replaced, even with an empty list when data
                            // is null.
                            FriendDao.replaceFriends(users);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<FriendsListResponse> call, Throwable t) {
                postNetworkError(request.id, 4);
            }
        });

        return request.withCall(call);
    }

    /**
     * Builds each request event as a DirectMessageEvent for buildRequest.
     */
    protected DirectMessageEvent createRequest() {
        return new DirectMessageEvent();
    }

}
