/*
 * Registers group setgroupnickname for ARouter: loadInto adds /setgroupnickname/activity to the
 * atlas as an activity route opening SetGroupNicknameActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetGroupNicknameActivity;

import java.util.Map;

/**
 * Routes of group "setgroupnickname" (moduleme).
 */
public class ARouter$$Group$$setgroupnickname implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/setgroupnickname/activity", RouteMeta.build(RouteType.ACTIVITY, SetGroupNicknameActivity.class, "/setgroupnickname/activity", "setgroupnickname", null, -1, Integer.MIN_VALUE));
  }
}
