/*
 * One row of a manager list: it inflates `item_live_manager` into itself and shows a manager's
 * avatar, display name, label views and introduction. `setData` fills the row and remembers the
 * manager id, which a caller reads back through `getManagerId`. `setDeleteButton(true)` shows a
 * delete button. Its confirmation dialog puts the button into a loading state and passes this row
 * to `OnDelManagerListener`; the owner later calls `stopLoading` to restore the button. The
 * listener must be set before a delete is confirmed.
 */
package com.elveza.moduleme.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.statistics.StatisticsManager;
import com.elveza.modulebase.widget.UserLabelAndSmallVipView;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ManagerView extends RelativeLayout {

    private LoadingButton mManagerDel;
    private SimpleDraweeView mManagerAvatar;
    private TextView mManagerName;
    private TextView mManagerIntro;
    private View mDividerView;
    private OnDelManagerListener mOnDelManagerListener;
    /**
     * Null until `setData` runs; it lets the delete listener tell which manager this row stands
     * for.
     */
    private String mManagerId;
    private UserLabelAndSmallVipView mManagerBasicInfo;


    public interface OnDelManagerListener {
        void onDelManager(ManagerView managerView);
    }


    public ManagerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Attaching to root puts the layout's children directly under this `RelativeLayout`, so
        // `findViews` can search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.item_live_manager, this, true);
        findViews();
    }

    private void findViews() {
        mManagerDel = (LoadingButton) findViewById(R.id.manager_del);
        mManagerAvatar = (SimpleDraweeView) findViewById(R.id.manager_avatar);
        mManagerName = (TextView) findViewById(R.id.manager_name);
        mManagerBasicInfo = (UserLabelAndSmallVipView) findViewById(R.id.user_info);
        mManagerIntro = (TextView) findViewById(R.id.manager_introduce);
        mDividerView = findViewById(R.id.view_line);
    }

    public void setData(UserSimple userSimple) {
        mManagerAvatar.setImageURI(userSimple.getAvatarUrl());
        // Uses a locally related name for the user when one exists, falling back to the server
        // nickname.
        mManagerName.setText(RelatedUserNames.getInstance()
                .getNameOrDefault(userSimple.getId(), userSimple.getNickname()));
        mManagerBasicInfo.initView(userSimple);
        mManagerIntro.setText(userSimple.getIntroduce());
        mManagerId = userSimple.getId();
    }

    public void setDivider(int visibility) {
        mDividerView.setVisibility(visibility);
    }

    /**
     * True shows the button in its text state and wires the confirmation dialog; false hides it
     * and leaves any earlier listener in place.
     */
    public void setDeleteButton(boolean visibility) {
        if (visibility) {
            mManagerDel.showButtonText(0);
            mManagerDel.setVisibility(VISIBLE);
            mManagerDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(getContext())
                            .cancelable(true)
                            .title(getResources().getString(R.string.notify))
                            .titleColor(getResources().getColor(R.color.black))
                            .content(R.string.delete_mannager_hint)
                            .negativeText(R.string.dialog_choice_no)
                            .positiveText(R.string.dialog_choice_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                                    // The loading state is shown before the listener runs and
                                    // stays until the owner calls `stopLoading`.
                                    mManagerDel.showLoading();
                                    // Called without a null check, so `setOnDelManagerListener`
                                    // must have been called first.
                                    mOnDelManagerListener.onDelManager(ManagerView.this);
                                    StatisticsManager.getInstance().putButtonData("cklb.sc");
                                }
                            })
                            .show();
                }
            });
        } else {
            mManagerDel.setVisibility(GONE);
        }
    }

    public void setOnDelManagerListener(
            OnDelManagerListener onDelManagerListener) {
        mOnDelManagerListener = onDelManagerListener;
    }

    public String getManagerId() {
        return mManagerId;
    }

    /**
     * Returns the button to its text state, using the same call `setDeleteButton` makes when it
     * shows the button.
     */
    public void stopLoading(){
        mManagerDel.showButtonText(0);
    }
}
