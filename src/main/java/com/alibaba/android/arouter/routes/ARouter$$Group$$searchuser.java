/*
 * Maps "/searchuser/activity" to SearchUserActivity in the supplied atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.SearchUserActivity;

import java.util.Map;

/**
 * Routes of group "searchuser" (moduleme).
 */
public class ARouter$$Group$$searchuser implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // It has null parameter types, priority -1 and extra Integer.MIN_VALUE, as in the neighbouring
    // groups.
    atlas.put("/searchuser/activity", RouteMeta.build(RouteType.ACTIVITY, SearchUserActivity.class, "/searchuser/activity", "searchuser", null, -1, Integer.MIN_VALUE));
  }
}
