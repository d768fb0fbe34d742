/*
 * Places a single activity route into the atlas, keyed /exchange/activity with ExchangeActivity as
 * destination.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ExchangeActivity;

import java.util.Map;

/**
 * Routes of group "exchange" (moduleme).
 */
public class ARouter$$Group$$exchange implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key and path argument are identical strings; "exchange" is the group and the first path
    // segment.
    atlas.put("/exchange/activity", RouteMeta.build(RouteType.ACTIVITY, ExchangeActivity.class, "/exchange/activity", "exchange", null, -1, Integer.MIN_VALUE));
  }
}
