/*
 * Lets the user pick up to ten of their stages (created, managed or joined) as share targets, then
 * sends a share message to all chosen targets. onCreate reads the incoming ShareToMsgParams and
 * posts a signed request for the stage list. Its callback turns the three returned lists into
 * ShareBean rows and merges in the targets the caller had already chosen. Every UI change goes
 * through one Handler: message 0 fills the list or shows the empty page, 1 toggles one row, 2
 * refreshes the title and avatar strip, and 3 confirms and sends. Chosen targets are kept in both
 * selectedList and the avatar strip, and each strip child's view id equals its selectedList index.
 */
package com.sydetro.caifu.ui.message_v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.message.MessageListAdapter;
import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.messagev2.ShareBean;
import com.sydetro.caifu.bean.params.ShareToMsgParams;
import com.sydetro.caifu.bean.relay.RelayInfo;
import com.sydetro.caifu.bean.relay.RelayJoin;
import com.sydetro.caifu.bean.relay.RespMyRelay;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.utils.RongCloudEvent;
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
 * 分享选择我的驿站列表界面
 */
public class StageShareActivity extends BaseActivity {
    private Activity activity;
    private HorizontalScrollView scrollView;
    private LinearLayout shareContainer;
    private ShareToMsgParams params;
    private ListView listView;
    private MessageListAdapter adapter;
    private RelativeLayout noDataLayout;

    private List<ShareBean> shareList;//驿站列表
    /**
     * Row state uses select == 0 for chosen and select == 1 for not chosen; fillStageLists and the
     * handler both rely on that convention.
     */
    private List<ShareBean> selectedList;//选择的人、驿站 selectedList的数据可能是消息用户、驿站

    //我的驿站集合（创建、管理、加入）
    private ArrayList<RelayInfo> createdList;
    /**
     * Filled only from a successful response in onSuccess, which replaces the empty lists made in
     * initViews.
     */
    private ArrayList<RelayJoin> manageList;
    private ArrayList<RelayJoin> joinList;

