/*
 * Exit-dialog button callback that resets the fragment's UI, dismisses the dialog, finishes the
 * host activity and then runs the fragment's exit preparation.
 */
package com.elveza.emlive.view.fragment;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RTMPBaseFragment$12 implements MaterialDialog.SingleButtonCallback {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$12(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(@NonNull MaterialDialog materialdialog,
                      @NonNull DialogAction dialogaction) {
    fragment.onResetUi();
    materialdialog.dismiss();
    // finish() only asks the activity to close, so onPrepareExit on the next line can still reach
    // the fragment.
    fragment.getActivity().finish();
    fragment.onPrepareExit();
  }
}
