/*
 * Edits a title passed in the "title" extra. The left action asks for confirmation and, on
 * confirm, closes with no result; "完成" checks the text and returns it under "title" with
 * RESULT_OK.
 */
package com.sydetro.caifu.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;

/**
 * 舞台编辑标题界面.
 *
 */
public class StageEditTitleActivity extends BaseActivity {

	private Activity activity;
	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentField(R.layout.activity_service_edit_title_layout);
		// editText is assigned in onViewAction, so this needs setContentField to have run it
		// first.
		if (getIntent().hasExtra("title")) {
			String title = getIntent().getExtras().getString("title");
			if (!StringUtils.isEmpty(title)) {
				editText.setText(title);
				editText.setSelection(title.length());
			}
		}

	}
	
	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		editText = (EditText) contentView.findViewById(R.id.id_edit_service_title);
		setTitleAndAllAction("修改标题", -1, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 提示是否退出
				AppUtils.hideKeyboardIfActive(activity);
				DialogUtils.showAttentionDialog(activity, "您的内容还未保存，确定退出吗？", "确定", "取消");
				// Confirm finishes without calling setResult, so the caller gets RESULT_CANCELED;
				// cancel keeps the screen open.
				DialogUtils.setCallback(new DialogUtils.DialogCallback() {
					@Override
					public void onConfirmClick() {
						finish();
					}
					@Override
					public void onCancleClick() {
					}
				});
			}
		}, -1, "完成", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.hideKeyboardIfActive(activity);
						String title = editText.getText().toString();
						// The checks run in order: empty, then AppUtils.containsLetter, then over
						// 30 chars. Length counts UTF-16 units, so a title of 30 Chinese
						// characters passes and one of 31 is rejected.
						if (StringUtils.isEmpty(title)) {
							ToastUtils.show(activity, R.string.relay_put_act_title_hint);
						} else {
							if (AppUtils.containsLetter(title)) {
								ToastUtils.show(activity, R.string.relay_put_act_title_hint_warning_illegal);
							} else if (title.length() > 30) {
								ToastUtils.show(activity, "标题长度不能超过30个字");
							} else {
								String temp = title;
								if (title.length() > 30) {
									temp = title.substring(0, 30);
								} 
								Intent data = new Intent();
								data.putExtra("title", temp);
								setResult(RESULT_OK, data);
								activity.finish();
							}
						}
					}
				});
	
	}
}
