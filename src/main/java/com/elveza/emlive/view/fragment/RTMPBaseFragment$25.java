/*
 * Click handler that sends the tap straight to the fragment's onCloseClick, so closing is decided
 * in the fragment.
 */
package com.elveza.emlive.view.fragment;

import android.view.View;

class RTMPBaseFragment$25 implements android.view.View.OnClickListener {
  final RTMPBaseFragment fragment;

  RTMPBaseFragment$25(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    fragment.onCloseClick();
  }
}
