/*
 * Adds ReplaceAvatarActivity as the only route of its group in the given atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ReplaceAvatarActivity;

import java.util.Map;

/**
 * Routes of group "replaceavatar" (moduleme).
 */
public class ARouter$$Group$$replaceavatar implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The put adds exactly one entry and neither reads nor clears the others already in the map.
    atlas.put("/replaceavatar/activity", RouteMeta.build(RouteType.ACTIVITY, ReplaceAvatarActivity.class, "/replaceavatar/activity", "replaceavatar", null, -1, Integer.MIN_VALUE));
  }
}
