/*
 * Shows one of two message fragments in a panel that slides up from the bottom of the screen: the
 * conversation list or a single post view. The post view can be the only content when the intent
 * sets "isOnlyPost". The list fragment is created once and afterwards hidden or shown, while the
 * post fragment is rebuilt on every visit. currentTag records which one is showing, and back
 * presses, taps outside the panel and a type 102 event are all handled based on that tag. finish
 * is deferred: it starts a slide-down and fade-out, and the activity closes only from the
 * animation listener.
 */
package com.elveza.emlive.view.activity;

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

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.ScreenUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.view.fragment.DMMessagePostHalfFragment;
import com.elveza.emlive.view.fragment.DirectMsgListHalfFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

public class DirectMsgHalfActivity extends BaseActivity {
    private FragmentManager fragmentManager = null;
    private FrameLayout contentLayout;
    private RelativeLayout rootLayout;

    /**
     * The two arrays match by index. Index 0 is the list fragment and index 1 is the post
     * fragment, and only the tags are read in the shown code.
     */
    private final Class<?>[] fragmentClasses = new Class<?>[]{DirectMsgListHalfFragment.class, DMMessagePostHalfFragment.class};
    private final String[] fragmentTags = new String[]{"DirectMsgListHalfFragment", "DMMessagePostHalfFragment"};

    /**
     * This is the tag of the fragment now showing, or null before the first switch.
     * hideCurrentFragment compares against it, so it is updated right after each switchFragment
     * call.
     */
    private String currentTag;
    private int panelHeight;
    private boolean finishing;
    private boolean onlyPost;

