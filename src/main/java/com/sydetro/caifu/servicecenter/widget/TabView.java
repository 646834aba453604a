/*
 * Three-button tab bar inflated from view_tab that turns clicks into tab indexes and reports them
 * to an OnTabChangeListener. onClick maps each button id to an index, and selectTab updates the
 * selection and notifies the listener. Indexes 0 and 1 are exclusive selections that ignore
 * repeats. Index 2 is handled every time and leaves the buttons' selected states as they are. The
 * listener gets the index only when the chosen button has a tag; otherwise it gets -1.
 */
package com.sydetro.caifu.servicecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;

public class TabView extends LinearLayout implements android.view.View.OnClickListener {
	public interface OnTabChangeListener {
		/**
		 * @param which 被选中的tab序号，无对应项时为 -1
		 */
		public void onTabChanged(int which);
	}

	/**
	 * tab切换监听器
	 */
	private OnTabChangeListener listener;

	/**
	 * 当前被选中的项
	 */
	private int currentTab = -1;

	private final Button stateButton1;

	private final Button stateButton2;

	private final Button stateButton3;

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.view_tab, this);
		stateButton1 = (Button) findViewById(R.id.button_state1);
		stateButton2 = (Button) findViewById(R.id.button_state2);
		stateButton3 = (Button) findViewById(R.id.button_state3);

		stateButton1.setOnClickListener(this);
		stateButton2.setOnClickListener(this);
		stateButton3.setOnClickListener(this);
	}

	/**
	 * 设置当前被选项
	 * 
	 * @param which
	 *            tab序号
	 */
	private void selectTab(int which) {
		// A repeat of tab 0 or 1 returns with no callback; tab 2 passes every time.
		if (currentTab == which && which != 2) {
			// 如果只切换tab1,2，切换到和当前tab一样的项不需要改变，如果切换tab3应一直继续
			return;
		}

		currentTab = which;

		// For index 2 the buttons keep their states, so a highlighted first or second tab stays
		// highlighted.
		if (which != 2) {
			stateButton1.setSelected(false);
			stateButton2.setSelected(false);
			stateButton3.setSelected(false);
		}
		Object relative = null;
		// An index outside 0..2, such as 3 from button_state4, clears all buttons and leaves
		// relative null, so the listener gets -1.
		switch (currentTab) {
		case 0:
			stateButton1.setSelected(true);
			relative = stateButton1.getTag();
			break;
		case 1:
			stateButton2.setSelected(true);
			relative = stateButton2.getTag();
			break;
		case 2:
			relative = stateButton3.getTag();
			break;
		}

		if (listener != null) {
			// The button's tag decides the outcome: a button without a tag reports -1 instead of
			// its index.
			if (relative != null && listener != null) {
				listener.onTabChanged(currentTab);
			} else {
				listener.onTabChanged(-1);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_state1:
			selectTab(0);
			break;
		case R.id.button_state2:
			selectTab(1);
			break;
		case R.id.button_state3:
			selectTab(2);
			break;
		case R.id.button_state4:
			selectTab(3);
			break;
		}
	}

	/**
	 * 以代码的方式设置当前项
	 * 
	 * @param which
	 *            tab序号
	 */
	public void setCurrentTab(int which) {
		// Uses the same path as a click, so setting a tab from code also notifies the listener.
		selectTab(which);
	}

	/**
	 * 设置tab切换监听器
	 */
	public void setOnTabChangeListener(OnTabChangeListener l) {
		listener = l;
	}
}
