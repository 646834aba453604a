/*
 * Adapts one list of CardAndService items into a mixed feed of posts, services, goods and a footer
 * row, choosing the row kind from each item's type name. For each row, initView asks
 * getItemViewType for the kind, inflates the matching layout or reuses a recycled row's view
 * holder from its tag, then hands the item to bindCardView, bindServiceView or bindGoodsView.
 * Service and goods titles start with reserved spaces that CenterImageSpan icons cover for pinned,
 * featured and category marks. Each bound row gets an ItemClickListener that opens a web page with
 * a type code for that kind. The constructor sets the image column width once, and post rows use
 * it for their three-column picture grid.
 */
package com.sydetro.caifu.adapter.stage;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.VideoThumbAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.stagev2.CardAndService;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.widget.CenterImageSpan;
import com.sydetro.caifu.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 舞台首页帖子，服务、商品公用适配器
 */
public class StageCardAdapter
    extends BaseListAdapter<CardAndService>
{

    /**
     * ListView needs this count to cover every value getItemViewType can return (0 to 3 here), or
     * recycled views of one kind could be handed to another.
     */
    private final int VIEW_TYPE_COUNT = 4;

    private final int TYPE_TOPIC = 0;

    private final int TYPE_SERVICE = 1;

    private final int TYPE_GOODS = 2;

    private final int TYPE_FOOT = 3;

    /**
     * Overwritten by each initView call, so it only holds the kind of the row bound most recently;
     * click listeners copy the kind instead of reading this field.
     */
    private int viewType;
            
    /**
     * Stays 0 until the constructor sets it to one third of the usable screen width; bindCardView
     * passes it to the picture grid and VideoThumbAdapter.
     */
    int columnWidth = 0;// 图片宽度
    int gridColumnWidth = 0;
    int screenWidth;
    int screenHeight;

    public StageCardAdapter(List<CardAndService> list, Activity context) {
        super(list, context);
        this.mContext = context;

        // columnWidth starts at 0 on every new adapter, so this block runs once per instance.
        if (columnWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);

            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            int horizontalSpacing = AppUtils.dpToPx(context, 3.0F);
            int diff = AppUtils.dpToPx(context, 10.0F);

            // Subtracts two gaps between columns and two outer margins, then divides by 3 with
            // integer division; e.g. a 1080 px screen with spacing 9 px and margin 30 px gives
            // (1080 - 18 - 60) / 3 = 334.
            columnWidth = (screenWidth - horizontalSpacing * 2 - diff * 2)
                / 3;
            gridColumnWidth = columnWidth;
        }

    }

    /**
     * 标签加载
     */
    private void appendTagSpan(SpannableString spanText, String code, int startSpan, int endSpan) {
        // Maps a category code to the icon drawn over characters startSpan to endSpan of the
        // title, which callers fill with spaces; "zl" and "yc" share one icon, and any code not
        // matched falls to the generic icon. Callers only reach here with a non-empty code.
        if (code.equals("zy")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_show), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (code.equals("zl")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_pre), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (code.equals("yc")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_pre), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else if (code.equals("px")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_trans), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (code.equals("jz")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_jz), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (code.equals("hy")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_meet), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (code.equals("pj")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_tasting), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (code.equals("yj")) {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_yaji), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_other), startSpan, endSpan,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Fills a post row; every field is set from scratch or reset because the holder may come from
     * a recycled row that showed another post.
     */
    private void bindCardView(CardAndService data, CardViewHolder holder) {

        String is_top = data.getIs_top();
        String is_good = data.getIs_good();
        String title = data.getTitle();
        // Both badges are hidden first so a recycled row never keeps a badge from its previous
        // item; they are shown again only when the title is non-empty and the flag is exactly "1".
        holder.topIcon.setVisibility(View.GONE);
        holder.goodIcon.setVisibility(View.GONE);
        if (StringUtils.isEmpty(title) == false) {
            holder.titleView.setText(title);
            
            if(StringUtils.isEmpty(is_top) == false){
                if (is_top.equals("1")) {
                    holder.topIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.topIcon.setVisibility(View.GONE);
                }
            }
            
            if(StringUtils.isEmpty(is_good) == false){
                if (is_good.equals("1")) {
                    holder.goodIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.goodIcon.setVisibility(View.GONE);
                }
            }
            
        }
        String user = data.getUser().getNick_name();
        if (StringUtils.isEmpty(user) == false) {
            holder.userView.setText(user);
        }
        String view = data.getView_num();
        if (StringUtils.isEmpty(view) == false) {
            holder.viewsView.setText(view);
        }
        String summary = data.getSummary();
        if (StringUtils.isEmpty(summary)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText(summary);
        }

        ArrayList<String> imgs = data.getImg();
        // The grid is display-only: clickable, pressed and enabled are all turned off before it is
        // filled.
        if (AppUtils.isNotEmptyList(imgs)) {
            holder.picGrid.setVisibility(View.VISIBLE);
            holder.picGrid.setClickable(false);
            holder.picGrid.setPressed(false);
            holder.picGrid.setEnabled(false);

            holder.picGrid.setColumnWidth(columnWidth);
            holder.picGrid.setNumColumns(3);

            VideoThumbAdapter adapter;
            // At most three thumbnails are shown, one per column; e.g. five URLs are cut to the
            // first three, while one to three URLs are passed through unchanged.
            if (imgs.size() > 3) {
                ArrayList<String> _imgs = new ArrayList<String>();
                for (int m = 0; m < 3; m++) {
                    _imgs.add(imgs.get(m));
                }
                adapter = new VideoThumbAdapter(mContext, _imgs, columnWidth);
            } else {
                adapter = new VideoThumbAdapter(mContext, imgs, columnWidth);

            }
            holder.picGrid.setAdapter(adapter);

        } else {
            holder.picGrid.setVisibility(View.GONE);
        }

        String addtime = data.getAdd_time();
        if (StringUtils.isEmpty(addtime) == false) {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(addtime);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

    }

    /**
     * Fills a goods row with cover, type name, off-shelf mark, badge-prefixed name, stage name,
     * address and the score/cash pair drawn by DynamicHelper.
     */
    private void bindGoodsView(CardAndService data, GoodsViewHolder holder) {

        // 商品图片
        String coverUrl = data.getCover();
        if (StringUtils.isEmpty(coverUrl) == false) {
            AppUtils.loadImage(coverUrl, holder.coverImage, mContext);
        }
        // 商品类型名称
        String goodsType = data.getType_name();
        if (StringUtils.isEmpty(goodsType) == false) {
            holder.typeNameView.setText(goodsType);
        }
        // 已下架
        String statusCode = data.getStart_type();
        // Hidden up front so a recycled row clears the mark; only start_type "3" shows it.
        holder.offShelfView.setVisibility(View.GONE);
        if (StringUtils.isEmpty(statusCode) == false) {
            if ("3".equals(statusCode)) {
                holder.offShelfView.setVisibility(View.VISIBLE);
            } else {
                holder.offShelfView.setVisibility(View.GONE);
            }
        }
        // 商品标题
        String is_top = data.getIs_top();
        String is_good = data.getIs_good();
        String goodsTitle = data.getName();
        if (StringUtils.isEmpty(goodsTitle) == false) {
            SpannableString spanText = null;
            // With both flags the name gets seven leading spaces: the pinned icon covers 0 to 2,
            // the featured icon covers 3 to 5, and the spaces at 2, 5 and 6 are left as gaps. For
            // "Tea" the text is ten characters long, and the name starts at index 7.
            if ("1".equals(is_top) && "1".equals(is_good)) { // 置顶+加精
                spanText = new SpannableString("       " + goodsTitle);
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_top), 0, 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 置顶
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_wonderful), 3, 5,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 加精
            } else if ("1".equals(is_top) && !"1".equals(is_good)) { // 置顶+未加精
                // One flag gives three leading spaces, the icon covering 0 to 2 and index 2 left
                // as the gap before the name.
                spanText = new SpannableString("   " + goodsTitle);
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_top), 0, 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 置顶
            } else if ("1".equals(is_good) && !"1".equals(is_top)) { // 未置顶+加精
                spanText = new SpannableString("   " + goodsTitle);
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_wonderful), 0, 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 加精
            } else { // 普通
                spanText = new SpannableString(goodsTitle);
            }
            holder.nameView.setText(spanText);
        }
        // 舞台名称
        String stageName = data.getStage_name();
        if (StringUtils.isEmpty(stageName) == false) {
            holder.stageNameView.setText(stageName);
        }
         // 地址
        String address = data.getAddress_name();
        if (StringUtils.isEmpty(address) == false) {
            // An address that is a single space is treated the same as a missing one.
            if(" ".equals(address)){
                holder.addressView.setText("暂无地址信息");
            }else{
                holder.addressView.setText(address);
            }
        }else{
            holder.addressView.setText("暂无地址信息");
        }
        // 商品分数和现金
        DynamicHelper.bindCountViews(data.getScore(), data.getPrice(), holder.scoreIcon, holder.scoreView,
            holder.plusView, holder.cashIcon, holder.cashView);
    }

    /**
     * Fills a service row: status text and colour, cover, badge-and-category-prefixed title, start
     * time, address and price.
     */
    private void bindServiceView(CardAndService data, ServiceViewHolder holder) {

        // 服务状态
        String cur_step = data.getStart_type();
        if (StringUtils.isEmpty(cur_step) == false) {
            // Only start_type "3" counts as ended (grey); any other non-empty code shows as in
            // progress (blue), and an empty code leaves the recycled text as it was.
            if ("3".equals(cur_step)) {
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_grey));
                holder.statusView.setText("已结束");
            } else {
                holder.statusView.setTextColor(mContext.getResources().getColor(R.color.pop_blue));
                holder.statusView.setText("进行中");
            }
        }
        // 封面
        String cover = data.getCover();
        if (StringUtils.isEmpty(cover) == false) {
            AppUtils.loadImage(cover, holder.coverImage, mContext);
        }

        // 服务title
        String is_top = data.getIs_top();
        String is_good = data.getIs_good();
        String title = data.getTitle();
        String stage_type_aliaes = data.getCode_name();
        // The title is set only when the category code is present too, because every branch below
        // draws a category icon from it through appendTagSpan.
        if (StringUtils.isEmpty(title) == false && StringUtils.isEmpty(stage_type_aliaes) == false) {
            SpannableString spanText = null;
            if ("1".equals(is_top) && "1".equals(is_good)) { // 置顶+加精
                // Nine leading spaces hold three icons: pinned over 0 to 2, featured over 3 to 5,
                // category over 6 to 8, with the spaces at 2, 5 and 8 left as gaps before the
                // title at index 9.
                spanText = new SpannableString("         " + title);
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_top), 0, 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 置顶
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_wonderful), 3, 5,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 加精
                appendTagSpan(spanText, stage_type_aliaes, 6, 8);
            } else if ("1".equals(is_top) && !"1".equals(is_good)) { // 置顶+未加精
                // Seven leading spaces: pinned over 0 to 2, category over 3 to 5, and indices 5
                // and 6 left as gaps.
                spanText = new SpannableString("       " + title);
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_top), 0, 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 置顶
                appendTagSpan(spanText, stage_type_aliaes, 3, 5);
            } else if ("1".equals(is_good) && !"1".equals(is_top)) { // 未置顶+加精
                // Same layout as the pinned-only case, with the featured icon in the first slot.
                spanText = new SpannableString("       " + title);
                spanText.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_wonderful), 0, 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 加精
                appendTagSpan(spanText, stage_type_aliaes, 3, 5);
            } else { // 普通
                spanText = new SpannableString("   " + title); // 前面的空格用于放置标签图标
                appendTagSpan(spanText, stage_type_aliaes, 0, 2);
            }
            holder.titleView.setText(spanText);
        }

        // 开始时间
        String startTime = data.getShow_start_time();
        if (StringUtils.isEmpty(startTime) == false) {
            holder.startTimeView.setText(startTime);

        }
        // 地址
        String address = data.getAddress_name();
        if (StringUtils.isEmpty(address) == false) {
            // The stored address is trimmed before display, so an address made only of spaces
            // shows as empty.
            holder.addressView.setText(address.trim());
        } else {
            holder.addressView.setText("暂无地址信息");
        }

        // 价格
        String price = data.getPrice();
        if (StringUtils.isEmpty(price) == false) {
            // 免费两字不需要显示现金icon
            if ("免费".equals(price)) {
                holder.cashIcon.setVisibility(View.GONE);
            } else {
                holder.cashIcon.setVisibility(View.VISIBLE);
            }
            holder.priceView.setText(price);
        } else {
            holder.priceView.setText("暂无价格");
        }
    }

    /**
     * 更新数据
     */
    public void updateData(List<CardAndService> list) {
        // Keeps the caller's list object itself, so later edits to that list show up on the next
        // redraw; notifyDataSetChanged makes the ListView rebind its rows.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // 按类型名称区分条目
        String stageTypeAliaes = list.get(position).getType_name();
        if ("帖子".equals(stageTypeAliaes)) {
            return TYPE_TOPIC;
        } else if ("商品".equals(stageTypeAliaes)) {
            return TYPE_GOODS;
        } else if ("完成".equals(stageTypeAliaes)) {
            return TYPE_FOOT;
        }
        return TYPE_SERVICE;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {

        // The item is read before the view is set up so every branch below works on the same
        // position.
        final CardAndService data = list.get(position);

        viewType = getItemViewType(position);
        CardViewHolder cardViewHolder = null;
        ServiceViewHolder serviceViewHolder = null;
        GoodsViewHolder goodsViewHolder = null;
        FootViewHolder footViewHolder = null;

        // A null convertView means a new row: inflate the layout for this kind, look up its child
        // views once, and store the holder in the view's tag so reuse can skip findViewById.
        if (convertView == null) {

            switch (viewType) {
                case TYPE_TOPIC:// 帖子
                    cardViewHolder = new CardViewHolder();

                    convertView = inflater.inflate(R.layout.activity_stage_card_item, parent, false);
                    cardViewHolder.titleView = (TextView)convertView.findViewById(R.id.stage_item_title);
                    cardViewHolder.topIcon = (ImageView)convertView.findViewById(R.id.iv_topic_top);
                    cardViewHolder.goodIcon = (ImageView)convertView.findViewById(R.id.iv_topic_good);
                    cardViewHolder.contentView = (TextView)convertView.findViewById(R.id.stage_item_tv_content);
                    cardViewHolder.userView = (TextView)convertView.findViewById(R.id.stage_item_tv_user);
                    cardViewHolder.viewsView = (TextView)convertView.findViewById(R.id.stage_item_tv_views);
                    cardViewHolder.picGrid = (MyGridView)convertView.findViewById(R.id.pic_grid);
                    cardViewHolder.timeView = (TextView)convertView.findViewById(R.id.stage_item_tv_time);
                    convertView.setTag(cardViewHolder);
                    break;
                case TYPE_SERVICE:// 服务
                    serviceViewHolder = new ServiceViewHolder();

                    convertView = inflater.inflate(R.layout.activity_stage_home_for_service_item, parent, false);
                    serviceViewHolder.titleView = (TextView)convertView.findViewById(R.id.service_item_tv_title);
                    serviceViewHolder.coverImage = (ImageView)convertView.findViewById(R.id.service_item_iv_cover);
                    serviceViewHolder.startTimeView = (TextView)convertView.findViewById(R.id.service_item_tv_starttime);
                    serviceViewHolder.addressView = (TextView)convertView.findViewById(R.id.service_item_tv_address);
                    serviceViewHolder.statusView = (TextView)convertView.findViewById(R.id.service_item_tv_status);
                    serviceViewHolder.priceView = (TextView)convertView.findViewById(R.id.tv_service_price);
                    serviceViewHolder.cashIcon = (TextView)convertView.findViewById(R.id.tv_service_cash_icon);
                    convertView.setTag(serviceViewHolder);
                    break;
                case TYPE_GOODS:// 商品
                    goodsViewHolder = new GoodsViewHolder();

                    convertView = inflater.inflate(R.layout.item_stage_home_goods, parent, false);
                    goodsViewHolder.coverImage = (ImageView)convertView.findViewById(R.id.iv_goods_cover);// 封面
                    goodsViewHolder.offShelfView = (TextView)convertView.findViewById(R.id.tv_goods_xiajia);// 已下架
                    goodsViewHolder.stageNameView = (TextView)convertView.findViewById(R.id.tv_goods_stage_name);// 舞台名称
                    goodsViewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_goods_name);// 商品名称
                    goodsViewHolder.addressView = (TextView)convertView.findViewById(R.id.tv_goods_adddress);// 地址
                    goodsViewHolder.scoreView = (TextView)convertView.findViewById(R.id.tv_goods_score_value);// 分数
                    goodsViewHolder.cashView = (TextView)convertView.findViewById(R.id.tv_goods_cash_value);// 现金
                    goodsViewHolder.typeNameView = (TextView)convertView.findViewById(R.id.tv_goods_type_name);// 商品类型名称
                    goodsViewHolder.scoreIcon = (ImageView)convertView.findViewById(R.id.iv_goods_score_icon);// 分数icon
                    goodsViewHolder.plusView = (TextView)convertView.findViewById(R.id.tv_goods_add);// +
                    goodsViewHolder.cashIcon = (TextView)convertView.findViewById(R.id.tv_goods_cash);// 现金icon
                    convertView.setTag(goodsViewHolder);
                    break;
                case TYPE_FOOT:
                    footViewHolder = new FootViewHolder();

                    convertView = inflater.inflate(R.layout.layout_item_foot_view, parent, false);
                    footViewHolder.descriptionView = (TextView)convertView.findViewById(R.id.id_tv_description);
                    convertView.setTag(footViewHolder);
                    break;
            }
        } else {
            // ListView only recycles a view of the same kind returned by getItemViewType, so the
            // tag holds the holder type matching this kind.
            switch (viewType) {
                case TYPE_TOPIC:
                    cardViewHolder = (StageCardAdapter.CardViewHolder)convertView.getTag();
                    break;
                case TYPE_SERVICE:
                    serviceViewHolder = (ServiceViewHolder)convertView.getTag();
                    break;
                case TYPE_GOODS:
                    goodsViewHolder = (GoodsViewHolder)convertView.getTag();
                    break;
                case TYPE_FOOT:
                    footViewHolder = (FootViewHolder)convertView.getTag();
                    break;

                default:
                    break;
            }
        }

        // Footer rows are not bound; their inflated layout is shown as it is.
        switch (viewType) {
            case TYPE_TOPIC:
                bindCardView(data, cardViewHolder);
                break;
            case TYPE_SERVICE:
                bindServiceView(data, serviceViewHolder);
                break;
            case TYPE_GOODS:
                bindGoodsView(data, goodsViewHolder);
                break;

            default:
                break;
        }

        // A new listener is made on every bind so a recycled view always opens the item now shown
        // in it, with the kind computed for this position.
        convertView.setOnClickListener(new ItemClickListener(list.get(position), viewType));
        return convertView;
    }

    /**
     * 内容item点击
     */
    class ItemClickListener implements View.OnClickListener
    {
        private CardAndService card;

        // 条目自身的类型，不随其他条目的绑定而变化
        private int itemType;

        public ItemClickListener(CardAndService card, int itemType) {
            super();
            this.card = card;
            this.itemType = itemType;
        }

        @Override
        public void onClick(View arg0) {
            // Kinds map to web page type codes: post "4", service "10", goods "12"; a footer item
            // leaves the type unset.
            WebParams webParams = new WebParams();
            if (card != null) {
                switch (itemType) {
                    case TYPE_TOPIC:
                        webParams.type = "4";
                        break;
                    case TYPE_SERVICE:
                        webParams.type = "10";
                        break;
                    case TYPE_GOODS:
                        webParams.type = "12";
                        break;

                    default:
                        break;
                }

                webParams.url = card.getUrl();
                // Nothing opens when the item has a null or empty id, even though the URL has
                // already been copied into the parameters.
                if (card.getId() == null || card.getId().length() == 0) {
                    return;
                }

                webParams.id = card.getId();
                // The page is opened with the item's URL, id and type, with isActivity set to
                // true.
                webParams.isActivity = true;
                IntentNavigator.openWebPage(mContext, webParams);
            }
        }

    }

    /**
     * Child views of a post row, found once per inflated layout and reused through the view tag.
     */
    class CardViewHolder
    {
        TextView titleView;
        ImageView topIcon;
        ImageView goodIcon;
        TextView contentView;
        MyGridView picGrid;
        TextView userView;
        TextView viewsView;
        TextView timeView;
    }

    /**
     * Child views of a service row; cashIcon is a TextView that is shown or hidden by price.
     */
    private class ServiceViewHolder
    {
        TextView titleView; // 标题
        ImageView coverImage; // 封面
        TextView startTimeView; // 开始时间
        TextView addressView; // 地址
        TextView statusView; // 服务状态
        TextView priceView; // 服务价格
        TextView cashIcon; // 现金icon
    }

    /**
     * Child views of a goods row; the last five fields are passed to DynamicHelper.bindCountViews
     * to show score, plus sign and cash.
     */
    private class GoodsViewHolder
    {
        ImageView coverImage; // 封面
        TextView typeNameView; // 商品类型名称
        TextView offShelfView; // 已下架
        TextView nameView; // 商品名称
        TextView stageNameView; // 舞台名称
        TextView addressView; // 地址

        ImageView scoreIcon; // 分数icon
        TextView scoreView; // 分数
        TextView plusView; // +
        TextView cashIcon; // 现金icon
        TextView cashView; // 现金
    }

    /**
     * The footer's only looked-up view; this adapter never writes to it.
     */
    private class FootViewHolder
    {
        TextView descriptionView;
    }
}
