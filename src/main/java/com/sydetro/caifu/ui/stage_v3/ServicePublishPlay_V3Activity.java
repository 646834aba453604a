/*
 * Lets the user edit a list of service sessions, each with a start time, end time, sign-up
 * deadline and either a stock count or price info, and returns the list to the caller. onCreate
 * reads the session list, price type and edit type from the launching intent; onViewAction seeds
 * one blank session when the list is empty and binds PlayAdapter to the ListView. Row clicks open
 * a bottom date/time dialog whose OK button goes through onDatePicked and applyTime, which check
 * the pick against the current time and the row's other times before writing it into playList. The
 * price row opens a separate price screen, and onActivityResult stores its result back into that
 * row. The save button runs submitPlays, which checks every row and returns playList with
 * RESULT_OK.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stage_v3.ServicePlayBean;
import com.sydetro.caifu.bean.stage_v3.ServicePlayPriceBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateFormats;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DecimalInputFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 设置服务场次
 */
@SuppressLint("InflateParams")
public class ServicePublishPlay_V3Activity extends BaseFragmentActivity {
    /**
     * Holds this activity; it is the context for inflaters, toasts, dialogs and intents
     * throughout.
     */
    private Activity activity;
    /**
     * Price type from the intent. "1" (stock-ticket type per the comments below) makes rows show a
     * stock-count edit box; any other value shows the price row instead. It stays null when the
     * intent has no such extra.
     */
    private String priceType;
    /**
     * Shared with PlayAdapter, which receives this same reference, so changes made here followed
     * by notifyDataSetChanged show up in the list. readIntentExtras replaces it before the adapter
     * is built.
     */
    private ArrayList<ServicePlayBean> playList;
    /**
     * Overwritten with each list returned by the price screen, then attached to one row.
     */
    private ArrayList<ServicePlayPriceBean> priceList;
    private ListView listView;

    private PlayAdapter adapter;
    private Dialog dateDialog;// 时间对话框
    /**
     * Both pickers are looked up again on every showTimePicker call, so formatPickedTime always
     * reads the dialog shown most recently.
     */
    private DatePicker datePicker;
    private TimePicker timePicker;
    private Button cancelButton;
    private Button okButton;
    private String selectedTime;// 选择的时间
    private Button saveButton;
    /**
     * Passed unchanged to the price screen; it stays 0 when the intent does not carry it.
     */
    private int editType;

    // 中文数字集合
    public String[] chineseNumerals = {"一", "二", "三", "四", "五", "六", "七", "八", "九",
            "十"};

