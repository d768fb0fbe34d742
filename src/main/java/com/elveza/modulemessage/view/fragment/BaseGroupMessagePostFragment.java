/*
 * Base group chat fragment built on BaseMessagePostFragment. onCreate installs a
 * GroupChatPresenter and registers EventBus subscribers, and onDestroy tears both down.
 * onPrepareData reads the group id, status, name and owner uid from the arguments. For a positive
 * id it asks the presenter to update the member count and then decides whether to hide the chat
 * banner; when an owner uid is present it requests that user's info. The owner's gift list,
 * filtered, fills the gift panel. Incoming messages, send statuses, local clear events and leave
 * events update the GroupMessageAdapter, the banner layout and the new-message tip. The gift
 * receiver picked in another screen comes back through onActivityResult with request code 39.
 */
package com.elveza.modulemessage.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.haitunutil.ListUtils;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.groupmessage.GroupMessageEvent;
import com.elveza.emlive.sdk.groupmessage.GroupIdHolder;
import com.elveza.emlive.sdk.groupmessage.model.GiftReceiverInfo;
import com.elveza.emlive.sdk.groupmessage.model.GroupMessage;
import com.elveza.emlive.sdk.groupmessage.model.GroupSummary;
import com.elveza.emlive.sdk.groupmessage.model.GroupUser;
import com.elveza.emlive.sdk.groupmessage.session.GroupSummaryDao;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.presenter.GroupChatPresenter;
import com.elveza.modulemessage.view.GroupMessageView;
import com.elveza.modulemessage.view.adapter.GroupMessageAdapter;
import com.elveza.modulemessage.view.adapter.MessageAdapter;
import com.elveza.modulemessage.widget.gift.DMGiftSendView;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseGroupMessagePostFragment extends BaseMessagePostFragment<MessageAdapter, GroupMessage, DMGiftSendView, com.elveza.modulemessage.presenter2.GroupMessageView> implements GroupMessageView {

    private static final String TAG = BaseGroupMessagePostFragment.class.getSimpleName();

    /**
     * -1 when the argument is absent; compared against event values to filter events for this
     * group.
     */
    protected int groupId;


    protected String groupMasterUid;
    protected String groupName;
    /**
     * Called each time hideBanner runs; cleared in onDestroy.
     */
    private OnHideListener hideListener;

    public interface OnHideListener {
        void onHide();
    }


    @Override
    protected MessageAdapter createAdapter() {
         return createGroupMessageAdapter();
    }

    public void setHideListener(OnHideListener listener) {
        this.hideListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the @Subscribe methods below receive events
        // only while registered.
        EventBus.getDefault().register(this);
        // Replaces the inherited presenter, passing this fragment for both view parameters.
        presenter = new GroupChatPresenter(this, this);

    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
        Bundle args = getArguments();
        groupId = args.getInt("groupId", -1);

        int status = args.getInt("groupStatus", 0);
        // A non-positive id skips the member count and the banner decision entirely.
        if (groupId > 0) {
      presenter.updateMemberCount(groupId);
            // Status 0 defers to the stored summary; any other status hides the banner at once.
            if (status == 0) {
                checkGroupStatus();
            } else {
                hideBanner();
            }

        }
        groupName = args.getString("groupName");
        groupMasterUid = args.getString("groupMasterUid", null);
        // Without an owner uid no gift list is requested; a params error toast is shown instead.
        if (!TextUtils.isEmpty(groupMasterUid)) {
      presenter.requestUserInfo(groupMasterUid);
        } else {
            ToastUtil.showRes(R.string.params_error);
        }

    }

    // Hides the banner once the stored group summary reports a non-zero status.
    private void checkGroupStatus() {
    presenter.updateUnread(groupId);
        // The summary lookup runs on a pool thread at IMMEDIATE priority; its Boolean result
        // arrives as msg.obj in the callback.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE)
                .start(new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        GroupSummary groupSummary = GroupSummaryDao.getSummary(groupId);
                        // True only when a stored summary exists and its status is non-zero; with
                        // no summary the banner stays.
                        return groupSummary != null && groupSummary.getStatus() != 0;
                    }
                }, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // A null result counts as false, so the banner is kept.
                        if (msg.obj != null && (Boolean) msg.obj) {
                            hideBanner();
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
  // The presenter is destroyed after the superclass teardown and before EventBus unregistration.
  presenter.destroy();
        EventBus.getDefault().unregister(this);
        hideListener = null;
    }


    /**
     * createAdapter goes through here, and the casts of messageAdapter to GroupMessageAdapter
     * elsewhere in this class depend on that.
     */
    protected GroupMessageAdapter createGroupMessageAdapter() {
        return new GroupMessageAdapter(getActivity(), this,
        presenter);
    }


    @Override
    protected void bindInputListeners() {
        super.bindInputListeners();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupLocaleEvent(GroupMessageEvent event) {
        // Only code 0 is handled: it clears the displayed messages when the event value equals
        // this group's id.
        switch (event.getCode()) {
            case 0:
                if (groupId == event.getValue()) {
                    ((GroupMessageAdapter) messageAdapter).clearItems();
                }
                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeaveGroupEvent(GroupIdHolder holder) {
        // Leaving this group hides the banner; events for other groups are ignored.
        if (holder.getGroupId() == groupId) {
            hideBanner();
        }
    }


    @Override
    public void showLoading() {
        ((GroupMessageAdapter) messageAdapter).notifyDataSetChanged();
    }

    @Override
    public void showUserInfo(UserResponse user) {
        User data = user.getData();
        // Only the group owner's info is used; responses for any other user are ignored.
        if (TextUtils.equals(data.getId(), groupMasterUid)) {
            GiftItem.GiftFilterResult resultSet =
                    GiftItem.filterGiftsExclude(data.getGiftIdList(), "1003");
            List<GiftItem> toBeProcessed = resultSet.getGifts();
            // The gift panel is redrawn only when the filtered list differs item by item from the
            // current giftItems; giftItems is updated either way.
            if (!ListUtils.equalLists(toBeProcessed, giftItems, GiftItem.getItemEqualListener())) {
                showGiftItems(resultSet.getGifts());
            }
            giftItems = toBeProcessed;
        }
    }

    @Override
    public void showGroupMembers(List<GroupUser> me) {
        // do nothing
    }

    @Override
    public void showEmpty() {
        LogUtil.d(TAG, "em_gift get Group info failed");
        // A null list is passed when group info could not be loaded.
        showGiftItems((List<GiftItem>) null);
    }


    @Override
    public void onSendGift(GiftItem mFuture) {
        AppNavigator.openGroupMemberSelect(getActivity(), groupId, AccountManager.getUid());
    }

    @Override
    protected void sendText(String content) {
        // The presenter builds the message from the text; a null result inserts nothing.
        GroupMessage result = presenter.findGroupMessage(content);
        if (result != null) {
            ((GroupMessageAdapter) messageAdapter).insertItem(result);
        }
    }


    @Override
    public void removeMessageAt(int position) {
        messageAdapter.removeItem(position);
    }

    @Override
    public void showUnreadCount(int unreadCount) {
        // The count itself is ignored; any unread callback hides the banner on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideBanner();
            }
        });
    }

    private void hideBanner(){
        chatLayout.setVisibility(View.GONE);
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    @Override
    @UiThread
    public void showMessage(GroupMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read before the insert, which shifts positions. If item 0 was fully visible, the
                // list follows the new message; otherwise the new-message tip is shown.
                boolean isScrollBottom = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
                ((GroupMessageAdapter) messageAdapter).insertItem(message);
                if (isScrollBottom) {
                    recyclerView.smoothScrollToPosition(0);
                } else {
                    newMessageTipView.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    @Override
    public void showStatus(long seq, int code, String reason) {
        // Stays -1 for every code outside the three listed below.
        int dbCode = -1;
        switch (code) {
            case 3004:
            case 3012:
            case 4011:
                // For these codes, the database code comes from the map and the reason is saved in
                // preferences under the mapped tip key, with no toast.
                dbCode = GroupMessage.SERVER_CODE_TO_DB_CODE_MAP.get(code);
                PrefUtil.put(GroupMessage.SERVER_CODE_TO_LOCAL_TIP_MAP.get(code), reason);
                break;
            default:
                ToastUtil.show(reason);
                break;
        }

        // Runs for every code, with -1 as the database code in the toast case.
        scrollToMessage(seq, dbCode);

    }

    @Override
    public void hideLoading() {
        ToastUtil.showDefault();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 39 with RESULT_OK is handled here; the extras named groupId and groupName
        // carry the receiver's id and display name.
        if (requestCode == 39 && resultCode == Activity.RESULT_OK) {
            String receiverId = data.getStringExtra("groupId");
            String receiverName = data.getStringExtra("groupName");
            // If either extra is empty, nothing is sent and super is not called.
            if (TextUtils.isEmpty(receiverId) || TextUtils.isEmpty(receiverName)) return;
            final GiftReceiverInfo receiverInfo = new GiftReceiverInfo(receiverId, receiverName);
            // Sends the currently selected gift number together with a one-element receiver list.
            presenter.showGiftReceivers(
                    String.valueOf(giftSendView.getCurrentSelectedGiftNo()),
                    new ArrayList<GiftReceiverInfo>() {{ add(receiverInfo); }});
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
