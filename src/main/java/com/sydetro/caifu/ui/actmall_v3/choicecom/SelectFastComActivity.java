/*
 * Lets the user pick a courier company from a server list and hands it back to the calling
 * activity with result code 1. onCreate starts the request and then builds the views; the response
 * is handled later, in the request callbacks. On success the server groups are flattened into one
 * list, each item tagged with its group label, sorted with LogisticsComparator, and given to
 * LogisticsAdapter, while the group names go to the SideBar. A row tap returns that Logistics
 * item, and a failure at any stage hides the loading dialog and shows the empty view.
 */
package com.sydetro.caifu.ui.actmall_v3.choicecom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.goods.Company;
import com.sydetro.caifu.bean.goods.CompanyBean;
import com.sydetro.caifu.bean.goods.Logistics;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择物流公司界面
 */
public class SelectFastComActivity extends Activity {
	/**
	 * 对话框首字母
	 */
	private TextView letterDialog;
	private ListView companyListView;
	private SideBar sideBar;
	private LogisticsAdapter adapter;
	private TextView titleView;
	private TextView backButton;
	private LinearLayout titleLayout;
	private TextView catalogView;// 当前分类栏目
	private TextView emptyView;
	private LetterParser letterParser;
	
	//选择点击的条目
	private int selectedPosition = -1;
	//字母比较器
	private LogisticsComparator letterComparator;
	//字母集合
	List<String> sectionLetters = new ArrayList<String>();
	
	/**
	 * This is the flattened, sorted company list. It is also the adapter's backing list, so list
	 * view positions index straight into it.
	 */
	List<Logistics> companies = new ArrayList<Logistics>();
	
	private HttpUtils httpUtils;
	
	/**
	 * The cast requires the caller to be an Activity. Request code 1 is used, and
	 * SellOutGoodsActivity reads the reply by its result code.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SelectFastComActivity.class);
		((Activity) context).startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_layout);
		httpUtils = new HttpUtils();
		loadCompanyList();
		initViews();
	}

	/**
	 * 初始化各种组件
	 */
	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_btn_back);
		titleView = (TextView) findViewById(R.id.title_btn_name);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	SelectFastComActivity.this.finish();
            }
        });
        titleView.setText("选择物流公司");
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		catalogView = (TextView) findViewById(R.id.title_layout_catalog);
		emptyView = (TextView) findViewById(R.id.title_layout_no_friends);
		emptyView.setVisibility(View.GONE);
		letterParser = LetterParser.getInstance();
		letterComparator = new LogisticsComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		letterDialog = (TextView) findViewById(R.id.dialog);
		// The side bar shows the touched label in this floating text view.
		sideBar.setTextView(letterDialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 列表尚未加载
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no item starts with the touched label's first character, so the list
				// stays where it is.
				if (position != -1) {
					companyListView.setSelection(position);
				}
			}
		});
		
		companyListView = (ListView) findViewById(R.id.country_lvcountry);
		companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The activity's own intent carries the result. The bundle key "Logistics" must
				// match what SellOutGoodsActivity.onActivityResult reads.
				Intent intent = getIntent();
                Bundle b = new Bundle();
                b.putSerializable("Logistics", companies.get(position));
                intent.putExtras(b);
                setResult(1, intent);
				finish();
			}
		});
	}
	
	/**
	 * 加载物流公司列表
	 */
	void loadCompanyList() {
		DialogUtils.showLoadingDialog(this, "");
		RequestParams reqParams = new RequestParams();
		// The request has no body parameters of its own before signing.
		RequestSigner.signParams(reqParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/common/getLogisticsCompany", 
				reqParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtils.dismissLoadingDialog();
				Toast.makeText(SelectFastComActivity.this, "网络不通，请检查网络", Toast.LENGTH_SHORT).show();
				emptyView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				arg0.result = AppUtils.stripBom(arg0.result);
				String resp = arg0.result;
				if (!LoginSessionHandler.handleResponseWithToast(SelectFastComActivity.this, resp, true)) {
					DialogUtils.dismissLoadingDialog();
					emptyView.setVisibility(View.VISIBLE);
					return;
				}
				
				CompanyBean companyBean = null;
				try {
					companyBean = new Gson().fromJson(resp, CompanyBean.class);
				} catch (JsonSyntaxException e) {
					DialogUtils.dismissLoadingDialog();
					emptyView.setVisibility(View.VISIBLE);
					return;
				}
				
				if (companyBean.getStatus() == 1) {
					List<Company> companiesAll = new ArrayList<Company>();
			        companiesAll.addAll(companyBean.getData());
			        // Both lists are cleared so that a repeated load does not duplicate entries.
			        sectionLetters.clear();
			        companies.clear();
			        for (Company company : companiesAll) {
			        	// The side bar label for the "常用快递" group is shortened to "常用". The items
			        	// still store the full group name in sortLetters, which
			        	// LogisticsComparator needs to put that group first.
			        	if ("常用快递".equals(company.group)) {
			        		sectionLetters.add("常用");
			        	} else {
			        		sectionLetters.add(company.getGroup());
			        	}
			        	List<Logistics> logisticsList = company.getList();
			        	for (Logistics item : logisticsList) {
			        		item.sortLetters = company.getGroup();
			        		companies.add(item);
			        	}
			        }
			        // Sorting must finish before the adapter is built, because the adapter's
			        // headers assume each group's items are adjacent.
			        Collections.sort(companies, letterComparator);
			        // The side bar labels keep the server's group order, not the sorted order.
			        sideBar.setLetters(sectionLetters);
			        DialogUtils.dismissLoadingDialog();
			        adapter = new LogisticsAdapter(SelectFastComActivity.this, companies);
					companyListView.setAdapter(adapter);
				} else {
					DialogUtils.dismissLoadingDialog();
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
}
