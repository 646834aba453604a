/*
 * Form for adding a shipping address (type "1") or editing one (type "2"). onCreate reads the mode
 * and the optional address bean from the intent; onViewAction sets the title and save action, then
 * initViews, which fills the form in edit mode. The region comes from a picker started with
 * request code 99, and onActivityResult stores its text and town id. submitForm checks the fields
 * in order and calls addAddress or modifyAddress. On status 1 both callbacks post
 * NOTICE_ADDRESS_REFRESH and NOTICE_FILLORDER_REFRESH and close the screen.
 */
package com.sydetro.caifu.ui.actmall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.mallbean.ActAddressBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.switchbtn.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ActNewAddress extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used for toasts, the picker call and finish.
     */
    private Activity activity;
    private HttpUtils httpUtils;
    // 修改收货地址用的bean，添加地址不会用到
    private ActAddressBean address;
    /**
     * Region text last returned by the picker.
     */
    String locatedAddress = "";
    /**
     * Town id from the picker, sent only by addAddress; modifyAddress sends selectedTownId, which
     * the picker also sets.
     */
    String townId = "";

    private LinearLayout locateLayout;
    private TextView locateText;

    private EditText nameEdit;
    private EditText numberEdit;
    private EditText detailEdit;
    private SwitchButton defaultSwitch;

    /**
     * "1" or "0" from the default switch; sent on add, and on edit only when there is no bean.
     */
    private String isDefault = "0";
    /**
     * "1" means add and "2" means edit; any other value or null gives no save action, and
     * submitForm sends nothing.
     */
    private String type;
    /**
     * In edit mode starts as the bean's town_id, so editing without opening the picker keeps the
     * old town.
     */
    private String selectedTownId = "";
    private String addressId;

    /**
     * Runs in onCreate before setContentField, so type and address are set before onViewAction and
     * initViews read them.
     */
    private void readIntent() {
        type = getIntent().getStringExtra("type");
        address = (ActAddressBean) getIntent().getSerializableExtra("addressdata");
    }

    private void initViews(View view) {
        locateLayout = (LinearLayout) view.findViewById(R.id.id_layout_locate);
        locateLayout.setOnClickListener(this);
        locateText = (TextView) view.findViewById(R.id.id_tv_locate);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        numberEdit = (EditText) view.findViewById(R.id.et_number);
        detailEdit = (EditText) view.findViewById(R.id.et_detail_address);
        defaultSwitch = (SwitchButton) view.findViewById(R.id.set_default_address);
        defaultSwitch.setOnCheckedChangeListener(defaultChangeListener);
        // Filling the form needs both the bean and edit mode; a bean in add mode is ignored.
        if (address != null && ("2").equals(type) && !TextUtils.isEmpty(type)) {
            selectedTownId = address.town_id;
            addressId = address.address_id;
            fillForm();
        }
    }

    /**
     * Sends townId, which stays "" until the picker returns a town_id extra.
     */
    private void addAddress(String name, String number, String detail) {
        final RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("consignee_name", name);
        requestParams.addBodyParameter("detail_address", detail);
        requestParams.addBodyParameter("phone", number);
        requestParams.addBodyParameter("town_id", townId);
        requestParams.addBodyParameter("is_default", isDefault);
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/address/addShipping", requestParams, addCallback);
    }

    /**
     * The switch listener writes into address.is_default in edit mode, so the bean's value sent
     * below follows the switch.
     */
    private void modifyAddress(String name, String number, String detail, String townId) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("address_id", addressId);
        requestParams.addBodyParameter("consignee_name", name);
        requestParams.addBodyParameter("detail_address", detail);
        requestParams.addBodyParameter("phone", number);
        requestParams.addBodyParameter("town_id", townId);
        // Taken from the bean when there is one, else isDefault.
        requestParams.addBodyParameter("is_default", address != null ? address.is_default : isDefault);
        RequestSigner.signParams(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/address/modifyShipping", requestParams, modifyCallback);
    }

    /**
     * Region text joins province, city and town with nulls as empty, e.g. "A", null, "C" gives
     * "AC"; an is_default other than "0" or "1" leaves the switch unchanged.
     */
    private void fillForm() {
        nameEdit.setText(address.consignee_name);
        numberEdit.setText(address.phone);
        locateText.setText(AppUtils.nullToEmpty(address.province_name) + AppUtils.nullToEmpty(address.city_name) + AppUtils.nullToEmpty(address.town_name));
        detailEdit.setText(address.detail_address);
        if (("0").equals(address.is_default)) {
            defaultSwitch.setChecked(false);
        } else if (("1").equals(address.is_default)) {
            defaultSwitch.setChecked(true);
        }
    }

    /**
     * Stops at the first failing check and shows its toast. For example, a 1-character name fails
     * the 2-16 rule, a 10-digit number fails the 11-digit rule, and a 4-character detail fails the
     * 5-40 rule. Numbers longer than 11 digits pass, because only a lower bound is checked.
     */
    private void submitForm() {
        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();
        String detail = detailEdit.getText().toString().trim();
        String city = locateText.getText().toString().trim();
        if (TextUtils.isEmpty(name) || "".equals(name)) {
            ToastUtils.show(activity, "请输入收货人姓名");
        } else if (!(name.length() >= 2 && name.length() <= 16)) {
            ToastUtils.show(activity, "收货人姓名必须2-16个字符");
        } else if (TextUtils.isEmpty(number) || "".equals(number)) {
            ToastUtils.show(activity, "请输入手机号码");
        } else if (number.length() < 11) {
            ToastUtils.show(activity, "请输入正确的11位手机号");
        } else if (TextUtils.isEmpty(city) || "".equals(name)) {
            ToastUtils.show(activity, "请选择所在地区");
        } else if (TextUtils.isEmpty(detail) || "".equals(detail)) {
            ToastUtils.show(activity, "请输入详细地址");
        } else if (!(detail.length() >= 5 && detail.length() <= 40)) {
            ToastUtils.show(activity, "详细地址必须5-40个字符");
        } else {
            // Modify sends selectedTownId, so an edited address keeps its town unless the picker
            // changed it.
            if (("1").equals(type)) {
                addAddress(name, number, detail);
            } else if (("2").equals(type)) {
                modifyAddress(name, number, detail, selectedTownId);
            }
        }
    }

    /**
     * Keeps isDefault in step with the switch, and in edit mode also the bean, which modifyAddress
     * reads.
     */
    private CompoundButton.OnCheckedChangeListener defaultChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                isDefault = "1";
                if (("2").equals(type) && !TextUtils.isEmpty(type) && address != null) {
                    address.is_default = "1";
                }
            } else {
                isDefault = "0";
                if (("2").equals(type) && !TextUtils.isEmpty(type) && address != null) {
                    address.is_default = "0";
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 99 is used; the two extras are checked separately, so the
        // picker can update the text, the town id, or both.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    if (data != null) {
                        if (data.hasExtra("address_string")) {
                            locatedAddress = data.getStringExtra("address_string");
                            locateText.setText(locatedAddress);
                        }
                        if (data.hasExtra("town_id")) {
                            townId = data.getStringExtra("town_id");
                            // Updates both ids so the town picked here is sent in either mode.
                            selectedTownId = townId;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout_locate:
                // Request code 99 matches the case in onActivityResult.
                AppUtils.fetchAddressForResult(activity, 99);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Created here, before the views exist, so both request methods can use it.
        httpUtils = new HttpUtils();
        readIntent();
        setContentField(R.layout.act_add_new_address);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        // Sets the title and save action before initViews, whose edit-mode fill needs type already
        // set.
        if (!TextUtils.isEmpty(type)) {
            if (("1").equals(type)) {
                setTitleAndRightAction("添加收货地址", -1, "保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Save in add mode is throttled through AppUtils.isOperationTooFrequent;
                        // save in edit mode calls submitForm directly.
                        if (!AppUtils.isOperationTooFrequent(activity, 1000, false)) {
                            submitForm();
                        }
                    }
                });
            } else if (("2").equals(type)) {
                setTitleAndRightAction("修改收货地址", -1, "保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitForm();
                    }
                });
            }
        }
        initViews(view);
    }

    private RequestCallBack<String> modifyCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String json = response.result;
            // mContext comes from BaseActivity; a false result stops before parsing.
            if (!LoginSessionHandler.handleResponseWithToast(mContext, json, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }

            Gson gson = new Gson();
            RespString respInfo;
            try {
                respInfo = gson.fromJson(json, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            // A non-1 status on edit shows nothing and leaves the form open.
            int status = respInfo.getStatus();
            if (status == 1) {
                ToastUtils.show(activity, "修改收货地址成功");
                // Two separate messages are posted, one per type; the manager screen reloads on
                // NOTICE_ADDRESS_REFRESH.
                TopicMessage topicMessage = new TopicMessage();
                topicMessage.setType(TopicType.NOTICE_ADDRESS_REFRESH);
                TopicBus.getInstance().postToMainThread(topicMessage);
                TopicMessage topicMessage1 = new TopicMessage();
                topicMessage1.setType(TopicType.NOTICE_FILLORDER_REFRESH);
                TopicBus.getInstance().postToMainThread(topicMessage1);
                activity.finish();
            }
        }
    };

    private RequestCallBack<String> addCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String json = response.result;
            if (!LoginSessionHandler.handleResponseWithToast(mContext, json, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }

            Gson gson = new Gson();
            RespString respInfo;
            try {
                respInfo = gson.fromJson(json, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            int status = respInfo.getStatus();
            if (status == 1) {
                ToastUtils.show(activity, "增加收货地址成功");
                TopicMessage topicMessage = new TopicMessage();
                topicMessage.setType(TopicType.NOTICE_ADDRESS_REFRESH);
                TopicBus.getInstance().postToMainThread(topicMessage);
                TopicMessage topicMessage1 = new TopicMessage();
                topicMessage1.setType(TopicType.NOTICE_FILLORDER_REFRESH);
                TopicBus.getInstance().postToMainThread(topicMessage1);
                activity.finish();
            } else {
                // Known failure codes map to toasts; a code not listed here shows nothing and the
                // form stays open.
                switch (status) {
                    case 5:
                        ToastUtils.show(activity, "选择地区不完整");
                        return;
                    case 12:
                        ToastUtils.show(activity, "没有找到对应城市");
                        return;
                    case 13:
                        ToastUtils.show(activity, "没有找到对应的省份");
                        return;
                    case 14:
                        ToastUtils.show(activity, "收货地址不能超过10个");
                        return;
                    case 15:
                        ToastUtils.show(activity, "增加收货地址失败");
                        return;
                }
            }
        }
    };
}
