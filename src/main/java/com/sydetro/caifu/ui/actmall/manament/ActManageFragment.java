/*
 * Shows one seller's stage goods as a paged list and lets the user delete, take down, edit,
 * relist, pin or feature each item. loadGoodsList posts the current page, pageSize, startType and
 * sellerId, and listCallback turns the JSON reply into rows: page 1 gets a fresh adapter, later
 * pages are appended to it. Row buttons create GoodsActionListener objects with an action code.
 * Code 4 opens a popup whose buttons use TopGoodsClickListener to call setTopOrGood,
 * cancelTopOrGood or sendDelOrEnd. After a successful change the code updates or removes the local
 * rows and posts NOTIFY_STAGE_HOME_v3 on TopicBus, and an incoming REFRESH_GOODS_LIST topic
 * reloads from page 1.
 */
package com.sydetro.caifu.ui.actmall.manament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.mallbean.ActManage;
import com.sydetro.caifu.bean.mallbean.ActManageBean;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.stage_v3.StagePublishGoods_V3Activity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 台面商品管理
 *
 */
@SuppressLint("InflateParams")
public class ActManageFragment extends BaseFragment implements TopicListener, XListView.IXListViewListener {
	/**
	 * Pull-to-refresh list with auto-load; this fragment is its listener, so pulls and scrolls
	 * arrive in onRefresh and onLoadMore.
	 */
	private XListView listView;
	/**
	 * Shown in place of the list whenever goodsList is empty after a load or a removal.
	 */
	private ImageView noDataView;
	/**
	 * Set in onCreate and used as the context for toasts, dialogs, intents, image loading and the
	 * adapter.
	 */
	public Activity hostActivity;
	/**
	 * Null until the first successful page-1 response, which is why the top and cancel callbacks
	 * check it before notifying.
	 */
	private GoodsAdapter adapter;
	/**
	 * Read from the arguments, sent as start_type and also passed to the adapter as listType,
	 * where 1, 2 and 3 choose the time label and the row buttons.
	 */
	private int startType = 0;
	/**
	 * Created in onCreateView, and every request method sends through it, so no request may start
	 * before the view exists.
	 */
	private HttpUtils httpUtils;

	/**
	 * Holds the rows the adapter shows; each successful load replaces the reference, as
	 * listCallback explains.
	 */
	private List<ActManageBean> goodsList;
	private String sellerId;

	/** 当前页码，从1开始 */
	private int page = 1;

	/**
	 * Sent as the size parameter of every list request.
	 */
	private int pageSize = 10;
	/**
	 * 置顶、加精管理
	 */
	private PopupWindow popupWindow;
	/**
	 * Content of the most recent popup; showPopupMenu rebinds its buttons to the selected row each
	 * time it runs.
	 */
	private View popupView;
	/**
	 * Anchor view for showing the popup at the bottom of the screen.
	 */
	private RelativeLayout rootLayout;

	/**
	 * The system calls this constructor when it re-creates the fragment, and onCreate then reads
	 * the saved arguments.
	 */
	public ActManageFragment() {
	}

