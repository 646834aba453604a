package com.sydetro.caifu.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sydetro.caifu.R;

/**
 * A search input with a clear icon at its right end while it holds text; tapping the icon empties
 * it and tells the {@link OnEditClearListener}.
 */
public class SearchEditText extends EditText {

	private Drawable mClearDrawable;
	private OnEditClearListener mClearListener;

	public SearchEditText(Context context) {
		this(context, null);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mClearDrawable = getResources().getDrawable(R.drawable.widgets_clear);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});
	}

	private void updateClearIcon() {
		Drawable[] ds = getCompoundDrawables();
		boolean show = getText() != null && getText().length() > 0;
		setCompoundDrawables(ds[0], ds[1], show ? mClearDrawable : null, ds[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
			if (mClearListener != null) {
				mClearListener.onEditClear();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setOnEditClearListener(OnEditClearListener listener) {
		mClearListener = listener;
	}

	/** Told when the user empties the input with the clear icon. */
	public interface OnEditClearListener {
		void onEditClear();
	}
}
