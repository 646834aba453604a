/*
 * Lets the user give a reward of points to a dynamic item, either by picking a fixed amount (50,
 * 100, 200, 500 or 1000), which goes through a confirmation dialog, or by typing any amount in an
 * input dialog. The typed amount is checked against a 5000 cap and against the remaining daily
 * allowance. onViewAction reads the reward condition, the target item, the list position and the
 * origin flag from the launching intent, and wires the six buttons to onClick. sendReward posts
 * the signed request. On an accepted response it posts a TopicMessage whose type is picked from
 * the origin flag, then closes the activity.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.RewardCondition;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RewardActivity extends BaseActivity implements View.OnClickListener {
    private Dynamic dynamic;
    /**
     * Holds the user's score and remaining daily allowance as strings; it is replaced by the
     * intent's object when present and otherwise stays an empty instance.
     */
    private RewardCondition rewardCondition;
    /**
     * Row index of the rewarded item in the calling list, sent back in the event payload for
     * list-origin flags; it stays 0 when the intent lacks it.
     */
    private int rewardPosition;
    /**
     * Origin flag from the intent that selects which TopicType the success event carries.
     */
    private String rewardFlag;
    Dialog editDialog;
    private EditText valueInput;

    /**
     * One message object, filled with tag, payload and type just before it is posted on success.
     */
    TopicMessage eventPoster = new TopicMessage();

    /**
     * Builds and shows the custom-amount dialog; confirm validates the typed value and calls
     * sendReward directly, skipping the confirmation step that the fixed buttons use.
     */
    public void showRewardDialog() {
        this.editDialog = new Dialog(mContext, R.style.alert_dialog);
        editDialog.setContentView(R.layout.alert_dialog_edit);

        valueInput = (EditText) editDialog.findViewById(R.id.et_input);
        TextView valueText = (TextView) editDialog.findViewById(R.id.tv_value);

        Button cancelBtn = (Button) editDialog.findViewById(R.id.cancel_btn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        Button confirmBtn = (Button) editDialog.findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = valueInput.getText().toString();
                if (StringUtils.isEmpty(value)) {
                    ToastUtils.show(mContext, "请输入要打赏的福报值!");
                } else {
                    // The fixed 5000 cap is checked before the allowance parsed from
                    // rewardCondition.value, so typing 6000 with an allowance of "8000" shows the
                    // cap message, while typing 3000 with "2000" shows the allowance message.
                    int valueInt = Integer.parseInt(value);
                    if (valueInt > 5000) {
                        ToastUtils.show(mContext,  "抱歉,一天打赏的福报值不能超过5000!");
                    } else if (valueInt > Integer.parseInt(rewardCondition.value)) {
                        ToastUtils.show(mContext,  "抱歉,您今天可以打赏的福报值不能超过" + rewardCondition.value + "!");
                    } else {
                        sendReward(valueInt);
                    }
                }
                // Runs on every confirm press, so the dialog closes even when the value was
                // rejected and the user must reopen it to try again.
                editDialog.dismiss();
            }
        });

        Window dialogWindow = editDialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.my_dialog_style);
        }
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.show();
        // The allowance label is filled after show(), from the same string used in the check
        // above.
        valueText.setText(rewardCondition.value);
    }

    /**
     * The comment text depends only on value, so a typed entry of exactly 100 gets the same text
     * as the 100 button.
     */
    public void sendReward(int value) {
        RequestParams params = new RequestParams();
        String content = "海内存知己，天涯若比邻。这是我的心意哦！";
        // Only the five preset amounts have their own text; any other amount, such as 300, keeps
        // the default message set above.
        switch (value) {
            case 50:
                content = "很有意思，我喜欢！";
                break;
            case 100:
                content = "内容不错哦，继续加油！";
                break;
            case 200:
                content = "非常精彩，期待更多分享！";
                break;
            case 500:
                content = "见解独到，在下受益颇多，为表敬意特送上福报值！";
                break;
            case 1000:
                content = "阁下高才，实在佩服，想来想去，还是用福报值砸你吧！";
                break;
        }

        params.addBodyParameter("content", content);
        params.addBodyParameter("obj_id", dynamic.id);
        params.addBodyParameter("type", dynamic.feed_type);
        params.addBodyParameter("score_value", value + "");

        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/common/reward", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(mContext,  "打赏失败，请检查网络!");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The body has its BOM stripped and written back before
                        // LoginSessionHandler decides whether the response is accepted; when it is
                        // not, the method returns with no event and the activity stays open.
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String result = responseInfo.result;
                        if (LoginSessionHandler.handleResponse(mContext, result)) {
                            ToastUtils.show(mContext, "打赏成功");
                        } else {
                            return;
                        }
                        // The tag carries the rewarded amount as a string.
                        eventPoster.setTag(value + "");
                        // The four list-origin flags also set the payload to rewardPosition so the
                        // receiver can locate the row; the four detail-screen flags set only the
                        // type.
                        switch (rewardFlag) {
                            case "reward_flag_plaza":
                                eventPoster.setPayload(rewardPosition);
                                eventPoster.setType(TopicType.REWARD_FLAG_PLAZA);
                                break;
                            case "reward_flag_culture_circle":
                                eventPoster.setPayload(rewardPosition);
                                eventPoster.setType(TopicType.REWARD_FLAG_CULTURE_CIRCLE);
                                break;
                            case "reward_flag_topic":
                                eventPoster.setPayload(rewardPosition);
                                eventPoster.setType(TopicType.REWARD_FLAG_TOPIC);
                                break;
                            case "reward_flag_person_homepage":
                                eventPoster.setPayload(rewardPosition);
                                eventPoster.setType(TopicType.REWARD_FLAG_PERSON_HOMEPAGE);
                                break;
                            case "reward_flag_mood_detail":
                                eventPoster.setType(TopicType.REWARD_FLAG_MOOD_DETAIL);
                                break;
                            case "reward_flag_share_detail":
                                eventPoster.setType(TopicType.REWARD_FLAG_SHARE_DETAIL);
                                break;
                            case "reward_flag_photo_detail":
                                eventPoster.setType(TopicType.REWARD_FLAG_PHOTO_DETAIL);
                                break;
                            case "reward_flag_card_detail_h5":
                                eventPoster.setType(TopicType.REWARD_FLAG_CARD_DETAIL_H5);
                                break;
                        }
                        // The event is posted to the main thread before the activity closes.
                        TopicBus.getInstance().postToMainThread(eventPoster);
                        finish();
                    }
                });
    }

    /**
     * Shows a yes/no dialog naming the amount and registers a callback on DialogUtils; only the
     * confirm action calls sendReward, and cancel does nothing.
     */
    public void confirmReward(final int value) {
        DialogUtils.showAttentionDialog(mContext, "确定打赏" + value + "福报值", "确定", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {
            @Override
            public void onConfirmClick() {
                sendReward(value);
            }

            @Override
            public void onCancleClick() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.activity_reward_noamin);
    }

    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        // The left title action closes the activity; the right action gets a no-op listener.
        setTitleAndAllAction("打赏", -1, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, -1, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ImageView avatarView = (ImageView) v.findViewById(R.id.iv_avatur);
        TextView scoreView = (TextView) v.findViewById(R.id.tv_reward_score);
        TextView valueView = (TextView) v.findViewById(R.id.tv_reward_value);

        ImageView button100 = (ImageView) v.findViewById(R.id.reward_btn_100);
        ImageView button200 = (ImageView) v.findViewById(R.id.reward_btn_200);
        ImageView button1000 = (ImageView) v.findViewById(R.id.reward_btn_1000);
        ImageView button50 = (ImageView) v.findViewById(R.id.reward_btn_50);
        ImageView button500 = (ImageView) v.findViewById(R.id.reward_btn_500);
        ImageView buttonAny = (ImageView) v.findViewById(R.id.reward_btn_any);

        // An empty default is replaced only when the intent carries a condition, so the score and
        // value labels below always have an object to read.
        rewardCondition = new RewardCondition();
        Intent intent = getIntent();
        if (intent.getSerializableExtra("rewardCondition") != null) {
            rewardCondition = (RewardCondition) intent
                    .getSerializableExtra("rewardCondition");
        }

        // dynamic stays unset when the intent lacks doDynamic; sendReward later reads its id and
        // feed_type.
        if (intent.getSerializableExtra("doDynamic") != null) {
            dynamic = (Dynamic) intent
                    .getSerializableExtra("doDynamic");
        }

        if (intent.hasExtra("reward_position")) {
            rewardPosition = intent.getIntExtra("reward_position", 0);
        }
        rewardFlag = intent.getStringExtra("reward_flag");

        // The avatar is loaded for the uid stored in preferences, not for the author of the
        // dynamic.
        AppUtils.loadAvatar(PreferencesUtils.getString(mContext, "uid"),
                avatarView, mContext, "");
        scoreView.setText(rewardCondition.score);
        valueView.setText(rewardCondition.value);

        button100.setOnClickListener(this);
        button200.setOnClickListener(this);
        button1000.setOnClickListener(this);
        button50.setOnClickListener(this);
        button500.setOnClickListener(this);
        buttonAny.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Fixed-amount buttons go through confirmReward; the any-amount button opens the input
        // dialog.
        switch (v.getId()) {
            case R.id.reward_btn_any:
                showRewardDialog();
                break;
            case R.id.reward_btn_100:
                confirmReward(100);
                break;
            case R.id.reward_btn_200:
                confirmReward(200);
                break;
            case R.id.reward_btn_1000:
                confirmReward(1000);
                break;
            case R.id.reward_btn_500:
                confirmReward(500);
                break;
            case R.id.reward_btn_50:
                confirmReward(50);
                break;
        }
    }
}
