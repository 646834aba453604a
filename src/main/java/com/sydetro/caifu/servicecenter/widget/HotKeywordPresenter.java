/*
 * Loads hot and history search keywords and clears the history through two signed POST requests,
 * then reports the results to a KeywordView. loadData and clearHistory each build body parameters
 * carrying the value 11, sign them and send them with a new HttpUtils. The responses go to
 * keywordsCallback or clearCallback. Both callbacks strip a BOM, let LoginSessionHandler decide
 * whether to go on, parse the body with Gson and act only when the status is 1. The activity and
 * the view are set in the constructor and read from both callbacks.
 */
package com.sydetro.caifu.servicecenter.widget;

import android.app.Activity;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.search.SearchHotBean;
import com.sydetro.caifu.servicecenter.SearchPresenter;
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
import com.lidroid.xutils.http.client.HttpRequest;

public class HotKeywordPresenter implements SearchPresenter {

	private RequestCallBack<String> keywordsCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException e, String arg1) {
			// Any network failure shows the same timeout string, whatever the exception says.
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String jsonStr = response.result;

			// When the login handler returns false, the body is dropped without being parsed.
			if (!LoginSessionHandler.handleResponseWithToast(activity, jsonStr, true)) {
				return;
			}

			SearchHotBean searchHotBean = null;
			// A body Gson cannot parse leaves searchHotBean null, so neither the view nor a toast
			// is shown.
			try {
				Gson gson = new Gson();
				searchHotBean = gson.fromJson(jsonStr, SearchHotBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			if (searchHotBean != null) {
				// Status 1 with data hands both lists to the view; any other status toasts the
				// server's message instead.
				if (searchHotBean.getStatus() == 1 && searchHotBean.data != null) {
					view.showKeywords(searchHotBean.data.hotKeywords, searchHotBean.data.historyKeywords);
				} else {
					ToastUtils.show(activity, searchHotBean.getMessage());
				}
			}
		}
	};

	private RequestCallBack<String> clearCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String arg1) {
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String jsonStr = response.result;

            if (!LoginSessionHandler.handleResponseWithToast(activity, jsonStr, true)) {
                return;
            }

            RespString resp = null;
            try {
                Gson gson = new Gson();
                resp = gson.fromJson(jsonStr, RespString.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (resp != null) {
                // Statuses other than 1 are ignored here without a toast, unlike keywordsCallback.
                if (resp.getStatus() == 1) {
                    if (view != null) {
                        view.showMessage(resp.getMessage());
                    }
                }
                
            }

        }
    };

	Activity activity;

	KeywordView view;

	public HotKeywordPresenter(Activity activity, KeywordView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
    public void loadData() {
        RequestParams params = new RequestParams();
        // The value 11 goes under keywordType here but under type in clearHistory; the two
        // requests use different parameter names.
        params.addBodyParameter("keywordType", String.valueOf(11));
        RequestSigner.signParams(params);
        // 发送请求
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/search/getKeywordsByType", params, keywordsCallback);
    }

    @Override
    public void clearHistory() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", String.valueOf(11));
        params.addBodyParameter("uid", PreferencesUtils.getString(activity, "uid"));
        // Signing runs only after every body parameter, including uid, has been added.
        RequestSigner.signParams(params);
        // 发送请求
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/search/clearHistoryKeyword", params, clearCallback);

    }

}
