/*
 * A dropdown menu of actions on one posted record, anchored to a view. The constructor reads the
 * record's id and its anchor's id, inflates the menu and dims the host activity window. It then
 * shows either the delete item, when the current user is that anchor, or the shield and report
 * items. Taps go to an OperateSocialListener. Delete either cancels a pending publish at once or
 * asks for confirmation first, and the overridden dismiss() restores the window's full opacity.
 */
package com.elveza.emlive.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;

public class PopupMenu extends PopupWindow implements View.OnClickListener {

    /**
     * Receives the item actions; while it is null, taps on items do nothing.
     */
    private OperateSocialListener mListener;
    private View mAnchorView;//弹出Pop附着的视图
    /**
     * Id of the record's anchor. It is compared with the current user to choose which items
     * appear, and it is passed to the shield and report callbacks.
     */
    private String mUid;
    /**
     * Record id as a string, passed to the report and delete callbacks.
     */
    private String mSocialId;
    private RecordEntity mRecordEntity;
    public Activity mActivity;

    private View mPopView;
    private View mItemShield;
    private View mItemReport;
    private View mItemDelete;
    private TextView mTvDelete;
    //项目数量
    private int mButtonCount = 0;
    /**
     * Set by showLocation and cleared by hide; calling dismiss() directly leaves it unchanged.
     */
    private boolean mIsShowing = false;

    public PopupMenu(Activity context, View anchorView, RecordEntity recordEntity) {

        super(context);
        mAnchorView = anchorView;
        mActivity = context;
        // The record must have a non-null anchor, since its id is read here.
        mUid = recordEntity.getAnchor().getId();
        mSocialId = String.valueOf(recordEntity.getId());
        mRecordEntity = recordEntity;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopView = inflater.inflate(R.layout.view_popup_menu, null);
        setContentView(mPopView);

        // Fixed 130dp width; the height follows the inflated content.
        setWidth(DensityUtil.dpToPx(130));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, together with a background, lets a tap outside the
        // menu dismiss it. The transparent ColorDrawable fills that role without a visible frame.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // Dims the whole activity window to 60% opacity as soon as the menu is built, not when it
        // is shown; dismiss() sets it back to 1.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.6f;
        context.getWindow().setAttributes(lp);

        mItemShield = mPopView.findViewById(R.id.ly_shield);
        mItemReport = mPopView.findViewById(R.id.ly_report);
        mItemDelete = mPopView.findViewById(R.id.ly_delete);
        mTvDelete = (TextView) mPopView.findViewById(R.id.tv_delete);

        mItemShield.setOnClickListener(this);
        mItemReport.setOnClickListener(this);
        mItemDelete.setOnClickListener(this);
        // Runs after the listeners are attached, so item visibility is decided once per menu from
        // the record's anchor.
        initView(mUid);
    }

    /**
     * Compares the current user id with the anchor id. When they are equal only delete is made
     * visible; otherwise shield and report are. Nothing is hidden here, so any other visibility
     * comes from the inflated layout.
     */
    private void initView(String uid) {
        if (UserManager.getCurrentUser().getId().equals(uid)) {
            mItemDelete.setVisibility(View.VISIBLE);
        } else {
            mItemShield.setVisibility(View.VISIBLE);
            mItemReport.setVisibility(View.VISIBLE);
        }
    }

    public int getButtonCount() {
        return mButtonCount;
    }

    /**
     * x and y are offsets from the anchor's bottom-left corner, as showAsDropDown applies them.
     */
    public void showLocation(int x, int y) {
        mIsShowing = true;
        showAsDropDown(mAnchorView, x, y);
    }

    public void hide() {
        mIsShowing = false;
        dismiss();
    }

    public boolean isPoping() {
        return mIsShowing;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v.getId() == R.id.ly_shield) {
                mListener.onShieldClick(mUid);
            } else if (v.getId() == R.id.ly_report) {
                mListener.onReportClick(mUid, mSocialId);
            } else if (v.getId() == R.id.ly_delete) {
                // A record with a non-empty publish timestamp is treated as pending, and the
                // listener cancels it with no confirmation. Otherwise the confirmation dialog
                // opens and the popup closes behind it.
                if (!TextUtils.isEmpty(mRecordEntity.getPublishTimeStamp())){
                    mListener.onCancelPublish(mRecordEntity);
                    dismiss();
                }else {
                    showDeleteAlertDialog();
                    dismiss();
                }
            }
        }
    }

    /**
     * The confirmation cannot be cancelled by back or an outside tap. Only the positive button
     * calls onDelSocialClick with the record id; the negative one just closes the dialog.
     */
    private void showDeleteAlertDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);
        builder.title(R.string.tishi).titleColor(ContextCompat.getColor(mActivity, R.color.black)).content(R.string.delete_social)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mListener.onDelSocialClick(mSocialId);
                    }
                }).positiveText(R.string.sure).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).negativeText(R.string.cancel).cancelable(false);
        builder.build().show();
    }

    /**
     * Converts dp to px with the display density, rounding to nearest: 10dp at density 2.75 gives
     * 27.5 + 0.5, cast to 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void dismiss() {
        // super.dismiss() runs first; then the activity window's opacity goes back to 1, undoing
        // the dimming done in the constructor.
        super.dismiss();
        WindowManager.LayoutParams lp;
        lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        mActivity.getWindow().setAttributes(lp);
    }

    public void setOnItemClickListener(OperateSocialListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, View itemView);
    }

    public interface OperateSocialListener {
        /**
         * 屏蔽
         */
        void onShieldClick(String uid);

        /**
         * 举报
         */
        void onReportClick(String uid, String socialId);

        /**
         * 删除发表帖子
         */
        void onDelSocialClick(String socialId);

        /**
         * 取消发布
         */
        void onCancelPublish(RecordEntity recordEntity);

    }

}
