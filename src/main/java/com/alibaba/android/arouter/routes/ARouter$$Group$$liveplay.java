/*
 * Puts one FRAGMENT route into the atlas, mapping its path to LiveVideoPlayFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulelive.live.view.fragment.LiveVideoPlayFragment;

import java.util.Map;

/**
 * Routes of group "liveplay" (modulelive).
 */
public class ARouter$$Group$$liveplay implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // On navigation, a FRAGMENT route gives the caller a new fragment instance instead of starting
    // an activity; the key mirrors the path.
    atlas.put("/liveplay/fragment", RouteMeta.build(RouteType.FRAGMENT, LiveVideoPlayFragment.class, "/liveplay/fragment", "liveplay", null, -1, Integer.MIN_VALUE));
  }
}
