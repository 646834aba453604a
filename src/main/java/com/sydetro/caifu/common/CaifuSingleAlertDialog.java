/*
 * Shows an alert with a message, one button and an optional title with its divider line. onStart
 * sets the content view, applies the constructor's message, button text and title flag, and
 * installs the handlers. Both the button and the back key dismiss and then call onSureClick, but
 * only when a listener is set. setMessage changes the text only after onStart has found the
 * message view.
 */
package com.sydetro.caifu.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydetro.caifu.R;

/**
 * 只有一个公用按钮的提示框
 */
public class CaifuSingleAlertDialog extends Dialog {

	private String mMessage;
	/**
	 * Always replaced by the constructor's sure argument.
	 */
	private String mSure = "我知道了";
	private boolean isTitle = false;
	private TextView mTip;
	private Button mBtnSingle;
	private OnAlertDialogClickListener mClickListener;
	private Context mContext;
	private TextView mTitle;

	public CaifuSingleAlertDialog(Context context, String message,
			String sure, boolean isTitle) {
		super(context, R.style.alert_dialog);
		this.mContext = context;
		this.mMessage = message;
		this.mSure = sure;
		this.isTitle = isTitle;
	}

	public static CaifuSingleAlertDialog newSingleInstance(Context context,
			String message, String sure) {
		return newSingleInstance(context, message, sure, false);
	}

	public static CaifuSingleAlertDialog newSingleInstance(Context context,
			String message, String sure, boolean isTitle) {
		return new CaifuSingleAlertDialog(context,
				message, sure, isTitle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.dialog_single_layout);
		mTitle = (TextView) findViewById(R.id.dialog_single_title);
		View line = findViewById(R.id.dialog_single_line);
		mTip = (TextView) findViewById(R.id.dialog_single_msg);
		mBtnSingle = (Button) findViewById(R.id.dialog_single_btn);
		mBtnSingle.setVisibility(View.VISIBLE);
		mBtnSingle.setText(mSure);
		if (isTitle) {
			mTitle.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			mTitle.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		mBtnSingle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener the button does nothing and the dialog stays open.
				if (mClickListener != null) {
					dismiss();
					mClickListener.onSureClick();
				}
			}
		});
		// An empty or null message leaves the layout's own text in place.
		if (!TextUtils.isEmpty(mMessage)) {
			mTip.setText(mMessage);
		}
		setOnKeyListener(new OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isGoOn = false;
				// Returning true consumes the back key; with no listener it returns false, so the
				// dialog's default back handling applies.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mClickListener != null) {
						dismiss();
						isGoOn = true;
						mClickListener.onSureClick();
					}
				}
				return isGoOn;
			}
		});
	}

	public CaifuSingleAlertDialog setMessage(String message) {
		// Before onStart mTip is still null, so the call is ignored; empty text is ignored as
		// well.
		if (mTip != null && !TextUtils.isEmpty(message)) {
			mTip.setText(message);
		}
		return this;
	}

	public CaifuSingleAlertDialog setOnAlertDialogClickListener(
			OnAlertDialogClickListener listener) {
		this.mClickListener = listener;
		return this;
	}

	public static interface OnAlertDialogClickListener {
		void onSureClick();
	}
}
