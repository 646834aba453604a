/*
 * Lets the user choose which registration fields the participants of an activity fill in, and
 * returns that choice to the calling screen. Options edited earlier arrive in the editopt extra
 * and are converted into the adapter's list. With edittype "1" and such options present they are
 * shown as they are; otherwise the server list is fetched and, outside type "1", merged with them
 * by id. Done turns the adapter's options back into all and selected lists and returns them as the
 * activity result.
 */
package com.sydetro.caifu.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.StageActRegOptAdapter;
import com.sydetro.caifu.bean.params.StageActRegOptParams;
import com.sydetro.caifu.bean.relay.RelayActOption;
import com.sydetro.caifu.bean.stagev2.StageActRegOpt;
import com.sydetro.caifu.bean.stagev2.StageActRegOptBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述： 活动报名项设置
 */
public class StagePublishRegOptionsActivity extends BaseActivity {

	private Activity activity;
	private HttpUtils httpUtils;

	private StageActRegOptAdapter optionAdapter;
	private ListView optionList;
	/**
	 * Working list shared with the adapter from initList; prepareOptions fills it from
	 * editedOptions, and mergeOptions reads it.
	 */
	private List<StageActRegOpt> options;

	/**
	 * Previously chosen options from the editopt extra; null when that extra is absent.
	 */
	private List<RelayActOption> editedOptions;
	/**
	 * Only "1" is treated specially; null or any other value makes the page load the server list.
	 */
	private String editType;

	private List<RelayActOption> allOptions;
	private List<RelayActOption> selectedOptions;
	private StageActRegOptParams params;

	RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, R.string.string_info_timeout);
		}

		// With type "1" the server list is shown unmerged, since that request is only made when
		// there were no edited options. An empty response leaves the loading dialog open.
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// 过滤bom头
			arg0.result = AppUtils.stripBom(arg0.result);
			String responseInfo = arg0.result;
			if (!StringUtils.isEmpty(responseInfo)) {
				Gson gson = new Gson();

				StageActRegOptBean roundBean = null;
				try {
					roundBean = gson.fromJson(responseInfo,
							StageActRegOptBean.class);
				} catch (JsonSyntaxException e) {

				}

				if (LoginSessionHandler.handleResponseWithToast(activity,
						responseInfo, true)) {
					if ("1".equals(editType)) {
						optionAdapter.setOptions(roundBean.data);
					} else {
						optionAdapter.setOptions(mergeOptions(roundBean.data));
					}
				}
				DialogUtils.dismissLoadingDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Shown before the layout so that it covers the options load; it is dismissed in
		// loadCallback or in prepareOptions.
		DialogUtils
				.showLoadingDialog(activity, "正在加载报名者选项……");

		// initFields must run before readIntent and onViewAction, because prepareOptions adds to
		// options and requestOptions uses httpUtils.
		initFields(); // 初始化
		readIntent(); // 获取数据

		setContentField(R.layout.activity_publish_service_setapplicant_fill_in_layout);
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		setTitleAndAllAction("设置报名者填写项", -1, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, -1, "完成", new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOptions();
			}
		});
		initList(v);
		// The adapter must exist before prepareOptions runs, since that method may hand it the
		// options directly.
		prepareOptions();
	}

	/**
	 * Keeps the order and length of the server list and replaces each entry by a local option with
	 * the same id; if several match, the last one wins. Example: server A, B, C with local B'
	 * gives A, B', C, and a local option whose id the server lacks is dropped.
	 */
	private List<StageActRegOpt> mergeOptions(List<StageActRegOpt> oldOptions) {
		List<StageActRegOpt> newOptions = new ArrayList<StageActRegOpt>();
		for (StageActRegOpt stageActRegOpt : oldOptions) {
			if (options != null && options.size() > 0) {
				for (StageActRegOpt stageActRegOpt2 : options) {
					if (stageActRegOpt.id.equals(stageActRegOpt2.id)) {
						stageActRegOpt = stageActRegOpt2;
					}
				}
			}
			newOptions.add(stageActRegOpt);
		}
		return newOptions;
	}

	private void initList(View v) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.activity_stage_reg_opt_head, null);
		optionList = (ListView) v.findViewById(R.id.id_lv_opt);
		optionList.addHeaderView(view);
		optionAdapter = new StageActRegOptAdapter(options, activity);
		optionList.setAdapter(optionAdapter);
	}

	private void prepareOptions() {
		if (editedOptions != null && editedOptions.size() > 0) {
			for (int i = 0; i < editedOptions.size(); i++) {
				// Maps the edited fields across: oid becomes id, and must becomes isSelect.
				StageActRegOpt option = new StageActRegOpt();
				option.name = editedOptions.get(i).name;
				option.id = editedOptions.get(i).oid;
				option.isSelect = editedOptions.get(i).must;
				options.add(option);
			}
		}
		// Type "1" with edited options shows them locally and dismisses the dialog; every other
		// case requests the server list.
		if (StringUtils.isEmpty(editType) || !editType.equals("1")) {
			requestOptions();
		} else {
			if (editedOptions != null && editedOptions.size() > 0) {
				optionAdapter.setOptions(options);
				DialogUtils.dismissLoadingDialog();
			} else {
				requestOptions();
			}
		}
	}

	private void initFields() {
		httpUtils = new HttpUtils();
		options = new ArrayList<StageActRegOpt>();
		selectedOptions = new ArrayList<RelayActOption>();
		allOptions = new ArrayList<RelayActOption>();
		params = new StageActRegOptParams();
	}

	// 加载报名者选项
	private void requestOptions() {
		RequestParams rp = new RequestParams();
		// Only the signing parameters are sent; the request has no body fields of its own.
		RequestSigner.signParams(rp);

		httpUtils.send(HttpMethod.POST, "https://i.service.example/event/getPartakeOption",
				rp, loadCallback);
	}

	protected void submitOptions() {
		// 设置填写项
		if (AppUtils.isNotEmptyList(optionAdapter.getOptions())) {
			for (int i = 0; i < optionAdapter.getOptions().size(); i++) {
				RelayActOption relayActOption = new RelayActOption();
				relayActOption.name = optionAdapter.getOptions().get(i).name;
				relayActOption.oid = optionAdapter.getOptions().get(i).id;
				relayActOption.must = optionAdapter.getOptions().get(i).isSelect;

				allOptions.add(relayActOption);

				// Every option goes into listAll, and only those whose isSelect is not "-1" also
				// go into listSelect. Example: isSelect values "1", "-1", "0" put all three into
				// listAll and the first and third into listSelect.
				if (!"-1".equals(optionAdapter.getOptions().get(i).isSelect)) {
					RelayActOption selectedOption = new RelayActOption();
					selectedOption.name = optionAdapter.getOptions().get(i).name;
					selectedOption.oid = optionAdapter.getOptions().get(i).id;
					selectedOption.must = optionAdapter.getOptions().get(i).isSelect;

					selectedOptions.add(selectedOption);
				}
			}
		}
		params.listAll = allOptions;
		params.listSelect = selectedOptions;

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller reads the result under the params_opt_to_last key.
		bundle.putSerializable("params_opt_to_last", params);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	void readIntent() {
		if (getIntent().hasExtra("editopt")) {
			editedOptions = (List<RelayActOption>) getIntent()
					.getSerializableExtra("editopt");
		}
		if (getIntent().hasExtra("edittype")) {
			editType = getIntent().getStringExtra("edittype");
		}
	}

}
