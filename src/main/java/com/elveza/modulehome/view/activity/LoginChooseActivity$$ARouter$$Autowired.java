/*
 * Injects LoginChooseActivity's uid field from the "uid" string extra of its intent, after
 * fetching ARouter's SerializationService into a field.
 */
package com.elveza.modulehome.view.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginChooseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LoginChooseActivity substitute = (LoginChooseActivity)target;
    substitute.uid = substitute.getIntent().getStringExtra("uid");
  }
}
