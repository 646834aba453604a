/*
 * Shows the activity report as a sectioned list: sectionTitles supplies one header per section and
 * stageForms the rows under it, matched by index. getItemView fills a row with week, day, avatar,
 * nickname, deal price and commission, and attaches a listener that opens StageOneSpListActivity
 * for the row's object id and type when the adapter was built selectable. getSectionHeaderView
 * shows the section title or, after setEmptyState(true), a placeholder image and text in its
 * place.
 */
package com.sydetro.caifu.adapter.popularize;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.shareprize.StageFormBean;
import com.sydetro.caifu.ui.popularize.StageOneSpListActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.ViewCache;
import com.sydetro.caifu.widget.pinnerlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动报表列表适配器
 * 
 */
public class StageSectionAdapter extends SectionedBaseAdapter {
    private Context context;
    /**
     * Must hold an entry for every section title, because the section count comes from
     * sectionTitles while row counts and items are read from here by the same index.
     */
    private List<List<StageFormBean>> stageForms = new ArrayList<List<StageFormBean>>();
    private List<String> sectionTitles = new ArrayList<String>();

    // 控制item是否能点击
    private boolean selectable = true;
    // 数据是否为空
    private boolean emptyState = false;

    /**
     * These fields only hold the views of the row or header being bound; each getItemView or
     * getSectionHeaderView call sets them again before using them.
     */
    private TextView weeksView;
    private TextView daysView;
    private ImageView avatarView;
    private TextView nickView;
    private TextView priceTotalView;
    private TextView commissionView;
    private TextView sectionTitleView;
    private TextView grayLine;

    private ImageView defaultImage;
    private TextView defaultText;
    private LinearLayout defaultLayout;

    public StageSectionAdapter(Context context, List<List<StageFormBean>> stageForms,
            List<String> sectionTitles, boolean selectable) {
        this.stageForms = stageForms;
        this.context = context;
        this.sectionTitles = sectionTitles;
        this.selectable = selectable;
    }

    // 更新数据是否为空的标志
    public void setEmptyState(boolean emptyState) {
        // Read only while headers are built; this setter does not ask the list to redraw.
        this.emptyState = emptyState;
    }

    @Override
    public int getCountForSection(int section) {
        return stageForms.get(section).size();
    }

    @Override
    public Object getItem(int section, int position) {
        return stageForms.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Ids are positions within a section, so rows in different sections share ids.
        return position;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Inflates only when no view is offered; otherwise the recycled view is reused and its
        // children are looked up through ViewCache.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.checkall_item, null);
        }
        weeksView = (TextView) ViewCache.findView(convertView, R.id.tv_tadsay_id);
        daysView = (TextView) ViewCache.findView(convertView, R.id.tv_time_id);
        avatarView = (ImageView) ViewCache.findView(convertView, R.id.v3_iv_head_img);
        nickView = (TextView) ViewCache.findView(convertView, R.id.share_title_name);
        priceTotalView = (TextView) ViewCache.findView(convertView, R.id.succss_prize_id);
        commissionView = (TextView) ViewCache.findView(convertView, R.id.price_out_share);

        weeksView.setText(stageForms.get(section).get(position).getWeeks() + "");
        daysView.setText(stageForms.get(section).get(position).getDays() + "");
        // An empty or null avatar sets the built-in head image, so a recycled row shows no other
        // person's avatar.
        if (!TextUtils.isEmpty(stageForms.get(section).get(position).getAvatar())) {
            AppUtils.loadCoverImage(
                    AppUtils.toFullImageUrl(stageForms.get(section).get(position).getAvatar()),
                    avatarView, context);
        } else {
            avatarView.setImageResource(R.drawable.v3_icon_head_nologin);
        }
        nickView.setText(stageForms.get(section).get(position).getNick_name() + "");
        // For example, a price total of "88" shows "成交价:¥88" and a commission of "3" shows "3元".
        priceTotalView.setText("成交价:¥" + stageForms.get(section).get(position).getPrice_totals());
        commissionView.setText(stageForms.get(section).get(position).getCommission() + "元");

        // A new listener carrying this row's object id and type replaces any listener left on a
        // recycled view.
        convertView.setOnClickListener(new SectionClickListener(stageForms.get(section)
                .get(position).getObj_id(),
                stageForms.get(section).get(position).getType(), selectable));
        return convertView;
    }

    public class SectionClickListener implements View.OnClickListener {
        private String objId;
        private String type;
        private boolean clickable;

        public SectionClickListener(String objId, String type, boolean clickable) {
            this.objId = objId;
            this.type = type;
            this.clickable = clickable;
        }

        @Override
        public void onClick(View v) {
            // context is cast to Activity here, so it must be an Activity whenever the adapter is
            // built selectable.
            if (clickable) {
                // 跳转到级别一商品交易信息
                StageOneSpListActivity.start((Activity) context, objId, type);
            }
        }
    }

    @Override
    public int getSectionCount() {
        // One section per title; stageForms must be at least this long.
        return sectionTitles.size();
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.month_layout, null);
        }

        defaultImage = (ImageView) ViewCache.findView(convertView, R.id.share_default_img);
        defaultText = (TextView) ViewCache.findView(convertView, R.id.share_default_tv);
        defaultLayout = (LinearLayout) ViewCache.findView(convertView, R.id.defaule_ll);
        grayLine = (TextView) ViewCache.findView(convertView, R.id.gray_line);

        // All visibilities are reset first because a recycled header may have been shown in the
        // empty state.
        defaultImage.setVisibility(View.GONE);
        defaultText.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
        grayLine.setVisibility(View.VISIBLE);

        sectionTitleView = (TextView) ViewCache.findView(convertView, R.id.month_tv_title_id);
        sectionTitleView.setText(sectionTitles.get(section));
        sectionTitleView.setVisibility(View.VISIBLE);

        // In the empty state every header shows the same placeholder, with title and gray line
        // hidden.
        if (emptyState) {
            defaultText.setVisibility(View.VISIBLE);
            defaultImage.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.VISIBLE);
            // 隐藏灰线和标题区域
            grayLine.setVisibility(View.GONE);
            sectionTitleView.setVisibility(View.GONE);

            defaultText.setText("您还没有报表~");
            defaultImage.setImageResource(R.drawable.many_default_icon);
        }
        return convertView;
    }
}
