/*
 * Adds NearChannelsFragment as the only FRAGMENT route of its group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.fragment.NearChannelsFragment;

import java.util.Map;

/**
 * Routes of group "nearchannel" (modulesocial).
 */
public class ARouter$$Group$$nearchannel implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path says "nearchannel" while the class name is plural; callers must use the path
    // string.
    atlas.put("/nearchannel/fragment", RouteMeta.build(RouteType.FRAGMENT, NearChannelsFragment.class, "/nearchannel/fragment", "nearchannel", null, -1, Integer.MIN_VALUE));
  }
}
