/*
 * Declares one call that sends a list request with a type, last id and URL through an HttpUtils
 * client.
 */
package com.sydetro.caifu.ui.purse.request;

import com.lidroid.xutils.HttpUtils;

public interface PuresRequester {
	void requestPures(HttpUtils http, int type, String lastId,String url);
}
