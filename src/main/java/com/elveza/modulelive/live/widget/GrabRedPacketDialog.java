/*
 * Shows a red packet popup in a live channel, in one of two modes. In pre-grab mode it shows the
 * giver's card with a grab button. When opened directly, or after a grab, it shows a summary head
 * above the list of users who grabbed. Arguments from the factory methods are read in onCreate,
 * and onCreateView builds the presenter, finds the views and picks the mode. A grab click sends
 * the request and starts a card flip that keeps repeating until a grab callback arrives. That
 * callback swaps the card for the list and requests the grab list, whose callback fills in the
 * head and rows.
 */
package com.elveza.modulelive.live.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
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

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.redpacket.model.GetGrabRedPacketListResponseData;
import com.elveza.emlive.sdk.redpacket.model.GrabRedPacketResponseData;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.SafeDialogFragment;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulelive.R;
import com.elveza.modulelive.live.contract.StatsListener;
import com.elveza.modulelive.live.presenter.RedPacketPresenter2;
import com.elveza.modulelive.live.view.RedPacketView;
import com.elveza.modulelive.live.view.adapter.GrabRedPacketAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements RedPacketView so the presenter can report grab and list results back through the
 * callbacks below.
 */
@SuppressLint("ValidFragment")
public class GrabRedPacketDialog extends SafeDialogFragment implements RedPacketView {

    /**
     * Argument keys written by both factory methods and read back in onCreate.
     */
    private static final String CHANNEL_ID = "channelId";
    private static final String IS_SHOW_FIRST = "isShowFirst";
    private static final String CHAT_MESSAGE_ITEM = "chatMessageItem";
    private static final String IS_MANAGER = "isManager";

    private long mRedPacketId;
    private int mChannelId;
    /**
     * Tracks which card face is showing; flipCard toggles it to choose which layout each animator
     * set targets.
     */
    private boolean mIsBackVisible = false;
    private Context mContext;

    private boolean mIsShowFirst;
    private boolean mIsIdentify;
    private boolean mIsManager;
    private String mNickNameString;
    private String mBlessWordString;
    private String mAvatarUrl;
    private String mGiverId;
    /**
     * Visit record for statistics: the order is set in onCreate, the start time in onResume and
     * the stay time in onPause.
     */
    private SessionDataObject mSessionDataObject;

    protected View bottomLayout;
    private View mHeadLayout;
    private AvatarLevelViewBoard mGiverAvatar;
    private TextView mNickNameText;
    private TextView mBlessWordText;
    private View mCardBackLayout;
    private View mCardFrontLayout;
    private View mPostHeadView;
    private TextView mPostNickName;
    private TextView mPostBlessWord;
    private TextView mGrabedDiamondText;
    private TextView mGrabedStateText;
    private AvatarLevelViewBoard mPostAvatar;
    private ImageButton mCloseButton;
    protected RecyclerView recycleView;
    private GrabRedPacketAdapter mAdapter;
    /**
     * Created as RedPacketPresenter2 in onCreateView, so it stays null until the view is built;
     * the grab click and onDestroy check for that.
     */
    private StatsListener mRedPacketPresenter;
    private View mGrabButtonLayout;

    /**
     * Loaded only on the pre-grab path through initAnimations; mSetLeftIn also carries the
     * listener that re-flips the card.
     */
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;

    public static GrabRedPacketDialog newInstance(boolean isShowFirst, int channelId, ChatMessageItem
            chatMessageItem, boolean isManager) {

        GrabRedPacketDialog grabRedPacketDialog = new GrabRedPacketDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_FIRST, isShowFirst);
        bundle.putBoolean(IS_MANAGER, isManager);
        bundle.putSerializable(CHAT_MESSAGE_ITEM, chatMessageItem);
        bundle.putInt(CHANNEL_ID, channelId);
        grabRedPacketDialog.setArguments(bundle);

