/*
 * Runs the personal-center page, which shows either a logged-out header or a logged-in header with
 * avatar, name, score, counts, wallet and badges. onCreate sets up the shared HTTP client, the
 * stage requester, the login broadcast receiver and the topic-bus subscription. onCreateView
 * inflates the layout, wires the views through initViews and, when a token exists, fetches the
 * profile with loadUserInfo and the sign-in state with requestCheckIn. Server data is written into
 * preferences and onto the views, and refreshUserInfo redraws the header from those cached
 * preferences. Later changes arrive through the login broadcast, topic-bus messages and stage
 * callbacks, and stage results reach the UI through the handler.
 */
package com.sydetro.caifu.fragment.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.found.App_Apply;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.UserDataBean;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.adapter.apply.AppApplyAdapter;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.ui.stage_v3.stagmanager.callback.StageCallback;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageRequests;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageRequester;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.rong.utils.RongIMUtil;
import com.sydetro.caifu.servicecenter.PeoplerCenterServicesActivity;
import com.sydetro.caifu.ui.actmall_v3.MyBuyActivityV3;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;
import com.sydetro.caifu.ui.homepage.WebViewActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.CheckInActivity;
import com.sydetro.caifu.ui.personal.CollectionActivity;
import com.sydetro.caifu.ui.personal.MeriValueActivityV2;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.sydetro.caifu.ui.personal.SettingActivity;
import com.sydetro.caifu.ui.personal.fans.ActFans;
import com.sydetro.caifu.ui.personal.mood.MoodDraftboxActivity;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.PopularizeBuyerActivity;
import com.sydetro.caifu.ui.purse.MyPurseActivity;
import com.sydetro.caifu.ui.stage_v3.MyStageV3Activity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.MySellCenterActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageAnimationActivity;
import com.sydetro.caifu.widget.BadgeView;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for most rows, as a topic-bus listener for app-wide events and
 * as the stage callback for the seller-center request. onDestroy removes the receiver and bus
 * registrations made in onCreate, so that pairing must be kept if either moves.
 */
public class PersonalFragmentV3 extends BaseFragment implements View.OnClickListener, TopicListener, StageCallback
{
    // 根views
    private View rootView2;

    // 滚动视图
    private ScrollView scrollView;

    // 未登录、登录时的头布局
    private RelativeLayout noLoginHead, loginHead;

    // 登录文字
    private TextView loginText;

    // 个人信息
    private ImageView headImage, sexIcon, identityIcon;

    private TextView nameText;

    // 签到
    private TextView checkText;

    // 积分
    private TextView scoreText;

    // 好友数、收藏数、动态数
    private TextView friendNumText, collectNumText, moodNumText;

    // 钱包
    private TextView moneyBagText;

    /**
     * Each of these rows is looked up in initViews, and every one except the stage row dispatches
     * to onClick, which chooses the action by view id; the stage row uses its own
     * PageClickListener.
     */
    private LinearLayout scoreLayout, perHomeLayout, checkLayout, myStageLayout, fansLayout, myBuyLayout, sellerCenterLayout, collectLayout, friendLayout, settingLayout, serviceLayout,
            shareAppLayout, shareAppNoLoginLayout, moodLayout, moneyBagLayout, sharePrizeLayout;

    /**
     * The buy and sell labels get weightedLayoutParams only once their count is positive, so they
     * then stretch to make room for the badge.
     */
    private TextView buyText, sellText;
    /**
     * A positive count sets these arrows to INVISIBLE rather than GONE, so the row keeps its space
     * while the badge overlays the row's end.
     */
    private ImageView buyArrow, sellArrow;

    /**
     * The badges are created in code in initViews and attached to their target layouts instead of
     * coming from the layout file; each starts hidden.
     */
    private BadgeView buyBadge, sellBadge, fansBadge;

    // 新手指南小红点
    private TextView newUserGuideRedPoint;
    
    // 分享收益数额
	private TextView sharePrizeText;
    
    /**
     * Zero width with weight 1 plus a 15 dp right margin, built once in initViews and shared by
     * buyText and sellText in bindUserData.
     */
    private LinearLayout.LayoutParams weightedLayoutParams;

    /**---------------------应用推广---------------------**/
    private LinearLayout applyLayout;

    /**
     * Filled from the app_apply list in a full profile load; the group holding it is hidden when
     * that list is empty or the user is logged out.
     */
    private MyGridView appGridView;

    /**
     * A new adapter is built on each full profile load with a non-empty list, so the grid always
     * shows the latest server list.
     */
    private AppApplyAdapter appAdapter;

    /**
     * Replaced on each full load; the item click listener reads items through the grid's adapter
     * rather than this list.
     */
    private List<App_Apply> appApplyList;

    /**---------------------分享应用---------------------**/
    // 舞台请求
    private StageRequests sellCenterManager;

    // 分享弹出框
    private ShareDialog shareDialog;

    /**
     * Built once per onCreateView from the share registry and handed to the dialog each time it is
     * shown.
     */
    private List<ShareBeans> shareBeans;

    /**
     * Captured in onCreate and used by most intents, preference reads and badges, so onCreate must
     * run before initViews and before any click.
     */
    private Activity activity2;

    /**
     * Created in onCreate and shared by loadUserInfo and requestCheckIn; the seller-center request
     * builds its own instance.
     */
    private HttpUtils httpUtils;

    /**
     * userId and nickName come from preferences in refreshUserInfo and feed the intents and stage
     * parameters; until refreshUserInfo has run they are null.
     */
    private String userId, friendNum, score, nickName;

    /**
     * Non-null only after registerLoginReceiver, which onDestroy checks before unregistering.
     */
    private LoginBroadcastReceiver loginReceiver;