	/**
	 * Passed to MessageListAdapter in initViews, so the adapter shares this handler with the
	 * activity's own senders (fillStageLists, the confirm button and the request callback).
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
                case 0:
                    // An empty shareList, such as after a failed parse or no stages at all, hides
                    // the list and shows the no-data layout instead.
                    if (shareList.size() > 0) {
                        adapter.setList(shareList);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
			case 1:// 刷新UI
                int position = msg.arg1;//item在list中的position
                ShareBean bean = (ShareBean) msg.obj;
                // The row's state before the toggle decides the branch: 0 means it was chosen and
                // is now being cleared, and any other value means it is being chosen.
                int previousSelect = bean.select;// 操作前选中的状态
                if (selectedList != null) {
                    if (previousSelect == 0) {// 反选
                        bean.select = 1;
                        int index = -1;
                        if (selectedList.contains(bean)) {
                            // The index comes from a stage_name match, not from position, because
                            // selectedList can also hold preselected message users and stays in
                            // the order the avatars were added.
                            index = findSelectedIndex(position);
                            selectedList.remove(index);
                            removeHeadView(index);
                        }
                    } else {// 点击选中
                        // The limit is checked before select changes, so at ten targets a tap
                        // leaves the row, the list and the strip exactly as they were.
                        if (selectedList.size() >= 10) {
                            ToastUtils.show(activity, "最多可选择10个人");
                            break;
                        } else {
                            bean.select = 0;
                            if (!selectedList.contains(bean)) {
                                selectedList.add(bean);
                                // The new avatar's index is the last slot of selectedList, which
                                // keeps the strip child id equal to the bean's list index.
                                int index = selectedList.size() - 1;
                                addHeadView(bean, index);
                            }

                        }
                    }
                    if (selectedList.size() > 0) {
                        scrollView.setVisibility(View.VISIBLE);
                    } else {
                        scrollView.setVisibility(View.GONE);
                    }
                    // Strip visibility, the row icon and the title are refreshed only when
                    // selectedList exists, and this runs after either branch.
                    adapter.refreshSelectIcon(bean, position);
                    setTitleShareText(selectedList);
                }
				break;
            case 2:// 回显
				// Sent once fillStageLists has merged the preselected targets, so the title count
				// and strip match them before any tap.
				setTitleShareText(selectedList);
				if (selectedList.size() > 0) {
					scrollView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.GONE);
				}
				break;
			case 3: // 分享
                // With nothing selected the share button does nothing, and no dialog appears.
                if (selectedList != null && selectedList.size() > 0) {
                    DialogUtils.showShareDialog(activity, selectedList, params.shareType);
                    DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                        @Override
                        public void onConfirmClick() {
                            // Copies the six share fields into a new MsgShareType rather than
                            // passing params.shareType itself to the send call.
                            MsgShareType shareType = new MsgShareType();
                            shareType.obj_type = params.shareType.obj_type;
                            shareType.obj_id = params.shareType.obj_id;
                            shareType.obj_title = params.shareType.obj_title;
                            shareType.obj_img = params.shareType.obj_img;
                            shareType.obj_intro = params.shareType.obj_intro;
                            shareType.obj_url = params.shareType.obj_url;
                            if (selectedList != null && selectedList.size() > 0) {
                                // Sends one share or invite message for the whole selectedList,
                                // then clears the pending share in MessageService.
                                RongCloudEvent.getInstance().sendShareOrInviteMessage(selectedList, shareType, "2");
                                MessageService.clearSharePending();
                            }
                            //返回数据
                            ShareToMsgParams shareParams = new ShareToMsgParams();
                            Intent intent = new Intent();
                            intent.putExtra("intent_share", shareParams);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    });
                }
				break;
			}
		}
	};

    /**
     * Maps a list position to an index in selectedList by comparing stage names. For example, if
     * shareList[3] is named "A" and selectedList holds [user, "A"], it returns 1. It returns -1
     * when shareList is empty or no name matches.
     */
    private int findSelectedIndex(int position) {
        int result = -1;
        if (shareList != null && shareList.size() > 0) {
            String stage_name = shareList.get(position).stage_name;
            for (int i = 0; i < selectedList.size(); i++) {
                ShareBean bean = selectedList.get(i);
                if (stage_name.equals(bean.stage_name)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Both overloads build a stage-type row (msg_type 1) from the same six fields, so created,
     * managed and joined stages all look alike in the list.
     */
    private ShareBean toShareBean(RelayInfo info) {
        ShareBean bean = new ShareBean();
        bean.msg_type = 1;
        bean.sid = info.getSid();
        bean.stage_name = info.getName();
        bean.stage_cover = info.getIcon();
        bean.service = info.getType();
        bean.is_new = info.getIs_new();
        return bean;
    }

    private ShareBean toShareBean(RelayJoin join) {
        ShareBean bean = new ShareBean();
        bean.msg_type = 1;
        bean.sid = join.getSid();
        bean.stage_name = join.getName();
        bean.stage_cover = join.getIcon();
        bean.service = join.getType();
        bean.is_new = join.getIs_new();
        return bean;
    }

    /**
     * If the extra is absent, params stays null; fillStageLists and the share step read it later.
     */
    private void readIntentParams() {
        if (getIntent().hasExtra("intent_share")) {
            params = (ShareToMsgParams) getIntent().getExtras().getSerializable("intent_share");
        }
    }
    /**
     * The lists are created before the adapter, so the adapter holds the same shareList instance
     * that fillStageLists later appends to.
     */
    private void initViews(final View v) {
        shareList = new ArrayList<ShareBean>();
        selectedList = new ArrayList<ShareBean>();
        createdList = new ArrayList<RelayInfo>();
        manageList = new ArrayList<RelayJoin>();
        joinList = new ArrayList<RelayJoin>();
        scrollView = (HorizontalScrollView) v.findViewById(R.id.id_scroll);
        shareContainer = (LinearLayout) v.findViewById(R.id.id_addview);
        listView = (ListView) v.findViewById(R.id.lv_messagelist);
        noDataLayout = (RelativeLayout) v.findViewById(R.id.id_layout_nodata);
        adapter = new MessageListAdapter(shareList, activity, handler);
        adapter.setSelectMode(true);
        adapter.setStageIconHidden(true);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
    }

    // 添加头像
    private void addHeadView(ShareBean bean, int index) {
        View v = createHeadView(bean, index);
        shareContainer.addView(v);
        // Scrolling is delayed 50 ms so the strip has laid out the new child before it scrolls to
        // the right edge to show it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 50);
    }


    /**
     * 根据头像索引找到驿站索引
     */
    private int findStageIndex(int index) {
        // Does the reverse of findSelectedIndex: it takes an avatar index and finds the matching
        // stage row by name. Only stage-type beans (msg_type 1) can match, so a preselected user's
        // avatar yields -1.
        int result = -1;
        if (shareList != null && shareList.size() > 0) {
            ShareBean selectedBean = selectedList.get(index);
            for (int i = 0; i < shareList.size(); i++) {
                ShareBean bean = shareList.get(i);
                if (selectedBean.msg_type == 1 && selectedBean.stage_name.equals(bean.stage_name)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    // 根据bean创建头像
    private View createHeadView(final ShareBean bean, final int index) {
        View view = LayoutInflater.from(activity).inflate(R.layout.share_heads_item, null);
        ImageView iv_heads = (ImageView) view.findViewById(R.id.holder_iv_heads);
        ImageView iv_heads_identity = (ImageView) view.findViewById(R.id.holder_iv_heads_identity);
        // The view id stores the selectedList index so the click listener can find which target to
        // remove.
        view.setId(index);
        view.setOnClickListener(itemClickListener);
        // Message users (0) show an avatar plus a level badge; stages (1) hide the badge and show
        // the cover. Any other type keeps the default images.
        switch (bean.msg_type) {
            case 0:
                String avatar = bean.avatar;
                if (!StringUtils.isEmpty(avatar)) {
                    AppUtils.loadImage(avatar, iv_heads, activity);
                }
                String type = bean.type;
                if (!StringUtils.isEmpty(type)) {
                    LevelViewHelper.setLevelIcon(type, iv_heads_identity);
                }
                break;
            case 1:
                iv_heads_identity.setVisibility(View.GONE);
                String stage_cover = bean.stage_cover;
                if (!StringUtils.isEmpty(stage_cover)) {
                    AppUtils.loadImage(stage_cover, iv_heads, activity);
                }
                break;
        }
        return view;
    }
    /**
     * 往shareList里填充驿站
     */
    private void fillStageLists() {
        // Rows are appended in a fixed order: created stages, then managed, then joined.
        if (createdList != null && createdList.size() > 0) {
            for (int i = 0; i < createdList.size(); i++) {
                RelayInfo info = createdList.get(i);
                shareList.add(toShareBean(info));
            }
        }
        if (manageList != null && manageList.size() > 0) {
            for (int i = 0; i < manageList.size(); i++) {
                RelayJoin join = manageList.get(i);
                shareList.add(toShareBean(join));
            }
        }
        if (joinList != null && joinList.size() > 0) {
            for (int i = 0; i < joinList.size(); i++) {
                RelayJoin join = joinList.get(i);
                shareList.add(toShareBean(join));
            }
        }

        // Queued before the preselected beans are marked below, so the handler runs later and sees
        // the updated select values.
        handler.sendEmptyMessage(0);

        // 填充头像列表
        selectedList.addAll(params.selectlist);
        // Copies the caller's preselected targets, which may include message users, so they appear
        // as avatars with ids 0, 1, 2 and so on.
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                ShareBean bean = selectedList.get(i);
                addHeadView(bean, i);
            }
        }
        // 勾选已选中的驿站
        if (shareList != null && shareList.size() > 0 && params.selectlist != null && params.selectlist.size() > 0) {
            // A stage row is marked chosen when its sid equals a preselected bean's sid. Message
            // users never match, because only msg_type 1 rows are checked.
            for (int i = 0; i < shareList.size(); i++) {
                ShareBean msgbean = shareList.get(i);
                for (int j = 0; j < params.selectlist.size(); j++) {
                    ShareBean preselected = params.selectlist.get(j);
                    // 选中
                    if (msgbean.msg_type == 1 && msgbean.sid.equals(preselected.sid)) {
                        msgbean.select = 0;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        // Message 2 syncs the title count and strip visibility with the merged selection.
        handler.sendEmptyMessage(2);
    }
    /**
     * 请求驿站数据
     */
    private void requestStageList(){
        // The loading dialog is dismissed in both callback paths, after success or after failure.
        DialogUtils.showLoadingDialog(activity, "正在加载...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.sharehub.example/stage/getStageList",
                params, stageListCallback);
    }

    /**
     * On success the BOM is stripped before Gson parses the body. A syntax error leaves data null
     * and shows the empty page, and only status 1 fills and merges the lists.
     */
    private RequestCallBack<String> stageListCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException error, String message) {
            DialogUtils.showToast(activity, message);
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> res) {
            res.result = AppUtils.stripBom(res.result);
            String json = res.result;
            RespMyRelay data = null;
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json, RespMyRelay.class);
            } catch(JsonSyntaxException e) {
                // 解析失败时提示并显示无数据页
                DialogUtils.showToast(activity, "数据解析失败");
                handler.sendEmptyMessage(0);
            }

            // getData() is read only after status 1 is confirmed, and then fillStageLists builds
            // every row from the three returned lists.
            if (data != null
                    && data.getStatus() == 1) {
                createdList = data.getData().getCreatList();
                manageList = data.getData().getManageList();
                joinList = data.getData().getJoinList();
                fillStageLists();
            }
            DialogUtils.dismissLoadingDialog();
        }
    };
    // 头像单击
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The id was set by createHeadView or renumbered by removeHeadView, so it equals this
            // avatar's current selectedList index.
            int index = v.getId();
            removeHeadView(index);
            // This lookup must run before selectedList.remove(index) below, because findStageIndex
            // reads selectedList.get(index).
            int stageIndex = findStageIndex(index);
            if (-1 != stageIndex) {
                ShareBean bean = shareList.get(stageIndex);
                bean.select = 1;
                adapter.notifyDataSetChanged();
            }
            // Removing here, after the strip removal, keeps the strip and selectedList the same
            // length with matching indexes.
            selectedList.remove(index);
            setTitleShareText(selectedList);
            if (selectedList.size() > 0) {
                scrollView.setVisibility(View.VISIBLE);
            } else {
                scrollView.setVisibility(View.GONE);
            }
        }
    };

    // 移除头像
    private void removeHeadView(int index) {
        if (shareContainer != null) {
            // After a child is removed, the later children shift left, and the loop resets every
            // id to its new position. For example, removing id 1 from [0,1,2] leaves ids [0,1].
            View v = shareContainer.getChildAt(index);
            shareContainer.removeView(v);
            for (int i = 0; i < shareContainer.getChildCount(); i++) {
                View child = shareContainer.getChildAt(i);
                child.setId(i);
            }
        }

        // Same delayed scroll as addHeadView, so the strip shows its right end after it shrinks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 50);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Params are read before the layout is set and the request is sent, so they are in place
        // when the callback merges them.
        readIntentParams();
        setContentField(R.layout.activity_message_share);
        requestStageList();
    }

    @Override
    protected void onViewAction(View v) {
        super.onViewAction(v);
        // The left button closes the screen without a result, and the right button sends message 3
        // to start the share dialog.
        setTitleAndAllAction("选择驿站", -1, "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, -1, "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(3);
            }
        });
        // The views and adapter are set up here from the inflated content view, and the handler
        // reads these fields when it runs.
        initViews(v);

    }
}
