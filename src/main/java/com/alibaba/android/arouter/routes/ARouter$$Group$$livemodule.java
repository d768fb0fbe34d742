/*
 * Registers LiveModuleBridge as a PROVIDER route: a service looked up by path rather than a screen
 * to open.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.LiveModuleBridge;

import java.util.Map;

/**
 * Routes of group "livemodule" (modulelive).
 */
public class ARouter$$Group$$livemodule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // ARouter treats a PROVIDER destination as an IProvider and creates it on lookup; the key
    // matches the path.
    atlas.put("/livemodule/service", RouteMeta.build(RouteType.PROVIDER, LiveModuleBridge.class, "/livemodule/service", "livemodule", null, -1, Integer.MIN_VALUE));
  }
}
