/*
 * Registers LikeListActivity under one path in the atlas it is given, and leaves the other entries
 * untouched.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.LikeListActivity;

import java.util.Map;

/**
 * Routes of group "likelist" (modulesocial).
 */
public class ARouter$$Group$$likelist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // No parameter types are recorded (null), the priority is -1 and the extra int is
    // Integer.MIN_VALUE.
    atlas.put("/likelist/activity", RouteMeta.build(RouteType.ACTIVITY, LikeListActivity.class, "/likelist/activity", "likelist", null, -1, Integer.MIN_VALUE));
  }
}
