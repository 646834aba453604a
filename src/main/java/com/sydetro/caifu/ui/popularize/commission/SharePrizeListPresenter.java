/*
 * Loads one page of items from the set-commission list endpoint and hands them to a
 * SharePrizeCallback. loadList sends a signed POST with page and type through the shared
 * listCallback. That callback's onSuccess checks the login state, then parses the body with Gson
 * on a new thread. The worker stores the list in prizes and posts message 2, or posts 274, which
 * only closes the loading dialog. The handler runs on the looper of the thread that built the
 * presenter.
 */
package com.sydetro.caifu.ui.popularize.commission;

import android.app.Activity;
import android.os.Handler;

import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeResp;
import com.sydetro.caifu.ui.popularize.contract.SharePrizeCallback;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class SharePrizeListPresenter implements SharePrizeListContract
{
    private Activity activity;
    private SharePrizeCallback callback;
    /**
     * Set on the parse thread before message 2 is posted, and read when the handler processes that
     * message.
     */
    private List<SharePrizeBean> prizes;

    public SharePrizeListPresenter(Activity activity, SharePrizeCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 2:// 加载成功
                    if (callback != null)
                        callback.onPrizesLoaded(prizes);
                    break;

                case 274:// 加载失败
                    DialogUtils.dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * One instance serves every loadList call, so all requests report through the same handler and
     * overwrite the same prizes field.
     */
    RequestCallBack<String> listCallback = new RequestCallBack<String>()
    {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            final String result = responseInfo.result;
            // When the login check fails, no message will be posted, so the loading dialog is
            // closed here.
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true))
            {
                DialogUtils.dismissLoadingDialog();
                return;
            }
            // Gson parsing runs off the calling thread; results come back only through handler
            // messages.
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    SharePrizeResp resp = null;
                    try
                    {
                        resp = new Gson().fromJson(result, SharePrizeResp.class);
                    }
                    catch (Exception e)
                    {
                        handler.sendEmptyMessage(274);
                    }
                    // Status 1 is the only success; any other status, or a body that fails to
                    // parse, ends in 274.
                    if (resp != null)
                    {
                        if (resp.getStatus() == 1)
                        {
                            prizes = resp.getData();
                            handler.sendEmptyMessage(2);
                        }
                        else
                        {
                            handler.sendEmptyMessage(274);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(274);
                    }
                }
            }).start();
        }

        @Override
        public void onFailure(HttpException error, String msg)
        {
            DialogUtils.dismissLoadingDialog();
        }

    };

    @Override
    public void loadList(HttpUtils utils, int page, int type)
    {
        if (utils != null)
        {
            RequestParams params = new RequestParams();
            // Both ints are sent as text, e.g. page 3 becomes "3".
            params.addBodyParameter("page", "" + page);
            params.addBodyParameter("type", "" + type);
            RequestSigner.signParams(params);
            utils.send(HttpRequest.HttpMethod.POST, "https://api.shopreward.example/stage/getSetCommissionList", params, listCallback);// 设置佣金商品、活动的列表
        }

    }

}
