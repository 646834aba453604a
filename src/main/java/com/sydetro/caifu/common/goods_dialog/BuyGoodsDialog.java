/*
 * A bottom-anchored dialog where the user picks one goods specification from a flow of tags, sets
 * a purchase count and confirms to open the order screen. Callers call setGoodsInfo before
 * showDialog: it fills the header from the goods defaults or from a remembered selection, then
 * marks spec statuses and rebuilds the tag adapter. The specs share a status string: "0" is
 * normal, "1" is selected and "2" is out of stock, and the tag styling follows it. Tag clicks
 * update price, stock, cover and the memory_* snapshot, while the plus and minus buttons go
 * through mNumHandler. dismiss sets is_set_memory so the next setGoodsInfo restores the earlier
 * choice.
 */
package com.sydetro.caifu.common.goods_dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.flowlayout.TagAdapter;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.goods.GoodsTotalInfo;
import com.sydetro.caifu.bean.mallbean.UserInfo;
import com.sydetro.caifu.common.flowlayout.FlowLayout;
import com.sydetro.caifu.common.flowlayout.SpecTagFlowLayout;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.stage_v3.FillOrderActivity_V3;

import java.util.ArrayList;
import java.util.List;

/**
 * V3版购买商品对话框
 * 
 */
public class BuyGoodsDialog extends Dialog implements View.OnClickListener {

	/**
	 * Used to inflate tags, read colors, show toasts and start activities.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ImageView iv_spec_img, iv_icon_score, iv_reduce, iv_increase;
	private TextView tv_score, tv_add, tv_symbol, tv_money, tv_spec_num,
			tv_spec_name;
	private LinearLayout ll_close;
	private SpecTagFlowLayout fl_spec_tags;
	private EditText et_count;
	private Button btn_confirm;
	private GoodsTotalInfo mGoodsInfo;
	private GoodsSpecInfo mSelectedSpec;
	private UserInfo mUserInfo;
	/**
	 * mScore is the per-unit score of the chosen spec and mAllScore is the user's score from
	 * UserInfo. mCover is the image opened by the preview. mGoodsId and mSp are only forwarded to
	 * the order screen.
	 */
	private String mScore, mCover, mAllScore, mGoodsId, mSp;
	private List<GoodsSpecInfo> mSpecInfoList;
	/**
	 * Created without a looper, so it posts to the looper of the thread that built the dialog.
	 */
	private Handler mHandler = new Handler();
	private TagAdapter<GoodsSpecInfo> mTagAdapter;
	/**
	 * Filled from the goods info, then overwritten by a tag click. The increase step checks
	 * goods_stock_num.
	 */
	private String goods_cover, goods_price, goods_score, goods_stock_num;

	/**
	 * Index into mSpecInfoList, valid only once is_has_selected_spec is true. On restore it
	 * re-marks that tag as "1".
	 */
	private int mSelectedPos;// 已选规格下标
	/**
	 * Snapshot of the last selection and count that setGoodsInfo shows again after a dismiss.
	 */
	private String memory_spec_price, memory_spec_num, memory_spec_score,
			memory_buy_num, memory_spec_name;
	/**
	 * Non-empty spec images handed to the picture viewer. It is created in setGoodsInfo, which
	 * must run before setSpecInfoData adds to it.
	 */
	private ArrayList<String> mLookImgList;

	private boolean is_has_selected_spec = false;// 是否已选规格
	private boolean is_set_memory = false;// 关闭后再次设置数据时是否恢复之前的操作

	public BuyGoodsDialog(Context context) {
		this(context, R.style.pop_dialog);
	}

