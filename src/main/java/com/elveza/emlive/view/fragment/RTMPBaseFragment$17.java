package com.elveza.emlive.view.fragment;

import com.elveza.emlive.view.component.danmu.Danmaku;

class RTMPBaseFragment$17 implements Runnable {

  final RTMPBaseFragment fragment;
  final Danmaku danmaku;

   RTMPBaseFragment$17(RTMPBaseFragment rtmpbasefragment, Danmaku danmaku1) {
    fragment = rtmpbasefragment;
    danmaku = danmaku1;
  }

  public void run() {
    // Adds the danmaku when this runnable executes, not when it is created.
    fragment.danmuManager.addBarrageView(danmaku);
  }
}
