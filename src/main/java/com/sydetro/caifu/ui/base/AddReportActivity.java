/*
 * Lets the user report an object. The screen loads the server's list of report reasons for the
 * type and obj_id intent extras, shows them as a single-choice list, and posts the chosen reason
 * with optional free text. onViewAction reads the extras, wires the views and both confirm
 * controls, then calls loadReportTypes, whose success path fills reportTypes and calls
 * setupTypeList. Each confirm path checks the text, shows a loading dialog and calls submitReport.
 * Its callbacks close that dialog and finish the activity when the server returns status 1.
 */
package com.sydetro.caifu.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.report.ReportTypeAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.base.BaseType;
import com.sydetro.caifu.bean.base.BaseTypeBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class AddReportActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * report type list
	 */
	ArrayList<BaseType> reportTypes = new ArrayList<BaseType>();

	private MyListView typeListView;

	private EditText contentEditText;

	/**
	 * Intent extra sent as the type field in both the load request and the submit request.
	 */
	public String type;

	public String objId;

	ReportTypeAdapter adapter;

	/**
	 * Index into reportTypes of the one checked reason, whose id is sent as rid. It starts at 0 to
	 * match the item that setupTypeList checks first.
	 */
	public int selectedIndex = 0;
	
	private LinearLayout progressLayout;

	/**
	 * Needs a non-empty reportTypes because it checks item 0; loadReportTypes calls it only after
	 * testing for that.
	 */
	public void setupTypeList() {
		reportTypes.get(0).isCheck = true;
		adapter = new ReportTypeAdapter(reportTypes, mContext);
		typeListView.setAdapter(adapter);
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the row that is already checked does nothing, so exactly one row stays
				// checked. From selectedIndex 0, tapping row 2 unchecks row 0, checks row 2 and
				// redraws the list.
				if (position != selectedIndex) {
					reportTypes.get(selectedIndex).isCheck = false;
					selectedIndex = position;
					reportTypes.get(position).isCheck = true;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void submitReport(String content) {
		// Covers a confirm tap before the reasons load or after an empty load. The loading dialog
		// the caller opened still has to be closed here.
		if (!AppUtils.isNotEmptyList(reportTypes)) {
			DialogUtils.dismissLoadingDialog();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("obj_id", objId);
		params.addBodyParameter("rid", reportTypes.get(selectedIndex).id);
		params.addBodyParameter("details", content);
		HttpUtils http = new HttpUtils();
		
		// Signing runs once all four fields are set and before the request is sent.
		RequestSigner.signParams(params);
		
		http.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/report/addReport", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.dismissLoadingDialog();
						ToastUtils.show(
								mContext,
								mContext.getResources().getString(
										R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String result = responseInfo.result;

						// The dialog is closed before parsing, so it also goes away when the body
						// is null or not valid JSON; both of those cases return without a toast.
						DialogUtils.dismissLoadingDialog();
						RespString retbean;
						try {
							Gson gson = new Gson();
							retbean = gson.fromJson(result, RespString.class);
							if (retbean == null) {
								return;
							}
						} catch (JsonParseException e) {
							return;
						}
						ToastUtils.show(mContext, retbean.getMessage());

						// Any other status keeps the screen open, so the user can change the
						// reason or the text and submit again.
						if (retbean.getStatus() == 1) {
							finish();
						}
					}
				});
	}

	public void loadReportTypes() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("obj_id", objId);
		HttpUtils http = new HttpUtils();
		
		RequestSigner.signParams(params);
		
		http.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/report/selectReport", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(mContext,
								"网络断开！请检查网络后重试！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String result = responseInfo.result;

						// When this check returns false, the screen shows an already-reported
						// toast and closes without parsing the list.
						if (!LoginSessionHandler.handleResponseWithToast(mContext, result,
								true)) {
							ToastUtils.show(mContext, "您已举报");
							finish();
							return;
						}

						BaseTypeBean retbean;
						try {
							Gson gson = new Gson();
							retbean = gson.fromJson(result, BaseTypeBean.class);
							if (retbean == null) {
								return;
							}
						} catch (JsonParseException e) {
							return;
						}

						if (retbean.getStatus() == 1) {
							// On status 1 the progress view is hidden even when the list is empty,
							// and setupTypeList runs only for a non-empty list. On any other
							// status the progress view stays visible.
							progressLayout.setVisibility(View.GONE);
							reportTypes = retbean.getData().list;
							if (AppUtils.isNotEmptyList(reportTypes)) {
								setupTypeList();
							}

						} else {
							ToastUtils.show(mContext, retbean.getMessage());
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentField(R.layout.activity_add_report);
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);

		setTitleAndAllAction("举报", -1, null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, -1, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = contentEditText.getText().toString();
				// Non-empty text containing a letter, such as "abc1", is rejected. Empty text
				// passes and is submitted as empty details.
				if (!StringUtils.isEmpty(content)
						&& AppUtils.containsLetter(content)) {
					ToastUtils.show(mContext, "举报原因不能包含英文字符!");
				} else {
					AppUtils.hideKeyboardForField(mContext, contentEditText);
					DialogUtils.showLoadingDialog(mContext, "正在提交您的举报。");
					submitReport(content);
				}
			}
		});

		// The extras are read before loadReportTypes, which sends them.
		this.type = this.getIntent().getStringExtra("type");
		this.objId = this.getIntent().getStringExtra("obj_id");
		this.typeListView = (MyListView) v.findViewById(R.id.list_report_type);
		this.contentEditText = (EditText) v.findViewById(R.id.et_report_content);
		Button confirmButton = (Button) v.findViewById(R.id.btn_report_confirm);
		this.progressLayout = (LinearLayout) v.findViewById(R.id.message_progresswheel);
		// Stays visible until a status-1 reply to loadReportTypes hides it.
		progressLayout.setVisibility(View.VISIBLE);

		confirmButton.setOnClickListener(this);
		loadReportTypes();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same check and submit path as the confirm action in the title bar.
		case R.id.btn_report_confirm: {
			String content = contentEditText.getText().toString();
			if (!StringUtils.isEmpty(content)
					&& AppUtils.containsLetter(content)) {
				ToastUtils.show(mContext, "举报原因不能包含英文字符!");
			} else {
				AppUtils.hideKeyboardForField(mContext, contentEditText);
				DialogUtils.showLoadingDialog(mContext, "正在提交您的举报。");
				submitReport(content);
			}
			break;
		}
		default:
			break;
		}
	}

}
