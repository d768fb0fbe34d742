/*
 * Binds /groupmemberselect/activity to GroupMemberSelectActivity as a single activity route in the
 * atlas.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elveza.modulemessage.view.activity.GroupMemberSelectActivity;

import java.util.Map;

/**
 * Routes of group "groupmemberselect" (modulemessage).
 */
public class ARouter$$Group$$groupmemberselect implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group name equals the first path segment, and the trailing null, -1 and
    // Integer.MIN_VALUE fill the parameter-type, priority and extra slots.
    atlas.put("/groupmemberselect/activity", RouteMeta.build(RouteType.ACTIVITY, GroupMemberSelectActivity.class, "/groupmemberselect/activity", "groupmemberselect", null, -1, Integer.MIN_VALUE));
  }
}
