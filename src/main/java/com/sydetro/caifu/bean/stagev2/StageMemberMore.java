/*
 * Carries one list of StageMemberList entries, without the creator and admin split that
 * StageMemberManage keeps; the getter and setter share the stored list reference.
 */
package com.sydetro.caifu.bean.stagev2;

import java.util.List;

/**
 * Stage成员更多信息对象
 */

public class StageMemberMore {

	private List<StageMemberList> member_list;

	public StageMemberMore() {
	}

	public StageMemberMore(List<StageMemberList> member_list) {
		super();
		this.member_list = member_list;
	}

	public List<StageMemberList> getMember_list() {
		return member_list;
	}

	public void setMember_list(List<StageMemberList> member_list) {
		this.member_list = member_list;
	}

	@Override
	public String toString() {
		return "StageMemberMore [member_list=" + member_list + "]";
	}

}
