package com.elveza.live.ui;

/**
 * Tells the user that the network can't be reached.
 */
public class NetworkTip {

  public static void show() {
    ToastUtil.showNetworkError();
  }
}
