/*
 * Shows the signed-in user's profile header and counts, and sends taps on its rows to other
 * screens or to server queries. Profile data flows one way: saveUserInfo parses a common/getUser
 * reply into shared preferences, and showCachedUserInfo copies those preferences into the views,
 * so every refresh ends in that reader. onCreate must run first, because it builds the HttpUtils
 * that all requests use and registers the login receiver; onCreateView then binds views, fires a
 * request and shows cached values at once. The HomepageActivity handler, the receiver, resume and
 * unhide also trigger the cache display.
 */
package com.sydetro.caifu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.common.CircleImageView;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.found.dynamiclist.MyDynamicActivity;
import com.sydetro.caifu.ui.personal.CheckInActivity;
import com.sydetro.caifu.ui.personal.CollectionActivity;
import com.sydetro.caifu.ui.personal.FansActivity;
import com.sydetro.caifu.ui.personal.GuesslikeActivity;
import com.sydetro.caifu.ui.personal.MeritvalueActivity;
import com.sydetro.caifu.ui.personal.MyActActivity;
import com.sydetro.caifu.ui.personal.MyConcernActivity;
import com.sydetro.caifu.ui.personal.PersonStageActivity;
import com.sydetro.caifu.ui.personal.SettingActivity;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import cn.trinea.android.common.util.ToastUtils;
import android.app.AlertDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.ui.personal.PersonInfoActivity;
import com.sydetro.caifu.ui.relay.ApplyRelayActivity;
import com.sydetro.caifu.ui.relay.MyRelayActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    /**
     * These text rows, like the four count blocks, all go through this fragment's onClick, which
     * switches on the view id.
     */
    private TextView friendText, signInText, missionText, collectText, myStageText,
            partakeText, orderFromText, meritValueText, settingText;

    private RelativeLayout topBgLayout,cultureLayout,followLayout,fansLayout,stageLayout;
    private ExitBroadcastReceiver exitReceiver;

    /**
     * Package-visible so ExitBroadcastReceiver can reset the avatar to the error image.
     */
    CircleImageView headImage;

    /**
     * Package-visible so ExitBroadcastReceiver can blank the name, id and count texts when it
     * receives userlogin 2.
     */
    TextView usernameText,userIdText,fansNewNumText,cultureNumText,followNumText,fansNumText,stageNumText;

    /**
     * Holds the last uid that showCachedUserInfo read from preferences; the click handlers read
     * preferences directly rather than this field.
     */
    String uid = "";

    /**
     * Created in onCreate, and every request method dereferences it, so no request may be sent
     * before onCreate has run.
     */
    private HttpUtils httpUtils;

    /**
     * Handed to HomepageActivity in onAttach, so that activity can ask for a redraw from the cache
     * by sending message 0.
     */
    private Handler handler = new PersonalHandler(this);

    //加载我的星级值
    protected void loadMyLevel(String uid) {

        // Posts the session token and the given uid; MyLevelCallback turns the reply into a dialog
        // or a toast.
        RequestParams parms = new RequestParams();
        parms.addBodyParameter("token", CaifuApp.getInstance().getToken());
        parms.addBodyParameter("uid", uid);
        httpUtils.send(HttpMethod.POST, "http://i.app.example/common/myLevel", parms,
                new MyLevelCallback(this));

    }

    /**
     * Only the token is sent here, with no uid; StageStatusCallback chooses the next screen from
     * the reply status.
     */
    private void loadStageStatus() {

        // 获取我的阶段状态
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        httpUtils.send(HttpMethod.POST, "http://i.app.example/stage/getStatus", params,
                new StageStatusCallback(this));
    }

    /**
     * Sends the same request as loadUserInfo, but through UserInfoCallback, which ignores failures
     * and leaves the current display as it is. Nothing is sent when there is no token.
     */
    public void refreshUserInfo(){
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", CaifuApp.getInstance().getToken());
            httpUtils.send(HttpMethod.POST, "http://i.app.example/common/getUser", params,
                    new UserInfoCallback(this));
        }
    }

    /**
     * Each value is written to its view only when its preference is non-empty, so a missing key
     * leaves the previous text in place instead of blanking it. Nothing happens without a token,
     * and the views must already be bound by initViews. The avatar is loaded by the saved uid,
     * which is also kept in the uid field.
     */
    public void showCachedUserInfo(){
        if(!StringUtils.isEmpty(CaifuApp.getInstance().getToken())){
            uid=PreferencesUtils.getString(activity, "uid");
            ActivityUtil.loadHeadImage(uid, headImage, activity,"");

            if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,"nickname"))){
                usernameText.setText(PreferencesUtils.getString(activity,"nickname"));
            }
            if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,"did"))){
                userIdText.setText(PreferencesUtils.getString(activity,"did"));
            }
            if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,"feednum"))){
                cultureNumText.setText(PreferencesUtils.getString(activity,"feednum"));
            }
            if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,"attrnum"))){
                followNumText.setText(PreferencesUtils.getString(activity,"attrnum"));
            }
            if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,"fansnum"))){
                fansNumText.setText(PreferencesUtils.getString(activity,"fansnum"));
            }
            if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,"stagenum"))){
                stageNumText.setText(PreferencesUtils.getString(activity,"stagenum"));
            }
        }
    }

    /**
     * Looks up every view inside rootView, so this must run after inflation. The avatar and header
     * background get their own listener classes; everything else shares onClick.
     */
    void initViews(){
        cultureNumText = (TextView) rootView.findViewById(R.id.tv_culture_num);
        followNumText = (TextView) rootView.findViewById(R.id.tv_follow_num);
        fansNumText = (TextView) rootView.findViewById(R.id.tv_fans_num);
        stageNumText = (TextView) rootView.findViewById(R.id.tv_stage_num);

        cultureLayout = (RelativeLayout) rootView.findViewById(R.id.rl_culture);
        followLayout = (RelativeLayout) rootView.findViewById(R.id.rl_follow);
        fansLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fans);
        stageLayout = (RelativeLayout) rootView.findViewById(R.id.rl_stage);

        // 新粉丝数量
        fansNewNumText = (TextView) rootView.findViewById(R.id.tv_fans_new_num);

        friendText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_friend);
        signInText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_signin);
        missionText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_missiason);
        collectText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_collect);
        myStageText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_mystage);
        partakeText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_partake);
        orderFromText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_orderfrom);
        meritValueText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_meritvalue);
        settingText = (TextView) rootView
                .findViewById(R.id.fragment_personal_tv_setting);
        topBgLayout = (RelativeLayout) rootView
                .findViewById(R.id.personal_topbg_rl);

        topBgLayout.setOnClickListener(new TopBgClickListener(PersonalFragment.this));
        headImage = (CircleImageView) rootView.findViewById(R.id.fragment_personal_head_sculpture);
        headImage.setOnClickListener(new HeadClickListener(PersonalFragment.this));
        usernameText = (TextView) rootView.findViewById(R.id.fragment_personal_tv_username);
        userIdText = (TextView) rootView.findViewById(R.id.fragment_personal_tv_username_id);

        friendText.setOnClickListener(this);
        signInText.setOnClickListener(this);
        missionText.setOnClickListener(this);
        collectText.setOnClickListener(this);
        myStageText.setOnClickListener(this);
        partakeText.setOnClickListener(this);
        orderFromText.setOnClickListener(this);
        meritValueText.setOnClickListener(this);
        settingText.setOnClickListener(this);

        cultureLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        stageLayout.setOnClickListener(this);

    }

    /**
     * Called when the view is created. Unlike refreshUserInfo, a failed request here falls back to
     * showing the cached profile through UserRefreshCallback.
     */
    public void loadUserInfo(){
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", CaifuApp.getInstance().getToken());
            httpUtils.send(HttpMethod.POST, "http://i.app.example/common/getUser", params,
                    new UserRefreshCallback(this));
        }
    }

    /**
     * Registers on the host activity for the userlogin action; onDestroy unregisters the same
     * receiver from getActivity().
     */
    void registerExitReceiver() {

        exitReceiver = new ExitBroadcastReceiver(PersonalFragment.this);
        IntentFilter exitFilter = new IntentFilter();
        exitFilter.addAction("com.sydetro.caifu.action.userlogin");
        getActivity().registerReceiver(exitReceiver, exitFilter);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomepageActivity) activity).setHandler(handler);
    }

    @Override
    public void onClick(View view) {
        // The missiason and mystage rows open no screen here: they send a request, and the
        // callback decides what to show.
        switch (view.getId()){
            case R.id.rl_culture:
                // The culture count opens the user's own dynamic list, marked by isMine true in a
                // Bundle passed through ActivityUtil.
                Bundle mBundle=new Bundle();
                mBundle.putBoolean("isMine", true);
                ActivityUtil.startActivity(activity, MyDynamicActivity.class, mBundle);
                break;
            case R.id.rl_follow:
                startActivity(new Intent(activity, MyConcernActivity.class));
                break;
            case R.id.rl_fans:
                startActivity(new Intent(activity, FansActivity.class));
                // Also resets the shared AppConstants.tabIndex to 0 when the fans screen is
                // opened.
                AppConstants.tabIndex = 0;
                break;
            case R.id.rl_stage:
                // This local variable shadows the uid field and is read fresh from preferences,
                // then passed as stage_uid.
                String uid = PreferencesUtils.getString(activity, "uid");
                Intent intent = new Intent(activity, PersonStageActivity.class);
                intent.putExtra("stage_uid", uid);
                startActivity(intent);
                break;
            case R.id.fragment_personal_tv_friend:
                startActivity(new Intent(activity, PicFriendActivity.class));
                break;
            case R.id.fragment_personal_tv_signin:
                startActivity(new Intent(activity, CheckInActivity.class));
                break;
            case R.id.fragment_personal_tv_missiason:
                // Sends the uid stored in preferences at tap time, not the uid field.
                loadMyLevel(PreferencesUtils.getString(getActivity(), "uid"));
                break;
            case R.id.fragment_personal_tv_collect:
                startActivity(new Intent(activity, CollectionActivity.class));
                break;
            case R.id.fragment_personal_tv_mystage:
                loadStageStatus();
                break;
            case R.id.fragment_personal_tv_partake:
                startActivity(new Intent(activity, MyActActivity.class));
                break;
            case R.id.fragment_personal_tv_orderfrom:
                startActivity(new Intent(activity, GuesslikeActivity.class));
                break;
            case R.id.fragment_personal_tv_meritvalue:
                startActivity(new Intent(activity, MeritvalueActivity.class));
                break;
            case R.id.fragment_personal_tv_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: the client must exist before onCreateView calls loadUserInfo, which
        // happens later in the lifecycle.
        httpUtils = new HttpUtils();
        registerExitReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.fragment_personal, container, false);
        initViews();

        // The request is asynchronous, so the cached values drawn on the next line appear first,
        // and saveUserInfo redraws them when the reply arrives.
        loadUserInfo();
        showCachedUserInfo();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (exitReceiver != null) {
            // Unregisters from getActivity(), the activity the receiver was registered on in
            // onCreate.
            getActivity().unregisterReceiver(exitReceiver);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Acts only when the fragment becomes visible and is still attached: it redraws from the
        // cache at once through the handler, then asks the server again, and a successful reply
        // redraws once more.
        if (!hidden && getActivity() != null) {
            handler.sendEmptyMessage(0);
            refreshUserInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same two steps as on unhide, so each return to this screen shows the cache first and
        // then requests fresh data.
        handler.sendEmptyMessage(0);
        refreshUserInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /** Saves the profile of a common/getUser reply where showCachedUserInfo reads it, then shows it. */
    final void saveUserInfo(String result) {
        // A reply that arrives when activity is null is dropped, since the preferences calls below
        // need it.
        if (activity == null) {
            return;
        }
        // The same stripped text is used for both the session check and the JSON parse.
        String json = AppUtils.stripBom(result);
        // When LoginSessionHandler.handleResponse returns false, the reply is dropped and no
        // preference is touched.
        if (!LoginSessionHandler.handleResponse(activity, json, false)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject data = jo.optJSONObject("data");
            // Only status 1 with a data object is saved; for example, {"status":0} or a reply
            // without data returns with the cache untouched.
            if (jo.optInt("status") != 1 || data == null) {
                return;
            }
            // Server field names map to the preference keys that showCachedUserInfo reads, for
            // example nick_name to nickname and att_num to attrnum. Renaming a key on one side
            // only breaks the display.
            putIfPresent(data, "uid", "uid");
            putIfPresent(data, "nick_name", "nickname");
            putIfPresent(data, "did", "did");
            putIfPresent(data, "feed_num", "feednum");
            putIfPresent(data, "att_num", "attrnum");
            putIfPresent(data, "fans_num", "fansnum");
            putIfPresent(data, "stage_num", "stagenum");
            String newFans = data.optString("new_fans_num", "");
            if (fansNewNumText != null) {
                // The badge shows only a real count: "3" is visible, while "0", an empty value or
                // a missing field hides it. The text is set in every case.
                fansNewNumText.setVisibility(StringUtils.isEmpty(newFans) || "0".equals(newFans) ? View.GONE : View.VISIBLE);
                fansNewNumText.setText(newFans);
            }
            // Pushes the newly saved values to the views; any field the reply left blank keeps its
            // old text.
            showCachedUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one string field into preferences under key, skipping empty or missing values so that
     * a blank field cannot erase a saved one. For example, {"fans_num":"12","nick_name":""} writes
     * fansnum=12 and keeps the old nickname.
     */
    private void putIfPresent(JSONObject data, String field, String key) {
        String value = data.optString(field, "");
        if (!StringUtils.isEmpty(value)) {
            PreferencesUtils.putString(activity, key, value);
        }
    }

    /** 0: show the saved profile. */
    static class PersonalHandler extends Handler {
        final PersonalFragment host;
        PersonalHandler(PersonalFragment host) { this.host = host; }
        @Override
        public void handleMessage(android.os.Message msg) {
            // Ignores messages until onCreateView has inflated rootView, because
            // showCachedUserInfo writes to views bound from it.
            if (msg.what == 0 && host.rootView != null) {
                host.showCachedUserInfo();
            }
        }
    }

    /**
     * Used by refreshUserInfo; a failure does nothing, so the screen keeps what it shows.
     */
    static class UserInfoCallback extends RequestCallBack<String> {
        final PersonalFragment host;
        UserInfoCallback(PersonalFragment host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            host.saveUserInfo(info.result);
        }
    }

    /**
     * Used by loadUserInfo; on failure it still redraws from the cache, so the freshly created
     * view is filled.
     */
    static class UserRefreshCallback extends RequestCallBack<String> {
        final PersonalFragment host;
        UserRefreshCallback(PersonalFragment host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            host.showCachedUserInfo();
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            host.saveUserInfo(info.result);
        }
    }

    /** Reply of common/myLevel: the user's star level. */
    static class MyLevelCallback extends RequestCallBack<String> {
        final PersonalFragment host;
        MyLevelCallback(PersonalFragment host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            if (host.activity != null) {
                ToastUtils.show(host.activity, "您的网络断开，请检查网络!");
            }
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            if (host.activity == null) {
                return;
            }
            String json = AppUtils.stripBom(info.result);
            // This path uses the toast variant of the session check with true, while saveUserInfo
            // and StageStatusCallback call handleResponse with false.
            if (!LoginSessionHandler.handleResponseWithToast(host.activity, json, true)) {
                return;
            }
            // A status of 1 shows getData in a dialog, any other status toasts getMessage, and a
            // null parse shows nothing.
            RespString resp = new Gson().fromJson(json, RespString.class);
            if (resp != null && resp.getStatus() == 1) {
                new AlertDialog.Builder(host.activity).setTitle("我的星级")
                        .setMessage("当前星级：" + resp.getData()).setPositiveButton("确定", null).show();
            } else if (resp != null) {
                ToastUtils.show(host.activity, resp.getMessage());
            }
        }
    }

    /** Reply of stage/getStatus: a user with a stage opens it, others are led to apply. */
    static class StageStatusCallback extends RequestCallBack<String> {
        final PersonalFragment host;
        StageStatusCallback(PersonalFragment host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            if (host.activity != null) {
                ToastUtils.show(host.activity, "您的网络断开，请检查网络!");
            }
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            if (host.activity == null) {
                return;
            }
            String json = AppUtils.stripBom(info.result);
            if (!LoginSessionHandler.handleResponse(host.activity, json, false)) {
                return;
            }
            RespString resp = new Gson().fromJson(json, RespString.class);
            // Any status other than 1, or a reply that parses to null, leads to the apply screen.
            // A non-empty message is toasted first.
            if (resp != null && resp.getStatus() == 1) {
                host.startActivity(new Intent(host.activity, MyRelayActivity.class));
            } else {
                if (resp != null && !StringUtils.isEmpty(resp.getMessage())) {
                    ToastUtils.show(host.activity, resp.getMessage());
                }
                host.startActivity(new Intent(host.activity, ApplyRelayActivity.class));
            }
        }
    }

    /** The avatar opens the user's own profile. */
    static class HeadClickListener implements View.OnClickListener {
        final PersonalFragment host;
        HeadClickListener(PersonalFragment host) { this.host = host; }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(host.activity, PersonInfoActivity.class);
            // The uid is read from preferences at tap time, so it follows the profile most
            // recently saved by saveUserInfo.
            intent.putExtra("user_id", PreferencesUtils.getString(host.activity, "uid"));
            host.startActivity(intent);
        }
    }

    /** The header background opens the user's own study. */
    static class TopBgClickListener implements View.OnClickListener {
        final PersonalFragment host;
        TopBgClickListener(PersonalFragment host) { this.host = host; }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(host.activity, MyDynamicActivity.class);
            // Same destination as the culture row, but isMine goes in as a plain intent extra here
            // rather than through ActivityUtil with a Bundle.
            intent.putExtra("isMine", true);
            host.startActivity(intent);
        }
    }
}
