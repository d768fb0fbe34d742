/*
 * Adds a single activity route, /chooseschool/activity leading to ChooseSchoolActivity, to the map
 * the router passes in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ChooseSchoolActivity;

import java.util.Map;

/**
 * Routes of group "chooseschool" (moduleme).
 */
public class ARouter$$Group$$chooseschool implements IRouteGroup {
  /**
   * Because of Map.put, a repeated registration under this key replaces the entry instead of
   * duplicating it.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/chooseschool/activity", RouteMeta.build(RouteType.ACTIVITY, ChooseSchoolActivity.class, "/chooseschool/activity", "chooseschool", null, -1, Integer.MIN_VALUE));
  }
}
