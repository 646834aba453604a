package com.sydetro.caifu.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;

/**
 * An input with a clear button on its right that shows while there is text; a tap on it empties
 * the input. In the layout android:hint and android:inputType go to the input.
 */
public class ClearEditText extends LinearLayout {

	private static final int[] ATTRS = { android.R.attr.hint, android.R.attr.inputType };

	private final EditText mEditText;
	private final ImageView mClearView;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mEditText = new EditText(context);
		mEditText.setBackground(null);
		mEditText.setSingleLine(true);
		mClearView = new ImageView(context);
		mClearView.setImageResource(R.drawable.widgets_clear);
		mClearView.setContentDescription(context.getString(R.string.widgets_clear));
		mClearView.setVisibility(View.GONE);
		addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mClearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			mEditText.setHint(a.getText(0));
			int type = a.getInt(1, 0);
			if (type != 0) {
				mEditText.setInputType(type);
			}
			a.recycle();
		}
		mClearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mClearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	/** The text typed, as a String. */
	public String getText() {
		return mEditText.getText().toString();
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	public void setFilters(InputFilter[] filters) {
		mEditText.setFilters(filters);
	}
}
