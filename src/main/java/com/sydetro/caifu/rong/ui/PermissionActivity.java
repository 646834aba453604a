/*
 * Requests storage and camera permissions on creation, then forwards its own launching intent to
 * the multi-image selector and hands whatever result comes back to its caller before finishing. If
 * any permission is refused, a dialog offers the system settings screen or cancellation, which
 * finishes the activity.
 */
package com.sydetro.caifu.rong.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.util.DialogUtils;

public class PermissionActivity extends Activity {
	/**
	 * Request code checked in onRequestPermissionsResult to recognise this activity's own request.
	 */
	private final int GET_PERMISSION_REQUEST = 100;
	protected int pemissionTypes = 0;
	
    /**
     * Shows the dialog, then registers its callback; confirm opens system settings, cancel calls
     * cancle.
     */
    private void setPermission() {
    	DialogUtils.showAttentionDialog(this, "请您在设置中打开示例应用，开启拍摄和录像权限", "设置", "取消");
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {
			
			@Override
			public void onConfirmClick() {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
			
			@Override
			public void onCancleClick() {
				cancle();
			}
		});
	}
    
    protected void cancle() {
    	finish();
	}
    
    /**
     * Below Android 6 permissions are granted at install, so selection starts directly; otherwise
     * all three are requested when any one is missing.
     */
    protected void getPermissionss() {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		int permissionWriteState = ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    		int permissionCamrea = ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA);
    		int permissionRead = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
    		if (permissionWriteState != PackageManager.PERMISSION_GRANTED
    				|| permissionCamrea != PackageManager.PERMISSION_GRANTED || permissionRead != PackageManager.PERMISSION_GRANTED) {
    			ActivityCompat
    					.requestPermissions(this, new String[] {
    							Manifest.permission.WRITE_EXTERNAL_STORAGE,
    							Manifest.permission.CAMERA,
    							Manifest.permission.READ_EXTERNAL_STORAGE }, GET_PERMISSION_REQUEST);
    		} else {
    			startSelectPics();
    		}
    	} else {
    		startSelectPics();
    	}
	}
    
	/**
	 * Relays the selector's result code and data unchanged to this activity's caller, then closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 把选择的结果传回
		setResult(resultCode, data);
		finish();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPermissionss();
	}
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permission, grantResults);
		boolean permissionWrite = false; // 读写权限
		boolean permissionCamrea = false;//拍照权限
		boolean permissionRead = false;
		// Grant results follow the order requested: write storage, camera, read storage.
		if(requestCode == GET_PERMISSION_REQUEST){
			if (grantResults.length >= 1) {
				permissionWrite = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				permissionCamrea = grantResults[1] == PackageManager.PERMISSION_GRANTED;
				permissionRead = grantResults[2] == PackageManager.PERMISSION_GRANTED;
				if (!permissionWrite || !permissionCamrea || !permissionRead) {
					setPermission();
				} else {
					startSelectPics();
				}
			}
		}
	}
	/**
	 * 跳转至选择图片界面
	 */
	protected void startSelectPics() {
		// Reusing the launching intent passes its extras through to the selector; a "type" extra
		// of 2 selects request code 55, any other value 23, and both are relayed the same way in
		// onActivityResult.
		Intent data = getIntent();
		data.setClass(this, MultiImageSelectorActivity.class);
		if (getIntent().getIntExtra("type", -1) == 2) {
			startActivityForResult(data, 55);
		} else {
			startActivityForResult(data, 23);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