    public DirectMsgHalfActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_message_half);
        // The panel travels the full screen height, so it starts, and ends, entirely below the
        // visible area.
        panelHeight = ScreenUtil.getScreenHeight(this);
        animateIn();

        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        // Repeated calls, for example a tap outside followed by a type 102 event, start only one
        // exit animation. The activity really closes when the listener calls super.finish.
        if (!finishing) {
            finishing = true;
            animateOut();
        }
    }

    @SuppressWarnings({"unchecked", "unused"})
    public void onEvent(DirectMessageEvent emLiveEvent) {
        switch (emLiveEvent.type) {
            case 102:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back press is handled in three steps. In the post view, an open gift view is closed
        // first. Otherwise the post view goes back to the list, unless the panel was opened for
        // posting only. Any other state closes normally through finish.
        if (fragmentTags[1].equals(currentTag)) {
            DMMessagePostHalfFragment fragment = (DMMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
            if (fragment != null && fragment.isGiftViewVisible()) {
                fragment.hideGiftView();
            } else {
                if (!onlyPost) {
                    showListFragment();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The overrides below are left empty and do not call super, so the base class's status bar and
     * black background setup does not run for this panel.
     */
    @Override
    protected void applyStatusBar() {

    }

    @Override
    public void setupTitle() {
        setTitleBarVisible(false);
    }

    @Override
    protected void applyBlackBackground() {

    }

    @Override
    public void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.fragment_content);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The extras have defaults when missing: "messagetype" is 0, "channelId" is -1 and
        // "isFollow" is true. "user" is passed as is and may be null.
        onlyPost = intent.getBooleanExtra("isOnlyPost", false);

        fragmentManager = getSupportFragmentManager();
        if (onlyPost) {
            showPostFragment((DMUser) intent.getSerializableExtra("user")
                    , intent.getIntExtra("messagetype", 0)
                    , intent.getIntExtra("channelId", -1)
                    , intent.getBooleanExtra("isFollow", true));
        } else {
            showListFragment();
        }

        // A tap on the root area outside the panel closes the keyboard, closes any open gift view
        // and then starts the animated exit.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (fragmentTags[1].equals(currentTag)) {
                    DMMessagePostHalfFragment fragment = (DMMessagePostHalfFragment) fragmentManager.findFragmentByTag(currentTag);
                    if (fragment.isGiftViewVisible()) {
                        fragment.hideGiftView();
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected boolean needsSessionEvent() {
        return true;
    }

    public void showListFragment() {
        // The null user and zeros are ignored for the list tag, because switchFragment reads them
        // only when it builds a post fragment.
        switchFragment(fragmentTags[0], null, 0, 0, false);
        currentTag = fragmentTags[0];

        // The type 100 event lets listeners such as DirectMessageActivity refresh their unread
        // badges when the list is shown.
        EventBus.getDefault().post(new DirectMessageEvent().setType(100));
    }

    public void showPostFragment(DMUser user, int messageType, int channelId, boolean isFollow) {
        switchFragment(fragmentTags[1], user, messageType, channelId, isFollow);
        currentTag = fragmentTags[1];
    }

    @Override
    public void onBackClick() {
        if (onlyPost) {
            finish();
        } else {
            showListFragment();
        }
    }

    /**
     * When the new tag equals currentTag, hideCurrentFragment reports the same fragment and
     * nothing is committed. Otherwise the current fragment is hidden or removed, and the target is
     * shown or added in the same transaction. For example, going from the list to a post hides the
     * list and adds a fresh post fragment. Going back removes that post fragment and shows the
     * kept list again.
     */
    private void switchFragment(String newTag, DMUser user, int messageType, int channelId, boolean isFollow) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!hideCurrentFragment(ft, newTag)) {
            Fragment mFragment = fragmentManager.findFragmentByTag(newTag);
            if (fragmentTags[0].equals(newTag)) {
                if (null == mFragment) {
                    DirectMsgListHalfFragment f = new DirectMsgListHalfFragment();
                    ft.add(R.id.fragment_content, f, newTag);
                } else {
                    ft.show(mFragment);
                }
            } else {
                //Every time,回新的fragment
                if (mFragment != null) {
                    ft.remove(mFragment);
                }
                DMMessagePostHalfFragment f = DMMessagePostHalfFragment.newInstance(user, messageType, channelId, isFollow);
                ft.add(R.id.fragment_content, f, newTag);
            }

            try {
                // State loss is allowed so that a switch made after the state has been saved does
                // not throw. Any other exception is printed and the switch is dropped.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hideCurrentFragment(FragmentTransaction ft, String newTag) {
        boolean isSameFragment = false;
        if (TextUtils.equals(newTag, currentTag)) {
            isSameFragment = true;
        } else if (!TextUtils.isEmpty(currentTag)) {
            Fragment fCurrent = fragmentManager.findFragmentByTag(currentTag);
            if (fCurrent != null && !fCurrent.isHidden()) {
                // The list fragment is only hidden, so it keeps its state for the next show. A
                // post fragment is removed, because a new instance replaces it on every visit.
                if (fragmentTags[0].equals(currentTag)) {
                    ft.hide(fCurrent);
                } else {
                    ft.remove(fCurrent);
                }
            }
        }
        return isSameFragment;
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to pass, and the keyboard is left as it
        // is.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void animateIn() {
        // The content starts one full panel height below its resting place and moves to a
        // translation of 0.
        final ObjectAnimator position = ObjectAnimator.ofFloat(contentLayout, "translationY", panelHeight, 0);
        position.b(300L);
        position.a();
    }

    private void animateOut() {
        AnimatorSet set = new AnimatorSet();
        // The root fades from 1.0 to 0.1 alpha while the content slides down by the panel height,
        // back to where animateIn started it.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(rootLayout, "alpha", 1.0f, 0.1f);
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, panelHeight);
        set.a(fadeOut, slideDown);
        set.b(300L);
        set.a(new Animator.AnimatorListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void a(Animator animator) {

            }

            @Override
            public void b(Animator animator) {
                // The qualified super call bypasses the overridden finish, which would otherwise
                // only check the flag again. Setting the exit animation to no_anim stops a system
                // transition from playing after this custom one.
                DirectMsgHalfActivity.super.finish();
                overridePendingTransition(0, R.anim.no_anim);
            }

            @Override
            public void c(Animator animator) {

            }
        });
        set.a();
    }
}