	/**
	 * Views are bound here, so every view field is non-null before setGoodsInfo writes to it.
	 */
	private BuyGoodsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	/**
	 * Posting the rebuild lets the adapter be replaced after the current message finishes. Each
	 * call builds a fresh TagAdapter over mSpecInfoList rather than notifying the old one.
	 */
	private void notifyFlowLayout() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mTagAdapter = new TagAdapter<GoodsSpecInfo>(mSpecInfoList) {
					public View getView(FlowLayout parent, int index,
							GoodsSpecInfo infoTemp) {
						TextView tv = (TextView) LayoutInflater
								.from(context)
								.inflate(R.layout.activity_search_gridview_item,
										fl_spec_tags, false);
						tv.setText(infoTemp.getSpec_name());
						String status = infoTemp.getSpec_status();
						// Status "2" gets the plain background with time_color text and "1" gets
						// the selected drawable with white text. An empty or any other status gets
						// the plain background with pop_text_color.
						if (!TextUtils.isEmpty(status))
							if ("2".equals(status)) {
								tv.setBackgroundResource(R.drawable.bg_search_v3_keyword);
								tv.setTextColor(context.getResources().getColor(
										R.color.time_color));
							} else if ("1".equals(status)) {
								tv.setBackgroundResource(R.drawable.tags_shape_selected);
								tv.setTextColor(context.getResources().getColor(
										R.color.white));
							} else {
								tv.setBackgroundResource(R.drawable.bg_search_v3_keyword);
								tv.setTextColor(context.getResources().getColor(
										R.color.pop_text_color));
							}
						else {
							tv.setBackgroundResource(R.drawable.bg_search_v3_keyword);
							tv.setTextColor(context.getResources().getColor(
									R.color.pop_text_color));
						}
						return tv;
					}
				};
				fl_spec_tags.setAdapter(mTagAdapter);
			}
		});
	}

	/**
	 * 设置默认视图数据
	 */
	private void setDefaultData() {
		// Nothing is filled when goods info is missing. The copies into goods_* let a later tag
		// click replace price and stock without touching mGoodsInfo.
		if (mGoodsInfo != null && mGoodsInfo.getGoods_info() != null) {
			goods_cover = mGoodsInfo.getGoods_info().cover;
			goods_price = mGoodsInfo.getGoods_info().price;
			goods_score = mGoodsInfo.getGoods_info().score;
			goods_stock_num = mGoodsInfo.getGoods_info().stock_num;
			mCover = goods_cover;
			AppUtils.loadImage(goods_cover, iv_spec_img, context);
			DynamicHelper.bindCountViews(goods_score, goods_price,
					iv_icon_score, tv_score, tv_add, tv_symbol, tv_money);
			tv_spec_num.setText("库存" + goods_stock_num + "件");
			tv_spec_name.setText("请选择规格");
		}
	}

	/**
	 * 设置规格数据
	 * 
	 * @param isMemory
	 *            : 是否需要记忆之前操作
	 */
	private void setSpecInfoData(boolean isMemory) {
		if (mSpecInfoList != null && mSpecInfoList.size() > 0) {
			// On restore, the previous spec is re-marked before the loop below. A spec that has
			// since run out of stock is therefore still forced to "2".
			if (isMemory && is_has_selected_spec) {
				mSpecInfoList.get(mSelectedPos).setSpec_status("1");
				et_count.setText(memory_buy_num);
			}
			if (mLookImgList != null && mLookImgList.size() > 0)
				mLookImgList.clear();
			for (int i = 0; i < mSpecInfoList.size(); i++) {
				String stock_num = mSpecInfoList.get(i).getStock_num();
				String final_img = mSpecInfoList.get(i).getSpec_img();
				if (!TextUtils.isEmpty(final_img))
					mLookImgList.add(final_img);
				// Empty or non-positive stock marks the spec "2", so "0" and "" both become "2"
				// while "5" keeps its status. A non-numeric stock makes Integer.valueOf throw.
				if ((!TextUtils.isEmpty(stock_num)
						&& Integer.valueOf(stock_num) <= 0)
						|| TextUtils.isEmpty(stock_num))
					mSpecInfoList.get(i).setSpec_status("2");
			}
			notifyFlowLayout();
		}
	}

	/**
	 * 数目Handler
	 */
	private Handler mNumHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The count before the change is kept so the field can be rolled back.
			String num = et_count.getText().toString().trim();
			switch (msg.what) {
			case 1:
				if (is_has_selected_spec) {
					if (TextUtils.isEmpty(num) || TextUtils.isEmpty(mScore))
						return;
					int newCount = Integer.parseInt(num) + 1;
					// For example, with num "3" and stock "3", newCount 4 is over 3, so a toast
					// shows and the field stays at 3.
					if (newCount > Integer.parseInt(goods_stock_num)) {
						ToastUtils.show(context, "对不起，该商品库存不足");
						return;
					}
					et_count.setText(newCount + "");
					et_count.setText(newCount + "");
					// The score check runs after the field is updated. With mScore 100, a newCount
					// of 3 gives 300, which is over an mAllScore of 250, so the field reverts to
					// num.
					if (!TextUtils.isEmpty(mScore)
							&& !TextUtils.isEmpty(mAllScore)
							&& (newCount * Integer.parseInt(mScore) > Integer
									.parseInt(mAllScore))) {
						ToastUtils.show(context, "福报值不足");
						et_count.setText(num);
						return;
					}
				} else
					ToastUtils.show(context, "请选择规格");
				// This also runs after the "select a spec" toast, so the current text is recorded
				// even without a selection.
				memory_spec_price = tv_money.getText().toString().trim();
				memory_buy_num = et_count.getText().toString().trim();
				break;
			case -1:
				if (is_has_selected_spec) {
					// A count under 2 returns early, so stepping down never takes the field below
					// 1. For example, "1" stays "1".
					if (TextUtils.isEmpty(num) || Integer.parseInt(num) < 2)
						return;
					int newCount = Integer.parseInt(num) - 1;
					et_count.setText(newCount + "");
					if (newCount < 1) {
						et_count.setText("1");
						return;
					}
					et_count.setText(newCount + "");
				} else
					ToastUtils.show(context, "请选择规格");
				memory_spec_price = tv_money.getText().toString().trim();
				memory_buy_num = et_count.getText().toString().trim();
				break;
			}
		}
	};

	private SpecTagFlowLayout.OnTagClickListener onTagClickListener = new SpecTagFlowLayout.OnTagClickListener() {
		@Override
		public boolean onTagClick(View view, int position, FlowLayout parent) {
			try {
				if (AppUtils.isNotEmptyList(mSpecInfoList)) {
					// Tags marked "2" are ignored; only the refresh below runs for them.
					if (TextUtils.isEmpty(mSpecInfoList.get(position)
							.getSpec_status())
							|| !"2".equals(mSpecInfoList.get(position)
									.getSpec_status())) {
						mSelectedPos = position;// 记录选中下标
						mSelectedSpec = mSpecInfoList.get(position);
						String spec_img = mSelectedSpec.getSpec_img();
						String spec_price = mSelectedSpec.getPrice();
						String spec_name = mSelectedSpec.getSpec_name();
						String spec_num = mSelectedSpec.getStock_num();
						String spec_status = mSelectedSpec.getSpec_status();
						String spec_score = mSelectedSpec.getScore();
						goods_price = spec_price;
						goods_stock_num = spec_num;
						mScore = spec_score;
						mCover = spec_img;
						AppUtils.loadImage(spec_img, iv_spec_img, context);
						// Only a tag that was not already "1" resets the count to 1 and rebinds
						// price and score. Tapping the selected tag again keeps the count.
						if (TextUtils.isEmpty(spec_status)
								|| !"1".equals(spec_status)) {
							et_count.setText("1");
							DynamicHelper.bindCountViews(spec_score,
									goods_price, iv_icon_score, tv_score,
									tv_add, tv_symbol, tv_money);
							memory_spec_price = spec_price;
							memory_spec_score = spec_score;
						}
						tv_spec_num.setText("库存" + spec_num + "件");
						tv_spec_name.setText("已选：" + spec_name);
						memory_spec_num = spec_num;
						memory_spec_name = spec_name;
						memory_buy_num = et_count.getText().toString().trim();
						// The tapped spec becomes "1" and every other spec goes back to "0" or "2"
						// by the same stock rule. At most one spec holds "1".
						mSpecInfoList.get(position).setSpec_status("1");
						is_has_selected_spec = true;
						// 将其它商品状态全部重置，以不点击的方式更改状态
						for (int i = 0; i < mSpecInfoList.size(); i++) {
							if (i != position) {
								mSpecInfoList.get(i).setSpec_status("0");
								String stock = mSpecInfoList.get(i)
										.getStock_num();
								mSpecInfoList.get(i).getSpec_img();
								if ((!TextUtils.isEmpty(stock) && Integer
										.valueOf(stock) <= 0)
										|| TextUtils.isEmpty(stock))
									mSpecInfoList.get(i).setSpec_status("2");
								else
									mSpecInfoList.get(i).setSpec_status("0");
							}
						}
					}
				} else
					mSpecInfoList.get(position).setSpec_status("0");
				// Redraws the tags from the new statuses. mTagAdapter stays null until the posted
				// rebuild has run.
				if (mTagAdapter != null)
					mTagAdapter.notifyDataChanged();
			} catch (Exception e) {
				// Any exception is swallowed, and the click is still reported as handled.
				e.printStackTrace();
			}
			return true;
		}
	};

	@Override
	public void dismiss() {
		// Called by the close button and after a confirmed purchase. The flag makes the next
		// setGoodsInfo restore the selection.
		is_set_memory = true;
		super.dismiss();
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		// Inflated without a parent, so the dialog window supplies the layout params.
		View view = inflater.inflate(R.layout.dialog_buy_goods_layout,
				null);
		setContentView(view);

		iv_spec_img = (ImageView) view.findViewById(R.id.iv_spec_img);
		iv_icon_score = (ImageView) view.findViewById(R.id.iv_icon_score);
		tv_score = (TextView) view.findViewById(R.id.tv_score_num);
		tv_add = (TextView) view.findViewById(R.id.tv_add);
		tv_symbol = (TextView) view.findViewById(R.id.tv_symbol);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_spec_num = (TextView) view.findViewById(R.id.tv_spec_num);
		tv_spec_name = (TextView) view.findViewById(R.id.tv_spec_name);
		ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
		fl_spec_tags = (SpecTagFlowLayout) view
				.findViewById(R.id.fl_spec_tags);
		iv_reduce = (ImageView) view.findViewById(R.id.iv_reduce);
		et_count = (EditText) view.findViewById(R.id.et_count);
		iv_increase = (ImageView) view.findViewById(R.id.iv_increase);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

		fl_spec_tags.setOnTagClickListener(onTagClickListener);
		iv_spec_img.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		ll_close.setOnClickListener(this);
		iv_reduce.setOnClickListener(this);
		iv_increase.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches, each setting its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_spec_img:
			intent.setClass(context, PictureShowActivity.class);
			intent.putExtra("content", mCover);
			intent.putStringArrayListExtra("imgList", mLookImgList);
			context.startActivity(intent);
			break;
		case R.id.iv_reduce:
			mNumHandler.sendEmptyMessage(-1);
			break;
		case R.id.iv_increase:
			mNumHandler.sendEmptyMessage(1);
			break;
		case R.id.btn_confirm:
			// Without a token the user is sent to login and nothing else happens.
			if (TextUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				intent.setClass(context, LoginActivity.class);
				context.startActivity(intent);
				return;
			}
			// The typed count is read directly, so a hand-edited value is checked as well.
			memory_buy_num = et_count.getText().toString().trim();
			if (is_has_selected_spec) {
				if (!TextUtils.isEmpty(memory_buy_num)
						&& !TextUtils.isEmpty(memory_spec_num)
						&& Integer.parseInt(memory_buy_num) > 0
						&& Integer.parseInt(memory_spec_num) > 0) {
					// For example, a buy count of 5 against a spec stock of 3 shows the stock
					// toast and stays open.
					if (Integer.parseInt(memory_buy_num) > Integer
							.parseInt(memory_spec_num)) {
						ToastUtils.show(context, "对不起，所购数量超过该规格下的商品库存");
						return;
					}
					// 跳至填写订单页面
					intent.setClass(context, FillOrderActivity_V3.class);
					intent.putExtra("id", mGoodsId);
					intent.putExtra("sp", mSp);
					intent.putExtra("buy_num", memory_buy_num);
					// The selected spec travels as an Intent extra, which the Intent API accepts
					// only as a Serializable or Parcelable.
					intent.putExtra("spec_info", mSelectedSpec);
					context.startActivity(intent);
					dismiss();
				} else {
					// A count of zero or below and an empty count each get their own toast.
					if (!TextUtils.isEmpty(memory_buy_num)
							&& Integer.parseInt(memory_buy_num) <= 0)
						ToastUtils.show(context, "请输入正确的购买数量");
					if (TextUtils.isEmpty(memory_buy_num))
						ToastUtils.show(context, "请输入购买数量");
				}
			} else
				ToastUtils.show(context, "请选择规格");
			break;
		case R.id.ll_close:
			dismiss();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The window is set up on every start: it sits at the bottom with the bottomShow
		// animation, a transparent background and full width.
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.bottomShow);
			window
					.setBackgroundDrawableResource(android.R.color.transparent);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 初始化数据
	 */
	public void setGoodsInfo(GoodsTotalInfo goodsInfo, String goodsId, String sp) {
		mGoodsId = goodsId;
		mSp = sp;
		mGoodsInfo = goodsInfo;
		mUserInfo = goodsInfo.getUser_info();
		mSpecInfoList = goodsInfo.getSpec_info();
		mAllScore = mUserInfo.score;
		mLookImgList = new ArrayList<String>();
		// When the dialog was dismissed after a selection, the remembered texts are shown instead
		// of the goods defaults.
		if (is_set_memory && is_has_selected_spec) {
			DynamicHelper.bindCountViews(memory_spec_score, memory_spec_price,
					iv_icon_score, tv_score, tv_add, tv_symbol, tv_money);
			tv_spec_num.setText("库存" + memory_spec_num + "件");
			tv_spec_name.setText("已选：" + memory_spec_name);
			et_count.setText(memory_buy_num);
		} else
			setDefaultData();
		// Passing is_set_memory makes the remembered spec be re-marked as selected in the tags.
		setSpecInfoData(is_set_memory);
	}

	/**
	 * 显示Dialog
	 */
	public void showDialog() {
		show();
	}
}
