/*
 * Camera plugin for the chat input's plus panel. onClick remembers the conversation type and
 * target id, then starts PermissionActivity with selection parameters for one photo in camera
 * mode. When that activity returns, onActivityResult uploads the first returned path to the
 * remembered conversation through RongCloudEvent.
 */
package com.sydetro.caifu.rong.messages.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.rong.ui.PermissionActivity;
import com.sydetro.caifu.rong.utils.RongCloudEvent;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public class PhotoPlugin implements IPluginModule {
  private String targetId;
  private Conversation.ConversationType conversationType;

  @Override
  public Drawable obtainDrawable(Context context) {
    return context.getResources().getDrawable(R.drawable.take_photo);
  }

  @Override
  public String obtainTitle(Context context) {
    return "拍摄";
  }

  @Override
  public void onClick(Fragment currentFragment, RongExtension extension) {
    // Kept in fields because onActivityResult arrives later without the extension, and it needs
    // them to address the upload.
    this.conversationType = extension.getConversationType();
    this.targetId = extension.getTargetId();

    SelectImageParams params = new SelectImageParams();
    params.type = 0;
    params.max = 1;
    params.isShow = false;
    params.isGetVideo = false;
    params.isCarema = true;

    Intent intent = new Intent(currentFragment.getActivity(), PermissionActivity.class);
    intent.putExtra("intent_selectimage", params);
    intent.putExtra("type", 1);
    // The extension routes the result back to this plugin's onActivityResult.
    extension.startActivityForPluginResult(intent, 23, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The decision rests on the data alone; the request and result codes are not read. A missing
    // extra or an empty list leaves the chat unchanged.
    if (data == null || !data.hasExtra("selectimage_result"))
      return;

    List<String> result = data.getStringArrayListExtra("selectimage_result");
    if (result == null || result.size() <= 0)
      return;

    // max is set to 1, so only the first path is sent.
    RongCloudEvent.getInstance().uploadPic(targetId, conversationType, result.get(0));
  }
}
