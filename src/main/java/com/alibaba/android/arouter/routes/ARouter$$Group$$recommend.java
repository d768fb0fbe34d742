/*
 * Adds RecommendFragment as a FRAGMENT route to the caller's atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.fragment.RecommendFragment;

import java.util.Map;

/**
 * Routes of group "recommend" (modulelive).
 */
public class ARouter$$Group$$recommend implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Navigating to this path hands back a fragment instance rather than starting a screen.
    atlas.put("/recommend/fragment", RouteMeta.build(RouteType.FRAGMENT, RecommendFragment.class, "/recommend/fragment", "recommend", null, -1, Integer.MIN_VALUE));
  }
}
