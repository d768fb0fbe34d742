/*
 * A half-height message-posting screen whose gift view is a plain view toggled by giftButton
 * rather than a keyboard-switching panel. newInstance packs the chat partner, the follow flag, the
 * channel id and an int stored under "messagetype" into the arguments. onInit reads them back;
 * when no user was passed, it takes a uid from the activity's intent and looks the user up in
 * DirectMessageManager. initLayout then gives the title bar a back button and, when a user is
 * known, the partner's nickname as title. Touches on the input field or the message list hide the
 * gift view.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.live.ui.kpswitch.util.KeyboardUtils;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.DirectMessageManager;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.emlive.view.activity.DirectMsgHalfActivity;
import com.elveza.emlive.view.activity.DirectMsgPostActivity;
import com.elveza.live.ui.TitleBar;

public class DMMessagePostHalfFragment extends BaseDMMessagePostFragment {

    private TitleBar titleBar;

    public DMMessagePostHalfFragment() {
    }

    public static DMMessagePostHalfFragment newInstance(DMUser dmUser, int pollingInterval, int channelId, boolean isFollow) {
        DMMessagePostHalfFragment fragment = new DMMessagePostHalfFragment();
        Bundle args = new Bundle();
        args.putSerializable("user", dmUser);
        args.putBoolean("isFollow", isFollow);
        args.putInt("messagetype", pollingInterval);
        args.putInt("channelId", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isGiftViewVisible() {
        return giftSendView.getVisibility() == View.VISIBLE;
    }

    public void hideGiftView() {
        giftSendView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dm_message_post_half;
    }

    @Override
    protected void onInit() {
        // A user passed in is marked read both on the object and in DirectMessageManager, and its
        // uid becomes the conversation uid.
        user = (DMUser) getArguments().getSerializable("user");

        if(user!=null){
            user.setReaded(true);
            DirectMessageManager.getInstance().markRead(user.getUid());
            uid=user.getUid();
        }else{
            // Fallback when the arguments hold no user. If the manager does not know the uid, user
            // stays null and initLayout sets no title. If the uid is empty, the activity is
            // finished, but the rest of onInit still runs.
            uid = getActivity().getIntent().getStringExtra("uid");
            if(!TextUtils.isEmpty(uid)){
                user=DirectMessageManager.getInstance().getUser(uid);
                if (user != null) {
                    DirectMessageManager.getInstance().markRead(uid);
                    // Only a DirectMsgPostActivity host receives the nickname here; initLayout
                    // sets the title bar's own title separately.
                    if (getActivity() instanceof DirectMsgPostActivity) {
                        ((DirectMsgPostActivity)getActivity()).setTitleText(user.getNickname());
                    }
                }
            }else{
                getActivity().finish();
            }
        }

        // The defaults of -1 and true apply only when the arguments did not come from newInstance,
        // which always sets both keys.
        channelId = getArguments().getInt("channelId", -1);
        isFollow = getArguments().getBoolean("isFollow", true);
    }

    @Override
    protected void bindFollowViews(View view) {
        super.bindFollowViews(view);
        // initLayout dereferences titleBar, so it needs this lookup to have run first.
        titleBar = (TitleBar) view.findViewById(R.id.toolbar);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        titleBar.setLeftImageResource(R.drawable.back_blue);
        titleBar.setLeftText(" 返回");
        titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
        // Hides the keyboard first, then hands the back action to
        // DirectMsgHalfActivity.onBackClick. In any other host the click only hides the keyboard.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(inputEdit);
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof DirectMsgHalfActivity) {
                    ((DirectMsgHalfActivity) activity).onBackClick();
                }
            }
        });

        // Without a user, the title bar keeps only the back button set above.
        if (user == null) {
            return;
        }
        DirectMessageManager.getInstance().markRead(user.getUid());
        // A null nickname becomes an empty title.
        String nickName = user.getNickname() != null ? user.getNickname() : "";
        titleBar.setTitle(nickName);
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.haitun_blue));
    }

    @Override
    protected void setupViews(View parent) {
        // Any touch on the field, including the initial press, hides the gift view. Returning
        // false lets the field still handle the touch.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideGiftView();
                return false;
            }
        });
    }

    @Override
    protected void initSubclassViews() {
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the toggle, so opening the gift view never leaves
                // the keyboard up as well.
                KeyboardUtils.hideKeyboard(inputEdit);
                if (giftSendView.getVisibility() == View.VISIBLE) {
                    hideGiftView();
                } else {
                    giftSendView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void setupHeader() {
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When a touch on the list is released, the gift view and the keyboard both close;
                // returning false keeps the list scrollable.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (giftSendView.getVisibility() == View.VISIBLE) {
                        hideGiftView();
                    }
                    KeyboardUtils.hideKeyboard(inputEdit);
                }
                return false;
            }
        });
    }
}
