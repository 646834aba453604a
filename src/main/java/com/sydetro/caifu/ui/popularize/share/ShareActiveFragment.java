/*
 * Shows the share-with-prize activity list (type code 10) in a pull-to-refresh XListView,
 * requesting pages through the presenter and drawing the results in the SharePrizeCallback methods
 * it implements. The lifecycle order matters: onAttach binds the host as ShareActiveCallback,
 * onCreate builds HttpUtils and SharePopupPresenter and joins TopicBus, onCreateView sets
 * viewCreated, and onViewCreated wires views and the adapter before loadData runs. A rate change
 * or cancel starts either from the popup on one prize (showTotal) or from the edit bar's checked
 * prizes (onClick). Both paths end in loadRateDetails, whose completion arrives in showNoData and
 * reloads page 1.
 */
package com.sydetro.caifu.ui.popularize.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * desc   : 分享有奖活动
 */
public class ShareActiveFragment extends LazyLoadFragment implements View.OnClickListener, TopicListener,XListView.IXListViewListener,SharePrizeCallback{
	/**
	 * ----------------------控件相关-------------------------
	 */
	private XListView listView;
	private RelativeLayout emptyLayout;
	private ImageView emptyImage;
	private TextView emptyText;
	private TextView addActiveText;//添加按钮
	private TextView addGoodsText;
	private TextView lineText;
	/**
	 * 控件相关
	 */
	private SharePrizeCheckAdapter adapter;
	// 编辑按钮布局，取消确定按钮
	private LinearLayout editLayout;
	private TextView cancelText;
	private TextView okText;
	/**
	 * ----------HttpUtils相关 start-------------
	 */
	private HttpUtils httpUtils;
	private SharePrizeActions presenter;
	/**
	 * ---------HttpUtils相关 end---------------
	 */
	private List<SharePrizeBean> prizes;//分享有奖列表
	private int selectedIndex;//点击的是哪个有奖
	private SharePrizeBean selectedPrize;//哪个有奖
	/**
	 * 1-based page number. onRefresh, showNoData and topic reloads reset it to 1, and onLoadMore
	 * increments it. showPrizes reads it to decide between replacing the list and appending to it.
	 */
	private int pageNo=1;
	
	private ShareRateDialog ratePicker; //比例选择框
	// 设置比例请求已发出，等待操作回调
	private boolean rateSetPending = false;
	/**
	 * The prizes an operation applies to: either the adapter's checked list from the edit bar, or
	 * a list cleared and refilled with the single popup prize in showTotal.
	 */
	private List<SharePrizeBean> selectedPrizes = new ArrayList<SharePrizeBean>();	
	// 比例
	private List<RateBean> rates = new ArrayList<RateBean>();
	// 是否编辑
	private boolean editMode = false;
	public ShareActiveCallback callback;

