/*
 * Binds blocked users, each a UserSimple, into rows with avatar, display name, introduction and
 * label view, and gives each row a remove button. Tapping the button records the row's layout
 * position and opens a confirmation dialog. Confirming puts the button into its loading state and
 * asks the user API to remove the block. The recorded position lets refreshSelectedItem rebind
 * just that row, and tapping the row body opens the user's home page.
 */
package com.elveza.moduleme.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.LoadingButton;
import com.elveza.modulebase.likeimage.RelatedUserNames;
import com.elveza.modulebase.navigation.AppNavigator;
import com.elveza.modulebase.widget.UserLabelAndSmallVipView;
import com.elveza.moduleme.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BlacklistAdapter extends BaseQuickAdapter {

    /**
     * Held for building the confirmation dialog and for navigating to the user's home page.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every item is cast to UserSimple, so the list must hold only that type; any other object
        // throws ClassCastException here.
        UserSimple user = (UserSimple) o;
        bindUser(baseViewHolder, user);
    }

    public BlacklistAdapter(Context context, int layoutResId, List<UserSimple> data) {
        super(layoutResId, data);
        this.context = context;
    }

    protected void bindUser(final BaseViewHolder holder, final UserSimple user) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.user_avatar_view);
        simpleDraweeView.setImageURI(user.getAvatarUrl());
        String introduce = user.getIntroduce();
        // The name is looked up in RelatedUserNames by user id, with the nickname passed as the
        // default.
        holder.setText(R.id.user_name_view, RelatedUserNames.getInstance().getNameOrDefault(user.getId(),user.getNickname()));
        // The divider is hidden only at adapter position 0, so the first row has no line above it.
        holder.setText(R.id.user_introduce_view, introduce).setVisible(R.id.view_line, holder.getAdapterPosition() != 0);
        UserLabelAndSmallVipView userLabelAndSmallVipView = holder.getView(R.id.user_info);
        userLabelAndSmallVipView.initView(user);
        final LoadingButton loadingButton = holder.getView(R.id.user_add_follow_btn);
        loadingButton.setButtonText(R.string.black_remove);
        loadingButton.setButtonTextColor(R.color.btn_text);
        loadingButton.setBackgroundResource(R.drawable.bg_btn_login);
        loadingButton.setProgressBarColor(R.color.btn_text);
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is taken at click time rather than at bind time, so it matches the
                // row's current place even if rows moved after binding.
                selectedPosition = holder.getLayoutPosition();
                showRemoveDialog(user.getId(), loadingButton);
            }
        });
        holder.setOnClickListener(R.id.relationship_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openHostHomeWithAvatar(context, user.getId(), user.getAvatarUrl());
            }
        });
    }

    private void showRemoveDialog(final String uid, final LoadingButton button) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(context.getResources().getString(R.string.notify))
                .titleColor(ContextCompat.getColor(context, R.color.black)).content(R.string.dialog_remove_sure)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        button.showLoading();
                        ApiLocator.getUserApi().removeBlack(uid, -1);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        builder.build().show();
    }

    /**
     * -1 means no remove button has been clicked yet; it is never reset, so later refreshes rebind
     * the last clicked row.
     */
    private int selectedPosition = -1;

    /**
     * Rebinds only the row whose remove button was clicked last, e.g. after a click on row 3 this
     * calls notifyItemChanged(3); before any click it does nothing.
     */
    public void refreshSelectedItem() {
        if(selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }
}
