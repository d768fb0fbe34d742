/*
 * Registers GroupHomeActivity as the activity destination for /grouphome/activity in the atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.GroupHomeActivity;

import java.util.Map;

/**
 * Routes of group "grouphome" (moduleme).
 */
public class ARouter$$Group$$grouphome implements IRouteGroup {
  /**
   * Reads nothing from the map and keeps no state; its one effect is a put under this path key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/grouphome/activity", RouteMeta.build(RouteType.ACTIVITY, GroupHomeActivity.class, "/grouphome/activity", "grouphome", null, -1, Integer.MIN_VALUE));
  }
}
