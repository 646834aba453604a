/*
 * Shows the app name and version, asks the server for an update, and can download and install that
 * update. On success, checkVersion's callback stores a download URL, and tapping the update row is
 * ignored until that URL exists. downloadApk builds a progress notification, creates a timestamped
 * APK file under external storage, and hands it to downloadFile's background thread. That thread
 * reports progress through progressHandler on the UI thread, which updates or cancels the
 * notification. When the download finishes, the APK's package name and signatures are checked
 * before the installer is opened. showVersionInfo writes to views bound in initViews, so
 * onViewAction must have run before onCreate reaches it.
 */
package com.sydetro.caifu.ui.personal;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.versioncode.VersionData;
import com.sydetro.caifu.bean.versioncode.VersioncodeBean;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.util.AppInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.ui.doc.ServiceTermActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionNameView;
    private TextView versionInfoView;
    private RelativeLayout checkInLayout;//版本更新
    private CommonEditText clauseEditText;//服务条款
    private CommonEditText productPresentEditText;//产品说明

    /**
     * Set only by checkVersion's success callback when the response carries data; while null or
     * empty, tapping the update row does nothing.
     */
    private String downloadUrl;
    private NotificationManager notificationManager;//通知控制器
    private Notification notification;//通知
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The same id is used for every notify and cancel, so progress updates replace one
     * notification instead of stacking new ones.
     */
    int notificationId = 2;//通知标识
    int spareCounter = 0;
    /**
     * Replaced on each download, because downloadApk builds a new name from the current time.
     */
    File apkFile;
    /**
     * Created on the UI thread, so messages posted here by the download thread are handled there.
     * A negative what means the download failed; a what from 0 to 99 is a progress percentage;
     * 100 or more means the download has finished, with the downloaded file in obj.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 0) {
                notificationManager.cancel(notificationId);
                Toast.makeText(AboutActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what < 100) {
                // notification is built by showDownloadNotification, which downloadApk calls
                // before the download thread starts, so it exists before any progress message
                // arrives.
                notification.contentView.setTextViewText(R.id.notify_tv_progress_status, msg.what + "%");
                notification.contentView.setProgressBar(R.id.notify_updata_progress, 100, msg.what, false);
                notificationManager.notify(notificationId, notification);
            } else {
                notification.contentView.setTextViewText(R.id.notify_tv_progress_status, "下载完成");
                notification.contentView.setProgressBar(R.id.notify_updata_progress, 100, msg.what, false);
                notificationManager.cancel(notificationId);
                File file = (File) msg.obj;
                // The file is installed only if it has this app's package name and the same
                // signatures; otherwise it is deleted.
                if (isSignedLikeThisApp(file)) {
                    installApk(file);
                } else if (file != null) {
                    file.delete();
                }
            }
        }
    };

    /**
     * 校验下载的apk与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // Returns null for a file the package manager can't parse, such as a truncated download,
        // which fails the check below.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both signature arrays must have the
            // same length and order.
            return own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装新版本apk
     */
    private void installApk(File apkUrl) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkUrl), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 下载新版本apk
     */
    private void downloadApk(String downloadUrl) {
        showDownloadNotification();
        File f = new File(Environment.getExternalStorageDirectory(), "/caifu/download/");
        //创建文件夹
        if (!f.exists()) {
            f.mkdirs();
        }
        // The file name is the app name plus the current milliseconds, so each download gets a new
        // file; trim strips any outer whitespace from the name.
        String fileName = getResources().getString(R.string.app_name) + System.currentTimeMillis() + ".apk";
        apkFile = new File(f, fileName.trim());

        try {
            // A failure here is only logged; downloadFile then finds no file and sends -1, which
            // shows the failure toast.
            apkFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        downloadFile(downloadUrl, progressHandler, this, apkFile);
    }


    /**
     * Static and context-free apart from its arguments; all results go through the handler as a
     * percentage, as 100 with the file when done, or as -1 on failure. The target file must
     * already exist.
     */
    public static void downloadFile(final String downloadUrl, final Handler handler, final Context context, final File myTempFile) {
        if (!myTempFile.exists()) {
            handler.sendEmptyMessage(-1);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL url = new URL(downloadUrl);

                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // getContentLength gives -1 when the server sends no length; then no progress
                    // messages are sent, only the final 100.
                    long size = conn.getContentLength();

                    byte[] bytes = new byte[1024 * 4];
                    fos = new FileOutputStream(myTempFile);
                    int len = 0;
                    int percent = 0;
                    int oldPercent = 0;

                    while ((len = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);

                        if (size > 0) {
                            // The percentage is computed from the bytes already on disk, in long
                            // arithmetic; for example, 2,050,000 of 4,100,000 bytes gives 50.
                            percent = (int) (100L * myTempFile.length() / size);

                            // 只在部分进度值上通知
                            if (oldPercent != percent
                                    && (percent % 10 == 0 || percent % 4 == 0 || percent % 7 == 0)) {
                                oldPercent = percent;
                                handler.obtainMessage(percent, myTempFile).sendToTarget();
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    // Sends the completion message unless the loop already sent 100, for example
                    // when the size was unknown or 100 was never reported.
                    if (oldPercent != 100) {
                        handler.obtainMessage(100, myTempFile).sendToTarget();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // The partial file is removed before the failure message, so no incomplete APK
                    // is left behind.
                    myTempFile.delete();
                    handler.sendEmptyMessage(-1);
                } finally {
                    // The finally block covers the error path; on success the streams were already
                    // closed above.
                    closeQuietly(fos);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    //显示版本信息
    void showVersionInfo() {
        String title = getResources().getString(R.string.app_name) + AppInfo.getVersionName();
        versionNameView.setText(title);
        // The result is asynchronous, so the update prompt and downloadUrl appear only later, in
        // the callback.
        checkVersion(this, versionInfoView);
    }

    /**
     * 检测是否手机有最新版
     */
    public void checkVersion(final Context context, final TextView viewById) {
        // Posts type=2 with a signature. If the response passes LoginSessionHandler and carries a
        // non-null data object, that object's URL is stored and the prompt is shown. No comparison
        // with the installed version is made here.
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("type", "2");
        // 添加签名
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/common/verifyVersionNew", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);

                String result = responseInfo.result;
                if (!StringUtils.isEmpty(result)) {
                    boolean status = LoginSessionHandler.handleResponseWithToast(context, result, false);
                    if (status) {
                        VersioncodeBean versioncodeBean = new Gson().fromJson(result, VersioncodeBean.class);
                        VersionData data = versioncodeBean.getData();
                        if (data != null) {
                            downloadUrl = data.getUrl();
                            // 发现新版本,点击更新！
                            if (status && viewById != null)
                                viewById.setText("发现新版本,点击更新！");
                        }
                    }
                }
            }

            // A failed request is ignored: downloadUrl stays unset and the update row stays inert.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentField(R.layout.fragment_personal_setting_about);
        setTitle(getResources().getString(R.string.activity_setting_tv_about_us));
        showVersionInfo();
        // This is assigned after showVersionInfo, which is harmless because notificationManager is
        // used only after a tap starts a download.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
    }

    @Override
    protected void onViewAction(View contentView) {
        super.onViewAction(contentView);
        initViews(contentView);
    }

    //初始化
    void initViews(View contentView) {
        versionNameView = (TextView) contentView.findViewById(R.id.tv_versionname);
        versionInfoView = (TextView) contentView.findViewById(R.id.tv_versionInfo);
        checkInLayout = (RelativeLayout) contentView.findViewById(R.id.activity_setting_rl_checkin);
        clauseEditText = (CommonEditText) contentView.findViewById(R.id.activity_setting_rl_clause);
        productPresentEditText = (CommonEditText) contentView.findViewById(R.id.activity_setting_rl_productpresent);

        checkInLayout.setOnClickListener(this);
        clauseEditText.setOnClickListener(this);
        productPresentEditText.setOnClickListener(this);
    }

    //在通知栏显示下载进度
    public void showDownloadNotification() {
        // setOngoing keeps the notification from being swiped away while the download runs.
        notificationBuilder.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_DEFAULT).setOngoing(true).setSmallIcon(R.drawable.icon_app);

        RemoteViews view = new RemoteViews(getPackageName(), R.layout.view_custom_version);
        view.setImageViewResource(R.id.notify_iv_icon, R.drawable.icon_app);
        view.setTextViewText(R.id.notify_tv_progress_title, getResources().getString(R.string.app_name) + "新版正在下载中……");
        notification = notificationBuilder.build();
        // The custom RemoteViews replaces the built content view; progressHandler later writes its
        // progress text and bar.
        notification.contentView = view;
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onClick(View v) {
        // ServiceTermActivity receives a "type" extra: 2 from the product description row and 0
        // from the clause row.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.activity_setting_rl_checkin:
                if (!TextUtils.isEmpty(downloadUrl)) {
                    downloadApk(downloadUrl);
                }
                break;
            case R.id.activity_setting_rl_productpresent:
                bundle.putInt("type", 2);
                AppUtils.startNewTaskWithExtras(this, ServiceTermActivity.class, bundle);
                break;
            case R.id.activity_setting_rl_clause:
                bundle.putInt("type", 0);
                AppUtils.startNewTaskWithExtras(this, ServiceTermActivity.class, bundle);
                break;
        }
    }
}
