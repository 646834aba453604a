/*
 * Shows a paged list of the user's published events and lets them edit an event, end its
 * registration, pin or unpin it, feature or unfeature it, and delete it, each through a signed
 * POST request. Paging runs on the lastTime cursor: "0" asks for the first page, and after each
 * successful load it becomes the add_time of the last item, so onRefresh resets it and onLoadMore
 * reuses it. Row buttons in ManageCenterAdapter use ItemActionListener, which opens the editor,
 * confirms ending registration, or opens a popup whose buttons use ManageActionListener to call
 * the network methods. A successful change updates the in-memory item, redraws the adapter and
 * posts a home-refresh topic. The host must be StagePublishedActivity, because onCreate casts
 * getActivity() to it.
 */
package com.sydetro.caifu.fragment.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.relay.ManageCenter;
import com.sydetro.caifu.bean.relay.RespManageCenter;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.ui.stage.StagePublishedActivity;
import com.sydetro.caifu.ui.stage_v3.StagePublishService_V3Activity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ManageCenterFragment extends BaseListFragment implements
		OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Read from the arguments in onCreate. It is sent as "type" with every list request and passed
	 * to the adapter, where 0 turns on the category tag icon.
	 */
	private int								publishServiceType;
	private StagePublishedActivity			publishedActivity;
	private View							rootView;
	/**
	 * Root layout of the fragment, used as the parent the action popup is anchored to at the
	 * bottom.
	 */
	private LinearLayout					popupParent;
	private XListView						listView;
	/**
	 * Items behind the list. After a later page is appended, this points at the adapter's own
	 * list, because appendItems returns it.
	 */
	private List<ManageCenter>				manageItems;
	private ManageCenterAdapter				adapter;
	private LinearLayout					noDataLayout;
	private LinearLayout					progressLayout;
	private HttpUtils						http;
	private PopupWindow						popupWindow;
	private View							popupView;
	/**
	 * Paging cursor. "0" means first page: the list is cleared and a new adapter is built. Any
	 * other value is the add_time of the last item already shown.
	 */
	private String							lastTime		= "0";
	private int								pageSize		= 10;

	/**
	 * Packs the service type and sid into the arguments bundle. onCreate reads back only the
	 * service type.
	 */
	public static ManageCenterFragment newInstance(int serviceType, String sid) {
		ManageCenterFragment fragment = new ManageCenterFragment();
		Bundle args = new Bundle();
		args.putInt("publish_service_type", serviceType);
		args.putString("intent_sid", sid);
		fragment.setArguments(args);
		return fragment;
	}

	@SuppressLint("HandlerLeak")
	private Handler	handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (manageItems != null && manageItems.size() > 0) {
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Inflates and shows a new popup only when none is showing, so a popup that is still visible
	 * keeps its view. The buttons are rebound on every call for the given position: top sends 4 if
	 * the item is pinned and 1 if not, featured sends 5 or 2, and delete always sends 3.
	 */
	private void showActionPopup( final int position) {
		if (popupWindow == null || !popupWindow.isShowing()) {
			popupView = LayoutInflater.from(publishedActivity).inflate(
					R.layout.popupwindows_manage, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			popupWindow.showAtLocation(popupParent, Gravity.BOTTOM, 0, 0);
			popupWindow.update();
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
			PaintDrawable pdDrawable = new PaintDrawable();
			popupWindow.setBackgroundDrawable(pdDrawable);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(R.style.PopwinAnimStyle);
		}
		ManageCenter item=(ManageCenter)adapter.getItem(position);
		Button btTop = (Button) popupView
				.findViewById(R.id.id_bt_top);
		// is_top equal to "1" means the item is pinned, so the button offers unpinning (action 4).
		// Any other value, including null, offers pinning (action 1).
		if ("1".equals(item.is_top)) {
			btTop.setText("取消置顶");
			btTop.setOnClickListener(new ManageActionListener(position, 4));
		} else {
			btTop.setText("置顶");
			btTop.setOnClickListener(new ManageActionListener(position, 1));
		}
		Button btGood = (Button) popupView.findViewById(R.id.id_bt_plusprecision);
		if ("1".equals(item.is_good)) {
			btGood.setText("取消加精");
			btGood.setOnClickListener(new ManageActionListener(position,
					5));
		} else {
			btGood.setText("加精");
			btGood.setOnClickListener(new ManageActionListener(position,
					2));
		}
		Button btDel = (Button) popupView.findViewById(R.id.id_bt_del);
		btDel.setText("删除");
		btDel.setOnClickListener(new ManageActionListener(position,
				3));
		Button btCancle = (Button) popupView.findViewById(R.id.id_bt_cancel);
		btCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// A tap on the outer layout of the popup dismisses it, the same way the cancel button
		// does.
		LinearLayout llParent = (LinearLayout) popupView
				.findViewById(R.id.id_ll_out_pop);
		llParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * 加载列表服务数据
	 */
	private void loadList(){
		// Posts the service type, the page size of 10 and the current cursor. Signing runs last,
		// after every body parameter has been added.
		com.lidroid.xutils.http.RequestParams params=new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("type", String.valueOf(publishServiceType));
		params.addBodyParameter("size", String.valueOf(pageSize));
    	params.addBodyParameter("last_time", lastTime);
    	RequestSigner.signParams(params);
    	http.send(HttpMethod.POST,"https://i.events.example/event/getEventList",params,loadCallback);
	}
	
	/**
	 * The same callback serves the first page and later pages. It tells them apart by whether
	 * lastTime is still "0" when the response arrives.
	 */
	private RequestCallBack<String> loadCallback=new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(getActivity(),arg1);
			// 加载失败，隐藏加载提示圈
			progressLayout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// 加载成功，隐藏加载提示圈
			progressLayout.setVisibility(View.GONE);
			// The body is parsed only when the session handler returns true. The progress ring is
			// already hidden either way.
			if(LoginSessionHandler.handleResponseWithToast(getActivity(), result, true)) {
				RespManageCenter respEntity = null;
				try {
					respEntity = new Gson().fromJson(result,RespManageCenter.class);
				} catch (JsonSyntaxException e) {
					// 信息解析异常
					ToastUtils.show(activity,getResources().getString(R.string.string_info_exception));
					return;
				}
				// On a first-page load, the old items are cleared before the response decides what
				// the list shows.
				if (lastTime.equals("0") && manageItems != null&& manageItems.size() > 0) {
					manageItems.clear();
				}
				// Status 1 means success. The returned page replaces manageItems, and the
				// pull-up-to-load state is set from that page.
				if (respEntity != null && respEntity.getStatus() == 1) {
					manageItems = respEntity.getData();
					AppUtils.setListPullLoadEnable(listView,manageItems);
					// First page: an empty page shows the placeholder through the handler and
					// returns before the cursor update, so lastTime stays "0". A non-empty page
					// gets a fresh adapter.
					if (lastTime.equals("0")) {
						if (manageItems.size() == 0) {
							handler.sendEmptyMessage(1);
							return;
						}
						// 初始化列表
						adapter = new ManageCenterAdapter(manageItems,
								getActivity(), publishServiceType);
						listView.setAdapter(adapter);
					} else {
						// Later page: the new items are added to the adapter's list, and
						// manageItems is pointed back at the whole list.
						manageItems = adapter.appendItems(manageItems);
						adapter.notifyDataSetChanged();
					}
				} else {
					// On a non-success status, the first page shows the empty placeholder, while a
					// later page only switches off pull-up loading.
					if (lastTime.equals("0")) {
						// 添加为空数据判断处理
						listView.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					} else {
						// 禁用上拉加载
						listView.setPullLoadEnable(false);
						noDataLayout.setVisibility(View.GONE);
					}
				}
				// Moves the cursor to the last item. For example, if the page ends with an item
				// whose add_time is "150", the next loadList sends last_time=150.
				if (AppUtils.isNotEmptyList(manageItems)) {
					lastTime = manageItems.get(manageItems.size() - 1).add_time;
				}
				
			}
		}
		
	};

	/**
	 * Must run after rootView is inflated and before loadList, because it creates the HttpUtils
	 * instance and the views the callbacks touch.
	 */
	void initViews() {
		popupParent=(LinearLayout)rootView.findViewById(R.id.id_ll_manage_root);
		manageItems = new ArrayList<ManageCenter>();
		http=new HttpUtils();
		listView = (XListView) rootView.findViewById(R.id.lv_manage_center);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.manage_nodata_img);
		progressLayout = (LinearLayout) rootView.findViewById(R.id.manage_progresswheel);
	}
	
	/**
	 * 取消置顶、加精请求接口
	 * @param type
	 * @param item
	 */
	protected void cancelTopOrGood(final int type,final ManageCenter item) {
		com.lidroid.xutils.http.RequestParams params=new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("eid", item.id);
		RequestSigner.signParams(params);
		http.send(HttpMethod.POST,"https://i.events.example/event/cancelTop",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(publishedActivity,getResources().getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result=AppUtils.stripBom(responseInfo.result);
				String result=responseInfo.result;
				RespString respEntity=null;
				try {
					respEntity=new Gson().fromJson(result, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				// The server message is shown for any parsed response, success or not. If parsing
				// fails, respEntity stays null and nothing is shown.
				if(respEntity!=null){
					if(respEntity.getStatus()==1){
						switch (type) {
						case 1:
							item.is_top="0";
							break;
						case 2:
							item.is_good="0";
							break;
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						notifyHomeRefresh();
					}
					ToastUtils.show(publishedActivity,respEntity.getMessage());
				}
			}
		});
	}
	/**
	 * 结束报名接口
	 * @param holder
	 * @param item
	 */
	protected void endRegistration(final ManageCenterAdapter.ItemViewHolder holder,final ManageCenter item) {
		com.lidroid.xutils.http.RequestParams params=new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("id", item.id);
		RequestSigner.signParams(params);
		http.send(HttpMethod.POST, "https://i.events.example/event/endPartake", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(publishedActivity,getResources().getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result=AppUtils.stripBom(responseInfo.result);
						String result=responseInfo.result;
						RespString respEntity=null;
						try {
							respEntity=new Gson().fromJson(result, RespString.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						if(respEntity!=null){
							if(respEntity.getStatus()==1){
								item.start_type="3";
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
								notifyHomeRefresh();
							}
							ToastUtils.show(publishedActivity,respEntity.getMessage());
						}
					}
		});
	}
	/**
	 * 发送通知消息，刷新首页数据信息
	 */
	public void notifyHomeRefresh(){
		TopicMessage message = new TopicMessage();
		message.setTag("1");
		message.setType(TopicType.NOTIFY_STAGE_HOME_v3);
		TopicBus.getInstance().postToMainThread(message);
	}
	/**
	 * 置顶、加精请求接口
	 * @param type
	 * @param item
	 */
	protected void setTopOrGood(final int type,final ManageCenter item) {
		com.lidroid.xutils.http.RequestParams params=new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("eid", item.id);
		RequestSigner.signParams(params);
		http.send(HttpMethod.POST,"https://i.events.example/event/top",params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(publishedActivity,getResources().getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result=AppUtils.stripBom(responseInfo.result);
				String result=responseInfo.result;
				// Logs the action type together with the raw response body.
				Log.i("StagePostsActivity",type+"send_result--->"+result);
				RespString respEntity=null;
				try {
					respEntity=new Gson().fromJson(result, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
				if(respEntity!=null){
					if(respEntity.getStatus()==1){
						switch (type) {
						case 1:
							item.is_top="1";
							break;
						case 2:
							item.is_good="1";
							break;
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						notifyHomeRefresh();
					}
					ToastUtils.show(publishedActivity,respEntity.getMessage());
				}
			}
		});
	}
	/**
	 * 删除项目
	 * @param position
	 */
	public void deleteEvent(final int position,String id) {
		com.lidroid.xutils.http.RequestParams params=new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("id",id);
		RequestSigner.signParams(params);
		http.send(HttpMethod.POST, "https://i.events.example/event/delEvent", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(publishedActivity,getResources().getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result=AppUtils.stripBom(responseInfo.result);
						String result=responseInfo.result;
						RespString respEntity=null;
						try {
							respEntity=new Gson().fromJson(result, RespString.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						if(respEntity!=null){
							if(respEntity.getStatus()==1){
								// The removal only happens while the position is still inside the
								// list. The handler then switches to the placeholder if the list
								// became empty.
								if (position<manageItems.size()) {
									manageItems.remove(position);
									adapter.notifyDataSetChanged();
									handler.sendEmptyMessage(1);
								}
								notifyHomeRefresh();
							}
							ToastUtils.show(publishedActivity,respEntity.getMessage());
						}
					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			// Request code 9 is the edit screen started by ItemActionListener. A result carrying
			// "item" reloads from the first page.
			if(requestCode==9){
				// 编辑返回,需要重新刷新一次列表；
				if(data.hasExtra("item")){
					lastTime="0";
					loadList();
					
				}
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Ties the fragment to StagePublishedActivity. That reference is used for toasts, dialogs,
		// the popup and image loading.
		publishedActivity = (StagePublishedActivity) getActivity();
		Bundle args=getArguments();
		if(args!=null){
			publishServiceType=args.getInt("publish_service_type");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated, wired up and the first page is requested at once. Because lastTime
		// starts as "0", this is a first-page load.
		rootView = inflater.inflate(R.layout.fragment_manage_center_list,
				container, false);
		initViews();
		loadList();
		return rootView;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the event's web page only when the item has a non-empty id, sending its url, its
		// id and the fixed type "10".
		ManageCenter item=(ManageCenter)parent.getAdapter().getItem(position);
		 if (item != null && !StringUtils.isEmpty(item.id)) {
	            WebParams params = new WebParams();
	            params.url = item.url;
	            params.id = item.id;
	            params.type = "10";
	            params.isActivity=true;
	            IntentNavigator.openWebPage(publishedActivity, params);
		 }

	}
	/**
	 * Asks for the next page with the current cursor. onLoad is called right after the request is
	 * sent, not when the response arrives.
	 */
	@Override
	public void onLoadMore() {
		loadList();
		onLoad(listView);
	}
	@Override
	public void onRefresh() {
		// Resets the cursor so the callback clears the list and builds a new adapter.
		lastTime="0";
		loadList();
		onLoad(listView);
	}
	/**
	 * Handles the three row buttons: 1 opens the editor for a result with request code 9, 2 ends
	 * registration, and 3 opens the action popup. The item is looked up by position at click time.
	 */
	private class ItemActionListener implements OnClickListener{
		private int position;
		private int action;
		private ManageCenterAdapter.ItemViewHolder holder;
		public ItemActionListener(ManageCenterAdapter.ItemViewHolder holder,int position,int action) {
			this.holder=holder;
			this.position=position;
			this.action=action;
		}
		@Override
		public void onClick(View v) {
			final ManageCenter item=(ManageCenter)adapter.getItem(position);
			if(item!=null&&!StringUtils.isEmpty(item.id)){
				switch (action) {
				case 1:
					Intent intent=new Intent();
						// 服务编辑
						intent.setClass(getActivity(),StagePublishService_V3Activity.class);
						intent.putExtra("eid",item.id);
						startActivityForResult(intent, 9);
					break;
				case 2:
					// Ending registration is offered only while start_type is "2". The request is
					// sent only after the confirm button of the dialog is pressed.
					if("2".equals(item.start_type)){
						DialogUtils.showAttentionDialog(publishedActivity,"是否确定结束报名？","确定","取消");
						DialogUtils.setCallback(new DialogCallback() {
							@Override
							public void onCancleClick() {
							}

							@Override
							public void onConfirmClick() {
								endRegistration(holder,item);
							}
						});
					}
					break;
				case 3:
					showActionPopup(position);
					break;
				}
			}
		}
	}
	
	/**
	 * Maps the popup codes to requests: 1 and 4 pin and unpin (type 1), 2 and 5 feature and
	 * unfeature (type 2), and 3 deletes after a confirm dialog.
	 */
	private class ManageActionListener implements OnClickListener{
		private int position;
		private int action;
		public ManageActionListener(int position,int action) {
			this.position=position;
			this.action=action;
		}
		@Override
		public void onClick(View v) {
			final ManageCenter item=(ManageCenter)adapter.getItem(position);
			if(item!=null&&!StringUtils.isEmpty(item.id)){
				switch (action) {
				case 1:
						//置顶
						setTopOrGood(1, item);
					break;
				case 4:
						//取消置顶
						cancelTopOrGood(1, item);
					break;
				case 2:
						//加精
					setTopOrGood(2, item);
					break;
				case 5:
					//取消加精
					cancelTopOrGood(2, item);
					break;
				case 3:
					DialogUtils.showAttentionDialog(publishedActivity,"是否确定删除服务？","确定","取消");
					DialogUtils.setCallback(new DialogCallback() {
						@Override
						public void onCancleClick() {
						}

						@Override
						public void onConfirmClick() {
							deleteEvent(position,item.id);
						}
					});
					break;
				}
				// The popup is dismissed after any action on a valid item. For a delete, this
				// happens while the confirm dialog is still open.
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		}
	}

	/**
	 * Binds each event row: flags, tag icon, title, sign-up count, deadline, cover image and edit
	 * availability. It also reattaches the click listeners on every bind.
	 */
	class ManageCenterAdapter extends BaseListAdapter<ManageCenter> {

		private int viewType;

		private ManageCenterAdapter(List<ManageCenter> list, Context context, int type) {
			super(list, context);
			this.viewType = type;
		}

		/**
		 * Chooses the tag drawable from the category code. An unknown code leaves the background
		 * as it is; initView has already cleared it to null.
		 */
		private void setTagIcon(String code_name, ImageView tagIv)
		{
		    if ("yj".equals(code_name)) {
		        tagIv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_stage_tag_act_yaji));
		    } else if ("hy".equals(code_name)) {
		        tagIv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_stage_tag_act_meet));
		    } else if ("zy".equals(code_name)) {
		        tagIv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_stage_tag_act_show));
		    } else if ("jz".equals(code_name)) {
		        tagIv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_stage_tag_act_jz));
		    } else if ("px".equals(code_name)) {
		        tagIv.setBackground(mContext.getResources().getDrawable( R.drawable.icon_stage_tag_trans));
		    } else if ("pj".equals(code_name)) {
		        tagIv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_stage_tag_act_tasting));
		    } else if ("zh".equals(code_name)) {
		        tagIv.setBackground(mContext.getResources().getDrawable(R.drawable.icon_stage_tag_act_other));
		    }
		}
		/**
		 * 追加列表项
		 * @param addItems
		 * @return List<ManageCenter>
		 */
		public List<ManageCenter> appendItems(List<ManageCenter> addItems){
			// Adds the new items into the adapter's own list and returns that list, so the caller
			// can share it.
			list.addAll(addItems);
			return list;
		}
		@Override
		public View initView(int position, View convertView, ViewGroup parent) {

			final ManageCenter item = list.get(position);
			ItemViewHolder holder = null;
			// Uses the view holder pattern: a new row looks up its child views once and stores
			// them in the tag, and a recycled row reads them back.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_manage_center_item, parent, false);
				holder = new ItemViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.id_s_iv_icon);
				holder.type = (ImageView) convertView.findViewById(R.id.id_s_iv_type);
				holder.top = (ImageView) convertView.findViewById(R.id.id_s_iv_top);
				holder.wonderful = (ImageView) convertView.findViewById(R.id.id_s_iv_wonderful);
				holder.title = (TextView) convertView.findViewById(R.id.id_s_tv_title);
				holder.num = (TextView) convertView.findViewById(R.id.id_s_tv_num);
				holder.endTime = (TextView) convertView.findViewById(R.id.id_tv_s_endtime);
				holder.endLabel = (TextView) convertView.findViewById(R.id.id_s_tv_end);
				holder.edit = (TextView) convertView.findViewById(R.id.id_s_tv_edit);
				holder.opt = (TextView) convertView.findViewById(R.id.id_s_tv_opt);
				holder.originTip=(TextView)convertView.findViewById(R.id.tv_origin_tip);
				convertView.setTag(holder);
			}else{
				holder = (ItemViewHolder)convertView.getTag();
			}
			// Listeners are set on every bind, because a recycled row may now stand for a
			// different position.
			holder.edit.setOnClickListener(new ItemActionListener(holder, position,1));
			// The end label is active only when start_type is "2". Otherwise it turns grey and
			// gets an empty listener, which replaces any listener left from an earlier bind.
			if("2".equals(item.start_type)){
				holder.endLabel.setTextColor(ManageCenterFragment.this.getResources().getColor(R.color.btn_back_ground));
				holder.endLabel.setOnClickListener(new ItemActionListener(holder, position,2));
			}else{
				holder.endLabel.setTextColor(ManageCenterFragment.this.getResources().getColor(R.color.text_date_grey));
				holder.endLabel.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
					}});
			}
			holder.opt.setOnClickListener(new ItemActionListener(holder, position, 3));
			// 显示精华标签
			if ("1".equals(item.is_good)) {
				holder.wonderful.setVisibility(View.VISIBLE);
			} else {
				holder.wonderful.setVisibility(View.GONE);
			}
			// 显示置顶标签
			if ("1".equals(item.is_top)) {
				holder.top.setVisibility(View.VISIBLE);
			} else {
				holder.top.setVisibility(View.GONE);
			}
			// For service type 0, the tag background is cleared first so a recycled row cannot
			// show the previous item's icon. For other types the tag is hidden.
			if (viewType == 0) {
				String codeName = item.code_name;
				holder.type.setBackground(null);
				if (!StringUtils.isEmpty(codeName)) {
					setTagIcon(codeName,holder.type);
				}
			} else {
				holder.type.setVisibility(View.GONE);
			}
			String title = item.title;
			if (!StringUtils.isEmpty(title)) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}
			// Shows the sign-up count only when partake_num exists and sell_num is non-empty.
			// Otherwise a fallback text is shown.
			if (item.partake_num != null
					&& !StringUtils.isEmpty(item.partake_num.sell_num)) {
				String sellNum = item.partake_num.sell_num;
				holder.num.setText("已报名：" + sellNum);
			} else {
				holder.num.setText("暂无已报名数据");
			}
			if (!TextUtils.isEmpty(item.partake_end_time)) {
				// The deadline colour follows start_type: one colour while registration is open
				// ("2"), another in every other state.
				if ("2".equals(item.start_type)) {
					holder.endTime.setTextColor(ManageCenterFragment.this.getResources().getColor(R.color.dynamic_text_color_grey));
				} else {
					holder.endTime.setTextColor(ManageCenterFragment.this.getResources().getColor(R.color.end_color));
				}
				holder.endTime.setText("报名截止：" + item.partake_end_time);
			} else {
				holder.endTime.setText("暂无报名截止数据");
			}
			String cover = item.cover;
			if (!StringUtils.isEmpty(cover)) {
				AppUtils.loadImage(cover, holder.icon,
						ManageCenterFragment.this.publishedActivity);
			} else {
				holder.icon.setImageDrawable(null);
			}
			// An origin of "3" or "4" shows the edit button and hides the origin tip. Any other
			// non-empty origin hides the edit button and shows the tip. An empty origin changes
			// neither.
			String origin=item.origin;
			if(!TextUtils.isEmpty(origin)){
				if("4".equals(origin)||"3".equals(origin)){
					holder.originTip.setVisibility(View.GONE);
					holder.edit.setVisibility(View.VISIBLE);
				}else{

					holder.originTip.setVisibility(View.VISIBLE);
					holder.edit.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		/**
		 * Holds the child views of one row so a recycled row skips repeated findViewById calls.
		 */
		public final class ItemViewHolder {
			ImageView icon, top, wonderful, type;
			TextView title, num, endTime,edit,opt,endLabel,originTip;
		}
		
	}
}
