/*
 * Shows the info screen for one stage's group chat: its owner, admin and member grids, member
 * count, stage name, QR code entry, invite action and a do-not-disturb switch. onCreate reads the
 * stage id from the launching intent, shows a loading dialog and posts a signed request.
 * requestCallback strips the reply and passes it to parseInfo, which clears the three lists,
 * parses with Gson and calls bindInfo to fill the grids, work out the viewer's role and ask
 * RongIMClient for the group's notification status. requestInfo uses httpUtils and the views made
 * in initViews, so onViewAction must have run before the first request. Every reply that is parsed
 * or rejected, and every failed request, ends with handler message 1, which closes the loading
 * dialog.
 */
package com.sydetro.caifu.ui.stage.stagemessage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.stage.StageMemberAdapter2;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.stage.StageGroupChatInfo;
import com.sydetro.caifu.bean.stage.StageGroupChatInfoBean;
import com.sydetro.caifu.bean.stagev2.StageMemberList;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.message_v2.StageInviteActivity;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.switchbtn.SwitchButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 群聊信息
 * 
 */
public class StageGroupChatInfoActivity extends BaseActivity implements View.OnClickListener,
        XScrollView.IXScrollViewListener {

    /**
     * Set in onCreate before anything else runs; used as the Context by the callbacks, listeners
     * and dialogs.
     */
    private Activity activity;
    private String className;

    /**
     * Group id taken from params.sid; it is both the sid sent to the server and the RongIM group
     * conversation id.
     */
    private String stageId;
    /**
     * Viewer role string set by setTitleByIdentity; null until the first reply is bound, and
     * forwarded as-is to the all-members screen.
     */
    private String identity;
    /**
     * MessageParams from the launching intent, forwarded unchanged to the invite and all-members
     * screens.
     */
    private MessageParams params;

    private XScrollView scrollView;
    private MyGridView masterGrid; // 查看群主网格
    private MyGridView managerGrid; // 查看管理员网格
    private MyGridView membersGrid; // 查看部分成员网格

    private View bodyView;
    private StageMemberAdapter2 masterAdapter;
    private StageMemberAdapter2 managerAdapter;
    private StageMemberAdapter2 membersAdapter;
    private List<StageMemberList> masterList;
    private List<StageMemberList> managerList;
    private List<StageMemberList> membersList;

    private LinearLayout managerLayout;
    private LinearLayout membersLayout;
    private LinearLayout allMembersLayout; // 全部成员Layout
    private LinearLayout stageHomeLayout; // 到场馆首页
    private LinearLayout qrcodeLayout; // 查看二维码
    private TextView membersNumView; // 成员数
    private TextView stageNameView; // 场馆名称

    private SwitchButton dontDisturbSwitch;
    private String qrcodeUrl; // 二维码图片
    private String stageName; // 场馆名称
    private String iconUrl; // 场馆头像
    private HttpUtils httpUtils;
    /**
     * Starts at 0 until the status query in bindInfo answers, so the switch listener compares
     * against 0 before then.
     */
    private int notificationStatus; // 消息免打扰：1代表关闭，0代表打开

    /**
     * Only results that come back with this code are handled in onActivityResult.
     */
    private final int REQUEST_CODE = 301; // 请求码

    // 结束加载
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Message 1 is sent by onFailure, by parseInfo after a parse attempt, and by parseInfo
        // when the session check rejects the reply.
        @Override
        public void handleMessage(Message msg) {
            // This message is the only path that dismisses the loading dialog and turns off
            // pull-load. It is sent once a reply or a failed request has been handled.
            if (msg.what == 1) {
                DialogUtils.dismissLoadingDialog();
                scrollView.setPullLoadEnable(false);
            }
        }
    };

    // 加载网络
    private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
        // Closes the dialog before the timeout toast so the screen is not left blocked after a
        // network error.
        @Override
        public void onFailure(HttpException error, String msg) {
            handler.sendEmptyMessage(1);
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // The BOM is stripped and written back into result before it is read, because a
            // leading BOM would make Gson fail. An empty body skips parsing.
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String jsonStr = responseInfo.result;
            if (!StringUtils.isEmpty(jsonStr)) {
                parseInfo(jsonStr);
            }

        }
    };

    // 查看群主
    private AdapterView.OnItemClickListener masterItemClickListener = new AdapterView.OnItemClickListener() {
        // Owner grid taps open that user's home page; an entry with no uid gets a toast instead,
        // since the home page needs the uid.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StageMemberList users = (StageMemberList) parent.getAdapter().getItem(position);
            String uid = users.getUid();
            if (TextUtils.isEmpty(uid)) {
                ToastUtils.show(activity, "加载成员数据出现错误");
                return;
            }
            DynamicUser dynamicUser = new DynamicUser();
            dynamicUser.uid = uid;
            dynamicUser.nick_name = users.getNick_name();
            dynamicUser.avatar = users.getAvatar();
            DynamicActions.openPersonHome(dynamicUser, activity);
        }
    };

    // 查看管理员
    private AdapterView.OnItemClickListener managerItemClickListener = new AdapterView.OnItemClickListener() {
        // Same flow as the owner grid, for the admin grid: a uid is required, then uid, nick name
        // and avatar go into a DynamicUser.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StageMemberList users = (StageMemberList) parent.getAdapter().getItem(position);
            String uid = users.getUid();
            if (StringUtils.isEmpty(uid)) {
                ToastUtils.show(activity, "加载成员数据出现错误");
                return;
            }
            DynamicUser dynamicUser = new DynamicUser();
            dynamicUser.uid = uid;
            dynamicUser.nick_name = users.getNick_name();
            dynamicUser.avatar = users.getAvatar();
            DynamicActions.openPersonHome(dynamicUser, activity);
        }
    };

    // 查看部分成员网格
    private AdapterView.OnItemClickListener membersItemClickListener = new AdapterView.OnItemClickListener() {
        // Same flow for the partial member grid; the item comes from the grid's own adapter, so
        // the position matches what was drawn.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StageMemberList users = (StageMemberList) parent.getAdapter().getItem(position);
            String uid = users.getUid();
            if (StringUtils.isEmpty(uid)) {
                ToastUtils.show(activity, "加载成员数据出现错误");
                return;
            }
            DynamicUser dynamicUser = new DynamicUser();
            dynamicUser.uid = uid;
            dynamicUser.nick_name = users.getNick_name();
            dynamicUser.avatar = users.getAvatar();
            DynamicActions.openPersonHome(dynamicUser, activity);
        }
    };

    // 消息免打扰
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // A switch position that already matches the stored status (checked for 0, unchecked for
        // 1) means there is nothing to change. This also keeps the setSwitchChecked calls in the
        // callbacks from sending a new request if they fire this listener.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 开关状态与当前设置一致时不操作
            if ((isChecked && notificationStatus == 0) || (!isChecked && notificationStatus == 1)) {
                return;
            }
            // The requested value is the flip of the stored status (0 becomes 1, 1 becomes 0), not
            // read from the switch. The stored status changes only on success; after a failure
            // the switch is set back to the stored status.
            RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, stageId,
                    Conversation.ConversationNotificationStatus.setValue(notificationStatus == 0 ? 1 : 0),
                    new RongIMClient.ResultCallback() {
                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // Puts the switch back to the last status the server confirmed.
                            setSwitchChecked(notificationStatus);
                            ToastUtils.show(activity, "设置失败");
                        }

                        @Override
                        public void onSuccess(Object o) {
                            updateNotificationStatus((Conversation.ConversationNotificationStatus) o);
                        }

                        private void updateNotificationStatus(final Conversation.ConversationNotificationStatus nStatus) {
                            // The stored status comes from the value RongIMClient returns, not
                            // from the switch, so the switch is re-synced to it.
                            notificationStatus = nStatus.getValue();
                            setSwitchChecked(notificationStatus);
                        }
                    });
        }
    };

    // 传参数
    private void loadParams() {
        // Requires the intent to carry a MessageParams under intent_stage_params; with no extras
        // the bundle is null and this fails before any request is sent.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        params = (MessageParams) bundle.getSerializable("intent_stage_params");
        stageId = params.sid;
    }

    /**
     * Status 0 shows as checked and any other value as unchecked; for example status 1 unchecks
     * the switch.
     */
    private void setSwitchChecked(int status) {
        if (status == 0) {
            dontDisturbSwitch.setChecked(true);
        } else {
            dontDisturbSwitch.setChecked(false);
        }
    }

    /**
     * Builds the body once: it inflates the scrollable content, looks up every section, wires the
     * listeners and creates one adapter per list.
     */
    @SuppressLint("InflateParams")
    private void initViews(View view) {
        // Created here rather than in onCreate, so requestInfo works only after this has run.
        httpUtils = new HttpUtils();

        masterList = new ArrayList<StageMemberList>();
        managerList = new ArrayList<StageMemberList>();
        membersList = new ArrayList<StageMemberList>();

        // Inflated with no parent because XScrollView.setView takes the body as its content.
        bodyView = LayoutInflater.from(activity).inflate(R.layout.activity_stage_message_body_layout, null);
        scrollView = (XScrollView) view.findViewById(R.id.scroll_stage_message);
        scrollView.setView(bodyView);
        // 设置能否加载更多或刷新
        scrollView.setPullRefreshEnable(true);
        scrollView.setRefreshTime(getTime());
        // Only pull-to-refresh is used; the list has no further pages.
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);

        managerLayout = (LinearLayout) bodyView.findViewById(R.id.ll_stage_message_manager);
        membersLayout = (LinearLayout) bodyView.findViewById(R.id.ll_stage_message_members);

        // 全部成员
        allMembersLayout = (LinearLayout) bodyView.findViewById(R.id.ll_stage_message_all_members);
        // 到场馆首页
        stageHomeLayout = (LinearLayout) bodyView.findViewById(R.id.ll_stage_message_to_stage_home);
        // 查看二维码
        qrcodeLayout = (LinearLayout) bodyView.findViewById(R.id.ll_stage_message_stage_qrcode);
        allMembersLayout.setOnClickListener(this);
        stageHomeLayout.setOnClickListener(this);
        qrcodeLayout.setOnClickListener(this);

        // 全部成员数
        membersNumView = (TextView) bodyView.findViewById(R.id.tv_stage_message_members_num);
        // 场馆名称
        stageNameView = (TextView) bodyView.findViewById(R.id.tv_stage_message_stage_name);

        // 消息免打扰
        dontDisturbSwitch = (SwitchButton) bodyView.findViewById(R.id.switch_message_dont_disturb);
        dontDisturbSwitch.setOnCheckedChangeListener(checkedChangeListener);
        // 群主网格
        masterGrid = (MyGridView) bodyView.findViewById(R.id.gv_stage_message_master);
        masterGrid.setOnItemClickListener(masterItemClickListener);
        // 管理员网格
        managerGrid = (MyGridView) bodyView.findViewById(R.id.gv_stage_message_manager);
        managerGrid.setOnItemClickListener(managerItemClickListener);
        // 部分成员网格
        membersGrid = (MyGridView) bodyView.findViewById(R.id.gv_stage_message_members);
        membersGrid.setOnItemClickListener(membersItemClickListener);

        // 调节头像的大小
        adjustAvatarSize();
        // adjustAvatarSize must have run above, since each adapter receives avatarSize when it is
        // built.
        masterAdapter = new StageMemberAdapter2(masterList, activity,
                avatarSize);
        masterGrid.setAdapter(masterAdapter);
        managerAdapter = new StageMemberAdapter2(managerList, activity,
                avatarSize);
        managerGrid.setAdapter(managerAdapter);
        membersAdapter = new StageMemberAdapter2(membersList, activity,
                avatarSize);
        membersGrid.setAdapter(membersAdapter);
    }

    /**
     * 显示管理员
     * 
     * @param members
     */
    private void showManagers(List<StageMemberList> members) {
        // A non-empty list shows the admin section and hands the list to managerAdapter; otherwise
        // the whole section is hidden.
        if (AppUtils.isNotEmptyList(members)) {
            // 管理员
            managerLayout.setVisibility(View.VISIBLE);
            masterGrid.setVisibility(View.VISIBLE);
            managerAdapter.setMembers(members);
        } else {
            managerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Avatar edge in pixels, filled in by adjustAvatarSize before the adapters are built.
     */
    private int avatarSize = 0;

    /**
     * Starts at 60 dp and switches to a fixed size at the extremes. At density 0.75, 60 dp is 45
     * px, below 60, so 50 dp (about 37 px) is used. At density 3, 180 px is above 120, so 80 dp
     * gives 240 px. At density 2 the 120 px result is kept.
     */
    private void adjustAvatarSize() {
        avatarSize = AppUtils.dpToPx(activity, 60.0F);
        if (avatarSize < 60) {
            avatarSize = AppUtils.dpToPx(activity, 50.0F);
        }
        if (avatarSize > 120) {
            avatarSize = AppUtils.dpToPx(activity, 80.0F);
        }

    }

    /**
     * 解析网络返回的数据
     * 
     * @param jsonStr
     */
    private void parseInfo(String jsonStr) {

        // Runs the login/session check first; a rejected reply skips parsing and only closes the
        // loading state.
        if (LoginSessionHandler.handleResponseWithToast(activity, jsonStr, true)) {

            Gson gson = new Gson();
            StageGroupChatInfoBean bean = null;
            // A syntax error leaves bean null and sends message 1 here, so the later bean != null
            // check does not send it again.
            try {
                bean = gson.fromJson(jsonStr, StageGroupChatInfoBean.class);
            } catch (JsonSyntaxException e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
            }
            // 清楚列表数据
            if (AppUtils.isNotEmptyList(masterList)) {
                // The lists are cleared before binding so that a refresh replaces the grids
                // instead of appending to last time's entries.
                masterList.clear();
            }
            if (AppUtils.isNotEmptyList(managerList)) {
                managerList.clear();
            }
            if (AppUtils.isNotEmptyList(membersList)) {
                membersList.clear();
            }
            // Binding needs the data object; a reply with a bean but no data still closes the
            // loading state below.
            if (bean != null && bean.getData() != null) {
                bindInfo(bean.getData());
            }
            if (bean != null) {
                handler.sendEmptyMessage(1);
            }

        } else {
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * 显示成员
     * 
     * @param members
     */
    private void showMembers(List<StageMemberList> members) {
        // A non-empty list shows the member section and hands it to membersAdapter; an empty list
        // hides the section.
        if (AppUtils.isNotEmptyList(members)) {
            // 成员
            membersLayout.setVisibility(View.VISIBLE);
            membersGrid.setVisibility(View.VISIBLE);
            membersAdapter.setMembers(members);
        } else {
            membersLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A refresh reuses the first-load path: a new request whose reply clears and rebinds every
     * list.
     */
    @Override
    public void onRefresh() {
        requestInfo();
        onLoad(scrollView);
    }

    /**
     * Left empty; pull-load is switched off in initViews and by handler message 1.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 网络加载
     */
    private void requestInfo() {
        // Sends sid as a form field and passes the params to RequestSigner.signParams before the
        // asynchronous POST; the reply goes to requestCallback.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", stageId);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/stage/getStageMessageView", params, requestCallback);
    }

    /**
     * Each part of the data is bound only when present, so a missing field leaves the grid or text
     * from an earlier load.
     */
    void bindInfo(StageGroupChatInfo data) {
        // 资料信息
        if (data.getStage_role() != null) {
            if (data.getStage_role().getRole() != null) {
                // When admin_list is also present, its showManagers call below runs later and
                // decides what the admin grid shows, and an empty admin_list hides the section
                // again.
                showManagers(data.getStage_role().getRole());
            }
        }
        if (data.getCreate_list() != null) {
            // The owner is one entry, so the owner list holds at most one item after each reply.
            masterList.add(data.getCreate_list());
            masterAdapter.setMembers(masterList);
        }
        if (data.getAdmin_list() != null) {
            managerList.addAll(data.getAdmin_list());
            showManagers(managerList);
        }
        if (data.getMember_list() != null) {
            membersList.addAll(data.getMember_list());
            showMembers(membersList);
        }

        // The viewer's identity (1 creator, 2 admin, 3 member) picks the title's invite action
        // here and on the all-members screen.
        String myUid = PreferencesUtils.getString(activity, "uid");
        String myIdentity = "3";
        // The owner check wins over the admin scan. For example, with a stored uid of 42 and an
        // owner uid of 42, the role is 1 even if 42 is also in the admin list.
        if (data.getCreate_list() != null && myUid != null && myUid.equals(data.getCreate_list().getUid())) {
            myIdentity = "1";
        } else if (data.getAdmin_list() != null) {
            for (StageMemberList admin : data.getAdmin_list()) {
                if (myUid != null && myUid.equals(admin.getUid())) {
                    myIdentity = "2";
                }
            }
        }
        setTitleByIdentity(myIdentity);

        // The count text is written only when the server sends a value; otherwise the previous
        // text stays.
        String user_num = data.getUser_num();
        if (!StringUtils.isEmpty(user_num)) {
            membersNumView.setText("全部成员(" + user_num + ")");
        }

        String name = data.getName();
        if (!StringUtils.isEmpty(name)) {
            stageNameView.setText("驿站名称：" + name);
            stageName = name;
        }

        // The name, QR image and icon kept here are what the QR code tap reads later; they stay
        // null until a reply supplies them.
        String qrcode_img = data.getQrcode_img();
        if (!StringUtils.isEmpty(qrcode_img)) {
            qrcodeUrl = qrcode_img;
        }

        String icon = data.getIcon();
        if (!StringUtils.isEmpty(icon)) {
            iconUrl = icon;
        }

        // 消息免打扰
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, stageId,
                new RongIMClient.ResultCallback() {
                    // Errors are ignored, so the switch keeps the state it already had.
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                        updateNotificationStatus((Conversation.ConversationNotificationStatus) o);
                    }

                    private void updateNotificationStatus(final Conversation.ConversationNotificationStatus nStatus) {
                        notificationStatus = nStatus.getValue();
                        setSwitchChecked(notificationStatus);
                    }
                });

    }

    /**
     * 根据身份标识是否动态设置菜单
     * 
     * @param identity
     */
    public void setTitleByIdentity(String identity) {
        // Any non-null string is accepted; 1 or 2 adds an invite action that opens
        // StageInviteActivity with the same params, and anything else shows a plain title. A null
        // identity would fail on equals.
        this.identity = identity;
        if (identity.equals("1") || identity.equals("2")) {
            // 显示邀请加入驿站菜单
            setTitleAndInvite("群聊信息", "返回", "邀请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, StageInviteActivity.class);
                    intent.putExtra("intent_stage_params", params);
                    startActivity(intent);
                }
            });
        } else {
            setTitle("群聊信息");
        }
    }

    /**
     * Only an OK result with REQUEST_CODE and a stage_bulletn extra is handled. The text is posted
     * on TopicBus as a STAGE_MESSAGE_BULLETN topic for main-thread subscribers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        // Other request codes or a cancelled result are passed to the base class only.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (it.hasExtra("stage_bulletn")) {
                // 驿站公告返回
                String msgString = it.getExtras().getString("stage_bulletn");
                TopicMessage topic = new TopicMessage();
                topic.setType(TopicType.STAGE_MESSAGE_BULLETN);
                topic.setTag(msgString);
                TopicBus.getInstance().postToMainThread(topic);
            }
        }

    }

    /**
     * One handler serves all three clickable rows, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        // This local QrCodeParams hides the params field, so the all-members case uses this.params
        // for the MessageParams.
        QrCodeParams params = null;
        switch (v.getId()) {
        case R.id.ll_stage_message_all_members:
            // 全部成员
            Intent intent = new Intent();
            // identity is null if this row is tapped before the first reply is bound.
            intent.putExtra("intent_identity", identity);
            intent.putExtra("intent_stage_params", this.params);
            intent.setClass(activity, StageAllMembersActivity.class);
            startActivity(intent);
            break;
        case R.id.ll_stage_message_to_stage_home:
            // 到场馆首页
            IntentNavigator.openStageHomeInto(activity, stageId);
            break;
        case R.id.ll_stage_message_stage_qrcode:
            // 查看二维码
            params = new QrCodeParams();
            params.id = stageId;
            params.name = stageName;
            params.type = "2";
            params.headUrl = iconUrl;
            params.codeUrl = qrcodeUrl;
            if (params != null) {
                IntentNavigator.openMyCode(activity, params);
            }
            break;
        default:
            break;
        }

    }

    /**
     * The order matters: activity is set first because the dialog uses it, and loadParams must
     * give stageId before requestInfo sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        className = activity.getClass().getName();
        // 设置主内容
        setContentField(R.layout.activity_stage_message_layout);
        // Must run before requestInfo, since stageId comes from the intent here.
        loadParams();
        DialogUtils.showLoadingDialog(activity, "加载中...");
        // The loading dialog shown above stays up until handler message 1 arrives.
        requestInfo();
    }

    /**
     * Receives the root view, builds the body through initViews and sets a default title that
     * bindInfo later replaces by role.
     */
    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        initViews(rootView);
        setTitle("群聊信息");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
