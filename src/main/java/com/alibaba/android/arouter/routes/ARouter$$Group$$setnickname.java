/*
 * Registers group setnickname for ARouter: loadInto adds /setnickname/activity to the atlas as an
 * activity route opening SetNicknameActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetNicknameActivity;

import java.util.Map;

/**
 * Routes of group "setnickname" (moduleme).
 */
public class ARouter$$Group$$setnickname implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/setnickname/activity", RouteMeta.build(RouteType.ACTIVITY, SetNicknameActivity.class, "/setnickname/activity", "setnickname", null, -1, Integer.MIN_VALUE));
  }
}
