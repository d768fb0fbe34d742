/*
 * Contributes one activity route to the atlas: the key /auth/activity leads to AuthActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.activity.AuthActivity;

import java.util.Map;

/**
 * Routes of group "auth" (modulehome).
 */
public class ARouter$$Group$$auth implements IRouteGroup {
  /**
   * The atlas is supplied by the caller; this method adds one entry to it and returns nothing.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/auth/activity", RouteMeta.build(RouteType.ACTIVITY, AuthActivity.class, "/auth/activity", "auth", null, -1, Integer.MIN_VALUE));
  }
}
