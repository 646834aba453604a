/*
 * Photo-picking plugin for the chat input's plus panel. It works like the camera plugin but uses
 * different selection parameters, type extra and request code. onClick saves the conversation type
 * and target id and opens PermissionActivity to pick one image. onActivityResult sends the first
 * chosen path to that saved conversation through RongCloudEvent.uploadPic.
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

public class PicturePlugin implements IPluginModule {
  private String targetId;
  private Conversation.ConversationType conversationType;

  @Override
  public Drawable obtainDrawable(Context context) {
    return context.getResources().getDrawable(R.drawable.zhaopian);
  }

  @Override
  public String obtainTitle(Context context) {
    return "照片";
  }

  @Override
  public void onClick(Fragment currentFragment, RongExtension extension) {
    // Saved here because the later result callback gets only the intent and must still know where
    // to upload.
    this.conversationType = extension.getConversationType();
    this.targetId = extension.getTargetId();

    SelectImageParams params = new SelectImageParams();
    params.type = 1;
    params.max = 1;
    params.isShow = false;
    params.isGetVideo = false;

    Intent intent = new Intent(currentFragment.getActivity(), PermissionActivity.class);
    intent.putExtra("intent_selectimage", params);
    intent.putExtra("type", 2);
    // The result comes back to this plugin's onActivityResult through the extension.
    extension.startActivityForPluginResult(intent, 55, this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns without uploading when no result list comes back or the list is empty, whatever the
    // result code.
    if (data == null || !data.hasExtra("selectimage_result"))
      return;

    List<String> result = data.getStringArrayListExtra("selectimage_result");
    if (result == null || result.size() <= 0)
      return;

    RongCloudEvent.getInstance().uploadPic(targetId, conversationType, result.get(0));
  }
}
