/*
 * Registers InviteJoinGroupActivity as the activity behind /invitegroup/activity; the group and
 * path use invitegroup rather than the class's own name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.moduleme.view.activity.InviteJoinGroupActivity;

import java.util.Map;

/**
 * Routes of group "invitegroup" (moduleme).
 */
public class ARouter$$Group$$invitegroup implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key repeats the path argument, so renaming the path requires changing both strings
    // together.
    atlas.put("/invitegroup/activity", RouteMeta.build(RouteType.ACTIVITY, InviteJoinGroupActivity.class, "/invitegroup/activity", "invitegroup", null, -1, Integer.MIN_VALUE));
  }
}
