/*
 * Shows a dialog for buying access to a paid channel and for following its anchor. Creation reads
 * the record, or only a channel id, from the arguments, and each resume asks payPresenter for the
 * channel's current state. showFollowResult then fills the views and derives payState from the
 * charge state and the coin balance. A pay click acts on payState: it fetches the state again,
 * buys through presenter, opens top-up, or leaves. A finished purchase in showChannelDetail
 * updates the stored user's coins and may post a follow event; outside subscribe mode it then
 * dismisses the dialog and may open the record's page.
 */
package com.elveza.modulelive.charge.view.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.util.haitunutil.ClickUtil;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.android.util.haitunutil.LogUtil;
import com.elveza.android.util.haitunutil.ScreenUtils;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserBase;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.live.ui.LoadingButton;
import com.elveza.live.ui.MsgView;
import com.elveza.live.ui.ToastUtil;
import com.elveza.modulebase.likeimage.H5UrlProvider;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.base.BaseDialogFragment;
import com.elveza.modulebase.callback.UserPresenter;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.presenter.FollowStatePresenter;
import com.elveza.modulebase.util.RecordViewUtils;
import com.elveza.modulebase.util.TextSpanUtils;
import com.elveza.modulebase.view.UserActionView;
import com.elveza.modulebase.widget.live.ChargePayListener;
import com.elveza.modulelive.R;
import com.elveza.modulelive.charge.presenter.ChannelDetailPresenter;
import com.elveza.modulelive.charge.presenter.ChannelFollowPresenter;
import com.elveza.modulelive.charge.presenter.impl.ChannelDetailPresenterImpl;
import com.elveza.modulelive.charge.presenter.impl.ChannelFollowPresenterImpl;
import com.elveza.modulelive.charge.view.ChannelDetailView;
import com.elveza.modulelive.charge.view.ChannelFollowView;
import com.elveza.modulelive.charge.widget.ChargeHelper;
import com.elveza.modulelive.charge.widget.ChargeLoadingBtn;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements three view interfaces, so callbacks from all the presenters land in this one instance
 * and share record, payState and the views.
 */
public class ChargePayDialogFragment extends BaseDialogFragment implements View.OnClickListener,UserActionView,ChannelDetailView,ChannelFollowView{

    /**
     * The four payState values; performPayAction picks its branch by them, and
     * updatePayButtonState, showError and hideLoading set them.
     */
    private static final int PAY_STATE_PAY = 0;
    private static final int PAY_STATE_SUCC = 1;
    private static final int PAY_STATE_BALANCE = 2;
    private static final int PAY_STATE_ADD = 3 ;

    /**
     * Built with this fragment as its view; it starts the follow request from the follow button
     * and is detached in onDestroy.
     */
    private UserPresenter loginHelper;
    /**
     * presenter is called only from a pay click in PAY_STATE_SUCC; payPresenter's followChannel is
     * called on resume, after the top-up result and from a pay click in PAY_STATE_PAY.
     */
    public ChannelDetailPresenter presenter;
    public ChannelFollowPresenter payPresenter;

    private SimpleDraweeView coverImage;
    private LoadingButton followButton;
    private ChargeLoadingBtn payButton;
    private TextView myCoinView;
    private TextView titleView;
    private TextView nameView;
    private TextView concernNumView;
    private TextView descriptionView ;
    private TextView priceView ;
    private TextView agreementView ;

    private MsgView msgView;
    private View helpView ;

    /**
     * Null when the arguments carry no record; then onResume uses channelId until showFollowResult
     * stores the fetched record.
     */
    private RecordEntity record;
    private int channelId ;
    private ChargePayListener payListener;
    /**
     * Starts at PAY_STATE_PAY, so a click before any state has arrived asks for the channel again.
     */
    private int payState = PAY_STATE_PAY;
    /**
     * In subscribe mode the dialog stays open after a purchase, because finishPayAndExit does
     * nothing. It also shows the old-content and help views and uses the subscribe texts on the
     * pay button.
     */
    private boolean isSubscribeDialog = false ;
    /**
     * When true, a purchase does not open the record page, and opening top-up from the coin label
     * leaves the dialog open.
     */
    private boolean isInLiveRoom = false ;
    private DismissCallback dismissCallback;

