/*
 * Registers SetGroupIntroduceActivity in the supplied map under its own group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetGroupIntroduceActivity;

import java.util.Map;

/**
 * Routes of group "setgroupintroduce" (moduleme).
 */
public class ARouter$$Group$$setgroupintroduce implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Built with no parameter types, priority -1 and extra Integer.MIN_VALUE; put replaces any
    // entry with the same key.
    atlas.put("/setgroupintroduce/activity", RouteMeta.build(RouteType.ACTIVITY, SetGroupIntroduceActivity.class, "/setgroupintroduce/activity", "setgroupintroduce", null, -1, Integer.MIN_VALUE));
  }
}
