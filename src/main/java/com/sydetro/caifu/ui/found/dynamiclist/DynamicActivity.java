package com.sydetro.caifu.ui.found.dynamiclist;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.bean.culturearea.CultureareaBean;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicAndComment;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.Like;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DateFormatUtils;
import com.sydetro.caifu.util.ImageCompressor;
import com.sydetro.caifu.util.ImageUtil;
import com.sydetro.caifu.ui.base.BaseSherlockActivity;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.MotionEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicLike;
import com.sydetro.caifu.bean.culturearea.RewardConditionBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.UrlRouter;
import org.json.JSONException;
import org.json.JSONObject;
import com.sydetro.caifu.bean.culturearea.DynamicCommentList;
import com.sydetro.caifu.util.EmojiInsertListener;

/**
 * <b>文化空间首页</>
 * 
 */
public class DynamicActivity extends BaseSherlockActivity implements XListView.IXListViewListener {
    private final int initialSize = 9;
    private final String logTag = "DynamicActivity";
    // uix
    private LinearLayout parentLayout;
    LinearLayout progressLayout;
    RelativeLayout relativeLayout;
    MyListView commentListView;
    LinearLayout linearLayout, linearLayout2;
    ImageView coverImage;
    private TextView nickTextView;
    TextView secondTextView, thirdTextView;
    DynamicAdapter dynamicAdapter;

    XListView listView;
    // popup
    PopupWindow popupWindow;
    private PopupWindow replyPopup;
    View view;
    private View replyPopupView;
    ImageView imageView;
    private ImageView photoButton;
    TextView textView;
    EditText replyEditText;
    protected ImageCompressor fileHelper = new ImageCompressor();
    private LinearLayout pointsLayout;

    // The layout represents the smiley layout
    LinearLayout emojiLayout;

    // The pager, used to dispatch the smileys
    ViewPager emojiPager;

    boolean pending = false;
    Dynamic currentDynamic = null;
    DynamicComment currentComment = null;
    private EmojiPagerAdapter emojiAdapter;
    boolean replyToComment = false;
    private HttpUtils httpUtils = new HttpUtils();
    private int pageSize = 10;
    ArrayList<String> imagePaths = new ArrayList<String>();

    boolean replyPending = false;
    int count = 0;

    ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();
    // 记录上次刷新的最后一条数据的last_time
    String lastTime = "0";

    private Timer refreshTimer; // 刷新定时器

    private RelativeLayout messageLayout;
    private ImageView messageIcon;
    private TextView messageCountView;
    DataCache dataCache;

