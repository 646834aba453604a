/*
 * Edits one text passed in the "content" extra and hands back the trimmed text as "update_content"
 * with RESULT_OK. Blank input only shows a toast and keeps the screen open.
 */
package com.sydetro.caifu.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;

public class ContentEditActivity extends BaseSherlockActivity {
	private Button updateButton;
	private EditText contentEditText;
	String content = "";

	@Override
	public int getLayoutId() {
		return R.layout.activity_content_edit;
	}

	@Override
	public void initViews() {
		// setTitle works here because the base onCreate sets up the action bar before calling
		// initViews.
		setTitle("修改");
		content = getIntent().getStringExtra("content");
		contentEditText = findEditText(R.id.et_content);
		contentEditText.setText(content);
		updateButton = findButton(R.id.btn_update);
		updateButton.setOnClickListener(this);
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_update: {
			// Trimming means whitespace-only input such as "  " becomes "" and is rejected.
			content = contentEditText.getText().toString().trim();
			if (StringUtils.isEmpty(content)) {
				ToastUtils.show(context, "内容不能为空!");
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("update_content", content);
			// The caller reads the edited text from this result Intent.
			setResult(RESULT_OK, intent);
			finish();
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
