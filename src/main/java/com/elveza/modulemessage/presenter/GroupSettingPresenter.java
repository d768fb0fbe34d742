/*
 * Drives a group settings screen: it loads the group's settings and pages of its members, sends
 * member changes, and reports each result to a GroupMemberView. Requests go out through the group
 * message API. Their results come back as GroupMessageRequest events on the default EventBus,
 * which the constructor registers with and toggleFullScreen leaves. Member pages use
 * PagedPresenter's refresh and fetchNextPage with 20 members per page. The three change calls
 * store a PendingGroupRequest under the returned request id, and onGroupActionEvent uses that
 * record to pair each result with the caller's code and flag.
 */
package com.elveza.modulemessage.presenter;

import android.support.v4.util.Pair;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GetUserGroupSettingResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupMemberResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupSettingResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulemessage.view.GroupMemberView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSettingPresenter extends PagedPresenter {

    /**
     * Soft reference: once the view is collected, incoming events are dropped.
     */
    private SoftReference<GroupMemberView> viewRef;
    // Requests in flight, keyed by request id
    private Map<Integer, PendingGroupRequest> pendingRequests;

    public GroupSettingPresenter(GroupMemberView view) {
        pendingRequests = new HashMap<Integer, PendingGroupRequest>();
        viewRef = new SoftReference<GroupMemberView>(view);
        EventBus.getDefault().register(this);
    }

    public void fetchGroupInfo(int id) {
        // No pending entry is stored; the type 101 branch handles settings results without a
        // request-id lookup.
        ApiLocator.getGroupMessageApi().getUserGroupSetting(id);
    }

    public void loadGroupMembers(boolean reset, final int id) {
        // With reset, refresh starts again from PagedPresenter's first page; otherwise
        // fetchNextPage supplies the next page number. Both read the cached location when the
        // request is made.
        if (reset) {
            refresh(new PageCallback() {
                @Override
                public void onRequest(int page) {
                    Pair<Double, Double> location = LocationUtil.getCachedLocation();
                    ApiLocator.getGroupMessageApi().getGroupMembers(page, id, 20, location.first, location.second);
                }
            });
        }
        else {
            fetchNextPage(new PageChangeListener() {
                @Override
                public void onPageChanged(int newPage) {
                    Pair<Double, Double> location = LocationUtil.getCachedLocation();
                    ApiLocator.getGroupMessageApi().getGroupMembers(newPage, id, 20, location.first, location.second);
                }
            });
        }
    }

    public void updateGroupSetting(String id, int settingType, boolean disableFlag, int code) {
        EMRequest request = ApiLocator.getGroupMessageApi().setGroupMemberSetting(id, settingType, disableFlag);
        // The caller's flag is stored as the enable flag, with the disable flag fixed to false;
        // the type 2 branch reads only the enable flag.
        pendingRequests.put(request.id, new PendingGroupRequest(id, code, false, disableFlag));
    }

    public void updateGroupSettingReverse(String id, int settingType, boolean disableFlag, int code) {
        EMRequest request = ApiLocator.getGroupMessageApi().setGroupMemberStatus(id, settingType, disableFlag);
        // Here the caller's flag is stored as the disable flag, which the type 1 branch reads.
        pendingRequests.put(request.id, new PendingGroupRequest(id, code, disableFlag, false));
    }

    public void updateGroupNotice(String id, int notice, int code) {
        EMRequest request = ApiLocator.getGroupMessageApi().removeGroupMember(id, notice);
        // Both flags are false; the type 3 branch uses only the code and the server message.
        pendingRequests.put(request.id, new PendingGroupRequest(id, code, false, false));
    }

    @Override
    public void toggleFullScreen() {
        // Clears the view and leaves the EventBus; afterwards the presenter receives no events.
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest event) {
        GroupMemberView view = viewRef.get();
        if (view == null) {
            return;
        }

        GroupSettingPresenter.PendingGroupRequest request;
        switch (event.type) {
            case 0:
                if (event.success) {
                    GroupMemberResponse response = (GroupMemberResponse) event.data;
                    // Result 1 calls setLoading and then showMembers; another result calls
                    // setLoaded and shows a toast; a transport failure calls setError and the
                    // view's showLoading. Member pages are not matched against pendingRequests, so
                    // any member-list event is shown.
                    if (response.getResult() == 1) {
                        setLoading();
                        view.showMembers(response.getData(), response.getMessage(), response.getCount());
                    }
                    else {
                        setLoaded();
                        view.showToast(response.getMessage());
                    }
                }
                else {
                    setError();
                    view.showLoading();
                }
                break;
            case 1:
                // Results for requests not recorded here are ignored. A matched entry is removed
                // first, so a repeated event is ignored as well; types 2 and 3 work the same way.
                request = pendingRequests.get(event.requestId);
                if (request != null) {
                    pendingRequests.remove(event.requestId);
                    if (event.success) {
                        GroupSettingResponse response = (GroupSettingResponse) event.data;
                        // Result 1 goes to onAdminChanged and any other result to onRoleChanged; a
                        // transport failure goes to onMuteChanged. Each call gets the stored
                        // disable flag and code.
                        if (response.getResult() == 1) {
                            view.onAdminChanged(request.getDisableFlag(), request.getCode(), response.getMessage());
                        }
                        else {
                            view.onRoleChanged(request.getDisableFlag(), request.getCode(), response.getMessage());
                        }
                    }
                    else {
                        view.onMuteChanged(request.getDisableFlag(), request.getCode());
                    }
                }
                break;
            case 2:
                request = pendingRequests.get(event.requestId);
                if (request != null) {
                    pendingRequests.remove(event.requestId);
                    if (event.success) {
                        GroupSettingResponse response = (GroupSettingResponse) event.data;
                        // Result 1 goes to onSettingChanged and any other result to
                        // onBlockChanged; a transport failure goes to onSettingSaved. Each call
                        // gets the stored enable flag and code.
                        if (response.getResult() == 1) {
                            view.onSettingChanged(request.getEnableFlag(), request.getCode(), response.getMessage());
                        }
                        else {
                            view.onBlockChanged(request.getEnableFlag(), request.getCode(), response.getMessage());
                        }
                    }
                    else {
                        view.onSettingSaved(request.getEnableFlag(), request.getCode());
                    }
                }
                break;
            case 3:
                request = pendingRequests.get(event.requestId);
                if (request != null) {
                    pendingRequests.remove(event.requestId);
                    if (event.success) {
                        GroupSettingResponse response = (GroupSettingResponse) event.data;
                        // Result 1 goes to showErrorMessage and other results to showMemberError,
                        // both with the code and server message; a transport failure passes only
                        // the code.
                        if (response.getResult() == 1) {
                            view.showErrorMessage(request.getCode(), response.getMessage());
                        }
                        else {
                            view.showMemberError(request.getCode(), response.getMessage());
                        }
                    }
                    else {
                        view.showErrorCode(request.getCode());
                    }
                }
                break;
            case 101:
                if (event.success) {
                    GetUserGroupSettingResponse response = (GetUserGroupSettingResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showGroupSetting(response.getData());
                    }
                    else {
                        view.showWarning(response.getMessage());
                    }
                }
                else {
                    // A transport failure on the settings load only hides the view's loading
                    // state.
                    view.hideLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Per-request record: code is handed back to the view unchanged, and at most one of the flags
     * carries the caller's value, depending on which update method created it.
     */
    private class PendingGroupRequest {

        private String name;
        private boolean enableFlag;
        private boolean disableFlag;
        private int code;

        /**
         * The parameter order is name, code, disableFlag, enableFlag; the update methods depend on
         * it to put their flag in the right slot.
         */
        public PendingGroupRequest(String name, int code, boolean disableFlag, boolean enableFlag) {
            this.name = name;
            this.code = code;
            this.enableFlag = enableFlag;
            this.disableFlag = disableFlag;
        }

        public int getCode() {
            return code;
        }

        public boolean getDisableFlag() {
            return disableFlag;
        }

        public boolean getEnableFlag() {
            return enableFlag;
        }

    }

}
