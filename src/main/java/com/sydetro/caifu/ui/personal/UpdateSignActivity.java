/*
 * Lets the user edit one of two kinds of introduction text and returns the result to the caller.
 * The type extra picks the title, hint and length limit, and any existing text is prefilled. A
 * watcher keeps a remaining-character counter in step with each edit. The 完成 action checks the
 * text and returns it under the same "intent_summary" key it was read from.
 */
package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.FullWidthConverter;

/**
 * 编辑我的个性签名
 */
public class UpdateSignActivity extends BaseActivity {

	/** summary mode */
	private String summaryType = "";
	/** sign content */
	private EditText signEdit;
	private String summary = "";
	private TextView countText;
	/**
	 * Limit for the current type: 70 for "1", 3000 for "2", and 0 when the type extra is missing
	 * or holds any other value.
	 */
	private int maxLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_update_sign);
		loadSummaryExtras();
	}

	/**
	 * Uses signEdit and countText, so onViewAction must have assigned them before this runs. The
	 * type is read first because the prefilled counter is maxLength minus the text length, e.g. 70
	 * − 12 = 58.
	 */
	private void loadSummaryExtras() {
		if (getIntent().hasExtra("intent_summary_type")) {
			summaryType = getIntent().getExtras().getString(
					"intent_summary_type");

			switch (summaryType) {
			case "1":
				setTitleNoAction("个人简介");
				signEdit.setHint("个人简介");
				maxLength = 70;
				break;
			case "2":
				setTitleNoAction("驿站简介");
				signEdit.setHint("驿站简介");
				maxLength = 3000;
				break;
			default:
				break;
			}
		}

		if (getIntent().hasExtra("intent_summary")) {
			summary = getIntent().getStringExtra("intent_summary");
			if (!StringUtils.isEmpty(summary)) {
				signEdit.setText(summary);
				signEdit.setSelection(summary.length());
				countText.setText("" + (maxLength - summary.length()));
			}
		}
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		setTitleAndRightAction("简介", -1, "完成",  new RightActionTask());
		signEdit = (EditText) v.findViewById(R.id.et_sign);
		signEdit.addTextChangedListener(textWatcher);
		countText = (TextView) v.findViewById(R.id.tv_tvsize);
	}

	/** 完成 */
	class RightActionTask implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AppUtils.hideKeyboardForField(mContext, signEdit);

			summary = signEdit.getText().toString();
			if (StringUtils.isEmpty(summary)) {
				ToastUtils.show(mContext, "简介不能为空!");
				return;
			}else if (summary.length() > maxLength){
				ToastUtils.show(UpdateSignActivity.this, "简介内容最多"
						+ maxLength + "个字符");
				return;
			}
			DynamicActions.bindEmojiFilter(signEdit, UpdateSignActivity.this);
			Intent i = new Intent();
			i.putExtra("intent_summary", FullWidthConverter
					.toHalfWidth(summary));
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			summary = s.toString();
			// Shows the characters left and can go negative, e.g. 73 characters against 70 shows
			// -3.
			countText.setText(""+(maxLength-summary.length()));
			if (StringUtils.isEmpty(summary)) {
				countText.setTextColor(getResources().getColor(R.color.hint_color));
			}else {
				countText.setTextColor(getResources().getColor(R.color.pop_blue));
			}
			// Only the exact limit turns the counter red and shows the toast. A longer text keeps
			// the blue colour set above.
			if (summary.length()==maxLength) {
                // limit reached: show the counter in red and warn
                countText.setTextColor(getResources().getColor(R.color.red));
                ToastUtils.show(UpdateSignActivity.this, "简介内容最多"
						+ maxLength + "个中文字符");

            }

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
}
