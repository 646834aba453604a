package com.sydetro.caifu.bean.mypures;

import java.io.Serializable;

/**
 * 已绑定的银行卡。
 */
public class BankBean  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	/** 持卡人 */
	public String name;
	/** 银行名称 */
	public String bank;
	/** 卡号 */
	public String bank_no;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getBank_no() {
		return bank_no;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}
}
