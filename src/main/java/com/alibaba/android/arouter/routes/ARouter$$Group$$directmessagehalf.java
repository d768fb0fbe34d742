/*
 * Maps /directmessagehalf/activity to DirectMessageHalfActivity in the atlas as a single activity
 * route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.DirectMessageHalfActivity;

import java.util.Map;

/**
 * Routes of group "directmessagehalf" (modulemessage).
 */
public class ARouter$$Group$$directmessagehalf implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key repeats the path argument, and "directmessagehalf" serves as both group name and
    // first path segment; put replaces any earlier entry under this key.
    atlas.put("/directmessagehalf/activity", RouteMeta.build(RouteType.ACTIVITY, DirectMessageHalfActivity.class, "/directmessagehalf/activity", "directmessagehalf", null, -1, Integer.MIN_VALUE));
  }
}
