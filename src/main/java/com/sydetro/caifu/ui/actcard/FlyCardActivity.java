/*
 * Shows recommended users as swipeable cards. onCreate sets the layout, registers for TopicBus
 * messages and shows a guide dialog until the "show_pop" preference is saved. When the base class
 * passes the root view to onViewAction, the activity sets the title, finds the panel and other
 * views, and posts a signed request for the card list. A successful response is parsed with Gson
 * into CardBean; if the status is 1 and the list is non-empty, bindCardPanel binds it to
 * CardSlidePanel with a listener that reveals rootView near the end of the list. A
 * FINISH_THIS_ACITVITY topic reloads the list, and the look-again button restarts the activity
 * with its own intent.
 */
package com.sydetro.caifu.ui.actcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.baselibs.glide.RoundedCornersTransform;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stage_3_7.Card;
import com.sydetro.caifu.bean.stage_3_7.CardBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 遇见知己: 以滑动卡片的形式展示推荐的用户
 * 
 */
public class FlyCardActivity extends BaseActivity implements
		TopicListener {

	private Context context;
	private HttpUtils httpUtils = new HttpUtils();

	private CardSlidePanel slidePanel;
	private LinearLayout rootView;
	private Button lookAgainButton;
	/**
	 * 用来做蒙层的View
	 */
	private ImageView maskView;

	private int screenWidth;

	private Activity activity;

	private Dialog guideDialog;

	private CardSlidePanel.CardSwitchListener cardSwitchListener;
	private List<Card> cards = new ArrayList<Card>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.fly_card_activity);
		// Paired with removeListener in onDestroy, so a finished activity no longer gets topic
		// messages.
		TopicBus.getInstance().addListener(this);
		this.activity = this;
		this.context = this;
		// An empty stored value means the guide has not yet been dismissed by a tap on its root
		// view.
		if (TextUtils.isEmpty(PreferencesUtils.getString(this.activity,
				"show_pop"))) {
			showGuideDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitleAndLeftAction("遇见知己", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initViews(view);
		loadCards();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only finishes the activity; other keys go to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		// This topic triggers a fresh card request, not a finish.
		if (topicMessage.getType() == TopicType.FINISH_THIS_ACITVITY) {
			loadCards();
		}
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 *            页面的根View
	 */
	private void initViews(View view) {
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// 遇见知己的卡片
		slidePanel = (CardSlidePanel) view
				.findViewById(R.id.image_slide_panel);
		lookAgainButton = (Button) view.findViewById(R.id.look_again);
		
		rootView = (LinearLayout) view.findViewById(R.id.ll_root_view);
		// 遮罩
		maskView = (ImageView) view.findViewById(R.id.iv_mask);
		// 加载顶部圆角的遮罩图片
		Glide.with(this).load(Integer.valueOf(R.drawable.iv_masking))
				.bitmapTransform(new com.bumptech.glide.load.Transformation[] { new RoundedCornersTransform(this, 20,
						0, RoundedCornersTransform.CornerType.TOP) }).crossFade(1000)
				.into(maskView);

		// Restarts the screen by finishing it and launching the same intent, which reloads the
		// cards from scratch.
		lookAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = FlyCardActivity.this.getIntent();
				FlyCardActivity.this.finish();
				FlyCardActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 显示用户指引的对话框
	 */
	@SuppressWarnings("deprecation")
	private void showGuideDialog() {
		guideDialog = new Dialog(this.context, R.style.pop_dialog);
		guideDialog.setContentView(R.layout.fly_activity_guide_view);
		Window window = guideDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		guideDialog.setCanceledOnTouchOutside(true);
		// The guide dialog fills the window, so a tap anywhere on its root view dismisses it.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		guideDialog.show();
		bindGuideDismiss();
	}

	/**
	 * 绑定用户指引消失的内容
	 */
	private void bindGuideDismiss() {
		RelativeLayout rootView = (RelativeLayout) guideDialog
				.findViewById(R.id.rl_root_view);

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is saved only on this tap; closing the dialog by touching outside it
				// saves nothing, so the guide appears again on the next visit.
				if ((guideDialog != null) && (guideDialog.isShowing())) {
					PreferencesUtils.putString(activity, "show_pop", "1");
					guideDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 访问网络加载当前推荐的Cards信息
	 */
	private void loadCards() {
		RequestParams params = new RequestParams();
		// The request parameters are signed before sending.
		RequestSigner.signParams(params);
		// POSTs the request; the response arrives in requestCallback.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index/getUserList",
				params, requestCallback);
	}

	/**
	 * 获取Card列表的响应
	 */
	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			// Any transport failure shows the timeout string; the cards are left unchanged.
			DialogUtils.showToast(
					FlyCardActivity.this.activity,
					FlyCardActivity.this.activity.getResources().getString(
							R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The byte order mark is stripped before the session check and JSON parsing.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String responseStr = responseInfo.result;

			// Parsing continues only when this returns true.
			boolean isSuccess = LoginSessionHandler.handleResponseWithToast(
					FlyCardActivity.this.activity, responseStr, true);
			if (isSuccess) {
				CardBean data = null;
				try {
					data = new Gson().fromJson(responseStr, CardBean.class);
				} catch (JsonSyntaxException e) {
					ToastUtils.show(FlyCardActivity.this.activity,
							FlyCardActivity.this
									.getString(R.string.string_info_exception));
				}
				// An empty list, or a status other than 1, leaves the panel as it was.
				if ((data != null) && (data.getStatus() == 1)
						&& (AppUtils.isNotEmptyList(data.data))) {
					cards = data.data;
					bindCardPanel();
				}
			}
		}
	};

	/**
	 * 绑定当前Card数据源
	 */
	protected void bindCardPanel() {
		cardSwitchListener = new CardSlidePanel.CardSwitchListener() {

			@Override
			public void onCardSwitched(int currentIndex) {
			}

			@Override
			public void onCardSwiped(int index, int direction) {
				// 滑到倒数第二张卡片时显示底部的视图
				if (index + 2 == cards.size()) {
					rootView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onCardClicked(View view, int index) {
			}

		};
		// 设置卡片切换的监听,绑定卡片数据源
		slidePanel.setCardSwitchListener(cardSwitchListener);
		// bindCards always starts from the first card.
		slidePanel.bindCards(cards, screenWidth);
	}
}
