/*
 * Launcher entry activity that makes sure runtime permissions are granted on API 23 and later,
 * then decides where the user goes. onCreate closes duplicate launcher starts.
 * requestRequiredPermissions then either enters directly or asks the system, whose answer arrives
 * in onRequestPermissionsResult. A denial shows a dialog that either loops back to the request or
 * closes. enterApp sends returning users on the same version to routeToHomepage and everyone else
 * to the guide screen. routeToHomepage reuses a running homepage task or goes through the ad start
 * screen, and onNewIntent repeats that routing for an intent delivered to an existing instance.
 */
package com.sydetro.caifu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.login.GuideActivity;
import com.sydetro.caifu.util.AppInfo;
import com.sydetro.caifu.util.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不是任务栈根时从桌面重复启动，直接关闭
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String intentAction = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(intentAction)) {
                    finish();
                    return;
                }
            }
        }


        // The permission step decides the next screen; enterApp is reached only when nothing is
        // missing or the platform is below API 23.
        requestRequiredPermissions();

    }

    /**
     * 请求APP所需的权限
     */
    @TargetApi(23)
    private void requestRequiredPermissions() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        //API23以上版本
        if (currentapiVersion >= 23) {
            //检查权限(默认底下这几种)
            try {
                List<String> needRequestPermissions = new ArrayList<>();
                // A missing write-storage permission requests the whole storage group at once,
                // including write-settings, without checking read-storage on its own.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    needRequestPermissions.add(Manifest.permission.WRITE_SETTINGS);
                    needRequestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissions.add(Manifest.permission.READ_PHONE_STATE);
                }
                // Request code 1 is the value onRequestPermissionsResult checks; with nothing
                // missing, the app is entered at once.
                if (needRequestPermissions.size() > 0) {

                    requestPermissions(needRequestPermissions.toArray(
                            new String[needRequestPermissions.size()]), 1);
                } else {
                    enterApp();
                }
            } catch (Exception e) {
            }
        } else {
            enterApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Counts denied entries; any denial shows the explanation dialog. An empty result
            // array counts zero and enters the app.
            int ret = 0;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    ret++;
                }
            }
            if (ret > 0) {
                showPermissionDialog();
            } else {
                enterApp();
            }
        }
    }

    /**
     * 显示权限申请提示Dialog
     */
    private void showPermissionDialog() {
        List<String> permissionTips = new ArrayList<>();
        permissionTips.add("存储空间/保存图片视频等");
        permissionTips.add("位置权限/获取当前你所在的位置以提供服务使用");
        DialogUtils.showUpdateDialog(this, "星禾需要获取以下权限才可正常使用", permissionTips, "下一步", false);
        // Confirming asks for the permissions again, so the dialog can return as long as any are
        // denied; cancelling closes the splash.
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {
            @Override
            public void onConfirmClick() {
                requestRequiredPermissions();
            }

            @Override
            public void onCancleClick() {
                finish();
            }
        });
    }

    private void enterApp(){
        // A non-empty marker under this key is reset to an empty string on every entry.
        if(!StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(),"is_display_update_version_close"))){
            PreferencesUtils.putString(getApplicationContext(),"is_display_update_version_close","");
        }
        boolean isFirst = PreferencesUtils.getBoolean(getApplicationContext(), "isfirst", true);
        String version = PreferencesUtils.getString(this, "current_versionname");
        String nowversion = AppInfo.getVersionName();
        // Goes to the homepage only when the first-run flag is false and the stored version name
        // equals the running one. A missing flag defaults to true, so a store without these keys
        // takes the guide branch; neither key is written here.
        if (!isFirst
                && !StringUtils.isEmpty(version)
                && version.equals(nowversion)) {
            routeToHomepage(this.getIntent());
            finish();
        } else {
            // First runs and version changes reset these per-feature flags to 0 before the guide
            // opens.
            PreferencesUtils.putInt(getApplicationContext(), "station", 0);
            PreferencesUtils.putInt(getApplicationContext(), "pureagreement", 0);
            PreferencesUtils.putInt(getApplicationContext(), "isfirstgoods", 0);
            PreferencesUtils.putInt(getApplicationContext(), "isactives", 0);
            PreferencesUtils.putInt(getApplicationContext(), "first_photo", 0);
            PreferencesUtils.putInt(getApplicationContext(), AppConstants.xinjingFirstKey, 0);
            Intent guideIntent = new Intent(getApplicationContext(), GuideActivity.class);
            startActivity(guideIntent);
            PreferencesUtils.putInt(SplashActivity.this, "isfirstmanager", 0);
            PreferencesUtils.putInt(SplashActivity.this, "isfirNOstmanager", 0);

            finish();
        }
    }

    protected void routeToHomepage(Intent fromIntent) {
        final Intent activeIntent = new Intent(this, HomepageActivity.class);
        if (null != fromIntent) {
            activeIntent.setData(fromIntent.getData());
        }
        // A null component skips the task scan, so the start screen is used.
        ComponentName cn = activeIntent.resolveActivity(getPackageManager());
        // 首页已在运行的任务中时直接回到首页
        boolean startIsActive = false;
        if (null != cn) {
            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Only up to 10 running tasks are examined; a task whose base activity is the homepage
            // component counts as a live homepage.
            final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
            final Iterator<ActivityManager.RunningTaskInfo> itr = tasks.iterator();
            while (itr.hasNext()) {
                if (itr.next().baseActivity.equals(cn)) {
                    startIsActive = true;
                    break;
                }
            }
        }

        if (startIsActive) {
            // CLEAR_TOP brings the existing homepage back and removes activities above it, rather
            // than stacking a second one.
            activeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activeIntent);
        } else {
            // Without a live homepage, the ad start screen is shown, with the same data URI
            // forwarded.
            final Intent startIntent = new Intent(this, StartActivity.class);
            if (null != fromIntent) {
                startIntent.setData(fromIntent.getData());
            }
            startActivity(startIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent to this instance is routed with its own data, and the splash closes.
        routeToHomepage(intent);
        finish();
        super.onNewIntent(intent);
    }
}
