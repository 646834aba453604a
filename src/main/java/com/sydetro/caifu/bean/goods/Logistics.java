/*
 * Holds one shipment's tracking data: the tracking number, carrier type and name, delivery and
 * sign status, cover, phone, sort letters, image, and an ordered list of LogisticsInfo time and
 * status steps.
 */
package com.sydetro.caifu.bean.goods;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息
 * 
 */
public class Logistics implements Serializable {
	private static final long serialVersionUID = 1L;
	public String number;
	public String type;
	public List<LogisticsInfo> list;
	public String deliverystatus;
	public String issign;
	public String name;
	public String cover;
	public String tel;
	
	public String sortLetters;
	public String img;
	/**
	 * Prints every field. The list prints through List's toString, and LogisticsInfo has no
	 * override, so each step shows in Object's default form.
	 */
	@Override
	public String toString() {
		return "Logistics [number=" + number + ", type=" + type + ", list="
				+ list + ", deliverystatus=" + deliverystatus + ", issign="
				+ issign + ", name=" + name + ", cover=" + cover + ", tel="
				+ tel + ", sortLetters=" + sortLetters + ", img=" + img + "]";
	}
	
	
}
