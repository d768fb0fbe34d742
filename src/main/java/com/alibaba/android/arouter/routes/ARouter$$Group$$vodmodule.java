/*
 * Registers group vodmodule for ARouter: loadInto adds /vodmodule/service as a provider route
 * backed by VideoFragmentBridge.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.VideoFragmentBridge;

import java.util.Map;

/**
 * Routes of group "vodmodule" (modulevod).
 */
public class ARouter$$Group$$vodmodule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // PROVIDER routes are fetched as service objects through navigation rather than opened as
    // screens.
    atlas.put("/vodmodule/service", RouteMeta.build(RouteType.PROVIDER, VideoFragmentBridge.class, "/vodmodule/service", "vodmodule", null, -1, Integer.MIN_VALUE));
  }
}
