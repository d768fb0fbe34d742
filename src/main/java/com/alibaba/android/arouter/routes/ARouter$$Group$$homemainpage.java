/*
 * Adds one route whose type is FRAGMENT and destination HomeMainPageFragment, stored under the key
 * /homemainpage/activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.fragment.HomeMainPageFragment;

import java.util.Map;

/**
 * Routes of group "homemainpage" (modulehome).
 */
public class ARouter$$Group$$homemainpage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lookups use this exact key, whose last segment reads activity even though the route type is
    // FRAGMENT.
    atlas.put("/homemainpage/activity", RouteMeta.build(RouteType.FRAGMENT, HomeMainPageFragment.class, "/homemainpage/activity", "homemainpage", null, -1, Integer.MIN_VALUE));
  }
}
