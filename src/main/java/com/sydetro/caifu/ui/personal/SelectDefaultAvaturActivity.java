/*
 * Shows recommended avatars fetched from the server in four category grids and hands the tapped
 * avatar's path back to the calling screen. onViewAction calls initView, which binds the views and
 * starts the request. On status 1 the parsed list goes into allAvaturs and showRecommendGrids
 * splits it by type, fills each non-empty grid and attaches click listeners. A tap puts the item's
 * path in the "selectPic" extra, sets RESULT_OK and finishes. The handler hides the progress
 * layout 1500 ms after a handled reply, or at once when the reply cannot be parsed.
 */
package com.sydetro.caifu.ui.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.RecommendHeadAdapter;
import com.sydetro.caifu.bean.personal.RecommendAvatur;
import com.sydetro.caifu.bean.personal.RecommendAvaturBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class SelectDefaultAvaturActivity extends BaseActivity {
	private LinearLayout caiziLayout;
	private LinearLayout cainvLayout;
	private LinearLayout yijiarenLayout;
	private LinearLayout otherLayout;
	
	private MyGridView caiziGrid;
	private MyGridView cainvGrid;
	private MyGridView yijiarenGrid;
	private MyGridView otherGrid;
	
	private RecommendHeadAdapter caiziAdapter;
	private RecommendHeadAdapter cainvAdapter;
	private RecommendHeadAdapter yijiarenAdapter;
	private RecommendHeadAdapter otherAdapter;
	
	private ArrayList<RecommendAvatur> allAvaturs = new ArrayList<RecommendAvatur>();
	private ArrayList<RecommendAvatur> caiziList = new ArrayList<RecommendAvatur>();
	private ArrayList<RecommendAvatur> cainvList = new ArrayList<RecommendAvatur>();
	private ArrayList<RecommendAvatur> yijiarenList = new ArrayList<RecommendAvatur>();
	private ArrayList<RecommendAvatur> otherList = new ArrayList<RecommendAvatur>();
	
	private LinearLayout progressLayout;
	
	private String selectedPath = "";
	
	/**
	 * Only what == 1 is acted on, and both senders are in the request callback. A network failure
	 * or a false session check sends nothing, so the progress layout stays visible in those cases.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Keeps the input order, so grid position i shows the image of list item i. The click
	 * listeners rely on this when they read path from the same category list by position.
	 */
	public ArrayList<String> extractImageUrls(ArrayList<RecommendAvatur> allAvaturs){
		ArrayList<String> images = new ArrayList<String>();
		for (int i = 0; i < allAvaturs.size(); i++) {
			images.add(allAvaturs.get(i).img);
		}
		return images;
	}
	
	public void showRecommendGrids(){
		// Types "1" to "4" are routed to a list and any other value is dropped. The mapping is not
		// in field order: "3" goes to otherList and "4" to yijiarenList. Entries are appended, so
		// the four lists hold whatever they held before plus this batch.
		for(RecommendAvatur item:allAvaturs){
			switch (item.type) {
			case "1": caiziList.add(item);
					break;
			case "2": cainvList.add(item);
					break;
			case "3": otherList.add(item);
					break;
			case "4": yijiarenList.add(item);
					break;
			}
		}
		// One 70 dp width in pixels is passed to every adapter as its item size.
		int width = AppUtils.dpToPx(mContext, 70.0F); 
		// Sections are only ever made visible here, never hidden. An empty category keeps the
		// visibility set in the layout and gets no adapter.
		if(caiziList.size()>0){
			caiziLayout.setVisibility(View.VISIBLE);
			caiziAdapter = new RecommendHeadAdapter(mContext, extractImageUrls(caiziList), width);
			caiziGrid.setAdapter(caiziAdapter);
		}
		if(cainvList.size()>0){
			cainvLayout.setVisibility(View.VISIBLE);
			cainvAdapter = new RecommendHeadAdapter(mContext, extractImageUrls(cainvList),width);
			cainvGrid.setAdapter(cainvAdapter);
		}
		if(yijiarenList.size()>0){
			yijiarenLayout.setVisibility(View.VISIBLE);
			yijiarenAdapter = new RecommendHeadAdapter(mContext, extractImageUrls(yijiarenList),width);
			yijiarenGrid.setAdapter(yijiarenAdapter);
		}
		if(otherList.size()>0){
			otherLayout.setVisibility(View.VISIBLE);
			otherAdapter = new RecommendHeadAdapter(mContext, extractImageUrls(otherList),width);
			otherGrid.setAdapter(otherAdapter);
		}
		
		// One Intent is shared by all four listeners. Each tap overwrites "selectPic" and finishes
		// the screen, so only the first tap counts. For example, a tap at position 2 of the cainv
		// grid returns cainvList.get(2).path.
		final Intent intent = new Intent();
		caiziGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPath = caiziList.get(position).path;
				intent.putExtra("selectPic", selectedPath);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		cainvGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPath = cainvList.get(position).path;
				intent.putExtra("selectPic", selectedPath);
				setResult(RESULT_OK, intent);
				finish();
			}

		});
		otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPath = otherList.get(position).path;
				intent.putExtra("selectPic", selectedPath);
				setResult(RESULT_OK, intent);
				finish();
			}

		});
		yijiarenGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPath = yijiarenList.get(position).path;
				intent.putExtra("selectPic", selectedPath);
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}
	
	public void requestRecommendAvaturs(){
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/recommendAvatar", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(mContext, "获取推荐头像失败!请检查网络后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The BOM is removed before the session check and the Gson parse, both of which
				// read the text.
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String result = responseInfo.result;
				// When the session handler returns false, nothing more runs, including the message
				// that hides the progress layout.
				if (!LoginSessionHandler.handleResponse(mContext,
						result)) {
					return;
				}
				RecommendAvaturBean recommend = null;
				
				try {
					Gson gson = new Gson();
					recommend = gson
							.fromJson(result,RecommendAvaturBean.class);
				} catch (JsonSyntaxException e) {
					ToastUtils.show(mContext, "获取推荐头像失败!");
					// A malformed reply hides the progress layout at once, with no delay.
					handler.sendEmptyMessage(1);
					return;
				}
				// Grids are filled only for status 1 with non-null data. Any other status parsed
				// without error still falls through to the delayed hide below.
				if(recommend != null && recommend.getStatus() == 1){
					allAvaturs = recommend.getData();
					if(allAvaturs != null){
						showRecommendGrids();
					}
				}
				handler.sendEmptyMessageDelayed(1, 1500);
			}
			
		});
	}

	/**
	 * Binds every view the request callback touches before the request starts, so the reply never
	 * reaches unbound fields.
	 */
	public void initView(View rootView) {
		setTitle("推荐头像");
		caiziLayout = (LinearLayout)rootView.findViewById(R.id.ll_caizi);
		caiziGrid = (MyGridView)rootView.findViewById(R.id.gv_caizi);
		cainvLayout = (LinearLayout)rootView.findViewById(R.id.ll_cainv);
		cainvGrid = (MyGridView)rootView.findViewById(R.id.gv_cainv);
		yijiarenLayout = (LinearLayout)rootView.findViewById(R.id.ll_yijiaren);
		yijiarenGrid = (MyGridView)rootView.findViewById(R.id.gv_yijiaren);
		otherLayout = (LinearLayout)rootView.findViewById(R.id.ll_other);
		otherGrid = (MyGridView)rootView.findViewById(R.id.gv_other);
		progressLayout = (LinearLayout)rootView.findViewById(R.id.ll_progresswheel);
		requestRecommendAvaturs();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_select_default_avatur);
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		initView(rootView);
	}
}
