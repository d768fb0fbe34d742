/*
 * Popup menu of actions on one social record, shown as a dropdown under an anchor view. The
 * constructor reads the poster's id and the record id from the `RecordEntity`, inflates a 130 dp
 * wide menu and sets the host activity window's alpha to 0.6. `initView` chooses the visible items
 * by whether the current user is the poster and by the label flag. Item clicks go to
 * `OperateSocialListener`; delete either cancels publishing at once or asks for confirmation
 * first. Every dismissal passes through the overridden `dismiss`, which restores the window alpha
 * to 1.0. Callers construct the menu, set the listener, then call `showLocation`.
 */
package com.elveza.moduleme.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.moduleme.R;

public class OptionsPopupMenu extends PopupWindow implements
        View.OnClickListener {

    private String mUid;
    private String mSocialId;
    /**
     * Kept so a delete click can check the publish timestamp and pass the whole record to
     * `onCancelPublish`.
     */
    private RecordEntity mRecordEntity; // 圈子对象
    private View mPopView;
    private View mItemShield;
    private View mItemReport;
    private View mItemDelete;
    private TextView mTvDelete;
    private View mAnchorView;

    public Activity mActivity;

    /**
     * Set by `showLocation` and cleared only by `hide`; `dismiss` does not touch it.
     */
    private boolean mIsShowing = false;

    private int mButtonCount = 0;
    private OperateSocialListener mListener;

    private boolean mIsLabelSpec;

    /**
     * Reads the record eagerly, so the record and its anchor user must be non-null.
     */
    public OptionsPopupMenu(Activity context, View anchor, RecordEntity recordEntity, boolean isLabelSepc) {
        super(context);
        this.mAnchorView = anchor;
        this.mActivity = context;
        mUid = recordEntity.getAnchor().getId();
        mIsLabelSpec = isLabelSepc;
        mSocialId = String.valueOf(recordEntity.getId());

        this.mRecordEntity = recordEntity;

        mPopView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.view_popup_menu, null);
        setContentView(mPopView);
        setWidth(DensityUtil.dipToPx(130));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The activity window is made translucent here at construction, not when shown, and stays
        // that way until `dismiss` runs.
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = 0.6f;
        context.getWindow().setAttributes(layoutParams);

        mItemShield = mPopView.findViewById(R.id.ly_shield);
        mItemReport = mPopView.findViewById(R.id.ly_report);
        mItemDelete = mPopView.findViewById(R.id.ly_delete);
        mTvDelete = (TextView) mPopView.findViewById(R.id.tv_delete);

        mItemShield.setOnClickListener(this);
        mItemReport.setOnClickListener(this);
        mItemDelete.setOnClickListener(this);

        initView(mUid, mIsLabelSpec);
    }

    private void initView(String uid, boolean isLabelSpec) {
        // Items are only made visible here, so the others keep the layout's visibility. Own post
        // shows delete only; otherwise a true label flag shows report only, and false shows shield
        // and report.
        if (UserManager.getUser2().getId().equals(uid)) {
            mItemDelete.setVisibility(View.VISIBLE);
        } else if (isLabelSpec) {
            mItemReport.setVisibility(View.VISIBLE);
        } else {
            mItemShield.setVisibility(View.VISIBLE);
            mItemReport.setVisibility(View.VISIBLE);
        }
    }

    public int getButtonCount() {
        return mButtonCount;
    }

    public void showLocation(int xOffset, int yOffset) {
        mIsShowing = true;
        this.showAsDropDown(mAnchorView, xOffset, yOffset);
    }

    public void hide() {
        mIsShowing = false;
        this.dismiss();
    }

    public boolean isPoping() {
        return mIsShowing;
    }

    @Override
    public void onClick(View view) {

        // Without a listener, item clicks do nothing and the popup stays open.
        if (mListener != null) {
            if (view.getId() == R.id.ly_shield) {//屏蔽
                mListener.onShieldClick(mUid);
            } else if (view.getId() == R.id.ly_report) {//举报
                mListener.onReportClick(mUid, mSocialId);
            } else if (view.getId() == R.id.ly_delete) {
                // A non-empty publish timestamp leads straight to `onCancelPublish` with no
                // confirmation; otherwise deletion goes through the alert dialog.
                if (!TextUtils.isEmpty(mRecordEntity.getPublishTimeStamp())) {
                    mListener.onCancelPublish(mRecordEntity);
                    dismiss();
                } else {
                    // The dialog is built on the activity, so it stays open after the popup is
                    // dismissed.
                    showDeleteAlertDialog();
                    dismiss();
                }
            }
        }
    }

    private void showDeleteAlertDialog() {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mActivity);
        // The dialog is not cancelable, so only its buttons close it; the positive button reports
        // the record id to `onDelSocialClick`.
        dialogBuilder.title(R.string.tishi).titleColor(ContextCompat.getColor(mActivity, R.color.black)).content(R.string.delete_social).onPositive(new MaterialDialog.SingleButtonCallback() {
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

        MaterialDialog dialog = dialogBuilder.build();
        dialog.show();
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 130 dp at density 2.75 gives 357.5 + 0.5 =
     * 358 px.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * `PopupWindow` routes its own dismissals, such as an outside touch, through this method, so
     * the alpha is restored on every close path.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        mActivity.getWindow().setAttributes(layoutParams);
    }

    public void setOnItemClickListener(OperateSocialListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position, View popView);
    }

    public interface OperateSocialListener {
        void onShieldClick(String uid);

        void onReportClick(String uid, String socialId);

        void onDelSocialClick(String socialId);

        void onCancelPublish(RecordEntity recordEntity);
    }
}
