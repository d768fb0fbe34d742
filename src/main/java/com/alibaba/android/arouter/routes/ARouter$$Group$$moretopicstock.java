/*
 * Adds the MoreTopicStockActivity route to the path table passed in by the caller.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.activity.MoreTopicStockActivity;

import java.util.Map;

/**
 * Routes of group "moretopicstock" (modulelive).
 */
public class ARouter$$Group$$moretopicstock implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group "moretopicstock" is the path's first segment, so changing the path means changing
    // the key and the group argument too.
    atlas.put("/moretopicstock/activity", RouteMeta.build(RouteType.ACTIVITY, MoreTopicStockActivity.class, "/moretopicstock/activity", "moretopicstock", null, -1, Integer.MIN_VALUE));
  }
}