	/**
	 * onAttach casts the host activity to this type, so a host that does not implement it fails
	 * with ClassCastException. The count passed is the first page's size, because later pages
	 * never report a count.
	 */
	public interface ShareActiveCallback{
		/** 计数 */
		void onActiveCountChanged(int count);
		/** 列表重新加载后通知 */
		void onActiveReset();
	}
	@Override
	public void onPrizeClick(SharePrizeBean bean,int position,int index,View view) {
		if(presenter!=null){
			presenter.showPopup(view);
		}
		selectedIndex = index;
		selectedPrize = bean;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// loadData does nothing until this flag is set.
		viewCreated = true;
		return inflater.inflate(R.layout.fragment_share_goods, container,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Rates arrive later in showRates; until then showRateAndSave cannot open the rate dialog.
		presenter.loadRates(httpUtils);
		// A new list for each view creation. The adapter is built with it, and showPrizes only
		// changes its contents, never reassigning the field.
		prizes = new ArrayList<SharePrizeBean>();
		listView = (XListView)view.findViewById(R.id.list_find_friend_id);
		initListView();
		
		emptyLayout = (RelativeLayout)view.findViewById(R.id.share_default_rl);
		emptyImage = (ImageView)view.findViewById(R.id.share_default_img);
		emptyText = (TextView)view.findViewById(R.id.share_default_tv);
		lineText = (TextView)view.findViewById(R.id.text_line);
		emptyLayout.setVisibility(View.GONE);
		emptyImage.setImageResource(R.drawable.share_addgoods_default_icon);
		emptyText.setText("还没有添加相关活动");
		
		addActiveText = (TextView)view.findViewById(R.id.add_share_active_tx);
		addGoodsText = (TextView)view.findViewById(R.id.add_share_goods_tx);
		addActiveText.setVisibility(View.VISIBLE);
		addGoodsText.setVisibility(View.GONE);

		editLayout = (LinearLayout)view.findViewById(R.id.set_share_edit_id);
		cancelText = (TextView)view.findViewById(R.id.share_set_cancle);
		okText = (TextView)view.findViewById(R.id.share_set_ok);
		editLayout.setVisibility(View.GONE);
				
		bindListeners();
		
		// 10：分享有奖活动
		adapter = new SharePrizeCheckAdapter(getActivity(), prizes, 10,presenter);
		listView.setAdapter(adapter);
		// At this point the list is still empty, so loadData reports a count of 0 to the host and
		// fetches page 1 if the fragment is visible.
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
		// Stops any refresh or load-more indicator and stamps the current time.
		finishRefresh(listView);
	}
	/**
	 * 给控件注册监听
	 */
	private void bindListeners() {
		addActiveText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}});
	}
	/**
	 * Needs a non-empty selection. After the user confirms the attention dialog, it sends operate
	 * type 2 with an empty rate string.
	 */
	private void showCancelConfirm(){
		if(selectedPrizes==null||selectedPrizes.size()==0){
			ToastUtils.show(getActivity(), "请选择活动");
			return;
		}else{
			DialogUtils.showAttentionDialog(getActivity(), "确定后，之前用户分享的链接在5天内有效，在有效时间内产生的订单依旧需要支付相应的奖金。", "确定", "");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				
				@Override
				public void onConfirmClick() {
					// 2：取消
					rateSetPending = false;
					// Clearing the flag keeps showNoData from showing the success toast after a
					// cancel.
					presenter.loadRateDetails(httpUtils, 10, 2, selectedPrizes, "");
				}
				
				@Override
				public void onCancleClick() {
				}
			});
		}
	}
	/**
	 * The checks run in order: an empty prize list, then no loaded rates (returns without any
	 * message), then no selection. Only after all three pass is a new ShareRateDialog shown.
	 */
	private void showRateAndSave() {
		if(prizes!=null&&prizes.size()==0){
			ToastUtils.show(getActivity(), "您当前未设置分享有奖活动");
		}else{
			if(rates!=null&&rates.size()>0){
				if(selectedPrizes==null||selectedPrizes.size()<=0){
					ToastUtils.show(getActivity(), "请选择活动");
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
						// Operate type 1 with the chosen rate's number. The flag set just above is
						// what lets showNoData show the success toast.
						presenter.loadRateDetails(httpUtils,10,1, selectedPrizes, bean.getNumber());
						// The success message is shown from the operation callback.
					}});
			}
		}
	}
	/**
	 * @param operateType 是1表示是确定按钮，2表示是取消按钮
	 */
	@Override
	public void showTotal(int operateType) {
		// Replaces the contents of whatever list selectedPrizes holds with the prize remembered by
		// onPrizeClick, so the popup path acts on just that prize.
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
	public void showPrizes(List<SharePrizeBean> results) {
		// 不足一页时不再加载更多
		if (results != null && results.size() < 20) {
			listView.setPullLoadEnable(false);
		}else{
			listView.setPullLoadEnable(true);
		}
		DialogUtils.dismissLoadingDialog();
		// Once this is set, later loadData calls do nothing; reloads go through onRefresh,
		// showNoData or the topic handler instead.
		dataLoaded = true;
		// Example: page 1 returns 20 items, so load-more stays on and the host hears 20. Page 2
		// then returns 7, which are appended for 27 rows, and load-more is turned off. A null list
		// does not count as shorter than 20, so it turns load-more on.
		if(results!=null&&results.size()!=0){
			listView.setVisibility(View.VISIBLE);
			lineText.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			if(pageNo==1){
				prizes.clear();
				if(callback!=null){
					callback.onActiveCountChanged(results.size());				
				}
				prizes.addAll(results);
			}else{
				prizes.addAll(results);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}else if(pageNo==1){
			// Runs only for the first page, so an empty later page keeps the loaded items.
			if(callback!=null){
				callback.onActiveCountChanged(0);				
			}
			listView.setVisibility(View.GONE);
			lineText.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			emptyText.setText("还没有添加相关活动");
		}
	}
	/**
	 * Passing true shows the add button and leaves select mode. Passing false shows the
	 * cancel/confirm bar and puts the adapter into select mode.
	 */
	public void setEditMode(boolean flag) {
		if(flag){
			addActiveText.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
			adapter.setSelectMode(false);
		}else{
			addActiveText.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			adapter.setSelectMode(true);
		}
	}

	@Override
	public void showRates(List<RateBean> rateBeans) {
		// A null or empty response keeps the rates loaded earlier.
		if(rateBeans!=null&&rateBeans.size()>0){
			rates.clear();
			rates.addAll(rateBeans);
		}
	}

	private boolean viewCreated,dataLoaded;
	@Override
	protected void loadData() {
		// visible comes from LazyLoadFragment. Together the three flags make the first load run
		// once, after the view exists and while the page is shown.
		if (viewCreated && visible && !dataLoaded) {
			if (callback != null) {
				if(prizes!=null){
					callback.onActiveCountChanged(prizes.size());
				}
			}
			DialogUtils.showLoadingDialog(getActivity(), "");
			if(presenter!=null){
				presenter.loadPrizes(httpUtils, pageNo,10);
			}
		}
	}
	@Override
	public void onRefresh() {
		pageNo = 1;
		if(presenter!=null){
			presenter.loadPrizes(httpUtils, pageNo,10);
		}
		// Stops the pull indicators after a fixed 1000 ms, whether or not the response has
		// arrived.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishRefresh(listView);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the request asks for the next page.
		pageNo++;
		if(presenter!=null){
			presenter.loadPrizes(httpUtils, pageNo,10);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finishRefresh(listView);
			}
		}, 1000);
	}
	public String getRefreshTime() {
		// Produces month-day hour:minute of the current time for the list's refresh label.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return dateFormat.format(new java.util.Date());
	}
	/**
	 * operation回调
	 */
	@Override
	public void showNoData() {
		// Only choosing a rate sets this flag, so a cancel reloads without the toast.
		if(rateSetPending){
			rateSetPending = false;
			ToastUtils.show(getActivity(), "设置成功");
		}
		if(presenter!=null){
			pageNo = 1;
			presenter.loadPrizes(httpUtils, pageNo, 10);
			// Tells the host that the list is being reloaded from page 1.
			callback.onActiveReset();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add screen with type code 10, the same code that the adapter and presenter
		// calls here use.
		case R.id.add_share_active_tx:
			AddGoodsOrActiveActivity.start(getActivity(), 10);
			break;
		case R.id.share_set_cancle:
			// Batch path: acts on every prize the adapter has checked, not on the popup selection.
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
		// The listener stays registered for the fragment's whole life and is removed in onDestroy.
		TopicBus.getInstance().addListener(this);
	}

	@Override
	public void onDestroy() {
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onTopicTrigger(TopicMessage topic) {
		// Reloads page 1 only for the activity update topic. Unlike loadData, it shows no loading
		// dialog.
		if(topic.getType()==TopicType.NOTIFY_FINSH_SHARE_UPDATE_ACTIVE){
			if(presenter!=null){
				pageNo = 1;
				presenter.loadPrizes(httpUtils, pageNo, 10);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		callback = (ShareActiveCallback) activity;
	}

}
