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
 * One row of a form: a title on the left, then an input and a content text, and an arrow on the
 * right. In the layout android:text gives the title and android:hint the input's hint. The input
 * shows once the screen uses it ({@link #getEditText()}), so rows that only show a value
 * ({@link #getTextView()}) have none; android:editable="false" keeps it hidden. A row given a
 * click listener is a picker: its input only shows what was picked, and a tap on it is a tap on
 * the row.
 */
public class CommonEditText extends LinearLayout {

	/** In ascending id order, as obtainStyledAttributes needs. */
	private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor,
			android.R.attr.text, android.R.attr.hint, android.R.attr.editable };

	private TextView mTextViewTitle;
	private EditText mEditText;
	private TextView mTextViewContent;
	private ImageView mRightImageView;
	private boolean mReadOnly = false;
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
		mTextViewTitle.setPadding(0, 0, pad, 0);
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
			if (a.hasValue(0)) {
				float size = a.getDimension(0, 0);
				mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				mTextViewContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if (a.hasValue(1)) {
				mTextViewTitle.setTextColor(a.getColorStateList(1));
			}
			mTextViewTitle.setText(a.getText(2));
			mEditText.setHint(a.getText(3));
			mReadOnly = !a.getBoolean(4, true);
			a.recycle();
		}
		mEditText.setVisibility(View.GONE);
		mTextViewContent.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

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
		if (!mReadOnly && mEditText.getVisibility() == View.GONE) {
			mEditText.setVisibility(View.VISIBLE);
			mTextViewContent.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
		return mEditText;
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(l);
		if (mEditText == null) {
			return;
		}
		mEditText.setFocusable(l == null);
		mEditText.setFocusableInTouchMode(l == null);
		mEditText.setOnClickListener(l == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onClick(CommonEditText.this);
			}
		});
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
		getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setInputType(int type) {
		getEditText().setInputType(type);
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
