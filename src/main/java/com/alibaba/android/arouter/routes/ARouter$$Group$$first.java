/*
 * Binds /first/activity to FirstActivity as one activity entry in the map the router passes to
 * loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.activity.FirstActivity;

import java.util.Map;

/**
 * Routes of group "first" (modulehome).
 */
public class ARouter$$Group$$first implements IRouteGroup {
  /**
   * Adds to the atlas without clearing it, so entries already in the map stay in place unless they
   * share this key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/first/activity", RouteMeta.build(RouteType.ACTIVITY, FirstActivity.class, "/first/activity", "first", null, -1, Integer.MIN_VALUE));
  }
}
