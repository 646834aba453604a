/*
 * Builds the rows of a search result list in which every content row shares one layout, chosen by
 * the adapter's fixed viewType: users (1), cards (3), commodities (4), services (5) or stages (6).
 * When no recycled view is given, initView inflates the layout for that category, looks up its
 * children with the matching find method into a holder stored as the view's tag, and then passes
 * the current SearchResultItem to the matching bind method. Each item's flag decides whether it is
 * a content row (0) or a footer row. A footer row gets a plain footer layout and is never bound.
 * addItems appends another page to the shared list and refreshes the view.
 */
package com.sydetro.caifu.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.search.SearchResultItem;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

public class SearchResultAdapter2 extends BaseListAdapter<SearchResultItem> {

	// 搜索类别：1 用户，3 卡片，4 商品，5 服务，6 驿站
	private int viewType;
	/**
	 * Only the four-argument constructor sets it; with the three-argument constructor it stays 0.
	 * bindCommodity derives the commodity cover size from it.
	 */
	private int itemWidth;

	/**
	 * Leaves itemWidth at 0, so commodity results (viewType 4), whose cover size is computed from
	 * itemWidth, need the four-argument constructor.
	 */
	public SearchResultAdapter2(List<SearchResultItem> list, Context context,
			int viewType) {
		super(list, context);
		this.viewType = viewType;
	}

	public SearchResultAdapter2(List<SearchResultItem> list, Context context,
			int viewType, int width) {
		super(list, context);
		this.viewType = viewType;
		this.itemWidth = width;
	}

	/**
	 * Appends the new page to the backing list in place and calls notifyDataSetChanged so the list
	 * redraws. The returned reference is that same backing list, so changes made through it reach
	 * the adapter. A null argument makes addAll throw NullPointerException.
	 */
	public List<SearchResultItem> addItems(List<SearchResultItem> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
		return this.list;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's flag is used directly as the Android view type: 0 for a content row, anything
		// else for the footer. ListView requires the value to lie between 0 and
		// getViewTypeCount()-1, so flag must be 0 or 1.
		return list.get(position).flag;
	}

	@Override
	public int getViewTypeCount() {
		// 两种类型Item（内容项和底部加载项）
		return 2;
	}

	/**
	 * Resolves the service row's children into the holder but does not set the tag; initView sets
	 * it right after this call.
	 */
	private void findServiceViews(View view, ServiceViewHolder holder) {
		holder.spacingView = view.findViewById(R.id.id_view_spacing);
		holder.title = (TextView) view.findViewById(R.id.service_item_tv_title);
		holder.status = (TextView) view
				.findViewById(R.id.service_item_tv_status);
		holder.cover = (ImageView) view.findViewById(R.id.service_item_iv_cover);
		holder.startTime = (TextView) view
				.findViewById(R.id.service_item_tv_starttime);
		holder.address = (TextView) view
				.findViewById(R.id.service_item_tv_address);
		holder.serviceTitle = (TextView) view.findViewById(R.id.tv_service_title);
		holder.priceSymbol = (TextView) view.findViewById(R.id.tv_price_symbol);
		holder.price = (TextView) view.findViewById(R.id.tv_price);
	}
	/**
	 * Child views of one inflated service row, looked up once and reused each time the row is
	 * recycled, so binding needs no repeated findViewById calls.
	 */
	class ServiceViewHolder {
		View spacingView;
		ImageView cover;
		TextView status;
		TextView startTime;
		TextView address;
		TextView title;
		TextView serviceTitle;
		TextView priceSymbol;
		TextView price;
	}
	
	/**
	 * Unlike the other find methods, this one already stores the holder as the view's tag.
	 */
	private void findCommodityViews(View view, CommodityViewHolder holder) {
		holder.cover = (ImageView) view.findViewById(R.id.iv_commidty_cover);
		holder.reward = (ImageView) view.findViewById(R.id.iv_commidty_reward);
		holder.title = (TextView) view.findViewById(R.id.tv_commidty_title);
		holder.stageName = (TextView) view.findViewById(R.id.tv_commidty_stage_name);
		holder.rewardNum = (TextView) view.findViewById(R.id.tv_commidty_reward_num);
		holder.addButton = (TextView) view.findViewById(R.id.tv_add);
		holder.symbol = (TextView) view.findViewById(R.id.tv_symbol);
		holder.money = (TextView) view.findViewById(R.id.tv_commidty_money);
		view.setTag(holder);
	}
	public class CommodityViewHolder {
		ImageView cover;
		ImageView reward;
		TextView title;
		TextView stageName;
		TextView rewardNum;
		TextView addButton;
		
