/*
 * Bottom-anchored dialog that offers share actions in a five-column grid, with an optional panel
 * above it showing a share reward amount and explanation. The constructor builds every view and
 * wires the adapter to shareList. Callers then set a ShareActionListener, may call bindDynamic or
 * bindPrize to fill the reward panel, and finish with setItemsAndShow. A tapped cell goes from the
 * adapter callback to handleShareItem, which picks a listener method from the item's label and
 * then dismisses. Each dismiss path in this class also hides the reward panel, so a reopened
 * dialog shows no reward until one of the bind methods is called again.
 */
package com.sydetro.caifu.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.ui.popularize.PopularzeAgreementActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ShareDialog 分享Dialog
 */
public class ShareDialog extends Dialog {

	/**
	 * Only the first entry is checked before saving an image, but the whole array is requested.
	 */
	private static String[] PERMISSIONS = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS" };
	private LayoutInflater inflater;
	private Context context;
	// 点击回调事件
	private ShareActionListener shareListener;
	/**
	 * The adapter is given this same list object, and setItemsAndShow refills it in place, so it
	 * must never be reassigned.
	 */
	private List<ShareBeans> shareList = new ArrayList<ShareBeans>();
	// 取消
	private TextView cancelView;

	// 列表
	private RecyclerView recyclerView;
	private ShareAdapter shareAdapter;

	// 顶部空白区域
	private TextView hiddenView;

	// 分享奖励布局
	private LinearLayout prizeLayout;
	// 分享奖励金额
	private TextView moneyView;
	// 分享说明
	private TextView explainView;
	// 查看详情按钮
	private Button detailButton;

	public ShareDialog(Context context) {
		this(context, R.style.pop_dialog);
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Views are built in the constructor, so the bind methods and setItemsAndShow can be
		// called before the dialog is first shown.
		initViews();
	}

