/*
 * Shows the share-with-prize goods list (type code 12) in a pull-to-refresh XListView, requesting
 * pages through SharePopupPresenter and drawing them in the SharePrizeCallback methods it
 * implements. onAttach binds the host as ShareGoodsCallback, and onCreate builds HttpUtils and the
 * presenter and joins TopicBus. onCreateView then sets viewCreated, and onViewCreated wires views
 * and the adapter before loadData. Operations run either for one prize from the popup (showTotal)
 * or for all checked prizes from the edit bar (onClick). The presenter's completion arrives in
 * showNoData, which reloads page 1.
 */
package com.sydetro.caifu.ui.popularize.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.SharePrizeCheckAdapter;
import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.findfriends.LazyLoadFragment;
import com.sydetro.caifu.ui.popularize.AddGoodsOrActiveActivity;
import com.sydetro.caifu.ui.popularize.ShareRateDialog;
import com.sydetro.caifu.ui.popularize.presenter.SharePopupPresenter;
import com.sydetro.caifu.ui.popularize.presenter.SharePrizeActions;
import com.sydetro.caifu.ui.popularize.view.SharePrizeCallback;
import com.sydetro.caifu.util.DialogUtils;
import com.lidroid.xutils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * desc   : 分享有奖商品
 */
public class ShareGoodsFragment extends LazyLoadFragment implements View.OnClickListener, TopicListener,XListView.IXListViewListener,SharePrizeCallback{
	/**
	 * ----------------------控件相关-------------------------
	 */
	private HttpUtils httpUtils;
	
	private XListView listView;
	private RelativeLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	private TextView addActiveText;
	private TextView addGoodsText;//添加按钮
	private TextView lineText;
	/**
	 * 控件相关
	 */
	private SharePrizeCheckAdapter adapter;
	// 编辑按钮布局，取消确定按钮
	private LinearLayout editLayout;
	private TextView cancelText;
	private TextView okText;
	
	private SharePrizeActions presenter;
	private List<SharePrizeBean> prizes;//分享有奖列表
	private int selectedIndex;//点击的是哪个有奖
	private SharePrizeBean selectedPrize;
	/**
	 * 1-based page number. It is reset to 1 by refresh, showNoData and topic reloads, and advanced
	 * by onLoadMore. showPrizes reads it to replace or append.
	 */
	private int pageNo=1;
	
	private ShareRateDialog ratePicker; //比例选择框
	// 设置比例请求已发出，等待操作回调
	private boolean rateSetPending = false;
	/**
	 * The target of an operation: the adapter's checked list from the edit bar, or only the popup
	 * prize after showTotal.
	 */
	private List<SharePrizeBean> selectedPrizes = new ArrayList<SharePrizeBean>();	
	// 商品有奖比例
	private List<RateBean> rates = new ArrayList<RateBean>();
	// 是否编辑
	private boolean editMode = false;
	public ShareGoodsCallback callback;

	/**
	 * The host activity must implement this, since onAttach casts it. onCountChanged receives the
	 * first page's size, or 0 when that page is empty.
	 */
	public interface ShareGoodsCallback{
		/** 计数 */
		void onCountChanged(int count);
		/** 列表重新加载后通知 */
		void onReset();
	}

