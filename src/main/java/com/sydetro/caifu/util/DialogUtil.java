package com.sydetro.caifu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydetro.caifu.common.SweetAlert.SweetAlertDialog;

/**
 * 确认框、单选框与加载框。
 */
public class DialogUtil {

	/** 单选框的选择回调：选中项的文字及其下标 */
	public interface ChoiceClickListener {
		void onClick(String item, int index);
	}

	/**
	 * 带“确定”“取消”两个按钮的确认框；cancelable 为 false 时返回键不能关闭
	 */
	public static void showConfirmDialog(Activity activity, String title, String message,
			String confirmText, String cancelText, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(confirmText, confirmListener)
				.setNegativeButton(cancelText, cancelListener)
				.setCancelable(cancelable)
				.show();
	}

	public static void showConfirm(Activity activity, String title, String message,
			String confirmText, String cancelText, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener, boolean cancelable) {
		showConfirmDialog(activity, title, message, confirmText, cancelText, confirmListener,
				cancelListener, cancelable);
	}

	/**
	 * 只有提示文字的确认框，按钮为“确定”“取消”
	 */
	public static void showConfirmDialog(Activity activity, String message,
			DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener) {
		showConfirmDialog(activity, null, message, "确定", "取消", confirmListener, cancelListener, true);
	}

	/**
	 * 单选框，点选后关闭并回调
	 */
	public static void showSingleChoiceDialog(Activity activity, int titleRes, final String[] items,
			int checkedIndex, final ChoiceClickListener listener) {
		if (activity == null || activity.isFinishing() || items == null) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(titleRes)
				.setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(items[which], which);
						}
					}
				})
				.show();
	}

	/**
	 * 显示并返回加载框，由调用方关闭
	 */
	public static SweetAlertDialog showLoadingDialog(Activity activity) {
		SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
		dialog.setTitleText("请稍候...");
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static SweetAlertDialog showProgress(Activity activity) {
		return showLoadingDialog(activity);
	}

	public static SweetAlertDialog showLoading(Activity activity) {
		return showLoadingDialog(activity);
	}
}
