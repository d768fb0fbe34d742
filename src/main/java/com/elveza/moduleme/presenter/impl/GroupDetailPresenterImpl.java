/*
 * Fetches group info, a user's profile and group members for a GroupMembersView. Each request id
 * goes into requestIds, so the two EventBus subscribers react only to answers to this presenter's
 * own requests. onUserEvent handles type 1 user answers. onGroupActionEvent handles type 0 member
 * lists and type 6 group info, each choosing between data, message and empty states. The
 * constructor registers on the default EventBus, and release drops the view reference and
 * unregisters.
 */
package com.elveza.moduleme.presenter.impl;

import android.support.v4.util.Pair;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfoResponse;
import com.elveza.emlive.sdk.groupmessage.model.GroupMemberResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.moduleme.presenter.ItemPresenter;
import com.elveza.moduleme.view.GroupMembersView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupDetailPresenterImpl implements ItemPresenter {

    private SoftReference<GroupMembersView> viewRef;
    /**
     * Re-read from viewRef at the start of each handler. As a strong field it keeps the last view
     * seen reachable for as long as the presenter lives.
     */
    private GroupMembersView view;
    /**
     * Ids are added by every load call and never removed in this class, so an answer to any
     * earlier request still passes the handlers' filter.
     */
    private List<Integer> requestIds = new ArrayList<>();

    public GroupDetailPresenterImpl(GroupMembersView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadGroupInfo(int position) {
        Pair<Double, Double> location = LocationUtil.getCachedLocation();
        EMRequest request = ApiLocator.getGroupMessageApi().getGroupInfo(position, location.first, location
                .second);
        // The id is stored as soon as the call returns the request; an event carrying this id is
        // then recognised by onGroupActionEvent.
        requestIds.add(request.id);
    }

    @Override
    public void loadUser(String userId) {
        EMRequest request = ApiLocator.getUserApi().getUserInfo(userId);
        requestIds.add(request.id);
    }

    @Override
    public void loadGroupMembers(int target, int id) {
        Pair<Double, Double> location = LocationUtil.getCachedLocation();
        // The leading 1 is a fixed first argument; target and id follow, then the cached location
        // pair.
        EMRequest request = ApiLocator.getGroupMessageApi().getGroupMembers(1, target, id, location.first,
                location.second);
        requestIds.add(request.id);
    }

    @Override
    public void release() {
        // The handlers call viewRef.get() without a null check, so they must not run after this
        // line. Unregistering stops the bus from calling them.
        viewRef = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        view = viewRef.get();
        // Drops events whose requestId was not recorded by one of the load methods, and all events
        // once the view is gone.
        if (view == null || !requestIds.contains(event.requestId)) return;
        // Only type 1 has a case; other user event types leave the view untouched.
        switch (event.type) {
            case 1:
                if (event.success) {
                    UserResponse response = (UserResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showUser(response.getData());
                    } else {
                        view.showError(response.getMessage());
                    }
                } else {
                    view.showEmpty();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest event) {
        view = viewRef.get();
        if (view == null || !requestIds.contains(event.requestId)) return;
        switch (event.type) {
            case 0:
                if (event.success) {
                    GroupMemberResponse response = (GroupMemberResponse) event.data;
                    if (response.getResult() == 1) {
                        view.showMembers(response.getData(), response.getCount());
                    } else if (response.getResult() == 4001) {
                        view.hideLoading();
                    } else {
                        view.showNotice(response.getMessage());
                    }
                } else {
                    // For both handled types a failed event shows the empty state.
                    view.showEmpty();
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
                    view.showEmpty();
                }
                break;
        }
    }
}
