/*
 * Reading-preference screen with three rows. The text-size row opens SettextsizeActivity; the
 * volume-key and keep-screen-lit rows each flip a boolean in shared preferences through
 * toggleSetting and show the new state. The listeners reach the rows through their host, so
 * initViews must have run before any click. Labels change only on click: nothing here shows the
 * stored values when the screen opens.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CommonEditText;
import android.content.Intent;
import android.view.View;
import cn.trinea.android.common.util.PreferencesUtils;

/**
 * 偏好设置界面
 */
public class CommonsetActivity extends BaseActivity {

    // 阅读字号
    private CommonEditText textSizeEditText;

    // 音量
    CommonEditText volumeEditText;

    // 屏幕常亮
    CommonEditText longLightEditText;

    boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_setting_commonset);
        initTitle();
        initViews();
    }

    void initViews() {
        textSizeEditText = (CommonEditText) findViewById(R.id.activity_setting_commonet_textsize);
        volumeEditText = (CommonEditText) findViewById(R.id.activity_setting_commonet_volume);
        longLightEditText = (CommonEditText) findViewById(R.id.activity_setting_commonet_longlight);
        textSizeEditText.setOnClickListener(new TextSizeClickListener(this));
        volumeEditText.setOnClickListener(new VolumeClickListener(this));
        longLightEditText.setOnClickListener(new LongLightClickListener(this));
    }

    void initTitle() {
        setTitle(getResources().getString(R.string.actionbar_readmodel));
    }

	/** Flips an on/off reading setting and shows its new state in the row. */
	static void toggleSetting(CommonsetActivity host, CommonEditText row, String key) {
		// A missing key reads as false, so the first click stores true and shows 开启, and the next
		// stores false and shows 关闭.
		boolean on = !PreferencesUtils.getBoolean(host, key, false);
		PreferencesUtils.putBoolean(host, key, on);
		// The label follows the value just written rather than a second read of the preference.
		row.getTextView().setText(on ? "开启" : "关闭");
	}

	static class TextSizeClickListener implements View.OnClickListener {
		final CommonsetActivity host;
		TextSizeClickListener(CommonsetActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Only opens the size screen; this row's label is not updated here.
			host.startActivity(new Intent(host, SettextsizeActivity.class));
		}
	}

	/** Page turning with the volume keys, on or off. */
	static class VolumeClickListener implements View.OnClickListener {
		final CommonsetActivity host;
		VolumeClickListener(CommonsetActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Each toggle row uses its own key, so flipping volume-key paging leaves the
			// screen-lit setting untouched.
			toggleSetting(host, host.volumeEditText, "commonset_volume_key");
		}
	}

	/** Keep the screen lit while reading, on or off. */
	static class LongLightClickListener implements View.OnClickListener {
		final CommonsetActivity host;
		LongLightClickListener(CommonsetActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			toggleSetting(host, host.longLightEditText, "commonset_long_light");
		}
	}
}
