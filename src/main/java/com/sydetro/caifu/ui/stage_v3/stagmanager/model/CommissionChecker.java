/*
 * Asks the server, through one signed POST, for the stage's commission status and passes the
 * integer status to a StageCallback. execute sends the request, and the anonymous handler parses
 * the reply on success. A network failure and a reply that cannot be parsed both end in the same
 * timeout toast, and in those cases the callback is not called.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.model;

import android.app.Activity;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.stage_v3.stagmanager.callback.StageCallback;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * Http request handlers for obtaining commission status.
 */
public class CommissionChecker implements StageAction {

	private Activity activity;
	private StageCallback callback;
	

	public CommissionChecker(Activity activity, StageCallback callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void execute() {
		/**
		 * Get commission status
		 */
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				"https://api.example/stage/getIsSetCommissionBySid", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e1, String s) {
						ToastUtils.show(
								activity,
								activity.getResources().getString(
										R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// The stripped text is written back into info.result, so anything reading
						// info afterwards sees the same string as the parser.
						info.result = AppUtils.stripBom(info.result);
						String result = info.result;
						
						try {
							JSONObject jsonObject = new JSONObject(result);
							int status = jsonObject.getInt("status");
							// The value is discarded, but reading it still throws when the key is
							// absent, so a reply such as {"status":1} with no message ends in the
							// catch toast instead of reaching the callback.
							jsonObject.getString("message");
							
							callback.onCommissionStatus(status);
						} catch (Exception e) {
							ToastUtils.show(
									activity,
									activity.getResources().getString(
											R.string.string_info_timeout));
						}
						
					}
				});
		
	}

	
	
}
