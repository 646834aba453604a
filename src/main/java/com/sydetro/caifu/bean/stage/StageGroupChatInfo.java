/*
 * Groups the details of a group chat: one creator entry, admin and member lists, a user count,
 * name, qrcode_img, icon, message_type and a nested StageRole holding a further member list. All
 * member entries share the StageMemberList type, so the same person may appear in several of these
 * lists. Setters store values by reference, with no copying or checks. user_num is kept separately
 * and is not derived from member_list.
 */
package com.sydetro.caifu.bean.stage;

import com.sydetro.caifu.bean.stagev2.StageMemberList;

import java.util.List;

/**
 * com.sydetro.caifu.bean.stage.StageGroupChatInfo
 */
public class StageGroupChatInfo {
    /**
     * Holds a single StageMemberList object, not a list, unlike admin_list and member_list below.
     */
    private StageMemberList create_list;// 圈主
    private List<StageMemberList> admin_list;// 管理员
    private List<StageMemberList> member_list;// 所有成员
    /**
     * A count kept as text as supplied; nothing here keeps it in step with member_list's size.
     */
    private String user_num;
    private String name;
    private String qrcode_img;
    private String icon;
    private String message_type;
    /**
     * A nested StageRole object rather than a plain string; its member list can only be read
     * through getRole.
     */
    private StageRole stage_role;

    public List<StageMemberList> getAdmin_list() {
        return admin_list;
    }

    public StageMemberList getCreate_list() {
        return create_list;
    }

    public String getIcon() {
        return icon;
    }

    public List<StageMemberList> getMember_list() {
        return member_list;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getName() {
        return name;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }

    public StageRole getStage_role() {
        return stage_role;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setAdmin_list(List<StageMemberList> admin_list) {
        this.admin_list = admin_list;
    }

    public void setCreate_list(StageMemberList create_list) {
        this.create_list = create_list;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMember_list(List<StageMemberList> member_list) {
        this.member_list = member_list;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQrcode_img(String qrcode_img) {
        this.qrcode_img = qrcode_img;
    }

    public void setStage_role(StageRole stage_role) {
        this.stage_role = stage_role;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    /**
     * Nested lists print through their own toString, so the output grows with the number of
     * members.
     */
    @Override
    public String toString() {
        return "StageGroupChatInfo [create_list=" + create_list + ", admin_list=" + admin_list + ", member_list=" + member_list + ", user_num=" + user_num + ", name=" + name + ", qrcode_img=" + qrcode_img + ", icon=" + icon
                + ", message_type=" + message_type + ", stage_role=" + stage_role + "]";
    }

    /**
     * 群资料里的 stage_role：角色成员列表（不同于驿站首页里的角色字符串）。
     */
    public static class StageRole {
        /**
         * There is no setter or constructor for this field, so only reflection can fill it;
         * otherwise getRole returns null.
         */
        private List<StageMemberList> role;

        public List<StageMemberList> getRole() {
            return role;
        }
    }
}
