/*
 * Single-method callback delivering a string result for an invite action.
 */
package com.sydetro.caifu.rong.listener;

/**
 * 回调接口信息
 */
public interface IInviteCallback {

    void inviteCallback(String data);


}
