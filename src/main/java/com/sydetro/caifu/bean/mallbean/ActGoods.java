/*
 * Holds a goods summary whose fields all have the same names as fields of GoodsInfo, stored as
 * public Strings.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

/**
 * @ClassName: ActGoods
 * @Description: 作品详情
 */
public class ActGoods implements Serializable {
	public static final long	serialVersionUID	= 1L;
	public String				id;
	public String				sid;
	public String				name;
	//封面图
	public String				cover;
	//商品类型
	public String				type;
	public String				price;
	//积分价
	public String				score;
	//素材链接
	public String				url;

}