    /**
     * The live-room flag and channelId are not put here, so onCreate reads them back as false and
     * 0.
     */
    public static ChargePayDialogFragment newInstance(RecordEntity record,boolean isSub ,@Nullable ChargePayListener payListener) {
        ChargePayDialogFragment fragment = new ChargePayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", record);
        bundle.putBoolean("is_subscribe_dialog",isSub);
        fragment.setArguments(bundle);
        fragment.setPayListener(payListener);
        return fragment;
    }

    /**
     * The channelId is what onResume requests while record is null.
     */
    public static ChargePayDialogFragment newInstance(RecordEntity record,boolean isSub ,boolean isInLiveRoom ,int channelId,@NonNull ChargePayListener payListener){
        ChargePayDialogFragment fragment = new ChargePayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("channel", record);
        bundle.putBoolean("is_subscribe_dialog",isSub);
        bundle.putBoolean("is_in_live_room",isInLiveRoom);
        bundle.putInt("channelId",channelId);
        fragment.setArguments(bundle);
        fragment.setPayListener(payListener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle getters return false and 0 for keys the first newInstance did not put.
        record = (RecordEntity) getArguments().getSerializable("channel");
        isSubscribeDialog = getArguments().getBoolean("is_subscribe_dialog");
        isInLiveRoom = getArguments().getBoolean("is_in_live_room");
        channelId = getArguments().getInt("channelId");
        loginHelper = new FollowStatePresenter(this, true);
        presenter = new ChannelDetailPresenterImpl(this);
        payPresenter = new ChannelFollowPresenterImpl(this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState ) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题 一定要在setContentView之前调用。
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            // The width is 80% of the screen, e.g. 864 px on a 1080 px wide screen, and the height
            // wraps the content. onStart applies the same width again from the activity's display
            // metrics.
            dialog.getWindow().setLayout((int) (ScreenUtils.getScreenWidth() * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setWindowAnimations(R.style.reward_social_animation);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_charge_pay, container);
        // bindClickListeners also fills the views from record, so bindViews must run first.
        bindViews(view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onStart() {
         super.onStart();
         if(getDialog()!=null && getDialog().getWindow()!=null) {
             DisplayMetrics dm = new DisplayMetrics();
             getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
             getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8f), WindowManager.LayoutParams.WRAP_CONTENT);//弹出框width设置为屏幕的4/5
         }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a top-up screen, so the balance and
        // charge state are fetched fresh each time.
        if(record == null){
            payPresenter.followChannel(channelId);
        }else {
            payPresenter.followChannel(record.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("requestCode " +requestCode );
        super.onActivityResult(requestCode, resultCode, data);
        // 35 is the request code the coin label passes to AppNavigator.openPay, so a return from
        // there fetches the state again.
        if(requestCode == 35) {
            payPresenter.followChannel(record.getId());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a cancel, from the back key or an outside touch, reaches the callback; the
        // dismiss() calls in this class do not.
        if(dismissCallback!=null){
            dismissCallback.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        if(loginHelper!=null){
            loginHelper.detach();;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_ticket) {
            ClickUtil.preventFastClick(payButton);
            // What the click does depends on payState, as set by the last updatePayButtonState,
            // showError or hideLoading.
            performPayAction();
        } else if (id == R.id.my_lang_hua) {
            // Top-up opens only when a user is stored; with no user the tap does nothing.
            if(UserManager.getUser2()!=null) {
                AppNavigator.openPay(this,35);
                if (!isInLiveRoom) {
                    dismiss();
                }
            }
        } else if (id == R.id.old_content) {
            ClickUtil.preventFastClick(msgView);
            // Reachable only in subscribe mode, because setupPayButton attaches this listener to
            // msgView only then.
            AppNavigator.openChargeOld(getContext(),record.getAnchor().getId());
            dismiss();
        } else if(id == R.id.agreement){
             AppNavigator.openWebPageDefault(getContext(), H5UrlProvider.getPayLiveUrl());
        }
    }

    @Override
    public void setCount(String userId, int fansCount ) {
        // The anchor's stored count goes up by one, e.g. from 99 to 100, and the label shows the
        // new value; the fansCount argument is not read.
        record.getAnchor().setFansCount(record.getAnchor().getFansCount() + 1);
        setFollowButtonState(true,userId,followButton);
        concernNumView.setText(String.format(getString(R.string.persons_concern), record.getAnchor().getFansCount()));
    }

    @Override
    public void setRelation(String errMsg, String userId, int positon) {
        // The message is shown, and the button goes back to its clickable follow state, so the
        // user can try again.
        ToastUtil.show(errMsg);
        setFollowButtonState(false,userId,followButton);
    }

    @Override
    public void setUserCount(String currentUserId, int userCount) {

    }

    @Override
    public void setTargetCount(String userId, int targetCount) {

    }

    @Override
    public void setState(int state) {
        ToastUtil.showDefaultError();
    }

    @Override
    public void setCountValue(int mtotalSelf) {

    }

    @Override
    public void showToast(String errMsg) {
        // Makes the same update as setCount: the count goes up by one and the button is set to
        // followed. The string passed reaches only the followed branch of setFollowButtonState,
        // which does not use the id.
        record.getAnchor().setFansCount(record.getAnchor().getFansCount() + 1);
        setFollowButtonState(true,errMsg,followButton);
        concernNumView.setText(String.format(getString(R.string.persons_concern), record.getAnchor().getFansCount()));
    }

    @Override
    public void showLoadError(String errorMessage) {

    }

    @Override
    public void showRemoveError(String errMsg) {

    }

    @Override
    public void showUser(User user, String from) {

    }

    @Override
    public void showChannelDetail(RecordEntity recordEntity, String msg) {
        // Called before setRecord replaces record, so the old follow flag can still be compared.
        notifyFollowSuccess(recordEntity);
        ToastUtil.show(msg);
        payButton.showButtonText();
        // PAY_STATE_SUCC is used here as a charge state, not as a payState: its value 1 selects
        // the purchased branch.
        updatePayButtonState(PAY_STATE_SUCC ,recordEntity.getMyCoin());
        showMyCoin(recordEntity.getMyCoin());
        // Stored before finishPayAndExit, which passes record to openRecordPage and to the
        // listener.
        setRecord(recordEntity);
        finishPayAndExit();
        // The balance from the response replaces the stored user's coins, and updateUser then
        // saves the user.
        UserManager.getUser2().setCoin(recordEntity.getMyCoin());
        UserManager.getUser2().getCoin();
        UserManager.updateUser();
        agreementView.setVisibility(View.GONE);
    }

    private void notifyFollowSuccess(RecordEntity recordEntity) {
        // Posts only when the new record has the anchor followed and the old one did not.
        if (recordEntity.getAnchor().isIsFollow() && !record.getAnchor().isIsFollow()) {

            LogUtil.d("add follow succ");

            // 发送关注成功事件
            UserBase userBase = new UserBase();
            // These fields form the UserBase event that EventBus subscribers receive; ext carries
            // the anchor id.
            userBase.type = 2;
            userBase.success = true;
            userBase.ext = recordEntity.getAnchor().getId();
            Response response = new Response();
            response.setResult(1);
            userBase.data = response;
            EventBus.getDefault().post(userBase);
        }
    }


    @Override
    public void showPayError(String error) {
        ToastUtil.show(error);
        // Restores the button text after the loading look that performPayAction showed. payState
        // is kept, so a retry repeats the same action.
        payButton.showButtonText();
    }

    @Override
    public void showPayFailed() {
        ToastUtil.showDefaultError();
        payButton.showButtonText();
    }

    @Override
    public void showFollowResult(RecordEntity recordEntity) {
        // Checked before setRecord. Only the first load fills the fixed views: cover, title, price
        // and name. Later loads refresh only the follow info, the button, the coins and the intro.
        boolean isFirst = record == null;
        setRecord(recordEntity);
        if(isFirst){
            showRecordInfo();
        }
        refreshAnchorInfo();
        // The charge state from the server selects the branch of updatePayButtonState; values 0 to
        // 3 are handled there.
        updatePayButtonState(recordEntity.getChargeState(), recordEntity.getMyCoin());
        showMyCoin(recordEntity.getMyCoin());
        descriptionView.setText(recordEntity.getIntro());
    }

    private void refreshAnchorInfo() {
        concernNumView.setText(String.format(getString(R.string.persons_concern), record.getAnchor().getFansCount()));
        setFollowButtonState(record.getAnchor().isIsFollow(),record.getAnchor().getId(),followButton);
    }

    @Override
    public void showError(String errorMsg) {
        // Resets to PAY_STATE_PAY, so the next click asks for the channel again, and the button
        // shows the error message.
        payState = PAY_STATE_PAY;
        payButton.setText(errorMsg);
        payButton.showButtonText();
        payButton.setType(4);
    }

    @Override
    public void hideLoading() {
        // Same reset as showError, but with empty button text.
        payState = PAY_STATE_PAY;
        payButton.setText("");
        payButton.showButtonText();
        payButton.setType(4);
    }

    private void bindViews(View view) {
        coverImage = (SimpleDraweeView) view.findViewById(R.id.cover);
        followButton = (LoadingButton) view.findViewById(R.id.user_add_follow_btn) ;
        payButton = (ChargeLoadingBtn) view.findViewById(R.id.pay_ticket);
        titleView = (TextView) view.findViewById(R.id.title);
        nameView = (TextView) view.findViewById(R.id.name);
        concernNumView = (TextView) view.findViewById(R.id.concern_num);
        descriptionView = (TextView) view.findViewById(R.id.description);
        priceView = (TextView) view.findViewById(R.id.price);
        myCoinView = (TextView) view.findViewById(R.id.my_lang_hua) ;
        msgView = (MsgView) view.findViewById(R.id.old_content);
        helpView = view.findViewById(R.id.help_view);
        agreementView = (TextView) view.findViewById(R.id.agreement);
    }

    private void bindClickListeners() {
        myCoinView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        // setupPayButton leaves the pay button in its loading look until the first state arrives.
        setupPayButton();
        showRecordInfo();
    }


    private void showRecordInfo() {
        if(record!=null) {
            // The image width is the screen width times about 0.2 plus 24 dp, passed through
            // getDialogWidth. On a 1080 px screen the first part is (int) 215.99… = 215 px.
            RecordViewUtils.loadImage(coverImage, record.getRecordImgUrl(), R.drawable.img_home_default_002,
                    ScreenUtils.getDialogWidth((int)( ScreenUtils.getScreenWidth() * 0.19999999F) + DensityUtil.dp2px(24.0F)), "640", ScalingUtils.ScaleType.CENTER_CROP);
            titleView.setText(record.getName());
            refreshAnchorInfo();
            descriptionView.setText(record.getIntro());
            // The price in the live's currency ("N 浪花"), as the other charge lists show it.
            priceView.setText(TextSpanUtils.createFlowerCountSpan(getContext(), record.getCharge()));
            // The width passed to setVipIcon is the same 0.2-screen estimate plus
            // ChargeHelper.MARGIN_ALL.
            ChargeHelper.setVipIcon(nameView,RelatedUserNames.getInstance().getNameOrDefault(record.getAnchor().getId(), record.getAnchor().getNickname()),
                    String.format(getString(R.string.persons_concern), record.getAnchor().getFansCount()), getContext(),
                    (int) (ScreenUtils.getScreenWidth() * 0.19999999F) + ChargeHelper.MARGIN_ALL , record.getAnchor().getIdentify());
        }
    }

    private void setupPayButton() {
        payButton.setOnClickListener(this);
        // The old-content view, the help view and the msgView click exist only in subscribe mode.
        if(!isSubscribeDialog){
              msgView.setVisibility(View.GONE);
              helpView.setVisibility(View.GONE);
        }else{
            helpView.setVisibility(View.VISIBLE);
            msgView.setVisibility(View.VISIBLE);
            msgView.setOnClickListener(this);
        }
        payButton.showLoading();
    }

    /**
     * type is a charge state and coin is the user's balance. Each branch sets payState, the button
     * type and text, and the visibility of the agreement link.
     */
    private void updatePayButtonState(int type,int coin) {
        payButton.showButtonText();
        // Any other type leaves payState and the button as they were, apart from showButtonText.
        switch (type) {
            case 0:// 未购买
                // Too few coins counts only on another anchor's channel, so the anchor's own
                // channel is never sent to top-up. With a charge of 100 and 60 coins, another
                // anchor's channel gives PAY_STATE_ADD; with 100 coins it gives PAY_STATE_SUCC.
                if(coin < record.getCharge() && !TextUtils.equals(record.getAnchor().getId(), UserManager.getUser2().getId())){// 余额不足
                    payState = PAY_STATE_ADD ;
                    payButton.setType(3);
                    if(isSubscribeDialog){
                        payButton.setText(getString(R.string.deposit_now));
                    }else {
                        payButton.setText(getString(R.string.no_enough_money_pay_charge));
                    }
                    agreementView.setVisibility(View.GONE);
                    break;
                }
                // Enough coins, or the user's own channel: the next click buys through
                // loadChannelDetail, and the agreement link is shown.
                payState = PAY_STATE_SUCC ;
                payButton.setType(1);
                if(isSubscribeDialog){
                    payButton.setText(getString(R.string.subscribe_and_pay));
                }else {
                    payButton.setText(getString(R.string.sure_pay_charge));
                }
                agreementView.setVisibility(View.VISIBLE);
                break;
            // 3 takes the same branch as 1.
            case 3:
            case 1://购买成功
                payState = PAY_STATE_BALANCE ;
                payButton.setType(2);
                if(isSubscribeDialog){
                    payButton.setText(getString(R.string.charge_paid));
                }else {
                    payButton.setText(getString(R.string.paid_and_enter));
                }
                agreementView.setVisibility(View.GONE);
                break;
            case 2://主播取消
                payState = PAY_STATE_PAY;
                payButton.setType(4);
                payButton.setText(getString(R.string.charge_cancel));
                // The button is disabled, so a click here never reaches performPayAction.
                payButton.setEnabled(false);
                agreementView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Followed: the button is locked and its listener removed. Not followed: a click shows loading
     * and asks loginHelper to follow userId. This listener replaces the one bindClickListeners
     * set.
     */
    private void setFollowButtonState(boolean isFollow,String userId,LoadingButton btn){
        if(isFollow){
            btn.setButtonText(R.string.followed_already);
            btn.setBackgroundResource(R.drawable.bg_btn_following);
            btn.setButtonTextColor(R.color.home_gray);
            btn.setProgressBarColor(R.color.home_gray);
            btn.setOnClickListener(null);
            btn.setEnabled(false);
        }else {
            btn.setButtonText(R.string.follow);
            btn.setBackgroundResource(R.drawable.bg_btn_follow);
            btn.setButtonTextColor(R.color.colorAccent);
            btn.setProgressBarColor(R.color.colorAccent);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn.showLoading();
                    loginHelper.addFollow(userId,0);
                }
            });
        }
    }

    private void performPayAction() {
        switch (payState) {
            case PAY_STATE_PAY:
                payPresenter.followChannel(record.getId());
                payButton.showLoading();
                break;
            case PAY_STATE_SUCC:
                presenter.loadChannelDetail(String.valueOf(record.getId()));
                payButton.showLoading();
                break;
            // Already paid: the dialog leaves through finishPayAndExit, which does nothing in
            // subscribe mode.
            case PAY_STATE_BALANCE:
                finishPayAndExit();
                break;
            // Opens top-up with only the context and no request code, so the fresh state after
            // return comes from onResume, not from onActivityResult.
            case PAY_STATE_ADD:
                AppNavigator.openPayFromContext(getContext());
        }
    }

    private void openRecordPage(RecordEntity recordEntity) {
        // Type 0 opens the live room and type 1 the video player; any other type opens nothing.
        int sourceType = recordEntity.getType();
        if (sourceType == 0) {
            AppNavigator.openLiveRoom(getContext(),recordEntity.getId(),recordEntity, "");
        } else if (sourceType == 1) {
            AppNavigator.openVodPlayer(getContext(),recordEntity, "");
        }
    }

    private void showMyCoin(int coin) {
        // The balance passes through ChargeHelper.getShortMyCoin before it is formatted into the
        // label.
        myCoinView.setText(String.format(getString(R.string.my_lang_hua_num),ChargeHelper.getShortMyCoin(coin)));
    }

    public void setPayListener(ChargePayListener payListener) {
        this.payListener = payListener;
    }

    public void setRecord(RecordEntity record) {
        this.record = record;
    }

    private void finishPayAndExit(){
        // Subscribe dialogs stay open. Otherwise the dialog is dismissed first, then the record
        // page opens unless the user is already in a live room, and then the optional listener
        // gets the new record.
        if(!isSubscribeDialog) {
            dismiss();
            if(!isInLiveRoom) {
                openRecordPage(record);
            }
            if (payListener != null) {
                payListener.onPaySucc(record);
            }
        }
    }

    /**
     * Called from onCancel only.
     */
    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Notified when the user cancels the dialog, not when the code dismisses it.
     */
    public interface DismissCallback{
         void onDismiss();
    }
}
