/*
 * One callback that delivers a single loaded PuresOrderBean to its receiver.
 */
package com.sydetro.caifu.ui.purse.view;

import com.sydetro.caifu.bean.mypures.PuresOrderBean;

/**
 * 支付订单回调
 */
public interface OrderView {
	void onOrderLoaded (PuresOrderBean orderBean);
}
