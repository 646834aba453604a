/*
 * Edits a stage address built from a coarse area (locateText, with townId), a detail address
 * (addressEdit) and coordinates. The map button opens AddressOverlayActivity with request 17,
 * whose result fills the detail text and latitude/longitude. The locate row opens a search with
 * request 18, whose result sets the area and townId and then clears and locks the detail field.
 * "完成" checks the detail text, the coordinates and the area in that order, then returns them to
 * the caller.
 */
package com.sydetro.caifu.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.util.AppUtils;

/**
 * 舞台编辑地址界面.
 *
 */
public class StageEditAddressActivity extends BaseActivity {

	String TAG = "StageEditAddressActivity";
	private LinearLayout locateLayout;
	private TextView locateText;

	private ImageView mapButton;
	private EditText addressEdit;
	private Activity activity;
	/**
	 * A 0.0 in either coordinate means no position: no lat/lng is sent to the map screen, and a
	 * map result with 0.0 raises a toast.
	 */
	private double latitude;
	private double longitude;
	private String addressString;
	private String townId;

	/**
	 * 处理相关事件回调
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_edit_iv_map:
				AppUtils.hideKeyboardIfActive(activity);
				Intent address = new Intent();
				address.setClass(activity, AddressOverlayActivity.class);
				String detailAddress = null;
				// The typed detail address is preferred and the area text is the fallback, as the
				// address the map should start from.
				if (!StringUtils.isEmpty(addressEdit.getText())) {
					detailAddress = addressEdit.getText().toString();
				} else if (!StringUtils.isEmpty(locateText.getText())) {
					detailAddress = locateText.getText().toString();
				}
				if (!StringUtils.isEmpty(detailAddress)) {
					address.putExtra("detail_address", detailAddress);
				}
				// Coordinates go to the map only when both are non-zero; before any map result
				// both are 0.0, so the map opens without them.
				if (0.0 != latitude && 0.0 != longitude) {
					address.putExtra("lat", latitude);
					address.putExtra("lng", longitude);
				}
				address.putExtra("detail_address_flag", "1");
				startActivityForResult(address, 17);
				break;
			case R.id.id_edit_layout_locate:
				// 调用检索界面
				AppUtils.fetchAddressForResult(activity, 18);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled pick, changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 17:
				// 地址地图应答
				if (data != null) {
					String getAddress = data.getStringExtra("addrStr");
					latitude = data.getDoubleExtra("mLat", 0.0);
					longitude = data.getDoubleExtra("mLng", 0.0);
					if (0.0 == latitude || 0.0 == longitude) {
						ToastUtils.show(activity, "获取经纬度失败，请稍后重试!");
					}
					if (StringUtils.isEmpty(getAddress)) {
						ToastUtils.show(activity, "获取地址失败，请稍后重试!");
					} else {
						// A map result makes the detail field editable again after a request-18
						// result has locked it.
						addressEdit.setFocusable(true);
						addressEdit.setFocusableInTouchMode(true);
						addressEdit.setText(getAddress);
						addressEdit.setSelection(getAddress.length());
					}
				}
				break;
			case 18:
				// An area that was already chosen makes the old coordinates stale, so they reset
				// to 0.0 even when data is null.
				if (!TextUtils.isEmpty(locateText.getText())) {
					latitude = 0.0;
					longitude = 0.0;
				}
				if (data != null) {
					// When an extra is missing, the earlier addressString or townId is kept, so
					// the older area can be shown again.
					if (data.hasExtra("address_string")) {
						addressString = data.getStringExtra("address_string");
					}
					if (data.hasExtra("town_id")) {
						townId = data.getStringExtra("town_id");
					}
					if (!StringUtils.isEmpty(addressString)) {
						locateText.setText(addressString);
					}
					// Clearing and locking the detail field makes the user pick a new detail
					// address from the map for the new area.
					addressEdit.setText("");
					addressEdit.setFocusable(false);
					addressEdit.setFocusableInTouchMode(false);
				}
				break;
			
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The views used below are assigned in onViewAction, so this code needs setContentField to
		// have run it by this point.
		setContentField(R.layout.activity_service_edit_address_layout);
		if (getIntent() != null) {
			if (getIntent().hasExtra("locate")) {
				String locateStr = getIntent().getExtras().getString("locate");
				if (!TextUtils.isEmpty(locateStr)) {
					locateText.setText(locateStr);
				}
			}
			if (getIntent() != null) {
				if (getIntent().hasExtra("address")) {
					String addressStr = getIntent().getExtras().getString("address");
					if (!TextUtils.isEmpty(addressStr)) {
						addressEdit.setText(addressStr);
						addressEdit.setSelection(addressStr.length());
					}
				}
			}
		}
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		locateLayout = (LinearLayout)contentView.findViewById(R.id.id_edit_layout_locate);
		locateText = (TextView) contentView.findViewById(R.id.id_edit_tv_locate);
		locateLayout.setOnClickListener(clickListener);
		
		mapButton = (ImageView) contentView.findViewById(R.id.id_edit_iv_map);
		addressEdit = (EditText) contentView.findViewById(R.id.id_edit_et_address);
		mapButton.setOnClickListener(clickListener);
		setTitleAndRightAction("修改地址", -1, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AppUtils.hideKeyboardIfActive(activity);
				String address = addressEdit.getText().toString();
				if (StringUtils.isEmpty(address)) {
					ToastUtils.show(activity, R.string.relay_put_address_warning);
				} else {
					// Coordinates are sent as their decimal text; for example, 0.0 becomes "0.0".
					String latString = latitude + "";
					String lngString = longitude + "";
					if (StringUtils.isEmpty(latString) || StringUtils.isEmpty(lngString)) {
						ToastUtils.show(activity, "获取经纬度失败，请稍后重试!");
					} else {
						if (StringUtils.isEmpty(locateText.getText())) {
							ToastUtils.show(activity, getResources().getString(R.string.relay_edit_locate_address));
						} else {

							Intent data = new Intent();
							data.putExtra("address", address);
							data.putExtra("lat", latitude + "");
							data.putExtra("lng", longitude + "");
							// townid is added only when a locate search on this screen supplied
							// one.
							if (!StringUtils.isEmpty(townId)) {
								data.putExtra("townid", townId);
							}

							setResult(RESULT_OK, data);
							finish();
						}
					}
				}
			}
		});
	}
}