    // 未读粉丝数量
    private int unreadFansCount;

    // 分享内容
    String shareTitle = "雅苑-中国传统文化社区，开启中式文化生活";
    /**
     * These four values are shared by every share target in showShareDialog, so changing one
     * changes what all targets send.
     */
    String shareContent = "传统文化爱好者聚集地，全球华人的家。";
    String shareImageUrl = "https://pub.culture-app.example/defalut_share.png";
    String shareUrl = "http://app.culture-app.example";

    // 分享弹出框的选项
    private int[] pageTypes = { 0, 1, 2, 3, 4 };

    /**
     * Built with the no-argument constructor, so it delivers to the looper of the thread that
     * constructs the fragment. It handles three codes: 1 from onTopicTrigger, 85 from
     * onStageLoaded and 102 from onStageError; any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Code 1 redraws the fans badge from unreadFansCount: a count of 3 shows the badge
            // with 3, and 0 or less hides it.
            if (msg.what == 1)
            {
                if (unreadFansCount > 0)
                {
                    fansBadge.setVisibility(View.VISIBLE);
                    fansBadge.setBadgeCount(unreadFansCount);
                }
                else
                {
                    fansBadge.setVisibility(View.GONE);
                }
            }
            else if (msg.what == 85)
            {
                // Code 85 arrives after the stage data loads. A stored value of 0 for this key
                // opens the stage animation screen; any other value goes straight to the seller
                // center, and both get the same stage parameters built from the cached id and
                // nickname.
                int judge = PreferencesUtils.getInt(getActivity(), "isfirstmanager");
                if (judge == 0)
                {
                    StageMyParams stageParams = new StageMyParams();
                    stageParams.isSelf = true;
                    stageParams.nickName = nickName;
                    stageParams.uid = userId;
                    StageAnimationActivity.startWithParams(getActivity(), true, null, stageParams);
                }
                else
                {
                    StageMyParams stageParams = new StageMyParams();
                    stageParams.isSelf = true;
                    stageParams.nickName = nickName;
                    stageParams.uid = userId;
                    MySellCenterActivity.start(getActivity(), null, stageParams);
                }
            }
            else if (msg.what == 102)
            {
                // Code 102 comes from onStageError and opens the seller center with the same
                // parameters, so a failed stage fetch still navigates, only without the animation
                // branch.
                StageMyParams stageParams = new StageMyParams();
                stageParams.isSelf = true;
                stageParams.nickName = nickName;
                stageParams.uid = userId;
                MySellCenterActivity.start(getActivity(), null, stageParams);
            }
        }

    };

    /**
     * Reacts to the login action sent elsewhere in the app. Code 2 resets the page to the
     * logged-out look. Code 1 switches to the logged-in look and reloads. Any other code is
     * ignored.
     */
    public class LoginBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the user-login action is handled, matching the filter set up in
            // registerLoginReceiver.
            if (intent.getAction().equals("com.sydetro.caifu.action.userlogin"))
            {
                // Reads the code from the extras bundle under the key userlogin.
                int receiverCode = intent.getExtras().getInt("userlogin");
                switch (receiverCode)
                {
                    // The reset values match the zero forms that bindUserData draws, so a later
                    // login shows no stale counts or badges.
                    case 2:
                        loginHead.setVisibility(View.GONE);
                        noLoginHead.setVisibility(View.VISIBLE);
                        applyLayout.setVisibility(View.GONE);
                        moodNumText.setVisibility(View.GONE);
                        friendNumText.setText("0");
                        collectNumText.setText("0");
                        scoreText.setText("0");
                        fansBadge.setVisibility(View.GONE);
                        buyBadge.setVisibility(View.GONE);
                        sellBadge.setVisibility(View.GONE);
                        moneyBagText.setText("0.00元");
                        break;
                    // Draws the cached header first so it is filled at once, then makes a full
                    // reload (classify 0) and checks the sign-in state.
                    case 1:
                        loginHead.setVisibility(View.VISIBLE);
                        noLoginHead.setVisibility(View.GONE);
                        applyLayout.setVisibility(View.VISIBLE);
                        moodNumText.setVisibility(View.VISIBLE);
                        refreshUserInfo();
                        loadUserInfo(0);
                        requestCheckIn();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**--------------------获取个人中心，并刷新所有信息--------------------**/
    public void loadUserInfo(final int classify)
    {
        // Without a token no request is sent. classify 0 runs the full refresh, which caches
        // identity fields, the avatar and the messaging token and redraws the header; any other
        // value only rebinds the counts, wallet and badges through bindUserData.
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
        {
            RequestParams params = new RequestParams();
            // The parameters are signed before sending; the same step is used by requestCheckIn.
            RequestSigner.signParams(params);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.culture-app.example/user/getInfo", params, new RequestCallBack<String>()
            {

                @Override
                public void onFailure(HttpException arg0, String responseString)
                {
                    // A network failure only shows a timeout toast and leaves every view as it
                    // was.
                    DialogUtils.showToast(getActivity(), getString(R.string.string_info_timeout));
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    // The byte-order mark is stripped and written back into the result before
                    // parsing, so both the session check and Gson see clean JSON.
                    responseInfo.result = AppUtils.stripBom(responseInfo.result);
                    String responseStr = responseInfo.result;

                    // When the session handler returns false the response is dropped here and no
                    // view or preference changes.
                    if (!LoginSessionHandler.handleResponseWithToast(getActivity(), responseStr, false))
                    {
                        return;
                    }

                    UserDataBean userData = null;
                    try
                    {
                        // A syntax error leaves userData null, which the next check turns into a
                        // silent no-op.
                        userData = new Gson().fromJson(responseStr, UserDataBean.class);
                    }
                    catch (JsonSyntaxException e1)
                    {
                        e1.printStackTrace();
                    }

                    // Only status 1 with a non-null data object updates anything; other statuses
                    // are ignored without a message.
                    if (userData != null && userData.getStatus() == 1)
                    {
                        if (userData.getData() != null)
                        {
                            // classify 0 is the full refresh used at startup and after login;
                            // other values take the shorter branch further down.
                            if (classify == 0)
                            {
                                if (!TextUtils.isEmpty(userData.getData().getScore()))
                                {
                                    PreferencesUtils.putString(activity2, "score", userData.getData().getScore());
                                    scoreText.setText(userData.getData().getScore());
                                }
                                
                                // 钱包、资料和关注的信息
                                bindUserData(userData);

                                // 分享收益
                                if (!StringUtils.isEmpty(userData.getData().getCommission()))
                                {
                                	// An empty commission leaves the previous share-income text in
                                	// place.
                                	sharePrizeText.setText(userData.getData().getCommission());
								}
                                
                                // 应用推广
                                if (AppUtils.isNotEmptyList(userData.getData().getApp_apply()))
                                {
                                    applyLayout.setVisibility(View.VISIBLE);
                                    appApplyList = userData.getData().getApp_apply();
                                    appAdapter = new AppApplyAdapter(appApplyList, activity2);
                                    appGridView.setAdapter(appAdapter);
                                }
                                else
                                {
                                    applyLayout.setVisibility(View.GONE);
                                }
                                // 身份认证类型
                                String type = userData.getData().getType();
                                // Each identity field is stored only when the server sends a
                                // non-empty value, so an empty value keeps the last cached one
                                // that refreshUserInfo will read.
                                if (!StringUtils.isEmpty(type))
                                {
                                    PreferencesUtils.putString(getActivity(), "idtype", type);
                                }
                                // 用户昵称
                                String nickname = userData.getData().getNick_name();
                                if (!StringUtils.isEmpty(nickname))
                                {
                                    PreferencesUtils.putString(getActivity(), "nickname", nickname);
                                }
                                // did
                                String did = userData.getData().getDid();
                                if (!StringUtils.isEmpty(did))
                                {
                                    PreferencesUtils.putString(getActivity(), "did", did);
                                }
                                // 用户ID
                                String uid = userData.getData().getUid();
                                if (!StringUtils.isEmpty(uid))
                                {
                                    PreferencesUtils.putString(getActivity(), "uid", uid);
                                }
                                // 用户动态数量
                                String feednum = userData.getData().getFeed_count();
                                if (!StringUtils.isEmpty(feednum))
                                {
                                    PreferencesUtils.putString(getActivity(), "feednum", feednum);
                                }
                                // 关注的人数
                                String attrnum = userData.getData().getAtt_num();
                                if (!StringUtils.isEmpty(attrnum))
                                {
                                    PreferencesUtils.putString(getActivity(), "attrnum", attrnum);
                                }
                                // 舞台数量
                                String stagenum = userData.getData().getStage_num();
                                if (!StringUtils.isEmpty(stagenum))
                                {
                                    PreferencesUtils.putString(getActivity(), "stagenum", stagenum);
                                }
                                /** 本地头像 **/
                                String local_icon_url = PreferencesUtils.getString(getActivity(), "user_icon_url", "");
                                // 用户头像路径
                                String user_icon_url = userData.getData().getAvatar();
                                // The avatar is downloaded only when the server URL differs from
                                // the cached one. The new URL is stored before the download
                                // finishes, so if the download fails the same URL is not tried
                                // again on the next load.
                                if (!StringUtils.isEmpty(user_icon_url) && !user_icon_url.equals(local_icon_url))
                                {
                                    PreferencesUtils.putString(getActivity(), "user_icon_url", userData.getData().getAvatar());
                                    AppUtils.downloadImageWithFlag(CaifuApp.getInstance(), userData.getData().getAvatar(), new IGlideDownLoadListener()
                                    {

                                        @Override
                                        public void glideLoadSuccess(Object savePath)
                                        {
                                            // On success the file saved under user_icon is deleted
                                            // before the new path is stored, so only the latest
                                            // downloaded avatar file stays on disk.
                                            if (savePath instanceof String)
                                            {
                                                String filePath = (String)savePath;
                                                String lastPath = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon", "");
                                                if (!TextUtils.isEmpty(lastPath))
                                                {
                                                    FileUtil.deleteFile(lastPath);
                                                }
                                                PreferencesUtils.putString(getActivity(), "user_icon", filePath);
                                            }
                                        }

                                        @Override
                                        public void glideLoadFail()
                                        {

                                        }
                                    }, true);
                                }
                                // 服务器返回的rcToken
                                String rcToken = userData.getData().getRcToken();
                                // 本地储存的rcToken
                                String storedRcToken = PreferencesUtils.getString(getActivity(), "im_token", "");
                                // The messaging connection is reopened only when the server token
                                // is non-empty and differs from the stored one, so repeated loads
                                // do not reconnect.
                                if (!TextUtils.isEmpty(rcToken) && !rcToken.equals(storedRcToken))
                                {
                                    // 更新rcToken
                                    PreferencesUtils.putString(getActivity(), "im_token", rcToken);
                                    RongIMUtil.getInstance().connectRong(rcToken);
                                }
                                // !!!!!!!!!!!!!!!!!!!!!!更新所有数据!!!!!!!!!!!!!!!!!!!!!!!!!
                                refreshUserInfo();
                            }
                            else
                            {
                                // 更新个人中心数据
                                bindUserData(userData);
                            }
                        }
                    }
                }
            });
        }
    }

    // 积分、钱包、资料、关注的信息
    private void bindUserData(UserDataBean userData)
    {
        // Expects a non-null data object, which loadUserInfo checks before calling. Score, friend
        // and collect counts are cached and shown only when non-empty.
        if (!TextUtils.isEmpty(userData.getData().getScore()))
        {
            PreferencesUtils.putString(activity2, "score", userData.getData().getScore());
            scoreText.setText(userData.getData().getScore());
        }
        if (!StringUtils.isEmpty(userData.getData().getFriend_num()))
        {
            PreferencesUtils.putString(activity2, "friendnum", userData.getData().getFriend_num());
            friendNumText.setText(userData.getData().getFriend_num());
        }
        if (!StringUtils.isEmpty(userData.getData().getCollect_num()))
        {
            PreferencesUtils.putString(activity2, "collectnum", userData.getData().getCollect_num());
            collectNumText.setText(userData.getData().getCollect_num());
        }
        // 钱包
        if (!StringUtils.isEmpty(userData.getData().getMoney_bag()))
        {
            // Exactly "0" and an empty value both show "0.00元"; any other value gets 元 appended as
            // is, so "12.5" shows "12.5元".
            if ("0".equals(userData.getData().getMoney_bag()))
            {
                moneyBagText.setText("0.00元");
            }
            else
            {
                moneyBagText.setText(userData.getData().getMoney_bag() + "元");
            }

        }
        else
        {
            moneyBagText.setText("0.00元");
        }
        // 购买
        if (!StringUtils.isEmpty(userData.getData().getBuy_num()))
        {
            // A count of 3 stretches the label, hides the arrow and shows a badge of 3; 0 or below
            // shows the arrow and hides the badge.
            int number = Integer.valueOf(userData.getData().getBuy_num());
            if (number <= 0)
            {
                buyArrow.setVisibility(View.VISIBLE);
                buyBadge.setVisibility(View.GONE);
            }
            else
            {
                buyText.setLayoutParams(weightedLayoutParams);
                buyArrow.setVisibility(View.INVISIBLE);
                buyBadge.setVisibility(View.VISIBLE);
                buyBadge.setBadgeCount(number);
            }
        }
        else
        {
            buyArrow.setVisibility(View.VISIBLE);
            buyBadge.setVisibility(View.GONE);
        }

        // 销售
        if (!StringUtils.isEmpty(userData.getData().getSell_num()))
        {
            // Same rule as the buy row, applied to the sell label, arrow and badge.
            int number = Integer.valueOf(userData.getData().getSell_num());
            if (number <= 0)
            {
                sellArrow.setVisibility(View.VISIBLE);
                sellBadge.setVisibility(View.GONE);
            }
            else
            {
                sellText.setLayoutParams(weightedLayoutParams);
                sellArrow.setVisibility(View.INVISIBLE);
                sellBadge.setVisibility(View.VISIBLE);
                sellBadge.setBadgeCount(number);
            }
        }
        else
        {
            sellArrow.setVisibility(View.VISIBLE);
            sellBadge.setVisibility(View.GONE);
        }

    }

    private void initViews()
    {
        // Every lookup goes through rootView2, so this must run after the layout is inflated in
        // onCreateView.
        scrollView = (ScrollView)rootView2.findViewById(R.id.scroll_person_fragment);

        // 未登录、登录时的头布局
        noLoginHead = (RelativeLayout)rootView2.findViewById(R.id.v3_id_rl_head_nologin);
        loginHead = (RelativeLayout)rootView2.findViewById(R.id.v3_id_rl_head_login);

        // 登录文字
        loginText = (TextView)rootView2.findViewById(R.id.v3_id_tv_login);
        loginText.setOnClickListener(this);
        // 签到
        checkText = (TextView)rootView2.findViewById(R.id.v3_id_tv_check);
        // 个人信息
        headImage = (ImageView)rootView2.findViewById(R.id.v3_iv_head_img);
        headImage.setOnClickListener(this);
        nameText = (TextView)rootView2.findViewById(R.id.v3_id_tv_name);
        sexIcon = (ImageView)rootView2.findViewById(R.id.v3_id_iv_sex);
        // 身份
        identityIcon = (ImageView)rootView2.findViewById(R.id.iv_identity);
        // 积分
        scoreLayout = (LinearLayout)rootView2.findViewById(R.id.ll_score);
        scoreLayout.setOnClickListener(this);
        scoreText = (TextView)rootView2.findViewById(R.id.tv_score_num);
        perHomeLayout = (LinearLayout)rootView2.findViewById(R.id.v3_id_ll_perhome);
        perHomeLayout.setOnClickListener(this);
        checkLayout = (LinearLayout)rootView2.findViewById(R.id.v3_id_ll_check);
        checkLayout.setOnClickListener(this);

        // 我的舞台
        myStageLayout = (LinearLayout)rootView2.findViewById(R.id.ll_my_stage);
        // The stage row uses its own listener carrying page type 0 instead of going through
        // onClick.
        myStageLayout.setOnClickListener(new PageClickListener(0));

        // 粉丝
        fansLayout = (LinearLayout)rootView2.findViewById(R.id.id_v3_rl_fans);
        fansLayout.setOnClickListener(this);
        // Each badge is created from activity2, set on its target layout, centred vertically at
        // the end with a 10 margin, and hidden until a count arrives.
        fansBadge = new BadgeView(activity2);
        fansBadge.setTargetView(fansLayout);
        fansBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        fansBadge.setBadgeMargin(0, 0, 10, 0);
        fansBadge.setVisibility(View.GONE);

        // 个人交易
        myBuyLayout = (LinearLayout)rootView2.findViewById(R.id.ll_my_buy);
        sellerCenterLayout = (LinearLayout)rootView2.findViewById(R.id.ll_seller_center);
        buyText = (TextView)rootView2.findViewById(R.id.tv_text_goods_event);
        buyArrow = (ImageView)rootView2.findViewById(R.id.iv_mine_buy_arrow);
        sellArrow = (ImageView)rootView2.findViewById(R.id.iv_mine_sell_arrow);
        sellText = (TextView)rootView2.findViewById(R.id.tv_text_order_spend);

        // 购买、销售参数
        weightedLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        // 15 dp is converted to pixels for the current screen density before use as the right
        // margin.
        int rightMargin = AppUtils.dpToPx(activity2, 15.0F);
        weightedLayoutParams.setMargins(0, 0, rightMargin, 0);

        // 购买、销售红点
        buyBadge = new BadgeView(activity2);
        buyBadge.setTargetView(myBuyLayout);
        // The buy and sell badges get a grey background with a 9 argument; the fans badge keeps
        // the BadgeView default.
        buyBadge.setBackground(9, Color.parseColor("#aaaaaa"));
        buyBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        buyBadge.setBadgeMargin(0, 0, 10, 0);
        buyBadge.setVisibility(View.GONE);
        sellBadge = new BadgeView(activity2);
        sellBadge.setTargetView(sellerCenterLayout);
        sellBadge.setBackground(9, Color.parseColor("#aaaaaa"));
        sellBadge.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        sellBadge.setBadgeMargin(0, 0, 10, 0);
        sellBadge.setVisibility(View.GONE);

        // 收藏
        collectLayout = (LinearLayout)rootView2.findViewById(R.id.ll_collect);
        collectNumText = (TextView)rootView2.findViewById(R.id.tv_collect_num);
        // 好友
        friendLayout = (LinearLayout)rootView2.findViewById(R.id.ll_friend);
        friendNumText = (TextView)rootView2.findViewById(R.id.tv_friend_num);

        // 分享
        shareAppLayout = (LinearLayout)rootView2.findViewById(R.id.ll_share_app);
        shareAppNoLoginLayout = (LinearLayout)rootView2.findViewById(R.id.ll_share_app_no_login);

        // 设置
        settingLayout = (LinearLayout)rootView2.findViewById(R.id.id_v3_rl_set);
        serviceLayout = (LinearLayout)rootView2.findViewById(R.id.id_v3_rl_service);
        // 新手指南小红点
        newUserGuideRedPoint = (TextView)rootView2.findViewById(R.id.tv_red_point_new_user_guide);

        // 动态
        moodLayout = (LinearLayout)rootView2.findViewById(R.id.id_v3_rl_mood);
        moodNumText = (TextView)rootView2.findViewById(R.id.id_mood_number);

        // 应用推广
        applyLayout = (LinearLayout)rootView2.findViewById(R.id.v3_id_ll_apply);
        appGridView = (MyGridView)rootView2.findViewById(R.id.v3_id_gv_app_list);

        // 钱包
        moneyBagLayout = (LinearLayout)rootView2.findViewById(R.id.ll_money_bag);
        moneyBagText = (TextView)rootView2.findViewById(R.id.tv_money_bag);
        
        // 分享收益
        sharePrizeLayout = (LinearLayout)rootView2.findViewById(R.id.ll_share_prize);
        sharePrizeText = (TextView)rootView2.findViewById(R.id.tv_share_prize);

        // 是否显示"新手指南"上的小红点
        boolean bAlreadyRead = PreferencesUtils.getBoolean(activity2, AppConstants.newUserGuideKey);
        // A stored true means the guide was already read and the red dot is hidden; false or
        // missing shows it.
        if (bAlreadyRead)
        {
            newUserGuideRedPoint.setVisibility(View.GONE);
        }
        else
        {
            newUserGuideRedPoint.setVisibility(View.VISIBLE);
        }

        /*************** 监听器 ******************/
        // 购买、销售
        myBuyLayout.setOnClickListener(this);
        sellerCenterLayout.setOnClickListener(this);
        // 收藏
        collectLayout.setOnClickListener(this);
        // 好友
        friendLayout.setOnClickListener(this);

        // 分享
        shareAppLayout.setOnClickListener(this);
        shareAppNoLoginLayout.setOnClickListener(this);

        // 设置
        settingLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);

        // 动态
        moodLayout.setOnClickListener(this);
        // 钱包
        moneyBagLayout.setOnClickListener(this);
        // 分享收益
        sharePrizeLayout.setOnClickListener(this);

        // 应用推广
        appGridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 应用推广item点击监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        // Without a token the user is sent to login; otherwise the tapped app opens in the web
        // view.
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
        {
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
            {
                // 没有token，跳转到未登录界面
                activity2.startActivity(new Intent(activity2, LoginActivity.class));
            }
            else
            {
                // The item comes from the grid's adapter. Its url and id go into WebParams with
                // type "8" under the intent_web_linister key that the web view reads.
                App_Apply app_Apply = (App_Apply)parent.getAdapter().getItem(position);
                String url = app_Apply.getUrl();
                String title = app_Apply.getId();
                Intent intent = new Intent();
                intent.setClass(activity2, WebViewActivity.class);
                WebParams webParams = new WebParams();
                webParams.url = url;
                webParams.id = title;
                webParams.type = "8";
                intent.putExtra("intent_web_linister", webParams);
                activity2.startActivity(intent);
            }
        }

    };

