/*
 * Shows a settings screen for a private chat partner. onCreate reads the user id and a
 * notification value from the intent, sets the layout through BaseActivity and asks a PerSonIM
 * presenter, built with this activity as its view, to load data. onViewAction binds the views and
 * sets the switch from the passed value (0 means checked) before it attaches listeners, so that
 * first setChecked posts no event. Each later change of the switch posts a
 * NOTIFY_CHAT_REMIND_IS_VISIABLE topic on the main thread, which ChatActivity answers by toggling
 * do-not-disturb. The person row opens the user's home page.
 */
package com.sydetro.caifu.rong.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.home.User;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.rong.listener.ChatViewListener;
import com.sydetro.caifu.rong.listener.PerSonIM;
import com.sydetro.caifu.rong.listener.PerSonPerCenter;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.sydetro.caifu.widget.switchbtn.SwitchButton;

public class ChatPersonSettingActivity extends BaseActivity implements View.OnClickListener, ChatViewListener {
    ImageView persongImg;
    TextView persongTitle;
    ImageView wenhuatianshi;
    LinearLayout llTitleId;
    TextView addTimeId;
    LinearLayout erweimaLlId;
    TextView renzhengxinxiTx;
    TextView personSexTx;
    private RelativeLayout person_home;
    private String userId;
    private int mcurrentmet;
    SwitchButton cbSendDynamic;
    private PerSonPerCenter perSonPerCenter;
    private void onclicklistener() {
        person_home.setOnClickListener(this);
        erweimaLlId.setOnClickListener(this);
        cbSendDynamic.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Posts the same event whatever isChecked is; the receiver flips the state itself and does not
     * use this value.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            TopicMessage message = new TopicMessage();
            message.setType(TopicType.NOTIFY_CHAT_REMIND_IS_VISIABLE);
            TopicBus.getInstance().postToMainThread(message);
        }
    };
    /**
     * met becomes the switch's initial state: 0 shows it checked, any other value unchecked.
     */
    public static void startActivity(Activity context,
                                     String userId,int met) {
        Intent intent = new Intent(context,
                ChatPersonSettingActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("mcurrentmet", met);
        context.startActivity(intent);
    }

    @Override
    public String getId() {
        // Joining with "" gives the text "null" when no id was passed, rather than a null
        // reference.
        return "" + userId;

    }

    @Override
    public void updateUser(User user) {

    }


    @Override
    public Context getMContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_home:
                Intent intent = new Intent();
                // With an empty or missing id the tap does nothing.
                if (!StringUtils.isEmpty(userId)) {
                    intent.putExtra("user_id", userId);
                    intent.setClass(mContext, PersonHomeV3Activity.class);
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId =  getIntent().getStringExtra("userId");
        // Falls back to 0 when the extra is absent, which the switch shows as checked.
        mcurrentmet = getIntent().getIntExtra("mcurrentmet",0);
        perSonPerCenter = new PerSonIM(this);
        setContentField(R.layout.chat_person_activity);
        setTitle("个人消息");
        perSonPerCenter.uploadMessage();
    }


    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        persongImg = (ImageView) findViewById(R.id.persong_img);
        persongTitle = (TextView) findViewById(R.id.persong_title);
        wenhuatianshi = (ImageView) findViewById(R.id.wenhuatianshi);
        llTitleId = (LinearLayout) findViewById(R.id.ll_title_id);
        addTimeId = (TextView) findViewById(R.id.add_time_id);
        erweimaLlId = (LinearLayout) findViewById(R.id.erweima_ll_id);
        renzhengxinxiTx = (TextView) findViewById(R.id.renzhengxinxi_tx);
        personSexTx = (TextView) findViewById(R.id.person_sex_tx);
        cbSendDynamic = (SwitchButton) findViewById(R.id.cb_send_dynamic);
        if(mcurrentmet == 0){
            cbSendDynamic.setChecked(true);
        }else{
            cbSendDynamic.setChecked(false);
        }
        person_home= (RelativeLayout) findViewById(R.id.person_home);
        onclicklistener();
    }
}