		TextView symbol;
		TextView money;
		
	}
	
	/**
	 * Resolves the stage row's children, including the server icon that bindStage shows or hides
	 * by type.
	 */
	private void findStageViews(View view, SearchStageViewHolder holder) {
		holder.cover = (ImageView) view.findViewById(R.id.iv_near_stage_cover);
		holder.name = (TextView) view.findViewById(R.id.tv_search_stage_name);
		holder.intro = (TextView) view.findViewById(R.id.tv_search_stage_intro);
		holder.memberNum = (TextView) view.findViewById(R.id.tv_search_stage_member_num);
		holder.cardNum = (TextView) view.findViewById(R.id.tv_search_stage_card_num);
		holder.serverIcon = (ImageView) view.findViewById(R.id.id_iv_v3_icon_stage_server);
	}
	class SearchStageViewHolder {
		ImageView cover;
		TextView name;
		TextView intro;
		TextView memberNum;
		TextView cardNum;
		ImageView serverIcon;
	}
	
	private void findCardViews(View view, SearchCardViewHolder holder) {
		holder.cover = (ImageView) view.findViewById(R.id.iv_search_card_cover);
		holder.title = (TextView) view.findViewById(R.id.tv_search_card_title);
		holder.content = (TextView) view
				.findViewById(R.id.tv_search_card_content);
	}
	class SearchCardViewHolder {
		ImageView cover;
		TextView title;
		TextView content;
	}
	
	/**
	 * Resolves the six child views of a user row; initView sets the tag afterwards.
	 */
	private void findUserViews(View view, SearchUserViewHolder holder) {
		holder.headImg = (ImageView) view.findViewById(R.id.iv_search_user_head_img);
		holder.identity = (ImageView) view.findViewById(R.id.iv_search_user_identity);
		holder.nickname = (TextView) view.findViewById(R.id.tv_search_user_nickname);
		holder.intro = (TextView) view.findViewById(R.id.tv_search_user_intro);
		holder.attNum = (TextView) view.findViewById(R.id.tv_search_user_att_num);
		holder.fansNum = (TextView) view.findViewById(R.id.tv_search_user_fans_num);
	}
	class SearchUserViewHolder {
		ImageView headImg;
		ImageView identity;
		TextView nickname;
		TextView intro;
		TextView attNum;
		TextView fansNum;
	}
	/**
	 * Has no fields; it only marks a footer view's tag, because footer rows are never bound.
	 */
	public class FootViewHolder {
	}

