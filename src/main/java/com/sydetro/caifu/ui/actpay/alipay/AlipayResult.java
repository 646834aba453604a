package com.sydetro.caifu.ui.actpay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 resultStatus={..};memo={..};result={..}
 * resultStatus: 9000 支付成功，8000 结果确认中，其他为失败（6001 用户取消）
 */
public class AlipayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public AlipayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
