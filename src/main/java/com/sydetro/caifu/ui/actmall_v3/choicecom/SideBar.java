/*
 * Draws a vertical strip of group labels and turns touches on it into label selections. The view
 * height is split into equal cells, one for each entry in letters. A touch maps to a cell index,
 * and each change of index notifies the listener and shows the label in the attached floating text
 * view. Lifting the finger clears the highlight, and letters holds the built-in "#" to "Z" labels
 * until setLetters replaces them.
 */
package com.sydetro.caifu.ui.actmall_v3.choicecom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sydetro.caifu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义右侧快速搜索控件
 */
public class SideBar extends View {
    //监听
	private OnTouchingLetterChangedListener touchListener;
    //放大浮窗
	private TextView letterTextView;
	//字母集合
	public List<String> letters = new ArrayList<String>();
	String[] alphabet = new String[] { "#", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	//字母下标
	private int selectedIndex = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
		setLetters(null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLetters(null);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLetters(null);
	}

	/**
	 * A null argument appends the 27 built-in labels to the current list. A non-null list empties
	 * the old one and is then used by reference, so later changes by the caller show up here.
	 */
	public void setLetters(List<String> letters) {
		if (letters == null) {
			for (int i = 0; i < alphabet.length; i++) {
				this.letters.add(alphabet[i]);
			}
		} else {
			this.letters.clear();
			this.letters = letters;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = touchListener;
		// Maps the touch y to a cell by truncation. For example, with height 540 and 27 labels, y
		// = 130 gives 130 / 540 * 27 = 6.5, so index 6 selects the seventh label. An index past
		// the last cell is ignored by the default branch.
		final int index = (int) (y / getHeight() * letters.size());

		switch (action) {
		case MotionEvent.ACTION_UP:
			// On release the background turns transparent, the highlight resets to -1 and the
			// floating label hides. The listener is not called.
			setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			selectedIndex = -1;
			invalidate();
			if (letterTextView != null) {
				letterTextView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundResource(R.drawable.mm_text_bg_trans);
			// The listener fires only when the cell changes, so moving within one cell sends no
			// repeat events.
			if (oldIndex != index) {
				if (index >= 0 && index < letters.size()) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters
								.get(index));
					}
					if (letterTextView != null) {
						letterTextView.setText(letters.get(index));
						letterTextView.setVisibility(View.VISIBLE);
					}
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		}
		// Returning true consumes every event, so the view keeps receiving the move and up events
		// of the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		//单元格高度
		int perHeight = height / letters.size();

		for (int i = 0; i < letters.size(); i++) {
			paint.setColor(Color.rgb(33, 65, 98));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(25);
			//选中的状态
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setFakeBoldText(true);
			}
			// 文字居中
			float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
			float yPos = perHeight * i + perHeight;
			canvas.drawText(letters.get(i), xPos, yPos, paint);
			// The paint is reset after each label, so the highlight colour and fake bold of the
			// selected label do not carry over to the next one.
			paint.reset();
		}
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.touchListener = onTouchingLetterChangedListener;
	}

	public void setTextView(TextView textView) {
		this.letterTextView = textView;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
