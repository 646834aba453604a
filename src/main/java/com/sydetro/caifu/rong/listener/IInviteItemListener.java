/*
 * Handler for a status change on an invite chat message, reporting back through a callback.
 */
package com.sydetro.caifu.rong.listener;

import io.rong.imkit.model.UIMessage;

public interface IInviteItemListener {
    public void onInviteContrl(UIMessage data, String status, IInviteCallback inviteCallback);
}
