/*
 * Builds and shows the app's popups: confirm prompts, an update notice, a share picker, a loading
 * indicator and a first-use tip, plus thin wrappers over system list and single-choice dialogs and
 * toasts. Most custom dialogs inflate a layout into a Dialog, wire each button to dismiss and then
 * call the shared static DialogCallback, and clear that callback in their dismiss listener.
 * Callers register the callback through setCallback; because there is only one slot, the last
 * registration wins for whichever dialog is clicked next. The loading dialog lives in its own
 * static field so dismissLoadingDialog can close it from elsewhere. checkBindPhone ties a stored
 * preference flag to an attention dialog and its own callback.
 */
package com.sydetro.caifu.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.items.UpdateContentAdapter;
import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.messagev2.ShareBean;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.BindPhoneNumberActivity;

import java.util.List;

@SuppressLint("InflateParams")
public class DialogUtils {

	/**
	 * Holds only the most recent loading dialog; each showLoadingDialog call overwrites it, so
	 * dismissLoadingDialog reaches just the latest one.
	 */
	private static Dialog loadingDialog;
	/**
	 * Single shared listener read by every custom dialog's buttons at click time, not at show
	 * time, so it may be set before or after the dialog is shown.
	 */
	private static DialogCallback callback;

	/**
	 * 关闭加载进度条
	 * 
	 */
	public static void dismissLoadingDialog() {
		// The null and isShowing checks make this a no-op when no loading dialog was ever created
		// or it is already closed.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示首次使用定制服务阶段提示
	 * 
	 * @param context
	 */
	public static void showServiceIconTip(final Context context) {

		final Dialog dialog = new Dialog(context, R.style.pop_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_service_icon_tip, null,
				false);

		final Button btnKnow = (Button) view.findViewById(R.id.btn_i_know);
		final CheckBox cbNoTip = (CheckBox) view.findViewById(R.id.cb_no_tip);

		// The flag is written as "1" up front, so it stays "1" unless the user unchecks the box;
		// the checkbox listener fires only on a change of state.
		PreferencesUtils.putString(context, "display_service_stage_tip", "1");
		cbNoTip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {

				if (isCheck) {
					PreferencesUtils.putString(context,
							"display_service_stage_tip", "1");
				} else {
					PreferencesUtils.putString(context,
							"display_service_stage_tip", "0");
				}
			}
		});

