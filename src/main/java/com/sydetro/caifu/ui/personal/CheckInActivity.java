/*
 * Pop-up that checks the user in as soon as it is created, shows the outcome and closes itself
 * three seconds later. The signed request's reply status picks a layout. Status 1 shows the points
 * just earned in coloured text and posts NOTIFY_DISPLAY_LATEST_VALUE on TopicBus to the main
 * thread. Status 2 shows the earned score, the running total and the series count in days. Any
 * other status toasts the server's message. Touching the screen closes it at once.
 */
package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.personal.CheckInBean;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.common.ProgressBarWheel;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 
 * @description:签到弹出界面
 * 
 */
public class CheckInActivity extends Activity {

	private RelativeLayout checkInLayout, checkedInLayout;
	private ProgressBarWheel progressWheel;
	private TextView scoreText, checkedScoreText, checkedSumText, fateText;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_checkin);
		httpUtils = new HttpUtils();
		initViews();

		requestCheckIn();
	}

	private void finishDelayed() {
		// A new Handler posts finish after 3000 ms, so the result stays readable for three seconds
		// unless the user touches the screen.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 3000);
	}

	void initViews() {
		checkInLayout = (RelativeLayout) findViewById(R.id.layout_checkin);
		checkedInLayout = (RelativeLayout) findViewById(R.id.layout_checkined);
		progressWheel = (ProgressBarWheel) findViewById(R.id.checkin_progresswheel);
		scoreText = (TextView) findViewById(R.id.checkin_tv_nummerit);
		checkedScoreText = (TextView) findViewById(R.id.checkined_tv_nummerit);
		checkedSumText = (TextView) findViewById(R.id.checkined_tv_nummerit_sum);
		fateText = (TextView) findViewById(R.id.checkined_tv_fate);
	}

	void requestCheckIn() {
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/common/userCheckin", params, checkInCallBack);
	}

	private RequestCallBack<String> checkInCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			// On a network failure the user sees a toast, and the screen still closes after the
			// delay.
			ToastUtils.show(getApplicationContext(),
					getResources().getString(R.string.string_info_timeout));
			finishDelayed();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String respStr = responseInfo.result;
			if (!StringUtils.isEmpty(respStr)) {
				CheckInBean checkInBean = null;
				try {
					checkInBean = new Gson().fromJson(respStr, CheckInBean.class);
				} catch (JsonSyntaxException e) {
					// An unparseable reply leaves the progress wheel showing and schedules no
					// close, so only a touch dismisses the screen.
					return;
				}
				int status = checkInBean.getStatus();

				// Blue colours the label text and red colours the number, in both layouts.
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources()
						.getColor(R.color.navigationbar_bg));
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(
						R.color.check_color));
				String score = checkInBean.getData().getScore();
				// Hidden for every parsed reply, whatever its status.
				progressWheel.setVisibility(View.GONE);
				switch (status) {
				case 1:
					checkInLayout.setVisibility(View.VISIBLE);
					if (!StringUtils.isEmpty(score)) {
						StringBuffer sb = new StringBuffer().append("获得").append(score)
								.append("福报值");
						SpannableStringBuilder builder = new SpannableStringBuilder(sb);
						// Span ranges come from the string lengths. With score "15", the
						// two-character prefix covers 0–2 in blue, the score covers 2–4 in red,
						// and the three-character suffix covers 4–7 in blue.
						builder.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.navigationbar_bg)), 0, "获得".length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(redSpan, "获得".length(), "获得".length()
								+ score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(blueSpan, "获得".length() + score.length(), "获得".length()
								+ "福报值".length() + score.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						scoreText.setText(builder);
					}
					// Posted even when score is empty, so listeners refresh their displayed value
					// after any successful check-in.
					TopicMessage message = new TopicMessage();
					message.setType(TopicType.NOTIFY_DISPLAY_LATEST_VALUE);
					TopicBus.getInstance().postToMainThread(message);
					break;
				case 2:
					checkedInLayout.setVisibility(View.VISIBLE);
					String checkIn = checkInBean.getData().getSeries();
					String value = checkInBean.getData().getUser_info().getScore();
					// If either the series or the total score is empty, the layout appears with
					// none of these texts set.
					if (!StringUtils.isEmpty(checkIn) && !StringUtils.isEmpty(value)) {
						checkedSumText.setText("您当前的福报值：" + value);
						if (!StringUtils.isEmpty(score)) {
							StringBuffer sb = new StringBuffer().append("获得福报值：").append(score);
							SpannableStringBuilder builder = new SpannableStringBuilder(sb);
							// The six-character label is blue. With score "10", the red span
							// covers 6–8.
							builder.setSpan(blueSpan, 0, "获得福报值：".length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							builder.setSpan(redSpan, "获得福报值：".length(),
									"获得福报值：".length() + score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							checkedScoreText.setText(builder);
						}
						fateText.setText("您已累计签到：" + checkIn + "天");
					}
					break;
				default:
					ToastUtils.show(CheckInActivity.this, checkInBean.getMessage());
					break;
				}
				// The delayed close is scheduled for every parsed status, including the default
				// branch.
				finishDelayed();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event finishes the activity immediately, before any pending delayed close
		// runs.
		finish();
		return super.onTouchEvent(event);
	}

}
