/*
 * Puts one activity route into the atlas, mapping /chongding/activity to ChongdingActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemillion.view.activity.ChongdingActivity;

import java.util.Map;

/**
 * Routes of group "chongding" (modulemillion).
 */
public class ARouter$$Group$$chongding implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and path argument are the same string, and "chongding" is both the group name and the
    // path's first segment.
    atlas.put("/chongding/activity", RouteMeta.build(RouteType.ACTIVITY, ChongdingActivity.class, "/chongding/activity", "chongding", null, -1, Integer.MIN_VALUE));
  }
}
