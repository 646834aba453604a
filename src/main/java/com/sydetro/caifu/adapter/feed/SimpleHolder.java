/*
 * Holds one public row layout reference, which is null until assigned.
 */
package com.sydetro.caifu.adapter.feed;

import android.widget.LinearLayout;

public class SimpleHolder {

	public LinearLayout rowView;
	
}
