/*
 * Shows purse entries as a sectioned list: each inner list of MyPuresBean is one section, headed
 * by the title at the same index in sectionTitles. getItemView looks up the row's views into
 * shared fields, then bindTypeName sets which parts of the row show, and bindBean sets the amount
 * sign and icon and calls updateStatus for the status label, so those helpers only work right
 * after that lookup. Rows and headers are recycled views, so each bind resets the state it
 * changes. Tapping a row opens MyPurseDetailActivity for the entry's id and info type when
 * showDetail is set.
 */
package com.sydetro.caifu.adapter.purse;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mypures.MyPuresBean;
import com.sydetro.caifu.util.ViewCache;
import com.sydetro.caifu.ui.purse.MyPurseDetailActivity;
import com.sydetro.caifu.widget.pinnerlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PurseDetailAdapter extends SectionedBaseAdapter {
	private List<List<MyPuresBean>> sections = new ArrayList<List<MyPuresBean>>();
	private List<String> sectionTitles = new ArrayList<String>();
	private Context context;
	/**
	 * These view fields point at the row or header being bound at the moment; they are reassigned
	 * on every getItemView or getSectionHeaderView call and read by the private helpers.
	 */
	private TextView weeksView, daysView, typeView, serialNameView,
			fromAddrView, moneyView, statusView, titleView,
			defaultTextView, withdrawalView, grayLineView;
	private ImageView iconView, defaultImage;
	private LinearLayout noWithdrawLayout, defaultLayout;
	private View centLine;
	private boolean showDetail = true;
	/**
	 * When set, every section header shows the placeholder instead of its title; getItemView does
	 * not read it.
	 */
	private boolean empty = false;

	/**
	 * Sets the status label and colours for an entry of the given info type.
	 */
	private void updateStatus(int infoType, MyPuresBean bean) {
		// Colours and text are reset first because a recycled row keeps the previous entry's
		// status; statuses not handled below, such as 3 or 4, end with an empty label.
		statusView.setTextColor(Color.parseColor("#4386c7"));
		statusView.setText("");
		moneyView.setTextColor(context.getResources().getColor(R.color.black));
		switch (bean.getStatus()) {
		case 0:
			if (infoType == 1) {
				statusView.setText("待审核");
			}
			break;
		case 2:
			if (infoType == 1) {
				statusView.setText("审核未通过");
				// For info type 1, status 2 replaces the signed amount that bindBean wrote with
				// the bare amount, so "-50" becomes "50", and greys both views.
				moneyView.setText("" + bean.getMoney());
				statusView.setTextColor(Color.parseColor("#999999"));
				moneyView.setTextColor(Color.parseColor("#999999"));
			} else if (infoType == 2 || infoType == 4) {
				statusView.setText("等待确认收货");
			} else {
				statusView.setText("交易成功");
			}
			break;
		case 6:
			statusView.setText("等待确认收货");
			break;
		case 1:
			if (infoType == 1) {
				statusView.setText("交易成功");
			} else {
				statusView.setText("待付款");
			}
			break;
		case 5:
			statusView.setText("交易失效");
			// Status 5 drops the sign for any info type, as case 2 does for type 1 only.
			moneyView.setText("" + bean.getMoney());
			statusView.setTextColor(Color.parseColor("#999999"));
			moneyView.setTextColor(Color.parseColor("#999999"));
			break;
		case 7:
			statusView.setText("交易成功");
			break;

		default:
			break;
		}
	}

	private void bindBean(MyPuresBean bean) {
		// Amounts default to a "+" prefix; only info type 1 gets "-", and updateStatus may later
		// replace either with the unsigned amount.
		moneyView.setText("+" + bean.getMoney());
		switch (bean.getInfo_type()) {
		case 1:
			moneyView.setText("-" + bean.getMoney());
			updateStatus(1, bean);
			iconView.setImageResource(R.drawable.my_pures_tixian_icon);

			break;
		case 2:
			updateStatus(2, bean);
			iconView.setImageResource(R.drawable.my_pures_goods_icon);
			// These visibility settings run after bindTypeName, so for info types 2 to 5 they
			// override what the type name chose; type 1 and unknown types keep bindTypeName's
			// choice.
			fromAddrView.setVisibility(View.GONE);
			centLine.setVisibility(View.GONE);
			break;
		case 3:
			updateStatus(3, bean);
			iconView.setImageResource(R.drawable.my_pures_active_icon);
			fromAddrView.setVisibility(View.GONE);
			centLine.setVisibility(View.GONE);
			break;
		case 4:
			updateStatus(4, bean);
			iconView.setImageResource(R.drawable.my_pures_share_goods_icon);
			fromAddrView.setVisibility(View.VISIBLE);
			centLine.setVisibility(View.VISIBLE);
			break;
		case 5:
			updateStatus(5, bean);
			iconView.setImageResource(R.drawable.my_pures_share_active_icon);
			fromAddrView.setVisibility(View.VISIBLE);
			centLine.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	public PurseDetailAdapter(Context context,
			List<List<MyPuresBean>> sections, List<String> sectionTitles,
			boolean showDetail) {
		this.sections = sections;
		this.context = context;
		this.sectionTitles = sectionTitles;
		this.showDetail = showDetail;
	}

	/**
	 * Switches the item layout according to the entry's type name.
	 * 
	 * @param typeName
	 *            the type name of the entry
	 */
	private void bindTypeName(String typeName) {
		// Any type name containing 提现, not only the exact word, hides the normal layout and shows
		// the full name in withdrawalView; typeName must not be null, since both contains and the
		// string switch dereference it.
		if (typeName.contains("提现")) {
			withdrawalView.setVisibility(View.VISIBLE);
			noWithdrawLayout.setVisibility(View.GONE);
			centLine.setVisibility(View.GONE);
			fromAddrView.setVisibility(View.GONE);
			withdrawalView.setText(typeName);
		}
		switch (typeName) {
		
		case "提现":
			withdrawalView.setVisibility(View.VISIBLE);
			centLine.setVisibility(View.GONE);
			noWithdrawLayout.setVisibility(View.GONE);
			fromAddrView.setVisibility(View.GONE);
			withdrawalView.setText(typeName);
			break;
		case "商品":
			withdrawalView.setVisibility(View.GONE);
			centLine.setVisibility(View.VISIBLE);
			noWithdrawLayout.setVisibility(View.VISIBLE);
			fromAddrView.setVisibility(View.VISIBLE);
			typeView.setText("商品");
			typeView.setTextColor(Color.parseColor("#f16c2f"));
			break;
		case "展演":
			typeView.setText("展演");
			typeView.setTextColor(Color.parseColor("#72b360"));
			withdrawalView.setVisibility(View.GONE);
			centLine.setVisibility(View.VISIBLE);
			noWithdrawLayout.setVisibility(View.VISIBLE);
			fromAddrView.setVisibility(View.VISIBLE);
			break;
		case "培训":
			typeView.setText("培训");
			typeView.setTextColor(Color.parseColor("#72b360"));
			withdrawalView.setVisibility(View.GONE);
			centLine.setVisibility(View.VISIBLE);
			noWithdrawLayout.setVisibility(View.VISIBLE);
			fromAddrView.setVisibility(View.VISIBLE);
			break;

		default:
			// The guard keeps the default case from undoing the layout set above for names that
			// contain 提现 with extra text.
			if (!typeName.contains("提现")) {
				withdrawalView.setVisibility(View.GONE);
				centLine.setVisibility(View.VISIBLE);
				noWithdrawLayout.setVisibility(View.VISIBLE);
				fromAddrView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	@Override
	public int getCountForSection(int i) {
		// The section count comes from sectionTitles, so a title without a matching inner list
		// gets zero rows instead of an index error.
		return i < sections.size() ? sections.get(i).size() : 0;
	}

	@Override
	public Object getItem(int section, int position) {
		return sections.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Ids repeat across sections, since only the position within the section is used.
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_purese_item, null);
		}
		weeksView = ViewCache.findView(convertView, R.id.tv_tadsay_id);
		daysView = ViewCache.findView(convertView, R.id.tv_time_id);
		iconView = ViewCache.findView(convertView, R.id.v3_iv_head_img);
		noWithdrawLayout = ViewCache.findView(convertView, R.id.no_tixian_ll);
		typeView = ViewCache.findView(convertView, R.id.many_types_tv);
		serialNameView = ViewCache.findView(convertView,
				R.id.many_types_title_tv);
		fromAddrView = ViewCache.findView(convertView, R.id.from_addr_tv);
		withdrawalView = ViewCache.findView(convertView, R.id.withdrawals_tv);
		moneyView = ViewCache.findView(convertView, R.id.purse_many_id);
		statusView = ViewCache.findView(convertView, R.id.purse_many_type);
		centLine = ViewCache.findView(convertView, R.id.cent_line);
		MyPuresBean bean = sections.get(section).get(position);
		bindTypeName(bean.getType_name());
		weeksView.setText("" + bean.getWeeks());
		daysView.setText("" + bean.getDays());
		serialNameView.setText("-" + bean.getSerial_name());

		bindBean(bean);
		// A new listener is made on each bind, so a recycled row always carries the id, info type
		// and showDetail of the entry it now shows.
		convertView.setOnClickListener(new ItemClickListener(sections.get(
				section).get(position).getId(), sections.get(section).get(
				position).getInfo_type(), showDetail));
		return convertView;
	}

	@Override
	public int getSectionCount() {
		return sectionTitles.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.month_layout, null);
		}
		defaultImage = ViewCache.findView(convertView, R.id.share_default_img);
		defaultTextView = ViewCache.findView(convertView, R.id.share_default_tv);
		defaultLayout=ViewCache.findView(convertView, R.id.defaule_ll);
		grayLineView=ViewCache.findView(convertView, R.id.gray_line);
		// Placeholder parts are hidden and the title shown on every call, since a recycled header
		// may still be in the empty state.
		defaultImage.setVisibility(View.GONE);
		defaultLayout.setVisibility(View.GONE);
		defaultTextView.setVisibility(View.GONE);
		titleView = ViewCache.findView(convertView, R.id.month_tv_title_id);
		titleView.setText(sectionTitles.get(section));
		titleView.setVisibility(View.VISIBLE);
		grayLineView.setVisibility(View.VISIBLE);
		if (empty) {
			// No entries: show the placeholder instead of the month title
			defaultTextView.setVisibility(View.VISIBLE);
			defaultImage.setVisibility(View.VISIBLE);
			defaultLayout.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
			grayLineView.setVisibility(View.GONE);
			defaultTextView.setText("您还没有明细~");
			defaultImage.setImageResource(R.drawable.many_default_icon);
		}
		return convertView;
	}

	/**
	 * Holds the values captured at bind time so a click does not depend on the shared view fields.
	 */
	private class ItemClickListener implements View.OnClickListener {

		private String detailId;
		private int infoType;
		private boolean showDetail;

		public ItemClickListener(String detailId, int infoType,
				boolean showDetail) {
			this.detailId = detailId;
			this.infoType = infoType;
			this.showDetail = showDetail;
		}

		@Override
		public void onClick(View arg0) {
			if (!showDetail) {
				return;
			}
			// The adapter's context is cast here, so it must be an Activity whenever showDetail is
			// true; otherwise the click throws ClassCastException.
			MyPurseDetailActivity.start((Activity) context, infoType,
					detailId);
		}

	}
}
