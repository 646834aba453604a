package com.sydetro.caifu.bean;

/**
 * 接口返回的公共外层：{"status":1,"message":"...","data":...}。
 * status 为 1 表示成功；各接口的 Bean 继承本类并自行声明 data。
 */
public class RespBase {
	public int status;
	public String message;

	public RespBase() {
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