        return grabRedPacketDialog;
    }

    /**
     * Takes the same arguments as newInstance but builds the landscape subclass, whose findView
     * and setDialog overrides change the sizes.
     */
    public static GrabRedPacketDialog newLandInstance(boolean isShowFirst, int channelId, ChatMessageItem
            chatMessageItem, boolean isManager) {

        GrabRedPacketDialog grabRedPacketDialog = new LandGrabRedPacketDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SHOW_FIRST, isShowFirst);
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
        mIsShowFirst = getArguments().getBoolean(IS_SHOW_FIRST);
        mSessionDataObject = new SessionDataObject();
        ChatMessageItem chatMessageItem = (ChatMessageItem) getArguments().getSerializable(CHAT_MESSAGE_ITEM);

        // Without the message there is no packet id or giver, so the dialog dismisses itself and
        // skips all field setup.
        if (chatMessageItem == null) {
            this.dismiss();
            return;
        }

        // Prefers the name RelatedUserNames holds for the giver id and falls back to the nickname
        // carried in the message.
        mNickNameString = RelatedUserNames.getInstance().getNameOrDefault(chatMessageItem.getUserId(), chatMessageItem.getNickName());
        mBlessWordString = chatMessageItem.getRemark();
        mIsIdentify = chatMessageItem.isIdentify();
        mRedPacketId = chatMessageItem.getRedPacketId();
        mGiverId = chatMessageItem.getUserId();
        mChannelId = getArguments().getInt(CHANNEL_ID);
        // Unversioned avatar URL at size "166"; onGetGrabRedPacketListSucceed replaces it with a
        // versioned one.
        mAvatarUrl = ImageUrlUtil.getAvatarUrl(mGiverId, "166");
        mIsManager = getArguments().getBoolean(IS_MANAGER);

        // The session order tells manager visits apart from viewer visits in the statistics.
        if (mIsManager) {
            mSessionDataObject.setSessionOrder("page.zbzbj");
        } else {
            mSessionDataObject.setSessionOrder("page.kzbj");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside taps and back both cancel. The background stays transparent until setDialog
        // applies the red packet shape in onResume.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCancelable(true);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        View root = inflater.inflate(R.layout.fragment_redpocket_getlist, container);

        // The presenter must exist before initView, because the direct-open mode requests the grab
        // list right away.
        mRedPacketPresenter = new RedPacketPresenter2(this);
        findView(root);
        initView(root);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized on every resume, at 280 by 330 dp here; the landscape subclass
        // overrides setDialog.
        setDialog(getDialog().getWindow());
        mSessionDataObject.setSessionSartTime(System.currentTimeMillis());
    }

    protected void setDialog(Window window) {
        window.setLayout(DensityUtil.dpToPx(280.0F),
                DensityUtil.dpToPx(330.0F));
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.drawable.shape_redpacket_recycleview);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stay time in whole seconds, for example a start at 10000 ms and a pause at 14500 ms
        // gives 4500 / 1000 = "4".
        mSessionDataObject.setSessionStayTime(String.valueOf((System.currentTimeMillis() - mSessionDataObject.getSessionSartTime()) / 1000));
        StatisticsManager.getInstance().putSessionData(mSessionDataObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter and drops the flip listener, so a pending animation end posts no
        // further flip.
        if (mRedPacketPresenter != null) {
            mRedPacketPresenter.detach();
        }

        if (mSetLeftIn != null)
            mSetLeftIn.removeAllListeners();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void initView(View root) {
        // In pre-grab mode the card is shown. Otherwise the card parts are hidden, the list is
        // requested at once, and the head starts with empty diamond text that the list callback
        // fills.
        if (mIsShowFirst) {
            setPreGrabView();
        } else {
            mHeadLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            getGrabUserList();
            setPostGrabView("");
            mAdapter.addHeaderView(mPostHeadView);
            recycleView.setAdapter(mAdapter);
            recycleView.setVisibility(View.VISIBLE);
        }

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrabRedPacketDialog.this.dismiss();
                GrabRedPacketDialog.this.onDestroy();
            }
        });

    }

    private void changeCameraDistance() {
        // Scales the camera distance by screen density, for example density 2.0 gives 16000. A far
        // camera keeps the 3D flip from looking stretched or cut off.
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        mCardFrontLayout.setCameraDistance(scale);
        mCardBackLayout.setCameraDistance(scale);
    }

    private void initAnimations() {
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getDialog().getWindow().getContext(), R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(getDialog().getWindow().getContext(), R.animator.in_animation);
        // Each time the in-animation ends, another flipCard is posted 1 ms later. The card
        // therefore keeps flipping while the grab request is pending, until a grab callback or
        // onDestroy removes this listener.
        mSetLeftIn.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipCard();
                    }

                }, 1);
            }

        });

        // Sends the grab request, records the button statistic and starts the first flip; it does
        // nothing before the presenter exists.
        mGrabButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRedPacketPresenter != null) {
                    mRedPacketPresenter.grabRedPacket(mChannelId, mRedPacketId);
                    StatisticsManager.getInstance().putButtonData("kzbj.qhban");
                    flipCard();
                }
            }
        });

    }

    /**
     * Flips front to back on one call and back to front on the next. Both sets start together, so
     * one face rotates out while the other rotates in.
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

    private void setPreGrabView() {
        mGiverAvatar.setAvatarUrl(mAvatarUrl);
        mGiverAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mNickNameText.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mBlessWordText.setText(mBlessWordString);
        // Animations and the grab click are wired only here, so flipCard works only in pre-grab
        // mode.
        initAnimations();
        changeCameraDistance();
    }

    /**
     * Each call inflates a new head view, so the caller must add mPostHeadView to the adapter
     * afterwards. The amount grabbed is shown as a span.
     */
    private void setPostGrabView(GrabRedPacketResponseData data) {
        findPostHeadView();
        mGrabedDiamondText.setText(TextSpanUtils.createFlowerCountSpan(mContext, data.getGrabDiamondNum()),
                TextView.BufferType.SPANNABLE);
        mPostNickName.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mGrabedStateText.setVisibility(View.GONE);
    }

    /**
     * Plain-text variant at 18 sp, used for the empty placeholder and the no-more message.
     */
    private void setPostGrabView(String diamond) {
        findPostHeadView();
        mGrabedDiamondText.setText(diamond);
        mGrabedDiamondText.setTextSize(18);
        mPostNickName.setText(String.format(mContext.getString(R.string.user_red_packet), mNickNameString));
        mPostBlessWord.setText(mBlessWordString);
        mPostAvatar.setSmallAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(mIsIdentify ? 1 : 0);
        mGrabedStateText.setVisibility(View.GONE);
    }

    /**
     * Protected so the landscape subclass can resize views after these lookups.
     */
    protected void findView(View root) {
        findPreView(root);
        mCloseButton = (ImageButton) root.findViewById(R.id.redpacket_grablist_close);
        recycleView = (RecyclerView) root.findViewById(R.id.redpacket_list);
    }

    private void findPostHeadView() {
        // Inflated with no parent; it only gains one once it is added as the adapter's header.
        mPostHeadView = LayoutInflater.from(mContext).inflate(R.layout.partial_redpacket_head, null);
        mGrabedDiamondText = (TextView) mPostHeadView.findViewById(R.id.redpacket_diamond_get);
        mGrabedStateText = (TextView) mPostHeadView.findViewById(R.id.grabed_state);
        mPostAvatar = (AvatarLevelViewBoard) mPostHeadView.findViewById(R.id.avatar);
        mPostNickName = (TextView) mPostHeadView.findViewById(R.id.nickname);
        mPostBlessWord = (TextView) mPostHeadView.findViewById(R.id.bless_words);
    }

    private void findPreView(View root) {
        mHeadLayout = root.findViewById(R.id.head);
        bottomLayout = root.findViewById(R.id.bottom);
        mGiverAvatar = (AvatarLevelViewBoard) root.findViewById(R.id.avatar);
        mNickNameText = (TextView) root.findViewById(R.id.nickname);
        mBlessWordText = (TextView) root.findViewById(R.id.bless_words);
        mCardBackLayout = root.findViewById(R.id.card_back);
        mCardFrontLayout = root.findViewById(R.id.card_front);
        mGrabButtonLayout = root.findViewById(R.id.grab_button_layout);
    }

    /**
     * Fires the list request, then installs a fresh empty adapter. Because the adapter is
     * replaced, callers add the head view again afterwards.
     */
    private void getGrabUserList() {
        mRedPacketPresenter.getGrabRedPacketList(mRedPacketId);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setHasFixedSize(true);
        mAdapter = new GrabRedPacketAdapter(mContext, R.layout.item_redpacket_grablist, new ArrayList<>());
    }

    @Override
    public void onSendRedPacketSucceed(SendRedPacketResponseData data, String localId) {

    }

    @Override
    public void onSendRedPacketFailed(String failedMessage) {

    }

    @Override
    public void onGrabRedPacketSucceed(GrabRedPacketResponseData data) {
        // mSetLeftIn exists only in pre-grab mode, so removing the listener there ends the
        // flipping loop.
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }

        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        getGrabUserList();
        setPostGrabView(data);
        mAdapter.addHeaderView(mPostHeadView);
        recycleView.setAdapter(mAdapter);
        recycleView.setVisibility(View.VISIBLE);

        // Tells subscribers the balance after the grab and the amount grabbed.
        EventBus.getDefault().post(new GrabRedPacketSucceedEvent(data.getMyCurrentDiamond(), data.getGrabDiamondNum()));
    }

    @Override
    public void onGrabRedPacketSucceedNoMoney(String message) {
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }

        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        getGrabUserList();
        // The packet was empty: the head shows the no-more text and no event is posted.
        setPostGrabView(getString(R.string.redpacket_no_more));
        mAdapter.addHeaderView(mPostHeadView);
        recycleView.setAdapter(mAdapter);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGrabRedPacketFailed(String failedMessage) {
        if (mIsShowFirst) {
            mSetLeftIn.removeAllListeners();
        }

        ToastUtil.showToast(failedMessage);
    }

    @Override
    public void onGetGrabRedPacketListSucceed(GetGrabRedPacketListResponseData data) {
        mHeadLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // The list reply carries the giver's avatar version, which gives a versioned URL.
        mAvatarUrl = ImageUrlUtil.getAvatarUrlWithVersion(mGiverId, "166", data.getSendQfaceVersion());
        // Only in direct-open mode does the list set the diamond text; after a grab the head
        // already shows the result. A count of zero or less leaves managers with empty text and
        // shows viewers the no-more message at 18 sp.
        if (!mIsShowFirst) {
            if (data.getUserGrabedDiamondNum() <= 0) {
                if (mIsManager) {
                    mGrabedDiamondText.setText("");
                } else {
                    mGrabedDiamondText.setText(getString(R.string.redpacket_no_more));
                    mGrabedDiamondText.setTextSize(18);
                }
            } else {
                mGrabedDiamondText.setText(TextSpanUtils.createFlowerCountSpan(mContext, data.getUserGrabedDiamondNum()), TextView.BufferType.SPANNABLE);
            }
        }
        mPostAvatar.setAvatarUrl(mAvatarUrl);
        mPostAvatar.setIdentify(data.isSendIsIdentified() ? 1 : 0);
        mGrabedStateText.setVisibility(View.VISIBLE);
        // Fills the summary format with grabbed and sent packet counts, then grabbed and sent
        // diamond totals.
        mGrabedStateText.setText(String.format(getString(R.string.redpacket_grab_left)
                , data.getGrabedPacketCount()
                , data.getSendPacketCount()
                , data.getGrabedDiamondNum()
                , data.getSendDiamondNum()));

        mAdapter.setNewData(data.getGrabedUsersList());
        // Adds the head only when it is not already attached, so it is not inserted a second time.
        if (mPostHeadView.getParent() == null) {
            mAdapter.addHeaderView(mPostHeadView);
        }
        recycleView.setAdapter(mAdapter);
        recycleView.invalidate();
    }

    @Override
    public void onGetGrabRedPacketListFailed(String failedMessage) {
        ToastUtil.showToast(failedMessage);
    }

    /**
     * EventBus payload posted after a successful grab.
     */
    public static class GrabRedPacketSucceedEvent {
        private long myCurrentDiamond;
        private int grabDiamond;

        public GrabRedPacketSucceedEvent(long myCurrentDiamond, int grabDiamond) {
            this.myCurrentDiamond = myCurrentDiamond;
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
