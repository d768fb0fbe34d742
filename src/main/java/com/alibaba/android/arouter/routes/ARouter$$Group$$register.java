/*
 * Maps the register path to RegisterActivity in the supplied route table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.activity.RegisterActivity;

import java.util.Map;

/**
 * Routes of group "register" (modulehome).
 */
public class ARouter$$Group$$register implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Built as an ACTIVITY route with no parameter types, priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/register/activity", RouteMeta.build(RouteType.ACTIVITY, RegisterActivity.class, "/register/activity", "register", null, -1, Integer.MIN_VALUE));
  }
}
