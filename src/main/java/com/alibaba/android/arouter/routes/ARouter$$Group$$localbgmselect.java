/*
 * Registers LocalBGMSelectActivity as the only ACTIVITY route of its group in the map passed in.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.activity.LocalBGMSelectActivity;

import java.util.Map;

/**
 * Routes of group "localbgmselect" (modulevod).
 */
public class ARouter$$Group$$localbgmselect implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path and key are lower case even though the class name is not; callers must use this
    // exact string.
    atlas.put("/localbgmselect/activity", RouteMeta.build(RouteType.ACTIVITY, LocalBGMSelectActivity.class, "/localbgmselect/activity", "localbgmselect", null, -1, Integer.MIN_VALUE));
  }
}