		btnKnow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
		// Touching outside and the back key are both disabled, so the "know" button is the only
		// way to close this tip.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// This dialog never reads the callback, but dismissing it still clears whatever
				// callback another caller registered.
				callback = null;
			}
		});
	}

	/**
	 * 对于没有单独定制弹窗逻辑的列表对话框，在这里直接使用系统的，不再做单独封装。
	 * 添加函数是为了方便统一调用和操作。
	 * 
	 * @param context
	 * @param title
	 * @param layout_content
	 * @param listener
	 */
	public static void showListDialog(Context context, int title,
			String[] layout_content, DialogInterface.OnClickListener listener) {

		// title is a string resource id, not text; listener receives the tapped row's index and
		// the system dialog closes itself after a tap.
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(layout_content, listener).create().show();
	}

	/**
	 * 吐丝提示。若Context为空或消息为空，则不调用吐丝提示。
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(final Context context, final String msg) {
		// A null context or a null or empty message skips the toast instead of reaching
		// ToastUtils.
		if (context != null && !TextUtils.isEmpty(msg)) {
			ToastUtils.show(context, msg);
		}
	}

	/**
	 * 显示确认取消的长标题Dialog
	 * 
	 * @param context
	 *            :上下文类实例化
	 * @param message
	 *            :中心文本框显示信息
	 * @param textRT
	 *            :确认按钮上显示的文字
	 * @param textLT
	 *            :取消按钮上显示的文字
	 */
	public static void showAttentionDialog(final Context context,
			String message, String textRT, String textLT) {

		final Dialog dialog = new Dialog(context, R.style.pop_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_attention, null, false);

		final TextView tvMessage = (TextView) view
				.findViewById(R.id.tv_message);// 中心文本框
		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);// 左按钮
		final Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);// 右按钮

		// 中心文本框显示提示信息
		if (StringUtils.isEmpty(textRT)) {
			// 若右按钮无信息传入，显示默认为“确定”钮
			textRT = "确定";
		}
		// Empty button texts fall back to defaults, so passing "" for either label is allowed.
		if (StringUtils.isEmpty(textLT)) {
			// 若左按钮无信息传入，显示默认为“取消”钮
			textLT = "取消";
		}
		tvMessage.setText(message);
		btnConfirm.setText(textRT);
		btnCancel.setText(textLT);
		// 两个按钮的监听
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.onCancleClick();
				}
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss() runs before the callback is read; the field is cleared in the dismiss
				// listener, which Dialog delivers through its handler afterwards, so the callback
				// still fires here.
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirmClick();
				}
			}
		});
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dialogWindow.setGravity(Gravity.CENTER);
			// 设置动画
			dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		}
		dialog.setContentView(view);
		dialog.show();
		// An outside touch or back press closes the dialog without calling either callback method,
		// yet the dismiss listener still clears the callback.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				callback = null;
			}
		});
	}

	/**
	 * 显示“继续填写/离开”的确认对话框。左按钮回调onConfirmClick，右按钮回调onCancleClick。
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param textRT
	 * @param textLT
	 */
	public static void showCustomAttentionDialog(final Context context,
			String title, String message, String textRT, String textLT) {

		final Dialog dialog = new Dialog(context, R.style.pop_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_attention, null, false);

		final TextView tvMessage = (TextView) view
				.findViewById(R.id.tv_message);// 中心文本框
		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);// 左按钮
		final Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);// 右按钮

		// 中心文本框显示提示信息
		if (StringUtils.isEmpty(textRT)) {
			// 若右按钮无信息传入，显示默认为“继续填写”钮
			textRT = "继续填写";
		}
		if (StringUtils.isEmpty(textLT)) {
			// 若左按钮无信息传入，显示默认为“离开”钮
			textLT = "离开";
		}
		tvMessage.setText(message);
		btnConfirm.setText(textRT);
		btnCancel.setText(textLT);
		// 两个按钮的监听
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deliberately crossed: the left button reports onConfirmClick and the right
				// button reports onCancleClick, as the method's comment states, so callers must
				// map them accordingly.
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirmClick();
				}
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.onCancleClick();
				}
			}
		});
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dialogWindow.setGravity(Gravity.CENTER);
			// 设置动画
			dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		}
		dialog.setContentView(view);
		dialog.show();
		// As with showAttentionDialog, closing by outside touch or back fires no callback but
		// still clears it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				callback = null;
			}
		});
	}

	/**
	 * 更新软件版本弹窗。
	 * 
	 * @param context
	 *            :上下文引用
	 * @param title
	 *            :标题文本
	 * @param content
	 *            :更新版本的内容，数组
	 * @param btnText
	 *            :按钮上显示的信息
	 * @param cancleShow
	 *            :是否显示“取消更新”的小按钮
	 */
	public static void showUpdateDialog(final Context context, String title,
			List<String> content, String btnText, boolean cancleShow) {

		// 设置当前对话框的宽度和高度
		int width = CaifuApp.screenWidth * 985 / 1242;
		// Multiplying before dividing keeps integer precision: a 1080 by 1920 screen gives 1080 *
		// 985 / 1242 = 856 wide and 1920 * 2 / 3 = 1280 high.
		int height = CaifuApp.screenHeight * 2 / 3;
		android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
				width, height);

		final Dialog dialog = new Dialog(context, R.style.pop_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.dialog_updateversion, null,
				false);
		// 改变该弹窗中的布局的宽高
		RelativeLayout rlParent = (RelativeLayout) view
				.findViewById(R.id.rl_update_dialog_parent);
		// The fixed size goes on the inner layout, while the window itself wraps its content
		// below, so this layout size decides the dialog's on-screen size.
		rlParent.setLayoutParams(lp);

		ListView lvContent = (ListView) view.findViewById(R.id.lv_update);// 更新内容
		final ImageView iv_cancel = (ImageView) view
				.findViewById(R.id.ic_cancel);// 取消按钮
		final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);// 标题显示
		final Button btnUpdate = (Button) view.findViewById(R.id.btn_update);// 立即更新按钮

		// 文本框显示
		if (TextUtils.isEmpty(title)) {
			// The default title appends whatever AppInfo.getVersionName() returns to the fixed
			// prefix.
			title = "发现新版本" + AppInfo.getVersionName();
		}
		if (TextUtils.isEmpty(btnText)) {
			// 若检测到其无数据传入，则显示默认文字提示
			btnText = "立即更新";
		}
		// content is handed straight to UpdateContentAdapter, one list row per string.
		lvContent.setAdapter(new UpdateContentAdapter(content, context));
		tvTitle.setText(title);
		btnUpdate.setText(btnText);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirmClick();
				}
			}
		});

		// 根据参数决定是否显示“取消更新”的小按钮
		if (cancleShow) {
			iv_cancel.setVisibility(View.VISIBLE);
			iv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (callback != null) {
						callback.onCancleClick();
					}
				}
			});
		} else {
			// When cancleShow is false the close icon is hidden and gets no listener, and the
			// dialog cannot be cancelled below, so the update button is the only way out.
			iv_cancel.setVisibility(View.GONE);
		}

		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {

			dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dialogWindow.setGravity(Gravity.CENTER);
			// 设置动画
			dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		}

		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// Non-cancelable: back and outside touches are ignored, so the callback runs only through
		// a button.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				callback = null;
			}
		});
	}

	/**
	 * 显示单选按钮的对话框<br>
	 * 功能说明：<br>
	 * 显示一个系统的单选按钮弹窗
	 * 
	 * @param context
	 *            :上下文引用
	 * @param title
	 *            :标题
	 * @param singlechoicelems
	 *            :数组
	 * @param checkedItem
	 *            :当前项的序号
	 * @param listener
	 *            :监听回调
	 */
	public static void showSingleChoiceDialog(Context context, String title,
			String[] singlechoicelems, int checkedItem,
			DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// checkedItem is the pre-selected index, or -1 for none; the system dialog does not close
		// on a choice, so listener must dismiss it if needed.
		builder.setSingleChoiceItems(singlechoicelems, checkedItem, listener);
		builder.create().show();
	}

	/**
	 * 显示分享对话框。
	 * 
	 * @param context
	 *            :上下文引用
	 * @param shareList
	 *            :需要分享的对象
	 * @param shareContent
	 *            :需要分享的内容。
	 */
	public static void showShareDialog(final Context context,
			List<ShareBean> shareList, MsgShareType shareContent) {

		final Dialog dialog = new Dialog(context, R.style.pop_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_share, null, false);
		LinearLayout singleLayout = (LinearLayout) view
				.findViewById(R.id.id_layout_single);// 单选的布局
		Button cancel_btn = (Button) view.findViewById(R.id.btn_cancel);// 取消按钮
		Button confirm_btn = (Button) view.findViewById(R.id.btn_confirm);// 确定按钮
		GridView shareGridView = (GridView) view
				.findViewById(R.id.id_layout_multi);// 网格视图
		TextView singleName = (TextView) view.findViewById(R.id.id_single_tv);// 单选名字
		ImageView singleHead = (ImageView) view.findViewById(R.id.id_single_iv);// 单选头像
		ImageView singleID = (ImageView) view.findViewById(R.id.id_single_id);// 单选ID
		TextView tvIntro = (TextView) view.findViewById(R.id.id_tv_intro);// 需要分享的内容部分
		// shareContent must be non-null; with an empty obj_title the intro text keeps its layout
		// default.
		if (!TextUtils.isEmpty(shareContent.obj_title)) {


			// Switching on a String uses equals, so obj_type must match "5" or "7" exactly; any
			// other value, including one with extra spaces, shows the plain title.
			switch (shareContent.obj_type) {
			case "5":
				// For type "5" the intro shows obj_intro, even though only obj_title was checked
				// for emptiness above.
				tvIntro.setText(shareContent.obj_intro);
				break;
			case "7":
				// 去掉标题中的品牌名称
				if (shareContent.obj_title.contains("示例")) {
					// replace removes every occurrence, so "示例A示例" becomes "A".
					tvIntro.setText(shareContent.obj_title.replace("示例", ""));
				} else {
					tvIntro.setText(shareContent.obj_title);
				}
				break;

			default:
				tvIntro.setText(shareContent.obj_title);
				break;
			}
		}

		// 根据条目的数目，显示不同的布局样式
		if (shareList.size() > 1) {
			// 多选
			shareGridView.setVisibility(View.VISIBLE);
			singleLayout.setVisibility(View.GONE);
			shareGridView.setAdapter(new ShareGridAdapter(shareList, context));
		} else {
			// 单选
			String userName = "", imageUrl = "";
			// Lists of zero or one entries land here; the list must hold at least one entry, since
			// get(0) on an empty list throws.
			ShareBean shareBean = shareList.get(0);
			String userType = "";
			// msg_type 0 takes the person fields (nick name, avatar, level type); any other value
			// takes the stage name and cover, and the level icon is left untouched.
			if (shareBean.msg_type == 0) {
				userName = shareBean.nick_name;
				imageUrl = shareBean.avatar;
				userType = shareBean.type;
				if (!StringUtils.isEmpty(userType)) {
					LevelViewHelper.setLevelIcon(userType, singleID);
				}

			} else {
				userName = shareBean.stage_name;
				imageUrl = shareBean.stage_cover;
			}

			// Exactly one of the grid and the single layout is visible at a time, chosen by list
			// size.
			shareGridView.setVisibility(View.GONE);
			singleLayout.setVisibility(View.VISIBLE);
			singleName.setText(userName);
			AppUtils.loadImage(imageUrl, singleHead, context);
		}

		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// Back and outside touches are disabled, so only the two buttons close the share dialog.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The parameter shadows the outer dialog, so this dismiss() targets the interface
				// passed in. Unlike most dialogs here, this one never clears the callback on
				// dismiss.
				dialog.dismiss();
			}
		});

		// 取消按钮的监听事件
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				if (callback != null) {
					callback.onCancleClick();
				}
			}
		});

		// 确定按钮的监听事件
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirmClick();
				}
			}
		});
	}

	/**
	 * Shared by every custom dialog here; the meaning of each method depends on which dialog
	 * showed it, since showCustomAttentionDialog swaps the two.
	 */
	public interface DialogCallback {

		public void onConfirmClick();

		public void onCancleClick();
	}

	/**
	 * 为本类添加动态的设置setCallback方法接口，方便在外部调用处定制监听的回调方法。
	 * 
	 * @param dialogCallback
	 */
	public static void setCallback(DialogCallback dialogCallback) {
		// Replaces any earlier callback; passing null makes the dialog buttons only dismiss.
		callback = dialogCallback;
	}

	/**
	 * 分享的网格对象。显示一键多选的弹窗布局样式中的网格布局部分
	 * 
	 */
	private static class ShareGridAdapter extends BaseListAdapter<ShareBean> {

		/**
		 * The list and context go to BaseListAdapter, which supplies the inflater, list and
		 * mContext fields used below.
		 */
		ShareGridAdapter(List<ShareBean> datas, Context context) {
			super(datas, context);
		}

		@Override
		public View initView(int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a new row is inflated and tagged once, and recycled rows
			// fetch their holder from the tag.
			ShareViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_dialog_share_gv_item, parent, false);
				holder = new ShareViewHolder();

				holder.avatarShow = (ImageView) convertView
						.findViewById(R.id.id_iv_select_head);
				holder.typeShow = (ImageView) convertView
						.findViewById(R.id.id_iv_select_id);

				convertView.setTag(holder);
			} else {
				holder = (ShareViewHolder) convertView.getTag();
			}
			// 根据条目的不同，显示不同的样式
			ShareBean bean = list.get(position);
			// Reset first because recycled rows may still show a previous entry's icon; it becomes
			// visible again only for a person with a non-empty type.
			holder.typeShow.setVisibility(View.INVISIBLE);
			if (bean.msg_type == 0) {

				String userType = bean.type;
				// With an empty type, no icon is set and the type view stays hidden.
				if (!StringUtils.isEmpty(userType)) {
					holder.typeShow.setVisibility(View.VISIBLE);
					LevelViewHelper.setLevelIcon(userType, holder.typeShow);
				}

				AppUtils.loadImage(bean.avatar, holder.avatarShow, mContext);
			} else {
				// Non-person entries show only the stage cover; the type view stays invisible.
				AppUtils.loadImage(bean.stage_cover, holder.avatarShow,
						mContext);
			}
			return convertView;
		}

		class ShareViewHolder {
			ImageView avatarShow;// 头像
			ImageView typeShow;// 类别
		}
	}

	/**
	 * 显示加载等待的进度条
	 * 
	 * @param context
	 *            :上下文类实例
	 */
	public static void showLoadingDialog(final Context context, String content) {

		// setCancelable is never called, so the back key can still close the loading dialog; only
		// outside touches are blocked.
		loadingDialog = new Dialog(context, R.style.pop_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_progress, null, false);

		TextView tv_loading = (TextView) view.findViewById(R.id.tv_load);
		// A null or empty content falls back to the default loading text.
		tv_loading.setText(TextUtils.isEmpty(content) ? "正在加载......" : content);
		loadingDialog.setContentView(view);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * 自定义两个按钮的对话框<br>
	 * <p/>
	 * 使用说明： <br>
	 * 如左侧推荐或搜索的添加：<br>
	 * 即DialogUtils.showTwoButtonDialog(mContext,"确定要添加吗?", "取消","添加");
	 * <p/>
	 * 注意：<br>
	 * 使用此方法之前先将本类中定义的全局监听callback声明。
	 * 
	 * @param context
	 * @param message
	 * @param cancelBtnName
	 * @param confirmBtnName
	 */
	public static void showTwoButtonDialog(final Context context,
			String message, String cancelBtnName, String confirmBtnName) {
		// Uses the alert_dialog style and sets the layout by resource id, so the views are found
		// on the dialog rather than on an inflated view.
		final Dialog dialog = new Dialog(context, R.style.alert_dialog);
		dialog.setContentView(R.layout.dialog_2_button_layout);

		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
		Button confirmBtn = (Button) dialog.findViewById(R.id.btn_handle);
		TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);

		tv_message.setText(message);
		if (TextUtils.isEmpty(cancelBtnName)) {
			cancelBtn.setText("取消");
		} else {
			cancelBtn.setText(cancelBtnName);
		}
		if (TextUtils.isEmpty(confirmBtnName)) {
			confirmBtn.setText("确定");
		} else {
			confirmBtn.setText(confirmBtnName);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.onCancleClick();
				}

			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirmClick();
				}
			}
		});

		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dialogWindow.setGravity(Gravity.CENTER);
			// 设置动画
			dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		}
		// No dismiss listener is set, so the callback stays registered after this dialog closes
		// and will be reused by the next dialog unless replaced.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 判断是否已绑定手机，若未绑定则提示去绑定。<br>
	 * 
	 * @param context
	 * @return true/false:若已经绑定，返回true；若没有绑定，返回为false
	 */
	public static boolean checkBindPhone(final Context context) {
		// Reads the stored bind flag; anything other than a stored true counts as not bound.
		boolean ischeaked = PreferencesUtils.getBoolean(context,
				"is_bind_phone");
		if (!ischeaked) {
			// The empty left label makes showAttentionDialog fall back to its default cancel text.
			DialogUtils.showAttentionDialog(
					context,
					context.getResources().getString(
							R.string.tip_bind_phone_number_to_operations),
					"去绑定", "");
			// Registered after the dialog is shown; this works because the buttons read the static
			// callback only when clicked.
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onConfirmClick() {
					// An empty token sends the user to login first; otherwise straight to the
					// phone-binding screen.
					if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
						context.startActivity(new Intent(context,
								LoginActivity.class));
					} else {
						Intent intent = new Intent();
						intent.setClass(context, BindPhoneNumberActivity.class);
						context.startActivity(intent);
					}
				}

				@Override
				public void onCancleClick() {
				}
			});
		}
		// Returns the stored flag right away; the dialog does not block, so a false result only
		// means the prompt was shown, not what the user chose.
		return ischeaked;
	}
}
