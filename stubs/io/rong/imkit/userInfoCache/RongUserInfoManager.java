// Stand-in for RongCloud IMKit 2.8's RongUserInfoManager: caches user and group info; on a miss it
// asks the provider set with RongIM.setUserInfoProvider / setGroupInfoProvider and keeps the answer.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private final Map<String, Group> groups = new HashMap<String, Group>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized UserInfo getUserInfo(String id) {
        if (id == null) return null;
        UserInfo info = users.get(id);
        if (info == null && RongIM.getInstance().getUserInfoProvider() != null) {
            info = RongIM.getInstance().getUserInfoProvider().getUserInfo(id);
            if (info != null) users.put(id, info);
        }
        return info;
    }

    public synchronized Group getGroupInfo(String id) {
        if (id == null) return null;
        Group group = groups.get(id);
        if (group == null && RongIM.getInstance().getGroupInfoProvider() != null) {
            group = RongIM.getInstance().getGroupInfoProvider().getGroupInfo(id);
            if (group != null) groups.put(id, group);
        }
        return group;
    }

    public synchronized void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) users.put(info.getUserId(), info);
    }

    public synchronized void setGroupInfo(Group group) {
        if (group != null && group.getId() != null) groups.put(group.getId(), group);
    }

    public synchronized void clear() {
        users.clear();
        groups.clear();
    }
}
