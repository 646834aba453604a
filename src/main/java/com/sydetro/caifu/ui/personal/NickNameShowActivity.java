package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.caifu.R;

/**
 * Shows a user's number ("did", given with "user_id") large, so it can be read out or copied: a
 * long press copies it.
 */
public class NickNameShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String did = getIntent().getStringExtra("did");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.WHITE);
		TextView label = new TextView(this);
		label.setText(R.string.widgets_user_number);
		label.setTextColor(Color.parseColor("#999999"));
		root.addView(label);
		TextView number = new TextView(this);
		number.setText(did == null ? "" : did);
		number.setTextColor(Color.parseColor("#333333"));
		number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		number.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("did", did));
				Toast.makeText(NickNameShowActivity.this, R.string.widgets_copied, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		root.addView(number);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(root);
	}
}
