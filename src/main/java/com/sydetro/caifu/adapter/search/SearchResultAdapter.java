/*
 * Drives a list of mixed search results, where each row is a goods item, an activity (service), a
 * user, a stage, a post, a category header or a category footer. getItemViewType picks each row's
 * type from the item's mytype and then from localtype or itemtype. initView uses that type to
 * inflate the matching layout and cache a holder in the view's tag, or to read the holder back
 * from a recycled row. It then calls the matching bind method. Binding reads the inherited list,
 * mContext and inflater, and addItems appends pages to that same list.
 */
package com.sydetro.caifu.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.search.SearchResultItem;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

/**
 * Row types are 0 goods, 1 service, 2 user, 3 stage, 4 post, -1 header, -2 footer and -3 footer
 * with its layout hidden. The three switches in initView must list the same values, because a
 * holder is only non-null for the case that set it.
 */
public class SearchResultAdapter extends BaseListAdapter<SearchResultItem> {
	/**
	 * Returned by getViewTypeCount as the number of row layouts the list keeps in separate
	 * recycling pools.
	 */
	private final int viewTypeCount = 7;
	
	public SearchResultAdapter(List<SearchResultItem> list, Context context) {
		super(list, context);
	}


	/**
	 * Runs once per inflated service row so that later binds reuse these references instead of
	 * searching the view tree again.
	 */
	private void findServiceViews(View convertView, ServiceHolder holder) {
		holder.spacingView = convertView.findViewById(R.id.id_view_spacing);
		holder.titleView = (TextView) convertView.findViewById(R.id.service_item_tv_title);
		holder.statusView = (TextView) convertView.findViewById(R.id.service_item_tv_status);
		holder.coverView = (ImageView) convertView.findViewById(R.id.service_item_iv_cover);
		holder.startTimeView = (TextView) convertView.findViewById(R.id.service_item_tv_starttime);
		holder.addressView = (TextView) convertView.findViewById(R.id.service_item_tv_address);
		holder.serviceTypeView = (TextView) convertView.findViewById(R.id.tv_service_title);
		holder.priceSymbolView = (TextView) convertView.findViewById(R.id.tv_price_symbol);
		holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
	}
	
