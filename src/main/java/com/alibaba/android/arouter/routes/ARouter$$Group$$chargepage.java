/*
 * Registers ChargePageActivity under the path /chargepage/activity as an activity route in the
 * supplied atlas map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.charge.view.activity.ChargePageActivity;

import java.util.Map;

/**
 * Routes of group "chargepage" (modulelive).
 */
public class ARouter$$Group$$chargepage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key repeats the path argument, and the last three arguments are a null parameter-type
    // map, priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/chargepage/activity", RouteMeta.build(RouteType.ACTIVITY, ChargePageActivity.class, "/chargepage/activity", "chargepage", null, -1, Integer.MIN_VALUE));
  }
}
