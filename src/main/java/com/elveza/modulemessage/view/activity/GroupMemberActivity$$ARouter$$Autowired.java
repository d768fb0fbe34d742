/*
 * When ARouter injects a GroupMemberActivity, this copies groupId (0 when the extra is missing)
 * and groupName from the target's own launching intent into its fields. It also fetches the
 * SerializationService from ARouter.
 */
package com.elveza.modulemessage.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GroupMemberActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

    @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GroupMemberActivity substitute = (GroupMemberActivity)target;
    substitute.groupId = substitute.getIntent().getIntExtra("groupId", 0);
    substitute.groupName = substitute.getIntent().getStringExtra("groupName");

  }
}
