/*
 * Shows the user's saved shipping addresses and hands the tapped one back through TopicBus.
 * onViewAction wires the views, opens a loading dialog and sends a signed request.
 * responseCallback parses the reply and switches between the list and an empty layout with an add
 * button. Pull-to-refresh and a NOTICE_FILLORDER_REFRESH topic both reload through the same
 * request and callback.
 */
package com.sydetro.caifu.ui.actmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mallbean.ActAddress;
import com.sydetro.caifu.bean.mallbean.ActAddressBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actmall.adapter.ShippingAdapter;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * @Description：收货地址列表，点击条目回传所选地址
 */
public class ActShipping extends BaseActivity implements View.OnClickListener, TopicListener,
		XListView.IXListViewListener {
	/**
	 * The screen reuses this one message object for every item selection, overwriting its payload
	 * and type before each post.
	 */
	private TopicMessage message = new TopicMessage();

	private Activity activity;
	private LinearLayout leftLayout;
	private TextView manageText;
	private XListView listView;

	private HttpUtils httpUtils;

	private ShippingAdapter adapter;
	private Button addButton;
	private LinearLayout defaultLayout;

	/**
	 * The first load and every refresh share this callback, so each reply rebuilds the screen the
	 * same way. The failure path and the success paths close the dialog that onViewAction opens.
	 */
	private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException httpException, String error) {
			DialogUtils.dismissLoadingDialog();
			Toast.makeText(mContext, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// When the session check returns false, the dialog is closed and the current views are
			// left as they are.
			if(!LoginSessionHandler.handleResponseWithToast(mContext, result, true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			
			DialogUtils.dismissLoadingDialog();
			ActAddress address = null;
			// A reply that is not valid JSON is logged and ignored; the dialog was already closed
			// above.
			try {
				address = new Gson().fromJson(result, ActAddress.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				return;
			}
			
			// Only status 1 changes the screen; any other status leaves the current views
			// untouched.
			if (address.getStatus() == 1) {
				if (AppUtils.isNotEmptyList(address.getData())) {
					manageText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					addButton.setVisibility(View.GONE);
					defaultLayout.setVisibility(View.GONE);
					adapter = new ShippingAdapter(address.getData(),mContext);
					listView.setAdapter(adapter);
				} else {
					// An empty or missing list hides the list and the manage entry, and shows the
					// empty layout with the add button.
					listView.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
					defaultLayout.setVisibility(View.VISIBLE);
					manageText.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * 加载已保存的收获地址列表
	 */
	private void loadShippingList() {
		
		// Only the fields that RequestSigner.signParams adds are sent; nothing else is put into
		// the parameters here.
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.shop.example/address/getShippingList", params, responseCallback);
	}

	private void initViews(View root) {
		leftLayout = (LinearLayout) root.findViewById(R.id.id_layout_left);
		manageText = (TextView) root.findViewById(R.id.tv_mannage);
		leftLayout.setOnClickListener(this);
		manageText.setOnClickListener(this);

		listView = (XListView) root.findViewById(R.id.shipping_listView);
		addButton = (Button) root.findViewById(R.id.btn_add_address);
		defaultLayout = (LinearLayout) root.findViewById(R.id.ll_default);
		
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActNewAddress.class);
				// Opens the address form with type "1"; the edit action in AddressManageAdapter
				// opens the same screen with type "2".
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		
		
		// Pull-to-refresh is on and load-more is off, so only onRefresh does any work.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setRefreshTime(getTime());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Posts the tapped bean as SEND_ADDRESS_DATA on the main thread and closes the
				// screen, so the choice reaches whichever listener handles that type.
				ActAddressBean actAddressBean = (ActAddressBean) parent.getAdapter().getItem(position);
				message.setPayload(actAddressBean);
				message.setType(TopicType.SEND_ADDRESS_DATA);
				TopicBus.getInstance().postToMainThread(message);
				finish();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_layout_left:
			finish();
			break;
		case R.id.tv_mannage:
			Intent intent = new Intent(activity, ActAddressManager.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleView().setVisibility(View.GONE);
		this.activity = this;
		httpUtils = new HttpUtils();
		// Registered here and removed in onDestroy, so topics reach this screen for its whole
		// lifetime.
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.act_shipping);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	protected void onViewAction(View root) {
		super.onViewAction(root);
		initViews(root);
		
		DialogUtils.showLoadingDialog(mContext, "正在加载...");
		
		loadShippingList();
		
	}

	/**
	 * 上拉加载更多（未启用）
	 */
	@Override
	public void onLoadMore() {

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		loadShippingList();
		// onLoad runs as soon as the request is sent, before the reply arrives; the callback later
		// replaces the adapter.
		onLoad(listView);

	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// A refresh topic reloads the list. If the topic carries a tag, the same received message
		// is retyped to SET_COMMOIDTY_DATA and posted again, so its tag is passed on unchanged.
		if (message.getType() == TopicType.NOTICE_FILLORDER_REFRESH) {
			onRefresh();
			if (!TextUtils.isEmpty(message.getTag())) {
				message.setType(TopicType.SET_COMMOIDTY_DATA);
				TopicBus.getInstance().postToMainThread(message);
			}

		}

	}

}
