/*
 * Binds "/myclasshistory/activity" to MyClassActivity; the path and the class name differ, and
 * lookups go by the path only.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.MyClassActivity;

import java.util.Map;

/**
 * Routes of group "myclasshistory" (moduleme).
 */
public class ARouter$$Group$$myclasshistory implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // It has null parameter types, priority -1 and extra Integer.MIN_VALUE, like the other
    // single-route groups.
    atlas.put("/myclasshistory/activity", RouteMeta.build(RouteType.ACTIVITY, MyClassActivity.class, "/myclasshistory/activity", "myclasshistory", null, -1, Integer.MIN_VALUE));
  }
}