	/**
	 * Fills a service row from the item. Most parts are written only when their source field is
	 * non-empty, and the price goes through two checks in a row, where the second check decides
	 * whenever one of its branches applies.
	 */
	private void bindService(SearchResultItem item, ServiceViewHolder holder) {
		// The spacing view is hidden on every search row.
		holder.spacingView.setVisibility(View.GONE);
		
		String start_type = item.start_type;
		// An empty start_type hides the status with INVISIBLE, so its space is kept. "1" and "2"
		// get their own label and colour, and any other non-empty value falls to the last label.
		if(!StringUtils.isEmpty(start_type)) {
			holder.status.setVisibility(View.VISIBLE);
			if (start_type.equals("1")) {
				holder.status.setText("未开始");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_grey));
			} else if (start_type.equals("2")) {
				holder.status.setText("进行中");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.pop_blue));
			} else {
				holder.status.setText("已结束");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_grey));
			}
		} else {
			holder.status.setVisibility(View.INVISIBLE);
		}
		
		String price = item.price;
		String price_count = item.price_count;
		// First pass: a non-empty price is shown as it is, and the currency symbol is hidden only
		// when the price is the free label.
		if (!TextUtils.isEmpty(price)) {
			if ("免费".equals(price)) {
				holder.priceSymbol.setVisibility(View.GONE);
				holder.price.setText(price);
			} else {
				holder.priceSymbol.setVisibility(View.VISIBLE);
				holder.price.setText(price);
			}
		}
		
		// Second pass, which overrides the first. Price "0" hides the symbol. Price "30" with
		// price_count "3" becomes "30起", and with price_count "1" stays "30". With an empty
		// price_count this pass writes nothing, so the first pass's result stays. An empty price
		// shows the free label with no symbol.
		if (!StringUtils.isEmpty(price)) {
			if ("0".equals(price) || "免费".equals(price)) {
				holder.priceSymbol.setVisibility(View.GONE);
				holder.price.setText(price);
			} else if (!StringUtils.isEmpty(price_count)) {
				// price_count is parsed as a float; a non-numeric value throws
				// NumberFormatException out of the binding.
				if (Float.parseFloat(price_count) > 1) {
					holder.priceSymbol.setVisibility(View.VISIBLE);
					holder.price.setText(price + "起");
				} else {
					holder.priceSymbol.setVisibility(View.VISIBLE);
					holder.price.setText(price);
				}
			}
		} else {
			holder.priceSymbol.setVisibility(View.GONE);
			holder.price.setText("免费");
		}
		
		String title = item.title;
		String code_name = item.code_name;
		if (!TextUtils.isEmpty(title)) {
			holder.title.setText(title);
		}
		
		// Each known code gets its label and one of three colours: zy, zl and yc share one colour,
		// px has its own, and the remaining codes share a third. That third colour also goes with
		// the fallback label used for any unknown code.
		if (!TextUtils.isEmpty(code_name)) {
			if (code_name.equals("zy")) {
				holder.serviceTitle.setText("展演");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
			} else if (code_name.equals("zl")) {
				holder.serviceTitle.setText("展览");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
			} else if (code_name.equals("yc")) {
				holder.serviceTitle.setText("演出");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
			} else if (code_name.equals("px")) {
				holder.serviceTitle.setText("培训");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_status_color));
			} else if (code_name.equals("jz")) {
				holder.serviceTitle.setText("讲座");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else if (code_name.equals("hy")) {
				holder.serviceTitle.setText("会议");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else if (code_name.equals("pj")) {
				holder.serviceTitle.setText("品鉴");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else if (code_name.equals("yj")) {
				holder.serviceTitle.setText("雅集");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else {
				holder.serviceTitle.setText("综合");
				holder.serviceTitle.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			}
		}
		
		String show_start_time = item.show_start_time;
		if (!StringUtils.isEmpty(show_start_time)) {
			holder.startTime.setText(show_start_time);
		}
		
		String event_address = item.event_address;
		// The trimmed check rejects addresses made only of whitespace. For example, "  " trims to
		// empty, so the placeholder text is shown instead.
		if(!StringUtils.isEmpty(event_address) && !StringUtils.isEmpty(event_address.trim())) {
			holder.address.setText(event_address.trim());
		} else {
			holder.address.setText("暂无地址信息");
		}
		
		String cover = item.cover;
		if(!StringUtils.isEmpty(cover)) {
			AppUtils.loadImage(cover, holder.cover, mContext);
		}
	}
	
	/**
	 * Binds a commodity row. The item type picks which price parts are visible, as the inline
	 * comments below mark.
	 */
	private void bindCommodity(SearchResultItem item, CommodityViewHolder holder) {
		if (!TextUtils.isEmpty(item.cover)) {
			// The cover becomes a square of (itemWidth-20)/2 pixels using integer division; for
			// example, itemWidth 720 gives 350 by 350, and 721 gives 350 as well.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((itemWidth-20)/2, (itemWidth-20)/2);
			holder.cover.setLayoutParams(params);
			AppUtils.loadImage(item.cover, holder.cover, mContext);
		}
		holder.title.setText(item.name);
		// The stage name is wrapped in brackets with a suffix. Java string concatenation writes a
		// null stage_name as the text null.
		holder.stageName.setText("[" + item.stage_name + "·驿站]");
		if (!TextUtils.isEmpty(item.price)) {
			holder.money.setText(item.price);
		}
		if (!TextUtils.isEmpty(item.score)) {
			holder.rewardNum.setText(item.score);
		}
		// Types other than "1", "2" and "3" change no visibility, so the row keeps whatever its
		// last binding set.
		String type = item.type;
		if ("1".equals(type)) {//现金
			holder.reward.setVisibility(View.GONE);
			holder.rewardNum.setVisibility(View.GONE);
			holder.addButton.setVisibility(View.GONE);
			holder.symbol.setVisibility(View.VISIBLE);
			holder.money.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {//现金 + 丝绸
			holder.reward.setVisibility(View.VISIBLE);
			holder.rewardNum.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.VISIBLE);
			holder.symbol.setVisibility(View.VISIBLE);
			holder.money.setVisibility(View.VISIBLE);
		} else if ("3".equals(type)) {// 丝绸
			holder.reward.setVisibility(View.VISIBLE);
			holder.rewardNum.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.GONE);
			holder.symbol.setVisibility(View.GONE);
			holder.money.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Follows the same rules as SearchStageAdapter.initView, except that an empty name leaves the
	 * name text unwritten.
	 */
	private void bindStage(SearchResultItem item, SearchStageViewHolder holder) {
		String icon = item.icon;
		if(!StringUtils.isEmpty(icon)) {
			AppUtils.loadImage(icon, holder.cover, mContext);
		} else {
			// Without an icon the cover gets a grey background colour instead of a loaded image.
			holder.cover.setBackgroundColor(mContext.getResources().getColor(R.color.bg_more_gray));
		}
		
		String name = item.name;
		if(!StringUtils.isEmpty(name)) {
			holder.name.setText(name);
		}
		
		String intro = item.intro;
		if (!StringUtils.isEmpty(intro)) {
			holder.intro.setText(intro);
		} else {
			holder.intro.setText("该驿站暂无简介");
		}
		
		String user_num = item.user_num;
		if (!StringUtils.isEmpty(user_num)) {
			holder.memberNum.setVisibility(View.VISIBLE);
			holder.memberNum.setText(user_num);
		}else {
			// INVISIBLE rather than GONE keeps the count's space, so the rest of the row does not
			// move.
			holder.memberNum.setVisibility(View.INVISIBLE);
		}
		
		String topic_num = item.topic_num;
		if (!StringUtils.isEmpty(topic_num)) {
			holder.cardNum.setVisibility(View.VISIBLE);
			holder.cardNum.setText(topic_num);
		} else {
			holder.cardNum.setVisibility(View.INVISIBLE);
		}
		
		String type = item.type;
		// Only type "2" shows the server icon; an empty type leaves the icon's visibility as it
		// was.
		if (!TextUtils.isEmpty(type)) {
			if ("2".equals(type)) {
				holder.serverIcon.setVisibility(View.VISIBLE);
			} else {
				holder.serverIcon.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A card without a cover removes the image with GONE so the text takes its place, while a
	 * missing summary is only hidden with INVISIBLE and keeps its height. Title and summary are
	 * trimmed before display.
	 */
	private void bindCard(SearchResultItem item, SearchCardViewHolder holder) {
		String cover = item.cover;
		if(!StringUtils.isEmpty(cover)) {
			holder.cover.setVisibility(View.VISIBLE);
			AppUtils.loadImage(cover, holder.cover, mContext);
		} else{
			holder.cover.setVisibility(View.GONE);
		}
		
		String title = item.title;
		if (!StringUtils.isEmpty(title)) {
			holder.title.setText(title.trim());
 		}
		
		String summary = item.summary;
		if(!StringUtils.isEmpty(summary)) {
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(summary.trim());
		}else{
			holder.content.setVisibility(View.INVISIBLE);
 		}
	}
	
	/**
	 * Binds like UserPushAdapter.initView, except that an empty nickname or count is left
	 * unwritten and the avatar drawable is not cleared before the grey fallback.
	 */
	private void bindUser(SearchResultItem item, SearchUserViewHolder holder) {
		String avatar = item.avatar;
		if(!StringUtils.isEmpty(avatar)) {
			AppUtils.loadImage(avatar, holder.headImg, mContext);
		} else {
			holder.headImg.setBackgroundColor(mContext.getResources().getColor(R.color.bg_more_gray));
		}
		
		String type = item.type;
		if(!StringUtils.isEmpty(type)) {
			LevelViewHelper.setLevelIcon(type, holder.identity);
		} else {
			holder.identity.setVisibility(View.GONE);
		}

		String nick_name = item.nick_name;
		if(!StringUtils.isEmpty(nick_name)) {
			holder.nickname.setText(nick_name.trim());
		}
		
		String intro = item.intro;
		if(!StringUtils.isEmpty(intro)) {
			holder.intro.setText(intro.trim());
 		} else{
 			holder.intro.setText(mContext.getResources().getString(R.string.default_intro));
 		}
		
		String att_num = item.att_num;
		if(!StringUtils.isEmpty(att_num)) {
			holder.attNum.setText(att_num);
 		}
		
		String fans_num = item.fans_num;
		if(!StringUtils.isEmpty(fans_num)) {
			holder.fansNum.setText(fans_num);
		}
	}


	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches viewType is ever assigned; the others stay null and are
		// never passed to a bind method.
		ServiceViewHolder serviceViewHolder = null; 
		SearchCardViewHolder cardHolder = null;
		SearchUserViewHolder userHolder = null;
		CommodityViewHolder cHolder = null;
		SearchStageViewHolder stageViewHolder = null;
		SearchResultItem item = list.get(position);
		if (convertView == null) {
			// flag 为 0 是内容项，其余为底部加载项
			if (getItemViewType(position) == 0) {
				switch (viewType) {
				case 0:
					break;
				case 1:
					userHolder = new SearchUserViewHolder();
					convertView = inflater.inflate(R.layout.item_search_user_layout, parent, false);
					findUserViews(convertView, userHolder);
					convertView.setTag(userHolder);
					break;
				case 2:
					break;
				case 3:
					cardHolder = new SearchCardViewHolder();
					convertView = inflater.inflate(R.layout.item_search_card_layout, parent, false);
					findCardViews(convertView, cardHolder);
					convertView.setTag(cardHolder);
					break;
				case 4:
					cHolder = new CommodityViewHolder();
					convertView = inflater.inflate(R.layout.commidty_item, parent, false);
					findCommodityViews(convertView, cHolder);
					convertView.setTag(cHolder);
					break;
				case 5:
					serviceViewHolder = new ServiceViewHolder(); 
					convertView = inflater.inflate(R.layout.activity_stage_for_service_item_fork, parent, false);
					findServiceViews(convertView, serviceViewHolder);
					convertView.setTag(serviceViewHolder);
					break;
				case 6:
					stageViewHolder = new SearchStageViewHolder();
					convertView = inflater.inflate(R.layout.item_search_stage_layout, parent, false);
					findStageViews(convertView, stageViewHolder);
					convertView.setTag(stageViewHolder);
					break;
				default:
					break;
				}
			} else {
				// Footer rows inflate their own layout whatever viewType is, and the empty holder
				// only tags them.
				FootViewHolder footViewHolder = new FootViewHolder();
				convertView = inflater.inflate(R.layout.layout_item_foot_view,
						parent, false);
				convertView.setTag(footViewHolder);
			}
		} else {
			// ListView hands back only views of the same view type, so a recycled content row's
			// tag is the holder this adapter's viewType created, which lets the cast succeed.
			if (getItemViewType(position) == 0) {
				switch (viewType) {
				case 0:
					break;
				case 1:
					userHolder = (SearchUserViewHolder) convertView.getTag();
					break;
				case 2:
					break;
				case 3:
					cardHolder = (SearchCardViewHolder) convertView.getTag();
					break;
				case 4:
					cHolder = (CommodityViewHolder) convertView.getTag();
					break;
				case 5:
					serviceViewHolder = (ServiceViewHolder) convertView.getTag();
					break;
				case 6:
					stageViewHolder = (SearchStageViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
				
			} else {
				FootViewHolder footViewHolder = (FootViewHolder) convertView
						.getTag();
			}
		}
		// Footer rows skip binding entirely and are returned just as inflated or recycled.
		if (getItemViewType(position) == 0) {
			switch (viewType) {
			case 1:
				bindUser(item, userHolder);
				break;
			case 3:
				bindCard(item, cardHolder);
				break;
			case 4:
				bindCommodity(item, cHolder);
				break;
			case 5:
				bindService(item, serviceViewHolder);
				break;
			case 6:
				bindStage(item, stageViewHolder);
				break;
			default:
				break;
			}
		}
		return convertView;
	}

}
