/*
 * Adds one ACTIVITY route, for LoginPhoneActivity, to the route map it receives.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.activity.LoginPhoneActivity;

import java.util.Map;

/**
 * Routes of group "loginphone" (modulehome).
 */
public class ARouter$$Group$$loginphone implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The null parameter map, priority -1 and extra Integer.MIN_VALUE are passed unchanged into
    // RouteMeta.build.
    atlas.put("/loginphone/activity", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneActivity.class, "/loginphone/activity", "loginphone", null, -1, Integer.MIN_VALUE));
  }
}
