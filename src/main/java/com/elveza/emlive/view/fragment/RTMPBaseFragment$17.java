/*
 * Runnable that passes one Danmaku to the fragment's danmuManager through addBarrageView. Unlike
 * the message runnables, it does not check isAdded first.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.emlive.view.component.danmu.Danmaku;

class RTMPBaseFragment$17 implements Runnable {

  final RTMPBaseFragment fragment;
  final Danmaku danmaku;

   RTMPBaseFragment$17(RTMPBaseFragment fragment, Danmaku danmaku) {
    this.fragment = fragment;
    this.danmaku = danmaku;
  }

  public void run() {
    fragment.danmuManager.addBarrageView(danmaku);
  }
}
