/*
 * Dismiss listener that clears balanceDialogShown however the dialog closes, so the flag cannot
 * stay set after the dialog is gone.
 */
package com.elveza.emlive.view.fragment;

import android.content.DialogInterface;

class RTMPBaseFragment$15 implements DialogInterface.OnDismissListener {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$15(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onDismiss(DialogInterface dialog) {
    fragment.balanceDialogShown = false;
  }
}
