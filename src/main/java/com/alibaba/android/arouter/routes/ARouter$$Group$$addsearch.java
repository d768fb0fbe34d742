/*
 * One activity route is written into the caller's atlas, keyed by /addsearch/activity with
 * AddSearchActivity as its destination class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.AddSearchActivity;

import java.util.Map;

/**
 * Routes of group "addsearch" (moduleme).
 */
public class ARouter$$Group$$addsearch implements IRouteGroup {
  /**
   * Calling this twice on the same map leaves one entry, because put replaces the value under an
   * equal key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/addsearch/activity", RouteMeta.build(RouteType.ACTIVITY, AddSearchActivity.class, "/addsearch/activity", "addsearch", null, -1, Integer.MIN_VALUE));
  }
}
