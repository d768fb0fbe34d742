/*
 * Loads friend, follower and following lists and sends group invite and share requests for a
 * UserSelectView, then routes the replies that come back as event-bus events. The constructor
 * registers the presenter on the default EventBus and toggleFullScreen unregisters it. Follower
 * and following lists page through the inherited refresh and fetchNextPage, and each request reads
 * the cached location and the shared pageSize. The friend list is fetched in a single request. No
 * handler checks a request id, so any event of a matching class and type reaches the view,
 * whichever caller sent it.
 */
package com.elveza.moduleme.presenter.impl;

import android.support.v4.util.Pair;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.elveza.emlive.sdk.directmessage.model.FriendsListResponse;
import com.elveza.emlive.sdk.groupmessage.GroupMessageRequest;
import com.elveza.emlive.sdk.groupmessage.model.GroupInfo;
import com.elveza.emlive.sdk.groupmessage.model.InviteOrShareResponse;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.emlive.sdk.user.model.UserSimpleListResponse;
import com.elveza.modulebase.base.PagedPresenter;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.moduleme.view.UserSelectView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsPresenter extends PagedPresenter {
    private SoftReference<UserSelectView> viewRef;

    /**
     * Page size for every follower and following request. loadUserList ignores it and passes its
     * own size.
     */
    private int pageSize = 50;

    public ContactsPresenter(UserSelectView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    public void loadUserList() {
        String uid = AccountManager.getAccount2().getUid();
        // The location is read again on each call, so each request carries the currently cached
        // coordinates rather than those from an earlier page.
        Pair<Double, Double> pair = LocationUtil.getCachedLocation();
        // Asks for page 1 with a page size of 1000000, so the whole friend list comes back in one
        // response rather than through refresh/fetchNextPage paging. The reply arrives as a
        // DirectMessageEvent of type 4.
        ApiLocator.getDirectMessageApi().queryFriends(uid, pair.first, pair.second, 1, 1000000);
    }

    public void loadFollowers(final String uid) {
        // refresh hands the callback the page number to load. The uid is captured by the anonymous
        // class, which is why the parameter is final.
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                Pair<Double, Double> pair = LocationUtil.getCachedLocation();
                ApiLocator.getUserApi().getFansList(uid, pair.first,
                        pair.second, page, pageSize);
            }
        });
    }

    public void loadMoreFollowers(final String uid) {
        // fetchNextPage supplies the next page number. pageSize is shared with loadFollowers, so the
        // pages line up.
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                Pair<Double, Double> pair = LocationUtil.getCachedLocation();
                ApiLocator.getUserApi().getFansList(uid, pair.first,
                        pair.second, page, pageSize);
            }
        });
    }

    /**
     * Mirrors loadFollowers but calls getFollowList.
     */
    public void loadFollowing(final String uid) {
        refresh(new PageCallback() {
            @Override
            public void onRequest(int page) {
                Pair<Double, Double> pair = LocationUtil.getCachedLocation();
                ApiLocator.getUserApi().getFollowList(uid, pair.first,
                        pair.second, page, pageSize);
            }
        });
    }

    /**
     * Mirrors loadMoreFollowers but calls getFollowList.
     */
    public void loadMoreFollowing(final String uid) {
        fetchNextPage(new PageChangeListener() {
            @Override
            public void onPageChanged(int page) {
                Pair<Double, Double> pair = LocationUtil.getCachedLocation();
                ApiLocator.getUserApi().getFollowList(uid, pair.first,
                        pair.second, page, pageSize);
            }
        });
    }

    public void inviteToGroup(GroupInfo groupInfo, UserSimple user) {
        ApiLocator.getGroupMessageApi().inviteToGroup(groupInfo, user);
    }

    public void shareGroupWith(GroupInfo groupInfo, UserSimple user) {
        ApiLocator.getGroupMessageApi().shareGroupWith(groupInfo, user);
    }

    @Override
    public void toggleFullScreen() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGroupActionEvent(GroupMessageRequest event) {
        // Each handler returns early once the view behind the soft reference has been collected.
        UserSelectView view = viewRef.get();
        if (view == null) {
            return;
        }

        switch (event.type) {
            // Type 10 adds the UserSimple carried in event.ext to the view and type 13 removes it.
            // A non-1 result shows the server message, and a transport failure only hides the
            // loading indicator.
            case 10:
                if (event.success) {
                    InviteOrShareResponse response =
                            (InviteOrShareResponse) event.data;
                    if (response.getResult() == 1) {
                        view.addUser((UserSimple) event.ext);
                    } else {
                        view.showFailure(response.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
            case 13:
                if (event.success) {
                    InviteOrShareResponse response =
                            (InviteOrShareResponse) event.data;
                    if (response.getResult() == 1) {
                        view.removeUser((UserSimple) event.ext);
                    } else {
                        view.showFailure(response.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(UserBase event) {
        UserSelectView view = viewRef.get();
        if (view == null) {
            return;
        }

        // This runs for every UserBase event that gets past the view check, before the type is
        // looked at, so even unhandled types pass their isCache flag to markCached.
        markCached(event.isCache());
        switch (event.type) {
            // Type 4 delivers a page of users and type 5 a list of blocked users. On success
            // setLoading is called before the view is updated, a non-1 result calls retryLoad, and
            // a transport failure calls retryError and hides the loading indicator.
            case 4:
                if (event.success) {
                    UserSimpleListResponse response = (UserSimpleListResponse) event.data;
                    if (response.getResult() == 1) {
                        setLoading();
                        view.showUsersPage(response.getData(), response.getMessage());
                    } else {
                        retryLoad();
                        view.showError(response.getMessage());
                    }
                } else {
                    retryError();
                    view.hideLoading();
                }
                break;
            case 5:
                if (event.success) {
                    UserSimpleListResponse response = (UserSimpleListResponse) event.data;
                    if (response.getResult() == 1) {
                        setLoading();
                        view.showBlockedUsers(response.getData(), response.getMessage());
                    } else {
                        retryLoad();
                        view.showNotice(response.getMessage());
                    }
                } else {
                    retryError();
                    view.hideLoading();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        UserSelectView view = viewRef.get();
        if (view == null) {
            return;
        }

        switch (event.type) {
            // This type 4 belongs to DirectMessageEvent and is separate from UserBase type 4. Each
            // FriendUser is wrapped in a UserSimple in list order, so the view gets the same
            // element type that the follower lists use.
            case 4:
                if (event.success) {
                    FriendsListResponse response = (FriendsListResponse) event.data;
                    if (response.getResult() == 1) {
                        List<FriendUser> data = response.getData();
                        List<UserSimple> simpleUsers = new ArrayList<>();
                        for (FriendUser user : data) {
                            simpleUsers.add(new UserSimple(user));
                        }
                        view.showUsers(simpleUsers, response.getMessage());
                    } else {
                        // A non-1 result shows the server message, while a transport failure only
                        // hides loading and shows no error.
                        view.showMessage(response.getMessage());
                    }
                } else {
                    view.hideLoading();
                }
                break;
        }
    }
}
