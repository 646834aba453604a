package com.sydetro.caifu.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;

/**
 * The views of a plain list row (layout widgets_simple_row): an icon, a title, a line under it and
 * a text on the right. Shared by the simple adapters that show one line of data each.
 */
public class SimpleRowHolder {

	public final View root;
	public final ImageView icon;
	public final TextView title;
	public final TextView subtitle;
	public final TextView extra;

	private SimpleRowHolder(View root) {
		this.root = root;
		icon = (ImageView) root.findViewById(R.id.widgets_row_icon);
		title = (TextView) root.findViewById(R.id.widgets_row_title);
		subtitle = (TextView) root.findViewById(R.id.widgets_row_subtitle);
		extra = (TextView) root.findViewById(R.id.widgets_row_extra);
	}

	/** The holder of a recycled row, or a new row with its holder. */
	public static SimpleRowHolder of(View convertView, LayoutInflater inflater, ViewGroup parent) {
		if (convertView != null && convertView.getTag() instanceof SimpleRowHolder) {
			return (SimpleRowHolder) convertView.getTag();
		}
		View root = inflater.inflate(R.layout.widgets_simple_row, parent, false);
		SimpleRowHolder holder = new SimpleRowHolder(root);
		root.setTag(holder);
		return holder;
	}

	/** Sets a text, hiding the view when there is none. */
	public static void show(TextView view, CharSequence text) {
		view.setText(text);
		view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
