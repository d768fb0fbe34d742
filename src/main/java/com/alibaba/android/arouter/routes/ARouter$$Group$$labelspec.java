/*
 * Adds one activity route to the ARouter path table that the caller passes in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.LabelSpecActivity;

import java.util.Map;

/**
 * Routes of group "labelspec" (modulesocial).
 */
public class ARouter$$Group$$labelspec implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key equals the path, and the path's first segment is the group; any later put under the
    // same key replaces this entry.
    atlas.put("/labelspec/activity", RouteMeta.build(RouteType.ACTIVITY, LabelSpecActivity.class, "/labelspec/activity", "labelspec", null, -1, Integer.MIN_VALUE));
  }
}