    /**
     * 用本地缓存刷新姓名、头像、用户id等
     */
    private void refreshUserInfo()
    {
        // Reads only cached preferences and makes no request, so loadUserInfo(0) calls it again
        // after caching the new values.
        userId = PreferencesUtils.getString(activity2, "uid");
        AppUtils.loadAvatar(userId, headImage, activity2, "");

        // With no cached identity type the identity icon is hidden; otherwise LevelViewHelper
        // picks the icon.
        String identityType = PreferencesUtils.getString(activity2, "idtype");
        if (!StringUtils.isEmpty(identityType))
        {
            LevelViewHelper.setLevelIcon(identityType, identityIcon);
        }
        else
        {
            identityIcon.setVisibility(View.GONE);
        }

        nickName = PreferencesUtils.getString(activity2, "nickname");
        // An empty cached nickname leaves the current name text unchanged.
        if (!TextUtils.isEmpty(nickName))
        {
            nameText.setText(nickName);
        }
        String sex = PreferencesUtils.getString(activity2, "sex");
        if (!StringUtils.isEmpty(sex))
        {
            // "1" shows the male icon and "2" the female icon; any other value, or none, hides the
            // icon.
            if ("1".equals(sex))
            {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.drawable.icon_user_sex_male);
            }
            else if ("2".equals(sex))
            {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.drawable.icon_user_sex_female);
            }
            else
            {
                sexIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            sexIcon.setVisibility(View.GONE);
        }
        score = PreferencesUtils.getString(activity2, "score");
        // Empty cached score or friend count leaves the current text as it is.
        if (!TextUtils.isEmpty(score))
        {
            scoreText.setText(score);
        }
        friendNum = PreferencesUtils.getString(activity2, "friendnum");
        if (!TextUtils.isEmpty(friendNum))
        {
            friendNumText.setText(friendNum);
        }
        // 是否显示"新手指南"上的小红点
        boolean bAlreadyRead = PreferencesUtils.getBoolean(activity2, AppConstants.newUserGuideKey);
        if (bAlreadyRead)
        {
            newUserGuideRedPoint.setVisibility(View.GONE);
        }
        else
        {
            newUserGuideRedPoint.setVisibility(View.VISIBLE);
        }
        // The mood badge depends on the local draft count and the new-local-mood flag; the same
        // three lines are repeated in onResume and two topic handlers.
        int dratfCount = SendDynamicService.countDrafts();
        boolean ishaveNewLocalMood = PreferencesUtils.getBoolean(getActivity(), "isnewlocalmood", false);
        AppUtils.setLocalMoodBadge(getActivity(), moodNumText, ishaveNewLocalMood, dratfCount);
    }

    /**-----------------------签到请求回调------------------------**/
    private RequestCallBack<String> checkInCallback = new RequestCallBack<String>()
    {

        @Override
        public void onSuccess(ResponseInfo<String> arg0)
        {
            // The mark is stripped the same way as in loadUserInfo before parsing.
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            RespString resp = null;
            try
            {
                // A syntax error returns without changing the label.
                resp = new Gson().fromJson(result, RespString.class);
            }
            catch (JsonSyntaxException e)
            {
                return;
            }
            int status = resp.getStatus();
            // Status 1 sets the label to the not-signed-in text and 2 to the signed-in text; any
            // other status leaves it as it was.
            switch (status)
            {
                case 1:// 未签到
                    checkText.setText("签到");
                    break;
                case 2:// 已签到
                    checkText.setText("已签到");
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onFailure(HttpException arg0, String arg1)
        {
            // Failure only shows the timeout toast through activity2.
            ToastUtils.show(activity2, activity2.getResources().getString(R.string.string_info_timeout));
        }

    };

    /**-----------------------获取签到状态------------------------**/
    private void requestCheckIn()
    {
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        // The response is handled by the shared checkInCallback field rather than a new callback
        // per call.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.culture-app.example/common/isCheckIn", params, checkInCallback);
    }

    /**--------------------------展示分享弹出框-------------------------**/
    private void showShareDialog()
    {
        // The items from onCreateView are set and shown on each tap, and a new listener replaces
        // the old one each time.
        shareDialog.setItemsAndShow(shareBeans);
        shareDialog.setShareListener(new ShareActionListener()
        {

            @Override
            public void shareToWeiBo()
            {
                // Every target sends the same title, text, image and link from the share fields.
                ShareHelper.shareToWeibo(activity2, activity2, shareTitle, shareContent, shareImageUrl, shareUrl);
            }

            @Override
            public void shareToWXFriend()
            {
                // The two WeChat targets differ only in the first argument, 0 for the friend
                // target and 1 for the circle target.
                ShareHelper.shareToWeChat(0, activity2, shareTitle, shareContent, shareImageUrl, shareUrl);
            }

            @Override
            public void shareToWXCircle()
            {
                ShareHelper.shareToWeChat(1, activity2, shareTitle, shareContent, shareImageUrl, shareUrl);
            }

            @Override
            public void shareToQQZone()
            {
                ShareHelper.shareToQZone(activity2, shareTitle, shareContent, shareImageUrl, shareUrl);
            }

            @Override
            public void shareToQQ()
            {
                ShareHelper.shareToQQ(activity2, shareTitle, shareContent, shareImageUrl, shareUrl);
            }

            @Override
            public void shareToFriend()
            {

            }

            @Override
            public void shareToDynamic()
            {

            }

            @Override
            public void shareSaveImage()
            {

            }

            @Override
            public void shareRefresh()
            {

            }

            @Override
            public void shareDelete()
            {

            }

            @Override
            public void shareCopy()
            {

            }

            @Override
            public void shareCollect(int type)
            {

            }
        });
    }

    /**-----------------注册登录广播接收器-----------------**/
    void registerLoginReceiver()
    {
        // The receiver is kept in a field so onDestroy can unregister the same instance from the
        // host activity.
        loginReceiver = new LoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sydetro.caifu.action.userlogin");
        // Registered on the host activity, so broadcasts reach it while the activity lives, even
        // before the views exist.
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void onClick(View v)
    {
        // Nearly every branch first checks the token and sends a logged-out user to the login
        // screen; the share, share-income, settings and service rows skip that check.
        switch (v.getId())
        {
        // 点击头像进入个人主页
            case R.id.v3_iv_head_img:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面登录
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 有token，跳转到用户个人主页
                    Intent intent = new Intent(activity2, PersonHomeV3Activity.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }
                break;
            // 签到
            case R.id.v3_id_ll_check:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                	// 黑名单禁言
                	final String k = "is_talk" + PreferencesUtils.getString(CaifuApp.getInstance(), "uid");
                	boolean isTalk = PreferencesUtils.getBoolean(CaifuApp.getInstance(), k, false);
                	if (isTalk) 
                	{
                		ToastUtils.show(CaifuApp.getInstance(), "您已被禁言");
					}
                	else
                	{
                        startActivity(new Intent(activity2, CheckInActivity.class));
                        activity2.overridePendingTransition(R.anim.modal_in, R.anim.modal_out);
                        // The label is set to signed-in as soon as the sign-in screen opens,
                        // without waiting for the server.
                        checkText.setText("已签到");
                	}
                }
                break;
            case R.id.v3_id_ll_perhome:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面登录
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 有token，跳转到用户个人主页
                    Intent intent = new Intent(activity2, PersonHomeV3Activity.class);
                    intent.putExtra("user_id", userId);
                    startActivity(intent);
                }
                break;
            // Tapping the login text does nothing when a token already exists.
            case R.id.v3_id_tv_login:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面登录
                    startActivity(new Intent(activity2, LoginActivity.class));
                }

                break;

            // 点击分享
            case R.id.ll_share_app:
                // Both share rows open the same dialog, so sharing works logged in or out.
                showShareDialog();

                break;
            case R.id.ll_share_app_no_login:
                showShareDialog();

                break;

            case R.id.id_v3_rl_mood:
                // 动态
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面登录
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // The draft box opens only when DialogUtils.checkBindPhone returns true.
                    if (DialogUtils.checkBindPhone(activity2)) {
                        startActivity(new Intent(getActivity(),MoodDraftboxActivity.class));
					}

                }
                break;
            case R.id.ll_money_bag:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面登录
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 跳转到钱包界面
                    MyPurseActivity.start(getActivity(), 0);
                }
                break;
            // 好友
            case R.id.ll_friend:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 有token，跳转到拍照朋友
                    startActivity(new Intent(activity2, PicFriendActivity.class));

                }
                break;
            // 收藏
            case R.id.ll_collect:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 有token，跳转到收藏界面
                    Intent mIntent = new Intent();
                    mIntent.setClass(activity2, CollectionActivity.class);
                    startActivity(mIntent);

                }
                break;
            // 积分
            case R.id.ll_score:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 有token，跳转到诚信值界面
                    Intent intent = new Intent();
                    intent.setClass(activity2, MeriValueActivityV2.class);
                    startActivity(intent);
                }
                break;
            // 点击粉丝
            case R.id.id_v3_rl_fans:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // The fans badge is hidden before the fans list opens, so the unread count
                    // clears locally on entry.
                    fansBadge.setVisibility(View.GONE);
                    // 有token，跳转到粉丝界面
                    Intent mIntent = new Intent();
                    mIntent.putExtra("user_id", userId);
                    mIntent.setClass(activity2, ActFans.class);
                    startActivity(mIntent);
                }
                break;
            case R.id.ll_my_buy:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 有token，跳转到购买界面
                    Intent intent = new Intent();
                    intent.setClass(activity2, MyBuyActivityV3.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_seller_center:
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
                {
                    // 没有token，跳转到未登录界面
                    startActivity(new Intent(activity2, LoginActivity.class));
                }
                else
                {
                    // 有token，请求舞台数据，结果在回调中跳转
                    if (sellCenterManager != null)
                    {
                        // The request result returns through onStageLoaded or onStageError, which
                        // post 85 or 102 to the handler to open the next screen.
                        sellCenterManager.fetchStageManager(new HttpUtils(), null);
                    }
                }
                break;
            case R.id.ll_share_prize:
            	// 分享收益
            	startActivity(new Intent(getActivity(), PopularizeBuyerActivity.class));
            	break;
            // 设置
            case R.id.id_v3_rl_set:
                Intent intent = new Intent();
                intent.setClass(activity2, SettingActivity.class);
                startActivity(intent);
                break;
            // 客服中心
            case R.id.id_v3_rl_service:
                PeoplerCenterServicesActivity.start(activity2);
                break;
			default:
				break;
        }
    }

    /**
     * Opens the user's stage screen with its page type under page_type and stage parameters built
     * from the cached id and nickname.
     */
    private class PageClickListener implements View.OnClickListener
    {
        private final String pageTypeKey = "page_type";
        private int pageType;

        private PageClickListener(int pageType)
        {
            this.pageType = pageType;
        }

        @Override
        public void onClick(View v)
        {
            // Logged-out users go to login, as in onClick.
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
            {
                // 没有token，跳转到未登录界面
                startActivity(new Intent(activity2, LoginActivity.class));
            }
            else
            {
                StageMyParams stageParams = new StageMyParams();
                stageParams.isSelf = true;
                stageParams.nickName = nickName;
                stageParams.uid = userId;
                Intent intent = new Intent(activity2, MyStageV3Activity.class);
                intent.putExtra(pageTypeKey, pageType);
                intent.putExtra("stage_params", stageParams);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host activity is captured first because initViews and the receiver depend on it. The
        // receiver and bus listener are registered here and removed in onDestroy.
        activity2 = getActivity();
        registerLoginReceiver();
        TopicBus.getInstance().addListener(this);

        // This fragment is passed as the callback so seller-center results return to the stage
        // methods below.
        sellCenterManager = new StageRequester(getActivity(), this);
        httpUtils = new HttpUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 根view
        rootView2 = inflater.inflate(R.layout.fragment_personal_v3, container, false);

        // 各个小的views控件
        initViews();

        // 选择显示哪个头布局
        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
        {
            // 显示未登录、登录头像
            loginHead.setVisibility(View.GONE);
            noLoginHead.setVisibility(View.VISIBLE);
            // 没有应用应用推广
            applyLayout.setVisibility(View.GONE);
            moodNumText.setVisibility(View.GONE);
        }
        else
        {
            loginHead.setVisibility(View.VISIBLE);
            noLoginHead.setVisibility(View.GONE);
            applyLayout.setVisibility(View.VISIBLE);
            moodNumText.setVisibility(View.VISIBLE);
            // 显示用户头像、姓名、性别、id等等
            loadUserInfo(0);
            requestCheckIn();
        }

        // 弹出框
        shareDialog = new ShareDialog(getActivity());
        shareBeans = new ArrayList<ShareBeans>();
        shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(pageTypes));

        return rootView2;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 注销广播接收器
        if (loginReceiver != null)
        {
            // Unregisters from the same host activity it was registered on, so the receiver is not
            // kept past this fragment.
            getActivity().unregisterReceiver(loginReceiver);
        }
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 本地草稿箱的小红点
        if (moodNumText != null)
        {
            int dratfCount = SendDynamicService.countDrafts();
            boolean ishaveNewLocalMood = PreferencesUtils.getBoolean(getActivity(), "isnewlocalmood", false);
            AppUtils.setLocalMoodBadge(getActivity(), moodNumText, ishaveNewLocalMood, dratfCount);
        }
    }

    @Override
    public void onTopicTrigger(TopicMessage msg)
    {
        // 获取并处理未读粉丝数量
        if (msg.getType() == TopicType.UNREAD_FANS_NUM)
        {
            // The payload is cast to Integer and stored, and the badge is drawn through the
            // handler's code 1.
            unreadFansCount = (Integer)msg.getPayload();
            handler.sendEmptyMessage(1);
        }
        // 修改了头像
        else if (msg.getType() == TopicType.SET_PERSON_HEAD_ICON)
        {
            // The new avatar URL arrives as the message tag; an empty tag shows the error
            // drawable.
            String user_img_url = msg.getTag();
            if (!TextUtils.isEmpty(user_img_url))
            {
                AppUtils.loadCoverImage(user_img_url, headImage, activity2);
            }
            else
            {
                headImage.setImageResource(R.drawable.iv_error);
            }
        }
        // 动态发表状况
        else if (msg.getType() == TopicType.MYDYN_DYN_STATUS)
        {
            // Only label "2" redraws the mood badge; other labels are ignored.
            if ("2".equals(msg.getLabel()))
            {
                int dratfCount = SendDynamicService.countDrafts();
                boolean ishaveNewLocalMood = PreferencesUtils.getBoolean(getActivity(), "isnewlocalmood", false);
                AppUtils.setLocalMoodBadge(getActivity(), moodNumText, ishaveNewLocalMood, dratfCount);
            }
        }
        // 确认删除后
        else if (msg.getType() == TopicType.MYDYN_DEL_DYN)
        {
            int dratfCount = SendDynamicService.countDrafts();
            boolean ishaveNewLocalMood = PreferencesUtils.getBoolean(getActivity(), "isnewlocalmood", false);
            AppUtils.setLocalMoodBadge(getActivity(), moodNumText, ishaveNewLocalMood, dratfCount);
        }
        else if (msg.getType() == TopicType.SET_NEW_FANS_NUM_GONE)
        {
            fansBadge.setVisibility(View.GONE);
        }
        else if (msg.getType() == TopicType.NOTICE_PERSONFRAGMENT_SCORE)
        {
            // Runs only with a token: the header is redrawn from the cache, then a partial reload
            // (classify 1) refreshes counts, wallet and badges.
            if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
            {
                refreshUserInfo();
                loadUserInfo(1);
            }
        }
        // 隐藏"新手指南"上的小红点
        else if (msg.getType() == TopicType.NOTIFY_HIDE_PERSON_GUIDE_RED_POINT)
        {
            newUserGuideRedPoint.setVisibility(View.GONE);
        }
        // 显示最新的钱包积分分享收益数值
        else if (msg.getType() == TopicType.NOTIFY_DISPLAY_LATEST_VALUE)
        {
        	// No token check here, but loadUserInfo itself sends nothing without a token.
        	loadUserInfo(1);
		}
    }

    /**---------------------舞台回调---------------------**/
    @Override
    public void onStageLoaded(StageResourseBean resourceBean)
    {
        // The loaded bean is not used; only code 85 is posted so the handler can choose the next
        // screen.
        if (handler != null)
        {
            handler.sendEmptyMessage(85);
        }
    }

    @Override
    public void onImageUploaded(String imageUrl)
    {
    }

    @Override
    public void onStageError(String displayErrorMsg, int code, String originalErrorMsg)
    {
        if (handler != null)
        {
            // Error details are not used; code 102 opens the seller center anyway.
            handler.sendEmptyMessage(102);
        }
    }

    @Override
    public void onCommissionStatus(int type)
    {
    }

}
