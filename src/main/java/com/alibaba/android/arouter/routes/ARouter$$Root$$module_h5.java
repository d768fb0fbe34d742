/*
 * Registers five route groups by group name, the first segment of a route path, which ARouter uses
 * to pick the group class to load.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_h5 implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Keys match exactly, so "adh5" and "h5" are separate groups.
    routes.put("adh5", ARouter$$Group$$adh5.class);
    routes.put("h5", ARouter$$Group$$h5.class);
    routes.put("h5module", ARouter$$Group$$h5module.class);
    routes.put("pay", ARouter$$Group$$pay.class);
    routes.put("wxh5", ARouter$$Group$$wxh5.class);
  }
}
