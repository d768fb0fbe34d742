/*
 * Fetches the signed-in user's friends in one request, sorts them into index groups and hands the
 * list to a FriendListView. showLoading sends the query. The answer arrives as a
 * DirectMessageEvent of type 4 on the default EventBus, which the constructor registers with and
 * hideLoading leaves. The view is held through a SoftReference, so events that arrive after it has
 * been collected are ignored.
 */
package com.elveza.modulemessage.presenter;

import android.support.v4.util.Pair;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.FriendUser;
import com.elveza.emlive.sdk.directmessage.model.FriendsListResponse;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.util.LocationUtil;
import com.elveza.modulemessage.presenter2.LoadView;
import com.elveza.modulemessage.view.FriendListView;
import com.text.pinyin.helper.PinyinHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListPresenter implements LoadView {

    private SoftReference<FriendListView> viewRef;

    public FriendListPresenter(FriendListView view) {
        viewRef = new SoftReference<FriendListView>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void showLoading() {
        String uid = AccountManager.getAccount2().getUid();
        Pair<Double, Double> location = LocationUtil.getCachedLocation();
        // Page 1 with a page size of 1000000, so the whole friend list comes back in one response;
        // the two coordinates come from the cached location.
        ApiLocator.getDirectMessageApi().queryFriends(uid, location.first, location.second, 1, 1000000);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        FriendListView view = viewRef.get();
        if (view == null) {
            return;
        }

        switch (event.type) {
            case 4:
                if (event.success) {
                    FriendsListResponse response = (FriendsListResponse) event.data;
                    if (response.getResult() == 1) {
                        List<FriendUser> friends = new ArrayList<FriendUser>();
                        for (FriendUser user : response.getData()) {
                            // Each friend gets its tag before sorting, because the comparator
                            // reads getGroupTag.
                            assignGroup(user);
                            friends.add(user);
                        }
                        // Collections.sort is stable, so friends sharing a tag keep the server's
                        // order. Example: tags B, #, A sort to A, B, #.
                        Collections.sort(friends, new Comparator<FriendUser>() {
                            @Override
                            public int compare(FriendUser user1, FriendUser user2) {
                                return compareByGroup(user1, user2);
                            }

                            // Sorts by group tag, with the "#" group last
                            public int compareByGroup(FriendUser user1, FriendUser user2) {
                                // If only user2 is "#", user1 comes first (-1); if both are "#",
                                // they tie.
                                if (user2.getGroupTag().equals("#")) {
                                    return user1.getGroupTag().equals("#") ? 0 : -1;
                                }
                                else if (user1.getGroupTag().equals("#")) {
                                    return 1;
                                }
                                else {
                                    // Plain String order, so letter tags compare by character
                                    // code.
                                    return user1.getGroupTag().compareTo(user2.getGroupTag());
                                }
                            }
                        });
                        view.showFriends(friends);
                    }
                    else {
                        view.showError(response.getMessage());
                    }
                }
                else {
                    // A failed request calls the view's showLoading, not this presenter's, so no
                    // new query is sent from here.
                    view.showLoading();
                }
                break;
            default:
                break;
        }
    }

    // Groups a friend by the first letter of the display name; Chinese characters use their pinyin
    private void assignGroup(FriendUser user) {
        // The name RelatedUserNames gives for the id, with the nickname passed as the default.
        String name = RelatedUserNames.getInstance().getNameOrDefault(user.getId(), user.getNickname());
        if (name != null) {
            char firstChar = name.charAt(0);
            // Chinese is tested first because Character.isLetter is also true for Chinese
            // characters. The tag is the first character of PinyinHelper's spelling, used as
            // returned without upper-casing.
            if (PinyinHelper.isChinese(firstChar)) {
                String tag = String.valueOf(PinyinHelper.toPinyin(firstChar).charAt(0));
                user.setGroupName(tag);
                user.setGroupTag(tag);
            }
            else if (Character.isLetter(firstChar)) {
                // Other letters, non-Latin ones included, are upper-cased: "alice" gets "A".
                String tag = String.valueOf(firstChar).toUpperCase();
                user.setGroupName(tag);
                user.setGroupTag(tag);
            }
            else {
                // Digits, symbols and the like go to "#", which the comparator keeps last: "3am"
                // gets "#".
                user.setGroupName("#");
                user.setGroupTag("#");
            }
        }
    }

    @Override
    public void hideLoading() {
        // After this no events arrive and viewRef is null, so the presenter is finished with its
        // view.
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }

}
