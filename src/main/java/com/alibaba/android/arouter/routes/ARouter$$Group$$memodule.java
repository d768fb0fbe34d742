/*
 * Exposes CacheClearHandler as a PROVIDER route, looked up by path as a service.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.CacheClearHandler;

import java.util.Map;

/**
 * Routes of group "memodule" (moduleme).
 */
public class ARouter$$Group$$memodule implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // ARouter creates PROVIDER destinations when they are looked up rather than starting them like
    // an activity; the key matches the path.
    atlas.put("/memodule/service", RouteMeta.build(RouteType.PROVIDER, CacheClearHandler.class, "/memodule/service", "memodule", null, -1, Integer.MIN_VALUE));
  }
}
