/*
 * Runs group administration for a GroupSettingView. Most actions send one group-message API call,
 * and onGroupEvent picks a view method from each answer's event type and result code.
 * select(groupId) instead clears the group's local data on a background thread, posts a
 * GroupMessageEvent and then hides the loading state. currentGroupId is set by mute and read when
 * a type-103 success removes that group from the user's group list. The constructor registers on
 * the default EventBus and init unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;

import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageEvent;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.session.GroupMessageDao;
import com.elveza.emlive.sdk.groupmessage.session.GroupSessionManager;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.emlive.sdk.groupmessage.model.GetUserGroupSettingResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfoResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupMemberResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.moduleme.presenter.MultiActionPresenter;
import com.elveza.moduleme.view.GroupSettingView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSettingPresenterImpl implements MultiActionPresenter {

    /**
     * The tag for onGroupEvent's debug logs, taken from the class's simple name.
     */
    private static final String TAG = GroupSettingPresenterImpl.class.getSimpleName();

    private SoftReference<GroupSettingView> viewRef;

    /**
     * Written only by mute and read only in the type-103 success branch, so it holds the id from
     * the latest mute call, or 0 before any.
     */
    private int currentGroupId;

    public GroupSettingPresenterImpl(GroupSettingView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
        // After this call onGroupEvent receives no more events, so the view gets no further
        // answers from this presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void select(final int groupId) {
        // 后台清理本地群数据并发送通知，完成后回到界面
        EMThreadFactory.newThread(ThreadPriority.NORMAL)
                .start(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // This work runs on the new thread instead of the caller's. The event is
                        // posted only after all three storage calls return. If one of them throws,
                        // call() exits before the post.
                        GroupSessionManager.updateLastMessage(groupId);
                        GroupSummaryDao.clearUnread(groupId);
                        GroupMessageDao.deleteByGroupId(groupId);
                        // Posted from the worker thread; subscribers using POSTING mode receive it
                        // on that thread.
                        EventBus.getDefault().post(new GroupMessageEvent
                                (0, groupId));
                        return null;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The view may have been collected while the background work ran, so it is
                        // read again here and used only if still present.
                        GroupSettingView view = viewRef.get();
                        if (view != null) {
                            view.hideLoading();
                        }
                        // Returning true tells the Handler that this message was handled.
                        return true;
                    }
                });
    }

    @Override
    public void select(int groupId, String reportType) {
        // 举报圈子，结果以 105 事件返回
        ApiLocator.getGroupMessageApi().setGroupAdmin(groupId, reportType);
    }

    @Override
    public void ban(int userId) {
        Pair<Double, Double> location = LocationUtil.getCachedLocation();
        ApiLocator.getGroupMessageApi().getGroupInfo(userId, location.first, location.second);
    }

    @Override
    public void unban(int userId) {
        ApiLocator.getGroupMessageApi().getUserGroupSetting(userId);
    }

    @Override
    public void mute(int groupId) {
        // Stored before the request is sent, so the value is in place whenever the reply is
        // handled.
        currentGroupId = groupId;
        ApiLocator.getGroupMessageApi().quitGroup(groupId);
    }

    @Override
    public void unmute(int groupId) {
        ApiLocator.getGroupMessageApi().dismissGroup(groupId);
    }

    @Override
    public void setName(int groupId, String name) {
        ApiLocator.getGroupMessageApi().setGroupName(groupId, name);
    }

    @Override
    public void submitForm(int groupId, String name, String content, boolean sendLead,
                           boolean auditLead) {
        ApiLocator.getGroupMessageApi().updateUserGroupSetting(groupId, name, content, sendLead, auditLead);
    }

    @Override
    public void setRange(int min, int max) {
        Pair<Double, Double> location = LocationUtil.getCachedLocation();
        ApiLocator.getGroupMessageApi().getGroupMembers(1, min, max, location.first, location.second);
    }

    // 从当前用户的群列表中移除 currentGroupId
    private void removeCurrentGroupFromUser() {
        // The list from getUser2 is edited in place and then set back. A null or empty list is
        // passed back unchanged.
        final List<Integer> groupIds = UserManager.getUser2().getGroupIds();
        if (groupIds != null && groupIds.size() > 0) {
            for (Integer id : groupIds) {
                // id is an Integer and currentGroupId an int, so == unboxes id and compares the
                // values.
                if (id == currentGroupId) {
                    // Passing the Integer object selects List.remove(Object), which removes the
                    // matching element rather than the one at that index. The break that follows
                    // stops the for-each iterator from advancing over the changed list.
                    groupIds.remove(id);
                    break;
                }
            }
        }
        // Runs even when nothing matched, writing the same list back.
        UserManager.getUser2().setGroupIds(groupIds);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupEvent(GroupMessageRequest event) {
        // Logged before the view check, so events that are then dropped still show up in the log.
        LogUtil.d(TAG, "event type: " + event.type);
        GroupSettingView view = viewRef.get();
        if (view == null) {
            return;
        }
        // Event types other than 0, 6 and 101 to 105 match no case and are ignored.
        switch (event.type) {
            case 0:
                if (event.success) {
                    GroupMemberResponse response = (GroupMemberResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showMembers(response.getData(), response.getCount());
                    } else if (response.getResult() == 4001) {
                        view.showEmpty();
                    } else {
                        view.showSuccess(response.getMessage());
                    }
                } else {
                    // In every branch of this switch a failed event clears the view's member list,
                    // whatever the event type.
                    view.clearMembers();
                }
                break;
            case 101:
                if (event.success) {
                    GetUserGroupSettingResponse response = (GetUserGroupSettingResponse) event.data;
                    if (response.getResult() == 1) {
                        LogUtil.d(TAG, "get my group setting success");
                        view.showSetting(response.getData());
                    } else if (response.getResult() == 4001) {
                        view.showEmpty();
                    } else if (response.getResult() == 4002) {
                        // 4002 不提示
                    } else {
                        view.showFailure(response.getMessage());
                    }
                } else {
                    view.clearMembers();
                }
                break;
            case 102:
                if (event.success) {
                    GroupResponse response = (GroupResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showError(response.getData());
                    } else {
                        view.showNotice(response.getMessage());
                    }
                } else {
                    view.clearMembers();
                }
                break;
            case 103:
                if (event.success) {
                    GroupResponse response = (GroupResponse) event.data;
                    if (response.getResult() == 1) {
                        // The group id comes from currentGroupId, not from the event, and the
                        // group is removed before hideProgress runs.
                        removeCurrentGroupFromUser();
                        view.hideProgress();
                    } else {
                        view.showFailure(response.getMessage());
                    }
                } else {
                    view.clearMembers();
                }
                break;
            case 104:
                if (event.success) {
                    GroupResponse response = (GroupResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showRetry();
                    } else {
                        view.showFailure(response.getMessage());
                    }
                } else {
                    view.clearMembers();
                }
                break;
            case 105:
                if (event.success) {
                    GroupResponse response = (GroupResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showWarning(response.getData());
                    } else {
                        view.showFailure(response.getMessage());
                    }
                } else {
                    view.clearMembers();
                }
                break;
            case 6:
                if (event.success) {
                    GroupInfoResponse response = (GroupInfoResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showGroupInfo(response.getData());
                    } else {
                        view.showMessage(response.getMessage());
                    }
                } else {
                    view.clearMembers();
                }
                break;
        }
    }
}
