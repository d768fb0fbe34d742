/*
 * Registers BindPhoneActivity as an activity destination under /bindphone/activity in the map the
 * router supplies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.activity.BindPhoneActivity;

import java.util.Map;

/**
 * Routes of group "bindphone" (modulehome).
 */
public class ARouter$$Group$$bindphone implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Renaming the path means changing the key and the path argument together, or the stored
    // RouteMeta will carry a path that differs from its own key.
    atlas.put("/bindphone/activity", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/bindphone/activity", "bindphone", null, -1, Integer.MIN_VALUE));
  }
}
