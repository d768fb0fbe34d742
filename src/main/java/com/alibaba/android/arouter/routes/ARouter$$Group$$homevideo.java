/*
 * Registers HomeVideoFragment as a fragment route under /homevideo/fragment in the router's atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.fragment.HomeVideoFragment;

import java.util.Map;

/**
 * Routes of group "homevideo" (modulevod).
 */
public class ARouter$$Group$$homevideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Type FRAGMENT, key equal to the path, group "homevideo"; the trailing null, -1 and
    // Integer.MIN_VALUE fill parameter types, priority and extra.
    atlas.put("/homevideo/fragment", RouteMeta.build(RouteType.FRAGMENT, HomeVideoFragment.class, "/homevideo/fragment", "homevideo", null, -1, Integer.MIN_VALUE));
  }
}
