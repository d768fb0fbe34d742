/*
 * Fills the hooks of MessagePresenter for one group, answering each with a GroupMessageDao query
 * scoped to groupId. It also reacts to IM pushes and to GroupMessageRequest answers posted on the
 * EventBus. setGroup must run first, through updateMemberCount or updateUnread, since it registers
 * this presenter for the group's IM callbacks and sets the id that every query and new message
 * uses. Answers are matched to requests by id: the latest member request is kept in memberRequest
 * and pending mute or remove requests in memberActionIds, so member answers to other requests are
 * dropped.
 */
package com.elveza.modulemessage.presenter;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.elveza.android.im.impl.ImRegistry;
import com.elveza.android.im.impl.listener.GroupMessageListener;
import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.gift.GiftListLoader;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GiftReceiverInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupMemberResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.model.SendGroupMessageResponse;
import com.elveza.emlive.sdk.groupmessage.session.GroupMessageDao;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulemessage.view.GroupMessageView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for one group chat: the group's stored messages, sending texts, pictures, videos and
 * gifts, the member list of the chat header, muting and removing members, and the messages that
 * arrive over IM while the chat is open. The group is set by updateMemberCount or updateUnread.
 */
public class GroupChatPresenter extends MessagePresenter<GroupMessage, GroupMessageView>
        implements com.elveza.modulemessage.presenter2.GroupMessageView, GroupMessageListener {

    /** Members asked for with the chat header, as on the member screen. */
    private static final int MEMBER_PAGE_SIZE = 20;

    /**
     * Zero until setGroup runs; only a positive id is treated as a registered group, both here and
     * in destroy.
     */
    private int groupId;
    /**
     * User id to member, filled from each successful member answer and read by findGroupUser;
     * entries are only added or replaced here, never removed.
     */
    private final Map<String, GroupUser> groupUsers = new ConcurrentHashMap<>();
    /**
     * Only the answer whose request id equals this one is shown, so each new member request makes
     * an earlier one's late answer be dropped.
     */
    private EMRequest memberRequest;
    /** Mute and remove requests still waiting for their answer. */
    private final List<Integer> memberActionIds = new ArrayList<>();

    public GroupChatPresenter(GroupMessageView view, GiftListLoader.Callback giftLoaderCallback) {
        super(giftLoaderCallback, view);
    }

    /**
     * On a change of group, the old group's IM callback is removed before the new one is
     * registered; the same id again does nothing, so the presenter is never registered twice for
     * one group.
     */
    private void setGroup(int id) {
        if (groupId != id) {
            if (groupId > 0) {
                ImRegistry.removeCallback(groupId);
            }
            groupId = id;
            ImRegistry.registerCallback(groupId, this);
        }
    }

    @Override
    public void updateMemberCount(int id) {
        setGroup(id);
        Pair<Double, Double> location = LocationUtil.getCachedLocation();
        // Asks for page 1 with MEMBER_PAGE_SIZE members, passing the cached location's first and
        // second values.
        memberRequest = ApiLocator.getGroupMessageApi().getGroupMembers(1, groupId, MEMBER_PAGE_SIZE,
                location.first, location.second);
    }

    @Override
    public void updateUnread(int id) {
        setGroup(id);
        loadMessages();
    }

    /**
     * Marks the open group read: its unread count is cleared and the session list told.
     */
    @Override
    public void loadMessages() {
        // Copied into a final local so the background thread clears the group that was open at the
        // call, even if setGroup switches groups before it runs.
        final int id = groupId;
        if (id <= 0) {
            return;
        }
        // The DAO write and the session notice run on a new thread, not on the caller's.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                GroupSummaryDao.clearUnread(id);
                GroupSessionManager.notifyUnreadChanged();
            }
        });
    }

    /**
     * Creates and sends a text message; null (nothing sent) for empty text.
     */
    @Override
    public GroupMessage findGroupMessage(String content) {
        // Both null and "" count as empty here.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        GroupMessage message = GroupMessage.createTextMessage(groupId, content);
        ApiLocator.getGroupMessageApi().sendMessage(message);
        return message;
    }

    @Override
    public void showGiftReceivers(String giftId, List<GiftReceiverInfo> receivers) {
        // A count of 1 and the current time are given to every gift message made here; it is shown
        // in the view before the send starts.
        GroupMessage message = GroupMessage.createGiftMessage(groupId, giftId, 1, receivers,
                System.currentTimeMillis());
        GroupMessageView view = getView();
        if (view != null) {
            view.showMessage(message);
        }
        // The gift message is stored, then sent; its result comes back as type 201.
        ApiLocator.getGroupMessageApi().sendGiftMessage(message);
    }

    @Override
    public GroupUser findGroupUser(String userId) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so a null id returns
        // null first.
        return userId == null ? null : groupUsers.get(userId);
    }

    @Override
    public void updateMuteState(String userId, int id, boolean isMute) {
        EMRequest request = ApiLocator.getGroupMessageApi().setGroupMemberStatus(userId, id, isMute);
        // The id is kept so onGroupEvent handles only the answer to this request, under type 1 or
        // 3.
        memberActionIds.add(request.id);
    }

    /**
     * Removes the user from the group (the message row's "remove from group" action).
     */
    @Override
    public void updateGiftCount(String userId, int id) {
        // Same bookkeeping as updateMuteState: the answer is matched by this request id.
        EMRequest request = ApiLocator.getGroupMessageApi().removeGroupMember(userId, id);
        memberActionIds.add(request.id);
    }

    @Override
    public void onGroupMessage(GroupMessage message) {
        GroupMessageView view = getView();
        // Messages whose group id differs from the open group are not shown.
        if (view != null && message.getGroupId() == groupId) {
            view.showMessage(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupMessageRequest event) {
        GroupMessageView view = getView();
        if (view == null) {
            return;
        }
        // Types 0, 1 and 3 are checked against the ids this presenter asked for; types 200 and 201
        // are handled for any request.
        switch (event.type) {
            case 0:
                if (memberRequest != null && event.requestId == memberRequest.id) {
                    showMembers(view, event);
                }
                break;
            case 1:
            case 3:
                // Integer.valueOf makes this remove(Object), which matches the id itself;
                // remove(int) would take the id as an index. The removal also means each answer is
                // handled only once.
                if (memberActionIds.remove(Integer.valueOf(event.requestId))) {
                    showMemberAction(view, event);
                }
                break;
            case 200:
                showSendResult(view, event);
                break;
            case 201:
                handleGiftResponse(event);
                break;
            default:
                break;
        }
    }

    private void showMembers(GroupMessageView view, GroupMessageRequest event) {
        GroupMemberResponse response = (GroupMemberResponse) event.data;
        // Members are stored and shown only when the request succeeded, the result is 1 and the
        // list is non-null; otherwise nothing changes.
        if (event.success && response != null && response.getResult() == 1 && response.getData() != null) {
            for (GroupUser user : response.getData()) {
                groupUsers.put(user.getUserId(), user);
            }
            view.showGroupMembers(response.getData());
        }
    }

    private void showMemberAction(GroupMessageView view, GroupMessageRequest event) {
        if (!event.success) {
            view.hideLoading();
            return;
        }
        Response response = (Response) event.data;
        view.showToast(response.getMessage());
        if (response.getResult() == 1) {
            // The members are asked for again, so their mute and removed states are current.
            updateMemberCount(groupId);
        }
    }

    private void showSendResult(GroupMessageView view, GroupMessageRequest event) {
        // event.ext carries the local send time that the view uses as the message's key; the cast
        // unboxes it as a long.
        long localSendTime = (long) event.ext;
        if (!event.success) {
            view.onMessageDeleted(localSendTime);
            view.hideLoading();
            return;
        }
        SendGroupMessageResponse response = (SendGroupMessageResponse) event.data;
        // On result 1 with a non-empty data string, the data is parsed as a long (it must be
        // numeric) and passed with the answer's time narrowed to int.
        if (response.getResult() == 1 && !TextUtils.isEmpty(response.getData())) {
            view.updateReadState(localSendTime, Long.parseLong(response.getData()), (int) response.getTime());
        } else {
            // Any other result code and its message are shown on the message keyed by its local
            // send time.
            view.showStatus(localSendTime, response.getResult(), response.getMessage());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only a positive id was ever registered by setGroup.
        if (groupId > 0) {
            ImRegistry.removeCallback(groupId);
        }
    }

    @Override
    protected GroupMessage findMessage(long startTime) {
        // Looked up by local send time, the same startTime that createMessage stores.
        return GroupMessageDao.getMessageByLocaleTime(startTime);
    }

    @Override
    protected GroupMessage createMessage(String path, String videoPath, int width, int height, long startTime, int type) {
        // Stored before it is sent, so findMessage can find it by startTime later.
        GroupMessage message = GroupMessage.createMediaMessage(groupId, path, videoPath, width, height, startTime, type);
        GroupMessageDao.save(message);
        return message;
    }

    @Override
    protected List<GroupMessage> queryMessages(int time, int count) {
        return GroupMessageDao.getMessagesBefore(groupId, time, count);
    }

    @Override
    protected void saveMediaPath(long startTime, String mediaPath) {
        // Sets the stored send state of the message keyed by startTime to -1.
        GroupMessageDao.updateSendState(startTime, -1);
    }

    /**
     * The uploaded picture's message is sent (it is already stored).
     */
    @Override
    protected void saveMessage(GroupMessage message) {
        // resendMessage is used because createMessage already stored this message.
        ApiLocator.getGroupMessageApi().resendMessage(message);
    }

    @Override
    protected void updateContent(GroupMessage message, String content) {
        // The stored row is found by message id, not by local time.
        GroupMessageDao.updateContent(message.getMsgId(), content);
    }

    /**
     * The uploaded video's message is sent (it is already stored).
     */
    @Override
    protected void deleteMessageItem(GroupMessage message) {
        ApiLocator.getGroupMessageApi().resendMessage(message);
    }

    @Override
    protected List<GroupMessage> queryOlderMessages(int serverCount) {
        return GroupMessageDao.getRecentMessages(groupId, serverCount);
    }

    /**
     * The shown messages are marked read.
     */
    @Override
    protected void saveMessages(List<GroupMessage> messages) {
        // Only messages not yet read (state other than 1) are changed, both in memory and in a
        // single DAO batch; if all are read, nothing is written.
        List<Long> ids = new ArrayList<>();
        for (GroupMessage message : messages) {
            if (message.getReadState() != 1) {
                message.setReadState(1);
                ids.add(message.getMsgId());
            }
        }
        if (!ids.isEmpty()) {
            GroupMessageDao.markAsRead(ids);
        }
    }

    @Override
    protected int getLocalCount() {
        // The unread count of this group alone; queryLatestMessages returns the same unread set.
        return GroupMessageDao.getUnreadCount(groupId);
    }

    @Override
    protected int getServerCount() {
        // A fixed count of 20, independent of MEMBER_PAGE_SIZE.
        return 20;
    }

    @Override
    protected List<GroupMessage> queryLatestMessages() {
        return GroupMessageDao.getUnreadMessages(groupId);
    }

    @Override
    protected int getFromType() {
        return GroupMessage.MSG_TYPE_IMG;
    }

    @Override
    protected int getToType() {
        return GroupMessage.MSG_TYPE_VIDEO;
    }
}
