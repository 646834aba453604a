/*
 * Shows a popup offering camera, album or cancel, optionally headed by a recommended entry that
 * opens another activity for a result. Camera and album choices reach the caller as codes 3 and 2
 * through OnPermissioin. Choices are told apart by their distance from the end of the list, so the
 * same codes hold with or without the extra leading entry.
 */
package com.sydetro.caifu.common.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydetro.caifu.common.CaifuOptionsPopupDialog;

/**
 * 图片选择器
 */
public class MultipleImgUtil {
	
	/**
	 * {@code recomendPath}不为空时显示在最上面
	 * 
	 * @param mActivity 
	 * @param recClass 单击{@code recomendPath}，跳转到其他页面
	 * @param recomendPath 显示的路径名称
	 * @param recCode 跳转时的请求码
	 * @param recBundle 单击{@code recomendPath}，把参数也传递到其他页面
	 * @param onPermissioin 拍照或从相册中选取时回调
	 */
	public static void showMultipleAndRecommend(final Activity mActivity,
			final Class recClass,String recomendPath, final int recCode,final Bundle recBundle, final OnPermissioin onPermissioin) {
		String[] opt;
		if (TextUtils.isEmpty(recomendPath)) {
			opt = new String[] { "拍照", "从相册中选取", "取消" };
		} else {
			opt = new String[] { recomendPath, "拍照", "从相册中选取", "取消" };
		}
		// The count lets count - which map each option to a fixed number. With four options, which
		// 0 gives 4 (recommended entry) and which 1 gives 3 (camera). With three, which 0 gives 3
		// (camera).
		final int count = opt.length;
		CaifuOptionsPopupDialog.newInstance(mActivity, opt).
				setOptionsPopupDialogListener(new CaifuOptionsPopupDialog.OnOptionsItemClickedListener() {
					@Override
					public void onOptionsItemClicked(int which) {
						// 按距离列表末尾的位置区分选项
						switch (count - which) {
						case 4:
							// 跳转到推荐页面
							{
								Intent intent = new Intent(mActivity, recClass);
								intent.putExtras(recBundle);
								// The activity is started with recCode, so the caller's result
								// handler can tell it apart.
								mActivity.startActivityForResult(intent, recCode);
							}
						break;
						case 2:
							// 从相册中选取
							if (onPermissioin != null) {
								onPermissioin.setpemission(2);
							}
						break;
						case 3:
							// 拍照
							if (onPermissioin != null) {
								onPermissioin.setpemission(3);
							}
						break;
						}
					}
		}).show();
	}

	/**
	 * 显示拍照、从相册中选取、取消选项
	 * 
	 * @param mActivity 
	 * @param bundle 
	 * @param onPermissioin 拍照或从相册中选取时回调
	 */
	public static void showMultipleAndRecommend(final Activity mActivity, Bundle bundle,final OnPermissioin onPermissioin) {

		String[] opt;
			opt = new String[] { "拍照", "从相册中选取", "取消" };
		final int count = opt.length;
		CaifuOptionsPopupDialog.newInstance(mActivity, opt).
				setOptionsPopupDialogListener(new CaifuOptionsPopupDialog.OnOptionsItemClickedListener() {
					@Override
					public void onOptionsItemClicked(int which) {
						// 按距离列表末尾的位置区分选项
						switch (count - which) {
						case 2:
							// 从相册中选取
							if (onPermissioin != null) {
								onPermissioin.setpemission(2);
							}
						break;
						case 3:
							// 拍照
							if (onPermissioin != null) {
								onPermissioin.setpemission(3);
							}
						break;
						}
					}
				}).show();

	}

	/**
	 * Callback for the chosen photo source: 3 means camera and 2 means album.
	 */
	public interface OnPermissioin{
		void setpemission(int permition);
	}

}
