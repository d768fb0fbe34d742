/*
 * Click handler for the fragment's tap area. If the soft keyboard is open, the tap closes it.
 * Otherwise the tap calls onLiveResumed.
 */
package com.elveza.emlive.view.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RTMPBaseFragment$24 implements android.view.View.OnClickListener {
  final RTMPBaseFragment fragment;

  RTMPBaseFragment$24(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(View view) {
    if (fragment.keyboardShown)
    {
      InputMethodManager inputmethodmanager = (InputMethodManager)fragment.getActivity().getSystemService("input_method");
      // The clicked view's window token identifies the window whose keyboard is hidden. Flag 0
      // requests no special hide behavior.
      inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    } else
    {
      fragment.onLiveResumed();
    }
  }
}
