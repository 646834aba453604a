/*
 * Shows one user's home page in an XListView: a header with cover, avatar, name, sex, follow and
 * fan counts and intro, then either that user's paged feed (tab 0) or a profile-detail adapter
 * (tab 2). onCreate resolves the user from the intent, by uid or by first turning a did into a
 * uid. The feed and profile responses then fill the header, the invitation strip and the list, and
 * the dynamics list, the lastTime cursor and currentTab steer every reload. Visitors can follow,
 * unfollow, set a remark, regroup and share. The owner can replace cover or avatar through a
 * permission, pick, crop and upload chain, and bus topics patch the loaded feed in place.
 */
package com.sydetro.caifu.ui.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.dynamic.DynamicListAdapter2;
import com.sydetro.caifu.adapter.image.DynamicFilterAdapter;
import com.sydetro.caifu.adapter.image.PersonHomeAdapter;
import com.sydetro.caifu.adapter.image.RelayAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.PersonHomeDynamicBean;
import com.sydetro.caifu.bean.groupbean.MyGroup;
import com.sydetro.caifu.bean.groupbean.MyGroupList;
import com.sydetro.caifu.bean.message.TopMessage;
import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.personal.DynamicFilter;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.bean.personal.UpdateIconBean;
import com.sydetro.caifu.bean.personal.UserInfo;
import com.sydetro.caifu.bean.relay.MyRelay;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.MultipleImgUtil;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.qrcode.activity.MyCodeActivity;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.listener.IGlideDownLoadListener;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicSetBackGroundActivity;
import com.sydetro.caifu.ui.group.GroupAdapter;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.message_v2.ShareToMessageActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.ui.stage_v3.CommonRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.MyStageV3Activity;
import com.sydetro.caifu.ui.stage_v3.ServeRelayActivity_V3;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人主页
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class PersonHomeV3Activity extends FragmentActivity implements TopicListener, XListView.IXListViewListener {
    // Request code handed to MultipleImgUtil for the recommended-cover screen. onActivityResult
    // reads "person_cover_picName" from its result and loads that image into the cover view
    // directly, without the upload chain that device-picked covers go through.
    private static final int REQUEST_SELECT_BG = 52;
    // Result code whose data carries a SendDynamicParams under "senddynmic_intent".
    // onActivityResult clears the loaded feed items and passes the params to addLocalDynamic,
    // which shows the item only when its is_public value is "2".
    private static final int REQUEST_SELECT_ALBUM_SHOW = 53;

    // Feed adapter, created once in initViews and reattached whenever the user switches back to
    // tab 0. Its appendDynamics return value becomes the dynamics field after each page.
    private DynamicListAdapter2 dynamicAdapter;
    // Profile-detail adapter, rebuilt by userInfoCallback on every profile response. It stays null
    // until the first response, so switching to tab 2 while it is null triggers loadUserInfo
    // instead of attaching an adapter.
    private PersonHomeAdapter userInfoAdapter;

    // Assigned in readIntentData, which onCreate calls before initViews, so every view setup and
    // request can use it as the Context.
    private Activity activity; // 上下文
    // Shared client for the feed, profile, group, remark and did requests. loadDynamicList sets a
    // ten-second cache expiry on it; followUser, updateCover and uploadIcon create their own
    // HttpUtils instead.
    private HttpUtils httpUtils;

    // Must be non-empty before loadDynamicList, loadUserInfo or the share actions do anything. It
    // is overwritten by loadSelfInfo from stored prefs, by the did lookup, and by both header
    // binders from the server's uid.
    private String userId; // 用户id
    // Read from the "did" extra. It is used only when no "user_id" extra is present, both to
    // decide isSelf and to look up the uid through loadUserInfoByDid.
    private String did;
    private String userName;
    // Counts are kept as the server's strings. The header text is replaced only when a value is
    // non-empty, so an empty count leaves whatever text the header showed before.
    private String followNum;
    private String fansNum;
    private String qrCodeUrl; // 二维码地址
    private String avatarUrl; // 头像地址
    private String cropPath; // 裁剪后的图片路径
    // Filled from the feed response's user_info and updated after a successful group move.
    // groupListCallback uses it to preselect the user's current group when the dialog was opened
    // from "select group".
    private String inGroupId; // 所在分组id
    // Paging cursor sent as "last". The value "0" means first page: the feed callback then clears
    // the list and the adapter before merging. After each non-empty page it takes the last item's
    // last_time, and reloadTabData resets it to "0".
    private String lastTime = "0"; // 分页标记
    // Replaced by the list returned from the adapter's appendDynamics after every page, so read this
    // field each time rather than keeping an older reference.
    private List<Dynamic> dynamics = new ArrayList<>();

    private LinearLayout addHeadLayout; // 关注/取关/添加备注
    private LinearLayout sendMsgLayout; // 聊天

    private LinearLayout attrLayout; // 头部属性
    private ImageView addHeadIcon; // 添加关注标志
    private TextView addHeadText; // 关注/私信(已关注)

    // 标题栏
    private LinearLayout backWhiteLayout; // 返回
    private LinearLayout backBlackLayout; // 返回

    private ImageView setWhiteIcon; // 设置
    private ImageView setBlackIcon; // 设置

    private ImageView shareWhiteIcon; // 分享
    private ImageView shareBlackIcon; // 分享

    private TextView titleBlackText; // 标题

    // 选项卡
    private View homeTabView;
    private View stageTabView;
    private View dataTabView;
    // Underline views of the header tab row. Like the other tab arrays, positions 0, 1 and 2 are
    // home, stage and data, and the arrays are indexed with currentTab and lastTab.
    private View[] homeTabViews;

    private View barHomeView;
    private View barStageView;
    private View barDataView;
    // Underline views of the floating tab row shown by showTitleBar. tabClickListener updates them
    // alongside homeTabViews, so both rows always highlight the same index.
    private View[] barTabViews;

    private TextView homeTabText;
    private TextView stageTabText;
    private TextView dataTabText;
    private TextView[] homeTabTexts;

    private TextView barHomeText;
    private TextView barStageText;
    private TextView barDataText;
    private TextView[] barTabTexts;

    // titleBarLayout and tabLayout are toggled against each other by the scroll handler: while the
    // header is visible the title bar shows, and once it scrolls away the floating tab row
    // replaces it.
    private LinearLayout titleBarLayout;
    private LinearLayout tabLayout;

    // 头图
    private LinearLayout headLayout;

    // 动态列表
    private XListView dynamicListView;
    private ImageView coverImage; // 封面
    private ImageView avatarImage; // 头像
    private ImageView identityIcon; // 身份标识
    private TextView nameText; // 用户名
    // 二维码
    private ImageView qrCodeIcon;

    private ImageView sexIcon; // 性别
    private String userSex;

    // 关注数/粉丝数
    private TextView followNumText;
    private TextView fansNumText;

    private TextView summaryText;

    private String nickName; // nickName
    private String shareUrl; // shareUrl
    // Default share description. Both header binders overwrite it with the server's intro, which
    // may be null; ShareHandler passes whatever value is current to the share targets.
    private String intro = "传承传统文化是每个人的使命!"; // intro

    // 更多操作弹出菜单
    private PopupWindow actionPopup;
    private TextView setRemarkText; // 设置备注
    private TextView selectGroupText; // 选择分组
    private TextView cancelFollowText; // 取消关注
    private Dialog editDialog;
    private EditText editText; // 备注框输入内容
    private Dialog groupDialog;
    private ListView groupListView; // 分组列表
    private String selectedGroupId; // 选择后的分组id
    // Set true by the remark entry and false by the create-group entry before showEditDialog runs.
    // It only decides whether the edit field gets the 2-8 character hint.
    private boolean isEditingRemark = false; // 执行编辑备注，否则新建分组

    // "0" targets the cover and "1" the avatar. It selects the crop ratio for request 51, the body
    // fields in updateCover, and whether uploadIconCallback also stores and broadcasts the new
    // avatar URL.
    private String pickTarget = "0"; // 选择图片目的头像还是背景
    private String identityType; // 用户身份
    // Set from the addFollow response data, or to "0" after an unfollow. followUser sends it as
    // the label of the relation-change bus message it posts.
    private String followGroupId; // 关注关系
    // Decides what the follow button does: false sends a follow request and opens the group
    // dialog, while true opens the more-actions popup. The header binders and the followUser
    // callback keep it in sync with the displayed label.
    private Boolean isFollowing = false;
    // Decided once in readIntentData by comparing the intent's uid (or did) with the stored login
    // values. It gates cover and avatar editing, the settings icons, and the avatar broadcast in
    // both binders.
    private boolean isSelf = false; // 是否当前用户
    // Stored by fetchGroups before the request is sent, so that groupListCallback knows whether to
    // preselect the user's current group (true) or the first group (false).
    private boolean isGroupPick; // 点击取消关注还是选择分组

    // Header height in pixels, 0.625 of the screen width; for example a 1080 px wide screen gives
    // 675. The scroll handler compares the header's offset against this value.
    private int coverHeight;
    // Read from the "flag" intent extra, default 0. followUser uses values 1, 2 and 3 to choose
    // which bus topic announces a follow change; any other value posts RESET_RELATION.
    private int fromFlag; // 标记来源

    // 动态发送成功弹窗提示
    private Dialog firstDynamicDialog = null;
    // currentTab is the tab being shown and lastTab the one shown before the last click.
    // tabClickListener compares them so data reloads only on a real change, then un-highlights
    // lastTab and highlights currentTab.
    private int currentTab = 0; // 当前子页
    private int lastTab = 0; // 上一次子页
    private View headerView; // 列表头部

    // 邀约列表
    private RecyclerView relayRecyclerView;
    private LinearLayout dynamicBarLayout; // 动态栏位

    private RelayAdapter relayAdapter;
    // Invitation items currently shown. bindRelays caps them at two real entries plus an end
    // marker, and onRelayItemClick indexes into this list by click position.
    private List<MyRelay> relays; // 邀约数据

    private PopupWindow filterPopup;
    private ShareDialog shareDialog;
    private List<ShareBeans> shareItems = new ArrayList<>();
    // Share menu entries requested from ShareMenuRegistry. loadShareItems turns them into the
    // ShareBeans that the share dialog shows.
    private int[] shareTypes = { 0, 1, 2, 3, 4, 5, 6 };

    private List<DynamicFilter> filterList;
    // allFilterTypes and allFilterNames are parallel arrays, as are shortFilterTypes and
    // shortFilterNames: index i of a type array pairs with index i of its name array.
    // buildFilterList uses the six-entry pair unless serviceStageFlag is a non-empty value other
    // than "1".
    private int[] allFilterTypes = { 0, 1, 4, 12, 10, 9 }; // 筛选类型
    private String[] allFilterNames = { "全部动态", "心境", "帖子", "商品", "活动", "分享" };
    private int[] shortFilterTypes = { 0, 1, 4, 9 }; // 筛选类型，非服务邀约
    private String[] shortFilterNames = { "全部动态", "心境", "帖子", "分享" };

    // Sent as the "type" body parameter of every feed request. The empty-result placeholder uses
    // filter_type "0" for types 0 and 1 and "1" for all others.
    private int dynamicFilterType = 0; // 动态过滤类型，默认为0，全部
    private DynamicFilterAdapter filterAdapter;
    // Survives popup rebuilds so the same entry stays checked. buildFilterList resets it to 0 when
    // it points past the rebuilt list, for example index 5 against the four-entry list.
    private int filterIndex = 0; // 动态过滤当前选择索引
    // Used by setFilterPopup: an anchor in the upper half of the screen gets a drop-down, and one
    // in the lower half gets a popup placed above it.
    private int screenHeight; // 屏幕高度
    private LinearLayout stageParentLayout; // 邀约栏位
    private LinearLayout stageEntranceLayout; // 邀约入口

    private LinearLayout filterLayout;
    private TextView filterText; // 筛选文本

    // Copied from the feed response's is_service_stage whenever that value is non-empty. A value
    // of "1" or an empty one selects the full filter set and layout; any other value selects the
    // short ones.
    private String serviceStageFlag; // 服务邀约标志

    // Set true when a filter entry is tapped, so the feed callback leaves the invitation strip as
    // it is instead of rebinding it from a filtered response. onRefresh clears it again.
    private boolean filterChanged = false; // 是否切换了过滤类型

    // Created during construction on the main thread, so its messages run on the UI thread. The
    // scroll listener posts 1 or 2 on every scroll change, and the feed callback posts 17 after
    // inserting the empty-result placeholder.
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 forces the floating tab row, 2 chooses between tab row and title bar from the
            // header's visibility, and 17 ends the refresh and load-more indicators.
            switch (msg.what) {
            case 1:
                showTitleBar();
                break;
            case 2:
                toggleTitleBar();
                break;
            case 17: // 列表加载产生一个无数据item
                finishListLoading(dynamicListView);
                break;
            default:
                break;
            }
        }

    };

    // True for the avatar chain and false for the cover chain. openImageSelector reads it after
    // the permission grant to pick request code 101 (avatar) or 51 (cover).
    private boolean pendingPermissionPick = false; // 是否为头像选择

    // Holds 100, the same value checkPickPermission passes to requestPermissions and
    // onRequestPermissionsResult compares against as literals.
    private final int permissionRequestCode;

    public PersonHomeV3Activity() {
        permissionRequestCode = 100;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // readIntentData has to run first because it sets activity, httpUtils, the lists and
        // isSelf, all of which initViews and the loaders read. The bus listener is registered
        // before any request goes out.
        super.onCreate(bundle);
        readIntentData();
        // On API 19 and above the status bar becomes translucent, and initViews sizes two spacer
        // layouts to the status bar height so that content starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        setContentView(R.layout.activity_person_home_v3);

        TopicBus.getInstance().addListener(this);

        initViews();
        // fromFlag is read after initViews; it is only consulted when a follow request completes.
        fromFlag = getIntent().getIntExtra("flag", 0);
        // For the owner the header is filled at once from stored prefs, and userId is replaced
        // with the stored uid before any request is made.
        if (isSelf) {// 自己加载个人资料
            loadSelfInfo();
        }

        // The loading dialog is dismissed by the feed callback or by the did lookup's error paths;
        // the profile callback never dismisses it.
        DialogUtils.showLoadingDialog(activity, "正在加载……");

        // Without a uid only the did lookup runs, and its success starts the feed request; the
        // profile adapter is then fetched later, when tab 2 is opened. With a uid both requests
        // start at once.
        if (TextUtils.isEmpty(userId)) {
            loadUserInfoByDid();
        } else {
            loadDynamicList();
            loadUserInfo();
        }

        // The share dialog needs the content view and the activity context, so it is built after
        // the views. Its items are loaded immediately, and its listener is attached each time the
        // share icon is tapped.
        shareDialog = new ShareDialog(activity);
        loadShareItems();
    }

    /**
     * 设置透明状态栏
     * 
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        // The window's attributes are edited as a copy, so the flag change only takes effect once
        // setAttributes writes them back. Passing true ORs in the translucent-status bit and false
        // masks it out.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (on) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(attributes);
    }

    /**
     * 加载分享项
     * 
     */
    private void loadShareItems() {
        // The list is cleared before refilling, so calling this again replaces the entries instead
        // of duplicating them.
        shareItems.clear();
        shareItems.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareTypes));
    }

    // Besides reading the intent, this prepares the shared objects every later step needs. isSelf
    // is decided from the uid when one is given, for example extra "42" against stored uid "42";
    // the did is compared only when the uid extra is empty.
    private void readIntentData() {
        this.activity = PersonHomeV3Activity.this;
        httpUtils = new HttpUtils();

        relays = new ArrayList<MyRelay>();
        filterList = new ArrayList<DynamicFilter>();

        userId = getIntent().getStringExtra("user_id");
        did = getIntent().getStringExtra("did");
        // 来自uid
        if (!StringUtils.isEmpty(userId)) {
            if (userId.equals(PreferencesUtils.getString(PersonHomeV3Activity.this, "uid"))) {
                isSelf = true;
            }
        } else {
            if (!StringUtils.isEmpty(did)) {
                String did0 = PreferencesUtils.getString(PersonHomeV3Activity.this, "did");
                if (did.equals(did0)) {
                    isSelf = true;
                }
            }
        }

    }

    /** 初始化视图 */
    @SuppressLint("InflateParams")
    private void initViews() {
        // Both spacer layouts receive the status bar height read through getStatusBarHeight. If
        // that lookup fails it returns 0, and the spacers become visible but zero-high.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_bar);
            linearLayout.setVisibility(View.VISIBLE);
            int height = getStatusBarHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            params.height = height;
            linearLayout.setLayoutParams(params);

            LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linear_bar1);
            linearLayout1.setVisibility(View.VISIBLE);
            int height1 = getStatusBarHeight();
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) linearLayout1.getLayoutParams();
            params1.height = height1;
            linearLayout1.setLayoutParams(params1);
        }

        attrLayout = (LinearLayout) findViewById(R.id.id_v3_ll_attr);

        addHeadLayout = (LinearLayout) findViewById(R.id.id_ll_addheed);
        sendMsgLayout = (LinearLayout) findViewById(R.id.id_ll_sendmsg);

        addHeadIcon = (ImageView) findViewById(R.id.iv_addheed);
        addHeadText = (TextView) findViewById(R.id.tv_addheed);

        addHeadLayout.setOnClickListener(topClickListener);
        sendMsgLayout.setOnClickListener(topClickListener);

        // 注册动态列表
        dynamicListView = (XListView) findViewById(R.id.id_v3_lv_p_home);
        // Pull-to-refresh, load-more and auto-load are enabled. This activity is the listener, so
        // a pull calls onRefresh and reaching the end calls onLoadMore.
        dynamicListView.setPullRefreshEnable(true);
        dynamicListView.setPullLoadEnable(true);
        dynamicListView.setAutoLoadEnable(true);
        dynamicListView.setXListViewListener(this);
        dynamicListView.setRefreshTime(AppUtils.currentShortDateTime());

        // The adapter is given the field's list; the feed callback later replaces the field with
        // the list that appendDynamics returns.
        dynamicAdapter = new DynamicListAdapter2(dynamics, 1, activity);
        dynamicListView.setAdapter(dynamicAdapter);

        // 计算头部
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        coverHeight = (int) (0.625 * width);

        // The header layout is inflated separately and added as the list header, so it scrolls
        // away with the feed; the scroll listener watches its top offset.
        headerView = LayoutInflater.from(activity).inflate(R.layout.activity_home_v3_content_view, null);

        headLayout = (LinearLayout) headerView.findViewById(R.id.id_v3_layout_head);
        headLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                coverHeight));
        // 添加头部视图
        dynamicListView.addHeaderView(headerView);

        // 注册顶部菜单
        titleBarLayout = (LinearLayout) findViewById(R.id.id_v3_layout_head_bar);
        tabLayout = (LinearLayout) findViewById(R.id.id_v3_layout_tab);

        backWhiteLayout = (LinearLayout) findViewById(R.id.id_b3_ll_back_w);
        backBlackLayout = (LinearLayout) findViewById(R.id.id_b3_ll_back_b);
        setWhiteIcon = (ImageView) findViewById(R.id.id_b3_iv_set_w);
        setBlackIcon = (ImageView) findViewById(R.id.id_b3_iv_set_b);
        shareWhiteIcon = (ImageView) findViewById(R.id.id_b3_iv_share_w);
        shareBlackIcon = (ImageView) findViewById(R.id.id_b3_iv_share_b);

        titleBlackText = (TextView) findViewById(R.id.id_b3_iv_title_b);

        backWhiteLayout.setOnClickListener(barClickListener);
        backBlackLayout.setOnClickListener(barClickListener);
        setWhiteIcon.setOnClickListener(barClickListener);
        setBlackIcon.setOnClickListener(barClickListener);
        shareWhiteIcon.setOnClickListener(barClickListener);
        shareBlackIcon.setOnClickListener(barClickListener);

        homeTabText = (TextView) findViewById(R.id.id_v3_tv_tab_p_home);
        stageTabText = (TextView) findViewById(R.id.id_v3_tv_tab_p_stage);
        dataTabText = (TextView) findViewById(R.id.id_v3_tv_tab_p_data);

        homeTabText.setOnClickListener(tabClickListener);
        stageTabText.setOnClickListener(tabClickListener);
        dataTabText.setOnClickListener(tabClickListener);

        homeTabTexts = new TextView[] { homeTabText, stageTabText, dataTabText };

        // 二级菜单
        barHomeText = (TextView) findViewById(R.id.id_v3_tv_tab_p_home2);
        barStageText = (TextView) findViewById(R.id.id_v3_tv_tab_p_stage2);
        barDataText = (TextView) findViewById(R.id.id_v3_tv_tab_p_data2);

        barHomeText.setOnClickListener(tabClickListener);
        barStageText.setOnClickListener(tabClickListener);
        barDataText.setOnClickListener(tabClickListener);
        barTabTexts = new TextView[] { barHomeText, barStageText, barDataText };

        homeTabView = findViewById(R.id.id_v3_view_p_home);
        stageTabView = findViewById(R.id.id_v3_view_p_stage);
        dataTabView = findViewById(R.id.id_v3_view_p_data);

        homeTabViews = new View[] { homeTabView, stageTabView, dataTabView };

        barHomeView = findViewById(R.id.id_v3_view_p_home2);
        barStageView = findViewById(R.id.id_v3_view_p_stage2);
        barDataView = findViewById(R.id.id_v3_view_p_data2);

        barTabViews = new View[] { barHomeView, barStageView, barDataView };
        // 初次加载，以此为默认

        homeTabViews[currentTab].setVisibility(View.VISIBLE);
        homeTabTexts[currentTab].setTextColor(ContextCompat.getColor(activity, R.color.tv_full_text_color));

        barTabViews[currentTab].setVisibility(View.VISIBLE);
        barTabTexts[currentTab].setTextColor(ContextCompat.getColor(activity, R.color.tv_full_text_color));

        // 邀约
        stageParentLayout = (LinearLayout) findViewById(R.id.ll_stage_parent);
        stageEntranceLayout = (LinearLayout) findViewById(R.id.ll_stage_entrance);
        stageEntranceLayout.setOnClickListener(topClickListener);

        relayRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // Vertical scrolling is disabled on this layout manager so the invitation list lays out
        // all its items and leaves scrolling to the outer page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {

            @Override
            public boolean canScrollVertically() { // 禁止滚动
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方向
        relayRecyclerView.setLayoutManager(layoutManager);
        relayRecyclerView.setHasFixedSize(false);

        // 动态
        dynamicBarLayout = (LinearLayout) findViewById(R.id.ll_dynamic_bar_parent);

        filterLayout = (LinearLayout) findViewById(R.id.fl_filter);
        filterLayout.setOnClickListener(topClickListener);

        filterText = (TextView) findViewById(R.id.tv_filter);

        // 注册头部内容
        coverImage = (ImageView) headerView.findViewById(R.id.id_v3_p_bg);
        coverImage.setOnClickListener(topClickListener);

        avatarImage = (ImageView) headerView.findViewById(R.id.v3_iv_head_img);
        avatarImage.setOnClickListener(avatarClickListener);

        nameText = (TextView) headerView.findViewById(R.id.v3_id_tv_name);

        sexIcon = (ImageView) headerView.findViewById(R.id.v3_id_iv_sex);
        identityIcon = (ImageView) headerView.findViewById(R.id.v3_id_iv_identity);

        followNumText = (TextView) headerView.findViewById(R.id.v3_id_tv_follow_num);
        fansNumText = (TextView) headerView.findViewById(R.id.v3_id_tv_fans_num);

        followNumText.setOnClickListener(barClickListener);
        fansNumText.setOnClickListener(barClickListener);

        summaryText = (TextView) headerView.findViewById(R.id.v3_id_tv_summary);
        qrCodeIcon = (ImageView) headerView.findViewById(R.id.v3_iv_qrcode);
        qrCodeIcon.setOnClickListener(topClickListener);

        // 列表滚动监听
        dynamicListView.setOnScrollListener(new XListView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int scrollY) {
                // 控制顶部菜单显隐
                if (headerView.getTop() < 0) {
                    if (Math.abs(headerView.getTop()) >= coverHeight
                            - AppUtils.dpToPx((Context) PersonHomeV3Activity.this.activity, 40)) {
                        uiHandler.sendEmptyMessage(1);
                    } else {
                        uiHandler.sendEmptyMessage(2);
                    }
                } else {
                    uiHandler.sendEmptyMessage(2);
                }
            }

        });

        // The owner gets the settings icons and loses the follow/chat bar (attrLayout); visitors
        // get the reverse.
        if (isSelf) {
            setWhiteIcon.setVisibility(View.VISIBLE);
            setBlackIcon.setVisibility(View.VISIBLE);
            attrLayout.setVisibility(View.GONE);
        } else {
            setWhiteIcon.setVisibility(View.GONE);
            setBlackIcon.setVisibility(View.GONE);
            attrLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示顶部栏
     * 
     */
    private void showTitleBar() {
        // Hides the title bar and shows the floating tab row. Each visibility is checked first
        // because this runs on every scroll change past the threshold.
        if (titleBarLayout.getVisibility() == View.VISIBLE) {
            titleBarLayout.setVisibility(View.GONE);
        }

        if (tabLayout.getVisibility() == View.GONE) {
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换顶部菜单
     * 
     */
    private void toggleTitleBar() {
        // headerView.isShown decides the state: with the header off screen the floating tabs show,
        // otherwise the title bar shows and the tabs hide. Only views that are in the wrong state
        // are changed.
        if (!headerView.isShown()) {
            if (titleBarLayout.getVisibility() == View.VISIBLE) {
                titleBarLayout.setVisibility(View.GONE);
            }

            if (tabLayout.getVisibility() == View.GONE) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (titleBarLayout.getVisibility() == View.GONE) {
                titleBarLayout.setVisibility(View.VISIBLE);
            }

            if (tabLayout.getVisibility() == View.VISIBLE) {
                tabLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 加载本人资料
     * 
     */
    private void loadSelfInfo() {
        // Fills the header from login prefs without a request; onCreate and every onResume call it
        // for the owner, so edits made elsewhere appear on return. The avatar prefers the cached
        // local file, then the stored remote URL, then an error drawable.
        userId = PreferencesUtils.getString(activity, "uid");

        String localHeadIcon = PreferencesUtils.getString(activity, "user_icon", "");
        if (FileUtil.isExistingFile(localHeadIcon)) {
            AppUtils.loadCoverImage(localHeadIcon, avatarImage, PersonHomeV3Activity.this);
        } else {
            String webHeadIcon = PreferencesUtils.getString(activity, "user_icon_url");
            if (!StringUtils.isEmpty(webHeadIcon)) {
                AppUtils.loadCoverImage(webHeadIcon, avatarImage, PersonHomeV3Activity.this);
            } else {
                avatarImage.setImageResource(R.drawable.iv_error);
            }
        }

        identityType = PreferencesUtils.getString(activity, "idtype");
        if (!StringUtils.isEmpty(identityType)) {
            LevelViewHelper.setLevelIcon(identityType, identityIcon);
        } else {
            identityIcon.setVisibility(View.GONE);
        }

        userName = PreferencesUtils.getString(activity, "nickname");
        if (!TextUtils.isEmpty(userName)) {
            nameText.setText(userName);
        }

        // Sex "1" shows the male icon and "2" the female icon; any other value, or none, hides the
        // icon. bindDynamicUser and bindUserInfo apply the same mapping.
        String sexStr = PreferencesUtils.getString(activity, "sex");
        if (!StringUtils.isEmpty(sexStr)) {
            if ("1".equals(sexStr)) {
                sexIcon.setVisibility(View.VISIBLE);
                sexIcon.setImageResource(R.drawable.icon_user_sex_male);
            } else {
                if ("2".equals(sexStr)) {
                    sexIcon.setVisibility(View.VISIBLE);
                    sexIcon.setImageResource(R.drawable.icon_user_sex_female);
                } else {
                    sexIcon.setVisibility(View.GONE);
                }
            }
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        followNum = PreferencesUtils.getString(activity, "attrnum");
        if (!TextUtils.isEmpty(followNum)) {
            followNumText.setText("关注：" + followNum);
        }

        fansNum = PreferencesUtils.getString(activity, "fansnum");
        if (!TextUtils.isEmpty(fansNum)) {
            fansNumText.setText("粉丝：" + fansNum);
        }

        String did = PreferencesUtils.getString(activity, "did");

        // The share title uses the stored nickname, and the share URL is built from the stored
        // did.
        nickName = userName;
        shareUrl = "https://m.example/" + did;

        titleBlackText.setText(nickName);
    }

    /**
     * 获取分组列表到Activity和取到Dialog中
     * 
     * @param isGroupPick
     *            区别是选择分组，还是关注/取消关注
     */
    protected void fetchGroups(boolean isGroupPick) {
        // The flag is stored before sending because the response handler reads the field. Both
        // callers open the group dialog first, so groupListView exists by the time the list
        // arrives.
        this.isGroupPick = isGroupPick;

        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/follow/getGroupList", params,
                groupListCallback);
    }

    /**
     * 设置备注请求
     * 
     * @param remarkStr
     *            备注字符串
     */
    protected void setRemark(String remarkStr) {
        // An empty remark leaves out the "remark" field, so the request carries only f_uid;
        // remarkConfirmListener relies on this when the input is cleared.
        RequestParams params = new RequestParams();

        if (!StringUtils.isEmpty(remarkStr)) {
            params.addBodyParameter("remark", remarkStr);
        }

        params.addBodyParameter("f_uid", userId);

        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/follow/setRemark", params, remarkCallback);
    }

    /**
     * 通过DID加载信息
     * 
     */
    public void loadUserInfoByDid() {
        // Sends nothing when did is empty. Otherwise userInfoByDidCallback receives the result
        // and, on success, starts the feed request.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(did)) {
            params.addBodyParameter("did", did);

            RequestSigner.signParams(params);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getBasicInfoByDid", params,
                    userInfoByDidCallback);
        }
    }

    /**
     * 数据回调，通过DID
     * 
     */
    private RequestCallBack<String> userInfoByDidCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // A body that is empty after stripping the BOM returns without closing the loading
            // dialog or showing a message.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            if (StringUtils.isEmpty(responseInfo.result)) {
                return;
            }
            Gson gson = new Gson();
            RespUser data;
            try {
                data = gson.fromJson(responseInfo.result, RespUser.class);
            } catch (JsonSyntaxException e) {
                DialogUtils.dismissLoadingDialog();
                return;
            }

            // A status other than 1 shows the server message. A successful status with no data or
            // no uid is treated as an unknown user, and the screen closes.
            if (data != null && data.getStatus() != 1) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showToast(activity, data.getMessage());
            } else if (data != null && data.getData() != null && data.getData().getUid() != null) {
                // Only the feed request starts here; its callback dismisses the loading dialog and
                // binds the header from user_info.
                userId = data.getData().getUid();
                loadDynamicList();
            } else {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity, getString(R.string.string_usernoexist));
                finish();
            }
        }
    };

    /** 事件监听 */
    private View.OnClickListener topClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

            case R.id.ll_stage_entrance: // 打开邀约入口
                openStage();

                break;
            case R.id.fl_filter: // 打开动态筛选
                setFilterPopup(filterText);
                break;
            case R.id.id_ll_addheed: // 底部关注/私信
            {
                // An empty token means nobody is logged in, so the login screen opens instead of a
                // follow action.
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    if (!isFollowing) {
                        // A first follow sends the add request, opens the group dialog right away
                        // and loads groups with isGroupPick false, so the first group is
                        // preselected while the request is still running.
                        followUser(0);
                        showGroupDialog();
                        fetchGroups(false);
                    } else { // 已经关注，则显示更多选项
                        showMorePopup(v);
                    }
                }
            }
                break;
            case R.id.id_ll_sendmsg: // 私信
            {
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    ChatActivity.goChat(activity, userId, nickName, Conversation.ConversationType.PRIVATE);
                }
            }
                break;
            case R.id.id_v3_p_bg: // 选择背景图
            {
                // Only the owner can change the cover. The recommendation screen returns through
                // REQUEST_SELECT_BG. Picking from the device goes through setpemission, which
                // marks the cover chain (pendingPermissionPick false), stores the chosen pickType
                // and starts the permission check with type 1.
                if (isSelf) {
                    pickTarget = "0";

                    final Bundle bundle = new Bundle();
                    bundle.putString("intent_setbg_type_bg", "3");
                    MultipleImgUtil.showMultipleAndRecommend(PersonHomeV3Activity.this, DynamicSetBackGroundActivity.class,
                            "推荐封面", REQUEST_SELECT_BG, bundle, new MultipleImgUtil.OnPermissioin() {

                                @Override
                                public void setpemission(int mPickType) {

                                    pendingPermissionPick = false;
                                    pickType = mPickType;
                                    checkPickPermission(1);
                                }
                            });
                }

            }
                break;
            case R.id.v3_iv_qrcode: // 打开二维码
            {
                // The QR screen receives the current code URL, uid, nickname and avatar. qrCodeUrl
                // is set only by bindUserInfo, so it stays null until a profile response has
                // arrived.
                QrCodeParams params = new QrCodeParams();
                params.codeUrl = qrCodeUrl;
                params.id = userId;
                params.name = nickName;
                params.type = "1";

                params.headUrl = avatarUrl;
                Intent intent = new Intent(activity, MyCodeActivity.class);
                intent.putExtra("qrcode_intent", params);

                startActivity(intent);

            }
                break;
            default:
                break;
            }
        }
    };

    /** 事件监听 */
    private View.OnClickListener barClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.id_b3_ll_back_w: // 返回
            case R.id.id_b3_ll_back_b:
            {
                // Both back buttons, white and black, finish the activity; only one of the two
                // title bars is visible at a time.
                finish();
            }
                break;
            case R.id.v3_id_tv_follow_num: // 关注
                // Follow and fan lists are opened for the displayed user by passing userId, not
                // the logged-in user.
                Intent concernIntent = new Intent();
                concernIntent.setClass(activity, MyConcernActivity.class);
                concernIntent.putExtra("user_id", userId);
                startActivity(concernIntent);

                break;
            case R.id.v3_id_tv_fans_num: // 粉丝
                Intent fansIntent = new Intent();
                fansIntent.setClass(activity, FansActivity.class);
                fansIntent.putExtra("user_id", userId);
                startActivity(fansIntent);
                break;
            case R.id.id_b3_iv_set_w:
            case R.id.id_b3_iv_set_b:
            {
                Intent intent = new Intent(activity, PersonInfoReviseActivity.class);
                intent.putExtra("user_id", userId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
                break;
            case R.id.id_b3_iv_share_w:
            case R.id.id_b3_iv_share_b: // 分享
            {
                // Sharing needs a resolved uid. The listener is attached after the dialog's items
                // are set and is replaced on each tap.
                if (!TextUtils.isEmpty(userId)) {
                    shareDialog.setItemsAndShow(shareItems);
                    shareDialog.setShareListener(new ShareHandler());
                }
            }
                break;
            default:
                break;
            }
        }
    };

    /** 切换tab页 */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only the home and data ids change currentTab; any other id leaves it unchanged, so
            // the code below just re-applies the current highlight.
            switch (v.getId()) {
            case R.id.id_v3_tv_tab_p_home: {
                currentTab = 0;
            }
                break;
            case R.id.id_v3_tv_tab_p_data:// 详细资料
                currentTab = 2;
                break;
            case R.id.id_v3_tv_tab_p_home2: {
                currentTab = 0;
            }
                break;
            case R.id.id_v3_tv_tab_p_data2: {
                currentTab = 2;
            }
                break;
            default:
                break;
            }

            // 重置页卡
            if (lastTab != currentTab) {
                switch (currentTab) {
                case 0: // 动态
                    if (AppUtils.isNotEmptyList(relays)) {
                        stageParentLayout.setVisibility(View.VISIBLE);
                    } else {
                        stageParentLayout.setVisibility(View.GONE);
                    }

                    dynamicBarLayout.setVisibility(View.VISIBLE);
                    dynamicListView.setPullLoadEnable(true);

                    if (dynamicAdapter != null && dynamics != null && dynamics.size() > 0) {
                        dynamicListView.setAdapter(dynamicAdapter);

                        // A list holding only the "-1" placeholder means the first page was empty,
                        // so load-more stays off after reattaching the adapter.
                        if (dynamics.size() == 1 && !TextUtils.isEmpty(dynamics.get(0).getFeed_type())
                                && "-1".equals(dynamics.get(0).getFeed_type())) {
                            dynamicListView.setPullLoadEnable(false);
                        }
                    } else {
                        loadDynamicList();
                    }

                    break;
                case 2: // 个人资料
                    stageParentLayout.setVisibility(View.GONE);
                    dynamicBarLayout.setVisibility(View.GONE);
                    dynamicListView.setPullLoadEnable(false);

                    if (userInfoAdapter != null) {
                        dynamicListView.setAdapter(userInfoAdapter);
                    } else {
                        loadUserInfo();
                    }
                    break;
                default:
                    break;
                }
            }

            // The previous tab is un-highlighted before the current one is highlighted, so the
            // current tab ends up highlighted even when both indexes are equal.
            homeTabViews[lastTab].setVisibility(View.INVISIBLE);
            homeTabTexts[lastTab].setTextColor(ContextCompat.getColor(activity, R.color.black));

            barTabViews[lastTab].setVisibility(View.INVISIBLE);
            barTabTexts[lastTab].setTextColor(ContextCompat.getColor(activity, R.color.black));

            homeTabViews[currentTab].setVisibility(View.VISIBLE);
            homeTabTexts[currentTab].setTextColor(ContextCompat.getColor(activity, R.color.tv_full_text_color));

            barTabViews[currentTab].setVisibility(View.VISIBLE);
            barTabTexts[currentTab].setTextColor(ContextCompat.getColor(activity, R.color.tv_full_text_color));

            // lastTab is updated after the highlight swap, ready for the next click.
            lastTab = currentTab;// 重置
        }
    };

    /**
     * 显示弹出更多操作
     * 
     * @param view
     */
    private void showMorePopup(View view) {
        // Builds the popup only when none is showing. measure(0, 0) gives the content's natural
        // size, which centers it over the anchor: x = anchorX + anchorWidth/2 - popupWidth/2 and y
        // = anchorY - popupHeight. For example, an anchor at x 100 and 200 wide with a 300 px
        // popup puts it at x 50.
        if (actionPopup == null || !actionPopup.isShowing()) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View v = mInflater.inflate(R.layout.dynamic_show_pop_up, null);

            actionPopup = new PopupWindow(v, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);

            v.measure(0, 0);
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // 焦点
            actionPopup.setFocusable(true);
            // 是否可触摸
            actionPopup.setTouchable(true);
            // 背景
            actionPopup.setBackgroundDrawable(AppUtils.createOvalDrawable());
            // 更新
            actionPopup.update();
            // 点击外部popWindow消失
            actionPopup.setOutsideTouchable(true);

            // 居中对齐
            actionPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - width / 2,
                    location[1] - height);

            // The three entries, set remark, select group and cancel follow, share
            // popupClickListener with the group dialog's buttons.
            setRemarkText = (TextView) v.findViewById(R.id.setting_user_name);
            selectGroupText = (TextView) v.findViewById(R.id.select_group);
            cancelFollowText = (TextView) v.findViewById(R.id.cancel_follow);

            setRemarkText.setOnClickListener(popupClickListener);
            selectGroupText.setOnClickListener(popupClickListener);
            cancelFollowText.setOnClickListener(popupClickListener);
        }
    }

    private RequestCallBack<String> userInfoCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Unlike the did lookup, this handler never closes the loading dialog, and it ends
            // silently on an empty body or a parse error.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            if (StringUtils.isEmpty(responseInfo.result)) {
                return;
            }
            Gson gson = new Gson();
            RespUser data;
            try {
                data = gson.fromJson(responseInfo.result, RespUser.class);
            } catch (JsonSyntaxException e) {
                return;
            }

            if (data == null) {
                return;
            }

            if (data.getStatus() != 1) {
                DialogUtils.showToast(activity, data.getMessage());
                return;
            }

            // A response without nick_name is treated as an unknown user and closes the screen.
            // Otherwise the header is bound, and the new profile adapter replaces the list content
            // only if tab 2 is showing.
            if (data != null && data.getData() != null && data.getData().getNick_name() != null) {
                bindUserInfo(data.getData());
                UserInfo userInfo = data.getData();

                userInfoAdapter = new PersonHomeAdapter(userInfo, activity, isSelf);
                if (2 == currentTab) {
                    dynamicListView.setAdapter(userInfoAdapter);
                }

                // Both texts are normalized only when non-empty, so a null intro or angel_info
                // reaches setLevelText as null. The summary text set by bindUserInfo is then
                // overwritten by setLevelText.
                String angel_info = userInfo.getAngel_info();
                if (!TextUtils.isEmpty(angel_info)) {
                    angel_info = AppUtils.normalizeNewlines(angel_info);
                    angel_info = StringHelper.removeLineBreaks(angel_info);
                }

                String intro = userInfo.getIntro();
                if (!TextUtils.isEmpty(intro)) {
                    intro = AppUtils.normalizeNewlines(intro);
                    intro = StringHelper.removeLineBreaks(intro);
                }

                LevelViewHelper.setLevelText(userInfo.getType(), summaryText, intro, angel_info);
            } else {
                ToastUtils.show(activity, getString(R.string.string_usernoexist));
                finish();
            }
        }
    };

    /**
     * 绑定信息到控件
     * 
     */
    private void bindDynamicUser(DynamicUser user) {
        // Binds the user_info block that comes with every feed page. Unlike bindUserInfo, it
        // records inGroupId, leaves qrCodeUrl alone, and falls back to the default intro string
        // when the intro is empty.
        userId = user.getUid();
        inGroupId = user.in_group_id;

        intro = user.getIntro();
        nickName = user.getNick_name();
        shareUrl = "https://m.example/" + user.getDid();

        titleBlackText.setText(nickName);

        // 头像
        avatarUrl = user.getAvatar();

        if (!StringUtils.isEmpty(avatarUrl)) {
            AppUtils.loadCoverImage(avatarUrl, avatarImage, PersonHomeV3Activity.this);
        } else {
            avatarImage.setImageResource(R.drawable.icon_default_cover);
        }

        identityType = user.getType();
        if (!StringUtils.isEmpty(identityType)) {
            LevelViewHelper.setLevelIcon(identityType, identityIcon);
        } else {
            identityIcon.setVisibility(View.GONE);
        }

        // 封面
        String home_cover_img = user.getHome_cover();
        if (!StringUtils.isEmpty(home_cover_img)) {
            AppUtils.loadImage(home_cover_img, coverImage, PersonHomeV3Activity.this);
        }

        userName = user.getNick_name();
        if (!TextUtils.isEmpty(userName)) {
            nameText.setText(userName);
        }

        userSex = user.getSex();
        if ("1".equals(userSex)) { // 男
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_user_sex_male);
        } else if ("2".equals(userSex)) { // 女
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_user_sex_female);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        followNum = user.getAtt_num();
        if (!TextUtils.isEmpty(followNum)) {
            followNumText.setText("关注：" + followNum);
        }

        fansNum = user.getFans_num();
        if (!TextUtils.isEmpty(fansNum)) {
            fansNumText.setText("粉丝：" + fansNum);
        }

        String introStr = user.getIntro();
        if (!TextUtils.isEmpty(introStr)) {
            summaryText.setText(introStr);
        } else {
            summaryText.setText(activity.getResources().getString(R.string.default_intro));
        }

        // Relation "0" or "3" shows the follow button and clears isFollowing, "2" shows the friend
        // label, and any other value shows the followed label. The last two both set isFollowing,
        // which makes the button open the more-actions popup.
        String relation = user.getRelation().trim();
        if ("0".equals(relation) || "3".equals(relation)) { // 关注
            addHeadIcon.setBackgroundResource(R.drawable.v3_icon_add);
            addHeadText.setText("关注");
            addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.btn_back_ground));
            isFollowing = false;
        } else if ("2".equals(relation)) { // 好友
            addHeadIcon.setBackgroundResource(R.drawable.v3_icon_friend);
            addHeadText.setText("知己");
            addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
            addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            isFollowing = true;
        } else {
            addHeadIcon.setBackgroundResource(R.drawable.v3_icon_friend);
            addHeadText.setText("已关注");
            addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
            addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            isFollowing = true;
        }

        // For the owner, a non-empty avatar URL is broadcast as SET_PERSON_HEAD_ICON, so listeners
        // elsewhere can refresh the avatar they show.
        if (isSelf) {
            if (!TextUtils.isEmpty(user.getAvatar())) {
                TopicMessage topicMessage = new TopicMessage();
                topicMessage.setTag(user.getAvatar());
                topicMessage.setType(TopicType.SET_PERSON_HEAD_ICON);
                TopicBus.getInstance().postToMainThread(topicMessage);
            }
        }
    }

    /**
     * 绑定信息到控件
     * 
     */
    private void bindUserInfo(UserInfo userInfoObj) {
        // Binds the profile endpoint's UserInfo into the same header views as bindDynamicUser. It
        // also records qrCodeUrl, leaves the summary unchanged when intro is empty, and colors the
        // "followed" label black.
        userId = userInfoObj.getUid();
        intro = userInfoObj.getIntro();
        nickName = userInfoObj.getNick_name();
        shareUrl = "https://m.example/" + userInfoObj.getDid();

        titleBlackText.setText(nickName);

        // 头像
        avatarUrl = userInfoObj.getAvatar();
        if (!StringUtils.isEmpty(avatarUrl)) {
            AppUtils.loadCoverImage(avatarUrl, avatarImage, PersonHomeV3Activity.this);
        } else {
            avatarImage.setImageResource(R.drawable.icon_default_cover);
        }

        String type = userInfoObj.getType();
        if (!StringUtils.isEmpty(type)) {
            LevelViewHelper.setLevelIcon(type, identityIcon);
        } else {
            identityIcon.setVisibility(View.GONE);
        }

        qrCodeUrl = userInfoObj.getQrcode_img();

        // 封面
        String home_cover_img = userInfoObj.getHome_cover();
        if (!StringUtils.isEmpty(home_cover_img)) {
            AppUtils.loadImage(home_cover_img, coverImage, PersonHomeV3Activity.this);
        }

        userName = userInfoObj.getNick_name();
        if (!TextUtils.isEmpty(userName)) {
            nameText.setText(userName);
        }

        String sex = userInfoObj.getSex();
        if ("1".equals(sex)) { // 男
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_user_sex_male);
        } else if ("2".equals(sex)) { // 女
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setImageResource(R.drawable.icon_user_sex_female);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        followNum = userInfoObj.getAtt_num();
        if (!TextUtils.isEmpty(followNum)) {
            followNumText.setText("关注：" + followNum);
        }

        fansNum = userInfoObj.getFans_num();
        if (!TextUtils.isEmpty(fansNum)) {
            fansNumText.setText("粉丝：" + fansNum);
        }

        String introStr = userInfoObj.getIntro();
        if (!TextUtils.isEmpty(introStr)) {
            summaryText.setText(introStr);
        }

        String relation = userInfoObj.getRelation().trim();
        if ("0".equals(relation) || "3".equals(relation)) { // 关注
            addHeadIcon.setBackgroundResource(R.drawable.v3_icon_add);
            addHeadText.setText("关注");
            addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.white));
            addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.btn_back_ground));
            isFollowing = false;
        } else if ("2".equals(relation)) { // 好友
            addHeadIcon.setBackgroundResource(R.drawable.v3_icon_friend);
            addHeadText.setText("知己");
            addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
            addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            isFollowing = true;
        } else {
            addHeadIcon.setBackgroundResource(R.drawable.v3_icon_friend);
            addHeadText.setText("已关注");
            addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.black));
            addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            isFollowing = true;
        }

        if (isSelf) {
            if (!TextUtils.isEmpty(userInfoObj.getAvatar())) {
                TopicMessage topicMessage = new TopicMessage();
                topicMessage.setTag(userInfoObj.getAvatar());
                topicMessage.setType(TopicType.SET_PERSON_HEAD_ICON);
                TopicBus.getInstance().postToMainThread(topicMessage);
            }
        }
    }

    /**
     * 绑定临时对象
     * 
     */
    private void addLocalDynamic(SendDynamicParams param) {
        // Builds a placeholder feed item for a post still being sent: it is marked local, given
        // localstatus "1", feed_type "1" and the current Unix time in seconds. Its user block
        // comes from login prefs, including the locally cached avatar path.
        Dynamic dynamicObj = new Dynamic();
        dynamicObj.isLocalDyn = true;// 标识是本地化上传
        dynamicObj.localstatus = "1";
        dynamicObj.dynamicParams = param;
        dynamicObj.feed_type = "1";

        dynamicObj.last_time = "" + DateUtils.nowSecondsUnix();

        String videoName = param.videopath;
        if (!TextUtils.isEmpty(videoName)) {
            dynamicObj.video_name = videoName;
        }

        String video_img = param.video_img;
        if (!TextUtils.isEmpty(video_img)) {
            dynamicObj.video_img = video_img;
        }

        dynamicObj.is_video = param.isVideo;

        // 拼装用户信息
        DynamicUser dynamicUser = new DynamicUser();
        String idtype = PreferencesUtils.getString(activity, "idtype");
        if (!TextUtils.isEmpty(idtype)) {
            dynamicUser.type = idtype;
        }

        String nickname = PreferencesUtils.getString(activity, "nickname");
        if (!TextUtils.isEmpty(nickname)) {
            dynamicUser.nick_name = nickname;
        }

        String uid = PreferencesUtils.getString(activity, "uid");
        if (!TextUtils.isEmpty(uid)) {
            dynamicUser.uid = uid;
        }

        String localHeadIcon = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon");
        if (!TextUtils.isEmpty(localHeadIcon)) {
            dynamicUser.avatar = localHeadIcon;
        }

        dynamicObj.user = dynamicUser;

        // 设置内容
        String content = param.content;
        if (!TextUtils.isEmpty(content)) {
            dynamicObj.content = content;
        }
        // 设置地点
        String address = param.address;
        if (!StringUtils.isEmpty(address)) {
            dynamicObj.mood_address = address;
        }
        // 经纬度
        String lat = param.lat;
        String lng = param.lng;
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            dynamicObj.lat = lat;
            dynamicObj.lng = lng;
        }

        // 设置图片
        List<DynamicImg> objs = param.allList;
        // Each selected image path is copied into both show_img and img, so the adapter can
        // display local files before any server URLs exist.
        if (objs != null && objs.size() > 0) {
            ArrayList<DynamicImg> newObj = new ArrayList<DynamicImg>();
            for (int i = 0; i < objs.size(); i++) {
                DynamicImg imgObj = new DynamicImg();

                imgObj.show_img = objs.get(i).img;
                imgObj.img = objs.get(i).img;

                newObj.add(imgObj);
            }
            dynamicObj.img = newObj;
        }

        String public_show = param.is_public;
        if (!TextUtils.isEmpty(public_show)) {
            dynamicObj.is_public = public_show;

            // The item is inserted at the top and the adapter rebuilt only when is_public is "2";
            // with any other value the item is built but not shown.
            if ("2".equals(public_show)) {
                if (dynamics != null) {
                    dynamics.add(0, dynamicObj);
                }
                if (dynamicAdapter != null) {
                    dynamicAdapter.clean();
                    dynamicAdapter.appendDynamics(dynamics);
                }
            }
        }
    }

    /**
     * 绑定临时对象
     * 
     */
    private void updateLocalDynamic(Dynamic dynamicObj, SendDynamicParams param) {
        // Refreshes an existing local placeholder in place after an edit. Unlike addLocalDynamic
        // it sets no avatar and no is_public, and it only notifies the adapter instead of
        // rebuilding it.
        dynamicObj.isLocalDyn = true;// 标识是本地化上传
        dynamicObj.localstatus = "1";
        dynamicObj.dynamicParams = param;
        dynamicObj.feed_type = "1";
        dynamicObj.last_time = "" + DateUtils.nowSecondsUnix();

        String videoName = param.videopath;
        if (!TextUtils.isEmpty(videoName)) {
            dynamicObj.video_name = videoName;
        }

        String video_img = param.video_img;
        if (!TextUtils.isEmpty(video_img)) {
            dynamicObj.video_img = video_img;
        }

        dynamicObj.is_video = param.isVideo;
        // 拼装用户信息
        DynamicUser dynamicUser = new DynamicUser();
        String idtype = PreferencesUtils.getString(activity, "idtype");
        if (!TextUtils.isEmpty(idtype)) {
            dynamicUser.type = idtype;
        }

        String nickname = PreferencesUtils.getString(activity, "nickname");
        if (!TextUtils.isEmpty(nickname)) {
            dynamicUser.nick_name = nickname;
        }

        String uid = PreferencesUtils.getString(activity, "uid");
        if (!TextUtils.isEmpty(uid)) {
            dynamicUser.uid = uid;
        }

        dynamicObj.user = dynamicUser;

        // 设置内容
        String content = param.content;
        if (!TextUtils.isEmpty(content)) {
            dynamicObj.content = content;
        }
        // 设置地点
        String address = param.address;
        if (!StringUtils.isEmpty(address)) {
            dynamicObj.mood_address = address;
        }
        // 经纬度
        String lat = param.lat;
        String lng = param.lng;
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            dynamicObj.lat = lat;
            dynamicObj.lng = lng;
        }

        // 设置图片
        List<DynamicImg> objs = param.allList;
        if (objs != null && objs.size() > 0) {
            ArrayList<DynamicImg> newObj = new ArrayList<DynamicImg>();
            for (int i = 0; i < objs.size(); i++) {
                DynamicImg imgObj = new DynamicImg();

                imgObj.show_img = objs.get(i).img;
                imgObj.img = objs.get(i).img;

                newObj.add(imgObj);
            }
            dynamicObj.img = newObj;
        }

        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 本地动态：已存在则按需更新，否则新增
     * 
     */
    private void handleLocalDynamic(SendDynamicParams param) {
        // Looks for a local item whose dynPrimarykey equals the incoming key. A match is updated
        // only if the params are an edit, and left alone otherwise; with no match, or an empty key
        // or list, a new placeholder is added.
        boolean found = false;
        String key = param.dynPrimarykey;
        if (dynamics != null && dynamics.size() > 0 && !TextUtils.isEmpty(key)) {
            for (int i = 0; i < dynamics.size(); i++) {
                Dynamic dynamicItem = dynamics.get(i);
                if (dynamicItem.isLocalDyn && dynamicItem.dynamicParams != null
                        && !TextUtils.isEmpty(dynamicItem.dynamicParams.dynPrimarykey)
                        && dynamicItem.dynamicParams.dynPrimarykey.equals(key)) {
                    if (param.isEdit) {
                        updateLocalDynamic(dynamicItem, param);
                    }
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            addLocalDynamic(param);
        }
    }

    /**
     * 打开邀约
     * 
     */
    private void openStage() {
        // Opens the invitation screen for the displayed user with page_type "0", passing whether
        // it is the owner together with sex, nickname and uid.
        StageMyParams params = new StageMyParams();
        Intent intent = new Intent();
        params.isSelf = isSelf;
        params.sex = userSex;
        params.nickName = nickName;
        params.uid = userId;

        intent.setClass(activity, MyStageV3Activity.class);
        intent.putExtra("page_type", "0");

        intent.putExtra("stage_params", params);
        startActivity(intent);
    }

    /** 加载个人主页动态数据 */
    public void loadDynamicList() {
        // Requests one page of up to 10 items after cursor lastTime with the current filter type;
        // nothing is sent without a uid. Replies go to dynamicListCallback, which advances the
        // cursor.
        if (!TextUtils.isEmpty(userId)) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("uid", userId);
            params.addBodyParameter("last", lastTime);
            params.addBodyParameter("size", String.valueOf(10));

            params.addBodyParameter("type", String.valueOf(dynamicFilterType)); // 添加动态类型过滤

            httpUtils.configCurrentHttpCacheExpiry(10 * 1000);

            RequestSigner.signParams(params);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/feed/getUserList", params,
                    dynamicListCallback);
        }
    }

    /**
     * 初始化过滤器列表视图
     * 
     */
    private void buildFilterList() {
        // Rebuilt each time the filter popup opens, because serviceStageFlag can change between
        // feed pages. For example, flag "0" yields the four short entries, flag "1" or none the
        // six full entries.
        if (AppUtils.isNotEmptyList(filterList)) {
            filterList.clear();
        }

        // 以服务号用于判断基础类型
        if (!StringUtils.isEmpty(serviceStageFlag)) {
            if ("1".equals(serviceStageFlag)) {
                for (int i = 0; i < allFilterTypes.length; i++) {
                    DynamicFilter dynamicFilter = new DynamicFilter();
                    dynamicFilter.setType(allFilterTypes[i]);
                    dynamicFilter.setName(allFilterNames[i]);

                    filterList.add(dynamicFilter);
                }
            } else {
                for (int i = 0; i < shortFilterTypes.length; i++) {
                    DynamicFilter dynamicFilter = new DynamicFilter();
                    dynamicFilter.setType(shortFilterTypes[i]);
                    dynamicFilter.setName(shortFilterNames[i]);

                    filterList.add(dynamicFilter);
                }
            }
        } else {
            for (int i = 0; i < allFilterTypes.length; i++) {
                DynamicFilter dynamicFilter = new DynamicFilter();
                dynamicFilter.setType(allFilterTypes[i]);
                dynamicFilter.setName(allFilterNames[i]);

                filterList.add(dynamicFilter);
            }
        }

        if (filterIndex >= filterList.size()) {
            filterIndex = 0;
        }
        // The entry at filterIndex is marked selected; filterItemClickListener later sets the
        // flags of all entries.
        filterList.get(filterIndex).setIs_selected(true);
    }

    /**
     * 个人主页动态列表回调
     * 
     */
    RequestCallBack<String> dynamicListCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The loading dialog is closed before validation, so it goes away even when the
            // response is rejected or cannot be parsed.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            // 获取字符串
            String jsonString = responseInfo.result;

            // 关闭加载
            DialogUtils.dismissLoadingDialog();

            // 拦截异常
            if (!LoginSessionHandler.handleResponseWithToast(activity, jsonString, true)) {
                return;
            }
            // string转obj
            PersonHomeDynamicBean dataObj = null;
            // Any parse exception leaves dataObj null; load-more is still re-enabled, but the list
            // and header stay as they were.
            try {
                dataObj = new Gson().fromJson(jsonString, PersonHomeDynamicBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dynamicListView.setPullLoadEnable(true);

            if (dataObj != null && dataObj.getStatus() == 1) {
                // A first-page response empties the running list before the new page is merged, so
                // a refresh replaces the feed instead of appending to it.
                if ("0".equals(lastTime) && dynamicAdapter != null && dynamics != null) {
                    dynamics.clear();
                }

                // page falls back to the running list when the response has no list, so the checks
                // below then see the items already loaded.
                List<Dynamic> page = dynamics;
                if (dataObj.getData() != null && dataObj.getData().list != null) {
                    // page holds only the newly received page; the adapter keeps the
                    // running list.
                    page = dataObj.getData().list;

                    if (page != null && page.size() > 0) {
                        // Items whose feed_type fails StringHelper.isInStringArray are dropped.
                        // For example, in [a, x, b] with x rejected, x is removed at index 1, i
                        // steps back to 0, and the loop goes on to check b at index 1.
                        for (int i = 0; i < page.size(); i++) {
                            if (!StringHelper.isInStringArray(page.get(i).feed_type)) {
                                page.remove(i);
                                i--; // 删除后下标回退，避免跳过下一项
                            }
                        }
                    }
                }
                AppUtils.setListPullLoadEnable(dynamicListView, page);

                if (page != null && page.size() > 0) {
                    dynamicListView.setVisibility(View.VISIBLE);
                    // On the first page the adapter is cleaned before appending. The adapter's
                    // returned list becomes dynamics, and the last item's last_time becomes the
                    // next request's cursor.
                    if ("0".equals(lastTime)) {
                        dynamicAdapter.clean();// 第一次下拉，清空单元
                    }
                    dynamics = dynamicAdapter.appendDynamics(page);
                    lastTime = dynamics.get(dynamics.size() - 1).last_time;// 下一页的起点
                } else {
                    // An empty first page shows one placeholder item with feed_type "-1";
                    // filter_type "0" is used for filter types 0 and 1 and "1" for the rest.
                    // Message 17 then stops the indicators and turns load-more off. An empty later
                    // page changes nothing and keeps the cursor.
                    if ("0".equals(lastTime)) {
                        if (dynamicFilterType == 0 || 1 == dynamicFilterType) {
                            Dynamic dynamic = new Dynamic();
                            dynamic.feed_type = "-1";
                            dynamic.filter_type = "0";

                            page.add(dynamic);
                            dynamicAdapter.clean();
                            dynamics = dynamicAdapter.appendDynamics(page);

                            dynamicAdapter.notifyDataSetChanged();
                            uiHandler.sendEmptyMessage(17);
                        } else {
                            Dynamic dynamic = new Dynamic();
                            dynamic.feed_type = "-1";
                            dynamic.filter_type = "1";

                            page.add(dynamic);
                            dynamicAdapter.clean();
                            dynamics = dynamicAdapter.appendDynamics(page);

                            dynamicAdapter.notifyDataSetChanged();
                            uiHandler.sendEmptyMessage(17);
                        }
                    }
                }

                // The header is rebound from user_info on every page, which also refreshes the
                // follow state and inGroupId.
                if (dataObj.getData() != null && dataObj.getData().user_info != null) {
                    bindDynamicUser(dataObj.getData().user_info);
                }

                // Invitations are rebound only for unfiltered loads, so a filtered response cannot
                // replace or hide the strip.
                if (!filterChanged) {
                    if (dataObj.getData() != null && dataObj.getData().stage != null) {
                        bindRelays(dataObj.getData().stage);
                    }
                }

                if (!StringUtils.isEmpty(dataObj.getData().is_service_stage)) {
                    serviceStageFlag = dataObj.getData().is_service_stage;
                }
            }
        }
    };

    /**
     * 绑定邀约列表
     * 
     * @param mRelays
     */
    private void bindRelays(List<MyRelay> mRelays) {
        // Trims the strip to two real items plus an end marker (is_last_item "yes"). Five items
        // become the first two plus the marker, two become three, and a single item stays alone.
        // Tapping position 2 opens the invitation screen; other positions go to onRelayItemClick.
        if (AppUtils.isNotEmptyList(mRelays)) {
            if (currentTab == 0) {
                stageParentLayout.setVisibility(View.VISIBLE);
            } else {
                stageParentLayout.setVisibility(View.GONE);
            }

            // 为2时，增加一个末尾布局项
            if (mRelays.size() == 2) {
                MyRelay mRelay = new MyRelay();
                mRelay.is_last_item = "yes";

                mRelays.add(mRelay);
            }

            if (mRelays.size() > 2) {
                // subList returns a view of the first two entries, and adding the marker to it
                // inserts that marker into the backing list right after those two.
                mRelays = mRelays.subList(0, 2);

                MyRelay mRelay = new MyRelay();
                mRelay.is_last_item = "yes";

                mRelays.add(mRelay);
            }

            relays = mRelays;

            relayAdapter = new RelayAdapter(mRelays, activity);
            relayRecyclerView.setAdapter(relayAdapter);

            final List<MyRelay> relayList = mRelays;
            relayAdapter.setOnItemClickListener(new RelayAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    if (position != 2) {
                        onRelayItemClick(relayList.get(position), position);
                    } else {
                        openStage();
                    }
                }
            });
        } else {
            stageParentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 邀约项点击事件
     * 
     * @param position
     */
    private void onRelayItemClick(MyRelay mRelay, int position) {
        // Handles a tap on an invitation item by its status. Status "0" either shows a
        // not-yet-approved toast (worded for owner or visitor) or opens the stage by sid,
        // depending on is_new. Status "1" opens the stage and clears unread counts. Any other
        // status opens a detail screen chosen by type.
        String type = mRelay.getType();

        // position is checked against relays before relays.get(position), so an index past the
        // list returns quietly.
        if (position >= relays.size()) {
            return;
        }

        MyRelay relayObj = relays.get(position);
        String sid = relayObj.getSid();

        if (StringUtils.isEmpty(sid)) {
            return;
        }

        String status = relayObj.getStatus();

        if (StringUtils.isEmpty(status)) {
            return;
        }

        switch (status) {
        case "0":
            int is_new = mRelay.getIs_new();

            if (is_new == 0) {
                if (isSelf) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.tip_stage_checked_no_passing));
                } else {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.tip_stage_checked_no_passing_other));
                }

            } else {
                IntentNavigator.openStageHomeBySid(activity, sid);
            }

            break;
        case "1":
            IntentNavigator.openStageHomeInto(activity, sid);

            // The tapped item's unread count is cleared locally and the list redrawn, without
            // refetching.
            relayObj.setNew_num(0); // 避免刷新重绘
            relayAdapter.notifyDataSetChanged();

            // 是否还有未读
            boolean hasOtherChat = false;
            for (MyRelay relayItem : relays) {
                if (relayItem.getNew_num() != 0 && relayItem.getNew_num() > 0) { // 有未读消息，不重置
                    hasOtherChat = true;
                    break;
                }
            }

            // Only when no item still has unread messages is the stored TopMessage with msgType
            // "9" for this uid set to "0"; a database error is printed and ignored.
            if (!hasOtherChat) {
                DbUtils db = CaifuApp.getDbUtils();
                try {
                    TopMessage topMessageObj = db.findFirst(Selector.from(TopMessage.class)
                            .where(WhereBuilder.b("msgType", "=", "9").and("to_uid", " = ", userId)));
                    if (topMessageObj != null) {
                        topMessageObj.msgContent = "0";
                        db.saveOrUpdate(topMessageObj);
                    }
                } catch (DbException e) {

                    e.printStackTrace();
                }
            }

            break;
        default:
            Intent intent = new Intent();

            // Type "2" opens the service detail screen; any other value, or none, opens the common
            // one. Both receive status "2" and the sid.
            if (!TextUtils.isEmpty(type)) {
                if ("2".equals(type)) {
                    intent.setClass(activity, ServeRelayActivity_V3.class);
                } else {
                    intent.setClass(activity, CommonRelayActivity_V3.class);
                }
            } else {
                intent.setClass(activity, CommonRelayActivity_V3.class);
            }

            intent.putExtra("status", "2");
            intent.putExtra("sid", sid);

            activity.startActivity(intent);

            break;
        }
    }

    /**
     * 更新资料回调
     * 
     */
    RequestCallBack<String> setInfoCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            // 获取字符串
            String result = responseInfo.result;

            // Once the response passes the session check, the change is confirmed and onRefresh
            // reloads the current tab, so the new cover or avatar comes back from the server.
            if (!LoginSessionHandler.handleResponse(activity, result)) {
                return;
            }

            ToastUtils.show(activity, "设置成功");
            onRefresh();
        }
    };

    /**
     * 更新封面或头像
     * 
     */
    private void updateCover(String remotePath) {
        // Final step of the image chain, run with the uploaded path. For the cover (pickTarget
        // "0") it sends type "1" with home_cover and caches the path in prefs; for the avatar
        // ("1") it sends type "4" with avatar. setInfoCallback handles the reply.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        if ("0".equals(pickTarget)) {

            params.addBodyParameter("type", "1");
            params.addBodyParameter("home_cover", remotePath);

            // 存缓存
            PreferencesUtils.putString(activity, "home_cover", remotePath);
        } else if ("1".equals(pickTarget)) {
            params.addBodyParameter("type", "4");
            params.addBodyParameter("avatar", remotePath);
        }
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/updateBasicInfo", params,
                setInfoCallback);
    }

    /**
     * 获取顶部状态栏的高度
     * 
     */
    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height resource id through reflection and
        // converts it to pixels. Any failure is printed and leaves the result at 0.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 下载所选头像并上传
     * 
     * @param fileUrl
     */
    public void uploadAvatar(String fileUrl) {
        // Fetches the chosen avatar to a local file through AppUtils. On success the previous
        // cached file is deleted, the new path stored, and the view updated and upload started on
        // the UI thread. The camera and crop folders are emptied after either outcome; a
        // non-String result does nothing.
        AppUtils.downloadImageWithFlag(CaifuApp.getInstance(), fileUrl, new IGlideDownLoadListener() {

            @Override
            public void glideLoadFail() {
                FileUtil.deleteRecursively(FileUtil.getCameraDir());
                FileUtil.deleteRecursively(FileUtil.getCropDir());
            }

            @Override
            public void glideLoadSuccess(Object obj) {
                if (obj instanceof String) {
                    String localHeadIcon = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon", "");
                    if (FileUtil.isExistingFile(localHeadIcon)) {
                        FileUtil.removeFile(localHeadIcon);
                    }

                    final String imgPath = (String) obj;
                    PreferencesUtils.putString(getApplicationContext(), "user_icon", imgPath);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AppUtils.loadCoverImage(imgPath, avatarImage, CaifuApp.getInstance());
                            File file = new File(imgPath);
                            uploadIcon(file);
                        }
                    });

                    FileUtil.deleteRecursively(FileUtil.getCameraDir());
                    FileUtil.deleteRecursively(FileUtil.getCropDir());
                }
            }
        }, true);
    }

    /** dialog 弹出创建分组的dialog，修改备注名的dialog */
    public void showEditDialog(String editString, String titleString, View.OnClickListener listener, int inputLength) {
        // One dialog is reused, but its content view is reset on each call, so the buttons and
        // editText refer to fresh views. The confirm listeners read the editText field, which this
        // reassignment keeps pointing at the visible input.
        if (editDialog == null) {
            editDialog = new Dialog(this, R.style.pop_dialog);
        }

        editDialog.setContentView(R.layout.alert_dialog_edit_creat_group);

        Window dialogWindow = editDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setLayout(lp.width, lp.height);

            dialogWindow.setWindowAnimations(R.style.my_dialog_style);
        }

        editDialog.setCanceledOnTouchOutside(true);
        editDialog.show();

        final TextView titleText = (TextView) editDialog.findViewById(R.id.title_text);
        final Button cancel = (Button) editDialog.findViewById(R.id.cancel_btn);
        final Button confirm = (Button) editDialog.findViewById(R.id.confirm_btn);

        final ClearEditText editTextLet = ((ClearEditText) editDialog.findViewById(R.id.et_input));

        editText = editTextLet.getEditText();

        // Both branches prefill the text and put the cursor at its end; only remark editing adds
        // the 2-8 character hint.
        if (isEditingRemark) {
            editText.setText(editString);
            editText.setSelection(editString.length());
            editText.setHint("请输入2-8个中文字符或数字");
        } else {
            editText.setText(editString);
            editText.setSelection(editString.length());
        }

        // The length filter caps typing at inputLength, and the emoji watcher is attached to the
        // same field; the confirm listeners still check lengths themselves.
        InputFilter[] filters = { new InputFilter.LengthFilter(inputLength) };
        editText.setFilters(filters);
        AppUtils.watchEmojiInput(editText, activity);

        titleText.setText(titleString);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });

        confirm.setOnClickListener(listener);
    }

    /**
     * 点击头像
     * 
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // The owner gets the avatar chain: pickTarget "1", recommended avatars returning on
            // 102, and device picks marked as the avatar chain (pendingPermissionPick true) with
            // permission check type 0.
            if (isSelf) {
                pickTarget = "1";

                final Bundle bundle = new Bundle();
                bundle.putString("intent_setbg_type_bg", "3");

                MultipleImgUtil.showMultipleAndRecommend(PersonHomeV3Activity.this, SelectDefaultAvaturActivity.class,
                        "推荐头像", 102, bundle, new MultipleImgUtil.OnPermissioin() {

                            @Override
                            public void setpemission(int mPickType) {

                                pendingPermissionPick = true;
                                pickType = mPickType;
                                checkPickPermission(0);
                            }
                        });
            } else { // 查看
                // Visitors get a full-size view. The query string is stripped first, so
                // "a.jpg?w=100" becomes "a.jpg".
                String avatarPath = avatarUrl;
                if (!StringUtils.isEmpty(avatarPath) && avatarPath.contains("?")) {
                    avatarPath = avatarPath.substring(0, avatarPath.indexOf("?"));
                }

                ArrayList<String> list = new ArrayList<String>();
                list.add(avatarPath);

                Intent intent = new Intent(activity, PictureShowActivity.class);
                intent.putExtra("content", avatarPath);
                intent.putStringArrayListExtra("imgList", list);
                activity.startActivity(intent);
            }
        }
    };

    /**
     * 点击从相册中选取或者相机拍照
     * 
     */
    protected void openImageSelector() {
        // Resumes the chain after a runtime permission grant, using the state saved by the click
        // callbacks. pickType 3 opens the picker with its camera option and pickType 2 the plain
        // selector; avatar requests return on 101 and cover requests on 51. Any other pickType
        // opens nothing.
        if (pendingPermissionPick) {
            if (pickType == 3) {
                openImagePicker(0, 1, 101);
            } else if (pickType == 2) {
                SelectImageParams params = new SelectImageParams();
                params.type = 0;
                params.max = 1;
                params.isShow = false;
                params.isGetVideo = false;

                Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                intent.putExtra("intent_selectimage", params);

                activity.startActivityForResult(intent, 101);
            }
        } else {
            if (pickType == 3) {
                openImagePicker(0, 1, 51);
            } else if (pickType == 2) {
                SelectImageParams params = new SelectImageParams();
                params.type = 0;
                params.max = 1;
                params.isShow = false;
                params.isGetVideo = false;

                Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
                intent.putExtra("intent_selectimage", params);

                activity.startActivityForResult(intent, 51);
            }
        }
    }

    /**
     * 分组列表回调
     * 
     */
    private RequestCallBack<String> groupListCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Runs after fetchGroups. A rejected or unparsable response returns without changing
            // the dialog.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            // 获取字符串
            String result = responseInfo.result;

            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                return;
            }

            // string转obj
            MyGroupList groupList;
            try {
                groupList = new Gson().fromJson(result, MyGroupList.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            final List<MyGroup> groups = groupList.getData();
            if (AppUtils.isNotEmptyList(groups)) {
                // When picking a group, the adapter preselects the index whose id equals
                // inGroupId; if no group matches, no adapter is set. After a new follow or a new
                // group, the first group is preselected instead.
                if (isGroupPick) { // 选择分组
                    int count = groups.size();
                    for (int i = 0; i < count; i++) {
                        if (inGroupId != null && inGroupId.equals(groups.get(i).getId())) {
                            GroupAdapter groupAdapter = new GroupAdapter(groups, activity, i);
                            groupListView.setAdapter(groupAdapter);
                        }
                    }
                } else { // 默认选中第一个分组
                    GroupAdapter groupAdapter = new GroupAdapter(groups, activity, 0);
                    groupListView.setAdapter(groupAdapter);
                }
            }
        }
    };

    /** 选择分组弹窗 */
    protected void showGroupDialog() {
        // A new dialog is built only when none is showing, and groupListView is pointed at its
        // list, which groupListCallback fills later. Touching outside does not close it, so it
        // ends through its buttons or a successful group move.
        if (groupDialog == null || !groupDialog.isShowing()) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            View v = mInflater.inflate(R.layout.select_group, null);

            groupDialog = new Dialog(activity, R.style.pop_dialog);

            Window window = groupDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();

                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                window.setLayout(lp.width, lp.height);
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(R.style.my_dialog_style);
            }

            groupDialog.setContentView(v);
            groupDialog.show();
            groupDialog.setCanceledOnTouchOutside(false);

            groupListView = (ListView) v.findViewById(R.id.group_list);

            Button cancel = (Button) v.findViewById(R.id.cancel);
            Button confirm = (Button) v.findViewById(R.id.confirm);
            LinearLayout creatNewGroup = (LinearLayout) v.findViewById(R.id.creat_group);

            cancel.setOnClickListener(popupClickListener);
            confirm.setOnClickListener(popupClickListener);
            creatNewGroup.setOnClickListener(popupClickListener);
        }
    }

    /** 修改关注所属分组 */
    protected void modifyGroup() {
        // Moves the followed user into selectedGroupId. That value arrives through the
        // SEND_GROUP_ID bus topic and stays null until one has been received.
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(userId)) {
            params.addBodyParameter("f_uid", userId);
        }

        params.addBodyParameter("group_id", selectedGroupId);

        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/follow/modifyGroupFollow", params,
                modifyGroupCallback);
    }

    /** 修改所属分组回调 */
    private RequestCallBack<String> modifyGroupCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            // 获取字符串
            String result = responseInfo.result;
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                return;
            }
            // string转obj
            RespString data;
            try {
                data = new Gson().fromJson(result, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }
            // The success handling runs only when the status is 1 and the message is non-empty. It
            // updates inGroupId, posts RESET_RELATION tagged with the uid, and closes the dialog.
            // A failure status shows the server message.
            if (data.getStatus() == 1) {
                if (!StringUtils.isEmpty(data.getMessage())) {
                    ToastUtils.show(activity, data.getMessage());

                    // 更改分组后发通知
                    TopicMessage topicMessage = new TopicMessage();
                    topicMessage.setTag(userId);
                    inGroupId = selectedGroupId;
                    topicMessage.setType(TopicType.RESET_RELATION);
                    TopicBus.getInstance().postToMainThread(topicMessage);

                    if (groupDialog.isShowing() && groupDialog != null) {
                        groupDialog.dismiss();
                    }
                }
            } else {
                ToastUtils.show(activity, data.getMessage());
            }
        }
    };

    /**
     * 设置备注
     * 
     */
    private RequestCallBack<String> remarkCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            // 获取字符串
            String jsonString = responseInfo.result;
            if (!LoginSessionHandler.handleResponseWithToast(activity, jsonString, true)) {
                return;
            }
            RespString respString;
            try {
                respString = new Gson().fromJson(jsonString, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            // On success the message is shown, the current tab reloaded and the edit dialog
            // closed; other statuses do nothing.
            if (respString.getStatus() == 1) {
                ToastUtils.show(activity, respString.getMessage());
                onRefresh();
                if (editDialog.isShowing() && editDialog != null) {
                    editDialog.dismiss();
                }
            }
        }
    };

    // Serves the more-actions popup entries and the group dialog's cancel, create and confirm
    // buttons, which is why both sets of ids appear in one switch.
    private View.OnClickListener popupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.setting_user_name: // 设置备注
                isEditingRemark = true;

                // The remark dialog is prefilled with the current display name and limited to 8
                // characters.
                if (!StringUtils.isEmpty(nickName)) {
                    showEditDialog(nickName, "设置备注", remarkConfirmListener, 8);
                } else {
                    showEditDialog("", "设置备注", remarkConfirmListener, 8);
                }
                dismissPopups();
                break;
            case R.id.select_group: // 选择分组
                // The dialog opens before the request, and fetchGroups(true) makes the list
                // preselect the user's current group.
                showGroupDialog();
                fetchGroups(true);
                dismissPopups();
                break;
            case R.id.cancel_follow: // 取消关注
                // The entry toggles: it unfollows when isFollowing is true and follows otherwise.
                if (isFollowing) {
                    followUser(1);
                } else {
                    followUser(0);
                }
                dismissPopups();
                break;
            case R.id.cancel: // 取消选择分组
                if (groupDialog.isShowing() && groupDialog != null) {
                    groupDialog.dismiss();
                }
                break;
            case R.id.creat_group: // 创建新分组
                isEditingRemark = false;
                showEditDialog("", "新建分组", groupConfirmListener, 8);
                break;
            case R.id.confirm:
                modifyGroup();
                break;
            default:
                break;
            }
        }
    };

    private void dismissPopups() {
        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
    }

    private View.OnClickListener groupConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Group names are trimmed and must be 1 to 8 characters. On success the keyboard and
            // dialog close, and addGroup refreshes the list when it finishes.
            String groupName = editText.getText().toString().trim();
            editText.setSelection(groupName.length());
            if (StringUtils.isEmpty(groupName)) {
                ToastUtils.show(activity, "名称不能为空");
            } else if (groupName.length() > 8 || groupName.length() < 1) {
                ToastUtils.show(activity, "请输入1-8个字符");
            } else {
                AppUtils.hideKeyboardForField(activity, editText);
                editDialog.dismiss();
                addGroup(groupName);
            }
        }
    };
    private View.OnClickListener remarkConfirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Remarks are not trimmed. An empty input clears the remark on the server; otherwise 2
            // to 8 characters are required and input that AppUtils.isLettersOnly accepts is
            // rejected. For example "a" fails the length check.
            String groupName = editText.getText().toString();
            editText.setSelection(groupName.length());
            if (StringUtils.isEmpty(groupName)) {
                editDialog.dismiss();
                setRemark("");
            } else if (groupName.length() > 8 || groupName.length() < 2) {
                ToastUtils.show(activity, "请输入2-8个中文字符或数字");
            } else if (AppUtils.isLettersOnly(groupName)) {
                ToastUtils.show(activity, "请输入2-8个中文字符或数字");
            } else {
                AppUtils.hideKeyboardForField(activity, editText);
                editDialog.dismiss();

                remark = groupName;
                setRemark(groupName);
            }
        }
    };
    // Last remark sent; only remarkConfirmListener writes it.
    String remark;

    /**
     * 关注或取消关注
     * 
     * @param addOrDel
     *            0 关注，1 取消关注
     */
    private void followUser(int addOrDel) {
        // Uses its own HttpUtils. 0 calls the follow endpoint and 1 the unfollow endpoint; on a
        // reply the button, isFollowing and followGroupId are updated and a bus message announces
        // the change.
        RequestParams params = new RequestParams();

        params.addBodyParameter("f_uid", userId);

        String url = null;
        if (addOrDel == 0) { // 关注
            url = "https://api.example/follow/addFollow";
        } else if (addOrDel == 1) { // 取消关注
            url = "https://api.example/follow/delFollow";
        }

        HttpUtils httpUtils = new HttpUtils();

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                // 获取字符串
                String result = responseInfo.result;
                if (StringUtils.isEmpty(result)) {
                    return;
                }

                RespString data = null;
                Gson gson = new Gson();
                try {
                    data = gson.fromJson(result, RespString.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // A status other than 1 shows the server message and stops; the state updates
                // below run only in the else branch.
                if (data != null && data.getStatus() != 1) {
                    DialogUtils.showToast(activity, data.getMessage());
                } else if (data != null && data.getStatus() == 808) {
                    ToastUtils.show(activity, data.getMessage());
                } else {
                    // After a follow, response data "2" shows the friend label and anything else
                    // the followed label. The data string becomes followGroupId.
                    if (addOrDel == 0) {
                        if (data != null) {
                            if ("2".equals(data.getData())) { // 好友
                                addHeadIcon.setBackgroundResource(R.drawable.v3_icon_friend);
                                addHeadText.setText("知己");
                                addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
                                addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                            } else {
                                addHeadIcon.setBackgroundResource(R.drawable.v3_icon_friend);
                                addHeadText.setText("已关注");
                                addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.pop_text_color));
                                addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                            }
                            followGroupId = data.getData();
                        }
                        isFollowing = true;

                    } else if (addOrDel == 1) {
                        // After an unfollow the current tab is reloaded, the follow button reset,
                        // and followGroupId set to "0".
                        onRefresh();

                        addHeadIcon.setBackgroundResource(R.drawable.v3_icon_add);
                        addHeadText.setText("关注");
                        addHeadText.setTextColor(ContextCompat.getColor(activity, R.color.white));
                        addHeadLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.btn_back_ground));

                        isFollowing = false;
                        followGroupId = "0";
                    }

                    TopicMessage topicMessage = new TopicMessage();
                    // fromFlag 1, 2 and 3 each post their own update topic with followGroupId as
                    // label. Any other value posts RESET_RELATION tagged with the uid, using label
                    // "4" when followGroupId is empty.
                    if (fromFlag == 1) {
                        TopicMessage hmessage = new TopicMessage();
                        hmessage.setType(TopicType.NOTICE_FINISH_UPDATE_follow);
                        hmessage.setLabel(followGroupId);
                        TopicBus.getInstance().postToMainThread(hmessage);
                    } else if (fromFlag == 2) {
                        TopicMessage nearMessage = new TopicMessage();
                        nearMessage.setType(TopicType.NOTICE_NEARFRAGMENT_UPDATE_follow);
                        nearMessage.setLabel(followGroupId);
                        TopicBus.getInstance().postToMainThread(nearMessage);
                    } else if (fromFlag == 3) {
                        TopicMessage hmessage = new TopicMessage();
                        hmessage.setType(TopicType.NOTICE_FINISH_UPDATA_FOLLOW_PERLIST);
                        hmessage.setLabel(followGroupId);
                        TopicBus.getInstance().postToMainThread(hmessage);
                    } else {
                        topicMessage.setTag(userId);
                        if (!TextUtils.isEmpty(followGroupId)) {
                            topicMessage.setLabel(followGroupId);
                        } else {
                            topicMessage.setLabel("4");
                        }

                        topicMessage.setType(TopicType.RESET_RELATION);
                        TopicBus.getInstance().postToMainThread(topicMessage);
                    }
                }

            }
        });
    }

    /** 添加分组 */
    protected void addGroup(String groupName) {
        // Creates a follow group; an empty name leaves out the "name" field.
        RequestParams params = new RequestParams();

        if (!StringUtils.isEmpty(groupName)) {
            params.addBodyParameter("name", groupName);
        }

        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/follow/addGroup", params, addGroupCallback);
    }

    /** 添加分组回调 */
    private RequestCallBack<String> addGroupCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            // 获取字符串
            String result = responseInfo.result;

            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                return;
            }
            // string转obj
            RespString data;
            try {
                data = new Gson().fromJson(result, RespString.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }
            // On success the dialog closes and the groups are refetched with isGroupPick false, so
            // the first group is preselected in the list.
            if (data.getStatus() == 1) {
                ToastUtils.show(activity, data.getMessage());

                if (editDialog.isShowing() && editDialog != null) {
                    editDialog.dismiss();
                }
                fetchGroups(false);
            }
        }
    };

    /**
     * 首次发布动态弹窗
     * 
     */
    public void showFirstDynamicDialog() {
        // One dialog is reused, with its content reset on each call. It can only be closed through
        // its confirm button, because touching outside is disabled.
        if (firstDynamicDialog == null) {
            firstDynamicDialog = new Dialog(activity, R.style.alert_dialog);
        }

        firstDynamicDialog.setContentView(R.layout.dialog_first_send_dynamic_word);

        Button confirmBtn = (Button) firstDynamicDialog.findViewById(R.id.btn_confirm);
        TextView tipTextView = (TextView) firstDynamicDialog.findViewById(R.id.tv_tip);

        tipTextView.setText("这是您在才府的第一条心境，传承优秀传统文化，感谢有您！");
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstDynamicDialog.dismiss();
            }
        });

        Window dialogWindow = firstDynamicDialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setLayout(lp.width, lp.height);
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.my_dialog_style);
        }

        firstDynamicDialog.setCanceledOnTouchOutside(false);
        firstDynamicDialog.show();
    }

    // 2 or 3 as reported by MultipleImgUtil's callback; the default 0 matches neither branch in
    // the pickers, so nothing opens.
    protected int pickType = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Cover chain: 51 → crop 5:4 → 2 → upload. Avatar
        // chain: 101 → crop → 103 → uploadAvatar. 102 returns a recommended avatar and
        // REQUEST_SELECT_BG a recommended cover.
        if (resultCode == RESULT_OK) { // 成功响应
            switch (requestCode) {
            case 2: // 裁剪后设置封面
                if (data != null && data.hasExtra("image_crop_path")) {
                    // The cropped cover appears at once from the local file. uploadIcon then sends
                    // it, and its callback passes the server path to updateCover.
                    cropPath = data.getStringExtra("image_crop_path");
                    AppUtils.loadImage(cropPath, coverImage, PersonHomeV3Activity.this);
                    File file = new File(cropPath);
                    uploadIcon(file);
                }
                break;
            case 51: // 选择图片后裁剪
                if (data.hasExtra("selectimage_result")) {
                    ArrayList<String> imgesAvatars = data.getStringArrayListExtra("selectimage_result");

                    if (imgesAvatars != null && imgesAvatars.size() > 0) {
                        Intent intent = new Intent(activity, ImageCropActivity.class);
                        intent.putExtra("image_original_path", imgesAvatars.get(0));

                        // The crop ratio follows pickTarget: 5 by 4 for the cover and 1 by 1
                        // otherwise.
                        if ("0".equals(pickTarget)) {
                            intent.putExtra("image_crop_x", 5);
                            intent.putExtra("image_crop_y", 4);
                        } else {
                            intent.putExtra("image_crop_x", 1);
                            intent.putExtra("image_crop_y", 1);
                        }

                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case REQUEST_SELECT_ALBUM_SHOW:
                if (data != null && data.hasExtra("senddynmic_intent")) {
                    SendDynamicParams sendDynamicParams = (SendDynamicParams) data.getExtras()
                            .getSerializable("senddynmic_intent");

                    if (dynamics != null && dynamics.size() > 0) {
                        dynamics.clear();
                    }

                    addLocalDynamic(sendDynamicParams);
                }
                break;
            case REQUEST_SELECT_BG: // 选择封面
                if (data != null && data.getStringExtra("person_cover_picName") != null) {
                    // A recommended cover is shown by joining the image host with the returned
                    // name. No upload or profile update is sent from here.
                    AppUtils.loadImage("https://img.example/" + data.getStringExtra("person_cover_picName"),
                            coverImage, PersonHomeV3Activity.this);
                }
                break;
            case 101:
                if (data.hasExtra("selectimage_result")) {
                    ArrayList<String> imagesCamera = data.getStringArrayListExtra("selectimage_result");
                    if (imagesCamera != null && imagesCamera.size() > 0) {
                        // The avatar crop is opened without ratio extras, so ImageCropActivity
                        // applies its own defaults.
                        Intent intentCrop = new Intent(this, ImageCropActivity.class);
                        intentCrop.putExtra("image_original_path", imagesCamera.get(0));

                        startActivityForResult(intentCrop, 103);
                    }
                }
                break;
            case 102:

                if (data != null && data.getStringExtra("selectPic") != null) {
                    // A recommended avatar and a cropped avatar both go through uploadAvatar,
                    // which fetches the image locally before uploading it.
                    uploadAvatar(data.getStringExtra("selectPic"));
                }
                break;
            case 103:
                if (data != null && data.hasExtra("image_crop_path")) {
                    uploadAvatar(data.getStringExtra("image_crop_path"));
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The next page is requested and the indicators are stopped right away, which also turns
        // load-more off until dynamicListCallback turns it back on.
        loadDynamicList();
        finishListLoading(dynamicListView);
    }

    @Override
    public void onRefresh() {
        // Clearing filterChanged lets the reloaded first page rebind the invitation strip again.
        filterChanged = false; // 重置filterChanged,强制拉取一次
        reloadTabData();

        finishListLoading(dynamicListView);
    }

    /**
     * Description: 上拉刷新,下拉加载完成后UI设置
     * 
     */
    public void finishListLoading(XListView xListView) {
        // Stops both indicators, disables load-more until the next feed response re-enables it,
        // and stamps the refresh time.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setPullLoadEnable(false);
        xListView.setRefreshTime(AppUtils.currentShortDateTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bus listener is removed so topics are no longer delivered to the destroyed activity.
        // A crop file left behind by the cover chain is deleted.
        TopicBus.getInstance().removeListener(this);

        if (FileUtils.isFileExist(cropPath)) {
            FileUtil.deleteRecursively(cropPath);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The owner's header is refreshed from prefs on every return to the screen, so profile
        // edits made in the settings screen show up.
        if (isSelf) {// 自己加载个人资料
            loadSelfInfo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        // The tag is the shared item's id and the payload the item itself. When an entry with that
        // id is found, the payload object is removed from the list and the adapter notified.
        if (message.getType() == TopicType.DELETE_SHARED_DYNAMIC_ON_PERSON_HOME) { // 删除转发
            String dynamicId = message.getTag();
            Dynamic sharedDynamic = (Dynamic) message.getPayload();

            for (int i = 0; i < dynamics.size(); i++) {
                String currentId = dynamics.get(i).id;

                if (dynamicId.equals(currentId)) {
                    dynamics.remove(sharedDynamic);
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        } else if (message.getType() == TopicType.DELETE_DYNAMIC_ON_PERSON_HOME) { // 删除原始
            // Every entry whose id equals the tag is removed; i steps back after each removal so
            // the entry that moves into that index is still checked.
            String dynamicId = message.getTag();
            for (int i = 0; i < dynamics.size(); i++) {
                String currentId = dynamics.get(i).id;

                if (dynamicId.equals(currentId)) {
                    dynamics.remove(dynamics.get(i));
                    i--;
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        } else if (message.getType() == TopicType.NOTIFY_PERSON_HOME_REFRESH_COMMENT) {
            // The tag is the new comment count, the label the item's list position as text, and
            // the optional data the insert index (0 when absent). Nothing happens without a
            // comment payload.
            String commentNum = message.getTag();
            DynamicComment comment = (DynamicComment) message.getPayload();
            int commentIndex = 0;

            if (message.getData() != null) {
                commentIndex = (Integer) message.getData();
            }

            String position = message.getLabel();
            if (comment != null) {
                addCommentToDynamic(Integer.valueOf(position), commentNum, commentIndex, comment);
            }

        } else if (message.getType() == TopicType.NOTICE_MY_DYNAMIC_SHOW_DIALOG) { // 首次发布动态
            showFirstDynamicDialog();
        } else if (message.getType() == TopicType.REWARD_FLAG_PERSON_HOMEPAGE) { // 打赏标志
            String dyamicId = message.getTag();
            int itemPosition = (Integer) message.getPayload();

            if (StringUtils.isEmpty(dyamicId)) {
                return;
            }

            // 若动态集合有数据
            if (dynamics != null && dynamics.size() > itemPosition) {
                DynamicHelper.addRewardWithListener(dyamicId, itemPosition, dynamics, dynamicAdapter, activity);
            } else {
                onRefresh();
            }
        } else if (message.getType() == TopicType.RELOAD_USER_DATA) {
            reloadTabData();
        } else if (message.getType() == TopicType.SEND_GROUP_ID) {
            selectedGroupId = message.getTag();
        } else if (message.getType() == TopicType.FINISH_CREAT_ACTIVITY) {
            reloadTabData();
        } else if (message.getType() == TopicType.NOTIFY_DYN_ALUBM) {
            // The tag is the photo index and the label the item index. Both are bounds-checked
            // before the photo is removed, so indexes that no longer match the list are ignored.
            int photoId = Integer.parseInt(message.getTag()); // 图片序号
            int listId = Integer.parseInt(message.getLabel()); // 动态序号

            if (listId < dynamics.size() && dynamics.get(listId) != null && dynamics.get(listId).photo != null
                    && dynamics.get(listId).photo.list != null) {
                if (photoId < dynamics.get(listId).photo.list.size()) {
                    dynamics.get(listId).photo.list.remove(photoId);
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        } else if (message.getType() == TopicType.MYDYN_DYN_STATUS) { // 本地化发布动态
            // Only payload 2 is handled. The first local item whose dynPrimarykey equals the tag
            // takes the label as its localstatus; "3" swaps in the server's item through
            // replaceDynamic, and "2" shows a send-failure toast.
            Integer sendStatus = (Integer) message.getPayload();
            if (2 == sendStatus) {
                String key = message.getTag();
                String status = message.getLabel();
                Dynamic dynamic = (Dynamic) message.getData(); // 发送成功返回的正式对象
                if (dynamics != null && dynamics.size() > 0) {
                    if (TextUtils.isEmpty(key)) {
                        return;
                    }
                    for (int i = 0; i < dynamics.size(); i++) {
                        Dynamic dynamicItem = dynamics.get(i);
                        if (dynamicItem.isLocalDyn && dynamicItem.dynamicParams != null
                                && !TextUtils.isEmpty(dynamicItem.dynamicParams.dynPrimarykey)) {
                            String postTime = dynamicItem.dynamicParams.dynPrimarykey;
                            if (postTime.equals(key)) {
                                dynamicItem.localstatus = status;

                                if ("3".equals(status)) { // 用正式数据替换本地数据
                                    dynamicAdapter.replaceDynamic(i, dynamic);
                                }

                                dynamicAdapter.notifyDataSetChanged();
                                if ("2".equals(status)) {
                                    ToastUtils.show(activity, "网络异常，发送失败");
                                }
                                return;
                            }
                        }
                    }
                }
            }
        } else if (message.getType() == TopicType.MYDYN_DEL_DYN) { // 删除本地化的动态
            // Only payload 2 is handled. The first local item whose key, parsed as a long, equals
            // the message time is removed; for example key "12345" matches time 12345. If the list
            // becomes empty, a "-1" placeholder is added so the empty-feed item shows.
            long postTime = message.getTime();
            Integer sendStatus = (Integer) message.getPayload();
            if (2 == sendStatus) {
                if (dynamics != null && dynamics.size() > 0) {
                    for (int i = 0; i < dynamics.size(); i++) {
                        Dynamic dynamicItem = dynamics.get(i);
                        if (dynamicItem.dynamicParams != null && !TextUtils.isEmpty(dynamicItem.dynamicParams.dynPrimarykey)) {
                            String keyStr = dynamicItem.dynamicParams.dynPrimarykey;
                            if (dynamicItem.isLocalDyn && Long.parseLong(keyStr) == postTime) {
                                dynamics.remove(i);
                                if (dynamics.size() == 0) {
                                    Dynamic dynamic = new Dynamic();
                                    dynamic.feed_type = "-1";

                                    dynamics.add(dynamic);
                                    dynamicAdapter.notifyDataSetChanged();
                                    return;
                                } else {
                                    dynamicAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        } else if (message.getType() == TopicType.NOTIFY_PERSON_HOME_REFRESH) {
            reloadTabData();
        } else if (message.getType() == TopicType.MYDYN_LOCAL_DYN) { // 本地化发布动态
            // Only from_type 0 is handled. Params with a key go through handleLocalDynamic, which
            // avoids duplicating an item already shown; params without a key are added directly.
            SendDynamicParams param = (SendDynamicParams) message.getPayload();
            int origin = param.from_type;
            if (origin == 0) {
                if (param.dynPrimarykey != null) {
                    handleLocalDynamic(param);
                } else {
                    addLocalDynamic(param);
                }
            }
        } else if (message.getType() == TopicType.NOTIFY_PERSON_HOME_REFRESH_DATA) {
            reloadTabData();
        }
    }

    /**
     * 按当前页卡重新加载数据
     * 
     */
    private void reloadTabData() {
        // Tab 0 re-enables load-more and resets the cursor to "0", so the response replaces the
        // feed. Tab 2 disables load-more and refetches the profile. Other values do nothing.
        switch (currentTab) {
        case 0:
            dynamicListView.setPullLoadEnable(true);

            lastTime = "0";
            loadDynamicList();
            break;
        case 2:
            dynamicListView.setPullLoadEnable(false);
            loadUserInfo();

            break;
        default:
            break;
        }
    }

    /**
     * 评论更新后刷新对应动态
     * 
     * @param position
     * @param commentNum
     * @param index
     * @param commentObj
     */
    private void addCommentToDynamic(int position, String commentNum, int index, DynamicComment commentObj) {
        // Sets the item's comment count and inserts the comment at index, where 0 puts it first,
        // then redraws only that item. A position outside the loaded list reloads the whole tab
        // instead.
        if (dynamics != null && dynamics.size() > position) {
            dynamics.get(position).comment_num = commentNum;
            if (index != 0) {
                dynamics.get(position).comment_list.add(index, commentObj);
            } else {
                dynamics.get(position).comment_list.add(0, commentObj);
            }

            if (dynamicAdapter != null) {
                dynamicAdapter.refreshDynamicAt(dynamics, position);
            }
        } else {
            onRefresh();
        }
    }

    /**
     * 点击过滤器弹出视图
     * 
     */
    public void setFilterPopup(View view) {
        // Rebuilds the entries, then opens a popup only if none is showing. An anchor in the upper
        // half gets the drop-down layout; one in the lower half gets a bottom layout chosen by
        // serviceStageFlag and placed above the anchor.
        buildFilterList();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];

        if (filterPopup == null || !filterPopup.isShowing()) {
            Animation animShow = AnimationUtils.loadAnimation(this, R.anim.pop_anim_show);
            Animation animShow2 = AnimationUtils.loadAnimation(this, R.anim.pop_anim_show_bottom_top);

            LayoutInflater mInflater = LayoutInflater.from(this);
            View v;

            if (y <= screenHeight / 2) { // 靠上
                v = mInflater.inflate(R.layout.person_homepage_dynamic_filter_layout, null);
                v.setAnimation(animShow);
            } else { // 下方弹出
                if (!StringUtils.isEmpty(serviceStageFlag)) {
                    if ("1".equals(serviceStageFlag)) {
                        v = mInflater.inflate(R.layout.person_homepage_dynamic_filter_bottom_layout, null);
                    } else {
                        v = mInflater.inflate(R.layout.person_homepage_dynamic_filter_bottom_less_type_layout, null);
                    }
                } else {
                    v = mInflater.inflate(R.layout.person_homepage_dynamic_filter_bottom_layout, null);
                }

                v.setAnimation(animShow2);
            }

            // The popup is 100 dp wide. Its measured height decides the upward placement, and the
            // offset -(viewWidth - anchorWidth) lines up the right edges; for example a 300 px
            // popup over a 120 px anchor shifts 180 px left.
            int viewWidth = AppUtils.dpToPx(this, 100.0F);
            filterPopup = new PopupWindow(v, viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            v.measure(0, 0);

            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();

            // 焦点
            filterPopup.setFocusable(true);
            // 是否可触摸
            filterPopup.setTouchable(true);
            // 背景
            filterPopup.setBackgroundDrawable(AppUtils.createOvalDrawable());
            // 更新
            filterPopup.update();
            // 点击外部popWindow消失
            filterPopup.setOutsideTouchable(true);

            int viewWidth2 = view.getMeasuredWidth();

            if (y <= screenHeight / 2) { // 靠上
                filterPopup.showAsDropDown(view, -(viewWidth - viewWidth2), 0);
            } else {
                filterPopup.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + viewWidth2 / 2 - width / 2, location[1]
                        - height);
            }

            // A new adapter is built over filterList on each opening, so the checked entry
            // reflects filterIndex.
            ListView filterListView = (ListView) v.findViewById(R.id.lv_dynamic_filter);
            filterAdapter = new DynamicFilterAdapter(filterList, activity);

            filterListView.setAdapter(filterAdapter);

            filterListView.setOnItemClickListener(filterItemClickListener);
        }
    }

    /**
     * 过滤项点击事件监听
     * 
     */
    private AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped entry becomes the feed's type filter and the only selected entry, with
            // filterIndex remembering it. filterChanged keeps the invitation strip as it is, and
            // reloadTabData requests the first filtered page.
            DynamicFilter dynamicFilter = (DynamicFilter) parent.getAdapter().getItem(position);

            if (filterPopup != null && filterPopup.isShowing()) {
                filterPopup.dismiss();
            }

            dynamicFilterType = dynamicFilter.getType();

            for (int i = 0; i < filterList.size(); i++) {
                if (i == position) {
                    filterIndex = position; // 当前选中索引
                    filterList.get(i).setIs_selected(true);
                } else {
                    filterList.get(i).setIs_selected(false);
                }
            }

            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }

            // 切换过滤后，重置数据
            filterChanged = true;
            reloadTabData();
        }
    };

    /**
     * 分享监听器
     * 
     */
    private class ShareHandler implements ShareActionListener {

        @Override
        public void shareToFriend() {
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                MsgShareType shareType = new MsgShareType();
                shareType.obj_type = "6";
                shareType.obj_id = userId;
                shareType.obj_title = nickName + ShareHelper.getTitleSuffix(99, false);
                shareType.obj_img = avatarUrl;
                shareType.obj_intro = intro;

                Intent shareIntent = new Intent(activity, ShareToMessageActivity.class);
                shareIntent.putExtra("intent_message", shareType);

                startActivity(shareIntent);
            }
        }

        @Override
        public void shareToDynamic() { // 分享到动态
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                if (!StringUtils.isEmpty(userId)) {
                    // Profile sharing into the feed needs a uid; without one a not-supported toast
                    // appears.
                    ShareHelper.shareForeignContent(activity, nickName + ShareHelper.getTitleSuffix(99, false), 99, 5, userId);
                } else {
                    ToastUtils.show(activity, "暂不支持该类型的分享！");
                }
            }
        }

        @Override
        public void shareCollect(int status) { // 收藏
        }

        @Override
        public void shareRefresh() { // 刷新

        }

        @Override
        public void shareDelete() {

        }

        @Override
        public void shareCopy() {

        }

        @Override
        public void shareSaveImage() {

        }

        @Override
        public void shareToWeiBo() { // 分享到新浪微博
            ShareHelper.shareToWeibo(activity, activity, nickName + ShareHelper.getTitleSuffix(99, true), intro, avatarUrl,
                    shareUrl);
        }

        @Override
        public void shareToWXCircle() {
            ShareHelper.shareToWeChat(1, activity, nickName + ShareHelper.getTitleSuffix(99, true),
                    intro, avatarUrl, shareUrl);
        }

        @Override
        public void shareToWXFriend() {
            ShareHelper.shareToWeChat(0, activity, nickName + ShareHelper.getTitleSuffix(99, true),
                    intro, avatarUrl, shareUrl);
        }

        @Override
        public void shareToQQ() {
            ShareHelper.shareToQQ(activity, nickName + ShareHelper.getTitleSuffix(99, true), intro, avatarUrl, shareUrl);
        }

        @Override
        public void shareToQQZone() {
            ShareHelper.shareToQZone(activity, nickName + ShareHelper.getTitleSuffix(99, true), intro, avatarUrl, shareUrl);
        }

    }


    /**
     * 上传图片
     * 
     * @param file
     */
    private void uploadIcon(File file) {
        // Sends the file as the multipart "Filedata" field using its own HttpUtils;
        // uploadIconCallback continues the chain with the returned server path.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", file);

        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/common/upload", params, uploadIconCallback);
    }

    /**
     * 上传图片回调
     * 
     */
    private RequestCallBack<String> uploadIconCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Runs for both cover and avatar uploads. On status 1 with a non-empty path, an
            // avatar's full URL is stored in prefs and broadcast as SET_PERSON_HEAD_ICON, and
            // updateCover then writes the path into the profile. Other statuses show the server
            // message.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            if (!StringUtils.isEmpty(responseInfo.result)) {
                Gson gson = new Gson();
                UpdateIconBean item = gson.fromJson(responseInfo.result, UpdateIconBean.class);

                if (item != null) {
                    if (item.getStatus() == 1) {
                        String remotePath = item.getData();
                        if (!StringUtils.isEmpty(remotePath)) {
                            if ("1".equals(pickTarget)) {
                                PreferencesUtils.putString(activity, "user_icon_url",
                                        AppUtils.toFullImageUrl(remotePath));

                                TopicMessage topicMessage = new TopicMessage();
                                topicMessage.setTag(remotePath);
                                topicMessage.setType(TopicType.SET_PERSON_HEAD_ICON);
                                TopicBus.getInstance().postToMainThread(topicMessage);
                            }

                            updateCover(remotePath);
                        }
                    } else {
                        ToastUtils.show(activity, item.getMessage());
                    }
                }
            }
        }
    };

    /**
     * 加载用户资料
     * 
     */
    public void loadUserInfo() {
        // Sends nothing without a uid; userInfoCallback binds the header and builds the tab 2
        // adapter.
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("uid", userId);

            RequestSigner.signParams(params);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getBasicInfo", params,
                    userInfoCallback);
        }
    }

    /**
     * 显示权限被拒绝
     * 
     */
    private void showPermissionDenied() {
        // Shown when any of the three pick permissions is refused. Confirm opens the system
        // settings screen and cancel does nothing.
        DialogUtils.showAttentionDialog(this, "请您在设置中打开才府，开启拍摄和录像权限", "设置", "取消");
        DialogUtils.setCallback(new DialogUtils.DialogCallback() {

            @Override
            public void onConfirmClick() {
                // 跳转到设置
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);

            }

            @Override
            public void onCancleClick() {

            }
        });
    }

    /**
     * 权限申请结果
     * 
     * @param requestCode
     *            权限申请码
     * @param permissions
     *            申请的权限
     * @param grantResults
     *            权限申请结果集
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 100 is handled, the code checkPickPermission uses. With the write, camera and
        // read results all granted, openImageSelector continues with the chain and pickType saved
        // earlier; otherwise the settings prompt appears.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length >= 1) {
            int i = 0;
            // 统计未授予的权限数
            int authorize = grantResults[0] != PackageManager.PERMISSION_GRANTED ? ++i : i;

            authorize = grantResults[1] != PackageManager.PERMISSION_GRANTED ? ++i : i;

            authorize = grantResults[2] != PackageManager.PERMISSION_GRANTED ? ++i : i;

            if (0 == authorize) {
                // 授权成功, 打开选择页
                openImageSelector();
            } else {// 未授权
                showPermissionDenied();
            }
        }
    }

    /**
     * 打开图片选择
     * 
     */
    private void openImagePicker(int type, int max, int requestCode) {
        // Opens the selector with its camera option (isCarema true) for max images of the given
        // type; the result comes back on requestCode.
        SelectImageParams params = new SelectImageParams();
        params.type = type;
        params.max = max;
        params.isShow = false;
        params.isCarema = true;
        params.isGetVideo = false;

        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", params);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机或相册
     * 
     * @param flag
     */
    private void openCameraOrGallery(int flag) {
        // Opens the selector for one image without the camera flag. Type 0 returns on 101 (avatar
        // chain) and any other type on 51 (cover chain).
        SelectImageParams params = new SelectImageParams();
        params.type = 0;
        params.max = 1;
        params.isShow = false;
        params.isGetVideo = false;

        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra("intent_selectimage", params);

        if (flag == 0) {
            activity.startActivityForResult(intent, 101);
        } else {
            activity.startActivityForResult(intent, 51);
        }

    }

    /**
     * 检查权限
     * 
     * @param type
     *            0 为头像，1 为封面
     */
    private void checkPickPermission(int type) {
        // 版本判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 permissions are granted at install, so the picker opens directly:
            // pickType 3 uses openImagePicker and pickType 2 openCameraOrGallery, with type 0
            // meaning avatar.
            if (pickType == 3) {
                // 版本小于6.0，直接打开选择
                if (type == 0) {
                    openImagePicker(0, 1, 101);
                } else {
                    openImagePicker(0, 1, 51);
                }
            } else if (pickType == 2) {
                // 版本小于6.0，直接打开选择
                openCameraOrGallery(type);
            }
        } else {
            // 是否具有写存储权限
            int extrPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 是否具有打开照相机权限
            int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            // 是否具有读取权限
            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

            // If any of the three permissions is missing, all three are requested together. The
            // chain then resumes in onRequestPermissionsResult, which uses pendingPermissionPick
            // rather than this type argument.
            if (extrPermission != PackageManager.PERMISSION_GRANTED
                    || cameraPermission != PackageManager.PERMISSION_GRANTED
                    || readPermission != PackageManager.PERMISSION_GRANTED) {
                // 未授予权限
                requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE }, 100);
            } else {
                // 已授权，直接打开选择
                if (pickType == 3) {
                    if (type == 0) {
                        openImagePicker(0, 1, 101);
                    } else {
                        openImagePicker(0, 1, 51);
                    }
                } else if (pickType == 2) {
                    openCameraOrGallery(type);
                }
            }
        }
    }

}
