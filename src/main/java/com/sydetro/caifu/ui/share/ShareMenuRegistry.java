/*
 * Lazily created singleton holding two fixed tables of twelve share-menu entries indexed 0 to 11.
 * One table is for content not yet collected and one for content already collected; they differ
 * only at index 7, in both icon and label. Callers pass an array of indices to getShareBeans or
 * getCollectShareBeans to get an ordered subset, usually for ShareDialog.setItemsAndShow. The
 * labels are the strings ShareDialog.handleShareItem switches on.
 */
package com.sydetro.caifu.ui.share;

import android.util.SparseArray;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.ShareBeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享icon数据源
 *
 */
public class ShareMenuRegistry {

	/**
	 * Set once by getInstance, which is the only caller of the private constructor.
	 */
	private static ShareMenuRegistry instance;

	private ShareMenuRegistry() {
		// 分享的Icon
		menuIcons = new int[] { R.drawable.icon_menu_wx_send, R.drawable.icon_menu_wx_frends, R.drawable.icon_menu_qq, R.drawable.icon_menu_qzone, R.drawable.icon_menu_sina, R.drawable.icon_menu_culture,
				R.drawable.icon_menu_friend, R.drawable.icon_menu_collect, R.drawable.icon_menu_url, R.drawable.icon_menu_flush, R.drawable.icon_menu_download_image, R.drawable.icon_menu_delete };
		// 已收藏状态下的Icon
		collectIcons = new int[] { R.drawable.icon_menu_wx_send, R.drawable.icon_menu_wx_frends, R.drawable.icon_menu_qq, R.drawable.icon_menu_qzone, R.drawable.icon_menu_sina, R.drawable.icon_menu_culture,
				R.drawable.icon_menu_friend, R.drawable.icon_menu_have_collect, R.drawable.icon_menu_url, R.drawable.icon_menu_flush, R.drawable.icon_menu_download_image, R.drawable.icon_menu_delete };

		// These names pair by index with the icon arrays above; index 7 is the collect toggle.
		menuNames = new String[] { "微信", "朋友圈", "QQ", "QQ空间", "微博", "文化圈", "知己/驿站", "收藏", "复制链接", "刷新", "保存图片", "删除" };
		collectNames = new String[] { "微信", "朋友圈", "QQ", "QQ空间", "微博", "文化圈", "知己/驿站", "取消收藏", "复制链接", "刷新", "保存图片", "删除" };

		menuBeans = new SparseArray<ShareBeans>();
		collectBeans = new SparseArray<ShareBeans>();

		// The loop bound comes from the icon array, so each names array must be at least as long
		// as its icons array.
		for (int i = 0; i < menuIcons.length; i++) {
			ShareBeans shareBeans = new ShareBeans();
			shareBeans.img = menuIcons[i];
			shareBeans.name = menuNames[i];
			// The key is the array index, so an index passed to getShareBeans selects the entry at
			// that position.
			this.menuBeans.put(i, shareBeans);
		}

		for (int j = 0; j < collectIcons.length; j++) {
			ShareBeans shareBeans = new ShareBeans();
			shareBeans.img = collectIcons[j];
			shareBeans.name = collectNames[j];
			this.collectBeans.put(j, shareBeans);
		}

	}

	/**
	 * 获取单例
	 */
	public static ShareMenuRegistry getInstance() {
		// The second null check inside the lock stops two threads from both building an instance.
		if (instance == null) {
			synchronized (ShareMenuRegistry.class) {
				if (instance == null) {
					instance = new ShareMenuRegistry();
				}
			}
		}
		return instance;
	}

	private int[] menuIcons;
	private int[] collectIcons;
	private String[] menuNames;
	private String[] collectNames;

	private SparseArray<ShareBeans> menuBeans;
	private SparseArray<ShareBeans> collectBeans;

	/**
	 * 未收藏的分享数据
	 */
	public List<ShareBeans> getShareBeans(int[] icons) {
		// For example, icons {0, 4, 11} returns entries 0, 4 and 11 in that order. A key outside 0
		// to 11 puts null into the list, because SparseArray.get returns null for a missing key.
		List<ShareBeans> list = new ArrayList<ShareBeans>();
		for (int i = 0; i < icons.length; i++) {
			// Each call returns the same ShareBeans objects held in the table.
			list.add(this.menuBeans.get(icons[i]));
		}
		return list;
	}

	/**
	 * 收藏的分享数据
	 */
	public List<ShareBeans> getCollectShareBeans(int[] icons) {
		List<ShareBeans> list = new ArrayList<ShareBeans>();
		for (int i = 0; i < icons.length; i++) {
			// Uses the same indices as getShareBeans, but index 7 yields the "取消收藏" entry instead
			// of "收藏".
			list.add(this.collectBeans.get(icons[i]));
		}
		return list;
	}

}
