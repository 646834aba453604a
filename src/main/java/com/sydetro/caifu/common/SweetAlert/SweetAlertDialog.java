package com.sydetro.caifu.common.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydetro.caifu.R;

/**
 * An alert dialog with a title, a message and confirm / cancel buttons; the progress type shows a
 * spinner instead of buttons (a "please wait" dialog). The kind is one of the *_TYPE constants.
 */
public class SweetAlertDialog extends Dialog {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int PROGRESS_TYPE = 5;

	private final int mAlertType;
	private TextView mTitleView;
	private TextView mContentView;
	private Button mConfirmButton;
	private Button mCancelButton;
	private ProgressBar mProgress;
	private CharSequence mTitleText;
	private CharSequence mContentText;
	private CharSequence mConfirmText;
	private CharSequence mCancelText;
	private boolean mShowCancel;
	private OnSweetClickListener mConfirmClickListener;
	private OnSweetClickListener mCancelClickListener;

	public SweetAlertDialog(Context context) {
		this(context, NORMAL_TYPE);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		mAlertType = alertType;
		mConfirmText = context.getString(R.string.widgets_dialog_ok);
		mCancelText = context.getString(R.string.widgets_dialog_cancel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(pad, pad, pad, pad);
		root.setBackgroundColor(Color.WHITE);
		mProgress = new ProgressBar(context);
		mTitleView = new TextView(context);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setTextColor(Color.parseColor("#333333"));
		mContentView = new TextView(context);
		mContentView.setTextColor(Color.parseColor("#666666"));
		mContentView.setPadding(0, pad / 2, 0, pad / 2);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mCancelButton = new Button(context);
		mConfirmButton = new Button(context);
		buttons.addView(mCancelButton);
		buttons.addView(mConfirmButton);
		root.addView(mProgress);
		root.addView(mTitleView);
		root.addView(mContentView);
		root.addView(buttons);
		setContentView(root);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConfirmClickListener != null) {
					mConfirmClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelClickListener != null) {
					mCancelClickListener.onClick(SweetAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		refresh();
	}

	private void refresh() {
		if (mTitleView == null) {
			return;
		}
		boolean progress = mAlertType == PROGRESS_TYPE;
		mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
		mTitleView.setText(mTitleText);
		mTitleView.setVisibility(mTitleText == null ? View.GONE : View.VISIBLE);
		mContentView.setText(mContentText);
		mContentView.setVisibility(mContentText == null ? View.GONE : View.VISIBLE);
		mConfirmButton.setText(mConfirmText);
		mConfirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
		mCancelButton.setText(mCancelText);
		mCancelButton.setVisibility(!progress && mShowCancel ? View.VISIBLE : View.GONE);
		if (mAlertType == ERROR_TYPE || mAlertType == WARNING_TYPE) {
			mTitleView.setTextColor(Color.parseColor("#d3321b"));
		}
	}

	public int getAlerType() {
		return mAlertType;
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmText = text;
		refresh();
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelText = text;
		mShowCancel = text != null;
		refresh();
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mShowCancel = show;
		refresh();
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	/** Told of a tap on the confirm or cancel button. */
	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog dialog);
	}
}
