package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

/**
 * @ClassName: StageInfo 
 * @Description: 阶段趟数
 */
public class StageInfo implements Serializable {
	/**
	 * Changing serialVersionUID stops previously serialized records from deserializing.
	 */
	private static final long	serialVersionUID	= 1L;
	//阶段id
	public String				sid;
	//阶段名字
	public String				name;
}
