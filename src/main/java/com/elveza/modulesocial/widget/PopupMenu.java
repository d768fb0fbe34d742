/*
 * Shows a small drop-down menu under an anchor view with shield, report and delete actions for one
 * social post. The constructor inflates the menu, dims the activity window, wires the three items
 * to this class's click handler and uses initView to pick which items to show. Taps are passed to
 * the OperateSocialListener set through setOnItemClickListener. Delete either cancels a scheduled
 * publish at once or asks for confirmation in a MaterialDialog. The overridden dismiss() brightens
 * the window again.
 */
package com.elveza.modulesocial.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.modulebase.R;

/**
 * popupwindow菜单
 */
public class PopupMenu extends PopupWindow implements View.OnClickListener {
    private int mButtonCount = 0;
    /**
     * Set only by showLocation and cleared only by hide; a plain dismiss(), including one from an
     * outside touch, leaves it unchanged, so isPoping reflects only those two calls.
     */
    private boolean mIsShowing = false;
    private View mAnchorView;
    private View mPopView;
    private View mItemShield;
    private View mItemReport;
    private View mItemDelete;
    private TextView mTvDelete;
    public Activity mActivity;
    private String mUid;
    private boolean mIsLabelSpec;
    private String mSocialId;
    private RecordEntity mRecordEntity;

    /**
     * recordEntity and its anchor must be non-null. The uid and post id are read once here, and
     * the entity itself is kept for the delete branch of onClick.
     */
    public PopupMenu(Activity activity, View anchorView,RecordEntity recordEntity,boolean isLabelSpec) {
        super(activity);
        mAnchorView = anchorView;
        mActivity = activity;
        mUid = recordEntity.getAnchor().getId();
        mIsLabelSpec = isLabelSpec;
        mSocialId = String.valueOf(recordEntity.getId());
        mRecordEntity = recordEntity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the layout's root size attributes are not applied; the
        // popup's size comes from the setWidth and setHeight calls below.
        mPopView = inflater.inflate(R.layout.view_popup_menu, null);
        // Set the pop content view
        setContentView(mPopView);
        // Set the width and height
        setWidth(DensityUtil.dp2px(130));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);


        // Make the pop focusable
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // Set the background window transparent
        setBackgroundDrawable(new ColorDrawable(0));
        // window darken
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        mItemShield = mPopView.findViewById(R.id.ly_shield);
        mItemReport = mPopView.findViewById(R.id.ly_report);
        mItemDelete = mPopView.findViewById(R.id.ly_delete);
        mTvDelete = (TextView) mPopView.findViewById(R.id.tv_delete);
        mItemShield.setOnClickListener(this);
        mItemReport.setOnClickListener(this);
        mItemDelete.setOnClickListener(this);
        initView(mUid,mIsLabelSpec);

    }

    /**
     * @param uid 发动态人的Id
     * @param isLabelSpec 是不是标签特色界面
     */
    private void initView(String uid,boolean isLabelSpec) {
        // Own post: only delete is made visible. Another user's post on the label page: only
        // report. Otherwise: shield and report. This method only ever sets items VISIBLE, so a
        // skipped item keeps the visibility set in the layout.
        if(UserManager.getUser2().getId().equals(uid)){
            mItemDelete.setVisibility(View.VISIBLE);
        }else {
            if(isLabelSpec) {
                mItemReport.setVisibility(View.VISIBLE);//如果是标签分类页，只显示举报
            }else {
                mItemShield.setVisibility(View.VISIBLE);
                mItemReport.setVisibility(View.VISIBLE);

            }
        }

    }

    public int getButtonCount() {
        return mButtonCount;
    }

    /**
     * The offsets are relative to the anchor's bottom-left corner, as showAsDropDown places them.
     */
    public void showLocation(int offsetX, int offsetY) {
        mIsShowing = true;
        showAsDropDown(mAnchorView, offsetX, offsetY);
    }


    public void hide() {
        mIsShowing = false;
        dismiss();
    }

    public boolean isPoping() {
        return mIsShowing;
    }

    /**
     * With no listener set, a tap does nothing, not even close the menu. Shield and report leave
     * the popup open; both delete branches close it.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v.getId() == R.id.ly_shield) {
                mListener.onShieldClick(mUid);
            } else if (v.getId() == R.id.ly_report) {
                mListener.onReportClick(mUid,mSocialId);
            } else if (v.getId() == R.id.ly_delete) {
                // A non-empty publish timestamp cancels the scheduled publish at once, with no
                // confirmation. A null or empty timestamp goes to the confirmation dialog.
                if(!TextUtils.isEmpty(mRecordEntity.getPublishTimeStamp())) {
                    mListener.onCancelPublish(mRecordEntity);
                    dismiss();
                }else {
                    showDeleteAlertDialog();
                    dismiss();
                }
            }
        }
    }

    //删除动态确认弹框
    private void showDeleteAlertDialog() {
        // The dialog is built on the activity, so it outlives the popup that is dismissed right
        // after. Because it is not cancelable, only its two buttons close it. The positive button
        // passes the post id to onDelSocialClick.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mActivity);
        builder.title(R.string.tishi)
                .titleColor(ContextCompat.getColor(mActivity, R.color.black))
                .content(R.string.delete_social)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mListener.onDelSocialClick(mSocialId);
                    }
                })
                .positiveText(R.string.sure)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel).cancelable(false);
        builder.build().show();
    }

    /**
     * Rounds half up for positive values: at density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, which
     * truncates to 21.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    // window lighten
    @Override
    public void dismiss() {
        // The window alpha goes back to 1 on every call, after the popup is closed, whatever path
        // led here.
        super.dismiss();
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * This interface defines a single method to be invoked when a user click
     * each item.
     */
    public interface OnItemClickListener {

        /**
         * @param view     The view clicked.
         * @param position The position in array.
         * @param menu     The menu view.
         */
        void onClick(View view, int position, View menu);
    }


    /**
     * Set only through setOnItemClickListener, which takes this type rather than the
     * OnItemClickListener declared above.
     */
    private OperateSocialListener mListener;

    public void setOnItemClickListener(OperateSocialListener listener) {
        this.mListener = listener;
    }

    /**
     * The callbacks receive the values captured when the menu was built: the post author's uid,
     * the post id as a string, or the whole entity.
     */
    public interface OperateSocialListener {

        void onShieldClick(String uid);//屏蔽该用户

        void onReportClick(String uid,String socialId);//举报该用户

        void onDelSocialClick(String socialId);//删除动态

        void onCancelPublish(RecordEntity recordEntity);//取消发布
    }
}
