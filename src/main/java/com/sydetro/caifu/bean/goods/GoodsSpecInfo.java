/*
 * Holds one spec row of a goods item: ids, stock count, name, price, status, quantity, timestamps,
 * image and score. All are strings, so any arithmetic on stock, price or score needs parsing
 * first. pos is the only int field.
 */
package com.sydetro.caifu.bean.goods;

import java.io.Serializable;

/**
 * 商品详细
 */
public class GoodsSpecInfo implements Serializable {
	private String id;
	private String goods_id;
	private String stock_num;
	private String spec_name;
	private String spec_status;
	private String price;
	private String status;
	private String num;
	private String add_time;
	private String update_time;
	private String spec_img;
	private String score;
	/**
	 * pos starts at -1 instead of Java's default 0, so a newly built spec reads as having no
	 * position until setPos is called. Code that checks whether a position was assigned can
	 * compare against -1.
	 */
	private int pos =-1;
	
	public String getAdd_time() {
		return add_time;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getId() {
		return id;
	}
	public String getNum() {
		return num;
	}
	
	/**
	 * Returns -1 if setPos was never called.
	 */
	public int getPos() {
		return pos;
	}
	public String getPrice() {
		return price;
	}
	public String getScore() {
		return score;
	}
	public String getSpec_img() {
		return spec_img;
	}
	public String getSpec_name() {
		return spec_name;
	}
	public String getSpec_status() {
		return spec_status;
	}
	public String getStatus() {
		return status;
	}
	public String getStock_num() {
		return stock_num;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setSpec_img(String spec_img) {
		this.spec_img = spec_img;
	}
	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}
	public void setSpec_status(String spec_status) {
		this.spec_status = spec_status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStock_num(String stock_num) {
		this.stock_num = stock_num;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	
	
}
