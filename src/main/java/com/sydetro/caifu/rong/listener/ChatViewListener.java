/*
 * Chat screen contract giving helpers its context and id and accepting user updates.
 */
package com.sydetro.caifu.rong.listener;

import android.content.Context;

import com.sydetro.caifu.bean.home.User;

/**
 * 会话页面的接口回调，用去扩展私聊时，界面修改
 * 
 */
public interface ChatViewListener {

	public Context getMContext();

	public void updateUser(User user);

	public String getId();
}
