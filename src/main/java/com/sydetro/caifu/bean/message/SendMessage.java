package com.sydetro.caifu.bean.message;

import com.lidroid.xutils.db.annotation.Id;
import java.io.Serializable;

/**
 * 私信。id 为本地生成的主键；type "0" 文字，"1" 图片。也存于本地库 caifu.db。
 */
public class SendMessage  implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	public String id;
	public String type;
	public String content;
	public String from_uid;
	public String to_uid;
	public String add_time;
	/** 秒 */
	public String add_unix_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(String from_uid) {
		this.from_uid = from_uid;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(String to_uid) {
		this.to_uid = to_uid;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getAdd_unix_time() {
		return add_unix_time;
	}

	public void setAdd_unix_time(String add_unix_time) {
		this.add_unix_time = add_unix_time;
	}
}
