/*
 * Writes one activity route into the atlas, mapping /hosthome/activity to HostHomeActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.HostHomeActivity;

import java.util.Map;

/**
 * Routes of group "hosthome" (moduleme).
 */
public class ARouter$$Group$$hosthome implements IRouteGroup {
  /**
   * The method just adds this entry; put replaces an existing value for the same key instead of
   * keeping both.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/hosthome/activity", RouteMeta.build(RouteType.ACTIVITY, HostHomeActivity.class, "/hosthome/activity", "hosthome", null, -1, Integer.MIN_VALUE));
  }
}
