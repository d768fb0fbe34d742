/*
 * Places a single ACTIVITY entry for AdH5Activity into the atlas under /adh5/activity, the one
 * route this group adds.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleh5.view.activity.AdH5Activity;

import java.util.Map;

/**
 * Routes of group "adh5" (moduleh5).
 */
public class ARouter$$Group$$adh5 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "adh5" here matches the first path segment.
    atlas.put("/adh5/activity", RouteMeta.build(RouteType.ACTIVITY, AdH5Activity.class, "/adh5/activity", "adh5", null, -1, Integer.MIN_VALUE));
  }
}
