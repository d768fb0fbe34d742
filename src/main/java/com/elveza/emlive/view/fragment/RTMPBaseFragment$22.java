/*
 * Chat layout listener that records tracking events for switch and speak taps, sends typed text
 * through the message presenter, and sends danmu through the channel presenter.
 */
package com.elveza.emlive.view.fragment;

import android.util.Log;

import com.elveza.android.im.bean.UserMessage;
import com.elveza.emlive.analytics.EventTracker;
import com.elveza.emlive.util.JsonUtil;
import com.elveza.emlive.view.component.ChatLayout$MsgListener;
import com.jiongbull.jlog.JLog;

class RTMPBaseFragment$22 implements ChatLayout$MsgListener {

  final RTMPBaseFragment fragment;

   RTMPBaseFragment$22(RTMPBaseFragment fragment) {
    this.fragment = fragment;
  }

  public void onClickSwitch() {
    // The event name depends on the session order: page.zbzbj tracks zbzbj.dm and page.kzbj tracks
    // kzbj.dm. Any other order, or a null session, tracks nothing.
    if((fragment.session != null) && ("page.zbzbj").equals(fragment.session.getSessionOrder()))
      EventTracker.getInstance().track("zbzbj.dm");
    else if((fragment.session != null) && ("page.kzbj").equals(fragment.session.getSessionOrder()))
      EventTracker.getInstance().track("kzbj.dm");
  }

  public void onShowTextMsg() {
    // This flag is read and cleared by the keyboard listener the next time the keyboard appears.
    fragment.isPendingInit = true;

    if((fragment.session != null) && ("page.zbzbj").equals(fragment.session.getSessionOrder()))
      EventTracker.getInstance().track("zbzbj.fy");                      //点击发言打点
  }

  public void onSendTextMsg(String s) {
    // If there is no message presenter, the text is not sent and only log lines record the
    // failure.
    if(fragment.messagePresenter != null) {
      UserMessage userMessage = new UserMessage();
      // Type 0 marks a plain text message. The send-failure runnable shows its toast only for this
      // type.
      userMessage.setType(0);
      userMessage.setContent(s);
      fragment.messagePresenter.sendMessage(fragment.channelId, JsonUtil.toJson(userMessage));
    }else{
      JLog.wtf("messagePresenter is null send msg fail");
      Log.d(RTMPBaseFragment.TAG, "IM not enter channel, send msg fail");
    }
  }

  public void onSendDanmuMsg(String s) {
    fragment.channelPresenter.sendDanmu(s, fragment.channelId);
  }
}
