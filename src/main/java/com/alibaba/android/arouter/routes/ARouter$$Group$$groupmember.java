/*
 * Adds one activity route, /groupmember/activity mapped to GroupMemberActivity, to the map the
 * router supplies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.GroupMemberActivity;

import java.util.Map;

/**
 * Routes of group "groupmember" (modulemessage).
 */
public class ARouter$$Group$$groupmember implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This key shares a prefix with the /groupmemberselect and /groupmembersocial routes but is a
    // distinct map key, so none replaces another.
    atlas.put("/groupmember/activity", RouteMeta.build(RouteType.ACTIVITY, GroupMemberActivity.class, "/groupmember/activity", "groupmember", null, -1, Integer.MIN_VALUE));
  }
}