	/**
	 * Stored as the tag of a service row; initView casts it back when the list supplies a recycled
	 * row of type 1.
	 */
	private class ServiceHolder{
		View spacingView;
		TextView titleView;
		ImageView coverView;
		TextView statusView;
		TextView startTimeView;
		TextView addressView;
		TextView serviceTypeView;
		//**付费
		TextView priceSymbolView;
		/**
		 * Paired with priceSymbolView, which bindServiceItem hides for free entries and shows for
		 * paid ones.
		 */
		TextView priceView;
	}
	/*
	 * 商品 view
	 */
	private void findGoodsViews(View convertView, GoodsHolder holder) {
		holder.coverView = (ImageView) convertView.findViewById(R.id.iv_goods_cover);
		holder.xiajiaView = (TextView) convertView.findViewById(R.id.tv_goods_xiajia);
		holder.stageNameView = (TextView) convertView.findViewById(R.id.tv_goods_stage_name);
		holder.nameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
		holder.addressView = (TextView) convertView.findViewById(R.id.tv_goods_adddress);
		holder.scoreValueView = (TextView) convertView.findViewById(R.id.tv_goods_score_value);
		holder.cashValueView = (TextView) convertView.findViewById(R.id.tv_goods_cash_value);
		holder.typeNameView = (TextView) convertView.findViewById(R.id.tv_goods_type_name);
		holder.scoreIconView = (ImageView) convertView.findViewById(R.id.iv_goods_score_icon);
		holder.addView = (TextView) convertView.findViewById(R.id.tv_goods_add);
		holder.cashView = (TextView) convertView.findViewById(R.id.tv_goods_cash);
	}
	
	
	/**
	 * Tag of a goods row (type 0); the three count-related views are filled by DynamicHelper
	 * rather than here.
	 */
	private class GoodsHolder{
		ImageView coverView;
		TextView xiajiaView;
		TextView stageNameView;
		TextView nameView;
		TextView addressView;
		TextView scoreValueView;
		TextView cashValueView;
		TextView typeNameView;
		ImageView scoreIconView;
		TextView addView;
		TextView cashView;
	}
	/*
	 * 分类头 view
	 */
	private void findHeadViews(View convertView, HeadHolder holder) {
		holder.titleView = (TextView) convertView.findViewById(R.id.id_tv_title);
	}
	
	
	private class HeadHolder{
		TextView titleView;
	}
	/*
	 * 底部view
	 */
	private void findFootViews(View convertView, FootHolder holder) {
		holder.introView = (TextView) convertView.findViewById(R.id.id_tv_intro);
		holder.footLayout = (RelativeLayout) convertView.findViewById(R.id.id_foot_layout);
	}
	
	
	/**
	 * footLayout is hidden at inflation for type -3, so that footer keeps its row but shows no
	 * link area.
	 */
	private class FootHolder{
		TextView introView;
		RelativeLayout footLayout;
	}
	
	
	private void findStageViews(View convertView, StageHolder holder) {
		//icon 
		holder.iconView = (ImageView) convertView.findViewById(R.id.iv_near_stage_cover);
		//标题
		holder.nameView = (TextView) convertView.findViewById(R.id.tv_search_stage_name);
		//简介
		holder.introView = (TextView) convertView.findViewById(R.id.tv_search_stage_intro);
		//成员数量
		holder.memberNumView = (TextView) convertView.findViewById(R.id.tv_search_stage_member_num);
		//帖子总数量
		holder.cardNumView = (TextView) convertView.findViewById(R.id.tv_search_stage_card_num);
		//驿站地位
		holder.serverIconView = (ImageView) convertView.findViewById(R.id.id_iv_v3_icon_stage_server);
	}
	
	
	private class StageHolder{
		ImageView iconView;
		TextView nameView;
		TextView introView;
		TextView memberNumView;
		TextView cardNumView;
		ImageView serverIconView;
	}
	
	private void findCardViews(View convertView, CardHolder holder) {
		holder.coverView = (ImageView) convertView.findViewById(R.id.iv_search_card_cover);
		holder.titleView = (TextView) convertView.findViewById(R.id.tv_search_card_title);
		holder.contentView = (TextView) convertView.findViewById(R.id.tv_search_card_content);
	}
	
	
	private class CardHolder{
		ImageView coverView;
		TextView titleView;
		TextView contentView;
	}
	
