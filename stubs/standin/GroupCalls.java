// Stand-in server (see StandInServer): the group calls (LiveCastGroupService on ImApiConfig.baseUrl, the caller known by
// its IM token: headers imUserID, accessToken), computed from the groups that it stores: create, info, the caller's
// own setting, members, the groups of a user, of the users one follows and that one joined, search (and User/SearchGroup
// on snsHost: users and a group), apply (UserEnterGroup)
// and the owner's or a manager's agreement (MasterAgree), invite (InviteUserToGroup) and the invitee's agreement
// (UserAgree), share (ShareUserGroup), managers (SetGroupManager) and group messages (IMSendGroupMessage), which the
// IM relay carries to the other members. Applications, invitations and shares reach the user that they concern as
// direct messages of content type 106/107 with a GroupNotify (Type 4 apply, 0 apply agreed, 5 invite, 6 share); a join and a new manager go to the group as messages of content type 9 and 5. Replies carry result 1 on
// success, the fields under the names of emlive.sdk.groupmessage.model.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class GroupCalls {
    static final int OWNER = 1;
    static final int MANAGER = 2;
    static final int MEMBER = 3;

    private final StandInServer mServer;
    private final AtomicInteger mNextGroupId = new AtomicInteger(10000);
    /** Groups by id: ID, Name, Address, Picture, Description, Creator, Created, Latitude, Longitude. */
    private final Map<Integer, JsonObject> mGroups = new ConcurrentHashMap<>();
    /** Members of each group by uid, in the order they joined: Role, Mark, Description, MessageAlert, ... */
    private final Map<Integer, Map<String, JsonObject>> mMembers = new ConcurrentHashMap<>();
    /** Applications and invitations by id: GroupID, UserID (who joins), Invited. */
    private final Map<String, JsonObject> mRequests = new ConcurrentHashMap<>();

    GroupCalls(StandInServer server) {
        mServer = server;
    }

    void register(Map<String, StandInServer.Call> calls) {
        calls.put("LiveCastGroupService/CreateGroup", this::create);
        calls.put("LiveCastGroupService/GetGroupInfo", (body, ex) -> asUser(ex, uid -> info(body, uid)));
        calls.put("LiveCastGroupService/GetMyGroupSetting", (body, ex) -> asUser(ex, uid -> mySetting(body, uid)));
        calls.put("LiveCastGroupService/SetMyGroupSetting", (body, ex) -> asUser(ex, uid -> setMySetting(body, uid)));
        calls.put("LiveCastGroupService/GetGroupUserInfoList", (body, ex) -> asUser(ex, uid -> members(body)));
        calls.put("LiveCastGroupService/GetAnchorGroupList", (body, ex) -> asUser(ex, uid ->
                groups(uid, group -> StandInServer.text(group, "Creator").equals(StandInServer.text(body, "userID")), true)));
        calls.put("LiveCastGroupService/GetFocusOnAnchorGroupList", (body, ex) -> asUser(ex, uid ->
                groups(uid, group -> MessageCalls.follows(mServer, uid, StandInServer.text(group, "Creator")), false)));
        calls.put("LiveCastGroupService/GetJoinedGroupList", (body, ex) -> asUser(ex, uid ->
                groups(uid, group -> member(group.get("ID").getAsInt(), uid) != null, false)));
        calls.put("LiveCastGroupService/Search", (body, ex) -> asUser(ex, uid -> search(body, uid)));
        calls.put("User/SearchGroup", this::searchUsersAndGroup);
        calls.put("LiveCastGroupService/UserEnterGroup", (body, ex) -> asUser(ex, uid -> apply(body, uid)));
        calls.put("LiveCastGroupService/MasterAgree", (body, ex) -> asUser(ex, uid -> agreeApply(body, uid)));
        calls.put("LiveCastGroupService/InviteUserToGroup", (body, ex) -> asUser(ex, uid -> invite(body, uid, 5)));
        calls.put("LiveCastGroupService/ShareUserGroup", (body, ex) -> asUser(ex, uid -> invite(body, uid, 6)));
        calls.put("LiveCastGroupService/UserAgree", (body, ex) -> asUser(ex, uid -> agreeInvite(body, uid)));
        calls.put("LiveCastGroupService/SetGroupManager", (body, ex) -> asUser(ex, uid -> setManager(body, uid)));
        calls.put("LiveCastGroupService/IMSendGroupMessage", (body, ex) -> asUser(ex, uid -> send(body, uid)));
    }

    private JsonObject create(JsonObject body, HttpExchange ex) {
        return asUser(ex, uid -> {
            String name = StandInServer.text(body, "name").trim();
            if (name.isEmpty()) {
                return error("a group needs a name");
            }
            int id = mNextGroupId.incrementAndGet();
            JsonObject group = new JsonObject();
            group.addProperty("ID", id);
            group.addProperty("Name", name);
            group.addProperty("Address", StandInServer.text(body, "address"));
            group.addProperty("Picture", StandInServer.text(body, "picture"));
            group.addProperty("Description", StandInServer.text(body, "description"));
            group.addProperty("Creator", uid);
            group.addProperty("Created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            mGroups.put(id, group);
            mMembers.put(id, Collections.synchronizedMap(new LinkedHashMap<String, JsonObject>()));
            join(id, uid, OWNER, "");
            JsonObject reply = result();
            reply.addProperty("data", id);
            return reply;
        });
    }

    /** GroupInfo of the group as the caller sees it: IsJoined and Role (0: not a member). */
    private JsonObject info(JsonObject body, String uid) {
        JsonObject group = mGroups.get(number(body, "groupID"));
        if (group == null) {
            return error("no such group");
        }
        JsonObject reply = result();
        reply.add("data", groupInfo(group, uid));
        return reply;
    }

    private JsonObject mySetting(JsonObject body, String uid) {
        JsonObject member = member(number(body, "groupID"), uid);
        if (member == null) {
            return error("not a member of the group");
        }
        JsonObject reply = result();
        reply.add("data", member.deepCopy());
        return reply;
    }

    private JsonObject setMySetting(JsonObject body, String uid) {
        JsonObject member = member(number(body, "groupID"), uid);
        if (member == null) {
            return error("not a member of the group");
        }
        member.addProperty("Mark", StandInServer.text(body, "mark"));
        member.addProperty("Description", StandInServer.text(body, "description"));
        member.add("MessageAlert", body.get("messageAlert"));
        member.add("CloseDistanceDisplay", body.get("closeDistanceDisplay"));
        return result();
    }

    /** The page (pageIndex from 1, pageSize) of the members: the owner, the managers, then the others; count: all. */
    private JsonObject members(JsonObject body) {
        Map<String, JsonObject> members = mMembers.get(number(body, "groupID"));
        if (members == null) {
            return error("no such group");
        }
        List<JsonObject> sorted;
        synchronized (members) {
            sorted = new ArrayList<>(members.values());
        }
        sorted.sort((a, b) -> a.get("Role").getAsInt() - b.get("Role").getAsInt());
        int size = Math.max(number(body, "pageSize"), 1);
        int from = (Math.max(number(body, "pageIndex"), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, sorted.size()); i++) {
            JsonObject member = sorted.get(i);
            JsonObject user = member.deepCopy();
            JsonObject account = mServer.accountByUid(StandInServer.text(member, "UserID"));
            user.addProperty("Level", account != null && account.has("Level") ? account.get("Level").getAsInt() : 0);
            user.addProperty("Sex", account != null && account.has("UGender") && account.get("UGender").getAsInt() == 1);
            user.addProperty("Birthday", account == null ? "" : StandInServer.text(account, "UBirthday"));
            user.addProperty("Distance", "");
            page.add(user);
        }
        JsonObject reply = result();
        reply.add("data", page);
        reply.addProperty("count", sorted.size());
        return reply;
    }

    private interface GroupFilter {
        boolean accept(JsonObject group);
    }

    /** The groups that the filter accepts, newest first: whole GroupInfo, or the short form of the lists. */
    private JsonObject groups(String uid, GroupFilter filter, boolean whole) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject group : mGroups.values()) {
            if (filter.accept(group)) {
                found.add(group);
            }
        }
        found.sort((a, b) -> b.get("ID").getAsInt() - a.get("ID").getAsInt());
        JsonArray data = new JsonArray();
        for (JsonObject group : found) {
            data.add(whole ? groupInfo(group, uid) : listed(group, uid));
        }
        JsonObject reply = result();
        reply.add("data", data);
        return reply;
    }

    /** Groups whose name holds the keywords (any case) or whose id they are, a page (pageIndex from 1) at a time. */
    private JsonObject search(JsonObject body, String uid) {
        String key = StandInServer.text(body, "keywords").trim().toLowerCase();
        if (key.isEmpty()) {
            return error("no keywords");
        }
        JsonObject all = groups(uid, group -> StandInServer.text(group, "Name").toLowerCase().contains(key)
                || StandInServer.text(group, "ID").equals(key), false);
        JsonArray found = all.getAsJsonArray("data");
        int size = number(body, "pageSize") > 0 ? number(body, "pageSize") : found.size();
        int from = (Math.max(number(body, "pageIndex"), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, found.size()); i++) {
            page.add(found.get(i));
        }
        all.add("data", page);
        return all;
    }

    /**
     * The search of users and groups (on snsHost, by the passport's tokens): the users that User/SearchUser finds for
     * key_word, and the newest group whose id it is or whose name holds it.
     */
    private JsonObject searchUsersAndGroup(JsonObject body, HttpExchange ex) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("CToken", StandInServer.text(body, "ctoken"));
        tokens.addProperty("UToken", StandInServer.text(body, "utoken"));
        JsonObject viewer = mServer.mAccountCalls.tokenAccount(tokens);
        String uid = viewer == null ? "" : StandInServer.text(viewer, "UID");
        JsonObject data = new JsonObject();
        data.add("user", mServer.call("User/SearchUser", body).get("data"));
        String key = StandInServer.text(body, "key_word").trim().toLowerCase();
        JsonArray groups = key.isEmpty() ? new JsonArray() : groups(uid, group -> StandInServer.text(group, "Name")
                .toLowerCase().contains(key) || StandInServer.text(group, "ID").equals(key), false).getAsJsonArray("data");
        if (groups.size() > 0) {
            JsonObject group = groups.get(0).getAsJsonObject();
            JsonObject found = new JsonObject();
            found.add("group_id", group.get("ID"));
            found.add("group_name", group.get("Name"));
            found.add("introduce", group.get("Description"));
            found.add("creator", group.get("Creator"));
            found.addProperty("distance", "");
            found.add("is_joined", group.get("IsJoined"));
            data.add("group", found);
        }
        JsonObject reply = result();
        reply.add("data", data);
        return reply;
    }

    /** An application to join: the owner and the managers get it (GroupNotify Type 4 with its ApplyID). */
    private JsonObject apply(JsonObject body, String uid) {
        int groupId = number(body, "groupID");
        JsonObject group = mGroups.get(groupId);
        if (group == null) {
            return error("no such group");
        }
        if (member(groupId, uid) != null) {
            return error("already a member of the group");
        }
        String id = request(groupId, uid, false);
        JsonObject notice = notice(4, group);
        notice.addProperty("UserID", uid);
        notice.addProperty("UserName", name(uid));
        notice.addProperty("Content", StandInServer.text(body, "description"));
        notice.addProperty("ApplyID", id);
        Map<String, JsonObject> members = mMembers.get(groupId);
        synchronized (members) {
            for (JsonObject member : members.values()) {
                if (member.get("Role").getAsInt() != MEMBER) {
                    notifyUser(uid, StandInServer.text(member, "UserID"), 106, notice);
                }
            }
        }
        JsonObject reply = result();
        reply.addProperty("data", id);
        return reply;
    }

    private JsonObject agreeApply(JsonObject body, String uid) {
        JsonObject request = mRequests.get(StandInServer.text(body, "requisitionID"));
        if (request == null || request.get("Invited").getAsBoolean()) {
            return error("no such application");
        }
        int groupId = request.get("GroupID").getAsInt();
        JsonObject manager = member(groupId, uid);
        if (manager == null || manager.get("Role").getAsInt() == MEMBER) {
            return error("only the owner or a manager can agree");
        }
        String joiner = StandInServer.text(request, "UserID");
        if (member(groupId, joiner) == null) {
            join(groupId, joiner, MEMBER, "");
            notifyUser(uid, joiner, 106, notice(0, mGroups.get(groupId)));
        }
        mRequests.remove(StandInServer.text(body, "requisitionID"));
        return result();
    }

    /** An invitation (Type 5) or a share (Type 6) of the group to a user, from a member; data: the send time. */
    private JsonObject invite(JsonObject body, String uid, int type) {
        int groupId = number(body, "groupID");
        String invitee = StandInServer.text(body, "userID");
        JsonObject group = mGroups.get(groupId);
        if (group == null || member(groupId, uid) == null) {
            return error("not a member of the group");
        }
        if (mServer.accountByUid(invitee) == null) {
            return error("no such user");
        }
        if (type == 5 && member(groupId, invitee) != null) {
            return error("already a member of the group");
        }
        JsonObject notice = notice(type, group);
        notice.addProperty("UserID", uid);
        notice.addProperty("UserName", name(uid));
        if (type == 5) {
            notice.addProperty("InviteID", request(groupId, invitee, true));
        }
        notifyUser(uid, invitee, 107, notice);
        JsonObject reply = result();
        reply.addProperty("data", System.currentTimeMillis() / 1000);
        return reply;
    }

    private JsonObject agreeInvite(JsonObject body, String uid) {
        String id = StandInServer.text(body, "invitationID");
        JsonObject request = mRequests.get(id);
        if (request == null || !request.get("Invited").getAsBoolean() || !uid.equals(StandInServer.text(request, "UserID"))) {
            return error("no such invitation");
        }
        int groupId = request.get("GroupID").getAsInt();
        if (member(groupId, uid) == null) {
            join(groupId, uid, MEMBER, StandInServer.text(body, "description"));
        }
        mRequests.remove(id);
        return result();
    }

    /** The owner makes a member a manager (yesNO true) or a member again. */
    private JsonObject setManager(JsonObject body, String uid) {
        int groupId = number(body, "groupID");
        JsonObject owner = member(groupId, uid);
        if (owner == null || owner.get("Role").getAsInt() != OWNER) {
            return error("only the owner sets managers");
        }
        String target = StandInServer.text(body, "userID");
        JsonObject member = member(groupId, target);
        if (member == null || target.equals(uid)) {
            return error("not a member of the group");
        }
        boolean manager = body.has("yesNO") && body.get("yesNO").getAsBoolean();
        member.addProperty("Role", manager ? MANAGER : MEMBER);
        JsonObject tip = new JsonObject();
        tip.addProperty("UserID", target);
        tip.addProperty("NickName", name(target));
        tip.addProperty("GropMsg", name(target) + (manager ? " is a manager now" : " is no manager any more"));
        tip.addProperty("PersonMsg", manager ? "You are a manager now" : "You are no manager any more");
        groupMessage(groupId, uid, 5, tip.toString());
        return result();
    }

    /** A member's message: stored, and carried by the relay to the other members; data: its id. */
    private JsonObject send(JsonObject body, String uid) {
        int groupId = number(body, "groupId");
        if (member(groupId, uid) == null) {
            return error("not a member of the group");
        }
        String content = StandInServer.text(body, "messageContent");
        if (content.trim().isEmpty()) {
            return error("empty message");
        }
        long id = groupMessage(groupId, uid, number(body, "contentType"), content);
        JsonObject reply = result();
        reply.addProperty("data", String.valueOf(id));
        return reply;
    }

    /** A message to the group's members but its sender (a join goes to the joiner too, who sees it as his own). */
    private long groupMessage(int groupId, String sender, int contentType, String content) {
        List<String> receivers = new ArrayList<>();
        Map<String, JsonObject> members = mMembers.get(groupId);
        synchronized (members) {
            for (String member : members.keySet()) {
                if (!member.equals(sender) || contentType == 9) {
                    receivers.add(member);
                }
            }
        }
        return mServer.relay().sendGroup(groupId, sender, contentType, content, receivers);
    }

    private void join(int groupId, String uid, int role, String description) {
        JsonObject member = new JsonObject();
        member.addProperty("GroupID", groupId);
        member.addProperty("UserID", uid);
        member.addProperty("Mark", name(uid));
        member.addProperty("Avatar", avatar(uid));
        member.addProperty("Description", description);
        member.addProperty("Role", role);
        member.addProperty("IsGagged", false);
        member.addProperty("IsRemoved", false);
        member.addProperty("MessageAlert", true);
        member.addProperty("CloseDistanceDisplay", false);
        member.addProperty("Created", System.currentTimeMillis() / 1000);
        mMembers.get(groupId).put(uid, member);
        if (role != OWNER) {
            JsonObject enter = new JsonObject();
            enter.addProperty("UserID", uid);
            enter.addProperty("Name", name(uid));
            enter.addProperty("Desc", description);
            groupMessage(groupId, uid, 9, enter.toString());
        }
    }

    private String request(int groupId, String uid, boolean invited) {
        String id = mServer.newId();
        JsonObject request = new JsonObject();
        request.addProperty("GroupID", groupId);
        request.addProperty("UserID", uid);
        request.addProperty("Invited", invited);
        mRequests.put(id, request);
        return id;
    }

    private JsonObject member(int groupId, String uid) {
        Map<String, JsonObject> members = mMembers.get(groupId);
        return members == null ? null : members.get(uid);
    }

    private JsonObject groupInfo(JsonObject group, String uid) {
        JsonObject info = group.deepCopy();
        JsonObject member = member(group.get("ID").getAsInt(), uid);
        info.addProperty("Type", 1);
        info.addProperty("Status", 1);
        info.addProperty("MaxUsers", 500);
        info.addProperty("IsJoined", member != null);
        info.addProperty("Role", member == null ? 0 : member.get("Role").getAsInt());
        info.addProperty("Distance", "");
        info.addProperty("SharedTitle", StandInServer.text(group, "Name"));
        info.addProperty("SharedIntro", StandInServer.text(group, "Description"));
        info.addProperty("SharedUrl", "");
        return info;
    }

    /** The short form of the group lists (FollowAnchorGroupInfo, JoinedGroupInfo). */
    private JsonObject listed(JsonObject group, String uid) {
        JsonObject listed = new JsonObject();
        for (String name : new String[]{"ID", "Name", "Picture", "Description", "Creator"}) {
            listed.add(name, group.get(name));
        }
        listed.addProperty("Distance", "");
        listed.addProperty("IsJoined", member(group.get("ID").getAsInt(), uid) != null);
        return listed;
    }

    /** A GroupNotify of the group: Type, GroupID, GroupName, Address, OwnerID. */
    private static JsonObject notice(int type, JsonObject group) {
        JsonObject notice = new JsonObject();
        notice.addProperty("Type", type);
        notice.add("GroupID", group.get("ID"));
        notice.add("GroupName", group.get("Name"));
        notice.add("Address", group.get("Address"));
        notice.add("OwnerID", group.get("Creator"));
        return notice;
    }

    private void notifyUser(String from, String to, int contentType, JsonObject notice) {
        mServer.relay().sendPrivate(from, to, contentType, notice.toString());
    }

    private String name(String uid) {
        JsonObject account = mServer.accountByUid(uid);
        return account == null ? "" : StandInServer.text(account, "DisplayName");
    }

    private String avatar(String uid) {
        JsonObject account = mServer.accountByUid(uid);
        return account == null ? "" : StandInServer.text(account, "AvatarURL");
    }

    private interface UserCall {
        JsonObject handle(String uid);
    }

    /** The call as the user whose IM token the headers carry, or a refusal. */
    private JsonObject asUser(HttpExchange ex, UserCall call) {
        String uid = mServer.relay().uidOfToken(ex.getRequestHeaders().getFirst("accessToken"));
        if (uid == null || !uid.equals(ex.getRequestHeaders().getFirst("imUserID"))) {
            return error("im token expired");
        }
        return call.handle(uid);
    }

    private static int number(JsonObject body, String name) {
        try {
            return Integer.parseInt(StandInServer.text(body, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject result() {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 1);
        reply.addProperty("message", "");
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", message);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        return reply;
    }
}
