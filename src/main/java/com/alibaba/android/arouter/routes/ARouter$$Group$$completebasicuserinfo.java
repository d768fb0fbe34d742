/*
 * Binds /completebasicuserinfo/activity to CompleteBasicUserInfoActivity as a single activity
 * entry in the atlas map supplied by the router.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.CompleteBasicUserInfoActivity;

import java.util.Map;

/**
 * Routes of group "completebasicuserinfo" (moduleme).
 */
public class ARouter$$Group$$completebasicuserinfo implements IRouteGroup {
  /**
   * Any entry already stored under this path key is replaced by the put, so the latest
   * registration wins.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/completebasicuserinfo/activity", RouteMeta.build(RouteType.ACTIVITY, CompleteBasicUserInfoActivity.class, "/completebasicuserinfo/activity", "completebasicuserinfo", null, -1, Integer.MIN_VALUE));
  }
}