    Handler handler = new DynamicHandler(this);
    int replyType = 3;
    /**
     * 当前登录用户id
     */
    String userId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    public void initViews() {
        setTitle(getResources().getString(R.string.actionbar_culturearea));
        parentLayout = findLinearLayout(R.id.parent);
        listView = (XListView) findViewById(R.id.dynamic_listview);
        initHeader();
        initList();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataCache = DataCache.getInstance(this);
        IntentFilter filter = new IntentFilter("lNc_imageSelectedAction");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "").setIcon(getResources().getDrawable(R.drawable.culture_camera))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    // 初始化ListView 头部，之后赋值给ListView
    public void initHeader() {

        // 设置headView 图片大小
        int screenWidth = ActivityUtil.getScreenWidth(context);
        // Integer math. Example: width 1080 gives an image height of 864. At 3x density, 40dp is
        // 120 px, so the header is 984 px while the cover keeps 864.
        int headHeight = screenWidth * 4 / 5;// 图片高度
        int paddingHeight = 0;
        paddingHeight = ActivityUtil.dip2px(context, 40);// 灰墙边距
        headHeight += paddingHeight;

        View head = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_head, null);
        RelativeLayout relativeLayout = (RelativeLayout) head.findViewById(R.id.bg_total_rl);
        // 加载动画
         progressLayout = (LinearLayout) head.findViewById(R.id.message_progresswheel);
        coverImage = (ImageView) head.findViewById(R.id.bg_dynamic_iv);
        // 设置属性
        if (headHeight - paddingHeight != 0) {
            // header设置高度
            ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
            params.height = headHeight;
            relativeLayout.setLayoutParams(params);
            // 封面设置高度
            ViewGroup.LayoutParams params2 = coverImage.getLayoutParams();
            params2.height = headHeight - paddingHeight;
            coverImage.setLayoutParams(params2);
        }
        photoButton = (ImageView) head.findViewById(R.id.dynamic_photo_btn);
        nickTextView = (TextView) head.findViewById(R.id.nick_tv);
        // 添加头部到listView
        listView.addHeaderView(head);
        // 获取数据并设置表层数据
        // 获取用户昵称
        String nicknameText = PreferencesUtils.getString(context, "nickname");
        nickTextView.setText(nicknameText);
        userId = PreferencesUtils.getString(context, "uid");
        // 获取用户头像
        ActivityUtil.loadAvatar(userId, photoButton, context, null);
        photoButton.setOnClickListener(this);
        // 加载用户封面
        String home_cover = PreferencesUtils.getString(context, "home_cover");
        // With no saved cover, the layout's default image stays.
        if (!StringUtils.isEmpty(home_cover)) {
            ActivityUtil.loadImage(home_cover, coverImage, context);
        }
        coverImage.setOnClickListener(this);
        messageLayout = (RelativeLayout) head.findViewById(R.id.rl_message);
        messageIcon = (ImageView) head.findViewById(R.id.iv_message_hulu);
        messageCountView = (TextView) head.findViewById(R.id.tv_message_num);
    }

    // 初始化ListView,加载数据
    public void initList() {
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(DateFormatUtils.getRefreshTime());
        listView.autoRefresh();
        dynamicAdapter = new DynamicAdapter(this, dynamics, context);
        listView.setAdapter(dynamicAdapter);
    }

    /**
     * 更新新消息提示
     * */
    public void updateMessageBadge() {
        if (AppConstants.messageCount > 0) {
            messageLayout.setVisibility(View.VISIBLE);
            messageIcon.setBackgroundResource(R.anim.anim_hulu);
            AnimationDrawable hulu = (AnimationDrawable) messageIcon.getBackground();
            hulu.start();
            // Counts of 100 or more are shown as "99+".
            if (AppConstants.messageCount < 100) {
                messageCountView.setText(AppConstants.messageCount + "条新信息");
            } else {
                messageCountView.setText("99+条新信息");
            }

        } else {
            messageLayout.setVisibility(View.GONE);
        }
        // A new listener is set on every badge update, including when the badge is hidden.
        messageLayout.setOnClickListener(new MessageClickListener(this));
    }

    /**
     * 从缓存加载文化圈数据</br>
     */
    public void loadDynamics() {
        // The cache key is the token followed by the cursor. After a refresh the cursor is "0", so
        // the first page is read under token + "0", and each later page under the last_time of the
        // page before it.
        String json = dataCache.getString(CaifuApp.getInstance().getToken() + lastTime);
        if (json != null && ActivityUtil.isValidJson(json)) {
            CultureareaBean bean = null;
            try {
                bean = new Gson().fromJson(json, CultureareaBean.class);
            } catch (JsonParseException e) {
                Log.e(logTag, "JsonParseException---->" + e.getMessage());
                return;
            }

            if (bean != null && bean.getStatus() == 1) {

                progressLayout.setVisibility(View.GONE);
                // 求出现在list的最后一个的last_time
                ArrayList<Dynamic> list = bean.getData().list;
                // Append the page only when its last item's last_time differs from the current
                // cursor. A page that ends on the same last_time as the previous one is never
                // appended twice. The cursor then moves to that last item, so the next request
                // continues after it.
                if (list != null && list.size() > 0 && !list.get(list.size() - 1).last_time.equals(lastTime)) {
                    dynamicAdapter.addDynamics(list);
                    lastTime = list.get(list.size() - 1).last_time;
                }
            }
        } else {
            ToastUtils.show(context, "加载文化圈失败！请检查网络后重试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_photo_btn:
                DynamicUser user = null;
                DynamicActions.openPersonHomeWithFlag(user, context, 8);
                break;

            case R.id.bg_dynamic_iv:
                replyType = 4;
                AttaUtil.showPopAddFirst(this, DynamicSetBackGroundActivity.class, null, 4, parentLayout, 0, 1, 2, "推荐封面");
                break;

            case R.id.send_btn:
                String comment = replyEditText.getText().toString().trim();
                if (!StringUtils.isEmpty(comment)) {
                    if (AppUtils.containsLetter(comment)) {
                        ToastUtils.show(context, "评论内容不能包含英文字符!");
                    } else {
                        // The comment is trimmed, must be non-empty and contain no English, and
                        // may be at most 200 characters, checked in that order. The popup is
                        // dismissed and nulled before sending, so the next showReplyPopup builds a
                        // new one.
                        if (comment.length() <= 200) {
                            replyPopup.dismiss();
                            replyPopup = null;
                            sendComment(comment, replyToComment);
                        } else {
                            ToastUtils.show(context, "字数不能超过200!");
                        }
                    }
                } else {
                    ToastUtils.show(context, "输入不能为空!");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                replyType = 3;
                AttaUtil.showPopAddFirst(this, SendDynamicActivity.class, null, 3, parentLayout, 0, 9, 2, "发心境");
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 2:
                if (AttaUtil.imageUri != null) {
                    String imgPath = ImageUtil.getPath(context, AttaUtil.imageUri);// 选的图的路径
                    // replyType records which flow opened the picker. A value of 3 (posting)
                    // queues the image for sending, and 4 (cover) uploads it right away.
                    if (replyType == 3) {
                        addImagePath(imgPath);
                        // Empty message 0 reaches the handler 100 ms after the path is queued.
                        handler.sendEmptyMessageDelayed(0, 100);
                    } else if (replyType == 4) {
                        // 设置封面
                        uploadImage(imgPath);
                    }
                }
                break;

            case 3:
                onRefresh();
                break;
            // 文化空间封面设置成功返回
            case 4:
                // The new cover name is saved under "home_cover", which initHeader and request 8
                // read back.
                if (data != null) {
                    if (data.getStringExtra("cover_picName") != null) {
                        String pic_name = data.getStringExtra("cover_picName");
                        ActivityUtil.loadImage(pic_name, coverImage, context);
                        PreferencesUtils.putString(context, "home_cover", pic_name);
                    }
                }
                break;
            case 5:
                onRefresh();

                break;
            case 7:
                if (data != null) {
                    if (data.getSerializableExtra("delDynamic") != null) {
                        Dynamic dynamic = (Dynamic) data.getSerializableExtra("delDynamic");
                        Dynamic toRemove = dynamic;
                        // Look up the element in dynamics with the same id, so removal targets the
                        // instance the adapter holds. If none matches, the removal is tried with
                        // the returned object itself.
                        for (Dynamic m : dynamics) {
                            if (m.id != null) {
                                if (m.id.equals(dynamic.id)) {
                                    toRemove = m;
                                }
                            }
                        }
                        dynamics.remove(toRemove);
                        dynamicAdapter.notifyDataSetChanged();
                    } else if (data.getSerializableExtra("refreashDynamic") != null) {
                        Dynamic praisedEven_Dynamic = (Dynamic) data.getSerializableExtra("refreashDynamic");
                        for (Dynamic m : dynamics) {
                            if (m.id != null) {
                                if (m.id.equals(praisedEven_Dynamic.id)) {
                                    m.like_list = praisedEven_Dynamic.likeList;
                                }
                            }
                        }
                        dynamicAdapter.notifyDataSetChanged();
                    } else if (data.getBooleanExtra("refreashList", false)) {
                        onRefresh();
                    }
                }
                break;
            case 8:
                if (data != null) {
                    if (data.getBooleanExtra("refreshAlbum", false)) {
                        ActivityUtil.loadImage(PreferencesUtils.getString(context, "home_cover"), coverImage, context);
                    }
                    // A full refresh request takes precedence, and the per-item deletions and
                    // likes in the returned lists are then ignored.
                    if (data.getBooleanExtra("refreashList", false)) {
                        onRefresh();
                    } else {
                        // 处理删除的动态
                        ArrayList<Dynamic> delDynamics = (ArrayList<Dynamic>) data.getSerializableExtra("delDynamicList");
                        ArrayList<Dynamic> praisedDynamics = (ArrayList<Dynamic>) data.getSerializableExtra("praiseDynamicList");
                        // Matches are collected first and removed afterwards, so dynamics is not
                        // changed while it is being iterated. A removed item matches by id, or by
                        // sid when its id is empty.
                        ArrayList<Dynamic> commonWithList = new ArrayList<Dynamic>();
                        if (delDynamics != null && delDynamics.size() > 0) {
                            for (Dynamic deleted : delDynamics) {
                                for (Dynamic item : dynamics) {
                                    if (!StringUtils.isEmpty(deleted.id) && deleted.id.equals(item.id)) {
                                        commonWithList.add(item);
                                    } else if (!StringUtils.isEmpty(deleted.sid) && deleted.sid.equals(item.sid)) {
                                        commonWithList.add(item);
                                    }
                                }
                            }

                        }
                        if (commonWithList.size() > 0) {
                            dynamics.removeAll(commonWithList);
                        }
                        // 处理点赞
                        if (praisedDynamics != null && praisedDynamics.size() > 0) {
                            for (Dynamic praised : praisedDynamics) {
                                for (Dynamic item : dynamics) {
                                    if (item.id != null) {
                                        if (item.id.equals(praised.id)) {
                                            item.like_list = praised.like_list;
                                        }
                                    }
                                }
                            }
                        }
                        dynamicAdapter.notifyDataSetChanged();
                    }

                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * 添加动态发送图片
     * 
     * @param imgPath
     *            图片本地路径。</br>
     */
    public void addImagePath(String imgPath) {
        // 先压缩
        String tempPath = fileHelper.compress(imgPath);

        tempPath = fileHelper.save(tempPath, this);
        // Paths queue in the order they are picked, with no limit applied here.
        imagePaths.add(tempPath);
    }

    private void uploadImage(String imgPath) {
        String tempPath = fileHelper.compress(imgPath);

        // 弹出等待对话框
        ActivityUtil.showProgressDialog(context, R.string.please_wait, R.string.request_upload_image);
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", new File(tempPath));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.culture.example/common/upload", params, new UploadCoverCallback(this));
    }

    /**
     * 更新引导
     * 
     * @param position
     */

    final void updatePoints(int position) {
        // Dots are rebuilt on every page change, one per emoji page.
        int count = emojiAdapter.getCount();
        pointsLayout.removeAllViews();
        // The first index is 0
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = 10;
            params.rightMargin = 10;
            params.topMargin = 5;
            params.bottomMargin = 5;

            // The dot at position uses R.drawable.point and every other dot uses
            // R.drawable.point_selected, as named.
            if (position == i) {
                point.setImageResource(R.drawable.point);

            } else {
                point.setImageResource(R.drawable.point_selected);
            }
            point.setLayoutParams(params);
            pointsLayout.addView(point);
        }
    }

    /**
     * 延时显示键盘
     */
    final void showKeyboardDelayed() {
        handler.postDelayed(new ShowKeyboardTask(this), 100);
    }

    /**
     * 删除动态
     */

    public void deleteDynamic(final Dynamic dynamic) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        // Items without an id are deleted by their sid.
        if (StringUtils.isEmpty(dynamic.id)) {
            params.addBodyParameter("id", dynamic.sid);
        } else {
            params.addBodyParameter("id", dynamic.id);
        }

        params.addBodyParameter("type", dynamic.feed_type);
        // del_type is "1" only for feed_type "1" and "0" for every other type. feed_type must be
        // non-null.
        if (dynamic.feed_type.equals("1")) {
            params.addBodyParameter("del_type", "1");

        } else
            params.addBodyParameter("del_type", "0");
        httpUtils.send(HttpMethod.POST, "https://api.culture.example/feed/delFeed", params, new DeleteDynamicCallback(this, dynamic));
    }

    /**
     * 绑定评论列表</br>
     * 
     * @param dynamic
     *            动态</br>
     * @param position
     *            位置</br>
     */
    public void bindComments(Dynamic dynamic, final View clickToViewAll, final LinearLayout clickToReply, final LinearLayout original, final MyListView listView, final int position, final TextView commentCount) {
        ArrayList<DynamicComment> comments = dynamic.comment_list;
        if (comments != null && comments.size() > 0) {
            // like_list itself must be non-null here, and in bindLikes; only its inner list is
            // null-checked.
            if (dynamic.like_list.list != null && dynamic.like_list.list.size() > 0) {
                clickToViewAll.setVisibility(View.VISIBLE);
            }
            clickToReply.setVisibility(View.VISIBLE);
            original.setVisibility(View.VISIBLE);
            commentCount.setText("查看全部(" + dynamic.comment_num + "条)");
            ArrayList<DynamicComment> details;
            // Only the first 5 comments are bound. With 5 or fewer, the original list is passed
            // through unchanged.
            if (comments.size() > 5) {
                commentCount.setVisibility(View.VISIBLE);
                details = new ArrayList<DynamicComment>();
                for (int i = 0; i < 5; i++)
                    details.add(comments.get(i));
            } else
                details = comments;
            // The server's comment_num, not the local list size, decides whether the "view all"
            // line shows. This overrides the VISIBLE set above when there are more than 5 loaded
            // comments. comment_num must parse as an int when it is not empty.
            if (!StringUtils.isEmpty(dynamic.comment_num)) {
                if (Integer.parseInt(dynamic.comment_num) > 5) {
                    commentCount.setVisibility(View.VISIBLE);
                } else
                    commentCount.setVisibility(View.GONE);
            } else
                commentCount.setVisibility(View.GONE);
            listView.setAdapter(new CommentListAdapter(this, context, details, clickToViewAll, clickToReply, listView, position, original, commentCount));
        } else {
            original.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定喜欢列表</br>
     * 
     * @param dynamic
     *            动态</br>
     */
    public void bindLikes(Dynamic dynamic, TextView limitNum, LinearLayout original, RelativeLayout clickToViewAll, TextView commentCount, ImageView viewAll) {
        if (dynamic.like_list.list != null && dynamic.like_list.list.size() > 0) {
            original.setVisibility(View.VISIBLE);
            clickToViewAll.setVisibility(View.VISIBLE);
            ArrayList<Like> likes = dynamic.like_list.list;
            String nickName = "";
            int count = 0;
            boolean size = false;
            final int maxLikesBytes = 12;
            // Names are joined with "、" only while the running length stays under 12 characters.
            // The check always adds 1 for a separator, even for the first name. Example: "ab"
            // gives 0+1+2 = 3, so nickName becomes "ab". "cdef" gives 2+1+4 = 7, so nickName
            // becomes "ab、cdef". A 5-character name then gives 7+1+5 = 13, so the loop stops and
            // size is set. If the first name alone has 11 or more characters, no name is shown and
            // count stays 0.
            for (int i = 0; i < likes.size(); i++) {
                if (nickName.length() + 1 + likes.get(i).nick_name.length() >= maxLikesBytes) {
                    size = true; // 超过最大长度
                    break;
                }

                if (i == 0) {
                    nickName = nickName + likes.get(i).nick_name;
                } else {
                    nickName = nickName + "、" + likes.get(i).nick_name;
                }
                count++;
            }

            // "View all" appears when names were cut off or when the server total exceeds the
            // loaded likes. like_list.size must be a numeric string, or parseInt throws
            // NumberFormatException.
            if (size || Integer.parseInt(dynamic.like_list.size) > likes.size()) {
                viewAll.setVisibility(View.VISIBLE);
                if (Integer.parseInt(dynamic.like_list.size) > likes.size()) {
                    limitNum.setText("等" + dynamic.like_list.size + "人喜欢");
                } else
                    limitNum.setText("等" + likes.size() + "人喜欢");
                clickToViewAll.setOnClickListener(new AllLikesClickListener(this, dynamic));

            } else {
                limitNum.setText("喜欢");
                viewAll.setVisibility(View.INVISIBLE);
                clickToViewAll.setOnClickListener(new LikesClickListener(this));
            }
            SpannableStringBuilder textSpan = new SpannableStringBuilder();
            textSpan.append(nickName);
            String spacingText = "";// 动态(文章)内容用户字符
            // Each span covers exactly one nickname inside the joined text. spacingText holds the
            // text before the current name, including separators. For "ab、cdef" the spans are
            // [0,2) and [3,7).
            for (int i = 0; i < count; i++) {
                Like like = likes.get(i);
                DynamicUser user = new DynamicUser();
                user.nick_name = like.nick_name;
                user.uid = like.uid;
                user.avatar = like.avatar;
                textSpan.setSpan(new UserNameSpan(this, 0, user, null), spacingText.length(), user.nick_name.length() + spacingText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                if (i != count - 1) {
                    spacingText = spacingText + user.nick_name + "、";
                } else {
                    spacingText = spacingText + user.nick_name;
                }
            }

            commentCount.setText(textSpan);
            commentCount.setMovementMethod(LinkMovementMethod.getInstance());
        } else
            clickToViewAll.setVisibility(View.GONE);
    }

    /**
     * 设置封面
     *
     * */
    public void setHomeCover(String path) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        params.addBodyParameter("cover", path);
        HttpUtils http = new HttpUtils();
        // The cover path travels on the shared callback's user tag, so the tag must be set before
        // send.
        homeCoverCallback.setUserTag(path);
        http.send(HttpRequest.HttpMethod.POST, "https://api.culture.example/user/setHomeCover", params, homeCoverCallback);
    }

    public void sendComment(String content, boolean replyToComment) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        params.addBodyParameter("type", currentDynamic.feed_type);
        params.addBodyParameter("obj_id", currentDynamic.id);
        params.addBodyParameter("content", content);
        final DynamicAndComment dynamic = new DynamicAndComment();
        dynamic.dynamic = currentDynamic;
        if (replyToComment) {
            params.addBodyParameter("reply_uid", currentComment.uid);
            // A reply_id of "0" sends the comment's own id as reply_id; otherwise the comment's
            // existing reply_id is passed on.
            if (currentComment.reply_id.equals("0")) {
                params.addBodyParameter("reply_id", currentComment.id);
            } else
                params.addBodyParameter("reply_id", currentComment.reply_id);
            dynamic.comment = currentComment;
        } else {
            dynamic.comment = null;
            params.addBodyParameter("reply_uid", currentDynamic.user.uid);
            // 如果是分享文章的类型，需要加两个参数share_type share_id;
            if (currentDynamic.feed_type.equals("9")) {
                params.addBodyParameter("share_type", currentDynamic.type);
                params.addBodyParameter("share_id", currentDynamic.share_data.id);
            }
        }
        httpUtils.send(HttpMethod.POST, "https://api.culture.example/feed/addComment", params, new AddCommentCallback(this, dynamic));
    }

    public void dismissReplyPopup() {
        if (replyPopup != null && replyPopup.isShowing()) {
            replyPopup.dismiss();
            replyPopup = null;
        }
    }

    /**
     * 喜欢一条动态</br>
     */
    public void likeDynamic(final Dynamic dynamic) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        params.addBodyParameter("type", dynamic.feed_type);
        params.addBodyParameter("id", dynamic.id);
        httpUtils.send(HttpMethod.POST, "https://api.culture.example/center/addLike", params, new AddLikeCallback(this, dynamic));
    }

    /**
     * 启动每10秒执行一次的定时任务</br>
     */
    public void startTimer() {
        // Only one timer runs at a time. The task starts immediately and repeats every 10000 ms
        // until onPause cancels it.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            TimerTask task = new RefreshTimerTask(this);
            refreshTimer.schedule(task, 0, 10000);
        }
    }

    @Override
    protected void onPause() {
        dismissReplyPopup();
        if (refreshTimer != null) {
            // A cancelled java.util.Timer cannot schedule again. Nulling it lets startTimer create
            // a fresh one on the next onResume.
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        startTimer();
        // The unread-dynamics count and text are cleared both in memory and in preferences, so
        // they stay cleared after a restart.
        AppConstants.newDynamicCount = 0;
        AppConstants.newDynamicInfo = "";
        PreferencesUtils.putInt(this, AppConstants.dynamicNewCountKey, 0);
        PreferencesUtils.putString(this, AppConstants.dynamicNewInfoKey, "");
        updateMessageBadge();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Reset the cursor and empty the list before requesting, so the first page is not appended
        // after stale items and is requested with last = "0".
        lastTime = "0";
        if (dynamicAdapter != null && dynamics != null) {
            dynamics.clear();
            dynamicAdapter.notifyDataSetChanged();
        }
        requestFeedList();
        resetListView(listView);
    }

    @Override
    public void onLoadMore() {
        // Unlike onRefresh, the cursor is kept, so the server returns items after the last loaded
        // last_time.
        requestFeedList();
        resetListView(listView);
    }

    /**
     * 获取文化圈首页动态
     */
    public void requestFeedList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        params.addBodyParameter("size", String.valueOf(pageSize));
        params.addBodyParameter("last", lastTime);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.culture.example/feed/getList", params, feedListCallback);
    }

    RequestCallBack<String> feedListCallback = new FeedListCallback(this);

    RequestCallBack<String> homeCoverCallback = new HomeCoverCallback(this);

    /**
     * 获取消息数
     */
    public void fetchMessageCount() {
        // Without a token no request is made and the badge keeps its last value.
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", CaifuApp.getInstance().getToken());
            params.addBodyParameter("type", "3");
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.culture.example/message/getNum", params, new MessageCountCallback(this));
        }

    }

    public void showReplyPopup() {
        replyPending = false;
        // The popup is inflated once and reused until dismissed through send or dismissReplyPopup.
        // On reuse only the text and hint are reset.
        if (replyPopup == null) {
            replyPopupView = LayoutInflater.from(context).inflate(R.layout.dynamic_pop_reply, null);

            ImageView imgBtn = (ImageView) replyPopupView.findViewById(R.id.pic_switch_btn);
            replyEditText = (EditText) replyPopupView.findViewById(R.id.editText);
            if (currentComment != null) {
                replyEditText.setHint("回复" + currentComment.user.nick_name + ":");
            }
            Button sendBtn = (Button) replyPopupView.findViewById(R.id.send_btn);
            sendBtn.setOnClickListener(this);
            // 初始化表情选择
            emojiPager = (ViewPager) replyPopupView.findViewById(R.id.emoji_list);
            pointsLayout = (LinearLayout) replyPopupView.findViewById(R.id.points_view);
            emojiLayout = (LinearLayout) replyPopupView.findViewById(R.id.emojis);
            emojiAdapter = new EmojiPagerAdapter(DynamicActivity.this, new EmojiClickListener(this));
            emojiPager.setAdapter(emojiAdapter);
            emojiPager.setOnPageChangeListener(new EmojiPageChangeListener(this));

            imgBtn.setOnClickListener(new EmojiSwitchClickListener(this));
            replyEditText.setOnTouchListener(new ReplyEditTouchListener(this));
            AppUtils.watchEmojiInput(replyEditText, context);

            replyPopup = new PopupWindow(replyPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // PopupWindow needs a background drawable for outside touches to dismiss it.
            replyPopup.setBackgroundDrawable(new BitmapDrawable());
            replyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            replyPopup.setOutsideTouchable(true);
            replyPopup.setFocusable(true);
            replyPopup.update();
        } else {
            replyEditText.setText("");
            if (currentComment != null) {
                replyEditText.setHint("回复" + currentComment.user.nick_name + ":");
            } else {
                replyEditText.setHint("");
            }
        }
        // The emoji panel starts hidden on every show. The keyboard is requested 100 ms later,
        // after the popup is laid out.
        replyPopup.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
        emojiLayout.setVisibility(View.GONE);
        showKeyboardDelayed();

    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    BroadcastReceiver receiver = new ImageSelectedReceiver(this);

    /**
     * 拉取条件
     * */

    public void requestCondition() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        params.addBodyParameter("obj_id", currentDynamic.id);
        params.addBodyParameter("type", currentDynamic.feed_type);
        httpUtils.send(HttpMethod.POST, "https://api.culture.example/common/condition", params, new ConditionCallback(this));
    }

    /** Reads a plain reply; null when the session check or the parse fails. */
    final RespString parseReply(String result) {
        String json = AppUtils.stripBom(result);
        if (!LoginSessionHandler.handleResponseWithToast(this, json, true)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, RespString.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** 0: the queued pictures go to the publish screen. */
    static class DynamicHandler extends Handler {
        final DynamicActivity host;
        DynamicHandler(DynamicActivity host) { this.host = host; }
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0 && !host.imagePaths.isEmpty()) {
                Intent intent = new Intent(host, SendDynamicActivity.class);
                intent.putStringArrayListExtra("piclist", new ArrayList<String>(host.imagePaths));
                host.imagePaths.clear();
                host.startActivityForResult(intent, 3);
            }
        }
    }

    /** Reply of feed/getList: cached under token + cursor, then shown from the cache. */
    static class FeedListCallback extends RequestCallBack<String> {
        final DynamicActivity host;
        FeedListCallback(DynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            host.progressLayout.setVisibility(View.GONE);
            ToastUtils.show(host, "加载文化圈失败！请检查网络后重试");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String json = AppUtils.stripBom(info.result);
            host.progressLayout.setVisibility(View.GONE);
            if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
                return;
            }
            host.dataCache.put(CaifuApp.getInstance().getToken() + host.lastTime, json, 172800);
            host.loadDynamics();
        }
    }

    /** Reply of message/getNum: the unread count behind the badge. */
    static class MessageCountCallback extends RequestCallBack<String> {
        final DynamicActivity host;
        MessageCountCallback(DynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String json = AppUtils.stripBom(info.result);
            if (!LoginSessionHandler.handleResponse(host, json, false)) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(json);
                if (jo.optInt("status") != 1) {
                    return;
                }
                JSONObject data = jo.optJSONObject("data");
                AppConstants.messageCount = data != null ? data.getJSONObject("message").optInt("num") : jo.optInt("data");
                host.updateMessageBadge();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Every 10 s: the unread count. */
    static class RefreshTimerTask extends TimerTask {
        final DynamicActivity host;
        RefreshTimerTask(DynamicActivity host) { this.host = host; }
        @Override
        public void run() {
            host.handler.post(new Runnable() {
                @Override
                public void run() {
                    host.fetchMessageCount();
                }
            });
        }
    }

    /** The badge opens the new-message list. */
    static class MessageClickListener implements View.OnClickListener {
        final DynamicActivity host;
        MessageClickListener(DynamicActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            AppConstants.messageCount = 0;
            host.updateMessageBadge();
            host.startActivity(new Intent(host, DynamicNewMsgActivity.class));
        }
    }

    /** The likes row of a feed whose likers are not all named opens the full list. */
    static class AllLikesClickListener implements View.OnClickListener {
        final Activity host;
        final Dynamic dynamic;
        AllLikesClickListener(Activity host, Dynamic dynamic) {
            this.host = host;
            this.dynamic = dynamic;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(host, LikeListActivity.class);
            intent.putExtra("doDynamic", dynamic);
            host.startActivity(intent);
        }
    }

    /** The likes row when every liker is already named in it: the names themselves are the links. */
    static class LikesClickListener implements View.OnClickListener {
        LikesClickListener(Activity host) { }
        @Override
        public void onClick(View v) {
        }
    }

    /** Pictures chosen in the gallery: queued for a new mood (3) or uploaded as the cover (4). */
    static class ImageSelectedReceiver extends BroadcastReceiver {
        final DynamicActivity host;
        ImageSelectedReceiver(DynamicActivity host) { this.host = host; }
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> list = intent.getStringArrayListExtra("list");
            if (list == null || list.isEmpty()) {
                return;
            }
            if (host.replyType == 4) {
                host.uploadImage(list.get(0));
            } else {
                for (String path : list) {
                    host.addImagePath(path);
                }
                host.handler.sendEmptyMessageDelayed(0, 100);
            }
        }
    }

    /** Reply of common/upload for the cover: the key is then set as the cover. */
    static class UploadCoverCallback extends RequestCallBack<String> {
        final DynamicActivity host;
        UploadCoverCallback(DynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "封面上传失败，请检查网络后重试!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            if (resp != null && resp.getStatus() == 1 && !StringUtils.isEmpty(resp.getData())) {
                host.setHomeCover(resp.getData());
            } else {
                ToastUtils.show(host, "封面上传失败");
            }
        }
    }

    /** Reply of user/setHomeCover: the path in the user tag becomes the saved cover. */
    static class HomeCoverCallback extends RequestCallBack<String> {
        final DynamicActivity host;
        HomeCoverCallback(DynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "设置封面失败，请检查网络后重试!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            String path = (String) getUserTag();
            if (resp != null && resp.getStatus() == 1 && path != null) {
                PreferencesUtils.putString(host, "home_cover", path);
                AppUtils.loadImage(path, host.coverImage, host);
            } else if (resp != null) {
                ToastUtils.show(host, resp.getMessage());
            }
        }
    }

    /** Reply of feed/addComment: the feed's new comment list. */
    static class AddCommentCallback extends FeedCommentCallback {
        final DynamicActivity host;
        final DynamicAndComment target;
        AddCommentCallback(DynamicActivity host, DynamicAndComment target) {
            super(host);
            this.host = host;
            this.target = target;
        }
        @Override
        void onComments(DynamicCommentList comments) {
            target.dynamic.comment_list = comments.list;
            if (!StringUtils.isEmpty(comments.size)) {
                target.dynamic.comment_num = comments.size;
            }
            host.currentComment = null;
            host.replyToComment = false;
            host.dynamicAdapter.notifyDataSetChanged();
        }
    }

    /** Reply of center/addLike: the user joins the feed's likers. */
    static class AddLikeCallback extends RequestCallBack<String> {
        final DynamicActivity host;
        final Dynamic dynamic;
        AddLikeCallback(DynamicActivity host, Dynamic dynamic) {
            this.host = host;
            this.dynamic = dynamic;
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "您的网络断开，请检查网络!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            if (resp == null) {
                return;
            }
            if (resp.getStatus() != 1) {
                ToastUtils.show(host, resp.getMessage());
                return;
            }
            addMyLike(host, dynamic);
            host.dynamicAdapter.notifyDataSetChanged();
        }
    }

    /** Adds the signed-in user to a feed's likers. */
    static void addMyLike(Context context, Dynamic dynamic) {
        if (dynamic.like_list == null) {
            dynamic.like_list = new DynamicLike();
        }
        if (dynamic.like_list.list == null) {
            dynamic.like_list.list = new ArrayList<Like>();
        }
        Like me = new Like();
        me.uid = PreferencesUtils.getString(context, "uid");
        me.nick_name = PreferencesUtils.getString(context, "nickname");
        me.avatar = PreferencesUtils.getString(context, "user_icon");
        dynamic.like_list.list.add(0, me);
        int size = dynamic.like_list.list.size();
        try {
            size = Math.max(size, Integer.parseInt(dynamic.like_list.size) + 1);
        } catch (NumberFormatException e) {
            // no count from the server: the list size stands
        }
        dynamic.like_list.size = String.valueOf(size);
        dynamic.is_like = "1";
    }

    static class DeleteDynamicCallback extends RequestCallBack<String> {
        final DynamicActivity host;
        final Dynamic dynamic;
        DeleteDynamicCallback(DynamicActivity host, Dynamic dynamic) {
            this.host = host;
            this.dynamic = dynamic;
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "删除失败,请检查网络后重试!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            if (resp != null && resp.getStatus() == 1) {
                ToastUtils.show(host, "删除成功");
                host.dynamics.remove(dynamic);
                host.dynamicAdapter.notifyDataSetChanged();
            } else if (resp != null) {
                ToastUtils.show(host, resp.getMessage());
            }
        }
    }

    /** Reply of common/condition: opens the reward page when allowed. */
    static class ConditionCallback extends RewardConditionCallback {
        ConditionCallback(DynamicActivity host) { super(host, host.currentDynamic, 5); }
    }

    static class EmojiClickListener extends EmojiInsertListener {
        EmojiClickListener(DynamicActivity host) { super(host.replyEditText); }
    }

    static class EmojiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        final DynamicActivity host;
        EmojiPageChangeListener(DynamicActivity host) { this.host = host; }
        @Override
        public void onPageSelected(int position) {
            host.updatePoints(position);
        }
    }

    static class EmojiSwitchClickListener extends ReplyEmoji.Switch {
        EmojiSwitchClickListener(DynamicActivity host) { super(host, host.replyEditText, host.emojiLayout, host.emojiPager); }
        @Override
        void updatePoints(int position) {
            ((DynamicActivity) host).updatePoints(position);
        }
    }

    static class ReplyEditTouchListener extends ReplyEmoji.Touch {
        ReplyEditTouchListener(DynamicActivity host) { super(host.emojiLayout); }
    }

    static class ShowKeyboardTask extends ReplyEmoji.ShowKeyboard {
        ShowKeyboardTask(DynamicActivity host) { super(host.handler, host.replyEditText); }
    }
}
