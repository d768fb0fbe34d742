/*
 * Adds one route to the supplied atlas: the path /distanceprivacy/activity, typed as an activity,
 * leads to DistancePrivacyActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.DistancePrivacyActivity;

import java.util.Map;

/**
 * Routes of group "distanceprivacy" (moduleme).
 */
public class ARouter$$Group$$distanceprivacy implements IRouteGroup {
  /**
   * Map.put semantics apply, so an entry already present under this path key is replaced rather
   * than kept alongside.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/distanceprivacy/activity", RouteMeta.build(RouteType.ACTIVITY, DistancePrivacyActivity.class, "/distanceprivacy/activity", "distanceprivacy", null, -1, Integer.MIN_VALUE));
  }
}
