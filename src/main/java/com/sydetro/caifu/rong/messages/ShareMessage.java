package com.sydetro.caifu.rong.messages;

import android.os.Parcel;
import android.text.TextUtils;

import java.nio.charset.Charset;

import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息: a shared item (title, picture, description, what is shared and its link).
 * The constructor takes either the description text or the message's JSON form (see {@link #encode()}).
 */
public class ShareMessage extends MessageContent {

	private String content;
	private String shareTitle;
	private String shareImgUrl;
	private String shareType;
	private String shareId;
	private String shareUrl;
	private String extra;

	public ShareMessage(String data) {
		content = data;
		if (!TextUtils.isEmpty(data) && data.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(data);
				content = json.optString("content");
				shareTitle = json.optString("title");
				shareImgUrl = json.optString("imgUrl");
				shareType = json.optString("type");
				shareId = json.optString("id");
				shareUrl = json.optString("url");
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
			json.put("title", shareTitle);
			json.put("imgUrl", shareImgUrl);
			json.put("type", shareType);
			json.put("id", shareId);
			json.put("url", shareUrl);
			json.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString().getBytes(Charset.forName("UTF-8"));
	}

	public String getContent() {
		return content;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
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

	public static final Creator<ShareMessage> CREATOR = new Creator<ShareMessage>() {
		@Override
		public ShareMessage createFromParcel(Parcel in) {
			return new ShareMessage(in.readString());
		}

		@Override
		public ShareMessage[] newArray(int size) {
			return new ShareMessage[size];
		}
	};
}
