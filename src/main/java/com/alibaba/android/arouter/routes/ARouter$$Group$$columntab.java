/*
 * Adds a fragment route to the caller's atlas so /columntab/fragment resolves to
 * ColumnTabFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.fragment.ColumnTabFragment;

import java.util.Map;

/**
 * Routes of group "columntab" (modulelive).
 */
public class ARouter$$Group$$columntab implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // As with the other routes here, parameter types are null, priority is -1 and extra is
    // Integer.MIN_VALUE.
    atlas.put("/columntab/fragment", RouteMeta.build(RouteType.FRAGMENT, ColumnTabFragment.class, "/columntab/fragment", "columntab", null, -1, Integer.MIN_VALUE));
  }
}
