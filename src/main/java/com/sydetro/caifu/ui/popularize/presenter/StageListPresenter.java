/*
 * Loads the stage list page by page over HTTP, turns it into month groups with readable day
 * labels, and hands the result to a StageFormView. loadStages posts a signed request. On success,
 * the response is stripped and checked by LoginSessionHandler, then parsed on a new thread. That
 * thread formats each entry's date, splits the entries into labelled month groups, and stores the
 * groups, totals and count in fields. A message to the handler then calls the view with those
 * fields on the handler's thread, or closes the loading dialog on the failure paths that send one.
 * setupFilter separately builds a three-item filter page.
 */
package com.sydetro.caifu.ui.popularize.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.shareprize.CheckAllBean;
import com.sydetro.caifu.bean.shareprize.CheckPrizeAllBean;
import com.sydetro.caifu.bean.shareprize.StageFormBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.ui.popularize.view.StageFormView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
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

public class StageListPresenter implements StageLoader {
    private Activity activity;

    private StageFormView view;

    /**
     * Cleared and refilled by the worker thread on each successful response; monthLabels gets a
     * label when a group opens, and stageGroups gets the group when it closes.
     */
    private List<List<StageFormBean>> stageGroups = new ArrayList<>();

    private List<String> monthLabels = new ArrayList<>();

    /**
     * Number of entries left after formatStageDates drops those without a parseable add_time; 0
     * when none are left.
     */
    private int stageCount;

    /**
     * Both totals are copied unchanged from the response's commission_totals and price_totals and
     * passed to the view as strings.
     */
    private String commissionTotal;

    private String priceTotal;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1; Calendar.SUNDAY is 1, so index 0 holds the Sunday
     * label.
     */
    private String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Filter state built by setupFilter and passed as a set to FilterPopup.initPagesWithFooter;
     * filterCounts holds one item count per filter view.
     */
    private List<FilterCustomBean> filterItems = new ArrayList<>();

    private List<View> filterViews = new ArrayList<>();

    private List<Integer> filterCounts = new ArrayList<>();

    private List<TextView> dayTextViews = new ArrayList<>();

    private List<ImageView> dayImageViews = new ArrayList<>();

    /**
     * Zero-pads month and day values to two digits: 7 gives "07", while 12 stays "12".
     */
    private String formatTwoDigits(int value) {
        return value < 10 ? "0" + value : value + "";
    }

