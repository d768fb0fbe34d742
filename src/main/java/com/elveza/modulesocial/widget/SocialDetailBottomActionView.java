/*
 * A bottom action bar for a social record's detail screen, showing its like, reward and share
 * counts plus a comment input box. After inflation it registers on EventBus, binds its child views
 * and click handlers, and creates a like presenter and a comment presenter. setData must run
 * before any click, and setFragmentInfo before share or gift clicks, because those handlers
 * dereference the record, activity and fragment manager. Presenter and dialog callbacks first
 * update the record's counters and the labels, then forward the result to an optional
 * BottomActionViewListener. One CommentParams instance is shared by every send: setData fills its
 * topic fields, showCommentLayout adds a reply target, and hideCommentLayout clears that target.
 */
package com.elveza.modulesocial.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.KeyboardUtil;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.RewardInfo;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.live.ui.CommentInputView;
import com.elveza.live.ui.SimpleTextWatcher;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.callback.social.SocialPanelCloseListener;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.presenter.CommentPresenter;
import com.elveza.modulebase.presenter.LikeStatePresenter;
import com.elveza.modulebase.social.RewardSocialDialogFragment;
import com.elveza.modulebase.view.CommentActionView;
import com.elveza.modulebase.view.LikeView;
import com.elveza.modulesocial.R;
import com.vellebex.android.socialsdk.SocialSdk;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialDetailBottomActionView extends LinearLayout
        implements View.OnClickListener,
        SocialPanelCloseListener,
        CommentActionView, LikeView {

    /**
     * Also the cut-off used by the text watcher, which truncates any longer input to this many
     * characters.
     */
    public static final int MAX_COMMENT_LENGTH = 140;  //留言框展示字数
    private TextView mLikeTv;
    private CommentInputView mCommentInputView;
    private TextView mGiftTv;
    private TextView mShareTv;
    private View mLikeLayout;
    private View mShareLayout;
    private View mGiftLayout;
    private ImageView mLikeImg;
    private LikeStatePresenter mActionPresenter;
    private CommentPresenter mCommentPresenter;
    private RecordEntity mRecordEntity;
    /**
     * Reused for every comment sent; the reply fields persist between sends until
     * hideCommentLayout resets them.
     */
    private CommentParams mCommentParams = new CommentParams();
    /**
     * Chooses like or unlike in onLikeClicked and the icon state in updateLikeUI; it is seeded
     * from the record in setData and flipped only by presenter callbacks, not by the click itself.
     */
    private boolean mIsLike = false;
    /**
     * May stay null; every forward checks it first.
     */
    private BottomActionViewListener mListener;

    /**
     * Both stay null until setFragmentInfo runs; share uses the activity and the gift dialog uses
     * the fragment manager.
     */
    private Activity mActivity;
    private FragmentManager mFragmentManager;

    public SocialDetailBottomActionView(Context context) {
        super(context);
    }

    public SocialDetailBottomActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialDetailBottomActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBottomActionViewListener(BottomActionViewListener listener) {
        mListener = listener;
    }

    public void setFragmentInfo(Activity activity, FragmentManager fragmentManager) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Paired with the unregister in onDetachedFromWindow, so share results are received only
        // while the view is attached after inflation.
        EventBus.getDefault().register(this);
        findView();
        initClickListener();
        // Presenters are created last; onDetachedFromWindow calls them without a null check and
        // relies on this having run.
        initPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        mActionPresenter.unregister();
        mCommentPresenter.toggleFullScreen();
    }

    private void findView() {
        mLikeTv = (TextView) findViewById(R.id.like_action);
        mCommentInputView = (CommentInputView) findViewById(R.id.comment_input_view);
        mGiftTv = (TextView) findViewById(R.id.gift_action);
        mShareTv = (TextView) findViewById(R.id.share_action);
        mLikeLayout = findViewById(R.id.like_layout);
        mShareLayout = findViewById(R.id.share_layout);
        mGiftLayout = findViewById(R.id.gift_layout);
        mLikeImg = (ImageView) findViewById(R.id.like_img);
    }

    //点赞，评论，送礼，分享监听事件绑定
    private void initClickListener() {
        // The length watcher is attached before the send listener so text is already capped at 140
        // when it is read on send.
        setCommentInputWatcher();
        mLikeLayout.setOnClickListener(this);
        mCommentInputView.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mGiftLayout.setOnClickListener(this);
        initInputViewSend();
    }

    //绑定输入文字监听事件
    private void initInputViewSend() {
        mCommentInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Go and Send are all treated as send; the text is read and the field
                // cleared before the request, so the box empties without waiting for the result,
                // and returning false leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    String commentText = SocialDetailBottomActionView.this.mCommentInputView.getText().toString();
                    SocialDetailBottomActionView.this.mCommentInputView.getText().clear();
                    // mCommentParams still carries any reply target set by showCommentLayout, so
                    // the send becomes a reply until hideCommentLayout clears it.
                    mCommentParams.setText(commentText);
                    mCommentPresenter.sendComment(mCommentParams);
                }
                return false;
            }
        });
    }

    private void initPresenter() {
        mActionPresenter = new LikeStatePresenter(this);
        mCommentPresenter = new CommentPresenter(this);
    }

    /**
     * Seeds like state and the three counters from the record and fills the comment topic fields;
     * a delete state of 1 hides the whole bar, any other value shows it.
     */
    public void setData(RecordEntity recordEntity) {
        mRecordEntity = recordEntity;
        mIsLike = mRecordEntity.isLike();
        // For a record already liked this also plays the scale animation, because updateLikeUI
        // animates whenever mIsLike is true.
        updateLikeUI();
        mLikeTv.setText(String.valueOf(recordEntity.getLikeCount()));
        mGiftTv.setText(String.valueOf(recordEntity.getRewardCnt()));
        mShareTv.setText(String.valueOf(recordEntity.getShare()));
        // The RecordEntity is passed where a Channel is expected, so its type, id and anchor
        // become the comment topic.
        setCommentParams(recordEntity);
        if (mRecordEntity.getDelState() == 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets father id to 0 and father uid and nickname to null so the next send is a top-level
     * comment, restores the default hint and hides the keyboard; onCommentSucceed calls it after
     * each successful send.
     */
    public void hideCommentLayout() {
        mCommentParams.setFatherId(0);
        mCommentParams.setFatherUid(null);
        mCommentParams.setFatherNickname(null);
        mCommentInputView.setHint(R.string.comment_hint);
        InputMethodManager imm = (InputMethodManager) mCommentInputView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);
    }

    public void reportComment(String topid, int id) {
        mCommentPresenter.reportComment(topid, id);
    }

    public void removeComment(String id) {
        mCommentPresenter.removeComment(id);
    }

    /**
     * Only hides the keyboard; unlike hideCommentLayout it keeps any reply target and hint.
     */
    public void hideCommentOntouchOutside() {
            InputMethodManager imm = (InputMethodManager) mCommentInputView.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCommentInputView.getWindowToken(), 0);
    }

    public void showCommentLayoutNormal() {
        KeyboardUtil.showKeyboard(mCommentInputView);
    }

    /**
     * Switches the shared params to a reply on commentInfo: topic id comes from the comment's
     * topid, the father id is parsed with Integer.parseInt (a non-numeric id throws
     * NumberFormatException), and the shown nickname prefers RelatedUserNames over the comment's
     * own nickname.
     */
    public void showCommentLayout(int topicType, CommentInfo commentInfo, String socialUid) {
        mCommentParams.setTopicId(commentInfo.getTopid());
        mCommentParams.setTopicType(topicType);
        mCommentParams.setFatherId(Integer.parseInt(commentInfo.getId()));
        mCommentParams.setFatherNickname(
                RelatedUserNames.getInstance().getNameOrDefault(commentInfo.getUid(), commentInfo.getNickname()));
        mCommentParams.setFatherUid(commentInfo.getUid());
        mCommentParams.setTopicUid(socialUid);
        mCommentParams.setIdentify(UserManager.getUser2().getIdentify());
        mCommentParams.setAnchorEnroll(UserManager.getUser2().getAnchorEnroll());

        // The branch tests the comment's raw nickname, but the formatted hint uses the name
        // resolved above.
        if (!TextUtils.isEmpty(commentInfo.getNickname())) {
            mCommentInputView.setHint(
                    String.format(getContext().getString(R.string.comment_reply_hint), mCommentParams.getFatherNickname()));
        } else {
            mCommentInputView.setHint(R.string.comment_hint);
        }
        KeyboardUtil.showKeyboard(mCommentInputView);
    }

    /**
     * Starts from the normal icon and gray text; the liked state swaps in the pressed icon and
     * accent color and plays the scale animation.
     */
    private void updateLikeUI() {
        int resId = R.drawable.btn_circle_support_normal;
        if (mIsLike) {
            startScaleAnimation();
            resId = R.drawable.btn_circle_support_pressed;
            mLikeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        } else {
            mLikeTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_888888));
        }
        mLikeImg.setImageResource(resId);
    }

    private void startScaleAnimation() {
        ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_stock_video);
        animation.setDuration(800);
        // Keeps the icon at its final scale after the 800 ms animation ends instead of snapping
        // back.
        animation.setFillAfter(true);
        animation.setInterpolator(new com.elveza.live.ui.animation.SpringInterpolator(2, 0.3f));
        mLikeImg.startAnimation(animation);
    }

    //评论字数大于140，截取
    private void setCommentInputWatcher() {
        // When input exceeds 140 characters it shows a toast, keeps the first 140 and restores the
        // cursor clamped to the new length: with 150 characters and the cursor at 150, the cursor
        // lands at 140; with the cursor at 20 it stays at 20. The setText call fires this watcher
        // again, but 140 characters fail the check, so it does not loop.
        mCommentInputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > MAX_COMMENT_LENGTH) {
                    Editable editable = mCommentInputView.getText();
                    ToastUtil.show(R.string.chat_msg_length_hint);
                    // Captured before setText because replacing the text discards the old
                    // selection.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, MAX_COMMENT_LENGTH);
                    mCommentInputView.setText(newStr);
                    editable = mCommentInputView.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
                super.onTextChanged(s, start, before, count);
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each branch records the click with ClickUtil before running its
        // handler.
        if (v.getId() == R.id.like_layout) {
            ClickUtil.recordClick(mLikeLayout);
            onLikeClicked();
        } else if (v.getId() == R.id.share_layout) {
            ClickUtil.recordClick(mShareLayout);
            onShareClicked();
        } else if (v.getId() == R.id.gift_layout) {
            ClickUtil.recordClick(mGiftLayout);
            onGiftClicked();
        } else if (v.getId() == R.id.comment_input_view) {
            ClickUtil.recordClick(mCommentInputView);
            onCommentInputViewClicked();
        }
    }

    /**
     * Sets only topic fields and the current user's identify and anchor-enroll values; the reply
     * fields are left as they are.
     */
    private void setCommentParams(Channel channel) {
        mCommentParams.setTopicType(channel.getType());
        mCommentParams.setTopicId(channel.getId());
        mCommentParams.setTopicUid(channel.getAnchor().getId());
        mCommentParams.setIdentify(UserManager.getUser2().getIdentify());
        mCommentParams.setAnchorEnroll(UserManager.getUser2().getAnchorEnroll());
    }

    /**
     * Only sends the request; the count and icon change later in onReceiveLike or
     * onReceiveCancelLike when the presenter reports back. The record id is passed both as a
     * string and as an int.
     */
    private void onLikeClicked() {
        if (mIsLike) {
            mActionPresenter.unlike(String.valueOf(mRecordEntity.getId()), 0, mRecordEntity.getId());
        } else {
            mActionPresenter.like(String.valueOf(mRecordEntity.getId()), 0, mRecordEntity.getType(), mRecordEntity.getId());
        }
    }

    private void onShareClicked() {
        shareChannel(mRecordEntity);
    }

    private void shareChannel(Channel channel) {
        if (channel != null) {
            // Scene id 30 is matched again in onShareBusEvent to pick out results of shares
            // started here.
            SocialShareScene scene = new SocialShareScene(30,
                    AppContext.getAppContext().getString(R.string.app_name),
                    channel.getShareTitle(), channel.getShareIntro(), channel.getAnchor().getAvatarUrl(), channel.getShareUrl());
            scene.setMergeTitleDesc(true);
            // The first share-type flag is true only when a user is logged in and is the record's
            // anchor, so sharing one's own record uses a different type.
            String shareType = UserManager.getUser2() != null && channel.getAnchor().getId().equals(UserManager.getUser2().getId()) ?
                    SocialShareScene.getShareType(true, false, false) : SocialShareScene.getShareType(false, false, false);
            SocialSdk.shareContent(mActivity, scene, shareType, channel.getSharedDescribe());
        }
    }

    /**
     * POSTING delivers on whichever thread posts the event; only result 0 with scene id 30 counts
     * as success and bumps the share counter, other results are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onShareBusEvent(com.vellebex.android.socialsdk.event.ShareBusEvent event) {
        if (event != null && event.getSceneId() == 30) {
            switch (event.getResult()) {
                case 0:
                    onShareSucceed();
                    break;
            }
        }
    }

    /**
     * The dialog reports back through this view (onRewardMoneySucceed), with the record id as the
     * social id and the anchor as receiver; it needs mFragmentManager from setFragmentInfo.
     */
    private void onGiftClicked() {
        RewardSocialDialogFragment rewardSocialDialogFragment = new RewardSocialDialogFragment();
        rewardSocialDialogFragment.setCallback(this);
        rewardSocialDialogFragment.setSocialId(String.valueOf(mRecordEntity.getId()));
        rewardSocialDialogFragment.setReceiverId(mRecordEntity.getAnchor().getId());
        rewardSocialDialogFragment.show(mFragmentManager, "tag");
    }

    private void onCommentInputViewClicked() {
        showCommentLayoutNormal();
    }

    private void onRewardMoney() {
        // Increments both the record and the label, e.g. a reward count of 4 becomes 5.
        int rewardCnt = mRecordEntity.getRewardCnt();
        mRecordEntity.setRewardCnt(++rewardCnt);
        mGiftTv.setText(String.valueOf(mRecordEntity.getRewardCnt()));
    }

    private void onShareSucceed() {
        int share = mRecordEntity.getShare();
        mRecordEntity.setShare(++share);
        mShareTv.setText(String.valueOf(mRecordEntity.getShare()));
    }

    /**
     * Marks liked, raises the count by one (7 becomes 8) and refreshes the icon, which replays the
     * animation.
     */
    private void onAddLike() {
        mIsLike = true;
        int likeCount = mRecordEntity.getLikeCount();
        mRecordEntity.setLikeCount(++likeCount);
        mLikeTv.setText(String.valueOf(mRecordEntity.getLikeCount()));
        updateLikeUI();
    }

    private void onCancelLike() {
        mIsLike = false;
        int likeCount = mRecordEntity.getLikeCount();
        // The count is floored at 0: 3 becomes 2, while 0 stays 0 instead of going negative.
        likeCount = Math.max(0, --likeCount);
        mRecordEntity.setLikeCount(likeCount);
        mLikeTv.setText(String.valueOf(mRecordEntity.getLikeCount()));
        updateLikeUI();
    }

    /**
     * Local counters are updated before the host is told, so the host sees the new state on the
     * record.
     */
    @Override
    public void onReceiveLike(int topicId) {
        onAddLike();
        if (mListener != null) {
            mListener.onReceiveLike(topicId);
        }
    }

    @Override
    public void onReceiveCancelLike(int topicId) {
        onCancelLike();
        if (mListener != null) {
            mListener.onCancelLike(topicId);
        }
    }

    @Override
    public void onRewardMoneySucceed(RewardInfo rewardInfo) {
        onRewardMoney();
        if (mListener != null) {
            mListener.onRewardSucceed(rewardInfo);
        }
    }

    @Override
    public void onCommentSucceed(String topicUid, int topicType, CommentParams commentParams) {
        if (null != mListener) {
            mListener.onCommentSucceed(topicUid, topicType, commentParams);
        }
        hideCommentLayout();
    }

    @Override
    public void onCommentFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onCommentNetworkErr() {
        ToastUtil.showNetworkError();
    }

    /**
     * Only the comment uid is forwarded; topicUid is dropped.
     */
    @Override
    public void onRemoveCommentSucceed(String topicUid, String commentUid) {
        if (null != mListener) {
            mListener.onRemoveCommentSucceed(commentUid);
        }
    }

    @Override
    public void onRemoveCommentFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onRemoveCommentNetworkErr() {
        ToastUtil.showNetworkError();
    }

    @Override
    public void onReportCommentSucceed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onReportCommentFailed(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onReportCommentNetworkErr() {
        ToastUtil.showNetworkError();
    }

    /**
     * 点赞、评论、送礼、分享实现接口
     */
    public interface BottomActionViewListener {
        /**
         * Each method is called after the bar has updated its own counters or cleared its reply
         * state.
         */
        void onReceiveLike(int topicId);

        void onCancelLike(int topicId);

        void onRewardSucceed(RewardInfo rewardInfo);

        void onCommentSucceed(String topicUid, int topicType, CommentParams commentParams);

        /**
         * Receives only the removed comment's uid, not the topic.
         */
        void onRemoveCommentSucceed(String commentUid);
    }
}
