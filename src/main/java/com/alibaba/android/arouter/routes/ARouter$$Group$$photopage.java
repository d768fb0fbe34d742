/*
 * Adds PhotoPageActivity as the only ACTIVITY route of its group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.PhotoPageActivity;

import java.util.Map;

/**
 * Routes of group "photopage" (modulesocial).
 */
public class ARouter$$Group$$photopage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key equals the path, and put replaces any entry already stored under it.
    atlas.put("/photopage/activity", RouteMeta.build(RouteType.ACTIVITY, PhotoPageActivity.class, "/photopage/activity", "photopage", null, -1, Integer.MIN_VALUE));
  }
}
