package com.sydetro.caifu.common;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.register.AddressBean;
import com.sydetro.caifu.bean.register.RespCity;
import com.sydetro.caifu.bean.register.RespProvince;
import com.sydetro.caifu.bean.register.RespTown;
import com.sydetro.caifu.common.wheel.OnWheelChangedListener;
import com.sydetro.caifu.common.wheel.WheelView;
import com.sydetro.caifu.common.wheel.adapters.ArrayWheelAdapter;

/**
 * The region picker: three wheels (province, city, district) over the region tree given as
 * "intent_address" (an {@link AddressBean}). "确定" returns "address_string" ("省 市 区"),
 * "province_id", "city_id" and "town_id".
 */
public class CityPopActivity extends Activity implements OnWheelChangedListener {

	private List<RespProvince> provinces = new ArrayList<RespProvince>();
	protected WheelView provinceWheel;
	protected WheelView cityWheel;
	protected WheelView townWheel;

	/** How many levels are picked: 3 (to the district) here. */
	protected int getLevels() {
		return 3;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AddressBean bean = (AddressBean) getIntent().getSerializableExtra("intent_address");
		if (bean != null && bean.data != null) {
			provinces = bean.data;
		}
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(Color.parseColor("#f2f2f2"));
		bar.setPadding(pad, 0, pad, 0);
		Button cancel = new Button(this);
		cancel.setText(R.string.widgets_dialog_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText(R.string.widgets_dialog_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnChoice();
			}
		});
		bar.addView(cancel);
		bar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(ok);
		root.addView(bar);
		LinearLayout wheels = new LinearLayout(this);
		wheels.setBackgroundColor(Color.WHITE);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
				getResources().getDisplayMetrics());
		provinceWheel = addWheel(wheels);
		cityWheel = addWheel(wheels);
		if (getLevels() > 2) {
			townWheel = addWheel(wheels);
		}
		root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		setContentView(root);

		String[] names = new String[provinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = provinces.get(i).name;
		}
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
		updateCities();
	}

	private WheelView addWheel(LinearLayout parent) {
		WheelView wheel = new WheelView(this);
		wheel.setVisibleItems(5);
		wheel.addChangingListener(this);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		return wheel;
	}

	private RespProvince currentProvince() {
		int i = provinceWheel.getCurrentItem();
		return i < provinces.size() ? provinces.get(i) : null;
	}

	private RespCity currentCity() {
		RespProvince p = currentProvince();
		int i = cityWheel.getCurrentItem();
		return p != null && p.level2 != null && i < p.level2.size() ? p.level2.get(i) : null;
	}

	private RespTown currentTown() {
		RespCity c = currentCity();
		if (townWheel == null || c == null || c.level3 == null) {
			return null;
		}
		int i = townWheel.getCurrentItem();
		return i < c.level3.size() ? c.level3.get(i) : null;
	}

	private void updateCities() {
		RespProvince p = currentProvince();
		List<RespCity> cities = p != null && p.level2 != null ? p.level2 : new ArrayList<RespCity>();
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).name;
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
		updateTowns();
	}

	private void updateTowns() {
		if (townWheel == null) {
			return;
		}
		RespCity c = currentCity();
		List<RespTown> towns = c != null && c.level3 != null ? c.level3 : new ArrayList<RespTown>();
		String[] names = new String[towns.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = towns.get(i).name;
		}
		townWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, names));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateTowns();
		}
	}

	private void returnChoice() {
		RespProvince p = currentProvince();
		RespCity c = currentCity();
		RespTown t = currentTown();
		StringBuilder address = new StringBuilder();
		Intent data = new Intent();
		if (p != null) {
			address.append(p.name);
			data.putExtra("province_id", p.id);
		}
		if (c != null) {
			address.append(' ').append(c.name);
			data.putExtra("city_id", c.id);
		}
		if (t != null) {
			address.append(' ').append(t.name);
			data.putExtra("town_id", t.id);
		}
		data.putExtra("address_string", address.toString().trim());
		setResult(RESULT_OK, data);
		finish();
	}
}
