package com.elveza.live.ui;

/**
 * The messages of {@link ToastUtil} under the name the dialogs call them by.
 */
public class DialogUtil extends ToastUtil {

  public static void dismissProgress() {
    dismiss();
  }
}
