/*
 * Adds one activity route to the atlas so that /foreshow/activity resolves to ForeShowActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.activity.ForeShowActivity;

import java.util.Map;

/**
 * Routes of group "foreshow" (modulelive).
 */
public class ARouter$$Group$$foreshow implements IRouteGroup {
  /**
   * An earlier value under the same key is overwritten by put, leaving one entry for this path.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/foreshow/activity", RouteMeta.build(RouteType.ACTIVITY, ForeShowActivity.class, "/foreshow/activity", "foreshow", null, -1, Integer.MIN_VALUE));
  }
}
