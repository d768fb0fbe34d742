/*
 * Balance-dialog confirm callback. It clears the shown flag, dismisses the dialog, opens the
 * anchor page with the fragment's context, then tells the fragment its player stopped.
 */
package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.navigation.AnchorNavigator;

class RTMPBaseFragment$14 implements MaterialDialog.SingleButtonCallback {

  final RTMPBaseFragment fragment;

  RTMPBaseFragment$14(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which){
    fragment.balanceDialogShown = false;
    dialog.dismiss();
    AnchorNavigator.openAnchorPage(fragment.getContext());
    fragment.onPlayerStopped();
  }
}
