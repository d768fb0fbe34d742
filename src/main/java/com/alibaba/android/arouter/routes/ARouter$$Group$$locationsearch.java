/*
 * Adds the LocationSearchActivity route to the caller's atlas without touching other groups'
 * entries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.LocationSearchActivity;

import java.util.Map;

/**
 * Routes of group "locationsearch" (modulesocial).
 */
public class ARouter$$Group$$locationsearch implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Built with RouteType.ACTIVITY, so navigating here launches the activity; it has priority -1,
    // extra Integer.MIN_VALUE and no parameter types.
    atlas.put("/locationsearch/activity", RouteMeta.build(RouteType.ACTIVITY, LocationSearchActivity.class, "/locationsearch/activity", "locationsearch", null, -1, Integer.MIN_VALUE));
  }
}
