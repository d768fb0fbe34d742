/*
 * Adds the single route of this group to the router's atlas map, binding the path
 * /aboutus/activity to AboutUsActivity as an activity target.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.AboutUsActivity;

import java.util.Map;

/**
 * Routes of group "aboutus" (moduleme).
 */
public class ARouter$$Group$$aboutus implements IRouteGroup {
  /**
   * Map.put overwrites any entry already stored under the same path key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/aboutus/activity", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/aboutus/activity", "aboutus", null, -1, Integer.MIN_VALUE));
  }
}
