/*
 * Lets the user edit a list of paid cost options and pick at most one of three discount modes,
 * then returns both to the calling screen. onViewAction reads the incoming "agio" string, and
 * initViews uses it and the "data" options to restore the screen. The checkbox listeners keep at
 * most one mode checked and only that mode's fields editable. The handler rebuilds the list
 * adapter when messages arrive. saveOptions checks options and discount in a fixed order, shows a
 * toast and stops at the first failure, and otherwise returns "agio" and "data" with RESULT_OK.
 * The discount is encoded as "1&full&reduce", "2&discount" or "3&reduce".
 */
package com.sydetro.caifu.ui.stage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.ServiceCostOptionAdapter;
import com.sydetro.caifu.bean.stagev2.ServiceCostOption;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DecimalInputFilter;
import com.sydetro.caifu.widget.MyListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the save button is routed through this class's onClick; the title bar actions get their own
 * listeners in onViewAction.
 */
public class ServicePublishPayAttrsActivity extends BaseActivity implements View.OnClickListener {

    private MyListView listView;

    private Button saveButton;

    /**
     * The list the handler appends to and builds adapters from. When non-empty options arrive it
     * is the same list object as initialOptions, so additions show up in the adapter that
     * saveOptions reads.
     */
    private List<ServiceCostOption> costOptions;

    /**
     * Options passed in under "data". They may be null or empty, in which case initViews starts
     * the list with one blank option instead.
     */
    private List<ServiceCostOption> initialOptions;

    private Activity activity;

    private ServiceCostOptionAdapter adapter;

    private CheckBox firstDiscountBox;

    private CheckBox secondDiscountBox;

    private CheckBox thirdDiscountBox;

    /**
     * Holds "1", "2", "3" or "" for the chosen mode. Checking a box sets it, but unchecking does
     * not clear it, so saveOptions also tests the matching box before using it.
     */
    private String discountType;

    private EditText fullAmountEdit;

    private EditText reduceEdit;

    private EditText discountEdit;

    private EditText quickReduceEdit;

    /**
     * Encoded discount built by saveOptions. Each listener resets it to "" when its box is
     * unchecked.
     */
    private String agio;

    /**
     * Discount string received from the caller. It is used to prefill the fields and as the value
     * returned when a box is checked but agio ends up empty.
     */
    private String initialAgio;

