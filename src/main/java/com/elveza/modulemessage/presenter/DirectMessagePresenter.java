/*
 * Drives one private conversation screen: it binds to a single peer, sends text, gift and media
 * messages through the direct message API, and turns bus events into view updates. sendMessage
 * must run first, because the peerUid, peerUser and chatType it sets feed the later queries, the
 * replied flag and the time tip. Incoming batches are filtered to the peer, sorted, marked read
 * and given a one-time time tip before display. Read ids reported while the screen is open are
 * collected in pendingReadIds and written as read on a background thread in destroy.
 */
package com.elveza.modulemessage.presenter;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.elveza.android.im.impl.ImManager;
import com.elveza.android.im.impl.bean.proto.LvbIM_ReceiptType;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMMessage;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.sdk.directmessage.model.ReportAdResponse;
import com.elveza.emlive.sdk.directmessage.model.SendDMMessageResponse;
import com.elveza.emlive.sdk.directmessage.store.DMMessageDao;
import com.elveza.emlive.sdk.directmessage.store.DMUserDao;
import com.elveza.emlive.sdk.gift.GiftDataCache;
import com.elveza.emlive.sdk.gift.GiftListLoader;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.AgreeApplyGroupResponse;
import com.elveza.emlive.sdk.groupmessage.model.InviteParam;
import com.elveza.emlive.sdk.groupmessage.model.UserAgreeInviteResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.util.GiftMessages;
import com.elveza.modulemessage.model.MessageId;
import com.elveza.modulemessage.view.DirectMessageView;
import com.elveza.modulemessage.presenter2.DirectMessageListView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DirectMessagePresenter extends MessagePresenter<DMMessage, DirectMessageView> implements DirectMessageListView {
    /**
     * Uid of the peer, set by sendMessage; while it is null, showReceivedMessages drops every
     * batch.
     */
    private String peerUid;
    /**
     * Whether this side has already replied to the peer; markReplied writes to storage only while
     * it is false.
     */
    private boolean replied;
    private DMUser peerUser;
    /**
     * Message ids reported by MessageId events, kept without duplicates and written as read in
     * destroy.
     */
    private List<Long> pendingReadIds = new ArrayList<>();
    /**
     * Tri-state: null until insertTimeTip first asks storage whether the peer has any messages;
     * true once storage has messages or a tip has been inserted.
     */
    private volatile Boolean timeTipShown = null;
    /**
     * Conversation kind from sendMessage: 3 maps the peer to account type 1 and turns the time tip
     * off, 1 maps it to account type 2.
     */
    private int chatType;

    public DirectMessagePresenter(DirectMessageView view, GiftListLoader.Callback giftLoaderCallback) {
        super(giftLoaderCallback, view);
    }

    /**
     * Binds the presenter to a peer: a stored DMUser is reused along with its reply flag,
     * otherwise a fresh unreplied one is built from uid and nickname without being stored here. A
     * null uid leaves peerUser and replied untouched, and chat types other than 1 and 3 keep
     * whatever account type the user already has.
     */
    @Override
    public void sendMessage(String uid, String nickname, int chatType) {
        peerUid = uid;
        this.chatType = chatType;
        if (peerUid != null) {
            peerUser = loadUser(peerUid);
            if (peerUser != null) {
                replied = peerUser.isReplyed();
            } else {
                peerUser = new DMUser();
                peerUser.setUid(uid);
                peerUser.setNickname(nickname);
                peerUser.setReplyed(false);
            }

            if (chatType == 3) {
                peerUser.setAccountType(1);
            } else if (chatType == 1) {
                peerUser.setAccountType(2);
            }
        }
    }

    /**
     * Answers whether the item with this id may be deleted: never for system users or public
     * accounts, and never for msgType 1. For example an ordinary id with msgType 0 gives true, and
     * the same id with msgType 1 gives false.
     */
    @Override
    public boolean deleteMessage(String msgId, int msgType) {
        boolean success = !DMUserDao.isSystemUser(msgId) && !DMUserDao.isPublicAccount(msgId);
        return msgType == 1 && success ? false : success;
    }

    @Override
    public void updateStatus(String userId, int status) {
        ApiLocator.getUserApi().follow(userId, status);
    }

    /**
     * The user is looked up again from storage, so a uid that was never stored passes null to
     * markRead.
     */
    @Override
    public void clearUnread(String uid) {
        ApiLocator.getDirectMessageApi().markRead(loadUser(uid));
    }

    public DMUser loadUser(String otherId) {
        return ApiLocator.getDirectMessageApi().getUser(otherId);
    }

    /**
     * Any text send counts as a reply, even when msg is empty; in that case nothing is sent and
     * null is returned.
     */
    @Override
    public DMMessage createMessage(String uid, String msg, boolean isRobotMessage) {
        markReplied();
        if (!TextUtils.isEmpty(msg)) {
            DMMessage message = DMMessage.createTextMessage(uid, msg, isRobotMessage);
            ApiLocator.getDirectMessageApi().sendMessage(message);
            return message;
        }
        return null;
    }

    /**
     * Sends a gift after checking the balance against the cached gift and the current user.
     * Diamond gifts need coin at least equal to the diamond cost, otherwise result 2 is shown;
     * shell gifts need enough shells, otherwise result 22. When the gift is not cached or no
     * current user is returned, the check is skipped and the gift is sent anyway.
     */
    @Override
    public void resendMessage(String peerId, String giftId, int count) {
        DirectMessageView view = getView();
        if (view == null) {
            return;
        }

        markReplied();
        // giftId must be numeric; Integer.parseInt throws NumberFormatException otherwise.
        GiftItem gift = GiftDataCache.findGiftById(Integer.parseInt(giftId));
        long time = System.currentTimeMillis();

        User self = UserManager.getUser2();
        if (gift != null && self != null) {
            if (gift.isDiamondGift()) {
                // 钻石礼物
                if (self.getCoin() < gift.getDiamondNum()) {
                    view.showSendResult(2, null, time);
                    return;
                }
            } else {
                // 贝壳礼物
                if (self.getShellNum() < gift.getShellNum()) {
                    view.showSendResult(22, null, time);
                    return;
                }
            }
        }

        // The message is shown before the send call, so it appears at once whatever the send
        // outcome.
        DMMessage message = GiftMessages.createGiftMessage(peerId, giftId, time);
        view.showMessage(message);
        ApiLocator.getDirectMessageApi().sendGiftMessage(message);
    }

    /**
     * peerUid is always the receiver; the uid argument is passed on to createMediaMessage as it
     * is. The message is saved, and the receiver's last message time is set to its send time.
     */
    @Override
    protected DMMessage createMessage(String path, String uid, int width, int height, long size, int localType) {
        DMMessage message = DMMessage.createMediaMessage(peerUid, path, uid, width, height, size, localType);
        message.save();
        DMUserDao.updateLastMsgTime(message.getReceiverId(), message.getSendDateTime());
        return message;
    }

    @Override
    protected DMMessage findMessage(long time) {
        return ApiLocator.getDirectMessageApi().getMessage(time);
    }

    @Override
    protected void saveMediaPath(long msgId, String uploadId) {
        DMMessageDao.updateSendState(msgId, -1);

    }

    @Override
    protected void updateContent(DMMessage message, String text) {
        DMMessageDao.updateMessageContent(message.getMsgID(), text);
    }

    @Override
    protected void saveMessage(DMMessage message) {
        ApiLocator.getDirectMessageApi().sendMessage(message);

    }

    @Override
    protected int getFromType() {
        return 600;
    }

    @Override
    protected int getToType() {
        return 601;
    }

    /**
     * Sending pictures also counts as a reply.
     */
    @Override
    public void sendPictures(List<String> pictures) {
        markReplied();
        super.sendPictures(pictures);
    }

    /**
     * On the first outgoing message the peer is flagged as replied and placed in the news list,
     * and both the current user, inserted as a DMUser, and the peer are written through the API.
     * The in-memory flag keeps later sends from repeating these writes.
     */
    private void markReplied() {
        if (!replied && peerUser != null) {
            replied = true;
            peerUser.setReplyed(true);
            peerUser.setInNewsList(true);
            DMUser self = new DMUser(UserManager.getUser2(), -1);
            ApiLocator.getDirectMessageApi().insertUser(self);
            ApiLocator.getDirectMessageApi().updateUser(peerUser);
        }
    }

    @Override
    protected void deleteMessageItem(DMMessage message) {
        ApiLocator.getDirectMessageApi().sendMessage(message);
    }

    /**
     * Marks the open conversation read, as its messages show: the stored peer's unread count is cleared and the
     * session list told; it does nothing when the peer has never been stored.
     */
    @Override
    public void loadMessages() {
            DMUser user = ApiLocator.getDirectMessageApi().getUser(peerUid);
            if (user != null) {
                ApiLocator.getDirectMessageApi().markRead(user);
            }
    }

    @Override
    protected int getLocalCount() {
        return ApiLocator.getDirectMessageApi().getMessageCount(peerUid);
    }

    /**
     * Constant 20, independent of any stored count.
     */
    @Override
    protected int getServerCount() {
        return 20;
    }

    @Override
    protected List<DMMessage> queryOlderMessages(int page) {
        return ApiLocator.getDirectMessageApi().queryHistoryMessages(peerUid, page);
    }

    @Override
    protected List<DMMessage> queryLatestMessages() {
        return ApiLocator.getDirectMessageApi().queryLatestMessages(peerUid);
    }

    /**
     * Every message in the batch gets read state 1 in memory, but only the ids of messages sent by
     * the peer are reported. For example, three messages with two from the peer give a two-id
     * array. Strangers get an IM read receipt instead of a local read mark, and nothing is
     * reported when the peer sent none.
     */
    @Override
    protected void saveMessages(List<DMMessage> messages) {
        List<Long> sessionMessageIds = new ArrayList<>();

        for (DMMessage message : messages) {
            message.setReadState(1);
            if (TextUtils.equals(message.getSender().getUid(), peerUid)) {
                sessionMessageIds.add(message.getMsgID());
            }
        }

        int size = sessionMessageIds.size();
        if (size > 0) {
            Long[] msgIds = sessionMessageIds.toArray(new Long[size]);

            // Strangers get the read receipt over IM
            if (DMUserDao.isStranger(peerUid)) {
                ImManager.sendPrivateReceipt(LvbIM_ReceiptType.Read, msgIds);
            } else {
                DMMessageDao.markAsRead(msgIds);
            }

        }
    }

    /**
     * After the base handling, a time tip is inserted when storage holds no message older than the
     * send time of the list's final element and the conversation allows tips. add(index, ...)
     * shifts the peer's last user message one place right, so the tip sits directly before it; the
     * list is changed in place.
     */
    @Override
    @WorkerThread
    protected void onMessagesLoaded(List<DMMessage> messages) {
        super.onMessagesLoaded(messages);

        if (messages != null && messages.size() != 0) {
            DMMessage last = messages.get(messages.size() - 1);
            if (!DMMessageDao.hasEarlyMessages(peerUid, last.getSendDateTime()) && shouldShowTimeTip()) {
                int index = findLastUserMessageIndex(messages);
                if (index >= 0) {
                    messages.add(index, createTimeTipMessage());
                }
            }
        }
    }

    @Override
    protected List<DMMessage> queryMessages(int limit, int offset) {
        return ApiLocator.getDirectMessageApi().queryMessages(peerUid, limit, offset);
    }

    /**
     * Dispatches by event type: 1 is a send result, 100 incoming messages, 2 a gift response and 3
     * a report result; other types are ignored. POSTING runs the handler on the posting thread, so
     * the view calls below happen there too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        switch (event.type) {
            case 1:
                handleSendResult(event);
                break;
            case 100:
                // showReceivedMessages filters and sorts the event's own list in place.
                showReceivedMessages((List<DMMessage>) event.data);
                break;
            case 2:
                handleGiftResponse(event);
                break;
            case 3:
                handleReportResult(event);
                break;
        }
    }

    /**
     * Only type 2, the follow result, is handled.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        switch (event.type) {
            case 2:
                handleFollowResult(event);
                break;
        }
    }

    /**
     * An id already pending is skipped, so each id is stored and logged once.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageReadEvent(MessageId event) {
        long messageId = event.getMsgId();

        boolean exists = pendingReadIds.contains(messageId);
        if (!exists) {
            LogUtil.d("em_pm add:" + messageId);
            pendingReadIds.add(messageId);
        }
    }

    /**
     * MAIN mode delivers on the main thread; 202 carries an apply agreement result and 203 an
     * invite result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupActionEvent(GroupMessageRequest event) {
        switch (event.type) {
            case 202:
                handleAgreeApplyResult(event);
                break;

            case 203:
                handleInviteResult(event);
                break;
        }
    }

    /**
     * The count is taken before the thread starts; the worker writes all pending ids as read and
     * then clears the list.
     */
    @Override
    public void destroy() {
        super.destroy();

        final int size = pendingReadIds.size();
        if (size > 0) {
            EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
                @Override
                public void run() {
                    DMMessageDao.markAsRead(pendingReadIds.toArray(new Long[size]));
                    pendingReadIds.clear();
                    LogUtil.d("em_pm update read state finished");
                }
            });
        }
    }

    /**
     * ext carries the request's InviteParam. On result 1 the message's state is updated with the
     * group id and the group home opens; any other result toasts the server message, and a failed
     * request toasts null.
     */
    private void handleInviteResult(GroupMessageRequest event) {
        DirectMessageView view = getView();
        if (view != null) {
            if (event.success) {
                UserAgreeInviteResponse response = (UserAgreeInviteResponse)event.data;
                if (response.getResult() == 1) {

                    InviteParam param = (InviteParam)event.ext;
                    int groupId = param.getGroupId();
                    view.updateSendState(param.getMsgId(), groupId);
                    AppNavigator.openGroupHome(groupId);
                } else {
                    view.showToast(response.getMessage());
                }
            } else {
                view.showToast(null);
            }
        }
    }

    /**
     * ext carries the message id, which is removed from the view when the server answers 1. The
     * second onSendFailed argument is false for a server refusal and true for a failed request.
     */
    private void handleAgreeApplyResult(GroupMessageRequest event) {
        DirectMessageView view = getView();
        if (view != null) {
            if (event.success) {
                AgreeApplyGroupResponse response = (AgreeApplyGroupResponse) event.data;
                if (response.getResult() == 1) {
                    view.onMessageRemoved((long)event.ext);
                } else {
                    view.onSendFailed(response.getMessage(), false);
                }
            } else {
                view.onSendFailed(null, true);
            }
        }
    }

    /**
     * On result 1 the view gets the server message and whether the peer is now a friend; a failed
     * request only hides loading.
     */
    private void handleFollowResult(UserBase event) {
        DirectMessageView view = getView();
        if (view != null) {
            if (event.success) {
                AddFollowResponse response = (AddFollowResponse)event.data;

                if (response.getResult() == 1) {
                    view.onSendResult(response.getMessage(), response.getData().isFriend());
                } else {
                    view.showError(response.getMessage());
                }
            } else {
                view.hideLoading();
            }
        }
    }


    /**
     * ext carries the local message id. A success with result 1 passes it on with the server id
     * parsed from the response data, which Long.valueOf requires to be numeric, and the response
     * time cast to int. Any other result is shown as a status with its code, and a failed request
     * removes the message from the view.
     */
    private void handleSendResult(DirectMessageEvent event) {
        DirectMessageView view = getView();
        if (view != null) {
            SendDMMessageResponse response = (SendDMMessageResponse) event.data;
            if (event.success) {
                if (response.getResult() == 1) {
                    long serverId = Long.valueOf(response.getData());
                    view.updateReadState((long) event.ext, serverId, (int) response.getTime());
                } else {
                    view.showStatus((long) event.ext, response.getResult(), response.getMessage());
                }
            } else {
                view.onMessageDeleted((long) event.ext);
                view.hideLoading();
            }
        }
    }


    /**
     * Keeps only messages whose sender id equals peerUid, removing the rest from the event's own
     * list, then orders what is left newest first. A missing view, a null peer or an empty batch
     * does nothing.
     */
    private void showReceivedMessages(List<DMMessage> messages) {
        DirectMessageView view = getView();

        if (view != null && peerUid != null && messages != null && messages.size() > 0) {
            Iterator<DMMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                DMMessage message = iterator.next();
                if (!TextUtils.equals(message.getSenderId(), peerUid)) {
                    iterator.remove();
                }
            }

            if (messages.size() > 0) {
                Collections.sort(messages, new Comparator<DMMessage>() {
					@Override
					public int compare(DMMessage lhs, DMMessage rhs) {
						return compareByDateTime(lhs, rhs);
					}

					public int compareByDateTime(DMMessage lhs, DMMessage rhs) {
						// Subtraction puts larger send times first: for lhs 9 and rhs 5 it gives 5
						// - 9 = -4, so 9 comes before 5.
						return rhs.getSendDateTime() - lhs.getSendDateTime();
					}
                });

                // The batch shows in the open conversation: the peer is marked read first.
                loadMessages();

                // Runs after the read mark and before display, so the tip is part of the list the
                // view receives.
                insertTimeTip(messages);
                view.showDirectMessages(messages);
            }
        }
    }

    /**
     * The first call asks storage whether the peer has any messages, and if it does this method
     * never inserts a tip. Otherwise the first batch containing a peer user message gets one, and
     * the flag then blocks further tips.
     */
    private void insertTimeTip(List<DMMessage> messages) {
        if (timeTipShown == null) {
            timeTipShown = DMMessageDao.hasMessages(peerUid);
        }

        if (!timeTipShown) {
            if (!timeTipShown && shouldShowTimeTip()) {
                int index = findLastUserMessageIndex(messages);
                if (index >= 0) {
                    messages.add(index, createTimeTipMessage());
                    timeTipShown = true;
                }
            }
        }
    }

    /**
     * Tips are off for customer service peers and for chat type 3.
     */
    private boolean shouldShowTimeTip() {
        return !DMUserDao.isCustomerService(peerUid) && chatType != 3;
    }

    /**
     * The tip is an otherwise empty message told apart by content type -100.
     */
    private DMMessage createTimeTipMessage() {
        DMMessage tipMessage = new DMMessage();
        tipMessage.setContentType(-100);
        return tipMessage;
    }

    /**
     * Scans from the end and returns the highest index holding a user-type message with a non-null
     * sender whose sender id is peerUid, or -1 for an empty list or no match. For example, for
     * [peer text, own text, peer text] it returns 2.
     */
    private int findLastUserMessageIndex(List<DMMessage> messages) {
        for (int i = messages.size() - 1; i >= 0; --i) {
            DMMessage message = messages.get(i);

            if (DMMessage.isUserMessage(message.getContentType())) {
                DMUser sender = message.getSender();
                if (sender != null && TextUtils.equals(message.getSenderId(), peerUid)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Result 1 shows loading, any other result ends loading through onLoadFinished, and a failed
     * request hides loading.
     */
    private void handleReportResult(DirectMessageEvent event) {
        DirectMessageView view = getView();
        if (view != null) {
            ReportAdResponse response = (ReportAdResponse) event.data;
            if (event.success) {
                if (response.getResult() == 1) {
                    view.showLoading();
                } else {
                    view.onLoadFinished();;
                }
            } else {
                view.hideLoading();
            }
        }
    }
}
