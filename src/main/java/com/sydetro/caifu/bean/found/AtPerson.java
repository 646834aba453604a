/*
 * Mutable record of one mention, holding its int start offset together with the mentioned nickname
 * and uid.
 */
package com.sydetro.caifu.bean.found;

public class AtPerson {
	
	public int start;//.所选字符在文本域中的起始位置.
	public String nickname;// @的人的名字
	public String uid;// .@的人的uid
	
}
