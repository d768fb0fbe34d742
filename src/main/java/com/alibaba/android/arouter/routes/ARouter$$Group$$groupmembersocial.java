/*
 * Registers GroupMemberSocialActivity under /groupmembersocial/activity as one activity entry in
 * the router's atlas map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulesocial.view.activity.GroupMemberSocialActivity;

import java.util.Map;

/**
 * Routes of group "groupmembersocial" (modulesocial).
 */
public class ARouter$$Group$$groupmembersocial implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Put replaces any entry already stored under this key, so repeated loading leaves a single
    // RouteMeta for the path.
    atlas.put("/groupmembersocial/activity", RouteMeta.build(RouteType.ACTIVITY, GroupMemberSocialActivity.class, "/groupmembersocial/activity", "groupmembersocial", null, -1, Integer.MIN_VALUE));
  }
}
