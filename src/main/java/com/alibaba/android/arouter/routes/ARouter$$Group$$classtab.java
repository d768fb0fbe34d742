/*
 * Registers one FRAGMENT route: the key /classtab/fragment maps to ClassTabFragment in the atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulehome.view.fragment.ClassTabFragment;

import java.util.Map;

/**
 * Routes of group "classtab" (modulehome).
 */
public class ARouter$$Group$$classtab implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.FRAGMENT is paired with a fragment destination class and a path whose last segment
    // reads fragment.
    atlas.put("/classtab/fragment", RouteMeta.build(RouteType.FRAGMENT, ClassTabFragment.class, "/classtab/fragment", "classtab", null, -1, Integer.MIN_VALUE));
  }
}
