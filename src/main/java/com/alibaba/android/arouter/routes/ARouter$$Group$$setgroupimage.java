/*
 * Adds SetGroupImageActivity as the only ACTIVITY route of its group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SetGroupImageActivity;

import java.util.Map;

/**
 * Routes of group "setgroupimage" (moduleme).
 */
public class ARouter$$Group$$setgroupimage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key, path and group share the "setgroupimage" token and must change together.
    atlas.put("/setgroupimage/activity", RouteMeta.build(RouteType.ACTIVITY, SetGroupImageActivity.class, "/setgroupimage/activity", "setgroupimage", null, -1, Integer.MIN_VALUE));
  }
}
