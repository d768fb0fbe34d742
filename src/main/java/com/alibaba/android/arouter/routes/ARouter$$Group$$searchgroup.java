/*
 * Adds SearchGroupActivity to the caller's atlas in its own group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SearchGroupActivity;

import java.util.Map;

/**
 * Routes of group "searchgroup" (moduleme).
 */
public class ARouter$$Group$$searchgroup implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "searchgroup" is the whole first path segment, so this route is not part of the
    // "search" group.
    atlas.put("/searchgroup/activity", RouteMeta.build(RouteType.ACTIVITY, SearchGroupActivity.class, "/searchgroup/activity", "searchgroup", null, -1, Integer.MIN_VALUE));
  }
}
