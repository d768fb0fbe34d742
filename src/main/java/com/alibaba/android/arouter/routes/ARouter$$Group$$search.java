/*
 * Registers SearchActivity as the single ACTIVITY route of the "search" group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SearchActivity;

import java.util.Map;

/**
 * Routes of group "search" (moduleme).
 */
public class ARouter$$Group$$search implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This group is distinct from the searchgroup, searchlabel and searchuser groups, each of
    // which loads through its own class.
    atlas.put("/search/activity", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/search/activity", "search", null, -1, Integer.MIN_VALUE));
  }
}
