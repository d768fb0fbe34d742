/*
 * Runnable that reports a failed chat send. It parses the stored JSON back into a UserMessage and,
 * while the fragment is attached, shows a toast containing the message text.
 */
package com.elveza.emlive.view.fragment;

import com.elveza.android.im.bean.UserMessage;
import com.elveza.emlive.util.JsonUtil;
import com.elveza.calrarex.R;
import com.elveza.live.ui.ToastUtil;
import com.tencent.bugly.crashreport.BuglyLog;

class RTMPBaseFragment$30 implements Runnable {

  final RTMPBaseFragment fragment;
  final String json;

   RTMPBaseFragment$30(RTMPBaseFragment fragment, String json) {
    this.fragment = fragment;
    this.json = json;
  }

  public void run() {
    if(fragment.isAdded()) {
      try{
        UserMessage userMessage = JsonUtil.fromJson(json, UserMessage.class);
        // Only type 0, the plain text type, produces the toast. Other types are ignored silently.
        if(userMessage.getType() == 0)
          ToastUtil.show(String.format(fragment.getString(R.string.send_message_failed), userMessage.getContent()));
      }catch (Exception e){
        BuglyLog.e(RTMPBaseFragment.TAG, e.getMessage());
      }
    }
  }
}
