/*
 * Maps "/setgroupname/activity" to SetGroupNameActivity as a single ACTIVITY route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetGroupNameActivity;

import java.util.Map;

/**
 * Routes of group "setgroupname" (moduleme).
 */
public class ARouter$$Group$$setgroupname implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Only this entry is added; the sibling setgroup groups load through their own classes.
    atlas.put("/setgroupname/activity", RouteMeta.build(RouteType.ACTIVITY, SetGroupNameActivity.class, "/setgroupname/activity", "setgroupname", null, -1, Integer.MIN_VALUE));
  }
}
