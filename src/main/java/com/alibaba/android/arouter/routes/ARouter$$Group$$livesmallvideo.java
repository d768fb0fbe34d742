/*
 * Adds LiveSmallVideoFragment to the route table as the only member of its group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulevod.view.fragment.LiveSmallVideoFragment;

import java.util.Map;

/**
 * Routes of group "livesmallvideo" (modulevod).
 */
public class ARouter$$Group$$livesmallvideo implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group string and the path's first segment are both "livesmallvideo", so keep them in
    // step when renaming either one.
    atlas.put("/livesmallvideo/fragment", RouteMeta.build(RouteType.FRAGMENT, LiveSmallVideoFragment.class, "/livesmallvideo/fragment", "livesmallvideo", null, -1, Integer.MIN_VALUE));
  }
}
