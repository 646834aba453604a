/*
 * Shows one bundled text document, chosen by the int intent extra type. onViewAction picks a raw
 * resource and a title, reads the resource as UTF-8 through readRawResource, and passes the text
 * and the TextView to AppUtils.linkifyText.
 */
package com.sydetro.caifu.ui.doc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageStatusParams;
import com.sydetro.caifu.util.AppUtils;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ServiceTermActivity extends BaseActivity {

	TextView serviceTextView;

	TextView titleTextView;
	
	StageStatusParams stageStatus;
	
	String content = "";

	private int type = 0;

	/**
	 * Treats in.available() as the full resource length and fills a buffer of that size with a
	 * single read, so a 1,200-byte resource gives a 1,200-byte buffer. Any exception is printed
	 * and the result stays an empty string.
	 */
	public String readRawResource(int resId) {
		String result = "";
		try {
			InputStream in = getResources().openRawResource(resId);
			// 获取文件的字节数
			int lenght = in.available();
			// 创建byte数组
			byte[] buffer = new byte[lenght];
			// 将文件中的数据读到byte数组中
			in.read(buffer);
			// 将byte数组转换成指定格式的字符串
			result = EncodingUtils.getString(buffer, "utf-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives 0, which selects the service terms document.
		type = this.getIntent().getIntExtra("type", 0);

		setContentField(R.layout.activity_doc_service);
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		serviceTextView = (TextView) v.findViewById(R.id.tv_service);
		titleTextView = (TextView) v.findViewById(R.id.doc_title);
		
		// Read only when the extra is present; otherwise stageStatus stays null.
		if(getIntent().hasExtra("intent_stage_status_type"))
			stageStatus = (StageStatusParams) getIntent().getExtras().getSerializable("intent_stage_status_type");

		String content = "";
		// Each case sets the window title and the heading to the same text. A type with no case,
		// such as 3 or 5, keeps the default title and passes an empty string to linkifyText.
		switch (type) {
		case 0:
			setTitle("服务条款");
			titleTextView.setText("服务条款");
			content = readRawResource(R.raw.doc_service_terms);
			break;

		case 1:
			setTitle("隐私声明");
			titleTextView.setText("隐私声明");
			content = readRawResource(R.raw.doc_privacy_statement);
			break;

		case 2:
			setTitle("产品介绍");
			titleTextView.setText("产品介绍");
			content = readRawResource(R.raw.doc_product_introduction);
			break;

		case 4:
			setTitle("服务驿站用户使用协议");
			titleTextView.setText("服务驿站用户使用协议");
			content = readRawResource(R.raw.doc_stage_signup);
			break;

		case 6:
			setTitle("开通驿站声明");
			titleTextView.setText("开通驿站声明");
			content = readRawResource(R.raw.doc_opened_statement);
			break;

		case 7:
			setTitle("开通驿站服务协议");
			titleTextView.setText("开通驿站服务协议");
			content = readRawResource(R.raw.doc_opened_serve);
			break;

		case 8:
			setTitle("驿站支付协议");
			titleTextView.setText("驿站支付协议");
			content = readRawResource(R.raw.doc_pay);
			break;
		}

		AppUtils.linkifyText(content, this, serviceTextView);
	}
}