    /**
     * Skips entries whose add_time is null, empty or unparseable and sets weeks and days on the rest, changing
     * the passed beans in place. Today and yesterday show hour and minute with an unpadded hour,
     * e.g. 9:05 or 14:30. Older entries show the weekday and MM-dd.
     */
    private List<StageFormBean> formatStageDates(List<StageFormBean> stageList) {
        List<StageFormBean> resultList = new ArrayList<>();

        for (StageFormBean bean : stageList) {
            // Only the leading yyyy-MM-dd HH:mm part must match, because parse(String) stops
            // there; any text after the minutes, such as seconds, is ignored.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            if (bean.getAdd_time() == null || "".equals(bean.getAdd_time())) {
                continue;
            }
            Date date = null;
            try {
                date = inputFormat.parse(bean.getAdd_time());
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }

            // todayStart is midnight at the start of the current day in the default time zone, and
            // it is the lower bound for today below.
            Calendar nowCalendar = Calendar.getInstance();
            Calendar todayStart = Calendar.getInstance();
            todayStart.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
            todayStart.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
            todayStart.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH));
            todayStart.set(Calendar.HOUR_OF_DAY, 0);
            todayStart.set(Calendar.MINUTE, 0);
            todayStart.set(Calendar.SECOND, 0);
            todayStart.set(Calendar.MILLISECOND, 0);
            Calendar yesterdayStart = Calendar.getInstance();
            yesterdayStart.set(Calendar.YEAR, nowCalendar.get(Calendar.YEAR));
            yesterdayStart.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH));
            // On the first of a month this sets day 0, which the lenient Calendar resolves to the
            // last day of the previous month, and to the previous year in January.
            yesterdayStart.set(Calendar.DAY_OF_MONTH, nowCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            yesterdayStart.set(Calendar.HOUR_OF_DAY, 0);
            yesterdayStart.set(Calendar.MINUTE, 0);
            yesterdayStart.set(Calendar.SECOND, 0);
            yesterdayStart.set(Calendar.MILLISECOND, 0);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // A time equal to todayStart counts as today and one equal to yesterdayStart as
            // yesterday. Times later than now also count as today.
            if (!calendar.before(todayStart)) {
                bean.setWeeks("今天");

                // Only the minute is padded; HOUR_OF_DAY is used as it is, so hours run unpadded
                // from 0 to 23.
                if (calendar.get(Calendar.MINUTE) < 10) {
                    bean.setDays(calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE));
                } else {
                    bean.setDays(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                }
            } else if (calendar.before(todayStart) && !calendar.before(yesterdayStart)) {
                bean.setWeeks("昨天");

                if (calendar.get(Calendar.MINUTE) < 10) {
                    bean.setDays(calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE));
                } else {
                    bean.setDays(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
                }
            } else {
                // A Wednesday has DAY_OF_WEEK 4, so index 3 selects 周三; the guard keeps the index
                // from going below 0.
                int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                String weekName = weekNames[index < 0 ? 0 : index];
                bean.setWeeks(weekName);
                // Calendar.MONTH is zero-based, hence the +1: an entry on the seventh day of the
                // third month has MONTH 2 and gives 03-07.
                bean.setDays(formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                    formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
            }

            // Only entries that reach this point are returned, so the result can be shorter than
            // the input and can hold entries at different positions.
            resultList.add(bean);
        }

        return resultList;
    }

    /**
     * Created on the thread that builds the presenter, so results posted from the worker thread
     * are handled on that thread's looper. what 0x55 notifies the view; any other what dismisses
     * the loading dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0x55) {
                if (view != null) {
                    // Reads the fields that the worker thread filled before it sent this message.
                    view.showStageForms(stageGroups, monthLabels, priceTotal, commissionTotal, stageCount);
                } else {
                    // Without a view, the result is dropped and only the loading dialog is closed.
                    DialogUtils.dismissLoadingDialog();
                }
            } else {
                DialogUtils.dismissLoadingDialog();
            }
        }
    };

    private void requestStageList(HttpUtils httpUtils, int type, int page) {
        // With a null HttpUtils, this returns without sending anything.
        if (httpUtils != null) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("page", page + "");
            params.addBodyParameter("type", type + "");

            // Signing runs after both body parameters are added, on the same params object that is
            // then sent.
            RequestSigner.signParams(params);

            httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.popularize.example/stage/getStageSpList", params,
                    requestCallback);
        }
    }

    private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String s) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The byte order mark is stripped and written back into result before both the session
            // check and JSON parsing read it.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            final String stageData = responseInfo.result;
            // When the session handler returns false, parsing is skipped and the dialog is closed
            // here.
            if (!LoginSessionHandler.handleResponseWithToast(activity, stageData, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }

            // Parsing, date formatting and grouping run on a new thread; the fields written there
            // reach the view only through the handler message.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    CheckAllBean checkAllBean = null;
                    try {
                        checkAllBean = gson.fromJson(stageData, CheckAllBean.class);
                    } catch (Exception e) {
                        // what 1 dismisses the loading dialog; checkAllBean stays null, so the
                        // steps below are skipped.
                        handler.sendEmptyMessage(1);
                    }

                    // Only status 1 with a non-null data object fills the fields; any other status
                    // from a parsed response sends what 1 to close the dialog.
                    if (checkAllBean != null && checkAllBean.getStatus() == 1) {
                        CheckPrizeAllBean allBean = checkAllBean.getData();

                        if (allBean != null) {
                            priceTotal = allBean.price_totals;
                            commissionTotal = allBean.commission_totals;

                            // A null list is treated as empty, so the view still receives cleared
                            // groups and a count of 0.
                            List<StageFormBean> formList = allBean.getList() != null
                                    ? formatStageDates(allBean.getList()) : new ArrayList<StageFormBean>();
                            // Clearing before refilling makes each response replace the previous
                            // groups instead of adding to them.
                            stageGroups.clear();
                            monthLabels.clear();
                            stageCount = 0;

                            if (formList != null && formList.size() > 0) {
                                stageCount = formList.size();

                                Calendar currentCalendar = Calendar.getInstance();
                                List<StageFormBean> tempList = new ArrayList<StageFormBean>();
                                // Group the entries by month, one label per group
                                for (int i = 0; i < formList.size(); i++) {
                                    Date date = DateUtils.parseDate(formList.get(i).getAdd_time());
                                    Calendar dateCalendar = Calendar.getInstance();
                                    Calendar previousCalendar = Calendar.getInstance();

                                    dateCalendar.setTime(date);
                                    // Each entry joins tempList one step late, when the next entry
                                    // is read, so a month change can close the group before the
                                    // new entry enters; the last entry is added explicitly when i
                                    // equals size - 1. Trace three entries, the first two in the
                                    // current month and the third in the month before, all in the
                                    // same year: i 0 labels 本月; i 1 adds entry 0 and the months
                                    // match; i 2 adds entry 1, sees a different month, labels it,
                                    // closes [0, 1], and, being last, closes [2].
                                    if (i > 0) {
                                        previousCalendar.setTime(DateUtils.parseDate(formList.get(i - 1).getAdd_time()));
                                        tempList.add(formList.get(i - 1));

                                        // Within one year, a new group opens only when the month
                                        // differs from the previous entry's month.
                                        if (previousCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)) {
                                            if (dateCalendar.get(Calendar.MONTH) != previousCalendar.get(Calendar.MONTH)) {
                                                monthLabels.add(dateCalendar.get(Calendar.MONTH) + 1 + "月");

                                                stageGroups.add(tempList);
                                                tempList = new ArrayList<StageFormBean>();
                                                if (i == formList.size() - 1) {
                                                    tempList.add(formList.get(i));
                                                    stageGroups.add(tempList);
                                                    tempList = new ArrayList<StageFormBean>();
                                                }
                                            } else {
                                                if (i == formList.size() - 1) {
                                                    tempList.add(formList.get(i));
                                                    stageGroups.add(tempList);
                                                    tempList = new ArrayList<StageFormBean>();
                                                }
                                            }
                                        } else {
                                            // A year change opens a group only when this entry's
                                            // year is lower than the previous entry's, and that
                                            // label carries the year before the month.
                                            if (dateCalendar.get(Calendar.YEAR) < previousCalendar.get(Calendar.YEAR)) {
                                                monthLabels.add(dateCalendar.get(Calendar.YEAR) + "年"
                                                    + (dateCalendar.get(Calendar.MONTH) + 1) + "月");

                                                stageGroups.add(tempList);
                                                tempList = new ArrayList<StageFormBean>();
                                                if (i == formList.size() - 1) {
                                                    tempList.add(formList.get(i));
                                                    stageGroups.add(tempList);
                                                    tempList = new ArrayList<StageFormBean>();
                                                }
                                            }
                                        }
                                    } else {
                                        // The first entry's label is 本月 for the current month, the
                                        // month alone for another month of the current year, and
                                        // year plus month for any other year.
                                        if (currentCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)) {
                                            if (dateCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)) {
                                                monthLabels.add("本月");
                                            } else {
                                                monthLabels.add(dateCalendar.get(Calendar.MONTH) + 1 + "月");
                                            }
                                        } else {
                                            monthLabels.add(dateCalendar.get(Calendar.YEAR) + "年"
                                                + (dateCalendar.get(Calendar.MONTH) + 1) + "月");
                                        }

                                        // A list with a single entry is closed here, giving one
                                        // group that holds that entry.
                                        if (i == formList.size() - 1) {
                                            tempList.add(formList.get(i));
                                            stageGroups.add(tempList);
                                            tempList = new ArrayList<StageFormBean>();
                                        }
                                    }
                                }
                            }
                            // Sent whenever the data object was present, even if the list was
                            // empty, so the view then receives empty lists and a count of 0.
                            handler.sendEmptyMessage(0x55);
                        }
                    } else if (checkAllBean != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        }
    };

    public StageListPresenter(Activity activity, StageFormView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Builds one filter page of three items, each with isSelect set to "2", and hands the filter
     * lists to filterHelper. The field lists are not cleared here, so each call appends three more
     * items and another view.
     */
    @Override
    public void setupFilter(FilterSingLelevelView.SingleItemClickCallback callback, FilterPopup filterHelper) {
        FilterCustomBean totalTypeItem = new FilterCustomBean();
        totalTypeItem.name = "全部明细";
        totalTypeItem.isSelect = "2";
        filterItems.add(totalTypeItem);
        FilterCustomBean activityTypeItem = new FilterCustomBean();
        activityTypeItem.name = "活动";
        activityTypeItem.isSelect = "2";
        filterItems.add(activityTypeItem);
        FilterCustomBean goodsTypeItem = new FilterCustomBean();
        goodsTypeItem.name = "商品";
        goodsTypeItem.isSelect = "2";
        filterItems.add(goodsTypeItem);

        FilterSingLelevelView filterViewItem = new FilterSingLelevelView(activity, filterItems);
        filterViewItem.setOnSelectListener(callback);
        filterViews.add(filterViewItem);
        filterCounts.add(filterItems.size());
        filterHelper.initPagesWithFooter(activity, filterViews, dayTextViews, dayImageViews, filterCounts, true, false);
    }

    @Override
    public void loadStages(HttpUtils httpUtils, int type, int page) {
        requestStageList(httpUtils, type, page);
    }
}
