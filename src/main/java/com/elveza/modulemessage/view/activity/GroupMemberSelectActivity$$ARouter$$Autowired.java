/*
 * When ARouter injects a GroupMemberSelectActivity, this copies groupId (0 when missing), userId
 * and groupName from its launching intent into its fields. A missing userId is logged as an error,
 * but injection continues and leaves that field null.
 */
package com.elveza.modulemessage.view.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupMemberSelectActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

    @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupMemberSelectActivity substitute = (GroupMemberSelectActivity)target;
    substitute.groupId = substitute.getIntent().getIntExtra("groupId", 0);
    substitute.userId = substitute.getIntent().getStringExtra("userId");
    if (null == substitute.userId) {
      Log.e("ARouter::", "The field 'mUserId' is null, in class '" + GroupMemberSelectActivity.class.getName() + "!");
    }
    substitute.groupName = substitute.getIntent().getStringExtra("groupName");

  }
}
