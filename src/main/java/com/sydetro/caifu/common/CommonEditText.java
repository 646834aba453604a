package com.sydetro.caifu.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.caifu.R;

/**
 * One row of a form: a title on the left, an input (or, with android:editable="false", a plain
 * content text) in the middle and an arrow on the right. In the layout android:text gives the
 * title and android:hint the input's hint.
 */
public class CommonEditText extends LinearLayout {

	private static final int[] ATTRS = { android.R.attr.text, android.R.attr.hint,
			android.R.attr.editable };

	private TextView mTextViewTitle;
	private EditText mEditText;
	private TextView mTextViewContent;
	private ImageView mRightImageView;
	private int mMaxCharacters = -1;
	private int mMinCharacters = -1;

	public CommonEditText(Context context) {
		this(context, null);
	}

	public CommonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		setPadding(pad, pad / 2, pad, pad / 2);

		mTextViewTitle = new TextView(context);
		mEditText = new EditText(context);
		mEditText.setBackground(null);
		mEditText.setSingleLine(true);
		mTextViewContent = new TextView(context);
		mTextViewContent.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mRightImageView = new ImageView(context);
		mRightImageView.setImageResource(R.drawable.widgets_arrow_right);

		addView(mTextViewTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(mTextViewContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mRightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			mTextViewTitle.setText(a.getText(0));
			mEditText.setHint(a.getText(1));
			if (!a.getBoolean(2, true)) {
				mEditText.setVisibility(View.GONE);
				mTextViewContent.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			a.recycle();
		}

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// a character beyond the limit is taken back, with a word to the user
				if (mMaxCharacters > 0 && s.length() > mMaxCharacters) {
					s.delete(mMaxCharacters, s.length());
					Toast.makeText(getContext(), getResources().getString(
							R.string.widgets_max_characters, mMaxCharacters), Toast.LENGTH_SHORT).show();
				}
			}
		});
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int len = mEditText.getText().length();
				if (!hasFocus && mMinCharacters > 0 && len > 0 && len < mMinCharacters) {
					Toast.makeText(getContext(), getResources().getString(
							R.string.widgets_min_characters, mMinCharacters), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	/** The content text on the right of the title (read-only rows). */
	public TextView getTextView() {
		return mTextViewContent;
	}

	public TextView getmTextViewContent() {
		return mTextViewContent;
	}

	public TextView getmTextViewTitle() {
		return mTextViewTitle;
	}

	public ImageView getRightImageView() {
		return mRightImageView;
	}

	public void setMaxCharacters(int max) {
		mMaxCharacters = max;
	}

	public void setMinCharacters(int min) {
		mMinCharacters = min;
	}

	public void setMaxLength(int length) {
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setInputType(int type) {
		mEditText.setInputType(type);
	}

	public void setmTextViewTitleColor(int color) {
		mTextViewTitle.setTextColor(color);
	}

	public void setmTextViewTitleDimen(int sp) {
		mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setmTextViewContentColor(int color) {
		mTextViewContent.setTextColor(color);
		mEditText.setTextColor(color);
	}

	public void setmTextViewContentDimen(int sp) {
		mTextViewContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}
}