	// The arguments are kept when the system re-creates the fragment through the empty constructor.
	public ActManageFragment(int startType, String sellerId) {
		Bundle args = new Bundle();
		args.putInt("start_type", startType);
		args.putString("sid", sellerId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments to be set; a fragment built with the empty constructor and no
		// setArguments call would have null arguments and fail here.
		startType = getArguments().getInt("start_type");
		sellerId = getArguments().getString("sid");
		// The host activity is cached once here and used for the rest of the fragment's life.
		hostActivity = getActivity();
		goodsList = new ArrayList<>();
		// Registration stays active until onDestroy removes it; while it is active, refresh topics
		// reach onTopicTrigger.
		TopicBus.getInstance().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new HTTP client is made each time the view is created.
		httpUtils = new HttpUtils();
		View view = inflater.inflate(R.layout.fm_manage_listview, container, false);
		noDataView = (ImageView) view.findViewById(R.id.iv_no_data);
		listView = (XListView) view.findViewById(R.id.lv_manage_listview);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.autoRefresh();
		// Tapping a row opens that item's web page; the action buttons inside the row have their
		// own listeners.
		listView.setOnItemClickListener(itemClickListener);
		rootLayout = (RelativeLayout) view.findViewById(R.id.id_rl_root);

		// First request, using the current page value, which is 1 for a newly created fragment.
		loadGoodsList();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before the request, so listCallback sees page greater than 1 and
		// appends instead of rebuilding.
		page++;
		loadGoodsList();
		// Runs right after the request is sent, not from the response callback.
		finishListRefresh(listView);
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes listCallback clear the rows and build a new adapter.
		page = 1;
		loadGoodsList();
		finishListRefresh(listView);
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Creates a new popup when none exists or the old one is hidden, then binds its buttons to the
	 * current flags of the row at position. Example: with is_top equal to "1" the top button reads
	 * 取消置顶 and sends action 3 (cancelTopOrGood with type 1); any other value, including null,
	 * gives 置顶 and action 1 (setTopOrGood with type 1).
	 */
	private void showPopupMenu(int position) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupView = LayoutInflater.from(hostActivity).inflate(R.layout.popupwindows_manage, null);
			// Full-screen and focusable, so the whole screen belongs to the popup while it is
			// open; taps on the outer layout close it.
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);         
			popupWindow.update(); 
			popupWindow.setTouchable(true); 
			popupWindow.setFocusable(true);
			// An empty background drawable is set together with outside-touchable, so touches
			// outside the content can close the popup.
			popupWindow.setBackgroundDrawable(new PaintDrawable()); 
			popupWindow.setOutsideTouchable(true);  
			popupWindow.setAnimationStyle(R.style.PopwinAnimStyle); 
		}
		// position indexes the adapter's current list, the same list the row was drawn from.
		ActManageBean goods = (ActManageBean) adapter.getItem(position);
		Button btTop = (Button) popupView.findViewById(R.id.id_bt_top);

		if ("1".equals(goods.is_top)) {
			btTop.setText("取消置顶");
			btTop.setOnClickListener(new TopGoodsClickListener(position, 3));
		} else {
			btTop.setText("置顶");
			btTop.setOnClickListener(new TopGoodsClickListener(position, 1));
		}

		Button plus = (Button) popupView.findViewById(R.id.id_bt_plusprecision);
		// Same pattern for the featured flag: "1" gives action 4 (unfeature), anything else gives
		// action 2 (feature).
		if ("1".equals(goods.is_good)) {
			plus.setText("取消加精");
			plus.setOnClickListener(new TopGoodsClickListener(position, 4));
		} else {
			plus.setText("加精");
			plus.setOnClickListener(new TopGoodsClickListener(position, 2));
		}

		Button btDel = (Button) popupView.findViewById(R.id.id_bt_del);
		// Delete uses action 6, which asks for confirmation before sending the request.
		btDel.setOnClickListener(new TopGoodsClickListener(position, 6));

		Button btCancel = (Button) popupView.findViewById(R.id.id_bt_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// The outer layout fills the screen around the buttons, so a tap there closes the popup
		// like Cancel.
		LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.id_ll_out_pop);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Handles the popup buttons. Action codes map to 1 pin, 2 feature, 3 unpin, 4 unfeature and 6
	 * confirm-then-delete. The row is looked up again by position when clicked.
	 */
	private class TopGoodsClickListener implements View.OnClickListener {
		private int position;
		private int actionType;

		public TopGoodsClickListener(int position, int actionType) {
			this.position = position;
			this.actionType = actionType;
		}

