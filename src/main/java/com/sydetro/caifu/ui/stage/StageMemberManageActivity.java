/*
 * Shows a stage's people in three grids, filled from the server's create, admin and member lists.
 * Pull-to-refresh reloads everything, and load-more appends further member pages. onCreate reads
 * the stage id and role from the intent, onViewAction builds the views, and requestMemberList
 * sends requests whose shared callback picks a parser by the current pageNo, then feeds
 * applyManageData or the member adapter. The personType role string decides which manage buttons
 * and invite action appear. When it is "1" and a grid is in manage mode, tapping a person posts a
 * role change and moves that entry between the admin and member lists.
 */
package com.sydetro.caifu.ui.stage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.stage.StageMemberAdapter3;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.stagev2.StageMemberList;
import com.sydetro.caifu.bean.stagev2.StageMemberManage;
import com.sydetro.caifu.bean.stagev2.StageMemberManageBean;
import com.sydetro.caifu.bean.stagev2.StageMemberMoreBean;
import com.sydetro.caifu.bean.stagev2.StageRole;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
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

public class StageMemberManageActivity extends BaseActivity implements TopicListener, XScrollView.IXScrollViewListener {

    private Activity activity;
    private HttpUtils httpUtils;
    private XScrollView scrollView;
    private View headerView;
    private TextView manageButton, memberButton;
    private MyGridView creatorGrid, adminGrid, memberGrid;
    private StageMemberAdapter3 creatorAdapter, adminAdapter, memberAdapter;
    private LinearLayout adminEmptyLayout, memberEmptyLayout;

