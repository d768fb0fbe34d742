/*
 * Makes a user's nickname tappable, so that a tap opens a PersonSheetDialog for that user.
 * SpannableUtil.addNameClickAction builds a NameClickSpan from a UserClickParam: the user and
 * channel data go through the constructor, and the presenter, listeners and forbid flag go through
 * setDialogListener. On each click, onClick dismisses the span's previous dialog and builds a new
 * one. It uses the current user's object when the id matches that user, and the stored avatar,
 * level and nickname otherwise. It then copies the listeners onto the dialog and shows it through
 * the stored FragmentManager. updateDrawState removes the underline so that the name keeps its own
 * styling.
 */
package com.elveza.emlive.live.widget.span;

import android.support.v4.app.FragmentManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elveza.android.im.bean.proto.LvbIM_UserInfo;
import com.elveza.android.util.haitunutil.ImageUrlUtil;
import com.elveza.emlive.AppConstants;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.user.presenter.ReportUserPresenter;

/**
 * 带点击事件的文本(用户名)
 */
public class NameClickSpan extends ClickableSpan {

    /**
     * Fields 23–28 are a snapshot of the tapped user and the channel, set once in the constructor
     * and read on every click to build a fresh dialog.
     */
    private String mUserId;
    private int mLevel;
    private String mNickName;
    private String mAvatarUrl;
    private int mChannelId;
    private String mAnchorId;

    /**
     * Fields 30–33 are handed to each new dialog in onClick; they stay null or false unless
     * setDialogListener was called.
     */
    private ReportUserPresenter mReportUserPresenter;
    private boolean mIsAtPersonForbid;
    private PersonSheetDialog.OnAtPersonClickListener mAtPersonListener;
    private PersonSheetDialog.OnManagerClickListener mManagerClickListener;

    private FragmentManager mFragmentManager;

    /**
     * Holds the last dialog this span created, so that the next click can dismiss it first; each
     * span keeps at most one sheet alive.
     */
    private PersonSheetDialog mDialog;

    NameClickSpan(String userId, int level, String nickName, String avatarUrl, int channelId,
                  String anchorId, FragmentManager fm) {
        mUserId = userId;
        mLevel = level;
        mNickName = nickName;
        mAvatarUrl = avatarUrl;
        mChannelId = channelId;
        mAnchorId = anchorId;
        mFragmentManager = fm;
    }

