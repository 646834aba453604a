/*
 * Binds each event item to a list row: reused rows keep their looked-up views in a ViewHolder tag,
 * and every bind rewrites the row's images, texts, price and click listeners from the item at that
 * position. Taps on the cover, stage name, head icon and "go stage" view hand off to
 * IntentNavigator. A tap on the collection icon checks for a login token and otherwise posts a
 * signed add-collection request. When that request answers with a status other than 1, a signed
 * delete-collection request follows. The two requests share one HttpUtils instance, and their
 * callbacks switch the icon between its filled and outline drawables.
 */
package com.sydetro.caifu.fragment.homepage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.home.EventBean;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 文化生活
 */
class EventListAdapter extends BaseListAdapter<EventBean> {
    /**
     * Adapter context used for image loading, drawable lookup, toasts, login navigation and the
     * collection callbacks.
     */
    private Context context;
    /**
     * One HTTP client shared by the add and delete collection requests.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Screen width in pixels; it sets the cover height when the event has a push image.
     */
    private int screenWidth;

    /**
     * The list and context go to BaseListAdapter; the context and width are also kept here for
     * binding and network callbacks.
     */
    EventListAdapter(List<EventBean> list, Context context, int screenWidth) {
        super(list, context);
        this.context = context;
        this.screenWidth = screenWidth;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Held final so the anonymous click listeners below act on this position's event, not on
        // whichever item a recycled row showed before.
        final EventBean event = list.get(position);
        // A null convertView means a new row: inflate it, look up each child once and store the
        // holder as the tag; otherwise reuse the tag's holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_cultural_life_item, parent, false);
            viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head_icon);
            viewHolder.stageName = (TextView) convertView.findViewById(R.id.tv_stage_name);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.typeCover = (ImageView) convertView.findViewById(R.id.iv_type_cover);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.collectionIcon = (ImageView) convertView.findViewById(R.id.iv_collection);
            viewHolder.startAddress = (TextView) convertView.findViewById(R.id.tv_start_address);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.tv_start_time);

            viewHolder.priceSymbol = (TextView) convertView.findViewById(R.id.tv_price_symbol);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_price);

            viewHolder.goStage = (TextView) convertView.findViewById(R.id.tv_gostage);
            viewHolder.floorBack = (TextView) convertView.findViewById(R.id.floor_back);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //加载头像
        if (!TextUtils.isEmpty(event.icon)) {
            // The stored icon value is turned into a full URL first; with no icon the default
            // cover drawable is shown so a recycled row drops its old avatar.
            AppUtils.loadCoverImage(AppUtils.toFullImageUrl(event.icon), viewHolder.headIcon, context);
        } else {
            viewHolder.headIcon.setImageResource(R.drawable.icon_default_cover);
        }

        //加载舞台名称
        if (!TextUtils.isEmpty(event.stage_name)) {
            viewHolder.stageName.setText(event.stage_name);
        } else {
            // Empty values are written as "" rather than skipped so a recycled row does not keep
            // the previous event's text.
            viewHolder.stageName.setText("");
        }

        // With a push image the cover spans the width at three fifths of the screen width, e.g.
        // 1080 px wide gives a 648 px tall cover.
        if (!TextUtils.isEmpty(event.push_img)) {
            AppUtils.loadImage(event.push_img, viewHolder.cover, context);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    screenWidth * 3 / 5);
            viewHolder.cover.setLayoutParams(linearParams);
        } else {
            // As a freshly inflated row shows it: the default icon at 48dp.
            viewHolder.cover.setImageResource(R.drawable.icon_default_cover);
            viewHolder.cover.setLayoutParams(new RelativeLayout.LayoutParams(
                    AppUtils.dpToPx(context, 48), AppUtils.dpToPx(context, 48)));
        }

        // Seven listed codes each pick a label drawable, and any other non-empty code gets the
        // same label as "zh"; an empty code leaves the label background unchanged.
        if (!TextUtils.isEmpty(event.code_name)) {
            if ("yj".equals(event.code_name)) {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_yaji));
            } else if ("hy".equals(event.code_name)) {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_huiyi));
            } else if ("zy".equals(event.code_name)) {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_zhanyan));
            } else if ("jz".equals(event.code_name)) {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_jiangzuo));
            } else if ("px".equals(event.code_name)) {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_peixun));
            } else if ("pj".equals(event.code_name)) {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_pinjian));
            } else if ("zh".equals(event.code_name)) {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_zonghe));
            } else {
                viewHolder.typeCover.setBackground(context.getResources().getDrawable(R.drawable.icon_label_zonghe));
            }
        }

        if (!TextUtils.isEmpty(event.title)) {
            viewHolder.title.setText(event.title);
        } else {
            viewHolder.title.setText("");
        }


        if (!TextUtils.isEmpty(event.show_start_time)) {
            viewHolder.startTime.setText(event.show_start_time);
        } else {
            viewHolder.startTime.setText("");
        }

        if (!TextUtils.isEmpty(event.address_name)) {
            viewHolder.startAddress.setText(event.address_name);
        } else {
            // A missing address shows a fixed placeholder text instead of blank.
            viewHolder.startAddress.setText("暂无地址信息");
        }

        // "1" shows the filled collection icon and "0" the outline one; any other value leaves the
        // current image in place.
        if (!TextUtils.isEmpty(event.is_collect)) {
            if ("1".equals(event.is_collect)) {
                viewHolder.collectionIcon.setImageResource(R.drawable.icon_collectioned);
            } else if ("0".equals(event.is_collect)) {
                viewHolder.collectionIcon.setImageResource(R.drawable.icon_collection);
            }
        }

        // With price_count at most 1 the price shows as is, and the free text hides the currency
        // symbol. With more prices a suffix is added, e.g. price "50" and price_count 3 shows
        // "50起". An empty price clears the text but keeps the symbol visible.
        if (!TextUtils.isEmpty(event.price)) {
            if (TextUtils.isEmpty("" + event.price_count) || event.price_count <= 1) {
                if ("免费".equals(event.price)) {
                    viewHolder.priceSymbol.setVisibility(View.GONE);
                    viewHolder.price.setText("免费");
                } else {
                    viewHolder.priceSymbol.setVisibility(View.VISIBLE);
                    viewHolder.price.setText(event.price);
                }
            } else {
                viewHolder.priceSymbol.setVisibility(View.VISIBLE);
                viewHolder.price.setText(event.price + "起");
            }
        } else {
            viewHolder.priceSymbol.setVisibility(View.VISIBLE);
            viewHolder.price.setText("");
        }

        // Opens the event's web page with its url and id and the fixed type "10".
        viewHolder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebParams params = new WebParams();
                params.url = event.url;
                params.id = event.id;
                params.type = "10";
                IntentNavigator.openWebPage(context, params);
            }
        });

        viewHolder.goStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the stage name and head icon taps, this opens the stage home through the
                // H5-flag variant with "flag_service".
                IntentNavigator.openStageHomeWithH5Flag(context, event.sid, "flag_service");
            }
        });

        viewHolder.stageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openStageHomeInto(context, event.sid);
            }
        });

        viewHolder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openStageHomeInto(context, event.sid);
            }
        });

        // The divider view is hidden only on the last row; every other row shows it again, so
        // recycling cannot carry a hidden state down the list.
        if (position == list.size() - 1) {
            viewHolder.floorBack.setVisibility(View.GONE);
        } else {
            viewHolder.floorBack.setVisibility(View.VISIBLE);
        }

        // A fresh listener per bind captures this row's icon view and event id for the collection
        // request.
        viewHolder.collectionIcon.setOnClickListener(new CollectionClickListener(viewHolder.collectionIcon, event.id));

        return convertView;
    }

    /**
     * Collection tap handler bound to one row's icon and event id; it only makes a request when a
     * login token is present.
     */
    private class CollectionClickListener implements View.OnClickListener {
        String eventId;
        ImageView collectionIcon;

        private CollectionClickListener(ImageView collectionIcon, String eventId) {
            this.collectionIcon = collectionIcon;
            this.eventId = eventId;
        }

        @Override
        public void onClick(View v) {
            // An empty token sends the user to LoginActivity, and no request is sent.
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                //未登录时跳转登录页
                Intent loginIntent = new Intent(context, LoginActivity.class);
                context.startActivity(loginIntent);
            } else {
                addCollection(context, eventId, collectionIcon);
            }
        }
    }

    /**
     * Posts type "10" and the event id to the add-collect endpoint. A status of 1 marks the icon
     * as collected; any other status falls through to cancelCollection for the same id and icon.
     */
    private void addCollection(Context context, String id, final ImageView collectionIcon) {
        final String eventId = id;
        final Context theContext = context;
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "10");
        params.addBodyParameter("id", id);
        // Signing runs after both body parameters are set.
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/feed/addCollect", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The BOM is stripped and written back into the result before Gson parses it.
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String response = responseInfo.result; //缓存请求接口的response的json串
                RespString json;
                try {
                    // Malformed JSON ends the callback here, leaving the icon as it was.
                    json = new Gson().fromJson(response, RespString.class);
                } catch (JsonSyntaxException e) {
                    return;
                }
                try {
                    if (json.getStatus() == 1) {
                        ToastUtils.show(theContext, "收藏成功");
                        collectionIcon.setImageResource(R.drawable.icon_collectioned);
                    } else {
                        // A status other than 1 is answered with a delete request, so the tap
                        // works as a toggle from the client side.
                        cancelCollection(eventId, collectionIcon);
                    }
                } catch (Exception e) {

                }

            }

            // Network failures of the add request show nothing and leave the icon unchanged.
            @Override
            public void onFailure(HttpException e, String s) {

            }

        });
    }


    /**
     * Sends the same id and type "10" to the delete-collect endpoint, signed the same way as the
     * add request. A status of 1 restores the outline icon.
     */
    protected void cancelCollection(String id, final ImageView collectionIcon) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("type", "10");
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/feed/delCollect", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String response = responseInfo.result; //缓存请求接口的response的json串
                // The JSON is parsed only when LoginSessionHandler.handleResponse returns true for
                // this response.
                if (LoginSessionHandler.handleResponse(context, response)) {
                    Gson gson = new Gson();
                    RespString json = gson.fromJson(responseInfo.result, RespString.class);
                    if (json.getStatus() == 1) {
                        ToastUtils.show(context, "已取消收藏");
                        collectionIcon.setImageResource(R.drawable.icon_collection);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows a retry toast; the icon keeps its filled state.
                ToastUtils.show(context, "取消失败,请检查网络后重试!");
            }

        });
    }

    /**
     * Holds one row's child views, found once at inflation and reused through the row's tag on
     * later binds.
     */
    class ViewHolder {
        ImageView headIcon;
        TextView stageName;
        ImageView cover;
        ImageView typeCover;
        TextView title;
        ImageView collectionIcon;
        TextView startAddress;
        TextView startTime;
        TextView floorBack;

        TextView priceSymbol;
        TextView price;

        TextView goStage;
    }
}
