/*
 * Puts two routes of group home into the atlas: an activity route for HomeActivity and a provider
 * route for HomeModuleCallbacks.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.HomeModuleCallbacks;
import com.elveza.modulehome.view.activity.HomeActivity;

import java.util.Map;

/**
 * Routes of group "home" (modulehome).
 */
public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/activity", RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/home/activity", "home", null, -1, Integer.MIN_VALUE));
    // Its key differs from the one above, so this put adds a second entry instead of replacing the
    // activity route.
    atlas.put("/home/service", RouteMeta.build(RouteType.PROVIDER, HomeModuleCallbacks.class, "/home/service", "home", null, -1, Integer.MIN_VALUE));
  }
}
