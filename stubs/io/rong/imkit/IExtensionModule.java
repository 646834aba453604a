// Stand-in for RongCloud IMKit 2.8's IExtensionModule: a module that adds plugins and emoticon tabs
// to the chat input (RongExtension).
package io.rong.imkit;

import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();

    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);

    List<IEmoticonTab> getEmoticonTabs();
}
