/*
 * Adds one PROVIDER route rather than an activity: /h5module/service maps to the class
 * H5ModuleImpl in the atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleh5.H5ModuleImpl;

import java.util.Map;

/**
 * Routes of group "h5module" (moduleh5).
 */
public class ARouter$$Group$$h5module implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.PROVIDER marks the destination as a service provider class rather than a screen.
    atlas.put("/h5module/service", RouteMeta.build(RouteType.PROVIDER, H5ModuleImpl.class, "/h5module/service", "h5module", null, -1, Integer.MIN_VALUE));
  }
}
