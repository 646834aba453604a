/*
 * Fetches one object's stage records, labels each record's time for display, groups the records
 * under month headings and hands the result to a StageDetailView. The response callback runs the
 * session check itself, then parses and groups on a new background thread and stores the results
 * in fields. A message to handler then passes those fields to view.showStageDetails on the thread
 * whose looper the handler was built on. Network failures, parse errors, non-1 statuses and a null
 * data object all produce no view call.
 */
package com.sydetro.caifu.ui.popularize.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.sydetro.caifu.bean.shareprize.CheckAllBean;
import com.sydetro.caifu.bean.shareprize.CheckPrizeAllBean;
import com.sydetro.caifu.bean.shareprize.StageFormBean;
import com.sydetro.caifu.ui.popularize.view.StageDetailView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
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

/**
 * 计划列表数据处理
 *
 */
public class StageListLoader implements StageLoader2 {

    /**
     * May be null; in that case handler skips the view call.
     */
    private StageDetailView view;
    private Activity activity;
    /**
     * groupedStages and groupTitles are filled together: a heading is added when its group opens,
     * and the group is appended when it closes.
     */
    private List<List<StageFormBean>> groupedStages = new ArrayList<List<StageFormBean>>();// 子项列表
    private List<String> groupTitles = new ArrayList<String>();// 大项列表
    /**
     * Number of records that survived refershData, or 0 when none did.
     */
    private int itemCount;
    private String totalPrice;
    private String commissionTotal;
    private String objectName;
    private String objectPrice;
    private String objectCover;
    public String url;

    public StageListLoader(Activity context, StageDetailView view) {
        this.activity = context;
        this.view = view;
    }

    /**
     * Pads to two digits: 3 gives "03" and 11 gives "11".
     */
    private String getMonth(int month) {
        if (month < 10) {
            return "0" + month;
        } else {
            return month + "";
        }
    }

