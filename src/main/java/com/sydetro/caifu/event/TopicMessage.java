/*
 * Mutable message passed through TopicBus: a TopicType plus optional data, payload, label, tag,
 * source, extra text and time, all set by the sender.
 */
package com.sydetro.caifu.event;

public class TopicMessage {
	private Object data;
	private String label;

	/**
	 * Not filled in automatically; stays 0 unless setTime is called.
	 */
	private long time;
	private String tag;
	private Object payload;
	/**
	 * TopicBus sets only this field on its timer ticks, so the other fields are null or 0 in those
	 * messages.
	 */
	private TopicType type;
	private String source;
	private String extra;

	public TopicType getType() {
		return type;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(TopicType type) {
		this.type = type;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public long getTime() {
		return time;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTag() {
		return tag;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getLabel() {
		return label;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSource() {
		return source;
	}

	public String getExtra() {
		return extra;
	}

	public Object getPayload() {
		return this.payload;
	}

	public Object getData() {
		return data;
	}

}
