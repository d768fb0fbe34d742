/*
 * Registers NotifyActivity as an ACTIVITY route in the supplied atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.NotifyActivity;

import java.util.Map;

/**
 * Routes of group "notify" (modulemessage).
 */
public class ARouter$$Group$$notify implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Navigating to this path starts NotifyActivity; the map key equals the path argument.
    atlas.put("/notify/activity", RouteMeta.build(RouteType.ACTIVITY, NotifyActivity.class, "/notify/activity", "notify", null, -1, Integer.MIN_VALUE));
  }
}
