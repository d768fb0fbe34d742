/*
 * Keyboard visibility listener that records keyboardShown on the fragment and swaps the chat
 * layout between input and function modes, moving the gift display to match.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.emlive.util.KeyboardListener;

class RTMPBaseFragment$21 implements KeyboardListener {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$21(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onKeyboardShown() {
    fragment.keyboardShown = true;
    // The guard means repeated shown events do not re-run the switch or the gift-view changes.
    if (!fragment.chatLayout.isInputLayoutShown()) {
      fragment.chatLayout.showInputLayout();

      // isPendingInit is set when the text-message entry is shown and is consumed here only once,
      // on the first keyboard appearance after that.
      if(fragment.isPendingInit) {
        fragment.isPendingInit = false;
        fragment.onPendingInit();
      }

      fragment.giftView.translateGiftShowView(true);
      fragment.giftView.setImageScaleType(true);        //set the image style
    }
  }

  public void onKeyboardHidden() {
    fragment.keyboardShown = false;
    // This mirrors the shown branch. The function layout is restored only if the input layout was
    // the one showing.
    if (fragment.chatLayout.isInputLayoutShown()) {
      fragment.chatLayout.showFunctionLayout();

      fragment.onFunctionLayoutShown();

      fragment.giftView.translateGiftShowView(false);
      fragment.giftView.setImageScaleType(false);        //set the image style
    }
  }
}
