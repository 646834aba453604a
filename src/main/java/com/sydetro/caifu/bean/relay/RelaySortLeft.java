package com.sydetro.caifu.bean.relay;

import com.lidroid.xutils.db.annotation.Id;
import java.io.Serializable;

/**
 * 标签（id、内容）。也存于本地库 caifu.db，按 uid 归属、按 autoId 排序。
 */
public class RelaySortLeft  implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 本地库主键（自增），不来自接口 */
	@Id
	public int autoId;
	public String id;
	public String content;
	/** 所属用户 */
	public String uid;
	/** 选择状态：0 已选，-1 未选 */
	public int pos;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