    private String TAG = ServicePublishPlay_V3Activity.class.getSimpleName();
    /**
     * Reassigned by every getView call. Each listener created in getView is handed the instance
     * current at that moment, so a row's listeners keep their own holder after this field moves on
     * to another row.
     */
    PlayAdapter.ViewHolder holder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLists must run before readIntentExtras. playList is then an empty list, not null,
        // whenever the intent carries no session list.
        super.onCreate(savedInstanceState);
        // set content view
        activity = this;
        initLists();
        readIntentExtras();
        setContentField(R.layout.activity_publish_service_play_layout_v3);
    }

    @Override
    protected void onViewAction(View contentView) {
        // Builds the list with an "add session" footer and wires the add and save buttons.
        super.onViewAction(contentView);

        setTitle("设置场次");

        listView = (ListView) findViewById(R.id.v3_lv_publish_service_play);
        View relayAddView = LayoutInflater.from(activity).inflate(
                R.layout.v3_service_play_add_layout, null, false);
        // The footer is added before setAdapter, so the add row always sits below the last
        // session.
        listView.addFooterView(relayAddView);
        // An empty list gets one blank row. For type "1" that row also gets a one-element
        // price_info, because the stock-count watcher and submitPlays read price_info.get(0).
        if (playList != null && playList.size() == 0) {// 默认显示一个item
            ServicePlayBean bean = new ServicePlayBean();
            playList.add(bean);
            if ("1".equals(priceType)) {// 类型一（库存票数）
                ArrayList<ServicePlayPriceBean> tempList = new ArrayList<ServicePlayPriceBean>();
                tempList.add(0, new ServicePlayPriceBean());
                // The list held one element just now, so last is 0 here.
                int last = playList.size() - 1;
                playList.get(last).price_info = tempList;
            }
        }
        // The adapter keeps this same list, not a copy, so later edits to playList are what it
        // shows.
        adapter = new PlayAdapter(playList, activity);
        listView.setAdapter(adapter);

        TextView tvNAme = (TextView) relayAddView
                .findViewById(R.id.v3_tv_name);
        LinearLayout linearLayout = (LinearLayout) relayAddView
                .findViewById(R.id.ll_add_new_item);
        tvNAme.setText("添加场次项");
        linearLayout.setOnClickListener(addClickListener);
        TextView addNum = (TextView) relayAddView
                .findViewById(R.id.v3_tv_maxnum);
        addNum.setText("最多添加7场");

        // Save button
        saveButton = (Button) findViewById(R.id.v3_id_btn_save_play);
        saveButton.setOnClickListener(saveClickListener);
    }

    /*****************************************************
     * ======================== Inner Class
     **********************************************************/

    public class PlayAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * Same reference as the activity's playList, so a removal made here is seen by applyTime,
         * submitPlays and the other activity code.
         */
        private ArrayList<ServicePlayBean> playList;

        public PlayAdapter(ArrayList<ServicePlayBean> list, Context context) {
            this.playList = list;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return playList.size();
        }

        @Override
        public Object getItem(int position) {
            return playList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, since rows have no stable key.
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView, so each row gets a fresh
         * holder, fresh listeners and fresh text watchers bound to its current position.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ServicePlayBean playItem = playList.get(position);
            // Writes the activity-level holder field; the listeners below capture this instance.
            holder = new ViewHolder();

            convertView = inflater.inflate(
                    R.layout.item_publish_service_play_layout, parent, false);

            holder.deleteIcon = (ImageView) convertView
                    .findViewById(R.id.v5_id_iv_del);

            holder.nameText = (TextView) convertView
                    .findViewById(R.id.v3_id_item_tv_name);
            holder.startTimeLayout = (LinearLayout) convertView
                    .findViewById(R.id.v3_id_item_ll_starttime);
            holder.startTimeText = (TextView) convertView
                    .findViewById(R.id.v3_id_item_tv_starttime);

            holder.endTimeLayout = (LinearLayout) convertView
                    .findViewById(R.id.v3_id_item_ll_endtime);
            holder.endTimeText = (TextView) convertView
                    .findViewById(R.id.v3_id_item_tv_endtime);

            holder.deadlineLayout = (LinearLayout) convertView
                    .findViewById(R.id.v3_id_item_ll_deadline);
            holder.deadlineText = (TextView) convertView
                    .findViewById(R.id.v3_id_item_tv_deadline);

            holder.maxPartakeLayout = (LinearLayout) convertView
                    .findViewById(R.id.v3_id_ll_max_partake);
            holder.maxPartakeEdit = (EditText) convertView
                    .findViewById(R.id.v3_id_et_max_partake);

            holder.priceLayout = (LinearLayout) convertView
                    .findViewById(R.id.v3_id_item_ll_price);
            holder.priceText = (TextView) convertView
                    .findViewById(R.id.v3_id_item_tv_price);

            // The first row never shows a delete icon, so the UI cannot remove the last remaining
            // session.
            if (position == 0) {
                holder.deleteIcon.setVisibility(View.GONE);
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
            // set delete item
            holder.deleteIcon.setOnClickListener(new DeleteClickListener(
                    position));
            // set price item
            holder.priceLayout.setOnClickListener(new PriceClickListener(
                    position));

            // The position is stored as a tag so applyTime can read back which row a time belongs
            // to. The time listeners pass type 1 for start, 2 for end and 3 for the deadline.
            holder.startTimeLayout.setTag(position);
            holder.endTimeLayout.setTag(position);
            holder.deadlineLayout.setTag(position);
            // set time item
            holder.startTimeLayout.setOnClickListener(new TimeClickListener(
                    holder, 1));
            holder.endTimeLayout.setOnClickListener(new TimeClickListener(
                    holder, 2));
            holder.deadlineLayout.setOnClickListener(new TimeClickListener(
                    holder, 3));

            // Maps the position to a Chinese numeral: position 0 reads "一", so the label becomes
            // "场次一".
            String strName = chineseNumerals[position];
            if (!TextUtils.isEmpty(strName)) {
                holder.nameText.setText("场次" + strName);
            }
            if (!TextUtils.isEmpty(playItem.start_time)) {
                holder.startTimeText.setText(playItem.start_time);
            }
            if (!TextUtils.isEmpty(playItem.end_time)) {
                holder.endTimeText.setText(playItem.end_time);
            }
            if (!TextUtils.isEmpty(playItem.partake_end_time)) {
                holder.deadlineText.setText(playItem.partake_end_time);
            }

            // Stock-ticket rows edit max_partake directly in the row; other types show "已设置" or
            // "设置费用" depending on whether price info exists.
            if ("1".equals(priceType)) {
                holder.priceLayout.setVisibility(View.GONE);
                holder.maxPartakeLayout.setVisibility(View.VISIBLE);
                // The row position goes on the EditText as well, for MaxPartakeWatcher to read.
                holder.maxPartakeEdit.setTag(position);

                InputFilter[] filters = new InputFilter[]{new DecimalInputFilter(
                        10000000)};

                holder.maxPartakeEdit.setFilters(filters);
                // The watcher is attached before setText below. Restoring a saved value therefore
                // fires afterTextChanged, which writes the same max_partake back and also resets
                // price to "0" and price_mark to "".
                holder.maxPartakeEdit
                        .addTextChangedListener(new MaxPartakeWatcher(holder));
                if (playItem.price_info != null && playItem.price_info.size() > 0
                        && !TextUtils.isEmpty(playItem.price_info.get(0).max_partake)) {
                    holder.maxPartakeEdit
                            .setText(playItem.price_info.get(0).max_partake);
                }
            } else {// 设置费用信息
                holder.maxPartakeLayout.setVisibility(View.GONE);
                holder.priceLayout.setVisibility(View.VISIBLE);
                // A non-empty price_info counts as already set; a null or empty one shows the
                // prompt to set fees.
                if (playItem.price_info != null && playItem.price_info.size() > 0) {
                    holder.priceText.setText("已设置");
                } else {
                    holder.priceText.setText("设置费用");
                }
            }

            return convertView;
        }

        /**
         * Holds the views of one row; listeners keep a reference to it to read the displayed times
         * and the position tags.
         */
        class ViewHolder {
            public ImageView deleteIcon;

            public TextView nameText;

            public LinearLayout startTimeLayout;
            public TextView startTimeText;

            public LinearLayout endTimeLayout;
            public TextView endTimeText;

            public LinearLayout deadlineLayout;
            public TextView deadlineText;

            public LinearLayout maxPartakeLayout;
            public EditText maxPartakeEdit;

            public LinearLayout priceLayout;
            public TextView priceText;
        }

        private class DeleteClickListener implements View.OnClickListener {
            private int position;

            public DeleteClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The position is fixed when the row is built. The size check avoids an
                // out-of-range remove, and notifyDataSetChanged rebuilds every row so the
                // remaining rows pick up their new positions.
                if (playList.size() > position) {
                    playList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        private class PriceClickListener implements View.OnClickListener {
            private int position;

            public PriceClickListener(int position) {
                this.position = position;
            }

            /**
             * Forwards the row's existing price info only when it is non-empty, together with
             * editType and the row index. The price screen returns the index so onActivityResult
             * (request code 14) knows which row to update.
             */
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(activity,
                        ServicePublishPlay_Price_V3Activity.class);

                if (playList.get(position).price_info != null
                        && playList.get(position).price_info.size() > 0) {
                    intent.putExtra("stage_play_price_intent",
                            playList.get(position).price_info);
                }
                intent.putExtra("stage_edit_type_intent", editType);
                intent.putExtra("stage_play_price_index_intent", position);
                startActivityForResult(intent, 14);
            }
        }

        private class TimeClickListener implements View.OnClickListener {
            private PlayAdapter.ViewHolder holder;
            /**
             * Type code: 1 start time, 2 end time, 3 sign-up deadline.
             */
            int type;

            public TimeClickListener(PlayAdapter.ViewHolder holder, int type) {
                this.holder = holder;
                this.type = type;
            }

            @Override
            public void onClick(View v) {
                // Reads the text the row currently shows for the chosen field and passes it, with
                // the type and holder, to showTimePicker.
                String time = null;
                switch (type) {
                    case 1:
                        time = holder.startTimeText.getText().toString();

                        break;
                    case 2:
                        time = holder.endTimeText.getText().toString();
                        break;
                    case 3:
                        time = holder.deadlineText.getText().toString();
                    default:

                        break;
                }
                showTimePicker(type, time, holder);

            }

        }

        class MaxPartakeWatcher implements TextWatcher {
            private PlayAdapter.ViewHolder holder;

            public MaxPartakeWatcher(PlayAdapter.ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tag was set as an Integer in getView, so the cast unboxes the row position.
                int position = (int) holder.maxPartakeEdit.getTag();
                ArrayList<ServicePlayBean> plays = ServicePublishPlay_V3Activity.this.playList;
                // Only rows whose price_info exists are updated, and only its first entry: the
                // price is fixed at "0", the mark is cleared and the stock count takes the typed
                // text.
                if (plays.get(position).price_info != null) {
                    plays.get(position).price_info.get(0).price = "0";
                    plays.get(position).price_info.get(0).price_mark = "";
                    plays.get(position).price_info.get(0).max_partake = s
                            .toString();

                }

            }
        }
    }

    /*****************************************************
     * ======================== Events
     **********************************************************/

    /**
     * 添加场次点击事件
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Caps the list at seven sessions, matching the footer text "最多添加7场".
            if (playList != null && playList.size() >= 7) {
                ToastUtils.show(activity, "最多可以添加7个场次");
            } else {
                ServicePlayBean bean = new ServicePlayBean();
                playList.add(bean);
                // Same seeding rule as in onViewAction: stock-ticket rows need one price entry for
                // the watcher and the save check to use.
                if ("1".equals(priceType)) {// 类型一（库存票数）
                    ArrayList<ServicePlayPriceBean> tempList = new ArrayList<ServicePlayPriceBean>();
                    tempList.add(0, new ServicePlayPriceBean());
                    int last = playList.size() - 1;
                    playList.get(last).price_info = tempList;
                }
                adapter.notifyDataSetChanged();
                // Scrolls to the row just added, which is the last adapter item.
                listView.setSelection(adapter.getCount() - 1);
            }

        }
    };
    /**
     * 保存点击事件
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            submitPlays();

        }
    };

    // 根据父View查找对应的时间选择器
    private List<NumberPicker> findNumberPickers(ViewGroup group) {
        // Searches a view tree depth-first for NumberPickers. Direct NumberPicker children are
        // collected; on reaching a LinearLayout child, it returns that subtree's result at once if
        // non-empty, so pickers in later siblings are skipped. For example, a picker whose inner
        // LinearLayout holds three NumberPickers returns those three. A null group gives an empty
        // list.
        List<NumberPicker> numberPickers = new ArrayList<NumberPicker>();
        NumberPicker newNumberPicker = null;
        if (null == group) {
            return numberPickers;
        }
        for (int i = 0, j = group.getChildCount(); i < j; i++) {
            View child = group.getChildAt(i);
            if (child instanceof NumberPicker) {
                newNumberPicker = (NumberPicker) child;
                numberPickers.add(newNumberPicker);
            } else if (child instanceof LinearLayout) {
                List<NumberPicker> result = findNumberPickers((ViewGroup) child);
                if (result.size() > 0) {
                    return result;
                }
            }
        }
        return numberPickers;
    }

    private void initLists() {
        // Gives both lists a non-null starting value before the intent is read.
        playList = new ArrayList<ServicePlayBean>();
        priceList = new ArrayList<ServicePlayPriceBean>();
    }

    /**
     * 显示时间对话框
     */
    public void showTimePicker(int type, String time, PlayAdapter.ViewHolder holder) {
        // Every call builds a new BottomDialog and replaces dateDialog, datePicker, timePicker and
        // the two buttons. Only the hour is preset, to the current hour, and the date keeps the
        // picker's own default. The passed time goes into selectedTime, and OK overwrites it with
        // the picked value.
        final int cur = type;
        dateDialog = new BottomDialog(activity);
        dateDialog.setContentView(R.layout.dialog_date_time_picker_layout);
        Window window = dateDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.MyDialogStyleBottom); // 添加动画
        dateDialog.setCanceledOnTouchOutside(true); // 点击边框以外能取消
        dateDialog.show();
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT); // 设置全屏宽度
        datePicker = (DatePicker) dateDialog.findViewById(R.id.date_picker);
        timePicker = (TimePicker) dateDialog.findViewById(R.id.time_picker);
        cancelButton = (Button) dateDialog.findViewById(R.id.repair_date_sel_cancel);
        okButton = (Button) dateDialog.findViewById(R.id.repair_date_sel_ok);

        // Hides the calendar view so the date is picked from the number pickers that setupPickers
        // resizes.
        datePicker.setCalendarViewShown(false);

        // 设置为24小时格式
        timePicker.setIs24HourView(true);
        // 设置初始时间为当前小时
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        timePicker.setCurrentHour(hour);

        // 找到应用的所有应用的NumberPicker
        setupPickers(datePicker);
        // Both pickers are narrowed so the date and time fields fit side by side in the dialog.
        setupPickers(timePicker);
        // Both buttons share one listener class, which tells them apart by view id.
        cancelButton.setOnClickListener(new DateButtonListener(cur, holder));
        okButton.setOnClickListener(new DateButtonListener(cur, holder));
        if (TextUtils.isEmpty(time)) {
            selectedTime = "";
        } else {
            selectedTime = time;
        }
    }

    /**
     * 选择时间对话框按钮监听器
     */
    private class DateButtonListener implements View.OnClickListener {
        private PlayAdapter.ViewHolder holder;
        /**
         * The field type code passed through from TimeClickListener: 1, 2 or 3.
         */
        private int index;

        public DateButtonListener(int index, PlayAdapter.ViewHolder holder) {
            this.index = index;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Cancel applies nothing; OK formats the pickers and validates the value. The dialog
            // is dismissed in both cases.
            switch (v.getId()) {
                case R.id.repair_date_sel_cancel:
                    onDatePicked(true, index, holder);
                    break;
                case R.id.repair_date_sel_ok:
                    onDatePicked(false, index, holder);
                    break;
                default:
                    break;

            }
            if (dateDialog.isShowing()) {
                dateDialog.dismiss();
            }
        }
    }

    private class BottomDialog extends Dialog {
        public BottomDialog(Context context) {
            // Only applies the bottom-dialog style; placement and animation are set on its window
            // in showTimePicker.
            super(context, R.style.MyDialogStyleBottom); // 自定义dialog的style
        }
    }

    // 查找布局中的时间选择器，并设置其宽度和左右margin
    private void setupPickers(FrameLayout parentView) {
        // A FrameLayout is a ViewGroup, so DatePicker and TimePicker can both be searched.
        List<NumberPicker> pickers = findNumberPickers((ViewGroup) parentView);
        for (NumberPicker np : pickers) {
            applyPickerLayout(np);
        }
    }

    private void applyPickerLayout(NumberPicker picker) {
        // Each picker is 45dp wide with 5dp left and right margins, converted to pixels for this
        // activity.
        LayoutParams originLayout = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(activity, 45.0F), LayoutParams.WRAP_CONTENT);
        originLayout.setMargins(AppUtils.dpToPx(activity, 5.0F), 0,
                AppUtils.dpToPx(activity, 5.0F), 0);
        picker.setLayoutParams(originLayout);
    }

    private void applyTime(PlayAdapter.ViewHolder holder, int type, String selectTime) {
        int curPosition;
        // Despite its name, startTime holds the picked time for all three types. It is converted
        // through DateUtils to seconds and compared with the current time and the row's other
        // times.
        long startTime = DateUtils.parseToSeconds(DateUtils.formatDateString(selectTime,
                DateFormats.YYYY_MM_DD_HH_MM));
        long curTime = DateUtils.nowSecondsUnix();
        switch (type) {
            case 1:
                // Start rule: not earlier than now, and strictly before an end time already set.
                // With an end of 10:00, picking 10:00 is rejected because the check uses >=.
                if (startTime < curTime) {
                    ToastUtils.show(activity, "开始时间必须大于当前时间");
                    return;
                }
                curPosition = (int) holder.startTimeLayout.getTag();
                String curEndTime = playList.get(curPosition).end_time;
                if (!TextUtils.isEmpty(curEndTime) && startTime >= DateUtils.parseToSeconds(
                        DateUtils.formatDateString(curEndTime, DateFormats.YYYY_MM_DD_HH_MM))) {
                    ToastUtils.show(activity, "结束时间必须大于开始时间");
                    return;
                }
                playList.get(curPosition).start_time = selectTime;
                break;
            case 2:
                // End rule: the row must already have a start time, and the end must be strictly
                // later than it; equal times are rejected.
                curPosition = (int) holder.endTimeLayout.getTag();
                String Starttime = DateUtils.formatDateString(playList.get(curPosition).start_time, DateFormats.YYYY_MM_DD_HH_MM);
                if (StringUtils.isEmpty(Starttime)) {
                    ToastUtils.show(activity,
                            R.string.relay_center_manage_edit_start_warning);
                    return;
                }
                if (startTime <= DateUtils.parseToSeconds(Starttime)) {
                    ToastUtils.show(activity, "结束时间必须大于开始时间");
                    return;
                }
                playList.get(curPosition).end_time = selectTime;
                break;
            case 3:
                curPosition = (int) holder.deadlineLayout.getTag();
                // Deadline rule: strictly after now, the row's end time must be set, and the
                // deadline must not be after the end. With an end of 18:00, 18:00 is accepted and
                // 18:01 is rejected.
                if (startTime <= curTime) {
                    ToastUtils.show(activity, "报名截止时间必须大于当前时间");
                    return;
                }
                String endTime = DateUtils.formatDateString(playList.get(curPosition).end_time, DateFormats.YYYY_MM_DD_HH_MM);
                if (StringUtils.isEmpty(endTime)) {
                    ToastUtils.show(activity,
                            R.string.relay_center_manage_edit_end_warning);
                    return;
                }
                if (startTime > DateUtils.parseToSeconds(endTime)) {
                    ToastUtils.show(activity, "报名截止时间必须在结束时间前");
                    return;
                }
                playList.get(curPosition).partake_end_time = selectTime;
                break;
            default:
                break;
        }

        // A row changes only after a value passes its checks; each rejection returns above, before
        // this refresh.
        if (playList != null && playList.size() > 0 && adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Only OK formats the pickers into selectedTime and applies it; cancel leaves the row
     * unchanged.
     */
    private void onDatePicked(boolean cancel, int type, PlayAdapter.ViewHolder holder) {
        if (cancel) {
            // Do nothing
        } else {
            selectedTime = formatPickedTime();
            applyTime(holder, type, selectedTime);
        }
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("stage_play_intent")) {
            // Replaces the list from initLists only when the extra is present; the cast is
            // unchecked.
            playList = (ArrayList<ServicePlayBean>) this.getIntent().getExtras()
                    .getSerializable("stage_play_intent");
        }

        if (getIntent().hasExtra("stage_price_type_intent")) {
            priceType = this.getIntent().getExtras()
                    .getString("stage_price_type_intent");
        }
        if (getIntent().hasExtra("stage_edit_type_intent")) {
            editType = this.getIntent().getExtras()
                    .getInt("stage_edit_type_intent");
        }
    }

    /**
     * Checks rows in order and stops at the first problem, naming the row by numeral; for example,
     * a missing end time in the second row shows "请填写场次二的结束时间". The returned intent carries
     * playList under the same key readIntentExtras reads. An empty list does nothing and the
     * screen stays open.
     */
    private void submitPlays() {
        if (playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (TextUtils.isEmpty(playList.get(i).start_time)) {
                    ToastUtils.show(activity, "请填写场次" + chineseNumerals[i]
                            + "的开始时间");
                    return;
                }

                if (TextUtils.isEmpty(playList.get(i).end_time)) {
                    ToastUtils.show(activity, "请填写场次" + chineseNumerals[i]
                            + "的结束时间");
                    return;
                }

                if (TextUtils.isEmpty(playList.get(i).partake_end_time)) {
                    ToastUtils.show(activity, "请填写场次" + chineseNumerals[i]
                            + "的报名截止时间");
                    return;
                }

                // A switch on a null String throws NullPointerException, so a missing price type
                // is mapped to "" and falls to default, which skips price checks.
                switch (priceType == null ? "" : priceType) {
                    case "1":
                        if (playList.get(i).price_info == null) {
                            ToastUtils.show(activity, "请填写场次" + chineseNumerals[i]
                                    + "的库存票数");
                            return;
                        } else {
                            // Type "1" requires price_info to exist and its first entry to have a
                            // non-empty stock count; get(0) relies on the one-element list seeded
                            // when the row was created.
                            if (TextUtils.isEmpty(playList.get(i).price_info.get(0).max_partake)) {
                                ToastUtils.show(activity, "请填写场次" + chineseNumerals[i]
                                        + "的库存票数");
                                return;
                            }
                        }
                        break;

                    case "2":
                        // Type "2" only requires price_info to be non-null, not non-empty.
                        if (playList.get(i).price_info == null) {
                            ToastUtils.show(activity, "请填写场次" + chineseNumerals[i]
                                    + "的费用信息");
                            return;
                        }
                        break;

                    default:
                        break;
                }

            }
            Intent intent = new Intent(activity,
                    StagePublishService_V3Activity.class);
            intent.putExtra("stage_play_intent", playList);

            // Set intentResult
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds "year-MM-dd HH:mm" with two-digit padding. DatePicker months are zero-based, so month
     * index 2 becomes "03"; day 5 becomes "05", hour 9 "09" and minute 30 "30".
     */
    private String formatPickedTime() {
        StringBuilder date = new StringBuilder();
        date.append(datePicker.getYear())
                .append("-")
                .append(datePicker.getMonth() + 1 < 10 ? ("0" + (datePicker
                        .getMonth() + 1)) : (datePicker.getMonth() + 1))
                .append("-")
                .append(datePicker.getDayOfMonth() < 10 ? ("0" + datePicker
                        .getDayOfMonth()) : (datePicker.getDayOfMonth()))
                .append(" ")
                .append(timePicker.getCurrentHour() < 10 ? ("0" + timePicker
                        .getCurrentHour()) : (timePicker.getCurrentHour()))
                .append(":")
                .append(timePicker.getCurrentMinute() < 10 ? ("0" + timePicker
                        .getCurrentMinute()) : (timePicker.getCurrentMinute()));

        return date.toString();
    }

    /***************************************************************
     * ======================== Override Methods
     **********************************************************/

    @Override
    public void finish() {
        // Hides the soft keyboard on every finish, including the one after a successful save.
        super.finish();
        AppUtils.hideKeyboardIfActive(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only OK results are used. Request code 14 comes from PriceClickListener, and the
        // returned index selects the row. An empty or null returned list leaves that row's
        // existing price info in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 14:
                    if (intent.hasExtra("stage_play_price_intent")) {
                        int index = intent.getExtras().getInt(
                                "stage_play_price_index_intent");
                        priceList = (ArrayList<ServicePlayPriceBean>) intent
                                .getExtras().getSerializable(
                                        "stage_play_price_intent");
                        if (priceList != null && priceList.size() > 0) {
                            playList.get(index).price_info = priceList;
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
