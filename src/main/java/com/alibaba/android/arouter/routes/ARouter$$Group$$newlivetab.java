/*
 * Adds one FRAGMENT route, NewLiveTabFragment, to the caller's atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.fragment.NewLiveTabFragment;

import java.util.Map;

/**
 * Routes of group "newlivetab" (modulelive).
 */
public class ARouter$$Group$$newlivetab implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key, path and group share the "newlivetab" token, so any rename must update all three.
    atlas.put("/newlivetab/fragment", RouteMeta.build(RouteType.FRAGMENT, NewLiveTabFragment.class, "/newlivetab/fragment", "newlivetab", null, -1, Integer.MIN_VALUE));
  }
}