    /**
     * Binds views, restores the discount mode from initialAgio, attaches the three checkbox
     * listeners and sets up the option list. It needs initialAgio to be read first.
     */
    private void initViews(View contentView) {
        listView = (MyListView) contentView.findViewById(R.id.lv_publish_service_cost_options);
        saveButton = (Button) contentView.findViewById(R.id.btn_save_publish_service_cost_option);
        saveButton.setOnClickListener(this);

        costOptions = new ArrayList<>();
        activity = this;
        // Assumes the starting intent carries extras. The cast is unchecked, so a wrong type would
        // only fail when an element is used.
        initialOptions = (List<ServiceCostOption>) getIntent().getExtras().getSerializable("data");

        firstDiscountBox = (CheckBox) contentView.findViewById(R.id.cb_publish_first_discount);
        secondDiscountBox = (CheckBox) contentView.findViewById(R.id.cb_publish_second_discount);
        thirdDiscountBox = (CheckBox) contentView.findViewById(R.id.cb_publish_third_discount);

        fullAmountEdit = (EditText) contentView.findViewById(R.id.et_full);
        reduceEdit = (EditText) contentView.findViewById(R.id.et_reduce);
        discountEdit = (EditText) contentView.findViewById(R.id.et_discount);
        quickReduceEdit = (EditText) contentView.findViewById(R.id.et_quick_reduce);
        // All four fields start non-focusable, so none accepts typing until its mode is checked or
        // restored below.
        fullAmountEdit.setFocusable(false);
        fullAmountEdit.setFocusableInTouchMode(false);
        reduceEdit.setFocusable(false);
        reduceEdit.setFocusableInTouchMode(false);
        discountEdit.setFocusable(false);
        discountEdit.setFocusableInTouchMode(false);
        quickReduceEdit.setFocusable(false);
        quickReduceEdit.setFocusableInTouchMode(false);

        // The three amount fields share one filter array built with 999999, and the discount field
        // gets one built with 99.
        InputFilter[] filters = {new DecimalInputFilter(999999)};
        InputFilter[] disFilters = {new DecimalInputFilter(99)};
        fullAmountEdit.setFilters(filters);
        reduceEdit.setFilters(filters);
        discountEdit.setFilters(disFilters);
        quickReduceEdit.setFilters(filters);

        // Restores state from a string such as "1&100&20". With no initial value, all fields stay
        // locked and discountType stays null.
        if (!StringUtils.isEmpty(initialAgio)) {
            // The first character selects the mode. For example, "3&5" gives "3".
            String split = (String) initialAgio.subSequence(0, 1);
            String[] splitData = initialAgio.split("&");
            // The boxes are checked here before any listener is attached further down, so no
            // listener fires. That is why each case enables and styles its own fields by hand.
            switch (split) {
                case "1":
                    discountType = "1";
                    firstDiscountBox.setChecked(true);
                    fullAmountEdit.setHint("请输入数字");
                    fullAmountEdit.setFocusable(true);
                    fullAmountEdit.setFocusableInTouchMode(true);
                    reduceEdit.setHint("请输入数字");
                    reduceEdit.setFocusable(true);
                    reduceEdit.setFocusableInTouchMode(true);
                    fullAmountEdit.setBackgroundResource(R.drawable.small_corner_edittext);
                    reduceEdit.setBackgroundResource(R.drawable.small_corner_edittext);
                    // For "1&100&20", splitData is ["1", "100", "20"], so the full amount field
                    // gets "100".
                    fullAmountEdit.setText(splitData[1]);
                    // The text after the last '&' becomes the reduce amount. For "1&100&20" that
                    // is "20".
                    int index = initialAgio.lastIndexOf("&");
                    if (index != -1) {
                        String reduceAmount = initialAgio.substring(index + 1);
                        reduceEdit.setText(reduceAmount);
                    }
                    break;
                case "2":
                    discountType = "2";
                    secondDiscountBox.setChecked(true);
                    discountEdit.setHint("请输入数字");
                    discountEdit.setFocusable(true);
                    discountEdit.setFocusableInTouchMode(true);
                    discountEdit.setBackgroundResource(R.drawable.small_corner_edittext);
                    discountEdit.setText(splitData[1]);
                    break;
                case "3":
                    discountType = "3";
                    thirdDiscountBox.setChecked(true);
                    quickReduceEdit.setHint("请输入数字");
                    quickReduceEdit.setFocusable(true);
                    quickReduceEdit.setFocusableInTouchMode(true);
                    quickReduceEdit.setBackgroundResource(R.drawable.small_corner_edittext);
                    quickReduceEdit.setText(splitData[1]);
                    break;
                // An unknown leading character clears the mode and leaves every field locked.
                default:
                    discountType = "";
                    fullAmountEdit.setFocusable(false);
                    fullAmountEdit.setFocusableInTouchMode(false);
                    reduceEdit.setFocusable(false);
                    reduceEdit.setFocusableInTouchMode(false);
                    discountEdit.setFocusable(false);
                    discountEdit.setFocusableInTouchMode(false);
                    quickReduceEdit.setFocusable(false);
                    quickReduceEdit.setFocusableInTouchMode(false);
                    break;
            }
        }
        // Mode 1 (full amount and reduce). Checking it enables its two fields, unchecks the other
        // two boxes and blanks their fields.
        firstDiscountBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discountType = "1";
                    fullAmountEdit.setHint("请输入数字");
                    fullAmountEdit.setFocusable(true);
                    fullAmountEdit.setFocusableInTouchMode(true);
                    reduceEdit.setHint("请输入数字");
                    reduceEdit.setFocusable(true);
                    reduceEdit.setFocusableInTouchMode(true);

                    // Unchecking the other boxes fires their listeners' else branches, which reset
                    // agio and lock their fields. discountType keeps the "1" just set, because
                    // those branches never touch it.
                    secondDiscountBox.setChecked(false);
                    thirdDiscountBox.setChecked(false);

                    discountEdit.setText("");
                    quickReduceEdit.setText("");

                    fullAmountEdit.setBackgroundResource(R.drawable.small_corner_edittext);
                    reduceEdit.setBackgroundResource(R.drawable.small_corner_edittext);

                    discountEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    quickReduceEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                } else {
                    // Unchecking clears and locks both mode-1 fields and drops any encoded
                    // discount.
                    agio = "";
                    fullAmountEdit.setHint("");
                    reduceEdit.setHint("");
                    fullAmountEdit.setText("");
                    reduceEdit.setText("");
                    fullAmountEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    reduceEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    fullAmountEdit.setFocusable(false);
                    fullAmountEdit.setFocusableInTouchMode(false);
                    reduceEdit.setFocusable(false);
                    reduceEdit.setFocusableInTouchMode(false);
                }
            }
        });

        // Mode 2 (discount). It follows the same pattern as mode 1: enable discountEdit, uncheck
        // the others and blank their text.
        secondDiscountBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discountType = "2";
                    discountEdit.setFocusable(true);
                    discountEdit.setFocusableInTouchMode(true);
                    discountEdit.setHint("请输入数字");

                    firstDiscountBox.setChecked(false);
                    thirdDiscountBox.setChecked(false);

                    fullAmountEdit.setText("");
                    reduceEdit.setText("");
                    quickReduceEdit.setText("");

                    fullAmountEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    reduceEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    discountEdit.setBackgroundResource(R.drawable.small_corner_edittext);
                    quickReduceEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                } else {
                    agio = "";
                    discountEdit.setHint("");
                    discountEdit.setText("");
                    discountEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    discountEdit.setFocusable(false);
                    discountEdit.setFocusableInTouchMode(false);
                }
            }
        });
        // Mode 3 (quick reduce). Checking it enables only quickReduceEdit and unchecks the other
        // two boxes.
        thirdDiscountBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discountType = "3";
                    quickReduceEdit.setFocusable(true);
                    quickReduceEdit.setFocusableInTouchMode(true);
                    quickReduceEdit.setHint("请输入数字");

                    firstDiscountBox.setChecked(false);
                    secondDiscountBox.setChecked(false);

                    fullAmountEdit.setText("");
                    reduceEdit.setText("");
                    discountEdit.setText("");

                    reduceEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    discountEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    fullAmountEdit.setBackgroundColor(Color.parseColor("#efeff4"));

                    quickReduceEdit.setBackgroundResource(R.drawable.small_corner_edittext);
                } else {
                    agio = "";
                    quickReduceEdit.setHint("");
                    quickReduceEdit.setText("");
                    quickReduceEdit.setBackgroundColor(Color.parseColor("#efeff4"));
                    quickReduceEdit.setFocusable(false);
                    quickReduceEdit.setFocusableInTouchMode(false);
                }
            }
        });

        // costOptions now aliases the incoming list, so later handler messages append to the
        // options the adapter already shows.
        if (AppUtils.isNotEmptyList(initialOptions)) {
            costOptions = initialOptions;
        }
        // With incoming options, the adapter wraps that list directly. Otherwise the screen starts
        // with a single blank option.
        if (initialOptions != null && initialOptions.size() > 0) {
            adapter = new ServiceCostOptionAdapter(initialOptions, activity, handler);
            listView.setAdapter(adapter);
        } else {
            addDefaultOption();
        }
    }

    /**
     * Seeds the list with one new ServiceCostOption and attaches a fresh adapter over costOptions.
     */
    private void addDefaultOption() {
        ServiceCostOption serviceCostOption = new ServiceCostOption();
        costOptions.add(serviceCostOption);

        adapter = new ServiceCostOptionAdapter(costOptions, activity, handler);
        listView.setAdapter(adapter);
    }

    /**
     * Returns true only for a non-empty string that neither starts nor ends with "." and parses to
     * zero. For example, "0.00" gives true, while "5", ".0" and "" give false.
     */
    private static boolean isZeroAmount(String s) {
        return !StringUtils.isEmpty(s) && !s.startsWith(".") && !s.endsWith(".")
                && Double.parseDouble(s) == 0.0;
    }

    /**
     * Validates in this order: null markers, duplicate prices, zero prices, note length, leading
     * or trailing dots and ticket counts, then the chosen discount, dot checks on the discount
     * fields and the quick reduce against each price. Any failure shows a toast and returns
     * without setting a result.
     */
    protected void saveOptions() {
        StringBuffer priceBuffer = new StringBuffer();

        StringBuffer markBuffer = new StringBuffer();

        StringBuffer maxBuffer = new StringBuffer();
        List<ServiceCostOption> options = new ArrayList<ServiceCostOption>();
        // Reads options back from the adapter and falls back to an empty list, in which case every
        // loop below does nothing.
        if (adapter.getOptions() != null) {
            options = adapter.getOptions();
        }
        // The three buffers only feed the "null" checks below. String concatenation writes a null
        // field as the text "null".
        for (int i = 0; i < options.size(); i++) {
            priceBuffer.append(options.get(i).price
                    + AppUtils.getSeparator(2, options.size(), i));

            markBuffer.append(options.get(i).price_mark
                    + AppUtils.getSeparator(2, options.size(), i));

            maxBuffer.append(options.get(i).max_partake
                    + AppUtils.getSeparator(2, options.size(), i));
        }

        // Compares every pair i < j of prices. Equal text or equal numeric value counts as a
        // duplicate, so "10" and "10.0" (both 10.0) are rejected.
        for (int i = 0; i < options.size() - 1; i++) {
            String leftOption = options.get(i).price;
            for (int j = options.size() - 1; j > i; j--) {
                String rightOption = options.get(j).price;
                // Empty or dot-edged prices are not parsed, so such pairs are skipped here and
                // left to later checks.
                if (!StringUtils.isEmpty(leftOption) && !StringUtils.isEmpty(rightOption) && !leftOption.endsWith(".") && !rightOption.endsWith(".") && !leftOption.startsWith(".") && !rightOption.startsWith(".")) {
                    double doubleLeft = Double.parseDouble(leftOption);
                    double doubleRight = Double.parseDouble(rightOption);

                    if (rightOption.equals(leftOption) || doubleRight == doubleLeft) {
                        ToastUtils.show(activity, "费用有重复，请修改后再保存");
                        return;
                    }
                }
            }
        }

        // 3.1 验证费用不为0且费用说明不超过50个字符
        for (int i = 0; i < options.size(); i++) {
            // Any price whose numeric value is zero is rejected here.
            if ("0".equals(options.get(i).price) || isZeroAmount(options.get(i).price)) {
                ToastUtils.show(activity, "费用不能为0");
                return;
            }
            if (!StringUtils.isEmpty(options.get(i).price_mark) && (options.get(i).price_mark.length() > 50)) {
                ToastUtils.show(activity, "费用说明不能超过50个字符");
                return;
            }
        }

        // A null price shows up as "null" in priceBuffer. Stopping here means every price reaching
        // the dot loop below is non-null.
        if (priceBuffer.toString().toString().contains("null")) {
            ToastUtils.show(activity, "请设置费用");
            return;
        }

// 3.2 验证交易费用是否以小数点开头或者结尾
        if (AppUtils.isNotEmptyList(options)) {
            // Safe to call price.toString() here, because the "null" check above already returned
            // for any null price.
            for (int i = 0;
                 i < options.size(); i++) {
                if (options.get(i).price.toString().startsWith(".")
                        ||
                        options.get(i).price.toString().endsWith(".")) {
                    ToastUtils.show(activity, "输入的金额不能以小数点开头或者结尾");
                    return;
                }
                // 3.3 验证票数不能为0
                if ("0".equals(options.get(i).max_partake)) {
                    // The comparison is written as "0".equals(...), so a null ticket count passes
                    // this test and is caught by the maxBuffer check that follows.
                    ToastUtils.show(activity, "票数不能为0");
                    return;
                }
            }
        }

        // A null max_partake on any option appears as "null" in maxBuffer and blocks saving.
        if (maxBuffer.toString().contains("null")) {
            ToastUtils.show(activity, "请输入售票数量");
            return;
        }

        // The fields of unselected modes were blanked by the listeners, so they read as "" here.
        String sFirstDis = fullAmountEdit.getText().toString();
        String sFirstRed = reduceEdit.getText().toString();
        String sSecondDis = discountEdit.getText().toString();
        String sThirdRed = quickReduceEdit.getText().toString();

        // Stays 0.0 unless mode 3 is checked with a value that neither starts nor ends with ".";
        // the price loop below relies on this.
        double dThirdRed = 0.0;
        // When discountType is set but its box has since been unchecked, the isChecked guards skip
        // the case, and agio keeps the "" the listener left.
        if (!StringUtils.isEmpty(discountType)) {
            switch (discountType) {
                case "1":
                    if (firstDiscountBox.isChecked()) {
                        // Empty or literal "0" values are rejected before any parsing.
                        if (StringUtils.isEmpty(sFirstDis) || StringUtils.isEmpty(sFirstRed) || "0".equals(sFirstDis) || "0".equals(sFirstRed)) {
                            ToastUtils.show(mContext, "请输入正确的满减金额");
                            return;
                        }
                        if (!StringUtils.isEmpty(sFirstDis) && !StringUtils.isEmpty(sFirstRed)) {
                            if (sFirstDis.endsWith(".") || sFirstRed.endsWith(".") || sFirstDis.startsWith(".") || sFirstRed.startsWith(".")) {

                            } else {
                                double dFirstDis = Double.parseDouble(sFirstDis);
                                double dFirstRed = Double.parseDouble(sFirstRed);

                                if ("0".equals(sFirstDis) || "0".equals(sFirstRed) || dFirstDis == 0.0 || dFirstRed == 0.0) {
                                    ToastUtils.show(activity, "请输入正确的满减金额");
                                    return;
                                } else if (dFirstDis <= dFirstRed) {
                                    ToastUtils.show(mContext, "满多少减多少费用不符合规则");
                                    return;
                                }
                            }
                            // agio is built even when a value is dot-edged. The dot checks further
                            // down still reject that case before any result is set.
                            agio = "1&" + sFirstDis + "&" + sFirstRed;
                        }
                    }
                    break;
                case "2":
                    if (secondDiscountBox.isChecked()) {
                        if (StringUtils.isEmpty(sSecondDis)) {
                            ToastUtils.show(mContext, "请输入正确的折扣");
                            return;
                        }
                        if (sSecondDis.endsWith(".") || sSecondDis.startsWith(".")) {

                        } else {
                            // Produces, for example, "2&8". The zero check runs afterwards, so
                            // "0.0" is rejected even though agio was already built.
                            agio = "2&" + sSecondDis;
                        }
                        if ("0".equals(sSecondDis) || isZeroAmount(sSecondDis)) {
                            ToastUtils.show(activity, "请输入正确的折扣");
                            return;
                        }
                    }
                    break;
                case "3":
                    if (thirdDiscountBox.isChecked()) {
                        if (StringUtils.isEmpty(sThirdRed)) {
                            ToastUtils.show(mContext, "请输入正确的立减金额");
                            return;
                        }
                        if (sThirdRed.endsWith(".") || sThirdRed.startsWith(".")) {

                        } else {
                            // Kept for the price loop. For example, "5" gives dThirdRed 5.0 and
                            // agio "3&5".
                            dThirdRed = Double.valueOf(sThirdRed);
                            agio = "3&" + sThirdRed;
                        }
                        if ("0".equals(sThirdRed) || isZeroAmount(sThirdRed)) {
                            ToastUtils.show(activity, "请输入正确的立减金额");
                            return;
                        }
                    }
                    break;
            }
        } else {
            agio = "";
        }
        // These dot checks cover all four fields, whichever mode is active, and run after the
        // per-mode checks.
        if (sFirstDis.endsWith(".") || sFirstRed.endsWith(".") || sSecondDis.endsWith(".") || sThirdRed.endsWith(".")) {
            ToastUtils.show(activity, "优惠金额不能以小数点结尾");
            return;
        }
        if (sFirstDis.startsWith(".") || sFirstRed.startsWith(".") || sSecondDis.startsWith(".") || sThirdRed.startsWith(".")) {
            ToastUtils.show(activity, "优惠金额不能以小数点开头");
            return;
        }
        // dPrice carries over between iterations. An option with an empty price reuses the
        // previous option's value.
        double dPrice = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).price.toString().endsWith(".") || options.get(i).price.toString().startsWith(".")) {

            } else {
                if (!StringUtils.isEmpty(options.get(i).price)) {
                    dPrice = Double.valueOf(options.get(i).price);
                }
                // With neither reduce field filled in, no price comparison is made.
                if (StringUtils.isEmpty(sFirstRed) && StringUtils.isEmpty(sThirdRed)) {

                } else if (dThirdRed == 0.0 && dPrice == 0.0 && dThirdRed == 0.0 && dPrice == 0.0) {

                } else if (dThirdRed >= dPrice) {
                    // For example, a quick reduce of 5 with prices 10 and 5 fails on the second
                    // option (5 >= 5). Every option is compared, so the reduce must stay below the
                    // smallest price. In mode 1 dThirdRed is 0.0, so a positive price passes.
                    ToastUtils.show(activity, "立减金额必须小于最小费用票价");
                    return;
                }
            }
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // If agio is empty while some box is still checked, the caller's initialAgio is returned
        // instead. With no box checked, an empty string is returned.
        if (StringUtils.isEmpty(agio)) {
            if (firstDiscountBox.isChecked() || secondDiscountBox.isChecked() || thirdDiscountBox.isChecked()) {
                agio = initialAgio;
            } else {
                agio = "";
            }
        }
        bundle.putString("agio", agio);
        bundle.putSerializable("data", (Serializable) options);
        intent.putExtras(bundle);
        // The options go back under the same "data" key they came in on.
        setResult(RESULT_OK, intent);
        finish();
        // Runs after finish(), using the activity reference kept in initViews.
        AppUtils.hideKeyboardIfActive(activity);
    }

    /**
     * Field initializers run at construction, before onViewAction, so this handler already exists
     * when initViews passes it to the adapters. Each adapter is constructed with it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Appends one blank option and rebuilds the adapter over the same costOptions
                // list.
                case 0x11:
                    ServiceCostOption serviceCostOption = new ServiceCostOption();
                    costOptions.add(serviceCostOption);

                    adapter = new ServiceCostOptionAdapter(costOptions, activity, handler);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                // Rebuilds the adapter over costOptions without adding anything.
                case 0x12:
                    adapter = new ServiceCostOptionAdapter(costOptions, activity, handler);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Routes the in-layout save button to saveOptions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_publish_service_cost_option:
                saveOptions();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.activity_publish_service_pay_options__layout);
    }

    /**
     * Reads the incoming discount before initViews, because initViews parses initialAgio while
     * restoring the checkboxes.
     */
    @Override
    protected void onViewAction(View contentView) {
        super.onViewAction(contentView);
        initialAgio = getIntent().getExtras().getString("agio");

        // Hides the soft keyboard and finishes without calling setResult.
        View.OnClickListener left_btn_click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideSoftKeyboard(ServicePublishPayAttrsActivity.this);
                finish();
            }
        };
        // Runs the same checks and return path as the in-layout save button.
        View.OnClickListener right_text_click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOptions();
            }
        };
        setTitleAndAllAction("付费", -1, null, left_btn_click, -1, "保存", right_text_click);
        initViews(contentView);
    }
}