	@Override
	public void onPrizeClick(SharePrizeBean prize, int position, int index,View view) {
		if(presenter!=null){
			presenter.showPopup(view);
		}
		selectedIndex = index;
		selectedPrize = prize;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewCreated = true;
		return inflater.inflate(R.layout.fragment_share_goods, container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Rates arrive asynchronously in showRates; until then the rate dialog cannot open.
		presenter.loadRates(httpUtils);
		prizes = new ArrayList<SharePrizeBean>();
		listView = (XListView)view.findViewById(R.id.list_find_friend_id);
		initListView();
		
		emptyLayout = (RelativeLayout)view.findViewById(R.id.share_default_rl);
		lineText = (TextView)view.findViewById(R.id.text_line);
		emptyImage = (ImageView)view.findViewById(R.id.share_default_img);
		emptyText = (TextView)view.findViewById(R.id.share_default_tv);
		emptyLayout.setVisibility(View.GONE);
		emptyImage.setImageResource(R.drawable.share_addgoods_default_icon);
		emptyText.setText("还没有添加相关商品");
		
		addActiveText = (TextView)view.findViewById(R.id.add_share_active_tx);
		addGoodsText = (TextView)view.findViewById(R.id.add_share_goods_tx);
		addActiveText.setVisibility(View.GONE);
		addGoodsText.setVisibility(View.VISIBLE);
		
		editLayout = (LinearLayout)view.findViewById(R.id.set_share_edit_id);
		cancelText = (TextView)view.findViewById(R.id.share_set_cancle);
		okText = (TextView)view.findViewById(R.id.share_set_ok);
		editLayout.setVisibility(View.GONE);
		
		// 12：分享有奖商品
		adapter = new SharePrizeCheckAdapter(getActivity(), prizes,12,presenter);
		listView.setAdapter(adapter);
		// loadData now reports 0 to the host, because the list is still empty, and fetches page 1
		// if the fragment is visible.
		bindListeners();
		loadData();
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {// 初始化控件样式
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getRefreshTime());
		finishRefresh(listView);
	}

	/**
	 * 给控件注册监听
	 */
	private void bindListeners() {
		addGoodsText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);
	}
	/**
	 * Needs a non-empty selection. Confirming the dialog sends operate type 2 with an empty rate
	 * string.
	 */
	private void showCancelConfirm(){
		if(selectedPrizes==null||selectedPrizes.size()==0){
			ToastUtils.show(getActivity(), "请选择商品");
			return;
		}else{
			DialogUtils.showAttentionDialog(getActivity(), "确定后，之前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。", "确定", "");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				
				@Override
				public void onConfirmClick() {
					// 2：取消
					rateSetPending = false;
					// rateSetPending was cleared just above, so showNoData reloads without the
					// success toast.
					presenter.loadRateDetails(httpUtils, 12, 2, selectedPrizes, "");
				}
				
				@Override
				public void onCancleClick() {
				}
			});
		}
	}
	/**
	 * Stops at the first failing check: an empty list, no loaded rates (with no message), or no
	 * selection. Otherwise a new rate dialog replaces any earlier one.
	 */
	private void showRateAndSave() {
		if(prizes!=null&&prizes.size()==0){
			ToastUtils.show(getActivity(), "您当前未设置分享有奖商品");
		}else{
			if(rates!=null&&rates.size()>0){
				if(selectedPrizes==null||selectedPrizes.size()<=0){
					ToastUtils.show(getActivity(), "请选择商品");
					return;
				}
				ratePicker = null;
				ratePicker = new ShareRateDialog(getActivity(),rates);
				ratePicker.show();
				ratePicker.setRateSelectListener(new ShareRateDialog.RateSelectListener(){
					@Override
					public void onRateSelected(RateBean bean) {
						// 1：设置比例
						rateSetPending = true;
						// Operate type 1 with the chosen rate's number, applied to every selected
						// prize.
						presenter.loadRateDetails(httpUtils, 12, 1, selectedPrizes, bean.getNumber());
						// The success message is shown from the operation callback.
					}
				});
			}
		}
	}

	@Override
	public void showPrizes(List<SharePrizeBean> prizes) {
		// The list is made visible first. Only a null or empty first page switches to the empty
		// layout, and it returns before the adapter is notified.
		listView.setVisibility(View.VISIBLE);
		lineText.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		dataLoaded = true;
		DialogUtils.dismissLoadingDialog();
		// 不足一页时不再加载更多
		if (prizes != null && prizes.size() < 20) {
			listView.setPullLoadEnable(false);
		}else{
			listView.setPullLoadEnable(true);
		}
		// Example: page 1 with 20 goods replaces the list, reports 20 and keeps load-more on. Page
		// 2 with 5 appends for 25 and turns load-more off. An empty page 2 leaves the rows as they
		// were.
		if(pageNo==1){
			if(prizes==null||prizes.size()==0){
				callback.onCountChanged(0);				
				listView.setVisibility(View.GONE);
				lineText.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				emptyText.setText("还没有添加相关商品");
				return;
			}
			this.prizes.clear();
			this.prizes.addAll(prizes);
			callback.onCountChanged(this.prizes.size());				
		}else if(prizes!=null){
			this.prizes.addAll(prizes);
		}
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	public void setEditMode(boolean flag) {
		// editMode is true exactly when flag is false, which is when the edit bar is showing.
		editMode = !flag;
		if(flag){
			addGoodsText.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			adapter.setSelectMode(false);
		}else{
			addGoodsText.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			adapter.setSelectMode(true);
		}
	}

	@Override
	public void showRates(List<RateBean> rateBeans) {
		// A null or empty response keeps the earlier rates.
		if(rateBeans!=null&&rateBeans.size()>0){
			rates.clear();
			rates.addAll(rateBeans);
		}
	}

	private boolean viewCreated,dataLoaded;
	@Override
	protected void loadData() {
		// dataLoaded, set by showPrizes, blocks repeat loads; visible comes from LazyLoadFragment.
		if (viewCreated && visible && !dataLoaded) {
			if (callback != null) {
				if(prizes!=null){
					callback.onCountChanged(prizes.size());				
				}
			}
			DialogUtils.showLoadingDialog(getActivity(), "");
			if(presenter!=null){
				presenter.loadPrizes(httpUtils, pageNo,12);
			}
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		if(presenter!=null){
			presenter.loadPrizes(httpUtils, pageNo,12);
		}
		// The indicators stop after a fixed second, regardless of the response.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishRefresh(listView);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Advanced before the request so that it asks for the next page.
		pageNo++;
		if(presenter!=null){
			presenter.loadPrizes(httpUtils, pageNo,12);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishRefresh(listView);
			}
		}, 1000);
	}
	public String getRefreshTime() {
		// month-day hour:minute of the current time, shown as the last refresh time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return dateFormat.format(new java.util.Date());
	}
	/**
	 * operation回调
	 */
	@Override
	public void showNoData() {
		// True only after a rate was chosen, so a cancel reloads without this toast.
		if(rateSetPending){
			rateSetPending = false;
			ToastUtils.show(getActivity(), "设置成功");
		}
		if(presenter!=null){
			pageNo = 1;
			presenter.loadPrizes(httpUtils, pageNo, 12);
			// Notifies the host that the list is reloading from page 1.
			callback.onReset();
		}
	}
	/**
	 * @param operateType 是1表示是确定按钮，2表示是取消按钮
	 */
	@Override
	public void showTotal(int operateType) {
		// Discards any checked list and acts only on the prize from the last onPrizeClick.
		selectedPrizes.clear();
		selectedPrizes.add(selectedPrize);
		if(operateType==1){
			showRateAndSave();
		}else{
			showCancelConfirm();
		}
	}

	public void finishRefresh(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getRefreshTime());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_share_goods_tx:
			AddGoodsOrActiveActivity.start(getActivity(), 12);
			break;
		case R.id.share_set_cancle:
			// The edit-bar buttons use every checked row, unlike the single-prize popup path.
			selectedPrizes = adapter.getCheckedPrizes();
			showCancelConfirm();
			break;
		case R.id.share_set_ok:
			selectedPrizes = adapter.getCheckedPrizes();
			showRateAndSave();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = new HttpUtils();
		presenter = new SharePopupPresenter(getActivity(),this);
		TopicBus.getInstance().addListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener that onCreate added, after super.onDestroy.
		TopicBus.getInstance().removeListener(this);
	}
	@Override
	public void onTopicTrigger(TopicMessage topic) {
		// Only goods update notices reload; because pageNo is 1, showPrizes replaces the list.
		if(topic.getType()==TopicType.NOTIFY_FINSH_SHARE_UPDATE_GOODS){
			if(presenter!=null){
				pageNo = 1;
				presenter.loadPrizes(httpUtils, pageNo, 12);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (ShareGoodsCallback) activity;
	}
}
