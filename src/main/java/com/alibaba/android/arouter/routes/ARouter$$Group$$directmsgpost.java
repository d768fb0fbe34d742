/*
 * Contributes one activity entry to the atlas, binding /directmsgpost/activity to
 * DirectMsgPostActivity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.DirectMsgPostActivity;

import java.util.Map;

/**
 * Routes of group "directmsgpost" (modulemessage).
 */
public class ARouter$$Group$$directmsgpost implements IRouteGroup {
  /**
   * Mutates only the caller's map; it keeps no state and returns nothing, so calling it again just
   * rewrites the same key.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/directmsgpost/activity", RouteMeta.build(RouteType.ACTIVITY, DirectMsgPostActivity.class, "/directmsgpost/activity", "directmsgpost", null, -1, Integer.MIN_VALUE));
  }
}
