/*
 * Adds a single ACTIVITY entry, LiveFinishActivity, to a map owned by the caller; nothing is
 * removed or cleared.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.activity.LiveFinishActivity;

import java.util.Map;

/**
 * Routes of group "livefinish" (modulelive).
 */
public class ARouter$$Group$$livefinish implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key repeats the path argument, so a change to one must be made to the other.
    atlas.put("/livefinish/activity", RouteMeta.build(RouteType.ACTIVITY, LiveFinishActivity.class, "/livefinish/activity", "livefinish", null, -1, Integer.MIN_VALUE));
  }
}
