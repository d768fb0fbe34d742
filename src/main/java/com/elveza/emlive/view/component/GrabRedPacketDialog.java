/*
 * Shows a dialog in which a viewer grabs a red packet from a chat message, then shows how much
 * they got and the list of users who grabbed it. The factories pack the flags, channel id and chat
 * message into the arguments, and onCreate reads them back. When shown first, a two-sided card
 * flips back and forth after the grab button is tapped, until a grab callback from the presenter
 * arrives. Each grab callback hides the card, builds a fresh list adapter, asks the presenter for
 * the grab list and puts a newly inflated result header on top; the list callback then fills in
 * totals and rows. Viewing time is measured from onResume to onPause and sent to EventTracker.
 */
package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.AvatarUrlUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.util.DiamondTextFormatter;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl;
import com.elveza.emlive.presenter.RedPacketPresenter;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.view.adapter.GrabRedPacketListAdapter;
import com.elveza.emlive.view.contract.RedPacketView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class GrabRedPacketDialog extends SafeDialogFragment implements RedPacketView {

    /**
     * Bundle keys written by both factories and read back in onCreate; a new key must be added in
     * all three places.
     */
    private static final String CHAT_MESSAGE_ITEM = "chatMessageItem";

    private static final String IS_MANAGER = "isManager";

    private static final String CHANNEL_ID = "channelId";

    private static final String IS_SHOW_FIRST = "isShowFirst";

    /**
     * Whether the giver is identified, taken from the chat message and passed to avatar views as 1
     * or 0.
     */
    private boolean mIsIdentify;

    /**
     * True opens the pre-grab card; false skips straight to the result header and grab list.
     */
    private boolean mIsShowFirst;

    /**
     * Which face of the card is showing; flipCard reads and toggles it on every call.
     */
    private boolean mIsBackVisible = false;

    private int mChannelId;

    private Context mContext;

    private SessionDataObject mSessionDataObject;

    private ImageButton mCloseButton;

    private AvatarLevelViewBoard mGiverAvatar;

    private TextView mNickNameText;

    private TextView mBlessWordText;

    private View mHeadLayout;

    private View mCardBackLayout;

    private View mCardFrontLayout;

    private View mGrabButtonLayout;

    /**
     * Replaced with a new, empty adapter each time getGrabUserList runs, so the header must be
     * added again afterwards.
     */
    private GrabRedPacketListAdapter mAdapter;

    protected RecyclerView recycleView;

    protected View bottomLayout;

    /**
     * Both animator sets are loaded only in initAnimations, which runs only on the first-show
     * path; flipCard retargets them on each call.
     */
    private AnimatorSet mSetLeftIn;

    private AnimatorSet mSetRightOut;

    /**
     * Built first from the giver id at size "166"; rebuilt with the face version once the grab
     * list arrives.
     */
    private String mAvatarUrl;

    private String mNickNameString;

    private String mGiverId;

    private long mRedPacketId;

    private RedPacketPresenter mRedPacketPresenter;

    private String mBlessWordString;


    /**
     * The post-grab header views below are replaced by each call to findPostHeadView, so they
     * always point at the most recently inflated header.
     */
    private AvatarLevelViewBoard mPostAvatar;

    private View mPostHeadView;

    private TextView mPostNickName;

    private TextView mPostBlessWord;

    private TextView mGrabedDiamondText;

    private TextView mGrabedStateText;

    public GrabRedPacketDialog() {

    }

    /**
     * The arguments are the only way state reaches onCreate, so callers must use this or
     * newLandInstance rather than the bare constructor.
     */
    public static GrabRedPacketDialog newInstance(boolean isFirst, int channelId, ChatMessageItem chatMessageItem,
            boolean isManager) {
        GrabRedPacketDialog grabRedPacketDialog = new GrabRedPacketDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_FIRST, isFirst);
        bundle.putBoolean(IS_MANAGER, isManager);
        bundle.putSerializable(CHAT_MESSAGE_ITEM, chatMessageItem);
        bundle.putInt(CHANNEL_ID, channelId);
        grabRedPacketDialog.setArguments(bundle);
        return grabRedPacketDialog;
    }

    public static GrabRedPacketDialog newLandInstance(boolean isFirst, int channelId, ChatMessageItem chatMessageItem,
            boolean isManager) {
        // Same arguments as newInstance, but the instance is the landscape subclass, which can
        // override the protected hooks.
        GrabRedPacketDialog grabRedPacketDialog = new LandGrabRedPacketDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_FIRST, isFirst);
        bundle.putBoolean(IS_MANAGER, isManager);
        bundle.putSerializable(CHAT_MESSAGE_ITEM, chatMessageItem);
        bundle.putInt(CHANNEL_ID, channelId);
        grabRedPacketDialog.setArguments(bundle);
        return grabRedPacketDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getArguments is read without a null check, so the dialog relies on being built by a
        // factory.
        mIsShowFirst = getArguments().getBoolean(IS_SHOW_FIRST);
        ChatMessageItem chatMessageItem = (ChatMessageItem) getArguments().getSerializable(CHAT_MESSAGE_ITEM);
        mNickNameString = chatMessageItem.getNickName();
        mBlessWordString = chatMessageItem.getRemark();
        mIsIdentify = chatMessageItem.isIdentify();
        mRedPacketId = chatMessageItem.getRedPacketId();
        mGiverId = chatMessageItem.getUserId();
        mChannelId = getArguments().getInt(CHANNEL_ID);
        mAvatarUrl = AvatarUrlUtil.getAvatarUrl(mGiverId, "166");

        boolean isManager = getArguments().getBoolean(IS_MANAGER);
        mSessionDataObject = new SessionDataObject();
        // The session order records whether the viewer is the manager of the room or a plain
        // viewer; it is sent with the timing in onPause.
        if (isManager) {
            mSessionDataObject.setSessionOrder("page.zbzbj");
        } else {
            //在直播间，但是自己不是主播
            mSessionDataObject.setSessionOrder("page.kzbj");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(true);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View view = inflater.inflate(R.layout.fragment_redpocket_getlist, container);

        // Built before findView and initView, because initView may already call getGrabUserList,
        // which uses the presenter; this fragment receives its callbacks.
        mRedPacketPresenter = new RedPacketPresenterImpl(this);

        // Views must be found first, since initView writes to the fields this fills.
        findView(view);
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is set on every resume; subclasses change the size by overriding
        // setDialog.
        setDialog(getDialog().getWindow());
        mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }

    protected void setDialog(Window window) {
        // Fixed 280 by 330 dp, converted to pixels for the current screen density.
        window.setLayout(DensityUtil.dpToPx(280.0F), DensityUtil.dpToPx(330.0F));
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.shape_redpacket_recycleview);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stay time in whole seconds, rounded down; for example a start 4500 ms earlier gives "4".
        mSessionDataObject.setSessionStayTime(String.valueOf((System
                .currentTimeMillis() - mSessionDataObject.getSessionSartTime()) / 1000));
        EventTracker.getInstance().track(mSessionDataObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRedPacketPresenter != null) {
            mRedPacketPresenter.detachView();
        }

        // Removing listeners stops the flip loop set up in initAnimations from posting more flips
        // after teardown.
        if (mSetLeftIn != null) {
            mSetLeftIn.removeAllListeners();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Chooses between the card shown before grabbing and the result view for a packet that is
     * already open.
     */
    private void initView(View view) {
        if (mIsShowFirst) {
            setPreGrabView();
        } else {
            mHeadLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            // The list request goes out first; until it returns, the header shows an empty
            // message, which the list callback then replaces.
            getGrabUserList();
            setPostGrabView("");

            mAdapter.addHeaderView(mPostHeadView);
            recycleView.setAdapter(mAdapter);
            recycleView.setVisibility(View.VISIBLE);
        }

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onDestroy();
            }
        });
    }

    /**
     * Camera distance affects how rotations drawn in 3D look; 8000 is scaled by density, so a
     * density of 2 gives 16000, and it is set on both faces because flipCard animates both.
     */
    private void changeCameraDistance() {
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFrontLayout.setCameraDistance(scale);
        mCardBackLayout.setCameraDistance(scale);
    }

    private void initAnimations() {
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getDialog().getWindow().getContext(),
                R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getDialog().getWindow().getContext(),
                R.animator.in_animation);

        // Each time the in-animation ends, another flip is posted 1 ms later, so the card keeps
        // flipping until a grab callback or onDestroy removes this listener.
        mSetLeftIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard();
                    }
                }, 1);
            }
        });

        // A tap sends the grab request, logs the click and starts the first flip; the flip loop
        // then runs while the request is pending.
        mGrabButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRedPacketPresenter != null) {
                    mRedPacketPresenter.grabRedPacket(mChannelId, mRedPacketId);
                    EventTracker.getInstance().trackClick("kzbj.qhban");
                    flipCard();
                }
            }
        });
    }

    /**
     * The face that is showing is animated out with mSetRightOut and the other face in with
     * mSetLeftIn; the two targets swap on every call.
     */
    public void flipCard() {
        if (!mIsBackVisible) {
            mIsBackVisible = true;
            mSetRightOut.setTarget(mCardFrontLayout);
            mSetLeftIn.setTarget(mCardBackLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
        } else {
            mIsBackVisible = false;
            mSetRightOut.setTarget(mCardBackLayout);
            mSetLeftIn.setTarget(mCardFrontLayout);
            mSetRightOut.start();
            mSetLeftIn.start();
        }
    }


    /**
     * 抢红包前的界面
     */
    private void setPreGrabView() {
        // Fills the card's front from the values read in onCreate, then prepares the flip
        // animations and camera distance for the grab button.
        mGiverAvatar.setAvatarUrl(mAvatarUrl);
        mGiverAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mNickNameText.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mBlessWordText.setText(mBlessWordString);
        initAnimations();
        changeCameraDistance();
    }

    /**
     * 已经领取后界面
     */
    private void setPostGrabView(GrabRedPacketResponseData responseData) {
        // A fresh header is inflated on each call, so the views it fills are new and not yet
        // attached to the list.
        findPostHeadView();

        // The grabbed amount is shown as formatted spannable text; the grab-state line stays
        // hidden until the list arrives.
        mGrabedDiamondText.setText(DiamondTextFormatter.format(mContext, responseData.getGrabDiamondNum()),
                TextView.BufferType.SPANNABLE);
        mPostNickName.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);

        mGrabedStateText.setVisibility(View.GONE);

    }

    /**
     * 已经领取后界面，显示给定的文字
     */
    private void setPostGrabView(String message) {
        findPostHeadView();

        // Plain message instead of an amount, at 18 size units, the same size the list callback
        // uses for its "no more" text.
        mGrabedDiamondText.setText(message);
        mGrabedDiamondText.setTextSize(18);
        mPostNickName.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);

        mGrabedStateText.setVisibility(View.GONE);

    }

    /**
     * Protected, so a subclass can look up views from a different layout; initView needs every
     * field this sets.
     */
    protected void findView(View view) {
        findPreView(view);
        mCloseButton = (ImageButton) view.findViewById(R.id.redpacket_grablist_close);
        recycleView = (RecyclerView) view.findViewById(R.id.redpacket_list);
    }


    private void findPostHeadView() {
        // Inflated with no parent, so it can be attached later as the adapter's header view.
        mPostHeadView = LayoutInflater.from(mContext).inflate(R.layout.partial_redpacket_head, null);
        mGrabedDiamondText = (TextView) mPostHeadView.findViewById(R.id.redpacket_diamond_get);
        mGrabedStateText = (TextView) mPostHeadView.findViewById(R.id.grabed_state);
        mPostAvatar = (AvatarLevelViewBoard) mPostHeadView.findViewById(R.id.avatar);
        mPostNickName = (TextView) mPostHeadView.findViewById(R.id.nickname);
        mPostBlessWord = (TextView) mPostHeadView.findViewById(R.id.bless_words);
    }

    private void findPreView(View view) {
        mHeadLayout = view.findViewById(R.id.head);
        bottomLayout = view.findViewById(R.id.bottom);
        mGiverAvatar = (AvatarLevelViewBoard) view.findViewById(R.id.avatar);
        mNickNameText = (TextView) view.findViewById(R.id.nickname);
        mBlessWordText = (TextView) view.findViewById(R.id.bless_words);
        mCardBackLayout = view.findViewById(R.id.card_back);
        mCardFrontLayout = view.findViewById(R.id.card_front);
        mGrabButtonLayout = view.findViewById(R.id.grab_button_layout);
    }

    /**
     * Sends the list request, then sets up the layout manager and an empty adapter that the list
     * callback will fill.
     */
    private void getGrabUserList() {
        mRedPacketPresenter.getGrabRedPacketList(mRedPacketId);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setHasFixedSize(true);
        mAdapter = new GrabRedPacketListAdapter(mContext, R.layout.item_redpacket_grablist, new ArrayList<>());
    }

    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData responseData) {
        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        // The response carries a face version, so the giver's avatar URL is rebuilt with it at the
        // same "166" size.
        mAvatarUrl = AvatarUrlUtil.getAvatarUrl(mGiverId, "166",
                responseData.getSendQfaceVersion());

        // Only in the already-open case does the list decide the amount text; after a fresh grab
        // the grab response has already set it.
        if (!mIsShowFirst) {
            // An amount of zero or less means the user got nothing, so the "no more" text is shown
            // instead of a number.
            if (responseData.getUserGrabedDiamondNum() <= 0) {
                mGrabedDiamondText.setText(getString(R.string.redpacket_no_more));
                mGrabedDiamondText.setTextSize(18);
            } else {
                mGrabedDiamondText.setText(DiamondTextFormatter.format(mContext, responseData.getUserGrabedDiamondNum()),
                        TextView.BufferType.SPANNABLE);
            }
        }

        mPostAvatar.setAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(responseData.isSendIsIdentified() ? 1 : 0);

        mGrabedStateText.setVisibility(View.VISIBLE);
        // The four values go into the resource format string in this order: grabbed packets, total
        // packets, grabbed diamonds, total diamonds.
        mGrabedStateText.setText(String.format(getString(R.string.redpacket_grab_left),
                responseData.getGrabedPacketCount(), responseData.getSendPacketCount(),
                responseData.getGrabedDiamondNum(), responseData.getSendDiamondNum()));

        mAdapter.addAll(responseData.getGrabedUsersList());
        // The header is added only while it has no parent, so it is not attached a second time if
        // it is already in the list.
        if (mPostHeadView.getParent() == null) {
            mAdapter.addHeaderView(mPostHeadView);
        }
        recycleView.setAdapter(mAdapter);
        recycleView.invalidate();
    }

    @Override
    public void onGetGrabRedPacketListFailed(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData responseData, String message) {

    }

    @Override
    public void onSendRedPacketFailed(String message) {

    }

    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData responseData) {
        // Removing the listener ends the repeated flipping once the result is known; the card is
        // then hidden below.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }

        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        getGrabUserList();

        setPostGrabView(responseData);

        mAdapter.addHeaderView(mPostHeadView);
        recycleView.setAdapter(mAdapter);
        recycleView.setVisibility(View.VISIBLE);

        // Other screens learn the new balance and the grabbed amount through this event on the
        // default EventBus.
        EventBus.getDefault().post(new GrabRedPacketSucceedEvent(responseData.getMyCurrentDiamond(),
                responseData.getGrabDiamondNum()));
    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String message) {
        // Same flow as a successful grab, but the header shows the "no more" text in place of an
        // amount.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }

        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        getGrabUserList();

        setPostGrabView(getString(R.string.redpacket_no_more));

        mAdapter.addHeaderView(mPostHeadView);
        recycleView.setAdapter(mAdapter);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGrabRedPacketFailed(String message) {
        // On failure the flip loop stops and the card stays in place, with only a toast shown.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }
        ToastUtil.showToast(message);
    }

    /**
     * Event posted after a successful grab, carrying the user's balance after the grab and the
     * amount grabbed.
     */
    public static class GrabRedPacketSucceedEvent {
        private long myCurrentDiamond;

        private int grabDiamond;

        public GrabRedPacketSucceedEvent(long currentDiamond, int grabDiamond) {
            this.myCurrentDiamond = currentDiamond;
            this.grabDiamond = grabDiamond;
        }

        public long getMyCurrentDiamond() {
            return myCurrentDiamond;
        }

        public int getGrabDiamond() {
            return grabDiamond;
        }
    }
}
