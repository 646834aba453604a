/*
 * Shows and edits one user's profile, chosen by the user_id intent extra: avatar, nickname, intro,
 * sex, birthday, hometown, residence and interest tags. Startup paints any cached UserInfo,
 * ExpInfo and tag rows from the local xUtils database, then always asks the server for fresh data,
 * which replaces both the cache and the screen. Every field edit ends in updateUserInfo, which
 * posts one numbered field type and, once the server accepts it, updates the screen and the cached
 * UserInfo row. An avatar change runs through runtime permissions, an image selector, a crop
 * screen, a file upload and finally updateUserInfo with the returned path. Sub-screens report back
 * through onActivityResult, routed by the request-code constants.
 */
package com.sydetro.caifu.ui.personal;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.params.LabelParams;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.personal.ExpInfo;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.bean.personal.UpdateIconBean;
import com.sydetro.caifu.bean.personal.UserInfo;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.MultipleImgUtil;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PersonInfoReviseActivity extends BaseFragmentActivity {

    // 显示选中的姓名
    private TextView nameText;
    // 显示selectedDate
    private TextView birthdayText;

    // 头像
    private ImageView headImage;
    // 显示sex
    private TextView sexText;
    // 显示hometown
    private TextView hometownText;
    // 显示residence
    private TextView addressText;
    // 显示tag
    private TextView savorText;
    // 显示简介
    private TextView signText;

    /**
     * Created anew by each showEditDialog call. It is dismissed by its cancel button, by a
     * successful nickname update and in onPause.
     */
    private Dialog editDialog;

    /**
     * Joins the province, city and town names for display in showUserInfo. The hometown and
     * residence success branches of updateUserInfo split the shown text on a single space, so the
     * two must stay in step.
     */
    private String blankSeparator = " ";
    // 性别定义标示 0的话为初始状态 1 代表男 2代表女
    private int sexValue = -1;
    /**
     * Index order matters here. Dialog index 0 becomes sexValue 1 and index 1 becomes sexValue 2,
     * and sexOptions[sexValue - 1] turns a stored value back into its label.
     */
    private CharSequence[] sexOptions = { "男", "女" };

    /**
     * Loading indicator. It stays visible while no complete cached profile exists and is hidden
     * once showUserInfo has filled the rows.
     */
    private LinearLayout progressWheel;

    private RelativeLayout headLayout;
    // 昵称
    private RelativeLayout nameLayout;
    private RelativeLayout signLayout;
    // 性别
    private RelativeLayout sexLayout;
    // 词汇
    private RelativeLayout savorLayout;
    // 家乡
    private RelativeLayout hometownLayout;
    // 居住地址
    private RelativeLayout addressLayout;

    // 日期选择器 弹窗
    private Dialog datePickerDialog;
    /**
     * These three are bound from the date dialog's layout on every showDatePicker call, so they
     * are null until the first call.
     */
    private DatePicker datePicker;
    private Button datePickerCancelButton;
    private Button datePickerOkButton;

    // 获取个人信息的参数对象
    private String userId;
    // 当前的环境
    private Context context;

    /**
     * Same object as context, held as an Activity for calls that need one, such as
     * startActivityForResult in openImageSelector and the address picker.
     */
    private Activity activity;

    /**
     * The nickname dialog's input. showEditDialog stores it so that nameConfirmListener and
     * onPause can still reach it after that method has returned.
     */
    private EditText editText;

    // 生日的选择值
    private String birthdayValue;

    private RelativeLayout birthdayLayout;

    // 数据库操作对象
    private DbUtils db;

    // 爱好变量数据
    private ArrayList<RelaySortLeft> savorTags;

    //发射总线类
  TopicMessage topicMessage = new TopicMessage();

    // 选择的图片列表
    private ArrayList<String> selectedImagePaths = new ArrayList<>();


    // 点击为我的词汇对话框
    private OnClickListener savorClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            LabelParams labelParams = new LabelParams();
            Intent intent = new Intent(PersonInfoReviseActivity.this,
                    PersonInfoLabelActivity.class);
            // savorTags is null until showUserInfo or a label result has filled it. The edited
            // list comes back under REQUEST_CODE_UPDATE_ROUTE_FlODER and is shown by
            // onActivityResult.
            labelParams.listTags = savorTags;
            labelParams.type = "1";
            intent.putExtra("labelParams", labelParams);
            startActivityForResult(intent,
                    REQUEST_CODE_UPDATE_ROUTE_FlODER);
        }
    };
    // 点击为更换头像对话框
    private OnClickListener headClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
           Bundle bundle = new Bundle();
            bundle.putString("intent_setbg_type_bg", "3");

            // Shows the avatar chooser, whose recommended-avatar screen answers under
            // REQUEST_CODE_SET_USER_ICON. Choosing camera or album instead calls back with a type.
            // That type is kept in permissionType before the permission check, so the same choice
            // can resume after a permission prompt.
            MultipleImgUtil.showMultipleAndRecommend(PersonInfoReviseActivity.this, SelectDefaultAvaturActivity.class, "推荐头像", REQUEST_CODE_SET_USER_ICON, bundle, new MultipleImgUtil.OnPermissioin() {
              @Override
              public void setpemission(int type) {
                permissionType = type;
                checkPermissionAndSelectImage();
              }
            });

          }
    };
    /**
     * Image source picked in the chooser callback. A value of 3 opens the selector in camera mode
     * and 2 opens the album selector; any other value does nothing once permissions are settled.
     */
    private int permissionType = 0;
    // -----------------------权限相关-----------
    private final int permissionRequestCode = 100;

    /**
     * On API 23 and above, all three storage and camera permissions must already be granted. If
     * any one is missing, all three are requested together and the flow continues in
     * onRequestPermissionsResult. Below API 23, permissions are granted at install, so the
     * selector opens directly.
     */
    private void checkPermissionAndSelectImage() {
      if (android.os.Build.VERSION.SDK_INT >= 23) {
        int hasPermissionsR = ContextCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int hasPermissionsC = ContextCompat.checkSelfPermission(this,
          Manifest.permission.CAMERA);
        int hasPermissionsRE = ContextCompat.checkSelfPermission(this,
          Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasPermissionsR != PackageManager.PERMISSION_GRANTED ||
          hasPermissionsC != PackageManager.PERMISSION_GRANTED ||
          hasPermissionsRE != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this, new String[]{
              Manifest.permission.WRITE_EXTERNAL_STORAGE,
              Manifest.permission.CAMERA,
              Manifest.permission.READ_EXTERNAL_STORAGE},
            permissionRequestCode);
        } else {
          // Both sources report back under REQUEST_CODE_CAMERA, so their results share the crop
          // step in onActivityResult.
          if (permissionType == 3) {
            startImageSelector(0, 1, REQUEST_CODE_CAMERA);
          } else if (permissionType == 2) {
            openImageSelector();
          }
        }

      } else {
        if (permissionType == 3) {
          startImageSelector(0, 1, REQUEST_CODE_CAMERA);
        } else if (permissionType == 2) {
          openImageSelector();
        }
      }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Only answers to permissionRequestCode are handled. grantResults follows the order of the
      // array passed to requestPermissions: index 0 is write storage, 1 is camera and 2 is read
      // storage.
      if (requestCode == permissionRequestCode) {

        int grantResultsSize = grantResults.length;
        boolean storagePermission = false, CAMERAPermission = false, RECORD_AUDIOPermission = false;
        if (grantResultsSize >= 1) {
          int grantResult = -1;
          grantResult = grantResults[0];
          storagePermission = grantResult == PackageManager.PERMISSION_GRANTED;

          grantResult = grantResults[1];
          CAMERAPermission = grantResult == PackageManager.PERMISSION_GRANTED;
          grantResult = grantResults[2];
          RECORD_AUDIOPermission = grantResult == PackageManager.PERMISSION_GRANTED;


          //判断是否全部授权
          if (!storagePermission || !CAMERAPermission || !RECORD_AUDIOPermission) {
            // If any of the three permissions was refused, the user is pointed to system settings
            // instead of the selector. Otherwise the saved permissionType resumes the chosen
            // source.
            showPermissionSettingDialog();

          } else {
            if (permissionType == 3) {
              startImageSelector(0, 1, REQUEST_CODE_CAMERA);
            } else if (permissionType == 2) {
              openImageSelector();
            }
          }
        }
      }
    }

    /**
     * Confirming opens the general system Settings screen. Cancelling does nothing, so the image
     * choice is dropped until the user starts it again.
     */
    private void showPermissionSettingDialog() {
      DialogUtils.showAttentionDialog(activity, "请您在设置中打开才府，开启拍摄和录像权限", "设置", "取消");
      DialogUtils.setCallback(new DialogUtils.DialogCallback() {
        @Override
        public void onCancleClick() {

        }

        @Override
        public void onConfirmClick() {
          Intent intent = new Intent(Settings.ACTION_SETTINGS);
          startActivity(intent);

        }
      });
    }
  /**
   * Album version of startImageSelector: one image, no camera flag, launched through activity. It
   * is answered under REQUEST_CODE_CAMERA just like the camera path.
   */
  private void openImageSelector() {
    SelectImageParams param = new SelectImageParams();
    int mode = 0;
    param.type = mode;
    // 最多几张图片
    param.max = 1;
    param.isShow = false;
    param.isGetVideo = false;

    Intent intent = new Intent(activity,
      MultiImageSelectorActivity.class);
    intent.putExtra("intent_selectimage", param);
    activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
  }

  /**
   * Shared by both date dialog buttons, which it tells apart by view id.
   */
  private class DatePickerClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.repair_date_sel_ok:
                    // Reads the picker as year-month-day text, for example "1990-03-05", and
                    // compares it with today's date in the format DateUtils.formatDate produces.
                    birthdayValue = getSelectedBirthday();

                    String nowDate = DateUtils.formatDate(new Date());
                    int dateValue = DateUtils.compareDates(birthdayValue,
                            nowDate);
                    // When compareDates returns 1, the tip toast is shown and the break leaves the
                    // dialog open so another date can be picked.
                    if (1 == dateValue) {
                        ToastUtils.show(
                                activity,
                                getResources().getString(
                                        R.string.text_birthday_tip));
                        break;
                    } else {
                        // The shown text changes at once. The case has no break, so after a valid
                        // date it falls through into default, which dismisses the dialog; the
                        // cancel button lands in default directly.
                        birthdayText.setText(birthdayValue);
                        // Type 8 sends year, month and day separately. On success the same text is
                        // shown again and written into the cached row.
                        updateUserInfo(birthdayValue, 8);
                    }
                default:
                    if (datePickerDialog.isShowing()) {
                        datePickerDialog.dismiss();
                    }
                    break;
            }
        }

    }

    // The birthday which is selected
    private String getSelectedBirthday() {
        // Builds the date as year-month-day with month and day padded to two digits. DatePicker
        // months run from 0 to 11, hence the + 1: year 1990, month 2, day 5 gives "1990-03-05".
        String birthday = "";
        StringBuffer sb = new StringBuffer();
        sb.append(datePicker.getYear()).append("-");
        sb.append(
                (datePicker.getMonth() + 1) < 10 ? "0"
                        + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1)).append(
                "-");
        sb.append((datePicker.getDayOfMonth() < 10) ? ("0" + datePicker.getDayOfMonth())
                : (datePicker.getDayOfMonth()));
        birthday = sb.toString();
        return birthday;
    }

    // 点击为birthday对话框
    private class BirthdayClickListener implements android.view.View.OnClickListener {

        public BirthdayClickListener() {

        }

        @Override
        public void onClick(View v) {
            showDatePicker();
        }

    }

    // 选择日期的弹窗
    private class DatePickerDialog extends Dialog {
        /**
         * A plain Dialog using the bottom dialog style. showDatePicker supplies its content and
         * window settings.
         */
        public DatePickerDialog(Context context) {
            super(context, R.style.MyDialogStyleBottom);
        }
    }

    /**
     * Shows the cached profile only when the user, experience and tag rows are all found for
     * userId; otherwise the progress view is shown. Either way the server is asked afterwards, so
     * cached data serves as a first paint that the response replaces.
     */
    public void loadUserInfo() {

        UserInfo userInfo = null;
        List<RelaySortLeft> tagList = null;
        ExpInfo expInfo = null;
        try {
            userInfo = db.findFirst(Selector.from(UserInfo.class).where(
                    WhereBuilder.b("uid", "=", userId)));

            expInfo = db.findFirst(Selector.from(ExpInfo.class).where(
                    WhereBuilder.b("uid", "=", userId)));

            tagList = db.findAll(Selector
                    .from(RelaySortLeft.class)
                    .where(WhereBuilder.b("uid", "=", userId))
                    .orderBy("autoId", false));
        } catch (DbException e) {
            // A database error skips the remaining lookups and leaves their values null, which
            // sends control to the progress-view branch below.
            e.printStackTrace();
        }
        if (userInfo != null && expInfo != null && tagList != null) {
            userInfo.expInfo = expInfo;
            // The list from findAll is cast because UserInfo.tag is declared as an ArrayList.
            userInfo.tag = (ArrayList<RelaySortLeft>) tagList;
            progressWheel.setVisibility(View.GONE);
            showUserInfo(userInfo);
        } else {
            progressWheel.setVisibility(View.VISIBLE);
        }

        requestUserInfo();
    }

    /**
     * Posts the uid with a signature from RequestSigner. The answer arrives asynchronously in
     * userInfoCallback.
     */
    private void requestUserInfo() {
        String url = "https://app.example/user/getBasicInfo";

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userId);

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                userInfoCallback);
    }
    private View.OnClickListener nameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Opens the text dialog with the shown nickname, an input cap of 8 characters and
          // nameConfirmListener as the confirm action.
          showEditDialog(
            nameText.getText().toString(),
            context.getString(R.string.activity_person_info_edit_name),
            nameConfirmListener, 8);
        }
    };
    private View.OnClickListener signClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Opens the intro editor with the current intro and type "1". The result comes back
          // under REQUEST_CODE_UPDATE_SIGN as intent_summary.
          Bundle bundle = new Bundle();
          bundle.putString("intent_summary", signText.getText().toString());
          bundle.putString("intent_summary_type", "1");
          AppUtils.startActivityForResultWithExtras(PersonInfoReviseActivity.this,UpdateSignActivity.class,bundle,REQUEST_CODE_UPDATE_SIGN);
        }
    };
    private View.OnClickListener nameConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Checks the typed nickname in this order: empty, then a length outside 2 to 8, then
            // AppUtils.isLettersOnly returning true. Each failure shows a toast and keeps the
            // dialog open.
            String name = editText.getText().toString();
            editText.setSelection(name.length());
            if (StringUtils.isEmpty(name)) {
                ToastUtils.show(PersonInfoReviseActivity.this,
                        getResources().getString(R.string.register_text_name_warning));
            } else {
                if (name.length() > 8 || name.length() < 2) {
                    ToastUtils.show(PersonInfoReviseActivity.this,
                            getResources().getString(R.string.input_right_nick_name));
                } else if (AppUtils.isLettersOnly(name)) {
                    ToastUtils.show(PersonInfoReviseActivity.this,
                            getResources()
                            .getString(R.string.input_right_nick_name));
                } else {
                    AppUtils.hideKeyboardForField(PersonInfoReviseActivity.this,
                            editText);
                    // A valid name is sent as type 2 only when it differs from the shown one. An
                    // unchanged name just hides the keyboard, and the dialog stays open.
                    if (!name.equals(nameText.getText()
                            .toString())) {
                        updateUserInfo(name, 2);
                    }
                }
            }
        }
    };
    private View.OnClickListener hometownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Both address rows open the same picker and differ only by request code.
            // onActivityResult uses that code to update either the hometown (type 6) or the
            // residence (type 7).
            AppUtils.fetchAddressForResult(activity,
                    REQUEST_CODE_HOMETOWN);
        }
    };
    private View.OnClickListener addressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.fetchAddressForResult(activity,
                    REQUEST_CODE_RESIDENCE);
        }
    };
    private View.OnClickListener sexClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    PersonInfoReviseActivity.this.context);
            builder.setTitle("性别选择");
            // The preselected item is sexValue - 1, so a stored 1 checks the first option and a
            // stored 2 the second.
            builder.setSingleChoiceItems(sexOptions, (sexValue - 1),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Index 0 stores 1 and index 1 stores 2. sexValue changes before the
                            // request is sent, and the success branch of updateUserInfo reads it
                            // to set the label.
                            sexValue = which + 1;
                            updateUserInfo(sexValue + "", 5);
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }
    };

    private RequestCallBack<String> userInfoCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String s) {
            BaseFragmentActivity currentActivity = PersonInfoReviseActivity.this;
            // On a network failure only a timeout toast appears; any cached profile already on
            // screen stays.
            DialogUtils.showToast(currentActivity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // AppUtils.stripBom removes the BOM before the empty check and Gson parsing. An empty
            // body or unparsable JSON ends here silently.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String userResult = responseInfo.result;
            if (StringUtils.isEmpty(userResult))
                return;
            Gson gson = new Gson();
            RespUser respUser = null;
            try {
                respUser = gson.fromJson(userResult, RespUser.class);
            } catch (JsonSyntaxException e) {
                return;
            }

            if (respUser != null) {
                if (respUser.getStatus() == 1) {
                    UserInfo userInfo = respUser.getData();
                    ExpInfo expInfo = userInfo.expInfo;
                    // The nested experience record gets the uid set explicitly, so that
                    // loadUserInfo's uid query finds it next time.
                    expInfo.uid = userId;

                    ArrayList<RelaySortLeft> tags =  userInfo.tag;

                    // 分开存入数据库
                    try {
                        db.saveOrUpdate(userInfo);

                        db.saveOrUpdate(expInfo);
                        // 存储标签信息
                        List<RelaySortLeft> infos = db.findAll(Selector
                                .from(RelaySortLeft.class).where(
                                        "uid", "=", userId));
                        // Old tag rows for this uid are deleted before the new list is saved. The
                        // cache therefore holds only the latest tags instead of adding a copy on
                        // each refresh.
                        if (infos != null) {
                            db.deleteAll(infos);
                        }
                        db.saveAll(tags);
                    } catch (DbException e) {
                        // A database failure is only logged; the fresh data is still shown below.
                        e.printStackTrace();
                    }
                    showUserInfo(respUser.getData());
                } else {
                    // For a status other than 1, the server's message is shown and both the cache
                    // and the screen are left as they were.
                    BaseFragmentActivity currentActivity = PersonInfoReviseActivity.this;
                    DialogUtils.showToast(currentActivity,
                            respUser.getMessage());
                }
            }

        }

    };


    /**
     * Receives the upload answer. A returned path goes to updateUserInfo type 4, which saves the
     * full image URL and commits it as the avatar.
     */
    private RequestCallBack<String> iconUploadCallback = new RequestCallBack<String>() {
      @Override
      public void onFailure(HttpException e, String s) {
        ToastUtils.show(context, getString(R.string.string_info_timeout));
      }

      @Override
      public void onSuccess(ResponseInfo<String> resInfo) {
        resInfo.result = AppUtils.stripBom(resInfo.result);
        String result = resInfo.result;
        if (StringUtils.isEmpty(result))
          return;
        Gson gson = new Gson();
        UpdateIconBean respBean = null;
        try {
          respBean = gson.fromJson(result,
            UpdateIconBean.class);
        } catch (JsonSyntaxException e) {
          // A body that is not valid JSON gets the same timeout toast as a network failure.
          ToastUtils.show(context, getString(R.string.string_info_timeout));
          return;
        }
        // Only a status of 1 with a non-empty path changes the avatar. Upload failures show a
        // toast.
        if(respBean != null) {
          if (respBean.getStatus() == 1) {
            String icon = respBean.getData();
            if(!StringUtils.isEmpty(icon)){
              //利用SP保存头像路径
              updateUserInfo(icon,4);
            }
          } else {
            ToastUtils.show(context, respBean.getMessage());
          }
        }
      }
    };


    /**
     * Sends one profile field to the server; type chooses the body parameter that carries
     * inputContent. Screen and database changes happen only in the success callback, except that
     * type 4 writes its preference before the request is sent.
     */
    private void updateUserInfo(final String inputContent, final int type) {
        String url = "https://app.example/user/updateBasicInfo";
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", String.valueOf(type));
        HttpUtils httpUtils = new HttpUtils();
        if (type == 2) {
            params.addBodyParameter("nick_name", inputContent);
        } else if (type == 3) {
            params.addBodyParameter("intro", inputContent);
        } else if (type == 4) {
          // The full URL from AppUtils.toFullImageUrl goes under user_icon_url, whatever the
          // server later answers, while the raw path goes in the request.
          PreferencesUtils.putString(activity, "user_icon_url", AppUtils.toFullImageUrl(inputContent));
          params.addBodyParameter("avatar", inputContent);
        } else if (type == 5) {
            params.addBodyParameter("sex", inputContent);
        } else if (type == 6) {
            params.addBodyParameter("hometown_town_id", inputContent);
        } else if (type == 7) {
            params.addBodyParameter("location_town_id", inputContent);
        } else if (type == 8) {
            params.addBodyParameter("birthday_type", "1");
            params.addBodyParameter("birthday_status", "1");
            // inputContent must hold three dash-separated parts, as getSelectedBirthday produces.
            // For example, "1990-03-05" splits into "1990", "03" and "05".
            String[] selectedDate = inputContent.split("-");
            params.addBodyParameter("year", selectedDate[0]);
            params.addBodyParameter("month", selectedDate[1]);
            params.addBodyParameter("day", selectedDate[2]);
        }

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error,
                                  String msg) {
                // A network failure only shows this toast; the screen and cache keep their old
                // values.
                ToastUtils.show(context, " 修改失败，请检查网络后重试！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String result = responseInfo.result;
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                // LoginSessionHandler.handleResponse sees the body first, and when it returns
                // false nothing else happens.
                if (!LoginSessionHandler.handleResponse(context, result)) {
                    return;
                }
                Gson gson = new Gson();
                RespString respBean = null;
                try {
                    respBean = gson.fromJson(responseInfo.result,
                            RespString.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parsed status other than 1 shows the server's message and changes nothing
                // else.
                if (respBean != null && respBean.getStatus() != 1) {
                    DialogUtils.showToast(PersonInfoReviseActivity.this,
                            respBean.getMessage());
                } else {
                        // The cached UserInfo row is loaded so the changed field can be written
                        // back. If the row is missing or the lookup fails, only the screen
                        // changes.
                        UserInfo user = null;
                        try {
                            user = db.findFirst(Selector
                                    .from(UserInfo.class)
                                    .where(WhereBuilder.b("uid", "=", userId)));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 先更新界面 再更新数据库
                        if (type == 2) {
                            // Only a successful nickname change closes the edit dialog.
                            editDialog.dismiss();
                            nameText.setText(inputContent);
                            // 存储用户名称
                            PreferencesUtils.putString(
                                    getApplicationContext(), "nickname",
                                    inputContent);

                          // The new name is saved under the nickname preference and posted to the
                          // main thread through TopicBus as UPDATE_USER_NAME, with the name as its
                          // tag. The same topicMessage object is reused for the avatar event.
                          topicMessage.setTag(inputContent);
                          topicMessage.setType(TopicType.UPDATE_USER_NAME);
                          TopicBus.getInstance().postToMainThread(topicMessage);

                            ToastUtils.show(context, "修改昵称成功！");
                            if (user != null) {
                                user.setNick_name(inputContent);
                                try {
                                    db.saveOrUpdate(user);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type == 3) {
                            // An intro change updates the shown text and the cached row; no bus
                            // event is posted.
                            signText.setText(inputContent);
                            ToastUtils.show(context, "修改简介成功！");
                            if (user != null) {
                                user.setIntro(inputContent);
                                try {
                                    db.saveOrUpdate(user);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type == 4) {
                          // Avatar success only posts RELOAD_USER_DATA and shows a toast. The
                          // cached row is not edited here, and any tag left in topicMessage by an
                          // earlier name change goes along unchanged.
                          topicMessage.setType(TopicType.RELOAD_USER_DATA);
                          TopicBus.getInstance().postToMainThread(topicMessage);
                            ToastUtils.show(context, "修改头像成功！");

                        } else if (type == 5) {
                            // Uses the sexValue that the dialog set before sending the request.
                            sexText.setText(sexOptions[sexValue - 1]);
                            sexText.setTextColor(activity.getResources().getColor(
                                    R.color.common_view_title_color));
                            if (user != null) {
                                user.setSex(sexValue + "");
                                try {
                                    db.saveOrUpdate(user);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type == 6) {
                            if (user != null) {
                                // By now applyAddressResult has already shown the new address. The
                                // text is split on spaces and saved only when it has exactly three
                                // parts, so "P C T" fills the province, city and town names; any
                                // other shape leaves the row untouched.
                                String address = hometownText.getText().toString();
                                if (!StringUtils.isEmpty(address)) {
                                    String[] addressS = address.split(" ");
                                    if (addressS.length == 3) {
                                        user.setHometown_province_name(addressS[0]);
                                        user.setHometown_city_name(addressS[1]);
                                        user.setHometown_town_name(addressS[2]);
                                        try {
                                            db.saveOrUpdate(user);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        } else if (type == 7) {
                            if (user != null) {
                                // Same three-part rule as the hometown branch, applied to the
                                // residence text and its location fields.
                                String address = addressText.getText().toString();
                                if (!StringUtils.isEmpty(address)) {
                                    String[] addressS = address.split(" ");
                                    if (addressS.length == 3) {
                                        user.setLocation_province_name(addressS[0]);
                                        user.setLocation_city_name(addressS[1]);
                                        user.setLocation_town_name(addressS[2]);
                                        try {
                                            db.saveOrUpdate(user);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        } else if (type == 8) {

                            // Restores the normal text color, which may be grey if the placeholder
                            // was showing before.
                            birthdayText.setText(inputContent);
                            birthdayText.setTextColor(activity.getResources().getColor(
                                    R.color.common_view_title_color));
                            ToastUtils.show(context, "修改生日成功！");

                            if (user != null) {
                                user.setBirthday(inputContent);
                                try {
                                    db.saveOrUpdate(user);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                }
            }
        });
    }

    /**
     * Fills every row from user, with grey placeholder text for empty fields, and records sexValue
     * and savorTags for the editors. The progress view is hidden at the end.
     */
    protected void showUserInfo(UserInfo user) {
        String userIcon = PreferencesUtils.getString(this, "user_icon");
        // With no avatar from the server, the locally saved avatar path under user_icon is loaded
        // instead.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            AppUtils.loadImage(user.getAvatar(), headImage, this);
        } else {
            AppUtils.loadImage(userIcon, headImage, this);
        }
        // 名称
        if (!StringUtils.isEmpty(user.getNick_name())) {
            nameText.setText(user.getNick_name().trim());
        }

        // 性别:1男2女 0的话就为初始状态

        if (!StringUtils.isEmpty(user.getIntro())) {
            signText.setText(user.getIntro().trim());
        } else {
            signText.setText(getResources().getString(R.string.default_intro));
        }
        // getSex must hold an integer string, or parseInt throws NumberFormatException. Values
        // other than "1" and "2" show the grey placeholder.
        String selectedSex = user.getSex().trim();
        sexValue = Integer.parseInt(selectedSex);
        if ("1".equals(selectedSex)) {
            sexText.setText("男");
        } else if ("2".equals(selectedSex)) {
            sexText.setText("女");
        } else {
            sexText.setText(activity.getResources().getString(
                    R.string.register_text_sex));
            sexText.setTextColor(activity.getResources().getColor(
                    R.color.dynamic_text_color_grey
            ));
        }
        // 出生地 省份-城市-区县
        String hometownText = user.getHometown_province_name() + blankSeparator
                + user.getHometown_city_name() + blankSeparator
                + user.getHometown_town_name();
        // Three empty names join into two spaces, which trim to empty and bring up the
        // placeholder.
        if (StringUtils.isEmpty(hometownText.trim())) {
            hometownText = activity.getResources().getString(
                    R.string.register_text_home_warning);
            this.hometownText.setTextColor(activity.getResources().getColor(R.color.dynamic_text_color_grey
                    ));
        }
        this.hometownText.setText(hometownText);

        // 居住地
        String addressText = user.getLocation_province_name() + blankSeparator
                + user.getLocation_city_name() + blankSeparator
                + user.getLocation_town_name();
        if (StringUtils.isEmpty(addressText.trim())) {
            this.addressText.setTextColor(activity.getResources().getColor(R.color.dynamic_text_color_grey
                    ));
            addressText = activity.getResources().getString(
                    R.string.register_text_address_warning);
        }
        this.addressText.setText(addressText);

        // 爱好
        savorTags = new ArrayList<>();
        // savorTags now refers to the user's own list, which the label editor later receives. Tags
        // are joined with spaces here, while onActivityResult joins them with commas.
        savorTags = user.getTag();
        StringBuffer str = new StringBuffer();
        if (savorTags.size() > 0) {
            for (int index = 0; index < savorTags.size(); index++) {
                str.append(savorTags.get(index).getContent()).append(" ");
            }
            savorText.setTextColor(activity.getResources().getColor(R.color.common_view_title_color
                    ));
        } else {
            str.append(activity.getResources().getString(
                    R.string.text_please_select_interest_tags));
            savorText.setTextColor(activity.getResources().getColor(
                    R.color.dynamic_text_color_grey
            ));

        }

        savorText.setText(str);

        // birthday
        if (!StringUtils.isEmpty(user.getBirthday_val())) {
            birthdayText.setText(user.getBirthday_val());
        } else {

            birthdayText.setText(activity.getResources().getString(
                    R.string.register_text_birthday));
            birthdayText.setTextColor(activity.getResources().getColor(R.color.dynamic_text_color_grey
                    ));
        }
        progressWheel.setVisibility(View.GONE);

    }

    public void showDatePicker() {

        // Builds a fresh bottom dialog on each call and rebinds datePicker and both buttons from
        // its layout. getSelectedBirthday therefore always reads the picker currently on screen.
        datePickerDialog = new DatePickerDialog(activity);
        datePickerDialog.setContentView(R.layout.dialog_date_picker_layout);
        Window window = datePickerDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.MyDialogStyleBottom); // 添加动画
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.show();
        // Makes the dialog span the screen width, set once the dialog is showing.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        datePicker = (DatePicker) datePickerDialog.findViewById(R.id.date_picker);
        datePickerCancelButton = (Button) datePickerDialog
                .findViewById(R.id.repair_date_sel_cancel);
        datePickerOkButton = (Button) datePickerDialog
                .findViewById(R.id.repair_date_sel_ok);

        // Hides the picker's calendar view.
        datePicker.setCalendarViewShown(false);

        datePickerCancelButton.setOnClickListener(new DatePickerClickListener());
        datePickerOkButton.setOnClickListener(new DatePickerClickListener());

    }


    public void showEditDialog(String defaultText,
                               String hintText,
                               OnClickListener listener,
                               int maxInputNumber) {
        // Opens a new text dialog. defaultText is prefilled with the cursor at its end, hintText
        // becomes the title, input is capped at maxInputNumber characters and listener handles
        // confirm. The hint is always the nickname rule string, whatever hintText says.
        editDialog = new Dialog(this, R.style.pop_dialog);
        editDialog.setContentView(R.layout.alert_dialog_edit_normal);
        Window window = editDialog.getWindow();
        //设置弹出框尺寸
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.my_dialog_style);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.show();

        TextView titleText = (TextView) editDialog.findViewById(R.id.title_text);
        final Button cancleButton = (Button) editDialog.findViewById(R.id.cancel_btn);
        Button confirmButton = (Button) editDialog.findViewById(R.id.confirm_btn);
        ClearEditText clearEditText = (ClearEditText) editDialog.findViewById(R.id.et_input);
        EditText editText = clearEditText.getEditText();
        // Stored in the field so the confirm listener reads this dialog's text and not an earlier
        // one's.
        this.editText = editText;
        editText.setText(defaultText);
        editText.setHint(activity.getResources().getString(
                R.string.input_right_nick_name));
        editText.setSelection(defaultText.length());
        /** 昵称最多8个汉字 **/
        editText.setFilters(new InputFilter[]{

                new InputFilter.LengthFilter(maxInputNumber)
        });

        titleText.setText(hintText);
        cancleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              editDialog.dismiss();

            }
        });
        // The confirm button does not dismiss the dialog itself; that is left to listener.
        confirmButton.setOnClickListener(listener);
    }

    /**
     * Request codes for startActivityForResult, which onActivityResult switches on, so the values
     * must stay distinct. REQUEST_CODE_CAMERA serves both camera and album selection.
     */
    private  static final int REQUEST_CODE_HOMETOWN = 77;
    private  static final int REQUEST_CODE_RESIDENCE = 88;
    private  static final int REQUEST_CODE_SET_USER_ICON = 12;
    private static final int REQUEST_CODE_UPDATE_SIGN = 13;
    private  static final int REQUEST_CODE_CAMERA = 71;
    private  static final int REQUEST_CODE_CROP = 2;
    private  static final int REQUEST_CODE_PROCESS_OK = 89;
    private static final int REQUEST_CODE_UPDATE_ROUTE_FlODER =10;


    /**
     * Handles an address picker result. A non-empty town_id is sent as the given type, and a
     * non-empty address_string is shown in textView in the normal color. The two checks are
     * independent, and null data does nothing.
     */
    private void applyAddressResult(Intent data,TextView textView,int type){
      if(data!=null) {
        String addressStr="";
        String addressId="";
        if (data.hasExtra("address_string")){
           addressStr = data.getStringExtra("address_string");
        }
        if(data.hasExtra("town_id")){
           addressId = data.getStringExtra("town_id");
        }
        if(!StringUtils.isEmpty(addressId)) {
          updateUserInfo(addressId,type);
        }
        if(!StringUtils.isEmpty(addressStr)) {
          textView.setText(addressStr);
          textView.setTextColor(
            activity.getResources().getColor(
              R.color.common_view_title_color));
        }
      }
    }


  /**
   * Camera-mode selector: isCarema is set, up to maxNumber images are allowed, and the result
   * returns under requestCode.
   */
  private  void startImageSelector(int mode, int maxNumber, int requestCode) {
    SelectImageParams param = new SelectImageParams();

    param.type = mode;
    // 最多几张图片
    param.max = maxNumber;
    // 不显示
    param.isShow = false;
    param.isCarema = true;
    param.isGetVideo = false;


    Intent intent = new Intent(this,
      MultiImageSelectorActivity.class);
    intent.putExtra("intent_selectimage", param);
    startActivityForResult(intent, requestCode);
  }

    /**
     * Handle the image data which is been intercepted.
     *
     * @param filePath
     *           the file path of stored image
     * @param bytes
     *           the original byte data of the image
     */
    public void handleAvatarData(String filePath, byte[] bytes) {
        // Returns when there is neither a path nor bytes. When bytes are present they are used and
        // filePath is ignored.
        if (TextUtils.isEmpty(filePath) && bytes == null) {
            return;
        }

        // The decoded bitmap replaces the previous avatar file. It is saved in the user folder,
        // named with the current time in milliseconds, then stored under user_icon, shown and
        // uploaded. Bytes that do not decode do nothing.
        if (bytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                    bytes.length);
            if (bitmap != null) {
                String userIcon = PreferencesUtils.getString(
                        CaifuApp.getInstance(), "user_icon", "");
                if (FileUtil.isExistingFile(userIcon)) {
                    FileUtil.deleteFile2(userIcon);
                }
                String fileName = FileUtil.saveBitmapToFile(bitmap,
                        FileUtil.getUserDir(),
                        String.valueOf(System.currentTimeMillis()));
                PreferencesUtils.putString(getApplicationContext(),
                        "user_icon", fileName);
                AppUtils.loadImage(fileName, headImage,getApplicationContext());
                File file = new File(fileName);
                // 上传头像
                uploadIcon(file);
                // The camera and crop folders are emptied after the upload starts; the uploaded
                // file lives in the user folder.
                FileUtil.deleteRecursively(FileUtil.getCameraDir());
                FileUtil.deleteRecursively(FileUtil.getCropDir());

                // The bitmap is recycled only after it has been written to the file.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } else {

            // AppUtils.downloadImageWithFlag hands back a local file path as a String. Results of
            // other types are ignored, and a failed load does nothing.
            AppUtils.downloadImageWithFlag(
                    getApplicationContext(), filePath,
                    new IGlideDownLoadListener() {
                        @Override
                        public void glideLoadSuccess(Object o) {
                            if (o instanceof String) {
                                String icon = PreferencesUtils.getString(
                                        CaifuApp.getInstance(), "user_icon", "");
                                if (FileUtil.isExistingFile(icon)) {
                                    FileUtil.deleteFile(icon);
                                }


                                final String fileName = (String) o;
                                PreferencesUtils.putString(getApplicationContext(),
                                        "user_icon", fileName);

                                // The view update and the upload are posted with runOnUiThread, so
                                // headImage is touched on the main thread whichever thread the
                                // listener runs on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.loadImage(fileName, headImage,getApplicationContext());
                                        File file = new File(fileName);
                                        // 上传头像
                                        uploadIcon(file);
                                    }
                                });


                                FileUtil.deleteRecursively(FileUtil.getCameraDir());
                                FileUtil.deleteRecursively(FileUtil.getCropDir());

                            }
                        }

                        @Override
                        public void glideLoadFail() {
                        }
                    }, true
            );
        }
    }

    private void uploadIcon(File file) {
        RequestParams params = new RequestParams();
        // The file goes in the body field Filedata, signed like the other requests, and the answer
        // is handled by iconUploadCallback.
        params.addBodyParameter("Filedata", file);
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://app.example/common/upload", params,
                iconUploadCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sub-screen changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_HOMETOWN:
                  applyAddressResult(data,hometownText,6);

                    break;
                case REQUEST_CODE_RESIDENCE:
                  applyAddressResult(data,addressText,7);
                    break;
                case REQUEST_CODE_SET_USER_ICON:
                    // A recommended avatar comes back as a path or URL in selectPic and takes the
                    // path branch of handleAvatarData.
                    if (data != null && data.getStringExtra
                      ("selectPic") != null) {
                        String url = data.getStringExtra("selectPic");
                        handleAvatarData(url, null);
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // Only the first selected path goes to the crop screen, whose output returns
                    // under REQUEST_CODE_CROP.
                    if (data.hasExtra("selectimage_result")) {

                    selectedImagePaths = data.getStringArrayListExtra("selectimage_result");

                    if (selectedImagePaths != null && selectedImagePaths.size() > 0
                    ) {

                        Intent imageCropIntent = new Intent(
                                PersonInfoReviseActivity.this,
                                ImageCropActivity.class);
                        imageCropIntent.putExtra("image_original_path",
                                PersonInfoReviseActivity.this.selectedImagePaths
                                        .get(0));
                        startActivityForResult(imageCropIntent,
                                REQUEST_CODE_CROP);
                    }
                    }
                    break;
                case REQUEST_CODE_PROCESS_OK:
                    // Raw image bytes take the bytes branch of handleAvatarData.
                    if (data.hasExtra("bitmap")) {
                        byte[] image = data
                                .getByteArrayExtra("bitmap");
                        handleAvatarData("", image);
                    }
                    break;
                case REQUEST_CODE_CROP:
                    if (data != null && data.hasExtra("image_crop_path")) {
                        String imagePath = data
                                .getStringExtra("image_crop_path");
                        // The cropped file path takes the path branch, which stores it, shows it
                        // and uploads it.
                        handleAvatarData(imagePath, null);
                    }
                    break;
                case REQUEST_CODE_UPDATE_SIGN:
                  if(data!=null&&data.hasExtra("intent_summary")) {
                    String summary = data.getStringExtra("intent_summary");
                    // The edited intro is sent as type 3; the shown text changes only on success.
                    updateUserInfo(summary, 3);
                  }
                    break;
                case REQUEST_CODE_UPDATE_ROUTE_FlODER:
                  // The edited tag list replaces savorTags and is shown comma-joined. For example,
                  // tags "a" and "b" build ",a,b", and substring(1) drops the leading comma to
                  // give "a,b"; an empty list gives empty text. No request is sent here.
                  savorTags = (ArrayList<RelaySortLeft>) data
                    .getSerializableExtra("tags");
                  Iterator<RelaySortLeft> iterator = savorTags.iterator();
                  String savor = "";
                  while (iterator.hasNext()) {
                    RelaySortLeft next = iterator.next();
                    savor += "," + next.getContent();
                  }
                  savorText.setText(savor.length() > 0 ? savor.substring(1) : savor);
                  savorText.setTextColor(activity.getResources().getColor(
                    R.color.common_view_title_color));
                  break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context, userId, activity and db are set before loadUserInfo, which reads userId and db.
        // It also needs progressWheel and the text views that onViewAction binds.
        context = PersonInfoReviseActivity.this;
        userId = getIntent().getStringExtra("user_id");
        activity = this;
        setContentField(R.layout.activity_perosn_reviseinfo);

        db = CaifuApp.getDbUtils();

        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the nickname dialog and hides its keyboard when the screen is left.
        if (editDialog != null) {
            if (editDialog.isShowing()) {
                editDialog.dismiss();
            }
        }
        if (editText != null) {
            AppUtils.hideKeyboardForField(context, editText);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        setTitle(R.string.actionbar_reviseinfo);
        progressWheel = (LinearLayout) rootView
                .findViewById(R.id.person_revise_progresswheel);
        // The empty listener makes the progress view clickable, so it takes taps itself while it
        // is visible.
        progressWheel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 头像
        headLayout = (RelativeLayout) rootView.findViewById(R.id.layout_headview);
        headLayout.setOnClickListener(headClickListener);
        nameLayout = (RelativeLayout) rootView.findViewById(R.id.layout_name);
        nameLayout.setOnClickListener(nameClickListener);
        signLayout = (RelativeLayout) rootView.findViewById(R.id.layout_sign);
        signLayout.setOnClickListener(signClickListener);
        headImage = (ImageView) rootView.findViewById(R.id.revise_iv_user_head);
        nameText = (TextView) rootView.findViewById(R.id.tv_my_name);
        signText = (TextView) rootView.findViewById(R.id.tv_revise_sign);
        sexLayout = (RelativeLayout) rootView.findViewById(R.id.layout_sex);
        sexLayout.setOnClickListener(sexClickListener);
        sexText = (TextView) rootView.findViewById(R.id.tv_revise_sex);
        hometownLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_hometown);
        hometownLayout.setOnClickListener(hometownClickListener);
        hometownText = (TextView) rootView
                .findViewById(R.id.tv_revise_hometown);
        addressLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_address);
        addressLayout.setOnClickListener(addressClickListener);
        addressText = (TextView) rootView.findViewById(R.id.tv_revise_address);
        birthdayLayout = (RelativeLayout) rootView
                .findViewById(R.id.layout_birthday);
        // The birthday row gets a new listener instance, while the other rows reuse the listener
        // fields declared above.
        birthdayLayout.setOnClickListener(new BirthdayClickListener());
        birthdayText = (TextView) rootView
                .findViewById(R.id.tv_revise_birthday);
        savorLayout = (RelativeLayout) rootView.findViewById(R.id.layout_savor);
        savorLayout.setOnClickListener(savorClickListener);
        savorText = (TextView) rootView.findViewById(R.id.tv_revise_savor);

    }
}
