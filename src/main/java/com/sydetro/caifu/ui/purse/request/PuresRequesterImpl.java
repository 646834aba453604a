/*
 * Sends a signed POST for a page of purse records and reshapes the reply for a PursesCallback.
 * requestPures builds and sends the request. The shared callback checks the reply text, then a
 * worker thread parses it with Gson, labels each record's day and time in labelBeans, and splits
 * the records into month titles and month groups. The worker never writes the fields itself. It
 * posts a Runnable to handler that copies its results in, then sends message 85 so handleMessage
 * passes them to the view, and message 1 so the loading dialog closes.
 */
package com.sydetro.caifu.ui.purse.request;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.sydetro.caifu.bean.mypures.MyPuresBean;
import com.sydetro.caifu.bean.mypures.PuresListBean;
import com.sydetro.caifu.bean.mypures.PuresResp;
import com.sydetro.caifu.ui.purse.callback.PursesCallback;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PuresRequesterImpl implements PuresRequester{
	private Activity activity;
	private PursesCallback view;

	/**
	 * Results of the latest parsed reply, written only by the Runnable posted to handler and read
	 * in handleMessage. The two lists are cleared and refilled rather than replaced, so the view
	 * receives the same list objects each time.
	 */
	private int listSize;
	private String moneyBag;
	private String unUseMoney;
	private List<String> monthTitles = new ArrayList<String>();
	private List<List<MyPuresBean>> monthGroups = new ArrayList<List<MyPuresBean>>();
	
	public PuresRequesterImpl(Activity activity,PursesCallback view) {
		this.activity = activity;
		this.view = view;
	}
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so SUNDAY (1) maps to index 0, 周日, and SATURDAY
	 * (7) maps to index 6.
	 */
	String[] weekNames = {"周日","周一","周二","周三","周四","周五","周六",};
	/**
	 * Pads single digits for the MM-dd labels: 7 gives 07, while 12 stays 12.
	 */
	private String formatTwoDigits(int number){
		if(number < 10){
			return "0" + number;
		}else{
			return number + "";
		}
	}
	
	// 为每条记录设置星期和日期的显示文字，跳过没有时间的记录
	private List<MyPuresBean> labelBeans(List<MyPuresBean> list){
		List<MyPuresBean> newList = new ArrayList<MyPuresBean>();
		for (MyPuresBean myPuresBean : list) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			if(myPuresBean.getAdd_time() != null && !"".equals(myPuresBean.getAdd_time())){
				Date date = null;
				try {
					date = sdf.parse(myPuresBean.getAdd_time());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar nowDateTime = Calendar.getInstance();
				Calendar todayDate = Calendar.getInstance();
				todayDate.set(Calendar.YEAR, nowDateTime.get(Calendar.YEAR));
				todayDate.set(Calendar.MONTH, nowDateTime.get(Calendar.MONTH));
				todayDate.set(Calendar.DATE, nowDateTime.get(Calendar.DATE));
				todayDate.set(Calendar.HOUR_OF_DAY, 0);
				todayDate.set(Calendar.MINUTE,0);
				todayDate.set(Calendar.SECOND,0);
				Calendar todayStart = todayDate;
				// Calendar is lenient by default, so DATE minus one on the first of a month rolls
				// back to the last day of the previous month. yesterdayEnd therefore holds
				// yesterday at 00:00:00.
				Calendar yesterdayDate = Calendar.getInstance();
				yesterdayDate.set(Calendar.YEAR, nowDateTime.get(Calendar.YEAR));
				yesterdayDate.set(Calendar.MONTH, nowDateTime.get(Calendar.MONTH));
				yesterdayDate.set(Calendar.DATE, nowDateTime.get(Calendar.DATE) - 1);
				yesterdayDate.set(Calendar.HOUR_OF_DAY, 0);
				yesterdayDate.set(Calendar.MINUTE,0);
				yesterdayDate.set(Calendar.SECOND,0);
				Calendar yesterdayEnd = yesterdayDate;
				Calendar itemDateTime = Calendar.getInstance();
				itemDateTime.setTime(date);
				// Any time after today's midnight, future times included, is labeled 今天 with a
				// zero-padded HH:mm; for example, 9:05 becomes 09:05.
				if(itemDateTime.after(todayStart)){
					int minite = itemDateTime.get(Calendar.MINUTE);
					int hour = itemDateTime.get(Calendar.HOUR_OF_DAY);
					String hourStr = "0";
					if(hour < 10){
						hourStr = "0" + hour;
					}else{
						hourStr = hour + "";
					}
					myPuresBean.setWeeks("今天");
					if(minite < 10){
						myPuresBean.setDays(hourStr + ":" +"0"+ itemDateTime.get(Calendar.MINUTE));
					}else{
						myPuresBean.setDays(hourStr + ":" + itemDateTime.get(Calendar.MINUTE));
					}
					newList.add(myPuresBean);
					continue;
				}
				// Times between yesterday's midnight and today's midnight get 昨天 and HH:mm. A time
				// exactly equal to either bound passes neither after() test and falls through to
				// the weekday branch.
				if(itemDateTime.before(todayStart) && itemDateTime.after(yesterdayEnd)){
					myPuresBean.setWeeks("昨天");
					int minite = itemDateTime.get(Calendar.MINUTE);
					int hour = itemDateTime.get(Calendar.HOUR_OF_DAY);
					String hourStr = "0";
					if(hour < 10){
						hourStr = "0" + hour;
					}else{
						hourStr = hour + "";
					}
					if(minite < 10){
						myPuresBean.setDays(hourStr + ":" +"0"+ itemDateTime.get(Calendar.MINUTE));
					}else{
						myPuresBean.setDays(hourStr + ":" + itemDateTime.get(Calendar.MINUTE));
					}
					newList.add(myPuresBean);
					continue;
				}else{
					// Older records get a weekday and MM-dd. DAY_OF_WEEK 4 gives index 3, 周三, and
					// month index 2 with day 5 gives 03-05.
					int week_day = itemDateTime.get(Calendar.DAY_OF_WEEK) - 1;
					if(week_day < 0){
						week_day = 0;
					}
					myPuresBean.setWeeks(weekNames[week_day]);
					myPuresBean.setDays(formatTwoDigits(itemDateTime.get(Calendar.MONTH)+1)+"-"+formatTwoDigits(itemDateTime.get(Calendar.DAY_OF_MONTH)));
					newList.add(myPuresBean);
					continue;
				}
			}
		} 
		return newList;
	}

	@Override
	public void requestPures(HttpUtils http, int type,String lastId, String url) {
		// With a null client nothing is sent and no callback runs, so the loading dialog is not
		// closed from here.
		if(http != null){
			RequestParams params = new RequestParams();
			// A type of -1 leaves the type parameter out entirely; last_id is always sent.
			if(type != -1){
				params.addBodyParameter("type", type+"");
			}
			params.addBodyParameter("last_id",lastId+"");
			RequestSigner.signParams(params);
			http.send(HttpRequest.HttpMethod.POST,
					url,
					params,
					callback);
		}
	}
	
	private RequestCallBack<String> callback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			final String result = arg0.result;
			// A false result closes the dialog and stops here, so the view is not called.
			boolean ok = LoginSessionHandler.handleResponseWithToast(activity, result, true);
			if(!ok){
				DialogUtils.dismissLoadingDialog();
				return;
			}
			new Thread(new Runnable(){
				@Override
				public void run() {
					PuresResp response = null;
					try {
						response = new Gson().fromJson(result,PuresResp.class);
					} catch (Exception e) {
						// A Gson failure leaves response null, so the status branch below is
						// skipped and only the closing message follows.
						handler.sendEmptyMessage(1);
					}
					if (response != null && response.getStatus() == 1) {
						PuresListBean listBean = response.getData();
						final String moneyBag = listBean.getMoney_bag();
						final String unUseMoney = listBean.getUn_use_money();
						List<MyPuresBean> list = labelBeans(listBean.getList());
						// Each reply is grouped into its own lists, which are copied into the shared
						// lists on handler's thread before the view is called.
						final List<List<MyPuresBean>> monthGroups = new ArrayList<List<MyPuresBean>>();
						final List<String> monthTitles = new ArrayList<String>();
						final int listSize = list.size();
						// 按月份把记录分组，并生成每组的标题
						if(list != null && list.size() > 0){
							Calendar nowDateTime = Calendar.getInstance();
							List<MyPuresBean> eachMonthList = new ArrayList<MyPuresBean>();
							for (int i = 0; i < list.size(); i++) {
								Date tempDate = null;
								tempDate = DateUtils.parseDate(list.get(i).getAdd_time());
								Calendar itemDateTime = Calendar.getInstance();
								Calendar compareDateTime = Calendar.getInstance();
								itemDateTime.setTime(tempDate);
								if(i > 0){
									compareDateTime.setTime(DateUtils.parseDate(list.get(i - 1).getAdd_time()));
									eachMonthList.add(list.get(i - 1));
									if(compareDateTime.get(Calendar.YEAR) == itemDateTime.get(Calendar.YEAR)){
										if(itemDateTime.get(Calendar.MONTH) != compareDateTime.get(Calendar.MONTH)){
											if(nowDateTime.get(Calendar.YEAR) == itemDateTime.get(Calendar.YEAR)){
												monthTitles.add(itemDateTime.get(Calendar.MONTH)+1+"月");
											}else{
												int month = itemDateTime.get(Calendar.MONTH)+1;
												monthTitles.add(itemDateTime.get(Calendar.YEAR)+"年"+month+"月");
											}
											// At the last record, the group up to i-1 closes first
											// and the record alone becomes the next group, which
											// the add below then closes.
											if(i == list.size() - 1){
												monthGroups.add(eachMonthList);
												eachMonthList = new ArrayList<MyPuresBean>();
												eachMonthList.add(list.get(i));
											}
											monthGroups.add(eachMonthList);
											eachMonthList = new ArrayList<MyPuresBean>();
										}else{
											if(i == list.size() - 1){
												eachMonthList.add(list.get(i));
												monthGroups.add(eachMonthList);
												eachMonthList = new ArrayList<MyPuresBean>();
											}
										}
									}else if(itemDateTime.get(Calendar.YEAR) < compareDateTime.get(Calendar.YEAR)){
										int month = itemDateTime.get(Calendar.MONTH)+1;
										monthTitles.add(itemDateTime.get(Calendar.YEAR)+"年"+month+"月");
										if(i == list.size() - 1){
											monthGroups.add(eachMonthList);
											eachMonthList = new ArrayList<MyPuresBean>();
											eachMonthList.add(list.get(i));
										}
										monthGroups.add(eachMonthList);
										eachMonthList = new ArrayList<MyPuresBean>();
									}
								}else{
									// The first record sets the first title: 本月 for the current
									// month, M月 for another month of this year, or YYYY年M月
									// otherwise. In a one-record list it also closes that group.
									if(nowDateTime.get(Calendar.YEAR) == itemDateTime.get(Calendar.YEAR)){
										if(itemDateTime.get(Calendar.MONTH) == nowDateTime.get(Calendar.MONTH)){
											monthTitles.add("本月");
										}else{
											monthTitles.add(itemDateTime.get(Calendar.MONTH)+1+"月");
										}
									}else{
										monthTitles.add(itemDateTime.get(Calendar.YEAR)+"年"+(itemDateTime.get(Calendar.MONTH)+1)+"月");
									}
									if(i == list.size() - 1){
										eachMonthList.add(list.get(i));
										monthGroups.add(eachMonthList);
										eachMonthList = new ArrayList<MyPuresBean>();
									}
								}
							}
						}
						handler.post(new Runnable(){
							@Override
							public void run() {
								PuresRequesterImpl.this.moneyBag = moneyBag;
								PuresRequesterImpl.this.unUseMoney = unUseMoney;
								PuresRequesterImpl.this.listSize = listSize;
								PuresRequesterImpl.this.monthTitles.clear();
								PuresRequesterImpl.this.monthTitles.addAll(monthTitles);
								PuresRequesterImpl.this.monthGroups.clear();
								PuresRequesterImpl.this.monthGroups.addAll(monthGroups);
							}
						});
						// Queued after the posted Runnable on the same handler, so the fields are
						// already updated when message 85 is handled.
						handler.sendEmptyMessage(85);
					}
					// Sent for every reply that passed the session check, and after 85 on success,
					// so the dialog closes once the view has its data.
					handler.sendEmptyMessage(1);
				}
			}).start();
			
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}
	};
	
	// 85：数据已解析完成；其他消息：关闭加载框
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 85){
				// Runs on handler's thread and reads the fields set on that thread just before.
				view.onListLoaded(listSize,moneyBag,unUseMoney,monthTitles, monthGroups);
			}else{
				DialogUtils.dismissLoadingDialog();
			}
		};
	};
	
}
