package com.sydetro.caifu.rong.messages;

import android.os.Parcel;
import android.text.TextUtils;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请消息: an invitation to join a stage (stage id, title and picture, invitation text).
 * The extra holds RongIMUtil.jsonExtra(msgId, inviteStatus) once the invitation is answered.
 * The constructor takes either the invitation text or the message's JSON form (see {@link #encode()}).
 */
public class InviteMessage extends MessageContent {

	private String content;
	private String invitTitle;
	private String invitImgUrl;
	private String invitId;
	private String extra;

	public InviteMessage(String data) {
		content = data;
		if (!TextUtils.isEmpty(data) && data.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(data);
				content = json.optString("content");
				invitTitle = json.optString("title");
				invitImgUrl = json.optString("imgUrl");
				invitId = json.optString("id");
				extra = json.optString("extra", null);
			} catch (JSONException e) {
				content = data;
			}
		}
	}

	public byte[] encode() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("title", invitTitle);
			json.put("imgUrl", invitImgUrl);
			json.put("id", invitId);
			json.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString().getBytes(Charset.forName("UTF-8"));
	}

	public String getContent() {
		return content;
	}

	public String getInvitTitle() {
		return invitTitle;
	}

	public void setInvitTitle(String invitTitle) {
		this.invitTitle = invitTitle;
	}

	public String getInvitImgUrl() {
		return invitImgUrl;
	}

	public void setInvitImgUrl(String invitImgUrl) {
		this.invitImgUrl = invitImgUrl;
	}

	/** The id of the stage the invitation is for. */
	public String getInvitId() {
		return invitId;
	}

	public void setInvitId(String invitId) {
		this.invitId = invitId;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(new String(encode(), Charset.forName("UTF-8")));
	}

	public static final Creator<InviteMessage> CREATOR = new Creator<InviteMessage>() {
		@Override
		public InviteMessage createFromParcel(Parcel in) {
			return new InviteMessage(in.readString());
		}

		@Override
		public InviteMessage[] newArray(int size) {
			return new InviteMessage[size];
		}
	};
}
