/*
 * Binds /chargefuture/activity to ChargeFutureActivity in the caller's atlas as a single activity
 * route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.charge.view.activity.ChargeFutureActivity;

import java.util.Map;

/**
 * Routes of group "chargefuture" (modulelive).
 */
public class ARouter$$Group$$chargefuture implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string "chargefuture" equals the first segment of the path, and the key matches
    // the path argument exactly.
    atlas.put("/chargefuture/activity", RouteMeta.build(RouteType.ACTIVITY, ChargeFutureActivity.class, "/chargefuture/activity", "chargefuture", null, -1, Integer.MIN_VALUE));
  }
}
