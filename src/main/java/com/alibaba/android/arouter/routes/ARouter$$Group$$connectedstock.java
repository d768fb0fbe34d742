/*
 * Writes one activity route into the atlas, pairing /connectedstock/activity with
 * ConnectedStockActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.ConnectedStockActivity;

import java.util.Map;

/**
 * Routes of group "connectedstock" (moduleme).
 */
public class ARouter$$Group$$connectedstock implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key, path argument and group argument all come from the same name, connectedstock; changing
    // one without the others makes the entry inconsistent.
    atlas.put("/connectedstock/activity", RouteMeta.build(RouteType.ACTIVITY, ConnectedStockActivity.class, "/connectedstock/activity", "connectedstock", null, -1, Integer.MIN_VALUE));
  }
}
