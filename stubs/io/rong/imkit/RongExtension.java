// Stand-in for RongCloud IMKit 2.8's RongExtension: the chat input bar (text field, emoticon and "+"
// buttons, send button). It attaches the registered extension modules, shows their plugins and
// emoticon tabs, and routes plugin activity results back to the plugin.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {

    public interface IExtensionClickListener {
        void onSendToggleClick(View v, String text);
    }

    private EditText inputEditText;
    private LinearLayout pluginBar;
    private FrameLayout emoticonBar;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IExtensionClickListener clickListener;
    private final List<IExtensionModule> modules = new ArrayList<IExtensionModule>();
    private final List<IPluginModule> plugins = new ArrayList<IPluginModule>();
    private final List<IEmoticonTab> emoticonTabs = new ArrayList<IEmoticonTab>();

    public RongExtension(Context context) {
        super(context);
        init(context);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout inputBar = new LinearLayout(context);
        inputBar.setOrientation(HORIZONTAL);
        inputBar.setGravity(Gravity.CENTER_VERTICAL);
        Button emoticon = new Button(context);
        emoticon.setText("表情");
        inputEditText = new EditText(context);
        Button plus = new Button(context);
        plus.setText("+");
        Button send = new Button(context);
        send.setText("发送");
        inputBar.addView(emoticon, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputBar.addView(inputEditText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(plus, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inputBar.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inputBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pluginBar = new LinearLayout(context);
        pluginBar.setOrientation(HORIZONTAL);
        pluginBar.setVisibility(GONE);
        addView(pluginBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emoticonBar = new FrameLayout(context);
        emoticonBar.setVisibility(GONE);
        addView(emoticonBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onSendToggleClick(v, text);
                }
                inputEditText.setText("");
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonBar.setVisibility(GONE);
                pluginBar.setVisibility(pluginBar.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        emoticon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pluginBar.setVisibility(GONE);
                if (emoticonBar.getVisibility() == VISIBLE) {
                    emoticonBar.setVisibility(GONE);
                    return;
                }
                if (emoticonBar.getChildCount() == 0 && !emoticonTabs.isEmpty()) {
                    emoticonBar.addView(emoticonTabs.get(0).obtainTabPager(getContext()));
                    emoticonTabs.get(0).onTableSelected(0);
                }
                emoticonBar.setVisibility(VISIBLE);
            }
        });
    }

    /** Binds the bar to its conversation and attaches the registered modules. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        for (IExtensionModule module : modules) {
            module.onDetachedFromExtension();
        }
        modules.clear();
        plugins.clear();
        emoticonTabs.clear();
        pluginBar.removeAllViews();
        emoticonBar.removeAllViews();
        modules.addAll(RongExtensionManager.getInstance().getExtensionModules());
        for (IExtensionModule module : modules) {
            module.onAttachedToExtension(this);
            List<IPluginModule> p = module.getPluginModules(type);
            if (p != null) plugins.addAll(p);
            List<IEmoticonTab> t = module.getEmoticonTabs();
            if (t != null) emoticonTabs.addAll(t);
        }
        for (final IPluginModule plugin : plugins) {
            TextView item = new TextView(getContext());
            item.setText(plugin.obtainTitle(getContext()));
            item.setGravity(Gravity.CENTER);
            item.setPadding(16, 8, 16, 8);
            item.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(RongExtension.this.fragment, RongExtension.this);
                }
            });
            pluginBar.addView(item);
        }
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        clickListener = listener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Starts the plugin's screen; the result comes back to that plugin's onActivityResult. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        if (index < 0 || fragment == null) {
            return;
        }
        fragment.startActivityForResult(intent, ((index + 1) << 8) + (requestCode & 0xff));
    }

    /** Hands a result started by startActivityForPluginResult to its plugin; false if not one. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) {
            return false;
        }
        plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }
}
