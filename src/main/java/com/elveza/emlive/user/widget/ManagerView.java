/*
 * Renders one manager row: avatar, name, gender icon, level and introduction bound from a
 * UserSimple, plus an optional delete button. Tapping delete opens a yes/no confirmation.
 * Confirming puts the button into its loading state and hands this view to the registered
 * OnDelManagerListener, which can read getManagerId and later call stopLoading to restore the
 * button.
 */
package com.elveza.emlive.user.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.AvatarLevelViewFresco;

/**
 * 直播间管理员Item
 */

public class ManagerView extends RelativeLayout {

    private AvatarLevelViewFresco mManagerAvatar;
    private TextView mManagerName;
    private TextView mManagerIntro;
    private ImageView mManagerGender;
    private MsgView mManagerLevel;
    private LoadingButton mManagerDel;
    private View mDividerView;
    /**
     * Set by setData and returned by getManagerId, so the delete listener can tell which user the
     * row belongs to.
     */
    private String mManagerId;
    public ManagerView(Context context) {
        super(context);
        init();
    }

    private void init(){
        // attachToRoot is true, so the layout's views become children of this RelativeLayout, and
        // findViews can look them up directly on it.
        LayoutInflater.from(getContext()).inflate(R.layout.item_live_manager, this,true);
        findViews();
    }

    private void findViews(){
        mManagerDel = (LoadingButton) findViewById(R.id.manager_del);
        mManagerAvatar = (AvatarLevelViewFresco) findViewById(R.id.manager_avatar);
        mManagerName = (TextView) findViewById(R.id.manager_name);
        mManagerGender = (ImageView) findViewById(R.id.manager_gender);
        mManagerLevel = (MsgView) findViewById(R.id.manager_level);
        mManagerIntro = (TextView) findViewById(R.id.manager_introduce);
        mDividerView = findViewById(R.id.view_line);
    }

    public void setData(UserSimple item){
        mManagerAvatar.setAvatarUrl(item.getAvatarUrl());
        mManagerName.setText(item.getNickname());
        mManagerGender.setImageResource(getGenderResId(item.getGender()));
        mManagerLevel.setLevel(item.getLevel());
        mManagerIntro.setText(item.getIntroduce());
        mManagerId = item.getId();
    }

    public void setDivider(int visibility){
        mDividerView.setVisibility(visibility);
    }

    private int getGenderResId(int gender){
        // Only 1 maps to the male tag; every other value, including 0, shows the female tag.
        return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
    }

    /**
     * Each call with true installs a fresh click listener. Calling with false only hides the
     * button and leaves any earlier listener attached.
     */
    public void setDeleteButton(boolean show){
        if(show){
            mManagerDel.showButtonText(0L);
            mManagerDel.setVisibility(VISIBLE);
            mManagerDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(getContext()).cancelable(true)
                            .title(getResources().getString(R.string.notify))
                            .titleColor(getResources().getColor(R.color.black))
                            .content(R.string.delete_mannager_hint)
                            .negativeText(R.string.dialog_choice_no)
                            .positiveText(R.string.dialog_choice_yes)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    mManagerDel.showLoading();
                                    // This has no null check, so setOnDelManagerListener must be
                                    // called before the user can confirm; otherwise the confirm
                                    // throws.
                                    mOnDelManagerListener.onDelManager(ManagerView.this);
                                    EventTracker.getInstance().trackEvent("cklb.sc");

                                }
                            }).show();
                }
            });
        }else {
            mManagerDel.setVisibility(GONE);
        }
    }

    private OnDelManagerListener mOnDelManagerListener;

    public void setOnDelManagerListener(OnDelManagerListener listener){
        mOnDelManagerListener =listener;
    }

    public interface OnDelManagerListener{
        void onDelManager(ManagerView view);
    }

    public String getManagerId(){
        return mManagerId;
    }

    /**
     * Undoes the showLoading from the confirm handler; nothing else in this class leaves the
     * loading state.
     */
    public void stopLoading(){
        mManagerDel.showButtonText(0L);
    }
}
