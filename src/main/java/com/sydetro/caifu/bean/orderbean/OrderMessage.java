/*
 * Response wrapper extending RespBase whose data payload is one OrderDetail, public and also
 * exposed by accessors.
 */
package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;

public class OrderMessage extends RespBase{
		public OrderDetail data;
		public OrderDetail getData() {
			return data;
		}
		public void setData(OrderDetail data) {
			this.data = data;
		}
}
