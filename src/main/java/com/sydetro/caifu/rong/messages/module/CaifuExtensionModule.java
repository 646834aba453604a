/*
 * Plugs the custom emoji tab and the two image plugins into the chat input extension.
 * onAttachedToExtension keeps the extension's input field, which the emoji listener edits later. A
 * chosen emoticon is inserted as its name in square brackets at the cursor, and delete sends a
 * backspace key press to the field.
 */
package com.sydetro.caifu.rong.messages.module;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.EmojiListener;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CaifuExtensionModule extends DefaultExtensionModule {
  /**
   * Assigned on attach. The emoji callbacks read it, so they rely on onAttachedToExtension having
   * run first.
   */
  protected EditText mEditText;

  @Override
  public List<IEmoticonTab> getEmoticonTabs() {
    CaifuEmoticon caifuEmoticon = new CaifuEmoticon();
    caifuEmoticon.setOnItemClickListener(new EmojiListener() {
      @Override
      public void onEmojiSelected(Emoticon emoticon) {
        int index = mEditText.getSelectionStart();
        Editable editable = mEditText.getText();
        // An emoticon named "smile" is inserted as "[smile]" at the selection start.
        String str = "[" + emoticon.name + "]";
        editable.insert(index, str);
      }

      @Override
      public void onEmojiDeleted() {
        // Sends a single key-down DEL event, so the field removes text as if backspace were
        // pressed.
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
      }
    });

    List<IEmoticonTab> tabs = new ArrayList<>();
    tabs.add(caifuEmoticon);
    return tabs;
  }

  @Override
  public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
    // Returns the same two plugins for every conversation type: the picture picker first, then the
    // camera.
    List<IPluginModule> pluginModules = new ArrayList<IPluginModule>();
    pluginModules.add(new PicturePlugin());
    pluginModules.add(new PhotoPlugin());
    return pluginModules;
  }

  @Override
  public void onAttachedToExtension(RongExtension extension) {
    mEditText = extension.getInputEditText();
    DynamicActions.bindEmojiFilter(mEditText, extension.getContext());
    super.onAttachedToExtension(extension);
  }
}
