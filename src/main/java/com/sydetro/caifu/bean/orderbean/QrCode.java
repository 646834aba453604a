/*
 * Serializable entry from OrderDetail's qrcode list: check time, number, image and check flag.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

public class QrCode implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String check_time;
	public String p_number;
	public String qrcodeImg;
	public String is_check;
}