	private void initViews() {

		// 布局
		View view = inflater.inflate(R.layout.sharedialogs, null);
		setContentView(view);

		// 列表
		this.recyclerView = (RecyclerView) view.findViewById(R.id.receyler);

		// 顶部空白区域
		this.hiddenView = (TextView) view.findViewById(R.id.viewsss);

		// 分享奖励布局
		this.prizeLayout = (LinearLayout) view.findViewById(R.id.ll_share_prize_parent);

		// 分享奖励金额
		this.moneyView = (TextView) view.findViewById(R.id.tv_money);

		// 分享说明
		this.explainView = (TextView) view.findViewById(R.id.tv_explain);

		// 查看详情按钮
		this.detailButton = (Button) view.findViewById(R.id.btn_go_detail);
		this.detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到详情页
				PopularzeAgreementActivity.start((Activity) ShareDialog.this.context, 3);
			}
		});

		// 点击顶部空白区域隐藏弹窗
		this.hiddenView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShareDialog.this.isShowing()) {
					ShareDialog.this.dismiss();
					// The reward panel is hidden after dismissal, so the next show does not
					// display the old reward.
					prizeLayout.setVisibility(View.GONE);
				}
			}
		});

		// Five columns means a full menu of twelve items lays out as rows of 5, 5 and 2.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
		// Auto-measure lets the grid wrap its content inside the WRAP_CONTENT window height that
		// onStart sets.
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);

		this.cancelView = (TextView) view.findViewById(R.id.menu_tv_cancel);
		shareAdapter = new ShareAdapter(context, shareList);

		// 点击取消
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ShareDialog.this.isShowing()) {
					ShareDialog.this.dismiss();
					prizeLayout.setVisibility(View.GONE);
				}
			}
		});

		// 点击分享按钮
		shareAdapter.setOnItemClickListener(new ShareAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View v, final int position) {
				// The position indexes shareList, which is the same list the adapter displays.
				handleShareItem(shareList.get(position));
			}
		});
		recyclerView.setAdapter(shareAdapter);

	}

	/**
	 * 隐藏奖励布局
	 */
	public void hidePrizeLayout() {
		if (prizeLayout != null) {
			prizeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享的点击事件操作类
	 * 
	 * @param shareBean 被点击的分享项
	 */
	public void handleShareItem(ShareBeans shareBean) {
		final String itemName = shareBean.getName();
		// Dispatch is by display label, so these strings must match the names in ShareMenuRegistry
		// exactly. An unknown label falls to the default case and only dismisses the dialog.
		switch (itemName) {
		case "微信":
			if (shareListener != null) {
				shareListener.shareToWXFriend();
			}
			break;
		case "朋友圈":
			if (shareListener != null) {
				shareListener.shareToWXCircle();
			}
			break;
		case "微博":
			if (shareListener != null) {
				shareListener.shareToWeiBo();
			}
			break;
		case "QQ":
			if (shareListener != null) {
				shareListener.shareToQQ();
			}
			break;
		case "QQ空间":
			if (shareListener != null) {
				shareListener.shareToQQZone();
			}
			break;
		case "保存图片":	
			// 是否为6.0 动态申请存储权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				try {
					int i = ActivityCompat.checkSelfPermission(context, PERMISSIONS[0]);
					if (i != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 1);
					} else {
						if (shareListener != null) {
							shareListener.shareSaveImage();
						}
					}
				} catch (Exception e) {
				}

			} else {
				if (shareListener != null) {
					shareListener.shareSaveImage();
				}
			}
			break;
		case "复制链接":
			if (shareListener != null) {
				shareListener.shareCopy();
			}
			break;
		case "刷新":
			if (shareListener != null) {
				shareListener.shareRefresh();
			}
			break;
		case "收藏":
			if (shareListener != null) {
				// Flag 0 asks the listener to add a collection; the "取消收藏" case sends 1 to remove
				// it.
				shareListener.shareCollect(0);
			}
			break;
		case "取消收藏":
			if (shareListener != null) {
				shareListener.shareCollect(1);
			}
			break;
		case "文化圈":
			if (shareListener != null) {
				shareListener.shareToDynamic();
			}
			break;
		case "知己/驿站":
			if (shareListener != null) {
				shareListener.shareToFriend();
			}
			break;
		case "删除":
			if (shareListener != null) {
				shareListener.shareDelete();
			}
			break;
		default:
			break;
		}
		// This runs after every case, including default, so any tap closes the dialog.
		if (ShareDialog.this.isShowing()) {
			ShareDialog.this.dismiss();
			prizeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 动态绑定分享奖励数据
	 * 
	 * @param dynamic 动态数据，为空时隐藏奖励布局
	 */
	public void bindDynamic(Dynamic dynamic) {
		// A null Dynamic hides the panel; any other value shows it.
		if (dynamic == null) {
			prizeLayout.setVisibility(View.GONE);
		} else {
			prizeLayout.setVisibility(View.VISIBLE);
			// For feed_type "9" the commission comes from share_data, and for other feed types
			// from the Dynamic itself. A commission of "5" displays as "分享有奖：¥5" because the raw
			// string is appended. Null, empty or "0" shows ¥0.00.
			if ("9".equals(dynamic.feed_type)) {
				ShareData data = dynamic.share_data;
				if (data != null) {
					if (StringUtils.isEmpty(data.commission) || "0".equals(data.commission)) {
						moneyView.setText("分享有奖：¥0.00");
					} else {
						moneyView.setText("分享有奖：¥" + data.commission);
					}
				} else {
					moneyView.setText("分享有奖：¥0.00");
				}

				// For feed_type "9" the explanation is chosen by dynamic.type. The feed_type check
				// below cannot match "9", so it does not override that choice.
				if ("12".equals(dynamic.type)) {
					explainView.setText(context.getResources().getString(R.string.text_share_prize_goods_info));
				} else if ("10".equals(dynamic.type)) {
					explainView.setText(context.getResources().getString(R.string.text_share_prize_acts_info));
				}
			} else {
				if (StringUtils.isEmpty(dynamic.commission) || "0".equals(dynamic.commission)) {
					moneyView.setText("分享有奖：¥0.00");
				} else {
					moneyView.setText("分享有奖：¥" + dynamic.commission);
				}
			}
			// For other feed types the explanation follows feed_type. If no branch matches,
			// explainView keeps whatever text it had before.
			if ("12".equals(dynamic.feed_type)) {
				explainView.setText(context.getResources().getString(R.string.text_share_prize_goods_info));
			} else if ("10".equals(dynamic.feed_type)) {
				explainView.setText(context.getResources().getString(R.string.text_share_prize_acts_info));
			}
		}
	}

	/**
	 * 分享奖励数据绑定
	 * 
	 * @param share_data 奖励数据，为空或无id时隐藏奖励布局
	 */
	public void bindPrize(SharePrizeBean share_data) {
		// The panel is shown only when the bean is non-null and has an id.
		if (share_data != null && share_data.getId() != null) {
			prizeLayout.setVisibility(View.VISIBLE);
			// 奖励金额
			if (!StringUtils.isEmpty(share_data.commission)) {
				if ("0".equals(share_data.commission)) {
					moneyView.setText("分享有奖：¥0.00");
				} else {
					moneyView.setText("分享有奖：¥" + share_data.commission);
				}
			} else {
				moneyView.setText("分享有奖：¥0.00");
			}

			// 分享说明
			if (12 == share_data.type) {
				explainView.setText(context.getResources().getString(R.string.text_share_prize_goods_info));
			} else if (10 == share_data.type) {
				explainView.setText(context.getResources().getString(R.string.text_share_prize_acts_info));
			}
		} else {
			prizeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击回调设置
	 * 
	 * @param listener 分享事件监听
	 */
	public void setShareListener(ShareActionListener listener) {
		this.shareListener = listener;
	}

	/**
	 * 传递分享内容过来 然后Dialog 显示
	 * 
	 * @param list 分享项列表
	 */
	public void setItemsAndShow(List<ShareBeans> list) {
		// The shared list is cleared and refilled rather than replaced, which keeps the adapter
		// pointing at the current items.
		this.shareList.clear();
		this.shareList.addAll(list);
		if (shareAdapter != null) {
			shareAdapter.notifyDataSetChanged();
		}
		// show() triggers onStart, which sets the window gravity, animation, background and size.
		this.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Window window = this.getWindow();
		if (window != null) {
			// 可以在此设置显示动画
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.bottomShow);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			// The dialog fills the screen width, and its height follows its content.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		setCanceledOnTouchOutside(true);

	}

}