    /**
     * Must run before the user taps, because onClick only copies these values at click time into
     * the dialog it is creating.
     */
    void setDialogListener(ReportUserPresenter reportUserPresenter,
                           PersonSheetDialog.OnAtPersonClickListener atPersonListener,
                           PersonSheetDialog.OnManagerClickListener managerListener,
                           boolean isAtPersonForbid) {
        mReportUserPresenter = reportUserPresenter;
        mAtPersonListener = atPersonListener;
        mManagerClickListener = managerListener;
        mIsAtPersonForbid = isAtPersonForbid;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when there is no FragmentManager, the id is null or empty, or isSNH48
        // matches the id.
        if (mFragmentManager != null && !TextUtils.isEmpty(mUserId) && !SpannableUtil.isSNH48(mUserId)) {
            // Dismissed before the new-dialog branches, so even a click that returns early below
            // still closes the old sheet.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            // When the tapped id is the signed-in user's, the dialog gets the current user object
            // instead of the stored fields, and the avatar check below does not apply.
            if(UserManager.getCurrentUser() != null && mUserId.equals(UserManager.getCurrentUser().getId())){
                mDialog = PersonSheetDialog.newInstance(mUserId,
                        mAnchorId,
                        UserManager.getCurrentUser(),
                        mChannelId);
            } else {
                // For another user, a null or empty avatar URL ends the click with no dialog
                // shown, even though any earlier dialog was already dismissed.
                if(mAvatarUrl == null || mAvatarUrl.isEmpty()){
                    return;
                }
                mDialog = PersonSheetDialog.newInstance(mUserId,
                        mAnchorId,
                        new UserHeadInfo(mAvatarUrl, 0, mLevel, mNickName),
                        mChannelId);
            }
            // These are copied on every click because a new dialog instance is created each time,
            // and it starts without them.
            mDialog.setReportUserPresenter(mReportUserPresenter);
            mDialog.setOnAtPersonClickListener(mAtPersonListener);
            mDialog.setOnManagerClickListener(mManagerClickListener);
            mDialog.isAtPersonForbid(mIsAtPersonForbid);
            // Skips show when this dialog is already attached to the manager.
            if (!mDialog.isAdded()) {
                // The post-increment uses the shared counter and then bumps it: with the counter
                // at 5, the tag is "5" and the counter becomes 6, so consecutive shows get
                // different tags.
                mDialog.show(mFragmentManager, String.valueOf(AppConstants.dialogTagCounter++));
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super skips ClickableSpan's default link colour and underline; only the
        // underline is turned off here, so a ForegroundColorSpan on the same text keeps its
        // colour.
        ds.setUnderlineText(false);
    }

    /**
     * Collects what addNameClickAction needs. The constructors fill the user fields; the channel
     * fields and listeners come only from setChannelData or setters. Until then channelId is 0,
     * anchorId and the listeners are null, and isAtPersonForbid is false.
     */
    public static class UserClickParam{

        private String userId;
        private int level;
        private String nickName;
        private String avatarUrl;
        private int channelId;
        private String anchorId;

        private FragmentManager fragmentManager;
        private ReportUserPresenter reportUserPresenter;
        private PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
        private PersonSheetDialog.OnManagerClickListener managerClickListener;
        private boolean isAtPersonForbid;

        public UserClickParam(String userId, int level, String nickName, String avatarUrl, FragmentManager fragmentManager) {
            this.userId = userId;
            this.level = level;
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
            this.fragmentManager = fragmentManager;
        }

        /**
         * The avatar URL is derived from the userId field assigned on the line above, so the
         * assignment order matters; the "180" argument is passed unchanged.
         */
        public UserClickParam(LvbIM_UserInfo userInfo, FragmentManager fragmentManager) {
            this.userId = userInfo.IntegratedSysUserID;
            this.level = userInfo.Level;
            this.nickName = userInfo.Nickname;
            this.avatarUrl = ImageUrlUtil.getAvatarUrl(userId, "180");
            this.fragmentManager = fragmentManager;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * The package-private getters are read by SpannableUtil.addNameClickAction in the same
         * package.
         */
        String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        FragmentManager getFragmentManager() {
            return fragmentManager;
        }

        ReportUserPresenter getReportUserPresenter() {
            return reportUserPresenter;
        }

        public void setReportUserPresenter(ReportUserPresenter reportUserPresenter) {
            this.reportUserPresenter = reportUserPresenter;
        }

        PersonSheetDialog.OnAtPersonClickListener getAtPersonClickListener() {
            return atPersonClickListener;
        }

        PersonSheetDialog.OnManagerClickListener getManagerClickListener() {
            return managerClickListener;
        }

        public boolean isAtPersonForbid() {
            return isAtPersonForbid;
        }

        /**
         * Overwrites all six channel-related fields in one call, including any set earlier through
         * the individual setters.
         */
        public void setChannelData(int channelId, String anchorId, ReportUserPresenter reportUserPresenter,
                                    PersonSheetDialog.OnAtPersonClickListener atPersonClickListener,
                                    PersonSheetDialog.OnManagerClickListener managerClickListener,
                                    boolean isAtPersonForbid){
            this.channelId = channelId;
            this.anchorId = anchorId;
            this.reportUserPresenter = reportUserPresenter;
            this.atPersonClickListener = atPersonClickListener;
            this.managerClickListener = managerClickListener;
            this.isAtPersonForbid = isAtPersonForbid;
        }

    }

}
