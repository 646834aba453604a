package com.sydetro.caifu.im;

import android.content.Context;

/**
 * 即时消息的全局入口（单例），在 Application 启动时以应用 Context 初始化。
 * 聊天本身经融云 SDK（RongIM / RongCloudEvent）进行。
 */
public class ImManager {

	private static ImManager instance;

	private Context context;

	private ImManager() {
	}

	public static synchronized ImManager getInstance() {
		if (instance == null) {
			instance = new ImManager();
		}
		return instance;
	}

	/**
	 * 保存应用 Context；重复调用时以第一次为准
	 */
	public synchronized void init(Context context) {
		if (this.context == null && context != null) {
			this.context = context.getApplicationContext();
		}
	}
}
