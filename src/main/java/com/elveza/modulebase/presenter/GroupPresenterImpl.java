/*
 * Fetches the group list for one request key and routes the reply to a GroupListView.
 * setRequestKey both starts the request and keeps its handle. onGroupActionEvent later matches
 * incoming GroupMessageRequest events by request id. For type 9, it picks a view call from the
 * success flag and the result code. The constructor registers on the event bus, and unregister
 * removes the registration.
 */
package com.elveza.modulebase.presenter;

import com.elveza.connect.EMRequest;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupListResponse;
import com.elveza.modulebase.callback.GroupPresenter;
import com.elveza.modulebase.view.GroupListView;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股群列表P层接口实现
 *
 */
public class GroupPresenterImpl implements GroupPresenter {

    private SoftReference<GroupListView> viewRef;
    private EMRequest groupRequest;

    public GroupPresenterImpl(GroupListView groupListView) {
        viewRef = new SoftReference<>(groupListView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void setRequestKey(String requestId) {
        // The request is sent immediately. A second call replaces the handle, so only the latest
        // reply is shown.
        groupRequest = ApiLocator.getGroupMessageApi().getGroupList(requestId);
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest event) {
        GroupListView groupListView = viewRef.get();
        if (groupListView == null) {
            return;
        }
        // Replies to any other request, including those from other instances of this class, are
        // skipped.
        if (groupRequest == null || event.requestId != groupRequest.id) {
            return;
        }
        switch (event.type) {
            case 9:
                if (event.success) {
                    GroupListResponse response = (GroupListResponse) event.data;
                    if (response.getResult() == 1) {
                        groupListView.showGroups(response.getData());
                    } else if (response.getResult() == 4001) {
                        groupListView.showLoading();
                    } else {
                        groupListView.showGroupError(response.getMessage());
                    }
                } else {
                    // A transport failure only hides the loading indicator, and no error text is
                    // shown.
                    groupListView.hideGroupLoading();
                }
                break;
            default:
                break;
        }
    }
}
