/*
 * Registers group wxh5 for ARouter: loadInto adds /wxh5/activity to the atlas as an activity route
 * opening WXH5Activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleh5.view.activity.WXH5Activity;

import java.util.Map;

/**
 * Routes of group "wxh5" (moduleh5).
 */
public class ARouter$$Group$$wxh5 implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the meta's path are the same string; a later put under it would replace this
    // route.
    atlas.put("/wxh5/activity", RouteMeta.build(RouteType.ACTIVITY, WXH5Activity.class, "/wxh5/activity", "wxh5", null, -1, Integer.MIN_VALUE));
  }
}
