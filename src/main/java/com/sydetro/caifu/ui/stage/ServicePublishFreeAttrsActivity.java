/*
 * Android screen for a service's free-pricing settings: a price note, a participation cap and the
 * registration options. onCreate opens the "regOpts" preferences and sets the layout. onViewAction
 * wires the title bar and then initViews, which binds the views and calls initData to prefill them
 * from the launching intent and the stored summary. Tapping the options row opens
 * StagePublishRegOptionsActivity with request code 13. Its result replaces params and the option
 * lists, rebuilds the summary and persists it. submit validates the fields and hands everything
 * back with RESULT_OK.
 */
package com.sydetro.caifu.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageActRegOptParams;
import com.sydetro.caifu.bean.relay.RelayActOption;
import com.sydetro.caifu.util.AppUtils;

import java.io.Serializable;
import java.util.List;

public class ServicePublishFreeAttrsActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout regOptionsLayout;
	private Button saveButton;

	// 报名选项的内容
	private TextView regOptContentView;
	private EditText priceMarkEdit;
	private EditText maxPartakeEdit;

	private Activity hostActivity;
	private StageActRegOptParams params = null;
	private SharedPreferences prefs = null;

	private StageActRegOptParams nextParams = null;

	private List<RelayActOption> allOptions;
	private List<RelayActOption> selectedOptions;

	private String priceMark;
	private String maxPartake;
	private String regOptContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "regOpts" preferences keep the option summary, ids and must flags between visits;
		// initData reads the summary back and onActivityResult writes all three.
		prefs = getSharedPreferences("regOpts", MODE_PRIVATE);
		setContentField(R.layout.activity_publish_service_free_options_layout);
		hostActivity = this;
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		// The left action hides the keyboard and closes without setting a result, so the caller
		// keeps its previous values; the "保存" action runs the same submit as the save button.
		setTitleAndAllAction("免费", -1, null, new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideSoftKeyboard(hostActivity);
				finish();
			}

		}, -1, "保存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}

		});
		// initViews looks views up on the given parent and then runs initData, so the edit texts
		// exist before they are prefilled.
		initViews(v);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		// 前往报名选项设置
		case R.id.linear_publish_service_regoptions:
			bundle = new Bundle();
			// The full option list goes over as a Serializable under "editopt" with edittype "1";
			// the reply arrives under request code 13.
			bundle.putSerializable("editopt", (Serializable) allOptions);
			bundle.putString("edittype", "1");
			AppUtils.startActivityForResultWithExtras(hostActivity,
					StagePublishRegOptionsActivity.class, bundle,
					13);
			break;
		case R.id.btn_free_save:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * The cap must be non-empty and the price note at most 50 characters; a failed check shows a
	 * toast and leaves the screen open. A 51-character note, for example, returns nothing. On
	 * success params carries the current allOptions, and the three strings go back beside it.
	 */
	protected void submit() {
		AppUtils.hideSoftKeyboard(hostActivity);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (StringUtils.isEmpty(maxPartakeEdit.getText().toString())) {
			ToastUtils.show(hostActivity, "票数限制不能为空");
		} else {
			priceMark = priceMarkEdit.getText().toString();
			maxPartake = maxPartakeEdit.getText().toString();
			if (!StringUtils.isEmpty(priceMark) && priceMark.length() > 50) {
				ToastUtils.show(hostActivity, "费用说明不能超过50个字符");
			} else {
				// params is either the empty object made in initData or the one returned by the
				// options screen.
				params.listAll = allOptions;
				bundle.putSerializable("params_opt_to_last", params);
				bundle.putString("price_mark", priceMark);
				bundle.putString("max_partake", maxPartake);
				bundle.putString("reg_opt_content", regOptContent);
				intent.putExtras(bundle);
				this.setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void initViews(View parent) {
		regOptionsLayout = (LinearLayout) parent
				.findViewById(R.id.linear_publish_service_regoptions);
		regOptionsLayout.setOnClickListener(this);
		saveButton = (Button) parent.findViewById(R.id.btn_free_save);
		saveButton.setOnClickListener(this);
		regOptContentView = (TextView) parent
				.findViewById(R.id.tv_publish_service_regopt_content);
		priceMarkEdit = (EditText) parent.findViewById(R.id.et_free_price_mark);
		maxPartakeEdit = (EditText) parent.findViewById(R.id.et_free_max_partake);
		initData();
	}

	private void initData() {
		// 创建返回给上一页面的参数对象
		params = new StageActRegOptParams();
		nextParams = (StageActRegOptParams) getIntent().getExtras()
				.getSerializable("params_opt_to_next");
		priceMark = getIntent().getExtras().getString("price_mark");
		maxPartake = getIntent().getExtras().getString("max_partake");
		// allOptions is taken only when the incoming list has entries; otherwise it keeps its
		// current value.
		if (AppUtils.isNotEmptyList(nextParams.listAll)) {
			allOptions = nextParams.listAll;
		}
		if (!StringUtils.isEmpty(priceMark)) {
			priceMarkEdit.setText(priceMark);
		}
		if (!StringUtils.isEmpty(maxPartake)) {
			maxPartakeEdit.setText(maxPartake);
		}
		// A stored summary wins; with none stored, only the two fixed fields, name and phone, are
		// shown.
		String content = prefs.getString("reg_opt_content", "");
		if (!StringUtils.isEmpty(content)) {
			regOptContent = content;
			regOptContentView.setText(content);
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("姓名、");
			sb.append("手机号");
			regOptContent = sb.toString();
			regOptContentView.setText(sb.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled options screen leaves params, the lists
		// and the preferences unchanged.
		if (resultCode == RESULT_OK) {
			StageActRegOptParams optParams = null;
			switch (requestCode) {
			// 获得报名选项添加设置的返回数据
			case 13:
				if (data.hasExtra("params_opt_to_last")) {
					optParams = (StageActRegOptParams) data.getExtras()
							.getSerializable("params_opt_to_last");
				}
				params = optParams;
				StringBuffer content = new StringBuffer();
				StringBuffer ids = new StringBuffer();
				StringBuffer must = new StringBuffer();
				allOptions = optParams.listAll;
				selectedOptions = optParams.listSelect;
				// Name and phone always lead the summary, followed by each selected option's name.
				content.append("姓名、");
				content.append("手机号、 ");
				if (optParams != null && AppUtils.isNotEmptyList(selectedOptions)) {
					// Names, ids and must flags are appended in one pass in the same order, so
					// entry i of "poids" lines up with entry i of "pomust"; separator type 1 is
					// used for the display text, type 2 for ids and flags.
					for (int i = 0; i < selectedOptions.size(); i++) {
						content.append(selectedOptions.get(i).name
								+ AppUtils.getSeparator(1, selectedOptions.size(), i));
						ids.append(selectedOptions.get(i).oid
								+ AppUtils.getSeparator(2, selectedOptions.size(), i));
						must.append(selectedOptions.get(i).must
								+ AppUtils.getSeparator(2, selectedOptions.size(), i));
					}
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("poids", ids.toString());
				editor.putString("pomust", must.toString());
				editor.putString("reg_opt_content", content.toString());
				// commit writes synchronously, so a later visit's initData reads the new summary.
				editor.commit();
				regOptContent = content.toString();
				regOptContentView.setText(content.toString());

				break;
			default:
				break;
			}
		}
	}

}
