/*
 * Dialog button callback for the fragment. A click on the bound button only dismisses the dialog
 * that raised it and leaves the fragment's state unchanged.
 */
package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RTMPBaseFragment$1 implements MaterialDialog.SingleButtonCallback {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$1(RTMPBaseFragment fragment) {
     this.fragment = fragment;
  }

  public void onClick(@NonNull MaterialDialog materialdialog,
      @NonNull DialogAction dialogaction) {
    materialdialog.dismiss();
  }
}
