/*
 * Runs the half-screen private chat on top of BasePrivateMessagePostFragment. newInstance stores
 * the peer's user id, nickname, follow channel and follow flag in the arguments, and the
 * overridden hooks read them back for the base class. The hooks also supply the layout, turn the
 * camera off and set up a title bar whose back arrow hides the keyboard and hands off to
 * DirectMessageHalfActivity. The gift button hides the keyboard and toggles giftSendView. Touching
 * the input box, or lifting a finger on the message list, closes that panel again.
 */
package com.elveza.modulemessage.view.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.directmessage.model.DMUser;
import com.elveza.live.ui.TitleBar;
import com.elveza.live.ui.kpswitch.util.KeyboardUtils;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulemessage.R;
import com.elveza.modulemessage.view.adapter.MessageAdapter2;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;

public class PrivateMessagePostHalfFragment extends BasePrivateMessagePostFragment {

    private TitleBar titleBar;

    /**
     * The keys written here must match those read in getUid, getChatKey, loadInitialData and
     * initComponents. channelId and isIFollowHim are always written, so the defaults in
     * loadInitialData apply only to arguments built elsewhere.
     */
    public static PrivateMessagePostHalfFragment newInstance(String userId, String nickName, int channelId, boolean isIFollowHim) {
        PrivateMessagePostHalfFragment fragment = new PrivateMessagePostHalfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("nickName", nickName);
        bundle.putBoolean("isIFollowHim", isIFollowHim);
        bundle.putInt("channelId", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getUid() {
        // Sets the inherited uid field as a side effect. initComponents reads that field, so its
        // title lookup sees a uid only after this has run.
        uid = getArguments().getString("userId");
        return uid;
    }

    @Override
    protected String getChatKey() {
        // An empty nickName stays empty in the chat key; only the title in initComponents falls
        // back to a looked-up name.
        chatKey = getArguments().getString("nickName");
        return chatKey;
    }

    /**
     * Only View.VISIBLE counts as visible; INVISIBLE and GONE both return false.
     */
    public boolean isGiftSendViewVisible(){
        return giftSendView.getVisibility()==View.VISIBLE;
    }

    public void hideGiftSendView(){
        giftSendView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_private_message_post_half;
    }

    @Override
    protected boolean canUseCamera() {
        return false;
    }

    @Override
    protected void loadInitialData() {
        // The defaults (-1 for the channel, true for following) apply only when a key is missing
        // from the arguments.
        followIdType = getArguments().getInt("channelId", -1);
        isFollow = getArguments().getBoolean("isIFollowHim", true);
    }

    @Override
    protected void initViews(View view) {
        // Binds the toolbar after the base views, and initComponents needs it to be non-null.
        super.initViews(view);
        titleBar = (TitleBar) view.findViewById(R.id.toolbar);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        titleBar.setLeftImageResource(R.drawable.icon_nav_back_normal);
        titleBar.setLeftTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden in every case. The back action runs only when the host is
                // a DirectMessageHalfActivity; otherwise the click does nothing more.
                KeyboardUtils.hideSoftInput(editContent);
                FragmentActivity activity = getActivity();
                if(activity != null && activity instanceof DirectMessageHalfActivity){
                    ((DirectMessageHalfActivity)activity).onBackClick();
                }
            }
        });

        // If the nickName argument is empty and uid is known, the title falls back to the
        // direct-message user. For example, nickName "" with a stored user whose nickname is "Ann"
        // passes "Ann" as the default to RelatedUserNames, and its result becomes the title. If no
        // user or nickname is found, the title stays as passed, with null shown as "".
        String chatKey = getArguments().getString("nickName");
        if (TextUtils.isEmpty(chatKey) && uid != null) {
            DMUser dmUser = ApiLocator.getDirectMessageApi().getUser(uid);
            if (dmUser != null && dmUser.getNickname() != null) {
                chatKey = RelatedUserNames.getInstance().getNameOrDefault(dmUser.getUid(), dmUser.getNickname());
            }
        }
        titleBar.setTitle(chatKey == null ? "" : chatKey);
        titleBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.black));
        titleBar.setTitleTypeFace(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onViewsInitialized(View view) {
        // Returning false leaves the touch unconsumed, so the text box still gets focus and the
        // keyboard. Every touch action, not only down, hides the gift panel. The adapter cast that
        // follows requires the base class to have created a MessageAdapter2.
        editContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideGiftSendView();
                return false;
            }
        });
        ((MessageAdapter2) messageAdapter).setEnabled(true);
    }

    @Override
    protected void onGiftListReady() {
        // Toggles the panel: it hides the keyboard first, then hides the panel if it is VISIBLE
        // and shows it otherwise, including when it is INVISIBLE.
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(editContent);
                if(giftSendView.getVisibility()==View.VISIBLE){
                    hideGiftSendView();
                }else{
                    giftSendView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onInitListeners() {
        // Acts only on ACTION_UP, so a scroll gesture ends with the panel and keyboard closed.
        // Returning false lets the RecyclerView still handle the scroll itself.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(giftSendView.getVisibility()==View.VISIBLE){
                        hideGiftSendView();
                    }
                    KeyboardUtils.hideSoftInput(editContent);
                }
                return false;
            }
        });
    }
}
