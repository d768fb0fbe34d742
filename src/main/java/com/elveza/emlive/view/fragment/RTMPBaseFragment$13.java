/*
 * Balance-dialog cancel callback. It clears balanceDialogShown so that a later balance prompt can
 * be shown again, then dismisses the dialog.
 */
package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RTMPBaseFragment$13 implements MaterialDialog.SingleButtonCallback {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$13(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which){
    fragment.balanceDialogShown = false;
    dialog.dismiss();
  }
}
