package com.elveza.modulemessage.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elveza.android.util.DeviceUtil;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.modulebase.base.BaseActivity;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.fragment.BaseNotifyFragment;
import com.elveza.modulemessage.view.fragment.CommentNotifyFragment;
import com.elveza.modulemessage.view.fragment.CommonNotifyFragment;
import com.elveza.modulemessage.view.fragment.FanNotifyFragment;
import com.elveza.modulemessage.view.fragment.GiftNotifyFragment;
import com.elveza.modulemessage.view.fragment.GroupMessagePostHalfFragment;
import com.elveza.modulemessage.view.fragment.MessageListHalfFragment;
import com.elveza.modulemessage.view.fragment.PrivateMessagePostHalfFragment;
import com.elveza.modulemessage.view.fragment.StrangerMsgListHalfFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Half-height message panel that swaps list, chat and notify fragments in one container.
 * currentTag tracks the visible fragment and drives back handling.
 */
public class DirectMessageHalfActivity extends BaseActivity {

    private FrameLayout fragmentContainer;
    private RelativeLayout contentLayout;

    private String currentTag;
    private boolean onlyPost;
    private boolean returnToStrangers;

    private int panelHeight;
    private boolean finishing;

    /**
     * Index 0 is the message list, 1 the stranger list, 2 private chat and 3 group chat. Index 4
     * is one slot shared by all notify fragments, so opening one notify page replaces another.
     */
    private final String[] fragmentTags = {
            MessageListHalfFragment.class.getSimpleName(),
            StrangerMsgListHalfFragment.class.getSimpleName(),
            PrivateMessagePostHalfFragment.class.getSimpleName(),
            GroupMessagePostHalfFragment.class.getSimpleName(),
            BaseNotifyFragment.class.getSimpleName()
    };
    private FragmentManager fragmentManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate.
        disableSlideBack();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_message_half);
        // The panel starts one full screen height below its place and slides up.
        panelHeight = DeviceUtil.getScreenHeight(this);
        slideIn();
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        // The first call only starts the slide-out; the real finish runs when the animation ends
        // or is cancelled. Later calls are ignored.
        if (!finishing) {
            finishing = true;
            slideOut();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDirectMessageEvent(DirectMessageEvent event) {
        switch (event.type) {
            // Event type 102 closes the panel.
            case 102:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back is routed by the visible fragment. The stranger list and the notify pages go back
        // to the message list.
        if (fragmentTags[3].equals(currentTag)) {
            onGroupMessageBack();

        } else if (fragmentTags[2].equals(currentTag)) {
            onPrivateMessageBack();

        } else if (fragmentTags[1].equals(currentTag) ||
                fragmentTags[4].equals(currentTag)) {
            showMessageList();

        } else {
            super.onBackPressed();
        }
    }

    private void onGroupMessageBack() {
        GroupMessagePostHalfFragment groupMessage = (GroupMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
        // If the group fragment shows its gift panel, back only hides that panel and this panel
        // stays open. Otherwise back returns to the list, or closes the panel when it was opened
        // only for posting.
        if (groupMessage != null && groupMessage.isGiftSendViewVisible()) {
            groupMessage.hideGiftSendView();
        } else if (!onlyPost){
            showMessageList();
        } else {
            super.onBackPressed();
        }
    }

    private void onPrivateMessageBack() {
        PrivateMessagePostHalfFragment privateMessage =
                (PrivateMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
        // If the gift panel is visible, back only hides it and this panel stays open.
        // Otherwise back goes to the stranger list, then the message list, then closes, in that
        // order of preference.
        if (privateMessage != null && privateMessage.isGiftSendViewVisible()) {
            privateMessage.hideGiftSendView();
        } else if (returnToStrangers) {
            showStrangerList();
        } else if (!onlyPost) {
            showMessageList();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setupStatusBar() {

    }

    @Override
    public void initContent() {
        setTitleBarVisible(false);
    }

    @Override
    protected void resetRootBackground() {

    }

    @Override
    public void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_content);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // In post-only mode the chat opens directly from the extras; channelId defaults to -1 and
        // isIFollowHim to true.
        onlyPost = intent.getBooleanExtra("isOnlyPost", false);

        fragmentManager = getSupportFragmentManager();
        if (onlyPost) {
            showPrivateMessagePost(intent.getStringExtra("userId"),
                    intent.getStringExtra("nickName"),
                    intent.getIntExtra("channelId", -1),
                    intent.getBooleanExtra("isIFollowHim", true),
                    false);
        } else {
            showMessageList();
        }

        // Tapping outside the panel hides the keyboard and gives the open chat fragment its hook.
        // The panel then always closes.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();

                if (fragmentTags[2].equals(currentTag)) {
                    PrivateMessagePostHalfFragment privateMessage =
                            (PrivateMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
                    if (privateMessage != null && privateMessage.isGiftSendViewVisible()) {
                        privateMessage.hideGiftSendView();
                    }
                } else if (fragmentTags[3].equals(currentTag)) {
                    GroupMessagePostHalfFragment groupMessage = (GroupMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
                    if (groupMessage != null && groupMessage.isGiftSendViewVisible()){
                        groupMessage.hideGiftSendView();
                    }
                }
                finish();
            }
        });
    }

    public void showMessageList() {
        switchFragment(fragmentTags[0], MessageListHalfFragment.newInstance());
        // Set after switchFragment, which compares the new tag with the previous currentTag.
        currentTag = fragmentTags[0];
        // Event type 100 is posted each time a list is shown.
        EventBus.getDefault().post(new DirectMessageEvent().type(100));
    }

    public void showStrangerList() {
        switchFragment(fragmentTags[1], StrangerMsgListHalfFragment.createHalfInstance());
        currentTag = fragmentTags[1];
        EventBus.getDefault().post(new DirectMessageEvent().type(100));
    }

    public void showPrivateMessagePost(String userId, String nickName, int messageChannelId, boolean isFollowHim, boolean attachStranger) {
        // Stored before switching so later back presses know where to return.
        returnToStrangers = attachStranger;
        switchFragment(fragmentTags[2], PrivateMessagePostHalfFragment.newInstance(userId, nickName, messageChannelId, isFollowHim));
        currentTag = fragmentTags[2];
    }

    public void showGroupMessagePost(int groupId, String groupName, String groupMasterUid) {
        switchFragment(fragmentTags[3], GroupMessagePostHalfFragment.newInstance(groupId, groupName, groupMasterUid));
        currentTag = fragmentTags[3];
    }

    public void showFanNotify() {
        switchFragment(fragmentTags[4], FanNotifyFragment.newHalfInstance(true));
        currentTag = fragmentTags[4];
    }

    public void showCommentNotify() {
        switchFragment(fragmentTags[4], CommentNotifyFragment.newInstance(true));
        currentTag = fragmentTags[4];
    }

    public void showGiftNotify() {
        switchFragment(fragmentTags[4], GiftNotifyFragment.newHalfInstance(true));
        currentTag = fragmentTags[4];
    }

    public void showCommonNotify() {
        switchFragment(fragmentTags[4], CommonNotifyFragment.newInstance(true));
        currentTag = fragmentTags[4];
    }

    @Override
    public void onBackClick() {
        // In post-only mode back closes the panel. Otherwise it returns to the stranger list or
        // the message list.
        if (onlyPost) {
            finish();
        } else if (returnToStrangers) {
            showStrangerList();
        } else {
            showMessageList();
        }
    }

    private void switchFragment(String tag, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When the tag is already current, nothing is committed and the passed fragment is
        // discarded.
        boolean hideOnly = hidePreviousFragment(transaction, tag);
        if (!hideOnly) {
            // if current fragment doesn't equal to argument 'tag', show or add new fragment
            Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
            // The two lists are reused and shown again, keeping their state. Chats and notify
            // pages are always replaced by the new instance.
            if (fragmentTags[0].equals(tag) || fragmentTags[1].equals(tag)) {
                if (existingFragment == null) {
                    transaction.add(R.id.fragment_content, fragment, tag);
                } else {
                    transaction.show(existingFragment);
                }
            } else if (fragmentTags[2].equals(tag) || fragmentTags[3].equals(tag) ||
                    fragmentTags[4].equals(tag)) {
                if (existingFragment != null) {
                    transaction.remove(existingFragment);
                }
                transaction.add(R.id.fragment_content, fragment, tag);
            }
            try {
                // Allows a commit after state has been saved, in which case the change can be lost
                // on restore. Any exception is only logged.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hidePreviousFragment(FragmentTransaction transaction, String tag) {
        boolean hideOnly = false;
        if (TextUtils.equals(tag, currentTag)) {
            hideOnly = true;
        } else if (!TextUtils.isEmpty(currentTag)) {
            Fragment previousFragment = fragmentManager.findFragmentByTag(currentTag);
            if (previousFragment != null && !previousFragment.isHidden()) {

                // Only the message list is hidden and kept; every other previous fragment is
                // removed.
                if (fragmentTags[0].equals(currentTag)) {
                    transaction.hide(previousFragment);
                } else {
                    transaction.remove(previousFragment);
                }
            }
        }
        return hideOnly;
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard of the focused view.
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void slideIn() {
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(
                fragmentContainer, "translationY", panelHeight, 0f);
        // 300 ms, the same as slideOut.
        slideAnimator.setDuration(300);
        slideAnimator.start();
    }

    private void slideOut() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fades the backdrop to 0.1 while sliding the panel down by its own height, both over 300
        // ms.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0.1f),
                ObjectAnimator.ofFloat(fragmentContainer, "translationY", 0f, panelHeight));
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                DirectMessageHalfActivity.super.finish();
                // No exit transition, because the slide has already played.
                overridePendingTransition(0, R.anim.no_anim);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                DirectMessageHalfActivity.super.finish();
                overridePendingTransition(0, R.anim.no_anim);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the group chat fragment, and only while it is current; all others are
        // dropped.
        if (fragmentTags[3].equals(currentTag)) {
            GroupMessagePostHalfFragment currentFragment = (GroupMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
