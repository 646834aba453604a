/*
 * Collects one person's registration for an event. The event id and page url come from the
 * launching intent, and a signed POST with the id fetches the event's extra form options and its
 * screenings. An inner adapter draws one input row per option and copies every edit into the
 * position-aligned `optionValues` list. The screening is either picked automatically when there is
 * only one, or chosen in a bottom dialog whose choice comes back as a topic-bus message carrying
 * the field id. Submitting validates name and mobile, checks required options, joins option ids
 * and values with "&", and posts them; on success a topic is posted and the success screen opens.
 */
package com.sydetro.caifu.ui.stage_v3.act_registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.ReferOrder;
import com.sydetro.caifu.bean.signup.signUpItem;
import com.sydetro.caifu.bean.stage_v3.servebean.TicketsInfo;
import com.sydetro.caifu.bean.stage_v3.sign_up.SignUpBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.actpay.ActSignUpSuccessfulActivity;
import com.sydetro.caifu.ui.stage_v3.buyserver_and_commoidty.ScreeningTimeAdapter;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, TopicListener {

    private Activity activity;
    private MyListView listView;
    private EditText nameEdit;
    private String actUrl;

    private EditText phoneEdit;
    private RelativeLayout screeningsLayout;
    private Dialog screeningsDialog;
    private TextView screeningsText;
    /**
     * Id of the chosen screening; it stays empty until the single-screening response or a topic
     * message sets it, and the sign-up button refuses to submit while it is empty.
     */
    private String fieldId;
    private View headBg;
    private ImageView arrowView;
    /**
     * Replaced by the server list in loadOptionsCallback; index i here lines up with index i of
     * optionValues.
     */
    private List<signUpItem> options = new ArrayList<signUpItem>();
    /**
     * Handed to ScreeningTimeAdapter when the dialog is first built, so it must be filled before
     * showScreeningsDialog runs.
     */
    private List<TicketsInfo> fieldsInfo = new ArrayList<TicketsInfo>();
    private HttpUtils httpUtils;

    private String actId;
    private String userName;
    private String mobile;
    /**
     * Option ids joined with "&", for example "3&7"; sent as p_options.
     */
    private String optionIds;

    /**
     * Scratch buffer for optionIds; it is cleared after each join and again before each submit so
     * ids do not pile up across attempts.
     */
    private StringBuffer optionBuffer = new StringBuffer();
    /**
     * One typed value per option, by position; the OptionAdapter constructor seeds it with empty
     * strings and row text watchers overwrite the entries.
     */
    private List<String> optionValues = new ArrayList<String>();
    StringBuffer valuesBuffer = new StringBuffer();
    /**
     * After the first append this refers to the same object as valuesBuffer; it stays null until
     * some value has been appended.
     */
    StringBuffer valuesBuilder = null;
    String currentValue = "";
    String valuesString = "";
    String valueParams = "";

    /**
     * Runs in onCreate before setContentField, so actId and actUrl are already set when later code
     * reads them.
     */
    private void readIntentExtras() {
        actId = getIntent().getStringExtra("id");
        actUrl = getIntent().getStringExtra("url");
    }

    /**
     * Returns true when the content fails, after showing a toast; flag 1 checks the name and flag
     * 2 the mobile, and any other flag returns false. For example, a one-character name fails the
     * length check and returns true.
     */
    private boolean validateField(int flag, String content) {
        switch (flag) {
            case 1:
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(activity, "请输入姓名");
                    return true;
                }
                // The length range of 2 to 8 is checked before AppUtils.isAllChinese, and both
                // failures show the same centred toast.
                if ((content.length() > 8) || (content.length() < 2)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请输入2~8个中文字作为姓名", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return true;
                } else if (!AppUtils.isAllChinese(content)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请输入2~8个中文字作为姓名", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return true;
                }
                break;

            case 2:
                // The mobile checks run in order: empty, then a length of exactly 11, then
                // AppUtils.isMobileNumber. Only the first failure is reported.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone));
                    return true;
                } else if (content.length() != 11) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_length));
                    return true;
                } else if (!AppUtils.isMobileNumber(content)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_form));
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Sends the event id as "eid" when present and signs the parameters; the reply is handled by
     * loadOptionsCallback.
     */
    private void loadOptions() {
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(actId)) {
            params.addBodyParameter("eid", actId);
        }
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/event/getPartakeOptionByEid", params, loadOptionsCallback);
    }

    /**
     * Returns at the first required option whose trimmed value is empty, with a toast naming it,
     * before any loading dialog or request.
     */
    private void submitSignUp() {
        // 隐藏软件盘
        AppUtils.hideKeyboardIfActive(activity);

        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                String must = options.get(i).getMust();
                String name = options.get(i).getName();
                // A must value of "1" marks an option as required.
                if (must.equals("1")) {
                    if (StringUtils.isEmpty(optionValues.get(i).trim())) {
                        ToastUtils.show(activity, "请填写" + name);
                        return;
                    }
                }
                String oid = options.get(i).getOid();
                // Every option's oid is appended, required or not, so the id list covers all
                // options in their listed order.
                optionBuffer.append(oid).append("&");
            }
            String s = optionBuffer.toString();
            if (!StringUtils.isEmpty(s)) {
                // Drops the trailing separator: oids 3 and 7 build "3&7&", which becomes "3&7".
                optionIds = s.substring(0, s.lastIndexOf("&"));
                optionBuffer.setLength(0);
            }

        }

        // Values are appended in the same order as the ids, so the server can pair them by
        // position. An empty value still adds a separator: values "a" and "" build "a&&", which
        // becomes "a&".
        for (int j = 0; j < optionValues.size(); j++) {
            currentValue = optionValues.get(j);
            valuesBuilder = valuesBuffer.append(currentValue).append("&");
        }

        // Skipped when the buffer holds nothing; otherwise the trailing "&" is cut off and the
        // buffer is emptied for the next attempt.
        if (!StringUtils.isEmpty(valuesBuilder)) {
            valuesString = valuesBuilder.toString();
            if (!StringUtils.isEmpty(valuesString)) {
                valueParams = valuesString.substring(0, valuesString.lastIndexOf("&"));
            }

            valuesBuilder.setLength(0);
        }

        // submitCallback dismisses this dialog on each of its branches.
        DialogUtils.showLoadingDialog(activity, "报名中...");

        sendSignUpRequest();
    }

    /**
     * p_options and p_values are always sent, as empty strings when nothing was built; f_id is
     * added only when a screening is set, which onClick already requires.
     */
    private void sendSignUpRequest() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", actId);
        params.addBodyParameter("name", userName);
        params.addBodyParameter("mobile", mobile);
        if (StringUtils.isEmpty(optionIds)) {
            params.addBodyParameter("p_options", "");
        } else {
            params.addBodyParameter("p_options", optionIds);
        }
        if (!StringUtils.isEmpty(valueParams)) {
            params.addBodyParameter("p_values", valueParams);
        } else {
            params.addBodyParameter("p_values", "");
        }
        if (!TextUtils.isEmpty(fieldId)) {
            params.addBodyParameter("f_id", fieldId);
        }
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/event/addPartake", params, submitCallback);
    }

    // Builds the screenings dialog once; it is shown from onClick.
    private void showScreeningsDialog() {
        // The null check builds the dialog only once; later calls reuse it, so its adapter keeps
        // the fieldsInfo list it was given at first build.
        if (screeningsDialog == null) {
            screeningsDialog = new Dialog(activity, R.style.pop_dialog);
            screeningsDialog.setContentView(R.layout.dialog_serve_screenings);
            Window window = screeningsDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialogWindowAnim);
                // The dialog is anchored to the bottom at full screen width, with its height
                // wrapping the list.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            screeningsDialog.setCanceledOnTouchOutside(true);
            initScreeningsList();
        }
    }

    /**
     * Must run after setContentView because it looks up views inside the dialog; the close text
     * routes back to the tv_close case of onClick.
     */
    private void initScreeningsList() {
        ListView sListView = (ListView) screeningsDialog.findViewById(R.id.screenings_listview);
        TextView closeText = (TextView) screeningsDialog.findViewById(R.id.tv_close);
        closeText.setOnClickListener(this);
        ScreeningTimeAdapter adapter = new ScreeningTimeAdapter(fieldsInfo, activity);
        sListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_screenings:
                // The dialog exists only after loadOptionsCallback has succeeded, so taps before
                // that do nothing.
                if (screeningsDialog != null) {
                    screeningsDialog.show();
                }
                break;

            case R.id.btn_sign_up:
                // A screening must be chosen before the name and mobile are even read.
                if (TextUtils.isEmpty(fieldId)) {
                    ToastUtils.show(activity, "请选择活动场次");
                } else {
                    userName = nameEdit.getText().toString().trim();
                    mobile = phoneEdit.getText().toString().trim();

                    // Short-circuit evaluation means the mobile is checked only when the name
                    // passes, so at most one validation toast appears.
                    if (!validateField(1, userName) && !validateField(2, mobile)) {
                        // Clears leftovers from an earlier attempt that stopped at a missing
                        // required option before its buffers were reset.
                        if (!StringUtils.isEmpty(optionBuffer)) {
                            optionBuffer.setLength(0);
                        }
                        if (!StringUtils.isEmpty(valuesBuilder)) {
                            valuesBuilder.setLength(0);
                        }
                        submitSignUp();
                    }
                }
                break;
            case R.id.tv_close:
                if (screeningsDialog != null) {
                    screeningsDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers so onTopicTrigger receives screening choices from the dialog list; onDestroy
        // removes the listener.
        TopicBus.getInstance().addListener(this);
        readIntentExtras();
        setContentField(R.layout.activity_sign_up);
        setTitle("报名");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onTopicTrigger(TopicMessage topicMessage) {
        if (topicMessage.getType() == TopicType.SEND_CHOOSE_SCREENINGS) {
            String s = topicMessage.getTag();
            // Keeps the text after the first full-width colon, so "A：B" shows "B"; with no colon,
            // indexOf gives -1 and the whole string is kept.
            String sString = s.substring(s.indexOf("：") + 1, s.length());
            screeningsText.setText(sString);
            // The message source carries the chosen screening's id, which is later sent as f_id.
            fieldId = topicMessage.getSource();
            if (screeningsDialog != null) {
                screeningsDialog.dismiss();
            }
        }
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);

        // The activity reference and HttpUtils are set here, and loadOptions and both callbacks
        // depend on them.
        activity = this;
        httpUtils = new HttpUtils();

        listView = (MyListView) view.findViewById(R.id.sing_list_view);
        listView.setItemsCanFocus(true);
        listView.addHeaderView(new ViewStub(activity));
        listView.addFooterView(new ViewStub(activity));

        Button signUpButton = (Button) view.findViewById(R.id.btn_sign_up);
        signUpButton.setOnClickListener(this);

        screeningsLayout = (RelativeLayout) view.findViewById(R.id.rl_choose_screenings);
        screeningsLayout.setOnClickListener(this);
        screeningsText = (TextView) view.findViewById(R.id.tv_screenings);

        nameEdit = (EditText) view.findViewById(R.id.et_name);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        headBg = view.findViewById(R.id.v_head_bg);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        // Without an event id nothing is loaded and no dialog is built, so the screening tap does
        // nothing and submit stays blocked by the empty fieldId.
        if (!StringUtils.isEmpty(actId)) {
            DialogUtils.showLoadingDialog(activity, "正在加载...");
            loadOptions();
        }
    }

    private RequestCallBack<String> loadOptionsCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String json = response.result;
            // When the session handler returns false, only the loading dialog is closed and the
            // screen stays as it was.
            if(!LoginSessionHandler.handleResponseWithToast(activity, json, true)){
                DialogUtils.dismissLoadingDialog();
                return;
            }

            SignUpBean signUpBean;
            // On a parse failure the screen keeps its empty option and screening lists.
            try {
                signUpBean = new Gson().fromJson(json, SignUpBean.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
                DialogUtils.dismissLoadingDialog();
                return;
            }

            DialogUtils.dismissLoadingDialog();

            // A non-empty option list hides the header background and gets a new adapter, whose
            // constructor appends one empty value per option.
            if (AppUtils.isNotEmptyList(signUpBean.data.option)) {
                headBg.setVisibility(View.GONE);
                options = signUpBean.data.option;
                OptionAdapter adapter = new OptionAdapter(options, SignUpActivity.this.activity);
                listView.setAdapter(adapter);
            } else {
                headBg.setVisibility(View.VISIBLE);
            }

            if (AppUtils.isNotEmptyList(signUpBean.data.fields_info)) {
                fieldsInfo = signUpBean.data.fields_info;
                // With exactly one screening it is selected automatically: the row becomes
                // unclickable, the arrow is hidden, fieldId is set, and the time text is trimmed
                // after the colon as in onTopicTrigger.
                if (signUpBean.data.fields_info.size() == 1) {
                    screeningsLayout.setClickable(false);
                    String showTime = signUpBean.data.fields_info.get(0).show_time;
                    String sTime = showTime.substring(showTime.indexOf("：") + 1, showTime.length());
                    screeningsText.setText(sTime);
                    fieldId = signUpBean.data.fields_info.get(0).id;
                    arrowView.setVisibility(View.GONE);
                } else {
                    screeningsLayout.setClickable(true);
                    arrowView.setVisibility(View.VISIBLE);
                }
            }
            // Built after fieldsInfo is assigned, so the dialog's adapter receives the server
            // list.
            showScreeningsDialog();
        }
    };

    private RequestCallBack<String> submitCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String json = info.result;
            if(!LoginSessionHandler.handleResponseWithToast(mContext, json, true)){
                DialogUtils.dismissLoadingDialog();
                return;
            }

            ReferOrder order = null;
            try {
                order = new Gson().fromJson(info.result, ReferOrder.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (order != null) {
                // Status 1 is treated as success; any other status, or an unparsed body, shows the
                // generic exception toast.
                if (order.getStatus() == 1) {
                    DialogUtils.dismissLoadingDialog();
                    TopicMessage topicMessage = new TopicMessage();
                    topicMessage.setType(TopicType.NOTIFY_H5_RELOAD_WHEN_ACT_SIGN_UP_SUCCESS);
                    // Posts a topic on the main thread so other listeners can react to the
                    // completed sign-up before the success screen opens.
                    TopicBus.getInstance().postToMainThread(topicMessage);
                    Intent intent = new Intent(SignUpActivity.this.activity, ActSignUpSuccessfulActivity.class);
                    // key_id is added only when the response data carries a non-empty id; the
                    // other extras are always passed.
                    if ((order.getData() != null) && (!StringUtils.isEmpty(order.getData().getId()))) {
                        intent.putExtra("key_id", order.getData().getId());
                    }
                    intent.putExtra("type", "1");
                    intent.putExtra("act_id", actId);
                    intent.putExtra("f_id", fieldId);
                    intent.putExtra("url", actUrl);
                    startActivity(intent);
                    // Finishing removes the filled form, so going back does not return to it.
                    SignUpActivity.this.finish();

                } else {
                    DialogUtils.dismissLoadingDialog();
                    DialogUtils.showToast(SignUpActivity.this, getResources().getString(R.string.string_info_exception));
                }
            } else {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showToast(SignUpActivity.this, getResources().getString(R.string.string_info_exception));
            }

        }
    };

    /**
     * Row views cached on each list row through setTag, so recycled rows skip the view lookups.
     */
    class ViewHolder {
        TextView nameView;
        EditText valueEdit;
        TextView requiredView;
    }

    private class OptionAdapter extends BaseAdapter {

        private List<signUpItem> items;
        private LayoutInflater inflater;

        /**
         * Appends one empty string per item, so optionValues.get(position) stays in range in
         * getView and in submitSignUp.
         */
        OptionAdapter(List<signUpItem> items, Context context) {
            this.items = items;
            inflater = LayoutInflater.from(context);
            for (int i = 0; i < items.size(); i++) {
                optionValues.add("");
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            signUpItem item = items.get(position);
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.activity_sign_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.dock_name);
                holder.valueEdit = (EditText) convertView.findViewById(R.id.et_message);
                holder.requiredView = (TextView) convertView.findViewById(R.id.required);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Tags the field with the position it now shows, so watchers read the current row even
            // after the view is recycled for another position.
            holder.valueEdit.setTag(position);
            // Restores the text typed for this position from optionValues when the row is bound
            // again.
            holder.valueEdit.setText(optionValues.get(position));
            holder.valueEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read from the tag when the edit happens, not captured at
                    // bind time, so the value lands in the entry for the row currently shown.
                    optionValues.set((Integer) holder.valueEdit.getTag(), s.toString());
                }
            });
            holder.valueEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            holder.valueEdit.clearFocus();

            String must = item.getMust();
            String name = item.getName();

            // Both branches set the same label and hint; only the required marker differs, and
            // INVISIBLE keeps its space so the labels stay aligned.
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(must) && must.equals("1")) {
                holder.nameView.setText(name);
                holder.valueEdit.setHint("请输入" + name);
                holder.requiredView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setText(name);
                holder.valueEdit.setHint("请输入" + name);
                holder.requiredView.setVisibility(View.INVISIBLE);
            }


            return convertView;
        }
    }
}