    /**
     * Backing lists for the three grids. The adapters are built around them, and the click
     * handlers and role-change code index them by grid position.
     */
    private List<StageMemberList> creatorList, adminList, memberList;
    /**
     * stageId comes from the intent. personType starts empty and is replaced by the server's stage
     * role once a page-1 response carries one. Role "1" gets both manage buttons and role changes,
     * "2" only the member button, and anything else neither.
     */
    private String stageId, personType = "";
    /**
     * Whether the admin grid and the member grid are in manage mode. Each flag flips on its button
     * tap and decides whether a grid tap changes a role or opens a profile.
     */
    private boolean manageMode = false, memberMode = false;
    /**
     * pageNo 1 selects the full-stage request and parser, while higher values fetch further member
     * pages of pageSize entries. pageSize is also the threshold showMembers uses to offer
     * load-more.
     */
    private int pageNo = 1, pageSize = 20;
    /**
     * Stage parameters from the intent, passed unchanged to the invite screen; stays null when the
     * intent has no such extra.
     */
    private MessageParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        readIntentArgs();
        setContentField(R.layout.activity_stage_member_manage);
        TopicBus.getInstance().addListener(this);
        // scrollView is only assigned in initViews, reached through onViewAction, so it must exist
        // by this point. The response callback dismisses this loading dialog on failure, on a
        // rejected result and on the page-1 path.
        DialogUtils.showLoadingDialog(activity, "");
        scrollView.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener in onCreate, so the bus no longer holds this activity after it
        // is destroyed.
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        this.setTitle("成员列表");
        initViews(view);
    }

    void readIntentArgs() {
        if (getIntent().hasExtra("intent_stage_params")) {
            params = (MessageParams) getIntent().getExtras().getSerializable("intent_stage_params");
            stageId = params.sid;
        }
        // intent_sid is read after the serialized params, so when both extras are present it
        // overrides params.sid.
        if (getIntent().hasExtra("intent_sid")) {
            stageId = getIntent().getStringExtra("intent_sid");
        }
        if (getIntent().hasExtra("intent_stage_person_type")) {
            personType = getIntent().getStringExtra("intent_stage_person_type");
        }
    }

    void initViews(View view) {
        // The three lists are created before the adapters because each adapter is built around its
        // list and the click handlers later read those same lists.
        httpUtils = new HttpUtils();
        creatorList = new ArrayList<>();
        adminList = new ArrayList<>();
        memberList = new ArrayList<>();

        scrollView = (XScrollView) view.findViewById(R.id.stage_mem_scorllview);
        scrollView.setPullRefreshEnable(true);
        scrollView.setRefreshTime(getTime());
        scrollView.setPullLoadEnable(true);
        scrollView.setAutoLoadEnable(true);
        scrollView.setIXScrollViewListener(this);

        headerView = LayoutInflater.from(activity).inflate(R.layout.activity_stage_member_header, null);
        scrollView.setView(headerView);

        manageButton = (TextView) headerView.findViewById(R.id.stage_mem_tv_manage);
        manageButton.setOnClickListener(tabClickListener);
        memberButton = (TextView) headerView.findViewById(R.id.stage_mem_tv_member);
        memberButton.setOnClickListener(tabClickListener);

        creatorGrid = (MyGridView) headerView.findViewById(R.id.stage_mem_gv_master);
        creatorGrid.setOnItemClickListener(creatorClickListener);
        // The third argument gives each adapter its grid kind: 0 here, 1 for admins, 2 for
        // members.
        creatorAdapter = new StageMemberAdapter3(creatorList, activity, 0);
        creatorGrid.setAdapter(creatorAdapter);

        adminGrid = (MyGridView) headerView.findViewById(R.id.stage_mem_gv_manage);
        adminGrid.setOnItemClickListener(adminClickListener);
        adminAdapter = new StageMemberAdapter3(adminList, activity, 1);
        adminGrid.setAdapter(adminAdapter);
        adminAdapter.setMemberGrid(adminGrid);

        memberGrid = (MyGridView) headerView.findViewById(R.id.stage_mem_gv_member);
        memberGrid.setOnItemClickListener(memberClickListener);
        memberAdapter = new StageMemberAdapter3(memberList, activity, 2);
        memberGrid.setAdapter(memberAdapter);
        memberAdapter.setManagerGrid(memberGrid);

        adminEmptyLayout = (LinearLayout) headerView.findViewById(R.id.stage_mem_layout_manage_null);
        memberEmptyLayout = (LinearLayout) headerView.findViewById(R.id.stage_mem_layout_member_null);

        // With no role from the intent, the buttons keep the header layout's visibility until
        // applyManageData gets a role from the server.
        if (!StringUtils.isEmpty(personType)) {
            updateRoleViews();
        }
    }

    /**
     * Sets button visibility and the title from personType: "1" shows both manage buttons, "2"
     * only the member one, and others none. Roles "1" and "2" also get an invite action that opens
     * StageInviteActivity with params.
     */
    public void updateRoleViews() {
        if (personType.equals("1")) {
            manageButton.setVisibility(View.VISIBLE);
            memberButton.setVisibility(View.VISIBLE);
        } else if (personType.equals("2")) {
            manageButton.setVisibility(View.GONE);
            memberButton.setVisibility(View.VISIBLE);
        } else {
            manageButton.setVisibility(View.GONE);
            memberButton.setVisibility(View.GONE);
        }
        if (personType.equals("1") || personType.equals("2")) {
            setTitleAndInvite("成员列表", "返回", "邀请", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inviteIntent = new Intent(activity, StageInviteActivity.class);
                    inviteIntent.putExtra("intent_stage_params", params);
                    startActivity(inviteIntent);
                }
            });
        } else {
            setTitle("成员列表");
        }
    }

    /**
     * Each tap flips one grid between view and manage mode, swapping the button text and
     * background. It passes the new flag to that grid's adapter with the grid's role string: "2"
     * for admins and "3" for members, the same values changeMemberRole sends.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.stage_mem_tv_manage:
                    if (manageMode) {
                        manageButton.setText("管理");
                        manageButton.setBackgroundResource(R.drawable.rec_blue_drawable);
                        adminAdapter.setData(false, personType, "2", stageId, adminList);
                        manageMode = false;
                    } else {
                        manageButton.setText("取消");
                        manageButton.setBackgroundResource(R.drawable.rec_date_grey_drawable);
                        adminAdapter.setData(true, personType, "2", stageId, adminList);
                        manageMode = true;
                    }
                    break;
                case R.id.stage_mem_tv_member:
                    if (memberMode) {
                        memberButton.setText("管理");
                        memberButton.setBackgroundResource(R.drawable.rec_blue_drawable);
                        memberAdapter.setData(false, personType, "3", stageId, memberList);
                        memberMode = false;
                    } else {
                        memberButton.setText("取消");
                        memberButton.setBackgroundResource(R.drawable.rec_date_grey_drawable);
                        memberAdapter.setData(true, personType, "3", stageId, memberList);
                        memberMode = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds the server's page-1 data to the existing lists without clearing them, which is why
     * handleMemberResponse clears first. The create entry is a single object appended to
     * creatorList. A present role replaces personType before the grids are filled. showAdmins and
     * showMembers then hide a button again when its list is empty.
     */
    void applyManageData(StageMemberManage data) {
        StageRole role = data.getStage_role();
        if (role != null && role.getRole() != null) {
            this.personType = role.getRole();
            updateRoleViews();
        }
        if (data.getCreate_list() != null) {
            creatorList.add(data.getCreate_list());
            creatorAdapter.replaceList(creatorList);
        }
        if (data.getAdmin_list() != null) {
            adminList.addAll(data.getAdmin_list());
            showAdmins(adminList);

        }
        if (data.getMember_list() != null) {
            memberList.addAll(data.getMember_list());
            showMembers(memberList);
        }
    }

    void showAdmins(List<StageMemberList> list) {
        // When isNotEmptyList rejects the list, the admin grid and its manage button are hidden
        // and the empty layout shows its warning text; otherwise the adapter gets the list.
        if (AppUtils.isNotEmptyList(list)) {
            adminEmptyLayout.setVisibility(View.GONE);
            adminGrid.setVisibility(View.VISIBLE);
            adminAdapter.replaceList(list);
        } else {
            manageButton.setVisibility(View.GONE);
            adminGrid.setVisibility(View.GONE);
            adminEmptyLayout.setVisibility(View.VISIBLE);
            TextView textView_warning = (TextView) adminEmptyLayout.findViewById(R.id.textView_warning);
            textView_warning.setText("该驿站暂无驿管");// 设置异常提示内容
        }
    }

    void showMembers(List<StageMemberList> list) {
        if (AppUtils.isNotEmptyList(list)) {
            memberEmptyLayout.setVisibility(View.GONE);
            memberGrid.setVisibility(View.VISIBLE);
            memberAdapter.replaceList(list);
            // Example with pageSize 20: 20 or more members keep load-more on, while 19 turn it off
            // because the page was not full.
            if (list.size() >= pageSize) {
                scrollView.setPullLoadEnable(true);
            } else {
                scrollView.setPullLoadEnable(false);
            }
        } else {
            memberButton.setVisibility(View.GONE);
            memberGrid.setVisibility(View.GONE);
            memberEmptyLayout.setVisibility(View.VISIBLE);
            TextView textView_warning = (TextView) memberEmptyLayout.findViewById(R.id.textView_warning);
            textView_warning.setText("该驿站暂无成员");// 设置异常提示内容
            scrollView.setPullLoadEnable(false);
        }
    }

    // 获取用户信息
    private AdapterView.OnItemClickListener creatorClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the tapped person's home page from the adapter's item; an empty uid shows an
            // error toast instead.
            StageMemberList tempPerson = (StageMemberList) creatorAdapter.getItem(position);
            String uId = tempPerson.getUid();
            if (TextUtils.isEmpty(uId)) {
                ToastUtils.show(activity, "加载用户资料出现错误");
            } else {
                DynamicUser user = new DynamicUser();
                user.uid = uId;
                user.nick_name = tempPerson.getNick_name();
                user.avatar = tempPerson.getAvatar();
                DynamicActions.openPersonHome(user, activity);
            }
        }
    };

    private AdapterView.OnItemClickListener adminClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Demotion path: only role "1" in manage mode sends role "3" for the tapped admin,
            // indexing adminList by grid position. Every other tap opens the profile as the
            // creator grid does.
            if (manageMode && personType.equals("1")) {
                changeMemberRole(adminList.get(position).getUid(), "3", position, adminList, memberList);
            } else {
                StageMemberList tempPerson = (StageMemberList) adminAdapter.getItem(position);
                String uId = tempPerson.getUid();
                if (StringUtils.isEmpty(uId)) {
                    ToastUtils.show(activity, "加载用户资料出现错误");
                } else {
                    DynamicUser user = new DynamicUser();
                    user.uid = uId;
                    user.nick_name = tempPerson.getNick_name();
                    user.avatar = tempPerson.getAvatar();
                    DynamicActions.openPersonHome(user, activity);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener memberClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (memberMode && personType.equals("1")) {
                // Promotion is refused once three admins exist. For example, with an adminList of
                // size 3 the toast shows and no request is sent; with size 2 the request for role
                // "2" goes out.
                if (AppUtils.isNotEmptyList(adminList) && adminList.size() >= 3) {
                    ToastUtils.show(activity, "驿管最多只能有3个");
                } else {
                    changeMemberRole(memberList.get(position).getUid(), "2", position, adminList, memberList);
                }
            } else {
                StageMemberList tempPerson = (StageMemberList) memberAdapter.getItem(position);
                String uId = tempPerson.getUid();
                if (StringUtils.isEmpty(uId)) {
                    ToastUtils.show(activity, "加载用户资料出现错误");
                } else {
                    DynamicUser user = new DynamicUser();
                    user.uid = uId;
                    user.nick_name = tempPerson.getNick_name();
                    user.avatar = tempPerson.getAvatar();
                    DynamicActions.openPersonHome(user, activity);
                }
            }
        }
    };

    /**
     * Posts the stage id, target uid and new role, then, once the server accepts, moves the entry
     * locally instead of reloading. The list parameters shadow the fields of the same name, and
     * the callers pass those fields, so the move edits the lists the adapters show.
     */
    void changeMemberRole(String uid, final String role, final int index,
            final List<StageMemberList> adminList,
            final List<StageMemberList> memberList) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", stageId);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("role", role);
        // This local HttpUtils shadows the field, so role changes do not use the client that page
        // requests use.
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/setBusinessMemberRole", params,
                new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure only a timeout toast appears; neither list is changed.
                DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                arg0.result = AppUtils.stripBom(arg0.result);
                String result = arg0.result;
                if (StringUtils.isEmpty(result)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_exception));
                    return;
                }
                // The lists change only when handleResponseWithToast returns true for the result.
                if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                    if (role.equals("2")) {
                        // index is the grid position captured at tap time. If the list has shrunk
                        // so that index is past its end, the move is skipped and the views are not
                        // redrawn.
                        if (index > memberList.size() - 1) {
                            return;
                        }
                        // Promotion appends the member to the end of adminList. For example, index
                        // 4 of a 10-member list moves that entry to the admins' tail and leaves 9
                        // members.
                        adminList.add(memberList.get(index));
                        if (index < memberList.size()) {
                            memberList.remove(index);
                        }
                    } else if (role.equals("3")) {
                        if (index > adminList.size() - 1) {
                            return;
                        }
                        // Demotion inserts the admin at the front of memberList, so it appears
                        // first in the member grid.
                        memberList.add(0, adminList.get(index));
                        if (index < adminList.size()) {
                            adminList.remove(index);
                        }
                    }
                    // Redraws both grids, which may hide a button for an empty list; the button
                    // checks below then decide the final visibility.
                    showAdmins(adminList);
                    showMembers(memberList);
                    // 更新按钮是否显示
                    if (personType.equals("1")) {
                        manageButton.setVisibility(View.VISIBLE);
                        memberButton.setVisibility(View.VISIBLE);
                    } else if (personType.equals("2")) {
                        manageButton.setVisibility(View.GONE);
                        memberButton.setVisibility(View.VISIBLE);
                    } else {
                        manageButton.setVisibility(View.GONE);
                        memberButton.setVisibility(View.GONE);
                    }

                    // These checks override every visibility set just above. The manage button
                    // ends up visible only for role "1" with at least one admin, and the member
                    // button only for roles "1" or "2" with at least one member.
                    if (AppUtils.isNotEmptyList(adminList)) {
                        if (personType.equals("1")) {
                            manageButton.setVisibility(View.VISIBLE);
                        } else {
                            manageButton.setVisibility(View.GONE);
                        }
                    } else {
                        manageButton.setVisibility(View.GONE);
                    }
                    if (!AppUtils.isNotEmptyList(memberList)) {
                        memberButton.setVisibility(View.GONE);
                    } else {
                        if (personType.equals("1") || personType.equals("2")) {
                            memberButton.setVisibility(View.VISIBLE);
                        } else {
                            memberButton.setVisibility(View.GONE);
                        }
                    }

                    // Load-more is switched off after every accepted role change, overriding what
                    // showMembers set from the list size.
                    scrollView.setPullLoadEnable(false);
                }
            }
        });
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        // Reacts only to DEL_ALL_MEMBER_REFRESH. Tag "manager" or "member" switches that section
        // to its empty state and hides its button, and any other tag is ignored. The backing lists
        // and adapters are left as they are.
        if (message.getType() == TopicType.DEL_ALL_MEMBER_REFRESH) {
            switch (message.getTag()) {
                case "manager":
                    manageButton.setVisibility(View.GONE);
                    adminGrid.setVisibility(View.GONE);
                    adminEmptyLayout.setVisibility(View.VISIBLE);
                    TextView textView_warning = (TextView) adminEmptyLayout.findViewById(R.id.textView_warning);
                    textView_warning.setText("该驿站暂无驿管");// 设置异常提示内容
                    break;
                case "member":
                    memberButton.setVisibility(View.GONE);
                    memberGrid.setVisibility(View.GONE);
                    memberEmptyLayout.setVisibility(View.VISIBLE);
                    TextView textViewWarning = (TextView) memberEmptyLayout.findViewById(R.id.textView_warning);
                    textViewWarning.setText("该驿站暂无成员");// 设置异常提示内容
                    break;
                default:
                    break;
            }
        }
    }

    // *********************************** Request Method
    // ************************************

    void requestMemberList() {
        // Page 1 uses the full-stage endpoint with only sid. Later pages use the more-members
        // endpoint with page and size; for example, pageNo 3 sends page=3 and size=20. signParams
        // is called after every body parameter has been added.
        String url = null;
        RequestParams params = new RequestParams();
        if (pageNo == 1) {
            url = "https://api.example/stage/stageMember";
        } else {
            url = "https://api.example/stage/stageMemberMore";
            params.addBodyParameter("page", String.valueOf(pageNo));
            params.addBodyParameter("size", String.valueOf(pageSize));
        }
        params.addBodyParameter("sid", stageId);
        RequestSigner.signParams(params);
        // All page requests share responseCallback, which reads pageNo when the response arrives
        // to choose the parser.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, responseCallback);
    }

    /**
     * Failure dismisses the loading dialog and shows the timeout string. Success passes the result
     * through AppUtils.stripBom and hands it on only when handleResponse accepts it; otherwise it
     * just dismisses the dialog.
     */
    private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            if (LoginSessionHandler.handleResponse(activity, result)) {
                handleMemberResponse(result);
            } else {
                DialogUtils.dismissLoadingDialog();
            }
        }
    };

    private void handleMemberResponse(String result) {
        // Runs a second check, this time with a toast, then parses with the bean type chosen by
        // pageNo. A JsonSyntaxException is printed and leaves the bean null, so page 1 still
        // clears the lists but applies nothing, and a later page does nothing.
        if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
            DialogUtils.dismissLoadingDialog();
            return;
        }
        StageMemberManageBean beanStageIndex = null;
        StageMemberMoreBean beanStageIndexMore = null;
        try {
            Gson gson = new Gson();
            if (pageNo == 1) {
                beanStageIndex = gson.fromJson(result, StageMemberManageBean.class);
            } else {
                beanStageIndexMore = gson.fromJson(result, StageMemberMoreBean.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Clearing before applyManageData keeps a refresh from duplicating entries. The loading
        // dialog from onCreate is also dismissed on this page-1 path.
        if (pageNo == 1) {
            if (AppUtils.isNotEmptyList(creatorList)) {
                creatorList.clear();
            }
            if (AppUtils.isNotEmptyList(adminList)) {
                adminList.clear();
            }
            if (AppUtils.isNotEmptyList(memberList)) {
                memberList.clear();
            }
            if (beanStageIndex != null && beanStageIndex.getData() != null) {
                applyManageData(beanStageIndex.getData());
            }
            DialogUtils.dismissLoadingDialog();
        } else {
            // A later page counts only with status 1 and data present. A non-empty member_list is
            // appended through the adapter, whose returned list replaces memberList, and an empty
            // one turns load-more off. Any other status shows the server's message.
            if (beanStageIndexMore != null && beanStageIndexMore.getStatus() == 1
                    && beanStageIndexMore.getData() != null) {
                // 数据正常
                if (AppUtils.isNotEmptyList(beanStageIndexMore.getData().getMember_list())) {
                    // 有新的数据
                    memberList = memberAdapter.appendList(beanStageIndexMore.getData().getMember_list());
                    scrollView.setPullLoadEnable(true);
                } else {
                    // 没有新的数据
                    scrollView.setPullLoadEnable(false);
                }
            } else if (beanStageIndexMore != null) {
                ToastUtils.show(activity, beanStageIndexMore.getMessage());
            }
        }
    }

    @Override
    public void onLoadMore() {
        // pageNo is raised before the request so that both requestMemberList and the response
        // parser see the next page; for example, 1 becomes 2 on the first load-more.
        pageNo++;
        requestMemberList();
        onLoad(scrollView);
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo to 1 routes the request and its response through the full reload, which
        // clears and refills all three lists.
        pageNo = 1;
        requestMemberList();
        onLoad(scrollView);
    }
}