    /**
     * Indexed by DAY_OF_WEEK minus 1, so Sunday (1) maps to 周日 and Saturday (7) maps to 周六.
     */
    String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 处理数据
     */
    private List<StageFormBean> refershData(List<StageFormBean> serverItem) {
        // Returns a new list holding only items whose add_time is non-null, non-empty and parseable. The same
        // bean objects are kept and given their weeks/days labels in place. add_time is read as
        // "yyyy-MM-dd HH:mm".
        StageFormBean stage;
        List<StageFormBean> stages = new ArrayList<StageFormBean>();

        for (int i = 0; i < serverItem.size(); i++) {
            stage = serverItem.get(i);
            // Parsing uses the device's default time zone, the same zone in which today and
            // yesterday are computed.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");

            if (stage.getAdd_time() != null && !"".equals(stage.getAdd_time())) {
                Date startTime = null;
                try {
                    startTime = sdf.parse(stage.getAdd_time());
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }					
                Calendar time = Calendar.getInstance();					
                //当天时间
                Calendar today = Calendar.getInstance();
                today.set(Calendar.YEAR, time.get(Calendar.YEAR));
                today.set(Calendar.MONTH, time.get(Calendar.MONTH));
                today.set(Calendar.DAY_OF_MONTH, time.get(Calendar.DAY_OF_MONTH));
                today.set(Calendar.HOUR_OF_DAY, 0);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                //昨天时间
                Calendar todaybefore = Calendar.getInstance();
                todaybefore.set(Calendar.YEAR, time.get(Calendar.YEAR));
                todaybefore.set(Calendar.MONTH, time.get(Calendar.MONTH));
                // Calendar is lenient, so on the first of a month day 0 rolls back to the last day
                // of the previous month.
                todaybefore.set(Calendar.DAY_OF_MONTH, time.get(Calendar.DAY_OF_MONTH) - 1);
                todaybefore.set(Calendar.HOUR_OF_DAY, 0);
                todaybefore.set(Calendar.MINUTE, 0);
                todaybefore.set(Calendar.SECOND, 0);
                todaybefore.set(Calendar.MILLISECOND, 0);
                //设置时间
                time.setTime(startTime);
                // From today's midnight on gives "今天". From yesterday's midnight up to today's
                // gives "昨天". Hour and minute are joined unpadded, e.g. 9:05 becomes "9:5".
                if (!time.before(today)) {
                    // Any time at or after today's midnight counts as 今天, later days included.
                    stage.setWeeks("今天");
                    stage.setDays(time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE));
                } else if (time.before(today) && !time.before(todaybefore)) {
                    stage.setWeeks("昨天");
                    stage.setDays(time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE));
                } else {
                    // A Wednesday has DAY_OF_WEEK 4, giving index 3 and 周三.
                    int index = time.get(Calendar.DAY_OF_WEEK) - 1;
                    if (index < 0) {
                        index = 0;
                    }
                    stage.setWeeks(weekNames[index]);
                    // Older records show month and day, so month 3 day 7 gives "03-07".
                    stage.setDays(getMonth(time.get(Calendar.MONTH) + 1) + "-" + getMonth(time.get(Calendar.DAY_OF_MONTH)));
                }
                // Only records that parsed reach the returned list.
                stages.add(stage);
            }
        }

        return stages;
    }

    /**
     * The no-argument Handler delivers to the looper of the thread that created this loader.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 85 && view != null) {
                view.showStageDetails(groupedStages, groupTitles, totalPrice,
                        commissionTotal, itemCount, objectName, objectCover, objectPrice,url);
            }
        }
    };

    private RequestCallBack<String> callback = new RequestCallBack<String>() {

        // Nothing is shown or reported, so the view keeps whatever it had.
        @Override
        public void onFailure(HttpException arg0, String arg1) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String json = responseInfo.result;

            // The session check runs on the callback's thread before the worker thread starts.
            if (LoginSessionHandler.handleResponseWithToast(activity, json, true)) {
                // Parsing, labelling and grouping run off the callback thread. The results go into
                // fields that handler reads after message 85.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CheckAllBean checkBean = null;
                        try {
                            checkBean = new Gson().fromJson(json, CheckAllBean.class);
                        } catch (Exception e) {
                            // 解析失败时 checkBean 保持为 null
                        }

                        // A parse error leaves checkBean null, and together with any status other
                        // than 1 this means no message is sent.
                        if (checkBean != null && checkBean.getStatus() == 1) {
                            CheckPrizeAllBean oldcheckBean = checkBean.getData();
                            if (oldcheckBean != null) {
                                totalPrice = oldcheckBean.price_totals;
                                commissionTotal = oldcheckBean.commission_totals;
                                objectName = oldcheckBean.obj_name;
                                objectPrice = oldcheckBean.obj_price;
                                objectCover = oldcheckBean.obj_cover;
                                url = oldcheckBean.url;
                                List<StageFormBean> oldCheckList = oldcheckBean.getList();
                                // A null list becomes an empty one, so the view still receives
                                // empty groups and an itemCount of 0.
                                List<StageFormBean> checkList = oldCheckList != null
                                        ? refershData(oldCheckList) : new ArrayList<StageFormBean>();

                                // The fields are reused across calls, so the previous reply's
                                // groups are cleared first.
                                groupedStages.clear();
                                groupTitles.clear();
                                itemCount = 0;

                                if (checkList != null && checkList.size() > 0) {
                                    itemCount = checkList.size();

                                    Date nowTimestamp = new Date(System.currentTimeMillis());
                                    Calendar nowTime = Calendar.getInstance();
                                    List<StageFormBean> tempList = new ArrayList<StageFormBean>();

                                    for (int i = 0; i < checkList.size(); i++) {
                                        Date timestamp = DateUtils.parseDate(checkList.get(i).getAdd_time());

                                        Calendar time = Calendar.getInstance();
                                        Calendar timelast = Calendar.getInstance();
                                        time.setTime(timestamp);
                                        if (i > 0) {
                                            timelast.setTime(DateUtils.parseDate(checkList.get(i - 1).getAdd_time()));
                                            // Record i-1 joins the open group only at step i, so
                                            // each record is placed one step late, and the last
                                            // record is placed inside the branches below.
                                            tempList.add(checkList.get(i - 1));
                                            if (timelast.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
                                                if (time.get(Calendar.MONTH) != timelast.get(Calendar.MONTH)) {
                                                    // With records in months 5, 5 and 4 of the current
                                                    // year while the current month is 5: step 0 adds
                                                    // "本月"; step 1 files record 0; step 2 files record
                                                    // 1, adds "4月" and closes [0,1]; record 2, being
                                                    // last, closes alone as [2].
                                                    groupTitles.add(time.get(Calendar.MONTH) + 1 + "月");
                                                    groupedStages.add(tempList);
                                                    tempList = new ArrayList<StageFormBean>();
                                                    // The last record starts and closes its own group
                                                    // under the heading just added.
                                                    if (i == checkList.size() - 1) {
                                                        tempList.add(checkList.get(i));
                                                        groupedStages.add(tempList);
                                                        tempList = new ArrayList<StageFormBean>();
                                                    }
                                                } else {
                                                    if (i == checkList.size() - 1) {
                                                        tempList.add(checkList.get(i));
                                                        groupedStages.add(tempList);
                                                        tempList = new ArrayList<StageFormBean>();
                                                    }
                                                }
                                            } else {
                                                // A change of year opens a new group only when the
                                                // current record's year is earlier than the previous
                                                // one, and that heading includes the year.
                                                if (time.get(Calendar.YEAR) < timelast.get(Calendar.YEAR)) {
                                                    groupTitles.add(time.get(Calendar.YEAR) + "年" + (time.get(Calendar.MONTH) + 1) + "月");
                                                    groupedStages.add(tempList);
                                                    tempList = new ArrayList<StageFormBean>();
                                                    if (i == checkList.size() - 1) {
                                                        tempList.add(checkList.get(i));
                                                        groupedStages.add(tempList);
                                                        tempList = new ArrayList<StageFormBean>();
                                                    }
                                                }
                                            }
                                        } else {
                                            // The first heading compares the first record with the
                                            // present: same month gives 本月, same year gives the
                                            // month, otherwise the year and month.
                                            if (nowTime.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
                                                if (time.get(Calendar.MONTH) == nowTime.get(Calendar.MONTH)) {
                                                    groupTitles.add("本月");
                                                } else {
                                                    groupTitles.add(time.get(Calendar.MONTH) + 1 + "月");
                                                }
                                            } else {
                                                groupTitles.add(time.get(Calendar.YEAR) + "年" + (time.get(Calendar.MONTH) + 1) + "月");
                                            }

                                            // A single-record list closes its only group here.
                                            if (i == checkList.size() - 1) {
                                                tempList.add(checkList.get(i));
                                                groupedStages.add(tempList);
                                                tempList = new ArrayList<StageFormBean>();
                                            }
                                        }

                                    }
                                }

                                // Sent whenever the data object is present, even when no records
                                // survived.
                                handler.sendEmptyMessage(85);
                            }
                        }
                    }
                });
                thread.start();
            }
        }
    };

    /**
     * status is sent as "page". A null type or obj_id is sent as the text "null" through string
     * concatenation, and a null httpUtils means no request and no callback.
     */
    private void requestStages(HttpUtils httpUtils, String type, int status, String obj_id) {
        if (httpUtils != null) {
            RequestParams reqParams = new RequestParams();
            reqParams.addBodyParameter("page", status + "");
            reqParams.addBodyParameter("type", type + "");
            reqParams.addBodyParameter("obj_id", obj_id + "");
            //执行参数签名
            RequestSigner.signParams(reqParams);
            httpUtils.send(HttpRequest.HttpMethod.POST,
                    "https://api.example/stage/getOneSpList", reqParams, callback);
        }
    }

    @Override
    public void loadStages(HttpUtils httpUtils, String p_id, String c_id, int status) {
        // Passes the arguments straight through to requestStages, so results arrive only through
        // callback and handler.
        requestStages(httpUtils, c_id, status, p_id);
    }

}
