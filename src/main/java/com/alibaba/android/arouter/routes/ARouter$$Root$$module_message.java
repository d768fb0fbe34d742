/*
 * Registers twelve route groups for this module into ARouter's root map, mapping each group name
 * to the class that supplies that group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_message implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("contactlist", ARouter$$Group$$contactlist.class);
    routes.put("directmessagehalf", ARouter$$Group$$directmessagehalf.class);
    routes.put("directmsgpost", ARouter$$Group$$directmsgpost.class);
    routes.put("directmsgsetting", ARouter$$Group$$directmsgsetting.class);
    // "groupmember" and "groupmemberselect" are distinct keys; a path's whole first segment must
    // match, so neither stands in for the other.
    routes.put("groupmember", ARouter$$Group$$groupmember.class);
    routes.put("groupmemberselect", ARouter$$Group$$groupmemberselect.class);
    routes.put("groupmessage", ARouter$$Group$$groupmessage.class);
    routes.put("message", ARouter$$Group$$message.class);
    routes.put("messagemodule", ARouter$$Group$$messagemodule.class);
    routes.put("notify", ARouter$$Group$$notify.class);
    routes.put("sharefriendlist", ARouter$$Group$$sharefriendlist.class);
    // Adding a group here takes one more put with its name and its group class.
    routes.put("strangermsglist", ARouter$$Group$$strangermsglist.class);
  }
}
