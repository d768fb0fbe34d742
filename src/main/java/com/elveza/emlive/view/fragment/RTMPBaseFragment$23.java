/*
 * Runnable that passes one Danmaku to the fragment's danmuManager through addBarrageView, without
 * first checking whether the fragment is attached.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.emlive.view.component.danmu.Danmaku;

class RTMPBaseFragment$23 implements Runnable {
  final RTMPBaseFragment fragment;
  final Danmaku danmaku;

  @Override
  public void run() {
    fragment.danmuManager.addBarrageView(danmaku);
  }

  RTMPBaseFragment$23(RTMPBaseFragment fragment, Danmaku danmaku) {
    this.fragment = fragment;
    this.danmaku = danmaku;
  }
}
