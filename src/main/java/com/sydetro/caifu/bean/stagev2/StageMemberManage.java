/*
 * Groups a stage's members by standing: one creator record, a list of admins and a list of
 * ordinary members, all built from StageMemberList, together with a StageRole.
 */
package com.sydetro.caifu.bean.stagev2;

import java.util.List;

/**
 * Stage中成员管理对象
 */

public class StageMemberManage {

	private StageRole stage_role;
	/**
	 * A single StageMemberList record rather than a list, even though the name ends in list.
	 */
	private StageMemberList create_list;
	private List<StageMemberList> admin_list;
	private List<StageMemberList> member_list;

	public StageMemberManage() {
	}

	public StageMemberManage(StageRole stage_role,
			StageMemberList create_list, List<StageMemberList> admin_list,
			List<StageMemberList> member_list) {
		super();
		this.stage_role = stage_role;
		this.create_list = create_list;
		this.admin_list = admin_list;
		this.member_list = member_list;
	}

	/**
	 * Returns the stored list itself, so changes made to it show up in this object.
	 */
	public List<StageMemberList> getAdmin_list() {
		return admin_list;
	}

	public StageMemberList getCreate_list() {
		return create_list;
	}

	public List<StageMemberList> getMember_list() {
		return member_list;
	}

	public StageRole getStage_role() {
		return stage_role;
	}

	public void setAdmin_list(List<StageMemberList> admin_list) {
		this.admin_list = admin_list;
	}

	public void setCreate_list(StageMemberList create_list) {
		this.create_list = create_list;
	}

	public void setMember_list(List<StageMemberList> member_list) {
		this.member_list = member_list;
	}

	public void setStage_role(StageRole stage_role) {
		this.stage_role = stage_role;
	}

	/**
	 * Expands both lists through the list's own toString, which in turn prints each
	 * StageMemberList entry.
	 */
	@Override
	public String toString() {
		return "StageMemberManage [stage_role=" + stage_role
				+ ", create_list=" + create_list + ", admin_list=" + admin_list
				+ ", member_list=" + member_list + "]";
	}

}
