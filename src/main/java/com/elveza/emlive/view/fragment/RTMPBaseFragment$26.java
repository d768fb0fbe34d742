/*
 * Click handler that sends the tap straight to the fragment's onCloseClick, the same target as the
 * other close button.
 */
package com.elveza.emlive.view.fragment;

import android.view.View;

class RTMPBaseFragment$26 implements android.view.View.OnClickListener {
  final RTMPBaseFragment fragment;

  RTMPBaseFragment$26(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    fragment.onCloseClick();
  }
}
