/*
 * Builds the person sheet dialog for a user id, choosing between a centred variant and the base
 * dialog's own factory based on static playback flags read from the live and VOD play fragments.
 * Both factories pack the same argument keys plus either a head-info object or a user object, and
 * set "is_myself" by comparing the id with the signed-in user. The centred variant inflates the
 * portrait sheet layout and can be cancelled by an outside touch. On each resume it sizes its
 * window to 420 dp wide and as high as its content.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elveza.android.util.haitunutil.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.view.component.PersonSheetDialog;

public class NewPersonSheetDialog extends PersonSheetDialog {

    /**
     * Takes the centred path when either landscape live mode or VOD full screen is on. Otherwise
     * the arguments built here are discarded and the base factory builds its own instance from the
     * same parameters.
     */
    public static PersonSheetDialog createDialogWithHeadInfo(String userid, boolean isReporter, UserHeadInfo userInfo, int channelType) {
        Bundle args = new Bundle();
        args.putString("user_id", userid);
        args.putBoolean("is_manager", isReporter);
        args.putSerializable("user_info", userInfo);
        args.putInt("channel_id", channelType);
        // "is_myself" is false when nobody is signed in, so a null current user never reaches the
        // id comparison.
        if (UserManager.getUser() != null && UserManager.getUser().getId().equals(userid)) {
            args.putBoolean("is_myself", true);
        } else {
            args.putBoolean("is_myself", false);
        }
        //横屏或全屏时dialog改为居中
        if (LivePlayFragment.landMode || VodPlayFragment.fullScreen) {
            PersonSheetDialog dialog = new NewPersonSheetDialog();
            dialog.setArguments(args);
            return dialog;
        }

        return PersonSheetDialog.newInstance(userid, isReporter, userInfo, channelType);
    }

    /**
     * Works like createDialogWithHeadInfo but stores a full user under "user". Only landscape live
     * mode selects the centred variant here, so VOD full screen gets the base dialog.
     */
    public static PersonSheetDialog createDialogWithUser(String userid,
                                                         boolean isReporter,
                                                         User user,
                                                         int channelType) {
        Bundle args = new Bundle();
        args.putString("user_id", userid);
        args.putBoolean("is_manager", isReporter);
        args.putSerializable("user", user);
        args.putInt("channel_id", channelType);
        if (UserManager.getUser() != null && UserManager.getUser().getId().equals(userid)) {
            args.putBoolean("is_myself", true);
        } else {
            args.putBoolean("is_myself", false);
        }

        if (LivePlayFragment.landMode) {
            PersonSheetDialog dialog = new NewPersonSheetDialog();
            dialog.setArguments(args);
            return dialog;
        }

        return PersonSheetDialog.newInstance(userid, isReporter, user, channelType);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
        final View view = inflater.inflate(R.layout.fragment_person_sheet_portrait, container);
        initParams(view);
        return view;
    }

    @Override
    public void onResume() {
        // Applied on every resume, before the base class resumes, so the width and centring are
        // set on the dialog's window each time it comes back.
        Window window = getDialog().getWindow();
        applyWindowLayout(window);
        super.onResume();
    }

    private void applyWindowLayout(Window window) {
        // 420 dp is converted to pixels for the current screen density, and the height follows the
        // content.
        window.setLayout(DensityUtil.dp2px(420.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }
}
