/*
 * Full detail of one order, carried inside OrderMessage: ids, buyer and seller contacts, price and
 * payment data, status and refund info, event data, a list of QrCode entries and a list of
 * PartakeInfoBean entries. Most fields are public and read directly, while type, sell_tel, f_id
 * and partake_info are private behind accessors. The @SerializedName annotation shows Gson does
 * the mapping, so each field name must match its JSON key exactly unless annotated. Java
 * serialization of the whole object works because both nested element types, QrCode and
 * PartakeInfoBean, also implement Serializable.
 */
package com.sydetro.caifu.bean.orderbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String eid;
	public String order_id;
	public String uid;
	public String phone;
	/**
	 * Prices, counts and totals are strings; parse them before computing and expect null when the
	 * response omits them.
	 */
	public String unit_price;
	public String num;
	
	/** order_status 1免费 -2已退款 -1订单失效 0未付款 1已付款 2核销 3退票进行中 4退款成功 5退款失败**/
	public String order_status;

	/** 退票原因**/
	public String reason;
	public String agio_price;
	public String totals;
	public String pay_type;
	public String p_number;
	public String pay_time;
	public String end_num;
	/** refund_time 退票时间**/
	public String refund_time;
	public String add_time;
	public String nick_name;
	public String qrcodeImg;
	public String title;
	/**这个关系到现在的订单在哪一个页面显示**/
	private String type; 
	public String type_name;
	public String cover;
	public String event_address;
	public String end_time;
	public String url;
	/** custom_tel  自定义电话**/
	/**buy_tel 供应商电话**/
	/** sell_uid**/
	/**agio_info 优惠活动**/
	public String custom_tel;
	public String buy_tel;
	private String sell_tel;
	public String sell_uid;//售票、购票主体
	public String agio_info;//优惠信息
	public String is_check;//是否核销
	public String check_num;//核销数量
	public String start_time;
	public String show_time;//演出时间
	/**
	 * The capitalised name is also the JSON key Gson matches, so renaming the field to camel case
	 * would leave it unfilled.
	 */
	public String CountDownTime;
	/*场地id*/
	public String fieldId;
	/**
	 * Private and read through getF_id; it is kept apart from the public fieldId field.
	 */
	private String f_id;
	public String buy_uid;
	public String stage_name;
	public String code_name;//券码内容
	/**
	 * A primitive boolean, so it reads false when the response has no such key.
	 */
	public boolean isServe;//是否正在进行服务商购票
	/**
	 * Each QrCode entry carries its own check time, number, image and check flag; the list is null
	 * if the key is absent.
	 */
	public List<QrCode> qrcode;//二维码集合
	private List<PartakeInfoBean> partake_info;

	public String getF_id() {
		return f_id;
	}

	public List<PartakeInfoBean> getPartake_info() {
		return partake_info;
	}

	public String getSell_tel() {
		return sell_tel;
	}

	public String getType() {
		return type;
	}

	public void setF_id(String f_id) {
		this.f_id = f_id;
	}

	public void setPartake_info(List<PartakeInfoBean> partake_info) {
		this.partake_info = partake_info;
	}

	public void setSell_tel(String sell_tel) {
		this.sell_tel = sell_tel;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * toString covers only the fields from id through url and leaves out contacts, check data,
	 * code lists and private fields, so logs of an order do not show them.
	 */
	@Override
	public String toString() {
		return "OrderDetail [id=" + id + ", eid=" + eid + ", order_id=" + order_id + ", uid=" + uid + ", phone=" + phone
				+ ", unit_price=" + unit_price + ", num=" + num + ", order_status=" + order_status + ", reason="
				+ reason + ", agio_price=" + agio_price + ", totals=" + totals + ", pay_type=" + pay_type
				+ ", p_number=" + p_number + ", pay_time=" + pay_time + ", refund_time=" + refund_time + ", add_time="
				+ add_time + ", nick_name=" + nick_name + ", qrcodeImg=" + qrcodeImg + ", title=" + title + ", cover="
				+ cover + ", event_address=" + event_address + ", end_time=" + end_time + ", url=" + url + "]";
	}

	public static class PartakeInfoBean implements Serializable {
		private String content;
		@SerializedName("id")
		private String idX;
		private String name;
		private String oid;
		private String p_info_id;

		public String getContent() {
			return content;
		}

		public String getIdX() {
			return idX;
		}

		public String getName() {
			return name;
		}

		public String getOid() {
			return oid;
		}

		public String getP_info_id() {
			return p_info_id;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setIdX(String idX) {
			this.idX = idX;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public void setP_info_id(String p_info_id) {
			this.p_info_id = p_info_id;
		}
	}
	
}
