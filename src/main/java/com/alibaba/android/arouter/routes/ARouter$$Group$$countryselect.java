/*
 * Registers one activity route in the map the router supplies, keyed /countryselect/activity,
 * whose destination is CountrySelectActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.CountrySelectActivity;

import java.util.Map;

/**
 * Routes of group "countryselect" (moduleme).
 */
public class ARouter$$Group$$countryselect implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Arguments after the group name are a null parameter-type map, priority -1 and extra
    // Integer.MIN_VALUE.
    atlas.put("/countryselect/activity", RouteMeta.build(RouteType.ACTIVITY, CountrySelectActivity.class, "/countryselect/activity", "countryselect", null, -1, Integer.MIN_VALUE));
  }
}
