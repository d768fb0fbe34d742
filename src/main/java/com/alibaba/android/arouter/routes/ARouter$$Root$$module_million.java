/*
 * Registers one route group, "chongding", mapping its name to the class that holds that group's
 * routes for ARouter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_million implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("chongding", ARouter$$Group$$chongding.class);
  }
}
