/*
 * Lists the posts of one stage for management, one page at a time, and lets the user delete, edit,
 * pin, feature or announce each post, or undo those flags. loadPosts sends the stage id and the
 * current page to the server. listCallback then either replaces the list and builds a new
 * PostListAdapter (page 1) or appends to it (later pages). Row buttons go through
 * PostOptionListener and the popup menu's buttons through PostActionListener, which call
 * deletePost, setPostFlag or cancelPostFlag. On success these update the shared stagePosts list or
 * its items, refresh the adapter and notify the stage home screen through TopicBus. The page field
 * is shared state: it must be set before loadPosts runs, because the response handler reads it to
 * decide between replacing and appending.
 */
package com.sydetro.caifu.ui.newstage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.newversion.GetStageData;
import com.sydetro.caifu.bean.newversion.StagePosts;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.ui.stage_v3.PublishPostActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own XListView listener, so pull-to-refresh goes back to the first page and pull-up
 * loading advances one page.
 */
public class StagePostsActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * 1-based page index sent with each list request. onRefresh, onActivityResult and
     * cancelPostFlag reset it to 1, and onLoadMore increments it.
     */
    private int page = 1;
    /**
     * Sent as the size parameter. listCallback checks for a full page against the literal 10,
     * which matches this value.
     */
    private int pageSize = 10;
    /**
     * Assigned in onCreate and used as the Context for preferences, toasts, dialogs and intents
     * inside the anonymous callbacks, where this would be the callback.
     */
    private Activity activity;
    private XListView listView;
    /**
     * Null until the first successful page-1 response, and replaced by a new instance on every
     * later page-1 response, hence the null checks before notifyDataSetChanged in the flag
     * callbacks.
     */
    private PostListAdapter adapter;
    private LinearLayout noDataLayout;
    private LinearLayout rootLayout;
    /**
     * Posts backing the list. It is reassigned to the server's list on page 1 and to the list
     * returned by appendPosts on later pages; deletePost removes entries from it by row position.
     */
    private List<StagePosts> stagePosts;
    private String stageId;

    private HttpUtils httpUtils;
    /**
     * The viewer's role in this stage; only "1" lets the adapter offer editing of the viewer's own
     * posts. readIntentExtras overwrites the empty default with the intent extra, which may be
     * null, and the adapter compares it with "1".equals, so null simply disables editing.
     */
    private String personType = "";
    private String userId;

    /**
     * Shared between showPopupMenu, which creates it, and the cancel, outside-area and action
     * listeners, which dismiss it.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Built with the default constructor, so it runs on the looper of the thread that constructs
     * the activity. Message what 1 swaps the list for the empty-state layout; deletePost sends it
     * when the last post is removed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    // 弹框
    private void showPopupMenu(int position) {
        // A new window is built only when none exists or the previous one is no longer showing. A
        // window that is still showing is reused, and only its buttons are rebound below for the
        // new position.
        if (popupWindow == null || !popupWindow.isShowing()) {

            popupView = LayoutInflater
                    .from(activity)
                    .inflate(R.layout.popupwindows_manage, null);

            // The window is full-screen and focusable, so the id_ll_out_pop area covers the screen
            // behind the buttons, and a tap there dismisses the menu through the listener set at
            // the end.
            popupWindow = new PopupWindow(popupView,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

            popupWindow.update();

            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new PaintDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.PopwinAnimStyle);
        }

        // The post is fetched from the adapter by row position on each call, so the labels and
        // actions reflect that post's current flags.
        StagePosts post = (StagePosts) adapter.getItem(position);

        Button topBtn = (Button) popupView.findViewById(R.id.id_bt_top);
        // Each of the three buttons toggles. A flag of "1" binds the cancel action (4, 5 or 6);
        // any other value binds the set action (1, 2 or 3). For example, a post with is_top "1"
        // gets action 4, which PostActionListener turns into cancelPostFlag(1, post).
        if ("1".equals(post.getIs_top())) {
            topBtn.setText("取消置顶");
            topBtn.setOnClickListener(new PostActionListener(position, 4));
        } else {
            topBtn.setText("置顶");
            topBtn.setOnClickListener(new PostActionListener(position, 1));
        }

        Button precisionBtn = (Button) popupView
                .findViewById(R.id.id_bt_plusprecision);

        if ("1".equals(post.getIs_good())) {
            precisionBtn.setText("取消加精");
            precisionBtn.setOnClickListener(new PostActionListener(position, 5));
        } else {
            precisionBtn.setText("加精");
            precisionBtn.setOnClickListener(new PostActionListener(position, 2));
        }

        // Although it is looked up by id_bt_del, this button toggles the is_recommend
        // (announcement) flag and deletes nothing.
        Button bulletinBtn = (Button) popupView.findViewById(R.id.id_bt_del);

        if ("1".equals(post.getIs_recommend())) {
            bulletinBtn.setText("取消公告");
            bulletinBtn.setOnClickListener(new PostActionListener(position, 6));
        } else {
            bulletinBtn.setText("公告");
            bulletinBtn.setOnClickListener(new PostActionListener(position, 3));
        }

        Button cancelBtn = (Button) popupView.findViewById(R.id.id_bt_cancel);

        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Tapping the layout around the buttons dismisses the menu, just like the cancel button.
        LinearLayout linearLayout = (LinearLayout) popupView
                .findViewById(R.id.id_ll_out_pop);
        linearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Receives the content view from onViewAction. httpUtils and stagePosts must exist before
     * loadPosts runs, because loadPosts sends through httpUtils and listCallback clears stagePosts
     * on page 1.
     */
    private void initViews(View view) {
        // This lookup goes through the activity, while the other views are found in the passed-in
        // view.
        noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata_img);
        rootLayout = (LinearLayout) view.findViewById(R.id.id_ll_root);
        listView = (XListView) view.findViewById(R.id.list_stage);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        // Seeds the last-refresh label with the current time from getTime.
        listView.setRefreshTime(getTime());
        listView.setXListViewListener(this);

        httpUtils = new HttpUtils();
        stagePosts = new ArrayList<>();
        loadPosts();

    }

    /**
     * Must run after activity is assigned, because the user id is read from preferences through
     * it. stageId must also be set before initViews triggers the first loadPosts, since it is sent
     * as sid.
     */
    private void readIntentExtras() {
        stageId = getIntent().getStringExtra("intent_sid");
        userId = PreferencesUtils.getString(activity, "uid");
        personType = getIntent().getStringExtra("intent_stage_person_type");
    }

    /**
     * Posts sid, page and size, with the parameters passed through RequestSigner.signParams first.
     * The request is asynchronous: listCallback reads page only when the response arrives. For
     * example, on the third pull-up page is 3 and size is 10.
     */
    private void loadPosts() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", stageId);
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("size", String.valueOf(pageSize));

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stage/topicList",
                params, listCallback);
    }

    // 通知首页
    public void notifyStageHome() {
        TopicMessage message = new TopicMessage();
        message.setTag("1");
        message.setType(TopicType.NOTIFY_STAGE_HOME_v3);
        TopicBus.getInstance().postToMainThread(message);
    }

    // 取消帖子的置顶、加精或公告
    protected void cancelPostFlag(final int type, final StagePosts post) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("tid", post.getId());

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/topic/cancelTop",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        Gson gson = new Gson();
                        String data = responseInfo.result;
                        RespString respString = null;

                        // A body that fails to parse leaves respString null, so nothing changes
                        // and no toast is shown.
                        try {
                            respString = gson.fromJson(data, RespString.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }

                        if (respString != null) {
                            if (respString.getStatus() == 1) {
                                // On success the list is reloaded from page 1, and the local flag
                                // is also cleared to "0" with an immediate adapter refresh. The
                                // reload later replaces stagePosts and the adapter when its
                                // response arrives.
                                page = 1;
                                loadPosts();
                                switch (type) {
                                    case 1:
                                        post.setIs_top("0");
                                        break;
                                    case 2:
                                        post.setIs_good("0");
                                        break;
                                    case 3:
                                        post.setIs_recommend("0");
                                        break;
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                notifyStageHome();
                            }
                            // The server's message is shown whether or not the status is 1, as
                            // long as the body parsed.
                            ToastUtils.show(activity, respString.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure shows the timeout string and leaves all local state
                        // unchanged.
                        ToastUtils.show(activity, getResources().getString(
                                R.string.string_info_timeout));
                    }
                });
    }

    /**
     * Deletes the post with id tagId on the server and, on status 1, removes the row at position
     * locally instead of reloading the list.
     */
    public void deletePost(final int position, String tagId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tid", tagId);

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/topic/delTopic",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        Gson gson = new Gson();
                        String data = responseInfo.result;
                        RespString respString = null;

                        try {
                            respString = gson.fromJson(data, RespString.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }
                        // An unparseable body ends the callback silently.
                        if (respString == null) {
                            return;
                        }
                        if (respString.getStatus() == 1) {
                            // position was captured when the row was bound. This bound check skips
                            // the local removal if the list has since become shorter, for example
                            // after a refresh returned fewer posts; the home notification and
                            // toast still happen.
                            if (position < stagePosts.size()) {
                                stagePosts.remove(position);

                                adapter.notifyDataSetChanged();

                                // Removing the last post switches to the empty-state layout
                                // through handler message 1.
                                if (stagePosts.size() == 0) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                            notifyStageHome();
                        }
                        ToastUtils.show(activity, respString.getMessage());
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(activity, getResources().getString(
                                R.string.string_info_timeout));
                    }
                });
    }

    /**
     * Counterpart of cancelPostFlag: type 1 pins, 2 features and 3 announces. On status 1 only the
     * local flag is set to "1" and the adapter refreshed, with no reload, so the row badge and the
     * popup label flip at once.
     */
    protected void setPostFlag(final int type, final StagePosts post) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("tid", post.getId());

        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/topic/top",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        Gson gson = new Gson();
                        RespString respString = null;
                        String data = responseInfo.result;

                        try {
                            respString = gson.fromJson(data, RespString.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        }

                        if (respString != null) {
                            if (respString.getStatus() == 1) {
                                switch (type) {
                                    case 1:
                                        post.setIs_top("1");
                                        break;
                                    case 2:
                                        post.setIs_good("1");
                                        break;
                                    case 3:
                                        post.setIs_recommend("1");
                                        break;
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                notifyStageHome();
                            }
                            // As in cancelPostFlag, the server's message is shown for any parsed
                            // status, and an unparseable body shows nothing.
                            ToastUtils.show(activity, respString.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(activity, getResources().getString(
                                R.string.string_info_timeout));
                    }
                });
    }

    @Override
    public String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        return format.format(new Date());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 51, used by the edit action in PostOptionListener, is handled, and
        // only on RESULT_OK, so a cancelled edit leaves the list alone.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 51:
                    page = 1;
                    // Clearing and notifying first makes the old rows disappear at once, instead
                    // of staying until the page-1 response replaces the list and adapter.
                    if (stagePosts.size() > 0) {
                        stagePosts.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    loadPosts();
                    // As in onRefresh, the pull indicators are stopped right after the request is
                    // sent.
                    onLoad(listView);

                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be assigned before readIntentExtras, which reads the user id from
        // preferences through it.
        activity = this;

        // Intent extras are read before the content is set, so stageId and personType are ready
        // when the list loads.
        readIntentExtras();

        setContentField(R.layout.stage_posts_item);
    }

    @Override
    public void onLoad(XListView view) {
        view.stopRefresh();
        view.stopLoadMore();
        view.setPullLoadEnable(false);
        view.setRefreshTime(getTime());
    }

    @Override
    public void onLoadMore() {
        // page is advanced before loadPosts so listCallback treats the response as an append.
        page++;
        loadPosts();
        onLoad(listView);
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so the response replaces the list and builds a new adapter.
        page = 1;
        loadPosts();
        onLoad(listView);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);

        // View lookups and the first list request happen here, on the view handed in by the base
        // class.
        initViews(view);
        setTitle("帖子管理");
    }

    /**
     * Binds each post to a row view cached in PostViewHolder. Its personType is fixed at
     * construction, which happens on every page-1 response.
     */
    private class PostListAdapter extends BaseListAdapter<StagePosts> {

        private String personType;

        private PostListAdapter(List<StagePosts> list, Context ctx,
                                String personType) {
            super(list, ctx);
            this.personType = personType;
        }

        /**
         * Adds a later page to the adapter's backing list and returns that list, which
         * listCallback stores as stagePosts. The caller must call notifyDataSetChanged afterwards.
         */
        public List<StagePosts> appendPosts(List<StagePosts> list) {
            this.list.addAll(list);
            return this.list;
        }

        @Override
        public View initView(int position, View view, ViewGroup parent) {
            // Declared final because the web-page click listener below reads it.
            final StagePosts post = list.get(position);

            final PostViewHolder holder;
            // Child views are looked up once per inflated row and kept in the tag for reuse.
            if (view == null) {
                view = inflater.inflate(R.layout.stage_posts_new_item, parent,
                        false);
                holder = new PostViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.id_tv_title);
                holder.contentView = (TextView) view.findViewById(R.id.id_tv_content);
                holder.iconView = (ImageView) view.findViewById(R.id.id_iv_icon);
                holder.wonderfulView = (ImageView) view
                        .findViewById(R.id.id_iv_wonderful);
                holder.topView = (ImageView) view.findViewById(R.id.id_iv_top);
                holder.bulletinView = (ImageView) view
                        .findViewById(R.id.id_iv_bulletin);

                holder.delView = (TextView) view.findViewById(R.id.id_tv_del);
                holder.editView = (TextView) view.findViewById(R.id.id_tv_edit);
                holder.optView = (TextView) view.findViewById(R.id.id_tv_opt);

                holder.originTipView = (TextView) view
                        .findViewById(R.id.tv_origin_tip);

                holder.goH5Layout = (LinearLayout) view
                        .findViewById(R.id.ll_go_h5);

                view.setTag(holder);
            } else {
                holder = (PostViewHolder) view.getTag();
            }

            // Listeners are rebound on every call because a reused view may now show a different
            // position and post. The click opens WebLinisterActivity with the post's url and id
            // and type "4" in WebParams.
            holder.goH5Layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,
                            WebLinisterActivity.class);
                    WebParams webParams = new WebParams();
                    webParams.url = post.getUrl();
                    webParams.type = "4";
                    webParams.id = post.getId();
                    intent.putExtra("intent_web_linister",
                            webParams);
                    StagePostsActivity.this.startActivity(intent);
                }
            });

            // Delete is offered on every row and goes through PostOptionListener action 1.
            holder.delView.setOnClickListener(new PostOptionListener(position, 1));
            String origin = post.getOrigin();

            if (post.getUser() != null
                    && !TextUtils.isEmpty(post.getUser().getUid())) {
                // Editing is offered only when the role is "1" and the viewer wrote the post.
                // Origin "3" or "4" shows edit; any other non-empty origin shows the origin tip
                // instead; an empty origin hides both. Example: an own post with origin "2" shows
                // the tip and hides edit.
                if ("1".equals(personType)
                        && userId.equals(post.getUser().getUid())) {
                    if (!TextUtils.isEmpty(origin)) {
                        if ("4".equals(origin) || "3".equals(origin)) {
                            holder.originTipView.setVisibility(View.GONE);
                            holder.editView.setVisibility(View.VISIBLE);

                            holder.editView
                                    .setOnClickListener(new PostOptionListener(
                                            position, 2));

                        } else {
                            holder.originTipView.setVisibility(View.VISIBLE);
                            holder.editView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.editView.setVisibility(View.GONE);
                        holder.originTipView.setVisibility(View.GONE);
                    }

                } else {
                    holder.editView.setVisibility(View.GONE);
                    holder.originTipView.setVisibility(View.GONE);
                }
            }

            // The manage button opens the popup menu through action 4.
            holder.optView.setOnClickListener(new PostOptionListener(position, 4));

            // Only the first image is shown; an empty list or an empty first entry hides the icon.
            if (post.getImg().size() > 0) {
                String image = post.getImg().get(0);
                if (!StringUtils.isEmpty(image)) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(image, holder.iconView, activity);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

            String title = post.getTitle();
            if (!StringUtils.isEmpty(title)) {
                holder.titleView.setText(title);
            }

            // The second text line shows the post's add time.
            String content = post.getAdd_time();
            if (!StringUtils.isEmpty(content)) {
                holder.contentView.setText(content);
            }

            // Each badge is visible only when its flag is exactly "1", the same test showPopupMenu
            // uses to choose between set and cancel.
            if (post.getIs_good().equals("1")) {
                holder.wonderfulView.setVisibility(View.VISIBLE);
            } else {
                holder.wonderfulView.setVisibility(View.GONE);
            }

            if (post.getIs_top().equals("1")) {
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topView.setVisibility(View.GONE);
            }

            if (post.getIs_recommend().equals("1")) {
                holder.bulletinView.setVisibility(View.VISIBLE);
            } else {
                holder.bulletinView.setVisibility(View.GONE);
            }

            return view;
        }

        class PostViewHolder {
            TextView titleView;
            TextView contentView;
            ImageView iconView;
            ImageView wonderfulView;
            ImageView topView;
            ImageView bulletinView;

            TextView delView;
            TextView editView;
            TextView optView;

            TextView originTipView;

            LinearLayout goH5Layout;
        }
    }

    // 1: 删除, 2: 编辑, 4: 弹出管理菜单
    private class PostOptionListener implements android.view.View.OnClickListener {

        /**
         * Row position captured at bind time; onClick looks the post up again by it.
         */
        private int position;
        private int action;

        private PostOptionListener(int position, int action) {
            this.position = position;
            this.action = action;
        }

        /**
         * Ignores the click when there is no post or no id at that position. Action 1 asks for
         * confirmation and deletes only on confirm. Action 2 opens PublishPostActivity with the
         * post id under request code 51, which onActivityResult answers with a reload. Action 4
         * opens the management popup for this row.
         */
        @Override
        public void onClick(View v) {
            final StagePosts post = (StagePosts) adapter.getItem(position);

            if (post != null && !StringUtils.isEmpty(post.getId())) {
                switch (action) {
                    case 1:
                        DialogUtils.showAttentionDialog(activity,
                                "是否确定删除帖子？", "确定", "取消");
                        // The dialog is shown first and its callback registered afterwards through
                        // DialogUtils; cancelling does nothing.
                        DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                            @Override
                            public void onConfirmClick() {
                                deletePost(position, post.getId());
                            }

                            @Override
                            public void onCancleClick() {

                            }
                        });

                        break;
                    case 2:
                        Intent intent = new Intent(activity,
                                PublishPostActivity.class);
                        intent.putExtra("intent_card", post.getId());
                        startActivityForResult(intent, 51);
                        break;
                    case 4:

                        showPopupMenu(position);

                        break;
                }
            }
        }
    }

    // 1-3: 置顶/加精/公告, 4-6: 取消置顶/取消加精/取消公告
    private class PostActionListener implements android.view.View.OnClickListener {

        private int position;
        private int action;

        private PostActionListener(int position, int action) {
            this.position = position;
            this.action = action;
        }

        /**
         * Maps actions 1-3 to setPostFlag with the same type and actions 4-6 to cancelPostFlag
         * with the action minus 3. For example, action 5 cancels the feature flag (type 2). The
         * popup is dismissed as soon as the request is sent, before the server answers.
         */
        @Override
        public void onClick(View v) {
            StagePosts post = (StagePosts) adapter.getItem(position);
            if (post != null && !StringUtils.isEmpty(post.getId())) {
                switch (action) {
                    case 1:
                        setPostFlag(1, post);
                        break;
                    case 2:
                        setPostFlag(2, post);
                        break;
                    case 3:
                        setPostFlag(3, post);
                        break;
                    case 4:
                        cancelPostFlag(1, post);
                        break;
                    case 5:
                        cancelPostFlag(2, post);
                        break;
                    case 6:
                        cancelPostFlag(3, post);
                        break;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Shared by every list request. Whether a response replaces or extends the list depends on
     * page at the moment the response arrives.
     */
    private RequestCallBack<String> listCallback = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            Gson gson = new Gson();
            String result = responseInfo.result;
            GetStageData data = null;

            // When this session check returns false, load-more is turned off and the response is
            // dropped without touching the list.
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                listView.setPullLoadEnable(false);
                return;
            }

            // A parse failure returns silently, leaving pull-up loading in whatever state onLoad
            // set.
            try {
                data = gson.fromJson(result, GetStageData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }

            if (data.getStatus() == 1 && data.getData() != null) {
                if (page == 1) {
                    // Page 1 discards the current posts before taking the new ones.
                    if (AppUtils.isNotEmptyList(stagePosts)) {
                        stagePosts.clear();
                    }
                    if (data.getData() != null
                            && data.getStatus() == 1) {
                        if (AppUtils.isNotEmptyList(data.getData().getList())) {
                            // The server's list becomes stagePosts. Load-more is enabled only for
                            // a full page: 7 posts turn it off, 10 leave it on.
                            stagePosts = data.getData().getList();
                            listView.setPullLoadEnable(true);

                            if (data.getData().getList().size() < 10) {
                                listView.setPullLoadEnable(false);
                            }
                        } else {
                            // An empty first page shows the empty-state layout. The adapter below
                            // is still built, over the just-cleared list.
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                        // A new adapter is built for every page-1 response and carries the current
                        // personType.
                        adapter = new PostListAdapter(stagePosts, activity,
                                personType);
                        listView.setAdapter(adapter);
                    }
                } else {
                    if (data.getData() != null
                            && data.getStatus() == 1) {
                        // For a later page, posts are appended only when the page is non-empty.
                        List<StagePosts> more = data.getData().getList();
                        if (AppUtils.isNotEmptyList(more)) {
                            stagePosts = adapter.appendPosts(more);
                        }
                        // Pull-up loading stays on only if this page had at least 10 posts. A null
                        // or short page turns it off; for example, 3 posts mean there is nothing
                        // more to fetch.
                        listView.setPullLoadEnable(more != null && more.size() >= 10);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
        }
    };

}