		@Override
		public void onClick(View v) {
			final ActManageBean goods = (ActManageBean) adapter.getItem(position);

			// A missing row or an empty id stops here, before the dismiss below, so the popup
			// stays open.
			if (goods == null || StringUtils.isEmpty(goods.id)) return;

			switch (actionType) {
				case 1:
					setTopOrGood(1, goods);
					break;
				case 2:
					setTopOrGood(2, goods);
					break;
				case 3:
					cancelTopOrGood(1, goods);
					break;
				case 4:
					cancelTopOrGood(2, goods);
					break;
				case 6:
					DialogUtils.showAttentionDialog(hostActivity, "是否确定删除商品？", "确定", "取消");
					// The callback is set right after the dialog is shown; confirming deletes by
					// the captured goods id.
					DialogUtils.setCallback(new DialogUtils.DialogCallback() {
						@Override
						public void onCancleClick() {
						}

						@Override
						public void onConfirmClick() {
							sendDelOrEnd(goods.id, 1);
						}
					});
					break;
			}

			// Closes the popup for every action code right away, while the request is still
			// running or the dialog is still open.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Called after a successful delete or take-down. Drops the row with the given id, hands the
	 * list back to the adapter and switches between the list and the empty image. When the list is
	 * empty, the id is empty or no adapter exists, the list is left as it is, but the visibility
	 * check still runs.
	 */
	private void removeGoods(String id) {
		if (AppUtils.isNotEmptyList(goodsList) && (!StringUtils.isEmpty(id)) && adapter != null) {
			for (int i = 0; i < goodsList.size(); i++) {
				if (goodsList.get(i).id.equals(id)) {
					goodsList.remove(i);
				}
			}

			// replaceData stores this same list in the adapter and redraws.
			adapter.replaceData(goodsList);
		}

		if (!AppUtils.isNotEmptyList(goodsList)) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Listener for the buttons inside a row. Action codes: 1 delete, 2 edit, 3 take down, 4 open
	 * the pin/feature popup, 5 relist. goodsType is the row's type string: "1" opens the editor
	 * directly, and any other value first shows a dialog warning that the reward-value price will
	 * be cleared.
	 */
	private class GoodsActionListener implements View.OnClickListener {
		private int position;
		private int actionType;
		private String goodsType;

		public GoodsActionListener(int position, int actionType, String goodsType) {
			this.position = position;
			this.actionType = actionType;
			this.goodsType = goodsType;
		}

		@Override
		public void onClick(View v) {
			final ActManageBean goods = (ActManageBean) adapter.getItem(position);

			// Rows without an id are ignored for every action.
			if (goods == null || StringUtils.isEmpty(goods.id)) return;

			switch (actionType) {
				case 1:
					DialogUtils.showAttentionDialog(hostActivity, "是否确定删除商品？", "确定", "取消");
					DialogUtils.setCallback(new DialogUtils.DialogCallback() {
						@Override
						public void onCancleClick() {
						}

						@Override
						public void onConfirmClick() {
							sendDelOrEnd(goods.id, 1);
						}
					});
					break;
				case 2:
					// Example: a row of type "2" (cash plus reward) gets the warning dialog, and
					// the editor opens only after the user confirms; type "1" goes straight to the
					// editor with the id as the gid extra.
					if ("1".equals(goodsType)) {
						Intent intent = new Intent(hostActivity, StagePublishGoods_V3Activity.class);
						intent.putExtra("gid", goods.id);
						startActivity(intent);
					} else {
						DialogUtils.showAttentionDialog(hostActivity, "由于商品暂不支持福报值兑换，编辑后，福报值价格将被清除。确认编辑吗？", "编辑", "取消");
						DialogUtils.setCallback(new DialogUtils.DialogCallback() {
							@Override
							public void onCancleClick() {
							}

							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(hostActivity, StagePublishGoods_V3Activity.class);
								intent.putExtra("gid", goods.id);
								startActivity(intent);
							}
						});
					}
					break;
				case 3:
					DialogUtils.showAttentionDialog(hostActivity, "是否确定下架商品？", "确定", "取消");
					DialogUtils.setCallback(new DialogUtils.DialogCallback() {
						@Override
						public void onCancleClick() {
						}

						@Override
						public void onConfirmClick() {
							// Taking an item down uses type 2, which sendDelOrEnd sends as "end".
							sendDelOrEnd(goods.id, 2);
						}
					});
					break;
				case 4:
					// Opens the popup for the same position, so its buttons act on this row.
					showPopupMenu(position);
					break;
				case 5:
					// Relisting opens the same editor screen as editing; only the dialog text and
					// button label differ.
					if ("1".equals(goodsType)) {
						Intent intent = new Intent(hostActivity, StagePublishGoods_V3Activity.class);
						intent.putExtra("gid", goods.id);
						startActivity(intent);
					} else {
						DialogUtils.showAttentionDialog(hostActivity, "由于商品暂不支持福报值兑换，编辑后，福报值价格将被清除。确认上架吗？", "去上架", "取消");
						DialogUtils.setCallback(new DialogUtils.DialogCallback() {
							@Override
							public void onCancleClick() {
							}

							@Override
							public void onConfirmClick() {
								Intent intent = new Intent(hostActivity, StagePublishGoods_V3Activity.class);
								intent.putExtra("gid", goods.id);
								startActivity(intent);
							}
						});
					}

					break;
			}


		}
	}

	/**
	 * Type 1 is sent as "del" and any other value as "end"; for example, type 2 gives "end". On
	 * status 1 the row is removed locally and the stage home is told to refresh. Any other status
	 * shows the server's message, and unparsable JSON shows the exception text.
	 */
	private void sendDelOrEnd(final String id, int type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		String typeStr = type == 1 ? "del" : "end";
		params.addBodyParameter("type", typeStr);
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stagegoods/delOrEnd", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(hostActivity, hostActivity.getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The reply goes through stripBom before parsing; every response handler in this
				// class does this.
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String respString = responseInfo.result;

				RespString mallBean = null;
				try {
					Gson gson = new Gson();
					mallBean = gson.fromJson(respString, RespString.class);
				} catch (JsonSyntaxException e) {
					DialogUtils.showToast(hostActivity, getString(R.string.string_info_exception));
					return;
				}

				// Gson returns null for an empty body, and in that case nothing is shown.
				if (mallBean != null) {
					if (mallBean.getStatus() == 1) {
						removeGoods(id);
						notifyHomeRefresh();
					} else {
						ToastUtils.show(hostActivity, mallBean.getMessage());
					}
				}
			}
		});
	}

	/**
	 * listType is the fragment's startType. It decides the time label, whether the sold row is
	 * hidden and which action buttons each row shows.
	 */
	private class GoodsAdapter extends BaseListAdapter<ActManageBean> {
		private int listType;

		private GoodsAdapter(List<ActManageBean> list, Context context, int listType) {
			super(list, context);
			this.listType = listType;
		}

        /**
         * Replaces the list reference rather than copying it, then redraws.
         */
        public void replaceData(List<ActManageBean> goodsList) {
            this.list = goodsList;
            notifyDataSetChanged();
        }

		/**
		 * Adds the new page to the list the adapter already holds and returns that list, so the
		 * caller can keep the same reference.
		 */
		public List<ActManageBean> appendData(List<ActManageBean> goodsList) {
			this.list.addAll(goodsList);
			return this.list;
		}

		/**
		 * Caches the row's child views in the view tag, so findViewById runs only when a row is
		 * first inflated.
		 */
		class ViewHolder {
			ImageView wonderfulIcon;  //加精
			ImageView topIcon;        //置顶
			ImageView coverImage;
			TextView titleView;
			ImageView rewardIcon;
			LinearLayout sellLayout;       //有违规原因时隐藏
			LinearLayout endTimeLayout;    //有违规原因时隐藏
			TextView timeNameView;        //标题：上架时间/下架时间
			TextView reasonView;          //违规原因
			LinearLayout soldLayout;

			TextView addView;
			TextView salesView;
			TextView rewardNumView;       //奖励数值
			TextView symbolView;          //￥
			TextView moneyView;           //价格数字
			TextView timeView;            //时间
			TextView numView;
			TextView deleteView;    //删除
			TextView editView;      //编辑
			TextView optView;       //置顶||加精||取消置顶||取消加精
			TextView startView;     //上架
			TextView endView;       //下架

			TextView originTipView;
		}

		@Override
		public View initView(int position, View convertView, ViewGroup parent) {

			final ActManageBean goods = list.get(position);
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.act_commodity_item, parent, false);
				holder = new ViewHolder();
				holder.wonderfulIcon = (ImageView) convertView.findViewById(R.id.id_iv_wonderful);
				holder.topIcon = (ImageView) convertView.findViewById(R.id.id_iv_top);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_icon);

				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.reasonView = (TextView) convertView.findViewById(R.id.tv_reason);
				holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
				holder.salesView = (TextView) convertView.findViewById(R.id.tv_sales);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.timeNameView = (TextView) convertView.findViewById(R.id.tv_timename);
				holder.sellLayout = (LinearLayout) convertView.findViewById(R.id.ll_sell);
				holder.endTimeLayout = (LinearLayout) convertView.findViewById(R.id.ll_end_time);
				holder.rewardIcon = (ImageView) convertView.findViewById(R.id.iv_reward);
				holder.addView = (TextView) convertView.findViewById(R.id.tv_add);
				holder.symbolView = (TextView) convertView.findViewById(R.id.tv_symbol);
				holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
				holder.rewardNumView = (TextView) convertView.findViewById(R.id.tv_reward_num);
				holder.soldLayout = (LinearLayout) convertView.findViewById(R.id.ll_sold);
				holder.deleteView = (TextView) convertView.findViewById(R.id.id_tv_del);
				holder.editView = (TextView) convertView.findViewById(R.id.id_tv_edit);
				holder.optView = (TextView) convertView.findViewById(R.id.id_tv_opt);
				holder.startView = (TextView) convertView.findViewById(R.id.id_tv_start);
				holder.endView = (TextView) convertView.findViewById(R.id.id_tv_end);

				holder.originTipView = (TextView) convertView.findViewById(R.id.tv_origin_tip);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Type "1" shows the cash price only, "2" shows cash plus reward, and "3" shows the
			// reward only. An empty or other value leaves these views as they were.
			final String type = goods.type;
			if (!StringUtils.isEmpty(type)) {
				if ("1".equals(type)) {
					holder.rewardIcon.setVisibility(View.GONE);
					holder.rewardNumView.setVisibility(View.GONE);
					holder.addView.setVisibility(View.GONE);
					holder.symbolView.setVisibility(View.VISIBLE);
					holder.moneyView.setVisibility(View.VISIBLE);
				} else if ("2".equals(type)) { //有现金和奖励金额
					holder.rewardIcon.setVisibility(View.VISIBLE);
					holder.rewardNumView.setVisibility(View.VISIBLE);
					holder.addView.setVisibility(View.VISIBLE);
					holder.symbolView.setVisibility(View.VISIBLE);
					holder.moneyView.setVisibility(View.VISIBLE);
				} else if ("3".equals(type)) { // 只有奖励
					holder.rewardIcon.setVisibility(View.VISIBLE);
					holder.rewardNumView.setVisibility(View.VISIBLE);
					holder.addView.setVisibility(View.GONE);
					holder.symbolView.setVisibility(View.GONE);
					holder.moneyView.setVisibility(View.GONE);
				}
			}

			// Only the exact string "1" shows the featured and pinned icons.
			if ("1".equals(goods.is_good)) {
				holder.wonderfulIcon.setVisibility(View.VISIBLE);
			} else {
				holder.wonderfulIcon.setVisibility(View.GONE);
			}
			if ("1".equals(goods.is_top)) {
				holder.topIcon.setVisibility(View.VISIBLE);
			} else {
				holder.topIcon.setVisibility(View.GONE);
			}

			String image = goods.cover;
			if (!StringUtils.isEmpty(image)) {
				AppUtils.loadImage(image, holder.coverImage, hostActivity);
			}

			String name = goods.name;
			if (!StringUtils.isEmpty(name)) {
				holder.titleView.setText(name);
			}

			String num = goods.num;
			if (!StringUtils.isEmpty(num)) {
				holder.numView.setText(num);
			}

			String endTime = goods.end_time;
			String startTime = goods.start_time;
			// listType 1 labels the time as 上架时间 and shows start_time; every other listType shows
			// end_time as 下架时间.
			if (1 == listType) {
				holder.timeNameView.setText("上架时间：");
				if (!StringUtils.isEmpty(startTime)) {
					holder.timeView.setText(startTime);
				}
			} else {
				holder.timeNameView.setText("下架时间：");
				if (!StringUtils.isEmpty(endTime)) {
					holder.timeView.setText(endTime);
				}
			}

			String scoreStr = goods.score;
			if (!StringUtils.isEmpty(scoreStr)) {
				holder.rewardNumView.setText(scoreStr);
			}

			String price = goods.price;
			if (!StringUtils.isEmpty(price)) {
				holder.moneyView.setText(price);
			}

			// For listType 1 the sold row is hidden; other listTypes leave its visibility
			// untouched.
			if (1 == listType) {
				holder.soldLayout.setVisibility(View.GONE);
			}

			// The sales text shows residue_num.
			String sales = goods.residue_num;
			if (!StringUtils.isEmpty(sales)) {
				holder.salesView.setText(sales);
			}

			// A non-empty reason shows the violation text and hides the sales and end-time rows;
			// an empty one hides the text and shows the rows again.
			String reason = goods.reason;
			if (StringUtils.isEmpty(reason)) {
				holder.reasonView.setVisibility(View.GONE);
				holder.sellLayout.setVisibility(View.VISIBLE);
				holder.endTimeLayout.setVisibility(View.VISIBLE);
			} else {
				holder.reasonView.setVisibility(View.VISIBLE);
				holder.reasonView.setText("违规原因：" + reason);
				holder.sellLayout.setVisibility(View.GONE);
				holder.endTimeLayout.setVisibility(View.GONE);
			}

			// Example: listType 1 shows delete and edit, 2 shows edit, take down and the
			// pin/feature button, and 3 shows delete and relist. Any other value leaves the
			// buttons as they were.
			switch (listType) {
				case 1:
					holder.deleteView.setVisibility(View.VISIBLE);
					holder.editView.setVisibility(View.VISIBLE);
					holder.optView.setVisibility(View.GONE);
					holder.startView.setVisibility(View.GONE);
					holder.endView.setVisibility(View.GONE);
					break;

				case 2:
					holder.editView.setVisibility(View.VISIBLE);
					holder.endView.setVisibility(View.VISIBLE);
					holder.optView.setVisibility(View.VISIBLE);
					holder.startView.setVisibility(View.GONE);
					holder.deleteView.setVisibility(View.GONE);
					break;

				case 3:
					holder.deleteView.setVisibility(View.VISIBLE);
					holder.startView.setVisibility(View.VISIBLE);
					holder.editView.setVisibility(View.GONE);
					holder.optView.setVisibility(View.GONE);
					holder.endView.setVisibility(View.GONE);
					break;
			}

			// 处理-编辑、上架按钮的显示逻辑
			String origin = goods.origin;
			// Runs after the listType switch and overrides edit and relist. Origin "3" or "4"
			// keeps them open by listType; for example, listType 3 with origin "4" hides edit and
			// shows relist. Any other non-empty origin hides both, and for listType 2 or 3 shows a
			// tip instead. An empty origin keeps the switch's result.
			if (!TextUtils.isEmpty(origin)) {
				if ("4".equals(origin) || "3".equals(origin)) {
					holder.originTipView.setVisibility(View.GONE);
					switch (listType) {
						case 1:
							holder.editView.setVisibility(View.VISIBLE);
							holder.startView.setVisibility(View.GONE);
							break;
						case 2:
							holder.editView.setVisibility(View.VISIBLE);
							holder.startView.setVisibility(View.GONE);
							break;
						case 3:
							holder.editView.setVisibility(View.GONE);
							holder.startView.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
				} else {

					holder.editView.setVisibility(View.GONE);
					holder.startView.setVisibility(View.GONE);
					switch (listType) {
						case 1:
							holder.originTipView.setVisibility(View.GONE);
							break;
						case 2:
							holder.originTipView.setVisibility(View.VISIBLE);
							holder.originTipView.setText(hostActivity.getResources().getString(R.string.text_manage_goods_edit_tip));
							break;
						case 3: // 下架
							holder.originTipView.setVisibility(View.VISIBLE);
							holder.originTipView.setText(hostActivity.getResources().getString(R.string.text_manage_goods_shelves_tip));
							break;
					}
				}
			}

			// New listeners are created on every bind with this position and type, so a recycled
			// row acts on the item it now shows.
			holder.editView.setOnClickListener(new GoodsActionListener(position, 2, type));

			holder.startView.setOnClickListener(new GoodsActionListener(position, 5, type));

			holder.deleteView.setOnClickListener(new GoodsActionListener(position, 1, type));

			holder.optView.setOnClickListener(new GoodsActionListener(position, 4, type));

			holder.endView.setOnClickListener(new GoodsActionListener(position, 3, type));


			return convertView;
		}
	}

	/**
	 * Reads the page field at call time, so callers set page first; the reply is handled by
	 * listCallback.
	 */
	private void loadGoodsList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("size", pageSize + "");
		params.addBodyParameter("start_type", startType + "");
		params.addBodyParameter("sid", sellerId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stagegoods/getGoodsListBySid", params, listCallback);
	}

	/**
	 * One callback is shared by every list request: first load, refresh, load more and topic
	 * refresh.
	 */
	private RequestCallBack<String> listCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.showToast(getActivity(), hostActivity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String respString = responseInfo.result;

			// When handleResponseWithToast returns false, the response is not parsed any further.
			if (!LoginSessionHandler.handleResponseWithToast(hostActivity, respString, true) ){
				return;
			}
			ActManage actManage = null;
			try {
				Gson gson = new Gson();
				actManage = gson.fromJson(respString, ActManage.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// A parse error, an empty body or a status other than 1 turns off load-more and keeps
			// the rows on screen.
			if (actManage == null || actManage.getStatus() != 1) {
				listView.setPullLoadEnable(false);
				return;
			}

			listView.setPullLoadEnable(true);

			if (page == 1 && goodsList != null) {
				goodsList.clear();
			}
			// The reference is replaced by the server's list for this page, which the branch below
			// either wraps in a new adapter or appends.
			goodsList = actManage.getData();
			AppUtils.setListPullLoadEnable(listView, goodsList);
			// Example: with 10 rows shown, page 2 returning 4 rows goes through appendData, and
			// goodsList becomes the adapter's 14-row list. Page 1 builds a new adapter over just
			// the returned rows.
			if (page == 1) {
				adapter = new GoodsAdapter(goodsList, hostActivity, startType);
				listView.setAdapter(adapter);
			} else {
				goodsList = adapter.appendData(goodsList);
				adapter.notifyDataSetChanged();
			}

			// Shows the empty image instead of the list when no rows are left after the merge.
			if (!AppUtils.isNotEmptyList(goodsList)) {
				noDataView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				noDataView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}

		}
	};

	@Override
	public void onTopicTrigger(TopicMessage msg) {
		switch (msg.getType()) {
			case REFRESH_GOODS_LIST:
				page = 1;
				loadGoodsList();
				break;
		}
	}

	/**
	 * Posts NOTIFY_STAGE_HOME_v3 with tag "1" to listeners on the main thread, after successful
	 * deletes, take-downs, pins and features.
	 */
	public void notifyHomeRefresh() {
		TopicMessage msg = new TopicMessage();
		msg.setTag("1");
		msg.setType(TopicType.NOTIFY_STAGE_HOME_v3);  // 通知台面刷新
		TopicBus.getInstance().postToMainThread(msg);
	}

	/**
	 * 置顶||加精
	 */
	protected void setTopOrGood(int type, final ActManageBean goods) {
		// Sends the pin or feature request for the item. On status 1 it sets the matching flag to
		// "1", so the row icon and the next popup labels change after the redraw. The server
		// message is shown whenever the reply parses, whatever the status.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type + ""); //  1代表置顶 2 加精
		params.addBodyParameter("goods_id", goods.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stagegoods/top", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String respString = responseInfo.result;

				RespString respBean = null;
				try {
					Gson gson = new Gson();
					respBean = gson.fromJson(respString, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (respBean != null) {
					if (respBean.getStatus() == 1) {
						switch (type) {
							case 1:
								goods.is_top = "1";
								break;
							case 2:
								goods.is_good = "1";
								break;
							default:
								break;
						}
						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}
						notifyHomeRefresh();
					}
					ToastUtils.show(hostActivity, respBean.getMessage());
				}
			}
		});
	}

	/**
	 * 取消置顶||取消加精
	 */
	protected void cancelTopOrGood(int type, final ActManageBean goods) {
		// Mirror of setTopOrGood against the cancel endpoint: on status 1 the matching flag
		// becomes "0" and the stage home is asked to refresh.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type + ""); // 1代表置顶 2 加精
		params.addBodyParameter("goods_id", goods.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stagegoods/cancelTop", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String respString = responseInfo.result;

				RespString respBean = null;
				try {
					Gson gson = new Gson();
					respBean = gson.fromJson(respString, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if (respBean != null) {

					if (respBean.getStatus() == 1) {
						switch (type) {
							case 1:
								goods.is_top = "0";
								break;
							case 2:
								goods.is_good = "0";
								break;
							default:
								break;
						}
						if (null != adapter) {
							adapter.notifyDataSetChanged();
						}
						notifyHomeRefresh();
					}
					ToastUtils.show(hostActivity, respBean.getMessage());
				}
			}
		});
	}

	/**
	 * Opens the tapped item's url in a web page, passing its id and the fixed type value "12",
	 * with isActivity set.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ActManageBean goods = (ActManageBean) parent.getAdapter().getItem(position);

			WebParams mWebParams = new WebParams();
			mWebParams.url = goods.url;
			mWebParams.type = "12";
			mWebParams.id = goods.id;
			mWebParams.isActivity = true;
			IntentNavigator.openWebPage(getActivity(), mWebParams);

		}
	};
}
