/*
 * Registers HomeMeFragment as a FRAGMENT route in the supplied atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.fragment.HomeMeFragment;

import java.util.Map;

/**
 * Routes of group "me" (moduleme).
 */
public class ARouter$$Group$$me implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The short group name "me" works like any other, because the group is simply the first path
    // segment.
    atlas.put("/me/fragment", RouteMeta.build(RouteType.FRAGMENT, HomeMeFragment.class, "/me/fragment", "me", null, -1, Integer.MIN_VALUE));
  }
}
