/*
 * Registers NearVideoFragment under the "/nearvideo/fragment" path in the given map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.fragment.NearVideoFragment;

import java.util.Map;

/**
 * Routes of group "nearvideo" (modulevod).
 */
public class ARouter$$Group$$nearvideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Built as a FRAGMENT route with priority -1 and extra Integer.MIN_VALUE, with no parameter
    // types recorded.
    atlas.put("/nearvideo/fragment", RouteMeta.build(RouteType.FRAGMENT, NearVideoFragment.class, "/nearvideo/fragment", "nearvideo", null, -1, Integer.MIN_VALUE));
  }
}
