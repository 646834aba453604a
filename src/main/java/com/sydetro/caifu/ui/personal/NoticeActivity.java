/*
 * Lets the user turn push notifications on or off and stores the choice in shared preferences
 * under a single boolean key. onCreate reads the stored value, which defaults to on, and applies
 * it to the switch while initializing is true. The checked-change listener saves the new value
 * each time but shows a toast only after initializing has been cleared. The result is that setting
 * the initial state is saved silently, while later taps by the user are confirmed with a toast.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.widget.switchbtn.SwitchButton;

/**
 * @ClassName: NoticeActivity.java
 * @Description: 通知 管理
 */
public class NoticeActivity extends BaseActivity {
	private SwitchButton switchButton;

	private boolean isPushOn;
	/**
	 * Stays true until onCreate has applied the stored value, so the setChecked call made there
	 * produces no toast.
	 */
	boolean initializing = true;

	// 设置开关监听
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				savePushSetting(1, true);
				if (!initializing) {
					ToastUtils.show(getApplicationContext(), "星禾推送已开启");
				}
			} else {
				savePushSetting(1, false);
				if (!initializing) {
					ToastUtils.show(getApplicationContext(), "星禾推送已关闭");
				}
			}
		}
	};

	/**
	 * 获取配置
	 * 
	 */
	void loadPushSetting() {
		// Defaults to true when the key has never been written, so push counts as on for a new
		// install.
		isPushOn = PreferencesUtils.getBoolean(getApplicationContext(), "conifg_ispush", true);
	}

	/**
	 * 保存配置
	 * 
	 * @param type
	 *            推送：1
	 * @param isOn
	 *            开启：true,关闭：false
	 */
	void savePushSetting(int type, boolean isOn) {
		// Only type 1 (push) is handled; any other type writes nothing.
		switch (type) {
		case 1:
			if (isOn) {
				PreferencesUtils.putBoolean(getApplicationContext(), "conifg_ispush", true);
			} else {
				PreferencesUtils.putBoolean(getApplicationContext(), "conifg_ispush", false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentField(R.layout.fragment_personal_setting_notice);

		loadPushSetting();

		// switchButton is assigned only in onViewAction, so that callback must already have run by
		// this point; this call can fire the listener and save the value again.
		switchButton.setChecked(isPushOn);

		initializing = false;
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);

		setTitle(getResources().getString(R.string.actionbar_notice));
		
		switchButton = (SwitchButton) view.findViewById(R.id.notice_sw1);
		switchButton.setOnCheckedChangeListener(checkedChangeListener);
	}
}
