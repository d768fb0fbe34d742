/*
 * Registers group testindex for ARouter: loadInto adds /testindex/activity to the atlas as an
 * activity route opening TestIndexActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.test.activity.TestIndexActivity;

import java.util.Map;

/**
 * Routes of group "testindex" (modulehome).
 */
public class ARouter$$Group$$testindex implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null means no injected parameter types; -1 and Integer.MIN_VALUE are the default priority
    // and extras.
    atlas.put("/testindex/activity", RouteMeta.build(RouteType.ACTIVITY, TestIndexActivity.class, "/testindex/activity", "testindex", null, -1, Integer.MIN_VALUE));
  }
}