	private void findUserViews(View convertView, UserHolder holder) {
		holder.headImageView = (ImageView) convertView.findViewById(R.id.iv_search_user_head_img);
		holder.identityIconView = (ImageView) convertView.findViewById(R.id.iv_search_user_identity);
		holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_search_user_nickname);
		holder.introView = (TextView) convertView.findViewById(R.id.tv_search_user_intro);
		holder.attNumView = (TextView) convertView.findViewById(R.id.tv_search_user_att_num);
		holder.fansNumView = (TextView) convertView.findViewById(R.id.tv_search_user_fans_num);
	}
	
	
	private class UserHolder{
		ImageView headImageView;
		ImageView identityIconView;
		TextView nicknameView;
		TextView introView;
		TextView attNumView;
		TextView fansNumView;
	}
	
	/**
	 * Most fields are set only when non-empty, so an empty field leaves whatever the recycled row
	 * last showed. The status, price, address and cover always get a value.
	 */
	private void bindServiceItem(SearchResultItem item, ServiceHolder holder){
		holder.spacingView.setVisibility(View.GONE);
		String start_type = item.start_type;
		// A start_type of "1" shows not-started in grey, "2" shows in-progress in blue, and any
		// other non-empty value shows ended in grey.
		if (!StringUtils.isEmpty(start_type)) {
			holder.statusView.setVisibility(View.VISIBLE);
			if (start_type.equals("1")) {
				holder.statusView.setText("未开始");
				holder.statusView.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_grey));
			} else if (start_type.equals("2")) {
				holder.statusView.setText("进行中");
				holder.statusView.setTextColor(mContext.getResources().getColor(R.color.pop_blue));
			} else{
				holder.statusView.setText("已结束");
				holder.statusView.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_grey));
			}
		} else {
			// INVISIBLE rather than GONE keeps the status slot's space, so the row layout does not
			// shift.
			holder.statusView.setVisibility(View.INVISIBLE);
		}
		
		String price = item.price;//价格
		String price_count = item.price_count;
		// This first pass is overridden by the block below whenever price is non-empty. It only
		// decides the result when the price is paid and price_count is empty: the symbol stays
		// visible and the plain price is shown.
		if (!TextUtils.isEmpty(price)) {
			if ("免费".equals(price) ) {
				holder.priceSymbolView.setVisibility(View.GONE);
				holder.priceView.setText(price);
			} else {
				holder.priceSymbolView.setVisibility(View.VISIBLE);
				holder.priceView.setText(price);
			}
		}
		// Example: price "88" with price_count "3" shows the symbol and "88起". With price_count
		// "1" it shows "88". A price of "0" hides the symbol and shows "0", and an empty price
		// shows "免费".
		if (!StringUtils.isEmpty(price)) {
			if ("0".equals(price) || "免费".equals(price) ) {
				holder.priceSymbolView.setVisibility(View.GONE);
				holder.priceView.setText(price);
			} else {
				if (!StringUtils.isEmpty(price_count)) {
					// A price_count that is not a decimal number makes parseFloat throw
					// NumberFormatException during binding.
					if (Float.parseFloat(price_count) > 1) {
						holder.priceSymbolView.setVisibility(View.VISIBLE);
						holder.priceView.setText(price + "起");
					} else {
						holder.priceSymbolView.setVisibility(View.VISIBLE);
						holder.priceView.setText(price);
					}
				}
			}
		} else{
			holder.priceSymbolView.setVisibility(View.GONE);
			holder.priceView.setText("免费");
		}
		
		String title = item.title;
		String code_name = item.code_name;
		if (!TextUtils.isEmpty(title)) {
			holder.titleView.setText(title);
		}
		// Each known code gets a label and a colour group: zy, zl and yc share one colour, px uses
		// another, and the rest share a third. Any other code shows "综合", and an empty code leaves
		// the previous label.
		if (!TextUtils.isEmpty(code_name)) {
			if (code_name.equals("zy")) {
				holder.serviceTypeView.setText("展演");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
			} else if (code_name.equals("zl")) {
				holder.serviceTypeView.setText("展览");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
			} else if (code_name.equals("yc")) {
				holder.serviceTypeView.setText("演出");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
			} else if (code_name.equals("px")) {
				holder.serviceTypeView.setText("培训");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_status_color));
			} else if (code_name.equals("jz")) {
				holder.serviceTypeView.setText("讲座");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else if (code_name.equals("hy")) {
				holder.serviceTypeView.setText("会议");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else if (code_name.equals("pj")) {
				holder.serviceTypeView.setText("品鉴");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else if (code_name.equals("yj")) {
				holder.serviceTypeView.setText("雅集");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			} else{
				holder.serviceTypeView.setText("综合");
				holder.serviceTypeView.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
			}
		}
		
		String show_start_time = item.show_start_time;
		if (!StringUtils.isEmpty(show_start_time)) {
			holder.startTimeView.setText(show_start_time);
		}
		
		String event_address = item.event_address;
		// The address is trimmed first, so a value of only spaces falls back to the no-address
		// text.
		if (event_address != null && !StringUtils.isEmpty(event_address.trim())) {
			holder.addressView.setText(event_address.trim());
		} else {
			holder.addressView.setText("暂无地址信息");
		}
		
		String cover = item.cover;
		if (!StringUtils.isEmpty(cover)) {
			AppUtils.loadImage(cover, holder.coverView, mContext);
		} else {
			// Clearing the drawable stops a recycled row from keeping another item's cover while
			// this one has none.
			holder.coverView.setImageDrawable(null);
		}
	}
	
	/**
	 * localtype holds the category here with the same numbering as the content row types, so 0
	 * links to more goods and 4 links to more posts. Other values leave the text untouched.
	 */
	private void bindFootItem(SearchResultItem item, FootHolder holder){
		switch (item.localtype) {
		case 0:
			holder.introView.setText("查看更多商品");
			break;
		case 1:
			holder.introView.setText("查看更多活动");
			break;
		case 2:
			holder.introView.setText("查看更多用户");
			break;
		case 3:
			holder.introView.setText("查看更多驿站");
			break;
		case 4:
			holder.introView.setText("查看更多帖子");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unlike the service row, an empty cover does not clear the image, and an empty start_type
	 * leaves the off-shelf label as the recycled row had it.
	 */
	private void bindGoodsItem(SearchResultItem item, GoodsHolder holder){
		String cover = item.cover;
		if (!StringUtils.isEmpty(cover)) {
			AppUtils.loadImage(cover, holder.coverView, mContext);
		}
		
		String start_type = item.start_type;
		if(!StringUtils.isEmpty(start_type)){
			// Only "3" shows the off-shelf label; any other non-empty value hides it.
			if("3".equals(start_type)){
				holder.xiajiaView.setVisibility(View.VISIBLE);
			}else{
				holder.xiajiaView.setVisibility(View.GONE);
			}
		}
		String name = item.name;
		if (!StringUtils.isEmpty(name)) {
			holder.nameView.setText(name);
		}
		
		String stage_name = item.stage_name;
		if (!StringUtils.isEmpty(stage_name)) {
			holder.stageNameView.setText(stage_name);
		}
		
		String address_name = item.address_name;
		if (!StringUtils.isEmpty(address_name)) {
			// Only an exact single space counts as blank here, so a value of two spaces is shown
			// as it is.
			if (" ".equals(address_name)) {
				holder.addressView.setText("暂无地址信息");
			} else{
				holder.addressView.setText(address_name);
			}
		} else {
			holder.addressView.setText("暂无地址信息");
		}
		
		// Score and price go to DynamicHelper together with the five views it uses to render them.
		DynamicHelper.bindCountViews(item.score, item.price, holder.scoreIconView, holder.scoreValueView, holder.addView, holder.cashView, holder.cashValueView);
	}
	
	//分类
	private void bindHeadItem(SearchResultItem item, HeadHolder holder){
		// A header gets view type -1 yet switches on localtype for its category. So a labelled
		// header must carry mytype 1 with itemtype -1, leaving localtype free to hold 0 to 4.
		switch (item.localtype) {
		case 0:
			holder.titleView.setText("商品");
			break;
		case 1:
			holder.titleView.setText("活动");
			break;
		case 2:
			holder.titleView.setText("用户");
			break;
		case 3:
			holder.titleView.setText("驿站");
			break;
		case 4:
			holder.titleView.setText("帖子");
			break;
		default:
			break;
		}
	}
	
	/**
	 * An empty member or post count hides its view with INVISIBLE, so the row layout stays
	 * aligned.
	 */
	private void bindStageItem(SearchResultItem item, StageHolder holder){
		//icon 
		String icon = item.icon;//驿站图标
		if (!StringUtils.isEmpty(icon)) {
			AppUtils.loadImage(icon, holder.iconView, mContext);
		} else {
			// Clears the image and paints a grey background so the icon slot is not left showing a
			// previous stage's icon.
			holder.iconView.setImageDrawable(null);
			holder.iconView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_more_gray));
		}
		//标题
		String name = item.name;//驿站名称
		if (!StringUtils.isEmpty(name)) {
			holder.nameView.setText(name);
		}
		//简介
		String intro = item.intro;//驿站简介
		if (!StringUtils.isEmpty(intro)) {
			holder.introView.setText(intro);
		} else {
			holder.introView.setText("该驿站暂无简介");
		}
		//成员数量
		String user_num = item.user_num;
		if (!StringUtils.isEmpty(user_num)) {
			holder.memberNumView.setVisibility(View.VISIBLE);
			holder.memberNumView.setText(user_num);
		} else {
			holder.memberNumView.setVisibility(View.INVISIBLE);
		}
		//帖子总数量
		String topic_num = item.topic_num;//topic_num 总主题数
		if (!StringUtils.isEmpty(topic_num)) {
			holder.cardNumView.setVisibility(View.VISIBLE);
			holder.cardNumView.setText(topic_num);
		} else {
			holder.cardNumView.setVisibility(View.INVISIBLE);
		}
		//驿站地位
		String type = item.type;
		if (!TextUtils.isEmpty(type)) {
			// Only type "2" shows the server badge; an empty type leaves the badge as the recycled
			// row had it.
			if ("2".equals(type)) {
				holder.serverIconView.setVisibility(View.VISIBLE);
			} else {
				holder.serverIconView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * An empty cover uses GONE, so the text takes its width. An empty summary uses INVISIBLE, so
	 * the row height stays the same.
	 */
	private void bindCardItem(SearchResultItem item, CardHolder holder){
		String cover = item.cover;
		if (!StringUtils.isEmpty(cover)) {
			holder.coverView.setVisibility(View.VISIBLE);
			AppUtils.loadImage(cover, holder.coverView, mContext);
		} else {
			holder.coverView.setVisibility(View.GONE);
		}
		String title = item.title;
		if (!StringUtils.isEmpty(title)) {
			holder.titleView.setText(title.trim());
		}
		String summary = item.summary;
		if (!StringUtils.isEmpty(summary)) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.contentView.setText(summary.trim());
		}else{
			holder.contentView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void bindUserItem(SearchResultItem item, UserHolder holder){
		String avatar = item.avatar;//头像
		if (!StringUtils.isEmpty(avatar)) {
			AppUtils.loadImage(avatar, holder.headImageView, mContext);
		} else {
			// Only the background is set here; any image already in the view from a recycled row
			// is not cleared.
			holder.headImageView.setBackgroundColor(mContext.getResources().getColor(R.color.bg_more_gray));
		}
		
		String type = item.type;//用户等级
		if (!StringUtils.isEmpty(type)) {
			// A non-empty type is passed to LevelViewHelper to choose the icon; an empty one hides
			// the icon.
			LevelViewHelper.setLevelIcon(type, holder.identityIconView);
		}else{
			holder.identityIconView.setVisibility(View.GONE);
		}
		
		String nick_name = item.nick_name;
		if (!StringUtils.isEmpty(nick_name)) {
			holder.nicknameView.setText(nick_name.trim());
		}
		String intro = item.intro;
		if (!StringUtils.isEmpty(intro)) {
			holder.introView.setText(intro.trim());
		}else{
			// Falls back to the shared default intro string resource when the user has none.
			holder.introView.setText(mContext.getResources().getString(R.string.default_intro));
		}
		
		String att_num = item.att_num;
		if (!StringUtils.isEmpty(att_num)) {
			holder.attNumView.setText(att_num);
		}
		String fans_num = item.fans_num;
		if (!StringUtils.isEmpty(fans_num)) {
			holder.fansNumView.setText(fans_num);
		}
	}
	

	/*
	 * 分页加载数据
	 */
	public List<SearchResultItem> addItems(List<SearchResultItem> items) {

		// Appends to the adapter's own list and refreshes the list view. The returned reference is
		// that same list, so callers see later appends through it. A null argument makes addAll
		// throw.
		list.addAll(items);
		// 通知listView刷新
		notifyDataSetChanged();

		return list;
	}
	
	@Override
	public int getItemViewType(int position) {
		// For example, an item with mytype 0 and localtype 3 is a stage row, and one with mytype 1
		// and itemtype -2 is a footer.
		SearchResultItem item = list.get(position);
		int myType=item.mytype;
		// mytype 0 uses localtype, 1 uses itemtype
		switch (myType) {
		case 0:
			return item.localtype;
		case 1:
			return item.itemtype;
		default:
			break;
		}
		// Any other mytype value is treated as type 0, a goods row.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		// Kept in a field so the count stays the same across calls, as ListView requires.
		return viewTypeCount;
	}
	
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		// The type is computed once and used by all three switches, so the inflated layout, the
		// holder cast and the bind method all agree for this position.
		SearchResultItem item = list.get(position);
		int itemType=getItemViewType(position);
		ServiceHolder serviceHolder=null;
		CardHolder cardHolder=null;
		UserHolder userHolder=null;
		GoodsHolder goodsHolder=null;
		StageHolder stageHolder=null;
		FootHolder footHolder=null;
		HeadHolder headHolder=null;
		//创建holer
		if(convertView==null)
		{
			// A new row is inflated with parent and false, so it takes its layout parameters from
			// the list without being attached. Its holder is then saved with setTag for reuse.
			switch (itemType) {
			case 1://service
				serviceHolder=new ServiceHolder();
				convertView = inflater.inflate(R.layout.activity_stage_for_service_item_fork, parent, false);
				findServiceViews(convertView, serviceHolder);
				convertView.setTag(serviceHolder);
				break;
				
			case 0:
				goodsHolder = new GoodsHolder();
				convertView = inflater.inflate(R.layout.item_search_goods_layout, parent, false);
				findGoodsViews(convertView, goodsHolder);
				convertView.setTag(goodsHolder);
				break;
			case 2://user
				userHolder = new UserHolder();
				convertView = inflater.inflate(R.layout.item_search_user_layout, parent, false);
				findUserViews(convertView, userHolder);
				convertView.setTag(userHolder);
				break;
			case 3://stage
				stageHolder = new StageHolder();
				convertView = inflater.inflate(R.layout.item_search_stage_layout, parent, false);
				findStageViews(convertView, stageHolder);
				convertView.setTag(stageHolder);
				break;
			case 4://card
				cardHolder = new CardHolder();
				convertView = inflater.inflate(R.layout.item_search_card_layout, parent, false);
				findCardViews(convertView, cardHolder);
				convertView.setTag(cardHolder);
				break;
			case -1:
				headHolder= new HeadHolder();
				convertView = inflater.inflate(R.layout.item_search_head_layout, parent, false);
				findHeadViews(convertView, headHolder);
				convertView.setTag(headHolder);
				break;
			case -2:
			case -3:
				footHolder = new FootHolder();
				convertView = inflater.inflate(R.layout.item_search_foot_layout, parent, false);
				findFootViews(convertView, footHolder);
				// Types -2 and -3 share one footer layout, and only -3 hides its link area, once
				// at inflation.
				if(itemType==-3){
					footHolder.footLayout.setVisibility(View.GONE);
				}
				convertView.setTag(footHolder);
				break;

			default:
				break;
			}
		}else{
			// A recycled view is trusted to have been built for the same type, so its tag is cast
			// straight to that type's holder.
			switch (itemType) {
			case 1:
				serviceHolder=(ServiceHolder) convertView.getTag();
				break;
			case 0:
				goodsHolder=(GoodsHolder) convertView.getTag();
				break;
			case 2:
				userHolder=(UserHolder) convertView.getTag();
				break;
			case 3:
				stageHolder=(StageHolder) convertView.getTag();
				break;
			case 4:
				cardHolder=(CardHolder) convertView.getTag();
				break;
			case -1:
				headHolder=(HeadHolder) convertView.getTag();
				break;
			case -2:
			case -3:
				footHolder=(FootHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}
		//绑定显示数据
		switch (itemType) {
		// Binding runs on every call, for both new and recycled rows, so every visible value is
		// refreshed from the current item.
		case 1:
			bindServiceItem(item, serviceHolder);
			break;
		case 0:
			bindGoodsItem(item, goodsHolder);
			break;
		case 2:
			bindUserItem(item, userHolder);
			break;
		case 3:
			bindStageItem(item, stageHolder);
			break;
		case 4:
			bindCardItem(item, cardHolder);
			break;
		case -1:
			bindHeadItem(item, headHolder);
			break;
		case -2:
		case -3:
			bindFootItem(item, footHolder);
			break;

		default:
			break;
		}
		
		// For a type no switch handles, convertView is returned as it was passed in.
		return convertView;
	}
	

}
