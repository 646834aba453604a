/*
 * Loads the list of items already set up for commission and shows a rules dialog for goods or
 * events. loadList sends a signed POST with page and type through the shared listCallback. Its
 * onSuccess checks the login state and parses the body with Gson on a new thread. It then stores
 * the list in prizes and posts 18, or posts 19 to close the loading dialog. showPrizeDialog shows
 * fixed rule lines through ShareDialogAdapter, and the dialog's button records in preferences that
 * the rules were seen for that type.
 */
package com.sydetro.caifu.ui.popularize.commission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeResp;
import com.sydetro.caifu.ui.popularize.contract.SharePrizeCallback;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.ViewCache;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class SharePrizeSettingPresenter implements SharePrizeSettingContract
{
    private Activity activity;
    private SharePrizeCallback callback;

    /**
     * Written on the parse thread before message 18 is posted, and read in the handler when 18
     * arrives.
     */
    private List<SharePrizeBean> prizes;

    public SharePrizeSettingPresenter(Activity activity, SharePrizeCallback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The no-argument constructor ties it to the looper of the thread that creates the presenter,
     * and onPrizesLoaded and the dismiss run there.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case 18:// 加载成功
                    if (callback != null)
                        callback.onPrizesLoaded(prizes);
                    break;

                case 19:
                    DialogUtils.dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void showPrizeDialog(int type)
    {
        buildPrizeDialog(type);
    }

    /**
     * Type 12 means goods and any other value means events; this choice picks the title, the rule
     * lines and the preference key.
     */
    private void buildPrizeDialog(final int type)
    {
        final Dialog dialog = new Dialog(activity, R.style.pop_dialog);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.add_share_goods_dialog, null, false);
        final Button btnIKnow = (Button) root.findViewById(R.id.btn_i_know);
        final TextView title = (TextView) root.findViewById(R.id.tv_title);
        final ListView listv = (ListView) root.findViewById(R.id.share_dialog_listv_id);
        btnIKnow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Writes 1 under "isfirstgoods" for goods or "isactives" for events, before the
                // dialog closes.
                if (type == 12)
                {
                    PreferencesUtils.putInt(activity, "isfirstgoods", 1);// 第一次用
                }
                else
                {
                    PreferencesUtils.putInt(activity, "isactives", 1);
                }
                dialog.dismiss();
            }

        });
        // The title and list are filled after show(); the views already belong to the dialog, so
        // the changes still appear.
        dialog.setContentView(root);
        dialog.show();
        if (type == 12)
        {
            title.setText("商品");
            // Six goods rules. Only cash-bought goods can use share rewards, and mixed payments
            // count cash only. Low stock, delisting or deletion closes the setting. After a ratio
            // change or closing, links shared earlier stay valid for 5 days and rewards are still
            // owed on their orders.
            String[] items =
                    {"只有现金购商品可设置分享有奖功能。", "现金+福报值，只计算现金不算福报值。", "库存不足，自动关闭商品分享有奖设置。",
                            "中途调整了奖金比例，修改前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。",
                            "关闭分享有奖之后，修改前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。",
                            "商品下架或删除，将自动关闭有奖设置，之前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。"};
            listv.setAdapter(new ShareDialogAdapter(items, dialog.getContext()));
        }
        else
        {
            title.setText("活动");
            // Four event rules: the event versions of the goods lines, without the cash-only ones.
            String[] items =
                    {"活动库存不足，自动关闭活动分享有奖设置。", "中途调整了奖金比例，修改前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。",
                            "关闭分享有奖之后，修改前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。",
                            "活动结束或删除，将自动关闭有奖设置，之前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。"};
            listv.setAdapter(new ShareDialogAdapter(items, dialog.getContext()));
        }
        // With outside touches and Back both blocked, the button is the only way this code closes
        // the dialog, so the preference is written before it goes.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
            }
        });
    }

    /**
     * Feeds the fixed rule strings to the dialog's ListView, one share_dialog_item row per string.
     */
    class ShareDialogAdapter extends BaseAdapter
    {
        Context context;
        String[] items;

        public ShareDialogAdapter(String[] items, Context context)
        {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount()
        {
            // A null array gives an empty list instead of a crash.
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position)
        {
            return items[position];
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are reused; only new rows are inflated.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.share_dialog_item, null);
            }
            TextView content = (TextView) ViewCache.findView(convertView, R.id.content_id);
            // Joining with an empty string turns a null entry into the text "null" instead of
            // throwing.
            content.setText("" + items[position]);
            return convertView;
        }

    }

    /**
     * Shared by every loadList call; each response overwrites prizes and reports through the same
     * handler.
     */
    RequestCallBack<String> listCallback = new RequestCallBack<String>()
    {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            final String result = responseInfo.result;
            // If the login check fails, no message follows, so the loading dialog is closed here.
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true))
            {
                DialogUtils.dismissLoadingDialog();
                return;
            }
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
                        handler.sendEmptyMessage(19);
                    }
                    // Only status 1 delivers the list; any other status, or a body that could not
                    // be parsed, posts 19.
                    if (resp != null)
                    {
                        if (resp.getStatus() == 1)
                        {
                            prizes = resp.getData();
                            handler.sendEmptyMessage(18);
                        }
                        else
                        {
                            handler.sendEmptyMessage(19);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(19);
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
            // Page and type are sent as text, e.g. page 2 becomes "2"; the request goes to
            // getIsSetCommissionList, not the getSetCommissionList endpoint used by the list
            // presenter.
            params.addBodyParameter("page", "" + page);
            params.addBodyParameter("type", "" + type);
            RequestSigner.signParams(params);
            utils.send(HttpRequest.HttpMethod.POST, "https://api.shopreward.example/stage/getIsSetCommissionList", params, listCallback);
        }
    }

}
