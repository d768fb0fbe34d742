/*
 * Registers fifty-one route groups of this module into ARouter's root map, keyed by group name.
 * Only names and group classes are stored; ARouter loads a group's routes when one of its paths is
 * first navigated to.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$module_me implements IRouteRoot {
  /**
   * The map passed in is also filled by other roots; this method only adds entries and never reads
   * or removes any.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("aboutus", ARouter$$Group$$aboutus.class);
    routes.put("accountsecurity", ARouter$$Group$$accountsecurity.class);
    // Each value is a Class object, not an instance, so this method runs no group code.
    routes.put("addmanager", ARouter$$Group$$addmanager.class);
    routes.put("addsearch", ARouter$$Group$$addsearch.class);
    routes.put("applyjoingroup", ARouter$$Group$$applyjoingroup.class);
    routes.put("blackmanager", ARouter$$Group$$blackmanager.class);
    routes.put("chooseschool", ARouter$$Group$$chooseschool.class);
    routes.put("choosework", ARouter$$Group$$choosework.class);
    routes.put("completebasicuserinfo", ARouter$$Group$$completebasicuserinfo.class);
    routes.put("completeuserinfo", ARouter$$Group$$completeuserinfo.class);
    routes.put("connectedstock", ARouter$$Group$$connectedstock.class);
    routes.put("countryselect", ARouter$$Group$$countryselect.class);
    routes.put("distanceprivacy", ARouter$$Group$$distanceprivacy.class);
    routes.put("exchange", ARouter$$Group$$exchange.class);
    routes.put("followuserlive", ARouter$$Group$$followuserlive.class);
    routes.put("groupcreate", ARouter$$Group$$groupcreate.class);
    routes.put("grouphome", ARouter$$Group$$grouphome.class);
    routes.put("groupsetting", ARouter$$Group$$groupsetting.class);
    routes.put("hosthome", ARouter$$Group$$hosthome.class);
    routes.put("invitegroup", ARouter$$Group$$invitegroup.class);
    routes.put("liveendforhost", ARouter$$Group$$liveendforhost.class);
    routes.put("livemanager", ARouter$$Group$$livemanager.class);
    // This is the only key here with an uppercase letter; keys are compared exactly, so paths must
    // use "livingInfo" with this casing.
    routes.put("livingInfo", ARouter$$Group$$livingInfo.class);
    // "me" and "memodule" are distinct groups; a path under "/me" never matches "memodule",
    // because the whole first segment must match.
    routes.put("me", ARouter$$Group$$me.class);
    routes.put("memodule", ARouter$$Group$$memodule.class);
    routes.put("myclasshistory", ARouter$$Group$$myclasshistory.class);
    routes.put("myrecord", ARouter$$Group$$myrecord.class);
    routes.put("othersetting", ARouter$$Group$$othersetting.class);
    routes.put("profile", ARouter$$Group$$profile.class);
    routes.put("profilelabel", ARouter$$Group$$profilelabel.class);
    routes.put("replaceavatar", ARouter$$Group$$replaceavatar.class);
    // "search", "searchgroup" and "searchuser" are separate keys, and none acts as a fallback for
    // the others.
    routes.put("search", ARouter$$Group$$search.class);
    routes.put("searchgroup", ARouter$$Group$$searchgroup.class);
    routes.put("searchuser", ARouter$$Group$$searchuser.class);
    routes.put("sendsetting", ARouter$$Group$$sendsetting.class);
    routes.put("setbirthday", ARouter$$Group$$setbirthday.class);
    // Each set* key names its own group, so "/setnickname/..." and "/setothernickname/..." resolve
    // to different group classes.
    routes.put("setgroupimage", ARouter$$Group$$setgroupimage.class);
    routes.put("setgroupintroduce", ARouter$$Group$$setgroupintroduce.class);
    routes.put("setgroupname", ARouter$$Group$$setgroupname.class);
    routes.put("setgroupnickname", ARouter$$Group$$setgroupnickname.class);
    routes.put("setintro", ARouter$$Group$$setintro.class);
    routes.put("setnickname", ARouter$$Group$$setnickname.class);
    routes.put("setothernickname", ARouter$$Group$$setothernickname.class);
    routes.put("setting", ARouter$$Group$$setting.class);
    routes.put("shellmissionlist", ARouter$$Group$$shellmissionlist.class);
    routes.put("shieldsociallist", ARouter$$Group$$shieldsociallist.class);
    routes.put("userrelationship", ARouter$$Group$$userrelationship.class);
    routes.put("watchhistory", ARouter$$Group$$watchhistory.class);
    // The three withdraw groups are kept apart, so ARouter loads each group class only when a path
    // under that exact name is used.
    routes.put("withdrawamount", ARouter$$Group$$withdrawamount.class);
    routes.put("withdrawbindaliaccount", ARouter$$Group$$withdrawbindaliaccount.class);
    routes.put("withdrawhistory", ARouter$$Group$$withdrawhistory.class);
  }
}
