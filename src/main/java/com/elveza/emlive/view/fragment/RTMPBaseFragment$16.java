/*
 * Dialog button callback for the fragment. Clicking it only dismisses the dialog it belongs to and
 * has no other effect on playback or chat state.
 */
package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RTMPBaseFragment$16 implements MaterialDialog.SingleButtonCallback {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$16(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(@NonNull MaterialDialog materialdialog,
                      @NonNull DialogAction dialogaction) {
    materialdialog.dismiss();
  }
}
