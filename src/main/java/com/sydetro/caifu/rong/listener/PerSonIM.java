/*
 * Posts the chat screen's id as the topic id to a topic endpoint, signing the request first.
 * Whether the request fails or succeeds, the only visible effect is dismissing the shared loading
 * dialog.
 */
package com.sydetro.caifu.rong.listener;

import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.DialogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class PerSonIM implements PerSonPerCenter {
	private ChatViewListener listener;

	/**
	 * The listener supplies the id only when uploadMessage runs, so it must be able to answer
	 * getId by then.
	 */
	public PerSonIM(ChatViewListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void uploadMessage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tid", listener.getId());
        RequestSigner.signParams(params);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/topic/findGoodTopic", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure only closes the dialog; no error reaches the listener.
						DialogUtils.dismissLoadingDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String mData = responseInfo.result;
						DialogUtils.dismissLoadingDialog();
					}
				});

	}

}
