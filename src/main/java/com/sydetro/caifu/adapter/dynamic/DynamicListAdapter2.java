/*
 * Drives a feed list whose rows each show one post: author header, text, media, and sections for
 * likes, rewards and up to five comments. Tapping like, comment, reply, delete, reward, follow or
 * share either opens a dialog or sends a signed POST, and the response callback updates the
 * affected row and the backing post objects. Adapter fields act as shared "current row" state.
 * getView and each click handler point them at a row's views, and later async callbacks (like,
 * comment, comment delete) write into whatever they point at when the response arrives. The
 * comment flow also depends on call order: a click stores the selected post, reply target and
 * reply mode, then showCommentDialog and sendComment read them. On page type 0, comment results go
 * out as an event-bus message; on other pages the post object and the row are updated here.
 */
package com.sydetro.caifu.adapter.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.feed.ColumnHolder;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicAndComment;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicReward;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.Like;
import com.sydetro.caifu.bean.culturearea.RewardCondition;
import com.sydetro.caifu.bean.culturearea.RewardConditionBean;
import com.sydetro.caifu.bean.culturearea.videobean;
import com.sydetro.caifu.common.CaifuEditDialog;
import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.found.dynamiclist.RewardActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single adapter instance holds mutable selection and view references that many handlers read
 * and write, so all of it is meant to be touched from the main thread, where clicks and these HTTP
 * callbacks run.
 */
public class DynamicListAdapter2 extends BaseListAdapter<Dynamic> {
    /**
     * Read from the "uid" preference in the constructor, appendDynamics, setDynamics and NameSpan
     * clicks. An empty value makes every ownership check in this adapter fail, so delete buttons
     * stay hidden and likes are not matched to the viewer.
     */
    private String currentUserId = "";
    private List<Dynamic> dynamics;
    /**
     * Unsent comment text. The key is the post id for a top-level comment, or the post id
     * concatenated with the target comment id for a reply. It is filled when the edit dialog is
     * dismissed and cleared after a successful send.
     */
    private HashMap<String, String> replyDrafts = new HashMap<String, String>();
    /**
     * selectedDynamic, selectedPosition, replyTarget and replyMode are always set together by the
     * comment button, ReplyClickListener or a reply NameSpan, just before showCommentDialog.
     * sendComment reads them when the user presses send.
     */
    private Dynamic selectedDynamic = null;
    private int selectedPosition = 0;
    private DynamicComment replyTarget = null;
    private boolean replyMode = false;
    private Activity activity;
    /**
     * Page type 0 enables the delete text for own posts, sends comment results through the event
     * bus, uses action code "3" and the topic reward flag. Any other value uses action code "1"
     * and the plaza reward flag.
     */
    private int pageType = -1;
    /**
     * Created lazily on the first long press and then reused for every comment menu, with its
     * content view replaced each time.
     */
    private Dialog menuDialog = null;
    private ShareDialog shareDialog;
    private List<ShareBeans> shareItems = new ArrayList<ShareBeans>();
    /**
     * Passed to the share menu registry once, in loadShareItems, to choose which share entries the
     * dialog offers.
     */
    private int[] shareTypes = {0, 1, 2, 3, 4, 5, 6};
    /**
     * Assigned only when getView inflates a new row, so refreshVisibleItem and the comment-delete
     * callback need at least one row to have been created first.
     */
    private XListView listView;
    private LinearLayout.LayoutParams smallIconParams;
    private LinearLayout.LayoutParams wrapParams;
    /**
     * Pixel sizes computed once from the screen width in the constructor and reused for every
     * media layout.
     */
    private int singlePicSize;
    private int multiPicSize;

    // 当前操作的条目视图
    private LinearLayout allListParent;
    /**
     * These row view references, together with the one declared above, are overwritten on every
     * bind and on every like, comment or reply tap. The like and comment callbacks draw into
     * whichever row they reference when the response arrives.
     */
    private LinearLayout rewardParent;
    private View likeSpacing;
    private View commentSpacing;
    private LinearLayout replyLayout;
    private LinearLayout likeButton;
    private ImageView likeIcon;
    private TextView likeText;
    private LinearLayout likeParent;
    private TextView likeUsersText;
    private LinearLayout likeArrow;
    private MyListView replyList;
    private TextView showAllReplyText;
    /**
     * One HttpUtils instance shared by the like, comment, post-delete, comment-delete and
     * reward-condition requests. The follow request creates its own.
     */
    private HttpUtils http;

    /**
     * The list passed here becomes both the base adapter's list and the dynamics field, so rows
     * read from the same object that appendDynamics and replaceDynamic modify.
     */
    public DynamicListAdapter2(List<Dynamic> dynamics, int pageType, Activity activity) {
        super(dynamics, activity);
        this.dynamics = dynamics;
        this.currentUserId = PreferencesUtils.getString(activity, "uid");
        this.pageType =  pageType;
        this.activity = activity;
        this.http=new HttpUtils();
        this.activity = activity;
        // 初始化图标布局参数和图片尺寸
        smallIconParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(this.activity, 15), AppUtils.dpToPx(this.activity, 15));
        // Both icon parameter objects are built once and shared by every row's footer icon. The
        // small one is a fixed 15dp square, and the wrap one lets the follow button size itself.
        smallIconParams.leftMargin = AppUtils.dpToPxApp(10.0f);
        smallIconParams.rightMargin = AppUtils.dpToPxApp(10.0f);
        wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapParams.leftMargin = AppUtils.dpToPxApp(10.0f);
        wrapParams.rightMargin = AppUtils.dpToPxApp(10.0f);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenW = metrics.widthPixels;
        // A single picture takes 48% of the screen width, for example 518px on a 1080px-wide
        // screen after the int cast truncates 518.4.
        singlePicSize = (int) (screenW * 0.48);
        // Three grid cells fit the width left after two 3dp gaps and two 10dp side margins. If 3dp
        // converts to 9px and 10dp to 30px on a 1080px screen, each cell is (1080 - 18 - 60) / 3 =
        // 334px.
        multiPicSize = (screenW - AppUtils.dpToPx(this.activity, 3.0f) * 2 - AppUtils.dpToPx(this.activity, 10.0f) * 2) / 3;

        // 初始化分享弹窗
        shareDialog = new ShareDialog(this.activity);
        // The share entries are loaded once here and the same list is handed to the share dialog
        // on every footer tap.
        loadShareItems();
    }

    // 绑定评论
    private void bindComments(Dynamic dynamic, int position) {
        // This method writes to the replyLayout, replyList and showAllReplyText fields rather than
        // taking views as parameters, so callers must point those fields at the target row first,
        // as getView and refreshVisibleItem do just before calling it.
        ArrayList<DynamicComment> lists = dynamic.comment_list;
        if (lists != null && lists.size() > 0) {
            replyLayout.setVisibility(View.VISIBLE);
            // The label uses the server's comment_num, not the size of the local list, so it can
            // name more comments than the row holds.
            showAllReplyText.setText("查看全部评论(" + dynamic.comment_num + "条)");
            // Only the first five comments are shown. A new list is built, so dynamic.comment_list
            // itself keeps all entries. For example, seven local comments give a five-item
            // adapter.
            if (lists.size() > 5) {
                showAllReplyText.setVisibility(View.VISIBLE);
                ArrayList<DynamicComment> firstFive = new ArrayList<DynamicComment>();
                for (int i = 0; i < 5; i++) {
                    firstFive.add(lists.get(i));
                }
                lists = firstFive;
            }
            // Visibility is decided again here from comment_num, which overrides the VISIBLE set
            // above. For example, seven local comments with comment_num "4" leave the link hidden.
            // A non-numeric count makes Integer.parseInt throw.
            if (!StringUtils.isEmpty(dynamic.comment_num) && Integer.parseInt(dynamic.comment_num) > 5) {
                showAllReplyText.setVisibility(View.VISIBLE);
            } else {
                showAllReplyText.setVisibility(View.GONE);
            }
            // A new adapter is built on every bind. It carries the row position and this row's
            // reply views so that reply taps and long presses on a comment can find their post and
            // row.
            CommentAdapter adapter = new CommentAdapter(activity, lists, replyList, position, replyLayout, showAllReplyText);
            replyList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            replyLayout.setVisibility(View.GONE);
        }
    }

    // 追加动态列表
    public List<Dynamic> appendDynamics(final List<Dynamic> data) {
        // The uid is read again so that ownership checks on the new rows reflect a login that
        // happened after construction.
        this.currentUserId = PreferencesUtils.getString(activity, "uid");
        // Appends to the base list; initView reads dynamics, which is the same object after the
        // constructor or setDynamics.
        list.addAll(data);
        notifyDataSetChanged();
        // Returns the adapter's own backing list, so callers that change it change what the
        // adapter shows.
        return list;
    }


    @Override
    public View initView(final int position, View contentView, ViewGroup parent) {
        ColumnHolder holder = null;
        // A holder with all view lookups is built only when a row is first inflated. Recycled rows
        // reuse it from the tag, so every bind below must reset any view state it changes.
        if (contentView == null) {
            holder = new ColumnHolder();
            // The parent is cast to XListView, so this adapter works only inside that list type;
            // any other parent throws ClassCastException on the first row.
            listView = (XListView) parent;
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_fragment_plaza_layout, null);
            // 头像
            holder.iconView = (ImageView) contentView.findViewById(R.id.iv_head_img);
            // 头像黄V
            holder.coverView = (ImageView) contentView.findViewById(R.id.iv_identity);
            //姓名
            holder.nameView = (TextView) contentView.findViewById(R.id.tv_nick_name);
            holder.headerLayout = (RelativeLayout) contentView.findViewById(R.id.rl_service_icon);
            holder.priceView = (TextView) contentView.findViewById(R.id.tv_publish_status);
            holder.summaryView = (TextView) contentView.findViewById(R.id.tv_add_time);
            holder.subtitleView = (TextView) contentView.findViewById(R.id.tv_angel_info_or_loc_mood_del);
            //热门
            holder.hotIcon = (ImageView) contentView.findViewById(R.id.iv_hot_dynamic);

            holder.footerRow = (LinearLayout) contentView.findViewById(R.id.ll_more_share_or_follow);
            holder.followShareIcon = (ImageView) contentView.findViewById(R.id.iv_plaza_follow_or_share);
            holder.contentRow = (LinearLayout) contentView.findViewById(R.id.ll_user_angel_info_and_send_status);
            holder.sendHeadText = (TextView) contentView.findViewById(R.id.send_head_tv);
            // 查看全文
            holder.fullTextView = (TextView) contentView.findViewById(R.id.tv_scan_full_text);
            holder.onePicLayout = (LinearLayout) contentView.findViewById(R.id.ll_one_pic);
            holder.mulPicsLayout = (FrameLayout) contentView.findViewById(R.id.ll_mul_pics);
            holder.onePicImage = (ImageView) contentView.findViewById(R.id.pic_one_iv);
            holder.gridView = (MyGridView) contentView.findViewById(R.id.pic_grid);
            holder.shortVideoLayout = (LinearLayout) contentView.findViewById(R.id.ll_short_video);
            holder.shortVideoImage = (ImageView) contentView.findViewById(R.id.iv_short_video);
            holder.addressLayout = (LinearLayout) contentView.findViewById(R.id.ll_address);
            holder.addressText = (TextView) contentView.findViewById(R.id.id_tv_address);
            //删除
            holder.deleteText = (TextView) contentView.findViewById(R.id.tv_delete);
            //点赞
            holder.likeButton = (LinearLayout) contentView.findViewById(R.id.ll_like_btn);
            holder.titleView = (TextView) contentView.findViewById(R.id.tv_like);
            //评论
            holder.commentButton = (LinearLayout) contentView.findViewById(R.id.ll_comment_btn);
            //打赏
            holder.rewardButton = (LinearLayout) contentView.findViewById(R.id.ll_reward_btn);
            // 点赞行
            holder.likeParent = (LinearLayout) contentView.findViewById(R.id.ll_like_parent);
            holder.likeIcon = (ImageView) contentView.findViewById(R.id.iv_icon_like);
            holder.arrowView = (ImageView) contentView.findViewById(R.id.iv_icon_comment);
            holder.rewardIcon = (ImageView) contentView.findViewById(R.id.iv_icon_reward);
            holder.likeUsersText = (TextView) contentView.findViewById(R.id.tv_like_users_name);
            // 打赏行
            holder.rewardParent = (LinearLayout) contentView.findViewById(R.id.ll_reward_parent);
            holder.replyLayout = (LinearLayout) contentView.findViewById(R.id.ll_reply);
            holder.showAllReplyText = (TextView) contentView.findViewById(R.id.tv_show_reply_all);
            holder.horizontalList = (HorizontalListView) contentView.findViewById(R.id.hl_reward);
            holder.rewardArrow = (LinearLayout) contentView.findViewById(R.id.ll_reward_arrow);
            holder.likeArrow = (LinearLayout) contentView.findViewById(R.id.ll_like_arrow);
            holder.listView = (MyListView) contentView.findViewById(R.id.reply_list);
            holder.likeSpacing = contentView.findViewById(R.id.line_spacing_like);
            holder.commentSpacing = contentView.findViewById(R.id.line_spacing_comment);

            // 赞、打赏、评论列表的父布局
            holder.allListParent = (LinearLayout) contentView.findViewById(R.id.ll_all_list_parent);
            contentView.setTag(holder);
            // The id is set only on inflation, so a recycled row keeps the position it was first
            // created for.
            contentView.setId(position);
        } else {
            holder = (ColumnHolder) contentView.getTag();
        }
        // The tags are refreshed on every bind. The like, comment and reward listeners compare
        // them with the position they captured and ignore the tap if the two differ.
        holder.likeButton.setTag(position);
        holder.commentButton.setTag(position);
        holder.rewardButton.setTag(position);
        // Rows are read from dynamics. appendDynamics and replaceDynamic change list instead, which
        // the constructor and setDynamics make the same object.
        final Dynamic dynamic = dynamics.get(position);
        final DynamicUser user = dynamic.user;
        // A local post whose upload state is "3" is switched to the normal server rendering. The
        // flag is cleared on the post object itself, so the change lasts for later binds.
        if (dynamic.isLocalDyn && "3".equals(dynamic.localstatus)) {
            dynamic.isLocalDyn = false;
        }
        // Local posts that are still uploading or failed show the sender's saved avatar and the
        // send state. Header actions, the follow or share footer and the delete text are hidden.
        if (dynamic.isLocalDyn) {
            String iconPath = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon", "");
            // The avatar is loaded only if the saved file exists; otherwise the image view is left
            // as the recycled row had it.
            if (FileUtil.isExistingFile(iconPath)) {
                AppUtils.loadCoverImage(iconPath, holder.iconView, CaifuApp.getInstance());
            }
            // 昵称
            DynamicHelper.setFormattedText(holder.nameView, dynamic.user.nick_name);
            // 文本内容
            holder.contentRow.setVisibility(View.VISIBLE);
            holder.replyLayout.setVisibility(View.GONE);//评论 gone
            holder.footerRow.setVisibility(View.GONE);
            holder.followShareIcon.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.GONE);
            // The subtitle colour is set here and reset in the server branch, because recycled
            // views carry over whichever colour was last applied.
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.tv_full_text_color));
            // Both listeners get the post's stored request params, so tapping the state text or
            // the subtitle can act on the same pending upload.
            holder.priceView.setOnClickListener(new DynamicHelper.SendingStateClickListener(activity, holder.priceView, holder.subtitleView, dynamic.dynamicParams));
            holder.subtitleView.setOnClickListener(new DynamicHelper.SendDynamicClickListener(activity, dynamic.dynamicParams));
            // 本地发送动态的默认图标
            holder.likeIcon.setImageResource(R.drawable.icon_dynamic_like_local);
            holder.arrowView.setImageResource(R.drawable.icon_dynamic_comment_local);
            holder.rewardIcon.setImageResource(R.drawable.icon_dynamic_reward_local);
            // The last argument is false here and true for server posts; the other values match
            // the server call.
            DynamicHelper.bindDynamicContent(dynamic, holder.sendHeadText, holder.fullTextView, "1", currentUserId, 67, activity, false);
            // "1" shows the sending state and "2" shows the resend prompt with a delete subtitle;
            // any other state leaves these views as they were. A null localstatus would throw
            // NullPointerException in a string switch.
            switch (dynamic.localstatus) {
                case "1":
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.priceView.setText("发送中……");
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.summaryView.setText("刚刚");
                    break;
                case "2":
                    holder.priceView.setVisibility(View.VISIBLE);
                    holder.priceView.setText("点击重发");
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText("删除");
                    break;
                default:
                    break;
            }
            // These empty listeners replace any listeners that a recycled row kept from a server
            // post, so taps on a local post's text, avatar or name do nothing.
            holder.sendHeadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            // Server posts hide the send-state text. The time is set to "刚刚" first and then
            // replaced by add_time through setTextSafe.
            holder.priceView.setVisibility(View.GONE);
            holder.summaryView.setText("刚刚");
            // 头像
            AppUtils.loadCoverImage(user.avatar, holder.iconView, CaifuApp.getInstance());
            // 黄V
            DynamicHelper.loadOptionalImage(holder.coverView, user.type);
            // 昵称
            DynamicHelper.setTextSafe(holder.nameView, user.nick_name);
            // 服务信息
            DynamicHelper.setBusinessEntry(holder.headerLayout, user.is_business, "0", activity);
            // 时间
            DynamicHelper.setTextSafe(holder.summaryView, dynamic.add_time);
            // 点赞，评论，打赏
            holder.likeIcon.setImageResource(R.drawable.icon_dynamic_like);
            holder.arrowView.setImageResource(R.drawable.icon_dynamic_comment);
            holder.rewardIcon.setImageResource(R.drawable.icon_dynamic_reward);

            // The subtitle colour is reset from the local-post colour before the author's info
            // text is bound.
            holder.subtitleView.setTextColor(activity.getResources().getColor(R.color.stage_act_color));
            DynamicHelper.setOptionalText(dynamic.user.angel_info, holder.contentRow, holder.subtitleView);

            // 赞、打赏、评论列表的显示
            updateInteractionVisibility(dynamic, holder.allListParent, holder.likeParent, holder.rewardParent, holder.replyLayout, holder.likeSpacing, holder.commentSpacing);

            // The text content is bound with the same action code and length value as local posts,
            // but with the flag true.
            DynamicHelper.bindDynamicContent(dynamic, holder.sendHeadText, holder.fullTextView, "1", currentUserId, 67, activity, true);

            // 用户头像
            holder.iconView.setOnClickListener(new DynamicHelper.ValueClickListener(activity, user.uid));
            // 用户昵称
            holder.nameView.setOnClickListener(new DynamicHelper.ValueClickListener(activity, user.uid));
            // 热门标志
            String is_hot = dynamic.is_hot;
            // An empty is_hot leaves the hot icon as the recycled row had it; only "1" shows it
            // and any other non-empty value hides it.
            if (!StringUtils.isEmpty(is_hot)) {
                if ("1".equals(is_hot)) {
                    holder.hotIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.hotIcon.setVisibility(View.GONE);
                }
            }
            // 关注标识
            String relation = user.relation;
            // Any relation other than "0" or "3" gets the share icon; so does the viewer's own
            // post. Otherwise the footer becomes a follow button. For example, relation "2" shows
            // share, and relation "0" on another user's post shows follow. An empty relation
            // leaves the footer unchanged.
            if (!StringUtils.isEmpty(relation)) {
                if (!"0".equals(relation) && !"3".equals(relation)) {
                    holder.footerRow.setPadding(0, AppUtils.dpToPxApp(10.0f), 0, AppUtils.dpToPxApp(10.0f));
                    holder.followShareIcon.setLayoutParams(smallIconParams);
                    holder.followShareIcon.setImageResource(R.drawable.icon_more_share);
                    holder.footerRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is shown first and then given a listener for this row's
                            // post, so each tap shares the post of the row it came from.
                            shareDialog.setItemsAndShow(shareItems);
                            shareDialog.setShareListener(new ShareMenuListener(dynamic));
                        }
                    });
                } else if ((!StringUtils.isEmpty(currentUserId) && currentUserId.equals(user.uid))) {
                    holder.footerRow.setPadding(0, AppUtils.dpToPxApp(10.0f), 0, AppUtils.dpToPxApp(10.0f));
                    holder.followShareIcon.setLayoutParams(smallIconParams);
                    holder.followShareIcon.setImageResource(R.drawable.icon_more_share);
                    holder.footerRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareDialog.setItemsAndShow(shareItems);
                            shareDialog.setShareListener(new ShareMenuListener(dynamic));
                        }
                    });
                } else {
                    holder.followShareIcon.setLayoutParams(wrapParams);
                    holder.followShareIcon.setImageResource(R.drawable.icon_btn_follow);
                    // The follow listener gets the footer views so a successful follow can turn
                    // this footer into a share button in place.
                    holder.footerRow.setOnClickListener(new FollowClickListener(activity, holder.footerRow, holder.followShareIcon, dynamic, position));
                }
            }
        }
        // 地址
        DynamicHelper.showDynamicAddress(activity, dynamic, holder.addressLayout, holder.addressText);

        // 删除行
        if (pageType == 0) {
            if (!StringUtils.isEmpty(currentUserId)) {
                if (currentUserId.equals(dynamic.user.uid)) {
                    holder.deleteText.setVisibility(View.VISIBLE);
                    holder.deleteText.setOnClickListener(new DeleteClickListener(dynamic));
                } else {
                    holder.deleteText.setVisibility(View.GONE);
                }
            } else {
                holder.deleteText.setVisibility(View.GONE);
            }
        } else {
            holder.deleteText.setVisibility(View.GONE);
        }

        // The delete listener is attached to own posts on any page type, but only page type 0
        // shows the text.
        if (!StringUtils.isEmpty(currentUserId) && currentUserId.equals(dynamic.user.uid)) {
            holder.deleteText.setOnClickListener(new DeleteClickListener(dynamic));
        }

        // 点赞行
        boolean isLiked = false;
        // The viewer counts as having liked the post when their uid appears in the local like list
        // or when the server sets is_like to "1". Either one is enough.
        ArrayList<Like> likes = null;
        if (dynamic.like_list != null) {
            likes = dynamic.like_list.list;
            if (likes != null) {
                // 判断当前用户是否已点赞此动态
                for (Like like : likes) {
                    if (!StringUtils.isEmpty(currentUserId) && currentUserId.equals(like.uid)) {
                        isLiked = true;
                    }
                }
            }
        }

        if ("1".equals(dynamic.is_like)) {
            isLiked = true;
        }

        // A liked post disables its like button, so the liked state also blocks a second request
        // from this row.
        if (isLiked) {
            holder.likeButton.setClickable(false);
            holder.likeButton.setEnabled(false);
            holder.likeIcon.setImageResource(R.drawable.icon_dynamic_liked);
            holder.titleView.setText(mContext.getResources().getString(R.string.text_yi_zan));
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.tv_full_text_color));
        } else {
            holder.likeButton.setClickable(true);
            holder.likeButton.setEnabled(true);
            holder.likeIcon.setImageResource(R.drawable.icon_dynamic_like);
            holder.titleView.setText(mContext.getResources().getString(R.string.text_zan));
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.activityfragment_tv_rb_color));
        }

        // 图片，视频等媒体内容
        String is_video = dynamic.is_video;
        String video_name = dynamic.video_name;
        String video_img = dynamic.video_img;
        ArrayList<DynamicImg> dynamicImgs = dynamic.img;
        ArrayList<videobean> video = dynamic.video;

        // is_video "2" shows the short-video thumbnail. Any other non-empty value shows pictures
        // or video thumbnails through the shared image layout. An empty value hides all three
        // media areas.
        if (!StringUtils.isEmpty(is_video)) {
            if ("2".equals(is_video)) {
                holder.shortVideoLayout.setVisibility(View.VISIBLE);
                holder.mulPicsLayout.setVisibility(View.GONE);
                holder.onePicLayout.setVisibility(View.GONE); // 单图layout隐藏
                // The thumbnail becomes a square of the grid-cell size. The RelativeLayout params
                // type must match the thumbnail's parent layout.
                holder.shortVideoImage.setLayoutParams(new RelativeLayout.LayoutParams(multiPicSize, multiPicSize)); // 调整短视频布局
                // 短视频
                if (!StringUtils.isEmpty(video_name)) {
                    if (!StringUtils.isEmpty(video_img)) {
                        AppUtils.loadImage(video_img, holder.shortVideoImage, activity);
                    } else {
                        // A missing cover image shows the error drawable, but the tap still plays
                        // the video because video_name is present.
                        holder.shortVideoImage.setImageResource(R.drawable.iv_error);
                    }
                    holder.shortVideoLayout.setOnClickListener(new DynamicHelper.PlayMissionClickListener(activity, video_name, video_img));
                } else {
                    holder.shortVideoImage.setImageResource(R.drawable.iv_error);  // 无视频时显示错误图
                }
            } else {
                holder.shortVideoLayout.setVisibility(View.GONE);
                // The media areas are hidden only when both the picture list and the video list
                // are empty; otherwise the helper chooses between the single-picture and grid
                // layouts.
                if (!AppUtils.isNotEmptyList(dynamicImgs) && !AppUtils.isNotEmptyList(video)) {
                    // 无图片和视频
                    holder.mulPicsLayout.setVisibility(View.GONE);
                    holder.onePicLayout.setVisibility(View.GONE);
                } else {
                    // 图片或视频
                    DynamicHelper.bindImageLayout(DynamicHelper.collectImgUrls(dynamicImgs), DynamicHelper.collectShowImgUrls(dynamicImgs), DynamicHelper.collectVideoThumbs(video), holder.onePicLayout, holder.onePicImage, holder.mulPicsLayout, holder.gridView, singlePicSize, multiPicSize, dynamicImgs, activity);

                }
            }
        } else {
            holder.shortVideoLayout.setVisibility(View.GONE);
            holder.mulPicsLayout.setVisibility(View.GONE);
            holder.onePicLayout.setVisibility(View.GONE);
        }

        // 评论行
        replyLayout = holder.replyLayout;
        // The reply fields are pointed at this row just before bindComments, which draws into
        // them.
        replyList = holder.listView;
        showAllReplyText = holder.showAllReplyText;
        // 点赞展示列表
        bindLikeUsers(dynamic, holder.likeParent, holder.likeUsersText, holder.likeArrow);

        // 打赏展示列表
        DynamicHelper.showRewardList(dynamic, holder.rewardParent, holder.horizontalList, activity);
        // 评论展示列表
        bindComments(dynamic, position);
        // Local posts cannot be liked, commented on, rewarded or opened. Only clickability is
        // switched off here; listeners set by an earlier bind of a recycled row stay attached.
        if (dynamic.isLocalDyn) {
            holder.likeButton.setClickable(false);
            holder.commentButton.setClickable(false);
            holder.rewardButton.setClickable(false);
            holder.sendHeadText.setClickable(false);
        } else {
            holder.likeButton.setClickable(true);
            holder.commentButton.setClickable(true);
            holder.rewardButton.setClickable(true);
            holder.sendHeadText.setClickable(true);
            // Final copies let the listeners below read this bind's holder and liked state.
            final ColumnHolder finalHolder = holder;
            final boolean finalIsLiked = isLiked;
            // 赞
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((int) finalHolder.likeButton.getTag()) == position) {
                        // Without a login token the tap opens the login screen instead of liking.
                        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            // A double tap is dropped, and the like goes ahead only when
                            // canOpenDynamic returns false and the status is not "5".
                            if (!AppUtils.isDoubleClick()) {
                                if (!DynamicActions.canOpenDynamic(dynamic, activity) && !"5".equals(dynamic.status)) {
                                    // The row's views are copied into the shared fields so the
                                    // like callback updates this row when its response arrives.
                                    allListParent = finalHolder.allListParent;
                                    rewardParent = finalHolder.rewardParent;
                                    likeSpacing = finalHolder.likeSpacing;
                                    commentSpacing = finalHolder.commentSpacing;
                                    replyLayout = finalHolder.replyLayout;
                                    likeButton = finalHolder.likeButton;
                                    likeIcon = finalHolder.likeIcon;
                                    likeText = finalHolder.titleView;
                                    likeParent = finalHolder.likeParent;
                                    likeUsersText = finalHolder.likeUsersText;
                                    likeArrow = finalHolder.likeArrow;
                                    // Both the liked state captured at bind time and the post's
                                    // current is_like must say "not liked".
                                    if (!finalIsLiked && !"1".equals(dynamic.is_like)) {
                                        // likeRequestPending stays true while a like request is in flight,
                                        // so further taps send nothing. It is cleared at 1174 and
                                        // 1181.
                                        if (!CaifuApp.likeRequestPending) {
                                            likeDynamic(dynamic);
                                            CaifuApp.likeRequestPending = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // 评论
            holder.commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((int) finalHolder.commentButton.getTag()) == position) {
                        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            // Commenting also needs checkBindPhone to pass, on top of the login
                            // token and the double-tap guard.
                            if (DialogUtils.checkBindPhone(activity) && !AppUtils.isDoubleClick()) {
                                if (!DynamicActions.canOpenDynamic(dynamic, activity) && !"5".equals(dynamic.status)) {
                                    // The tapped row's views and post are stored before the dialog
                                    // opens, because sendComment's callback later updates those
                                    // fields.
                                    allListParent = finalHolder.allListParent;
                                    likeParent = finalHolder.likeParent;
                                    rewardParent = finalHolder.rewardParent;
                                    likeSpacing = finalHolder.likeSpacing;
                                    commentSpacing = finalHolder.commentSpacing;
                                    selectedDynamic = dynamic;
                                    replyLayout = finalHolder.replyLayout;
                                    replyList = finalHolder.listView;
                                    // The view tag holds the row position set on each bind, which
                                    // is also the index used for the event-bus message.
                                    selectedPosition = (int) v.getTag();
                                    showAllReplyText = finalHolder.showAllReplyText;
                                    // Reply mode off and no reply target mean a new top-level
                                    // comment, whose draft is stored under the post id alone.
                                    replyMode = false;
                                    replyTarget = null;
                                    showCommentDialog();
                                }
                            }
                        }
                    }

                }
            });
            // 打赏
            holder.rewardArrow.setOnClickListener(new DynamicHelper.RewardListClickListener(activity, dynamic));
            // 打赏列表
            holder.horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A reward entry with a user object opens that user's page; otherwise a
                    // non-empty uid is used, and an entry with neither does nothing.
                    DynamicReward reward = (DynamicReward) parent.getAdapter().getItem(position);
                    if (reward.user == null) {
                        if (!StringUtils.isEmpty(reward.uid)) {
                            DynamicActions.openPersonHomeById(reward.uid, activity);
                        }
                    } else {
                        DynamicActions.openPersonHome(reward.user, activity);
                    }
                }
            });
            // Page type 0 passes action code "3" and other pages "1" to the text, "show all
            // comments" and full-text listeners; 67 is passed unchanged in both cases.
            if (pageType == 0) {
                holder.sendHeadText.setOnClickListener(new DynamicHelper.DynamicActionClickListener(dynamic, activity, "3", 67));
                holder.showAllReplyText.setOnClickListener(new DynamicHelper.DynamicActionClickListener(dynamic, activity, "3", 67));
                // 查看全部
                holder.fullTextView.setOnClickListener(new DynamicHelper.DynamicActionClickListener(dynamic, activity, "3", 67));
            } else {
                holder.sendHeadText.setOnClickListener(new DynamicHelper.DynamicActionClickListener(dynamic, activity, "1", 67));
                holder.showAllReplyText.setOnClickListener(new DynamicHelper.DynamicActionClickListener(dynamic, activity, "1", 67));
                // 查看全部
                holder.fullTextView.setOnClickListener(new DynamicHelper.DynamicActionClickListener(dynamic, activity, "1", 67));
            }
            // After a bind the shared fields point at the last row bound, which need not be the
            // row the user taps next; the click handlers overwrite them before sending anything.
            allListParent = holder.allListParent;
            likeParent = holder.likeParent;
            replyLayout = holder.replyLayout;
            likeSpacing = holder.likeSpacing;
            commentSpacing = holder.commentSpacing;
            // Constructing this listener also sets the adapter's rewardParent field to this row's
            // reward section.
            holder.rewardButton.setOnClickListener(new RewardClickListener(dynamic, holder.rewardParent, holder.rewardButton, position));
        }
        return contentView;
    }

    public void replaceDynamic(int index, Dynamic detail) {
        // Changes the base list; rows show the new post because the dynamics field is the same
        // list object.
        list.set(index,detail);
        notifyDataSetChanged();
    }

    /** Sets the like count of the dynamic with that id (changed on its photo page) and redraws. */
    public void setPageInfo(String id, String likeNumber) {
        for (Dynamic d : list) {
            if (d.id != null && d.id.equals(id)) {
                d.like_num = likeNumber;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Both references are set to the same list so appends through list and reads through dynamics
     * keep agreeing.
     */
    public void setDynamics(ArrayList<Dynamic> dynamics) {
        this.currentUserId = PreferencesUtils.getString(activity, "uid");
        this.list = dynamics;
        this.dynamics = dynamics;
        notifyDataSetChanged();
    }

    public void refreshDynamicAt(List<Dynamic> dynamics, int position) {
        // Only the dynamics field is replaced; list keeps its earlier reference.
        this.dynamics = dynamics;
        // The section visibility is updated through the shared row fields, so it affects whichever
        // row those fields point at when this is called.
        updateInteractionVisibility(dynamics.get(position), allListParent, likeParent, rewardParent,
                replyLayout, likeSpacing, commentSpacing);
        notifyDataSetChanged();
    }

    public void addDynamics(List<Dynamic> dynamics) {
        this.currentUserId = PreferencesUtils.getString(activity, "uid");
        // Appends through the dynamics field, which is the same object as list after the
        // constructor or setDynamics.
        this.dynamics.addAll(dynamics);
        notifyDataSetChanged();
    }

    /**
     * pos counts header views. The offset from the first visible position gives the child index,
     * for example first visible 3 and pos 5 give child 2. A row that is off screen, with a
     * negative offset or no child, is not redrawn.
     */
    private void refreshVisibleItem(int pos, Dynamic dynamic) {
        int visiblePosition = listView.getFirstVisiblePosition();
        int offset = pos - visiblePosition;
        if (offset >= 0) {
            View view = listView.getChildAt(offset);
            if (view != null) {
                // The shared fields are pointed at this child's views so that
                // updateInteractionVisibility and bindComments draw into it.
                allListParent = (LinearLayout) view.findViewById(R.id.ll_all_list_parent);
                likeParent = (LinearLayout) view.findViewById(R.id.ll_like_parent);
                rewardParent = (LinearLayout) view.findViewById(R.id.ll_reward_parent);
                replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
                likeSpacing = view.findViewById(R.id.line_spacing_like);
                commentSpacing = view.findViewById(R.id.line_spacing_comment);
                showAllReplyText = (TextView) view.findViewById(R.id.tv_show_reply_all);
                replyList = (MyListView) view.findViewById(R.id.reply_list);
                updateInteractionVisibility(dynamic, allListParent, likeParent, rewardParent,
                        replyLayout, likeSpacing, commentSpacing);
                // The header count is subtracted again so bindComments gets the index into the
                // post list. For example, pos 5 with one header gives index 4.
                int headerCount = listView.getHeaderViewsCount();
                if (pageType == 0) {
                    bindComments(dynamic, pos - headerCount);
                    // On page type 0, a list with a single post is fully rebound as well.
                    if (list.size() == 1) {
                        notifyDataSetChanged();
                    }
                } else {
                    bindComments(dynamic, pos - headerCount);
                }
            }
        }
    }

    // 评论长按菜单：复制、删除或举报
    private void attachCommentMenu(View anchor, Context ctx, String content, String type, String objId, String targetUid, String currentUid, int pos, DynamicComment comment, int position) {
        // The long-press menu is attached only while a login token exists; otherwise the comment
        // text has no long-press handler from this code.
        if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            anchor.setOnLongClickListener(new CommentMenuListener(ctx, content, type, objId, targetUid, currentUid, pos, comment, position));
        }
    }

    /**
     * index is the comment's position in the displayed comment list, and position is the post's
     * row index. Both are passed to deleteComment.
     */
    private class CommentMenuListener implements View.OnLongClickListener {

        Context context;
        String content;
        String type;
        String commentId;
        String commentUserId;
        /**
         * This field shadows the adapter's currentUserId, so the checks in this listener use the
         * uid captured when the menu was attached.
         */
        String currentUserId;
        int index;
        DynamicComment comment;
        int position;

        CommentMenuListener(Context context, String content, String type,
                            String commentId, String commentUserId, String currentUserId,
                            int i, DynamicComment comment, int position) {
            this.position = position;
            this.context = context;
            this.content = content;
            this.type = type;
            this.commentId = commentId;
            this.commentUserId = commentUserId;
            this.currentUserId = currentUserId;
            this.index = i;
            this.comment = comment;
        }

        @Override
        public boolean onLongClick(View arg0) {
            // Three menus: copy and delete, report only, and copy and report.
            final String[] items1 = {"复制", "删除"};
            final String[] items2 = {"举报"};
            final String[] items3 = {"复制", "举报"};
            // The same dialog is reused across long presses; only its content view changes.
            if (menuDialog == null) {
                menuDialog = new Dialog(context, R.style.pop_dialog);
            }
            menuDialog.setCanceledOnTouchOutside(true);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.list_dialog, null, false);
            ListView menuListView = (ListView) view.findViewById(R.id.list_menu);
            LinearLayout parentView = (LinearLayout) view.findViewById(R.id.ll_dialog_parent);
            List<String> itemLists = null;

            // Copy and delete is offered when both uids are empty, when the uids match, or when
            // the comment id is empty. Otherwise an empty content gives report only, and any
            // content gives copy and report.
            if (
                    (StringUtils.isEmpty(commentUserId) && StringUtils.isEmpty(currentUserId))
                            ||
                            (!StringUtils.isEmpty(commentUserId) && !StringUtils.isEmpty(currentUserId) && currentUserId.equals(commentUserId))
                            || StringUtils.isEmpty(commentId)
            ) {
                menuListView.setTag(items1);

                itemLists = new ArrayList<String>();
                itemLists.add("复制");
                itemLists.add("删除");
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        R.layout.custom_contenxt_menu_item, items1);
                menuListView.setAdapter(adapter);
            } else {
                if (StringUtils.isEmpty(content)) {
                    menuListView.setTag(items2);

                    // This list is created empty; the report-only menu is recognised by its size below.
                    itemLists = new ArrayList<String>(items2.length);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            R.layout.custom_contenxt_menu_item, items2);
                    menuListView.setAdapter(adapter);
                } else {
                    menuListView.setTag(items3);

                    itemLists = new ArrayList<String>(items3.length);
                    itemLists.add("复制");
                    itemLists.add("举报");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                            R.layout.custom_contenxt_menu_item, items3);
                    menuListView.setAdapter(adapter);
                }
            }

            // flag holds the label of the second menu entry, "删除" or "举报", and "举报" for the
            // report-only menu, whose single entry acts as the second entry.
            final String flag = itemLists.size() == 2 ? itemLists.get(1) : items2[0];//针对用户自己的动态是没有举报选项的
            // Two-entry menus map item positions straight onto the switch cases. The one-entry
            // report menu is shifted by one, so its tap at 0 becomes case 1.
            final int offset = itemLists.size() == 2 ? 0 : 1;

            // Tapping the dialog's surrounding layout closes the menu.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuDialog != null && menuDialog.isShowing()) {
                        menuDialog.dismiss();
                    }
                }
            });

            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override

                public void onItemClick(AdapterView<?> parent, View view,
                                        int itemPosition, long id) {
                    switch (itemPosition + offset) {
                        case 0:
                            //复制
                            CharSequence text = content;
                            if (!TextUtils.isEmpty(text)) {
                                // Below API 11 the legacy text clipboard is used; from API 11 on
                                // the content clipboard takes a plain-text ClipData.
                                if (Build.VERSION.SDK_INT < 11) {
                                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(text);
                                } else {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                                            .getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setPrimaryClip(ClipData
                                            .newPlainText("Copied Text", text));
                                }
                                Toast.makeText(context, "文字已经复制到剪切板", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            //删除、举报
                            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                                menuDialog.dismiss();
                                context.startActivity(new Intent(context, LoginActivity.class));
                                return;
                            } else {
                                // The "删除" entry deletes the comment; the "举报" entry goes down the
                                // report path.
                                if (!StringUtils.isEmpty(flag) && "删除".equals(flag) || "".equals(flag)) {
                                    deleteComment(commentId, context, index, position);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", type);
                                    bundle.putString("obj_id", commentId);
                                    // The viewer cannot report their own comment and gets a toast
                                    // instead.
                                    if (currentUserId.equals(commentUserId)) {
                                        ToastUtils.show(context, "您不能举报自己哦！");
                                    } else {
                                        DynamicActions.reportObject(context, type, commentId);
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Every selection, including copy, closes the menu.
                    menuDialog.dismiss();
                }
            });
            menuDialog.setContentView(view);
            menuDialog.show();

            menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    menuDialog.dismiss();
                }
            });
            // Returning true consumes the long press, so the text's click listener does not also
            // fire.
            return true;
        }
    }

    // 分享菜单回调
    private class ShareMenuListener implements ShareActionListener {
        private Dynamic dynamic = null;

        private ShareMenuListener(Dynamic dynamic) {
            this.dynamic = dynamic;
        }

        @Override
        public void shareToWXFriend() {
            // Each channel calls the same helper with a different second code: 1, 2, 7, 8 and 3
            // for these five channels, 9 and 5 for the two in-app targets. The first code is
            // always 1.
            ShareHelper.shareForeignContent(activity, dynamic.title, 1, 1, dynamic.id);
        }

        @Override
        public void shareToWXCircle() {
            ShareHelper.shareForeignContent(activity, dynamic.title, 1, 2, dynamic.id);
        }

        @Override
        public void shareToQQ() {
            ShareHelper.shareForeignContent(activity, dynamic.title, 1, 7, dynamic.id);
        }

        @Override
        public void shareToQQZone() {
            ShareHelper.shareForeignContent(activity, dynamic.title, 1, 8, dynamic.id);
        }

        @Override
        public void shareToWeiBo() {
            ShareHelper.shareForeignContent(activity, dynamic.title, 1, 3, dynamic.id);
        }

        @Override
        public void shareToFriend() {
            // The two in-app targets need a login token and pass an empty title; the external
            // channels need neither.
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                ShareHelper.shareForeignContent(activity, "", 1, 9, dynamic.id);
            }
        }

        @Override
        public void shareToDynamic() {
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                ShareHelper.shareForeignContent(activity, "", 1, 5, dynamic.id);
            }
        }

        /**
         * These share menu hooks do nothing for a feed post.
         */
        @Override
        public void shareRefresh() {

        }

        @Override
        public void shareSaveImage() {

        }

        @Override
        public void shareCopy() {

        }

        @Override
        public void shareCollect(int status) {

        }

        @Override
        public void shareDelete() {

        }
    }

    /**
     * A tap on a comment's text opens the reply dialog aimed at that comment. The post is looked
     * up by the captured row position when the tap happens.
     */
    private class ReplyClickListener implements View.OnClickListener {

        DynamicComment comment;
        DynamicUser user;

        private int position;
        private LinearLayout layout;
        private TextView textView;
        private MyListView replyList;

        private ReplyClickListener(DynamicUser user, DynamicComment comment, MyListView replyList, int position, LinearLayout layout, TextView textView) {
            this.user = user;
            this.comment = comment;
            this.replyList = replyList;
            this.position = position;
            this.layout = layout;
            this.textView = textView;
        }

        @Override
        public void onClick(View view) {
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                // Both the token and a stored uid are needed; either one missing sends the user to
                // login.
                if (StringUtils.isEmpty(currentUserId)) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Replying is blocked for the viewer's own comments, on a double tap, while
                    // the menu flag is set, or when the phone check fails.
                    if (DialogUtils.checkBindPhone(activity) && !AppUtils.isDoubleClick() && comment != null && !comment.uid.equals(currentUserId) && !DynamicActions.menuOpen) {
                        // The post is read from dynamics at tap time with the captured index,
                        // which must still point at the same post.
                        selectedDynamic = dynamics.get(position);
                        selectedPosition = position;
                        replyTarget = comment;
                        replyLayout = layout;
                        DynamicListAdapter2.this.replyList = replyList;
                        showAllReplyText = textView;
                        replyMode = true;
                        showCommentDialog();
                    }
                }
            }
        }
    }

    public void showCommentDialog() {
        // The dialog gets the draft map, post and target so it can fill in any saved draft for
        // this post or reply.
        new CaifuEditDialog(activity, replyDrafts, selectedDynamic, replyTarget).setOnSendListener(new CaifuEditDialog.OnSendListener() {
            @Override
            public void onSend(String content) {
                // replyMode is read when send is pressed, so it must still hold the value set by
                // the tap that opened this dialog.
                sendComment(content, replyMode);
            }

            @Override
            public void dismiss(String content) {
                // The draft key matches the one sendComment removes on success. For example, post
                // id "12" and comment id "34" give key "1234" for a reply, and "12" for a
                // top-level comment.
                if (replyTarget != null) {
                    replyDrafts.put(selectedDynamic.id + replyTarget.id, content);
                } else {
                    replyDrafts.put(selectedDynamic.id, content);
                }
            }
        }).show();
    }


    private void sendComment(String content, boolean replyMode) {
        RequestParams params = new RequestParams();
        // The body carries the post's feed type and id, and the content with its newlines
        // normalised.
        params.addBodyParameter("type", selectedDynamic.feed_type);
        params.addBodyParameter("obj_id", selectedDynamic.id);
        params.addBodyParameter("content", AppUtils.normalizeNewlines(content));
        final DynamicAndComment dynamic = new DynamicAndComment();
        dynamic.dynamic = selectedDynamic;
        if (replyMode) {
            params.addBodyParameter("reply_uid", replyTarget.uid);
            // A reply to a top-level comment, whose reply_id is "0", points at that comment's id.
            // A reply to a reply points at the same parent, so reply_id always names a top-level
            // comment.
            if (replyTarget.reply_id.equals("0")) {
                params.addBodyParameter("reply_id", replyTarget.id);
            } else {
                params.addBodyParameter("reply_id", replyTarget.reply_id);
            }
            dynamic.comment = replyTarget;
        } else {
            dynamic.comment = null;
            // A top-level comment is addressed to the post's author.
            params.addBodyParameter("reply_uid", selectedDynamic.user.uid);
            if (!StringUtils.isEmpty(selectedDynamic.feed_type)) {
                // Feed type "9" also sends the post's type and the id of its share_data, which
                // must not be null for that type.
                if (selectedDynamic.feed_type.equals("9")) {
                    params.addBodyParameter("share_type", selectedDynamic.type);
                    params.addBodyParameter("share_id", selectedDynamic.share_data.id);
                }
            }
        }
        RequestSigner.signParams(params);
        // The post and target are passed as the request's user tag, so the response is matched to
        // the selection at send time even if another tap changes it meanwhile.
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/feed/addComment", params, new RequestCallBack<String>(dynamic) {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // The BOM is stripped before any parsing, since a leading BOM would break JSON
                // parsing.
                response.result = AppUtils.stripBom(response.result);
                String content = response.result;
                DynamicAndComment userTag = (DynamicAndComment) getUserTag();
                Dynamic dyn = userTag.dynamic;
                // Nothing more happens unless handleResponse accepts the response.
                if (LoginSessionHandler.handleResponse(activity, content)) {
                    DynamicComment replyComment = null;
                    Gson gson = new Gson();
                    DynamicCommentBean bean = null;
                    try {
                        bean = gson.fromJson(content, DynamicCommentBean.class);
                    } catch (JsonParseException e) {
                        // Unparsable JSON ends the callback silently, with no toast.
                        return;
                    }
                    if (bean != null && bean.getStatus() == 1) {
                        // The response carries the post's comment list. A new top-level comment is
                        // taken from its head, and a reply is taken as the last reply under its
                        // top-level comment.
                        ArrayList<DynamicComment> commentList = bean.getData().list;
                        if (commentList != null && commentList.size() > 0) {
                            DynamicComment targetComment = userTag.comment;
                            int index = 0;
                            if (targetComment != null) {
                                // 回复
                                replyDrafts.remove(dyn.id + targetComment.id);
                                // 找到被回复的一级评论，取其回复列表的最后一条，并计算插入位置
                                for (DynamicComment comment : commentList) {
                                    // index counts rows of the comment list laid out as each
                                    // top-level comment followed by its replies. Example:
                                    // commentList = [A with 2 replies, B with 1 reply] and a reply
                                    // under B give 1+2 for A, then +1 for B's replies, so index=4,
                                    // the slot of B's newest reply.
                                    String id = null;
                                    // This resolves the top-level comment id the same way the
                                    // request did, so the loop finds the comment the reply was
                                    // filed under.
                                    if (targetComment.reply_id.equals("0")) {
                                        id = targetComment.id;
                                    } else {
                                        id = targetComment.reply_id;
                                    }
                                    if (comment.id.equals(id)) {
                                        ArrayList<DynamicComment> replies = comment.reply_list;
                                        index += comment.reply_list.size();
                                        if (replies.size() > 0) {
                                            replyComment = replies.get(replies.size() - 1);
                                        }
                                        // The loop stops at the matching comment; if none matches,
                                        // replyComment stays null and nothing is shown or posted.
                                        break;
                                    } else {
                                        index += 1 + comment.reply_list.size();
                                    }
                                }
                            } else {
                                // 新的一级评论在列表首位
                                replyComment = commentList.get(0);
                                // 删除一级评论草稿
                                replyDrafts.remove(dyn.id);
                            }
                            // Every post in the list with the same id is updated, and the success
                            // toast shows once per match.
                            if (dynamics != null) {
                                for (Dynamic item : dynamics) {
                                    if (item.id != null && item.id.equals(dyn.id)) {
                                        if (replyComment != null) {
                                            AppUtils.hideSoftKeyboard(activity);
                                            ToastUtils.show(activity, "评论成功");
                                            // Page type 0 does not touch the post here. It sends
                                            // the new count as the tag, the row as the label, and
                                            // the comment and insert index as payload and data,
                                            // and the listener applies them.
                                            if (pageType == 0) {
                                                TopicMessage msg = new TopicMessage();
                                                msg.setTag("" + (Integer.parseInt(item.comment_num) + 1));
                                                msg.setLabel("" + selectedPosition);
                                                if (targetComment == null) {
                                                    msg.setPayload(replyComment);
                                                } else {
                                                    // 回复评论，插入到对应位置
                                                    if (index < 5) {
                                                        msg.setPayload(replyComment);
                                                        msg.setData(index);
                                                    }
                                                }
                                                msg.setType(TopicType.NOTIFY_DYNAMIC_TALK_REFRESH_COMMENT);
                                                TopicBus.getInstance().postToMainThread(msg);
                                            } else {
                                                // comment_num is incremented first; a non-numeric
                                                // value makes Integer.parseInt throw and stops the
                                                // update.
                                                item.comment_num = "" + (Integer.parseInt(item.comment_num) + 1);
                                                if (targetComment == null) {
                                                    if (item.comment_list == null) {
                                                        item.comment_list = new ArrayList<DynamicComment>();
                                                    }
                                                    // A new top-level comment goes to the head of the
                                                    // list, which is also where it appears in the
                                                    // five-item slice.
                                                    item.comment_list.add(0, replyComment);
                                                } else {
                                                    // 回复评论，插入到对应位置
                                                    if (index < 5) {
                                                        try {
                                                            // An index past the end of the local list throws;
                                                            // the exception is logged and the count stays
                                                            // incremented.
                                                            item.comment_list.add(index, replyComment);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                // The row is redrawn through the shared row fields
                                                // that the comment or reply tap pointed at before
                                                // the dialog opened.
                                                updateInteractionVisibility(item, allListParent, likeParent, rewardParent, replyLayout, likeSpacing, commentSpacing);
                                                bindComments(item, selectedPosition);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(activity, "评论失败,请检查网络后重试!");
            }
        });
    }

    private class RewardClickListener implements View.OnClickListener {

        private Dynamic dynamic;
        private int position;
        private LinearLayout rewardButton;

        RewardClickListener(Dynamic dynamic, LinearLayout layout, LinearLayout rewardButton, int position) {
            // This sets the adapter's rewardParent field, not a field of this listener.
            rewardParent = layout;
            this.dynamic = dynamic;
            this.position = position;
            this.rewardButton = rewardButton;
        }

        @Override
        public void onClick(View view) {
            if ((int) rewardButton.getTag() == position) {
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Feed type "10" cannot be rewarded and shows a toast instead of requesting
                    // the conditions.
                    if (!StringUtils.isEmpty(dynamic.feed_type) && "10".equals(dynamic.feed_type)) {
                        ToastUtils.show(activity, "服务信息暂时不能打赏");
                    } else {
                        // The reward condition request is sent only when canOpenDynamic returns
                        // false and the status is not "5".
                        if (!DynamicActions.canOpenDynamic(dynamic, activity) && !"5".equals(dynamic.status)) {
                            openReward(dynamic, position);
                        }
                    }
                }
            }
        }
    }


    private void likeDynamic(Dynamic d) {
        RequestParams params = new RequestParams();
        // The like request always sends type "1" with the post id.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("id", d.id);
        RequestParams requestParams = RequestSigner.signParams(params);
        // The post is passed as the user tag so the callback can find it in the list by id.
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/center/like", requestParams, new RequestCallBack<String>(d) {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                response.result = AppUtils.stripBom(response.result);
                String content = response.result;
                Dynamic d = (Dynamic) getUserTag();
                // The in-flight flag is cleared as soon as any response arrives; onFailure clears
                // it too.
                CaifuApp.likeRequestPending = false;
                // 更新动态
                RespString jsonErrorNo = new Gson().fromJson(content, RespString.class);
                if (LoginSessionHandler.handleResponse(mContext, content)) {
                    if (jsonErrorNo.getStatus() == 1) {
                        // These row views were stored by the like tap, so they belong to the row
                        // that was tapped, unless another tap replaced them first.
                        allListParent.setVisibility(View.VISIBLE);
                        likeParent.setVisibility(View.VISIBLE);
                        likeButton.setClickable(false);
                        likeButton.setEnabled(false);
                        likeIcon.setImageResource(R.drawable.icon_dynamic_liked);
                        likeText.setText(mContext.getResources().getString(R.string.text_yi_zan));
                        likeText.setTextColor(mContext.getResources().getColor(R.color.tv_full_text_color));
                        // The new like entry is built from the profile values saved in
                        // preferences, so it shows without reloading the post.
                        String uid = PreferencesUtils.getString(activity, "uid");
                        String nickName = PreferencesUtils.getString(activity, "nickname");
                        String user_icon_url = PreferencesUtils.getString(activity, "user_icon_url");
                        String userType = PreferencesUtils.getString(activity, "idtype");
                        Like like = new Like();
                        like.uid = uid;
                        like.nick_name = nickName;
                        like.avatar = user_icon_url;
                        like.type = userType;
                        if (AppUtils.isNotEmptyList(list)) {
                            try {
                                for (Dynamic dynamic : list) {
                                    if (dynamic.id != null && dynamic.id.equals(d.id)) {
                                        // like_list itself must be non-null here; only its inner
                                        // list is created on demand.
                                        if (dynamic.like_list.list == null) {
                                            dynamic.like_list.list = new ArrayList<Like>();
                                        }
                                        dynamic.like_list.list.add(0, like);
                                        // The like total is kept as a string and incremented, for
                                        // example "3" to "4". A non-numeric total is caught by the
                                        // NumberFormatException handler below.
                                        dynamic.like_list.size = "" + (Integer.parseInt(dynamic.like_list.size) + 1);

                                        updateInteractionVisibility(dynamic, allListParent, likeParent, rewardParent, replyLayout, likeSpacing, commentSpacing);
                                        bindLikeUsers(dynamic, likeParent, likeUsersText, likeArrow);
                                    }
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // The full rebind then redraws every row from the updated post objects.
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.show(mContext, "点赞失败,请检查网络后重试!");
                CaifuApp.likeRequestPending = false;
            }
        });
    }

    private void deleteDynamic(Dynamic d) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", d.feed_type);
        params.addBodyParameter("id", d.id);
        // Deletion sends the post's feed type, id, last_time and a fixed del_type of "1".
        params.addBodyParameter("last_time", d.last_time);
        params.addBodyParameter("del_type", "1");
        RequestParams requestParams = RequestSigner.signParams(params);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/feed/delFeed", requestParams, new RequestCallBack<String>(d) {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.show(activity, "删除失败,请检查网络后重试!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                response.result = AppUtils.stripBom(response.result);
                String content = response.result;
                Dynamic dyn = (Dynamic) getUserTag();
                if (LoginSessionHandler.handleResponse(activity, content)) {
                    // 删除动态
                    Gson gson = new Gson();
                    RespString resp = gson.fromJson(content, RespString.class);
                    if (resp.getStatus() == 1) {
                        // The post is removed by the tagged object reference, so it must still be
                        // the same instance held in list.
                        list.remove(dyn);
                        if (list.size() == 0) {
                            // When the last post is removed, a placeholder post with feed type
                            // "-1" is added so the list never becomes empty.
                            Dynamic blank = new Dynamic();
                            blank.feed_type = "-1";
                            list.add(blank);
                        }
                        notifyDataSetChanged();
                        ToastUtils.show(activity, "删除成功");
                    }
                }
            }
        });
    }


    /**
     * position indexes the post list without headers, and index indexes that post's comment_list.
     * A failed request gives no feedback.
     */
    private void deleteComment(String uuid, final Context context, final int index, final int position) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", uuid);
        RequestParams requestParams = RequestSigner.signParams(params);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/feed/delComment", requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                response.result = AppUtils.stripBom(response.result);
                String content = response.result;
                if (LoginSessionHandler.handleResponse(context, content)) {
                    RespString jsonErrorNo = new Gson().fromJson(content, RespString.class);
                    if (jsonErrorNo.getStatus() == 1) {
                        try {
                            if (AppUtils.isNotEmptyList(list)) {
                                if (AppUtils.isNotEmptyList(list.get(position).comment_list)) {
                                    // The index from the displayed five-item slice equals the
                                    // index in the full list because the slice is always a prefix
                                    // of it.
                                    list.get(position).comment_list.remove(index);
                                    if (!StringUtils.isEmpty(list.get(position).comment_num)) {
                                        // comment_num is decremented only while it is above 0, so
                                        // this path never brings it below 0.
                                        if (Integer.parseInt(list.get(position).comment_num) > 0) {
                                            list.get(position).comment_num = "" + (Integer.parseInt(list.get(position).comment_num) - 1);
                                        }
                                    }
                                    // The header count is added back because refreshVisibleItem
                                    // expects a list position that includes headers.
                                    int headerCount = listView.getHeaderViewsCount();
                                    refreshVisibleItem(position + headerCount, list.get(position));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ToastUtils.show(context, "删除成功");
                    }
                }
            }

        });
    }

    private class DeleteClickListener implements View.OnClickListener {
        private Dynamic dynamic;

        DeleteClickListener(Dynamic data) {
            dynamic = data;
        }

        @Override
        public void onClick(View view) {
            if (!AppUtils.isDoubleClick()) {
                if (!DynamicActions.canOpenDynamic(dynamic, activity)) {
                    // The confirmation dialog is shown first and its callback registered right
                    // after; confirming sends the delete request.
                    DialogUtils.showAttentionDialog(activity, "确定删除该条动态和原文?", "", "");
                    DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                        @Override
                        public void onCancleClick() {
                        }

                        @Override
                        public void onConfirmClick() {
                            deleteDynamic(dynamic);
                        }
                    });
                }
            }
        }
    }

    private void openReward(final Dynamic data, final int position) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("obj_id", data.id);
        params.addBodyParameter("type", data.feed_type);
        RequestParams requestParams = RequestSigner.signParams(params);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example/common/condition", requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.show(activity, "您的网络断开，请检查网络!");
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                response.result = AppUtils.stripBom(response.result);
                String content = response.result;
                // An empty or invalid response is dropped without any message.
                if (StringUtils.isEmpty(content) || !AppUtils.isValidJson(content)) {
                    return;
                }
                // If status or message is missing, the JSONException is logged and status stays 0,
                // so the last branch below shows a toast with whatever message was read, possibly
                // empty.
                int error = 0;
                String message = "";
                try {
                    JSONObject obj = new JSONObject(content);
                    error = obj.getInt("status");
                    message = obj.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Status 1 opens the reward screen for result with request code 66. Status 2 shows
                // the certification dialog, status 3 passes the message to openPersonHome, and any
                // other status toasts the message.
                if (error == 1) {
                    Gson gson = new Gson();
                    RewardConditionBean model = gson.fromJson(content, RewardConditionBean.class);
                    RewardCondition rewardCondition = model.getData();
                    Bundle rewardBundle = new Bundle();
                    rewardBundle.putSerializable("rewardCondition", rewardCondition);
                    rewardBundle.putSerializable("doDynamic", data);
                    rewardBundle.putInt("reward_position", position);
                    // The reward flag tells the reward screen whether the post came from the topic
                    // page or the plaza list.
                    if (pageType == 0) {
                        rewardBundle.putString("reward_flag", "reward_flag_topic");
                    } else {
                        rewardBundle.putString("reward_flag", "reward_flag_plaza");
                    }
                    AppUtils.startActivityForResultWithExtras(activity, RewardActivity.class, rewardBundle, 66);
                } else if (error == 2) {
                    DynamicActions.showCertifyDialog(activity);
                } else if (error == 3) {
                    UrlRouter.openPersonHome(activity, message);
                } else {
                    ToastUtils.show(activity, message);
                }
            }
        });
    }

    /**
     * 绑定每个item的喜欢用户列表
     */
    private void bindLikeUsers(Dynamic dynamic,
                               LinearLayout likeLayout, TextView likeUsersView, LinearLayout likeArrowLayout) {
        if (dynamic.like_list != null && dynamic.like_list.list != null
                && dynamic.like_list.list.size() > 0) {
            likeLayout.setVisibility(View.VISIBLE);
            likeArrowLayout.setVisibility(View.VISIBLE);
            ArrayList<Like> likes = dynamic.like_list.list;
            String text = "";
            String suffix = "";
            boolean done = true;
            int counts = 0;
            int likeCount = likes.size();
            // 昵称总长度不超过28个字符
            for (int i = 0; i < likeCount; i++) {
                if (text.length() + likes.get(i).nick_name.length() < 28) {
                    if (i == 0) {
                        text += (likes.get(i).nick_name);
                    } else {
                        text += ("， " + likes.get(i).nick_name);
                    }
                    counts++;
                } else {
                    done = false;
                    break;
                }
            }
            SpannableStringBuilder linkNames = new SpannableStringBuilder();
            // If all names fit and the server total is no more than the local list, only "已赞"
            // follows. A larger server total shows that total. Otherwise the local list size is
            // shown. With the example above and a total of "3", the third case gives "等3人已赞".
            if (done && Integer.parseInt(dynamic.like_list.size) <= likes
                    .size()) {
                linkNames.append(text).append("已赞");
                suffix = "" + "已赞";
            } else if (Integer.parseInt(dynamic.like_list.size) > likes.size()) {
                linkNames.append(text).append("等")
                        .append(dynamic.like_list.size).append("人已赞");
                suffix = "" + "等" + dynamic.like_list.size + "人已赞";
            } else {
                linkNames.append(text).append("等").append(String.valueOf(likes.size())).append("人已赞");
                suffix = "" + "等" + likes.size() + "人已赞";
            }
            // The arrow opens the full like list for this post.
            likeArrowLayout.setOnClickListener(new DynamicHelper.LikeListClickListener(activity, dynamic));
            String namesBefore = "";
            // Clickable spans are added only for the names actually written into the text.
            for (int k = 0; k < counts; k++) {
                Like like = likes.get(k);
                DynamicUser user = new DynamicUser();
                user.nick_name = like.nick_name;
                user.uid = like.uid;
                user.avatar = like.avatar;
                // Type 0 spans open the liker's profile page.
                linkNames.setSpan(new NameSpan(0, user, null),
                        namesBefore.length(),
                        (user.nick_name).length() + namesBefore.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // namesBefore must grow by exactly what was appended at 1366, the nickname plus
                // the two-character "， ", so each span starts where its name starts. Example:
                // names "Al" and "Bea" give spans 0..2 and 4..7.
                namesBefore += (user.nick_name + "， ");
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(linkNames);
            ForegroundColorSpan suffixTextSpan = new ForegroundColorSpan(activity.getResources().getColor(
                    R.color.dynamic_text_color_black));
            // suffix holds exactly what is appended after text, so the colour span runs from the
            // end of the names to the end of the string. Example: text length 8 and "已赞" colour
            // 8..10.
            ssb.setSpan(suffixTextSpan, text.length(), text.length()
                    + (suffix).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            likeUsersView.setText(ssb);
            // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
            likeUsersView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // With no likes the whole like row is hidden.
            likeLayout.setVisibility(View.GONE);
        }
    }


    // type 为 0 时点击打开用户主页，否则回复评论
    private class NameSpan extends ClickableSpan {
        int type;
        DynamicUser user;
        DynamicComment comment;
        Dynamic dynamic;
        private int position;
        private LinearLayout layout;
        private TextView textView;
        private MyListView replyList;

        /**
         * Used by the comment rows, which pass the reply context a type 1 span needs to open the
         * reply dialog.
         */
        NameSpan(int type, DynamicUser user, DynamicComment comment, MyListView replyList, int position, LinearLayout layout, TextView textView) {
            this.type = type;
            this.user = user;
            this.comment = comment;
            this.replyList = replyList;
            this.position = position;
            this.layout = layout;
            this.textView = textView;
        }

        /**
         * Used for liker names, which only open a profile; the reply fields stay null.
         */
        NameSpan(int type, DynamicUser user, Dynamic dynamic) {
            this.type = type;
            this.user = user;
            this.dynamic = dynamic;
        }

        @Override
        public void onClick(View widget) {
            // The uid is read again so the reply check uses the current login.
            currentUserId = PreferencesUtils.getString(activity, "uid");
            if (!AppUtils.isDoubleClick()) {
                if (type == 0) {
                    DynamicActions.openPersonHome(user, activity);
                } else {
                    if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        if (StringUtils.isEmpty(currentUserId)) {
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            // Replies are blocked for the viewer's own comments and when the phone
                            // check fails.
                            if (DialogUtils.checkBindPhone(activity) && comment != null && !comment.uid.equals(currentUserId)) {
                                // The post is read from dynamics by the captured row index, as in
                                // ReplyClickListener.
                                if (AppUtils.isNotEmptyList(dynamics)) {
                                    selectedDynamic = dynamics.get(position);
                                    selectedPosition = position;
                                    replyTarget = comment;
                                    replyLayout = layout;
                                    DynamicListAdapter2.this.replyList = replyList;
                                    showAllReplyText = textView;
                                    replyMode = true;
                                    showCommentDialog();
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Name spans and the "回复" span get different colours; both use the same font size and
            // no underline.
            if (type == 0) {
                ds.setColor(activity.getResources().getColor(
                        R.color.tv_nick_name_color));
            } else {
                ds.setColor(activity.getResources().getColor(
                        R.color.pop_text_color));
            }
            ds.setTextSize(activity.getResources().getDimension(R.dimen.font_size));

            // 去掉下划线
            ds.setUnderlineText(false);
        }

    }

    // 根据赞、打赏、评论数据控制各列表的显示
    private void updateInteractionVisibility(Dynamic dynamic, LinearLayout rl_all_list_parent, LinearLayout ll_like_parent, LinearLayout ll_reward_parent, LinearLayout ll_reply, View likeLine, View commentLine) {
        // 有赞没有打赏，没有评论
        if ((dynamic.like_list != null && AppUtils.isNotEmptyList(dynamic.like_list.list) && (null != dynamic.reward_list && dynamic.reward_list.size == 0 || dynamic.reward_list == null)) && !AppUtils.isNotEmptyList(dynamic.comment_list)) {
            // Likes only: the like separator line is shown.
            rl_all_list_parent.setVisibility(View.VISIBLE);
            ll_like_parent.setVisibility(View.VISIBLE);
            likeLine.setVisibility(View.VISIBLE);
            ll_reward_parent.setVisibility(View.GONE);
            ll_reply.setVisibility(View.GONE);
        } else if (((dynamic.like_list != null && "0".equals(dynamic.like_list.size)) || dynamic.like_list == null) && (dynamic.reward_list != null && AppUtils.isNotEmptyList(dynamic.reward_list.list)) && !AppUtils.isNotEmptyList(dynamic.comment_list)) {    //无赞有打赏，没有评论
            // Rewards only; the separator lines are left untouched.
            rl_all_list_parent.setVisibility(View.VISIBLE);
            ll_like_parent.setVisibility(View.GONE);
            ll_reward_parent.setVisibility(View.VISIBLE);
            ll_reply.setVisibility(View.GONE);
        } else if (((dynamic.like_list != null && "0".equals(dynamic.like_list.size)) || dynamic.like_list == null) && (null != dynamic.reward_list && dynamic.reward_list.size == 0 || dynamic.reward_list == null) && AppUtils.isNotEmptyList(dynamic.comment_list)) {// 无赞无打赏，有评论
            // Comments only: the comment separator line is shown.
            rl_all_list_parent.setVisibility(View.VISIBLE);
            ll_like_parent.setVisibility(View.GONE);
            ll_reward_parent.setVisibility(View.GONE);
            ll_reply.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);
        } else if ((dynamic.like_list != null && AppUtils.isNotEmptyList(dynamic.like_list.list)) && (dynamic.reward_list != null && AppUtils.isNotEmptyList(dynamic.reward_list.list)) && !AppUtils.isNotEmptyList(dynamic.comment_list)) {//有赞有打赏，无评论
            // Likes and rewards without comments: the like line is hidden.
            rl_all_list_parent.setVisibility(View.VISIBLE);
            ll_like_parent.setVisibility(View.VISIBLE);
            likeLine.setVisibility(View.GONE);
            ll_reward_parent.setVisibility(View.VISIBLE);
            ll_reply.setVisibility(View.GONE);
        } else if ((dynamic.like_list != null && AppUtils.isNotEmptyList(dynamic.like_list.list)) && (dynamic.reward_list != null && dynamic.reward_list.size == 0 || dynamic.reward_list == null) && AppUtils.isNotEmptyList(dynamic.comment_list)) {//有赞无打赏，还有评论
            // Likes and comments without rewards: the like line is hidden and the comment line
            // shown.
            rl_all_list_parent.setVisibility(View.VISIBLE);
            ll_like_parent.setVisibility(View.VISIBLE);
            likeLine.setVisibility(View.GONE);
            ll_reward_parent.setVisibility(View.GONE);
            ll_reply.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);
        } else if (((dynamic.like_list != null && "0".equals(dynamic.like_list.size)) || dynamic.like_list == null) && (dynamic.reward_list != null && AppUtils.isNotEmptyList(dynamic.reward_list.list)) && AppUtils.isNotEmptyList(dynamic.comment_list)) {//无赞有打赏，有评论
            // Rewards and comments without likes: the comment line is hidden.
            rl_all_list_parent.setVisibility(View.VISIBLE);
            ll_like_parent.setVisibility(View.GONE);
            ll_reward_parent.setVisibility(View.VISIBLE);
            ll_reply.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.GONE);
        } else if ((dynamic.like_list != null && AppUtils.isNotEmptyList(dynamic.like_list.list))
                && (dynamic.reward_list != null && AppUtils.isNotEmptyList(dynamic.reward_list.list))
                && AppUtils.isNotEmptyList(dynamic.comment_list)) {//有赞有打赏，有评论

            // 全部可见
            rl_all_list_parent.setVisibility(View.VISIBLE);
            // All three sections are shown, and both separator lines are hidden.
            ll_like_parent.setVisibility(View.VISIBLE);
            ll_reward_parent.setVisibility(View.VISIBLE);
            ll_reply.setVisibility(View.VISIBLE);
            likeLine.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
        } else if (((dynamic.like_list != null && "0".equals(dynamic.like_list.size)) || dynamic.like_list == null) && (dynamic.reward_list != null && dynamic.reward_list.size == 0 || dynamic.reward_list == null) && !AppUtils.isNotEmptyList(dynamic.comment_list)) {
            //无赞无打赏无评论
            rl_all_list_parent.setVisibility(View.GONE);
        }
    }

    /**
     * The list is cleared and refilled, so calling this again does not add duplicate entries.
     */
    private void loadShareItems() {
        shareItems.clear();
        shareItems.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareTypes));
    }

    private class FollowClickListener implements View.OnClickListener {
        private LinearLayout layout;
        private ImageView icon;
        private Dynamic dynamic;
        private int position;
        /**
         * This field shadows the adapter's activity; the callbacks below use the one passed to the
         * constructor.
         */
        private Activity activity;

        private FollowClickListener(Activity activity, LinearLayout layout, ImageView icon, Dynamic dynamic, int position) {
            this.layout = layout;
            this.icon = icon;
            this.dynamic = dynamic;
            this.position = position;
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
            } else {
                if (dynamic != null) {
                    requestFollow(activity, layout, icon, dynamic, position);
                }
            }
        }

        private void requestFollow(final Activity activity, final LinearLayout followLayout, final ImageView icon, final Dynamic dynamic, final int position) {
            // A separate HttpUtils is created for each follow request instead of using the
            // adapter's shared one.
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // The follow request sends only the post author's uid.
            params.addBodyParameter("f_uid", dynamic.user.uid);
            RequestParams requestParams = RequestSigner.signParams(params);
            http.send(HttpRequest.HttpMethod.POST, "https://api.example/follow/addFollow", requestParams, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    response.result = AppUtils.stripBom(response.result);
                    String json = response.result;
                    if (StringUtils.isEmpty(json)) {
                        return;
                    }
                    RespString jsonErrorNo = new Gson().fromJson(json, RespString.class);
                    if (jsonErrorNo == null) {
                        return;
                    }

                    // The same two icon layouts as the adapter's fields are built again here for
                    // the footer switch below.
                    LinearLayout.LayoutParams smallIconParams = new LinearLayout.LayoutParams(
                            AppUtils.dpToPx(activity, 15), AppUtils.dpToPx(activity, 15));
                    smallIconParams.leftMargin = AppUtils.dpToPxApp(10.0f);
                    smallIconParams.rightMargin = AppUtils.dpToPxApp(10.0f);
                    LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    wrapParams.leftMargin = AppUtils.dpToPxApp(10.0f);
                    wrapParams.rightMargin = AppUtils.dpToPxApp(10.0f);

                    if (jsonErrorNo.getStatus() == 1) {
                        // With status 1, data "2" and "1" mean followed: the footer becomes share,
                        // a group dialog opens with a different group type for each, and the user
                        // id goes out on the bus. Data "4" means already following. Any other
                        // value restores the follow button and toasts the server message. A
                        // non-numeric data value makes Integer.parseInt throw.
                        switch (Integer.parseInt(jsonErrorNo.getData())) {
                            case 2:
                                dynamic.user.relation = "2";
                                followLayout.setPadding(0, AppUtils.dpToPxApp(10.0f), 0, AppUtils.dpToPxApp(10.0f));
                                icon.setLayoutParams(smallIconParams);
                                icon.setImageResource(R.drawable.icon_more_share);
                                followLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Unlike the footer tap set in getView, this path hides
                                        // the prize layout before showing the share dialog.
                                        shareDialog.hidePrizeLayout();
                                        shareDialog.setItemsAndShow(shareItems);
                                        shareDialog.setShareListener(new ShareMenuListener(dynamic));
                                    }
                                });

                                AppUtils.showGroupSelectDialog(activity, TopicType.FANS_GROUP_INTO);

                                TopicMessage msg1 = new TopicMessage();
                                msg1.setTag(dynamic.user.uid);
                                msg1.setType(TopicType.FANS_USER_ID);
                                TopicBus.getInstance().postToMainThread(msg1);

                                ToastUtils.show(activity, "关注成功");
                                break;
                            case 4:
                                dynamic.user.relation = "4";
                                followLayout.setPadding(0, AppUtils.dpToPxApp(10.0f), 0, AppUtils.dpToPxApp(10.0f));
                                icon.setLayoutParams(smallIconParams);
                                icon.setImageResource(R.drawable.icon_more_share);
                                followLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareDialog.hidePrizeLayout();
                                        shareDialog.setItemsAndShow(shareItems);
                                        shareDialog.setShareListener(new ShareMenuListener(dynamic));
                                    }
                                });
                                ToastUtils.show(activity, "您已关注该用户！");
                                break;
                            case 1:
                                dynamic.user.relation = "1";
                                followLayout.setPadding(0, AppUtils.dpToPxApp(10.0f), 0, AppUtils.dpToPxApp(10.0f));
                                icon.setLayoutParams(smallIconParams);
                                icon.setImageResource(R.drawable.icon_more_share);
                                followLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareDialog.hidePrizeLayout();
                                        shareDialog.setItemsAndShow(shareItems);
                                        shareDialog.setShareListener(new ShareMenuListener(dynamic));
                                    }
                                });

                                AppUtils.showGroupSelectDialog(activity, TopicType.FANS_GROUP_PLAZZ_INTO);

                                TopicMessage msg = new TopicMessage();
                                msg.setTag(dynamic.user.uid);
                                msg.setType(TopicType.FANS_USER_ID);
                                TopicBus.getInstance().postToMainThread(msg);

                                ToastUtils.show(activity, "关注成功");
                                break;
                            default:
                                followLayout.setPadding(0, AppUtils.dpToPxApp(10.0f), 0, AppUtils.dpToPxApp(10.0f));
                                icon.setLayoutParams(wrapParams);
                                icon.setImageResource(R.drawable.icon_btn_follow);
                                followLayout.setOnClickListener(new FollowClickListener(activity, followLayout, icon, dynamic, position));
                                ToastUtils.show(activity, jsonErrorNo.getMessage());
                                break;
                        }
                        // Only new follows, data "1" or "2", ask the other screens to refresh.
                        if ("1".equals(jsonErrorNo.getData()) || "2".equals(jsonErrorNo.getData())) {
                            TopicMessage msg = new TopicMessage();
                            msg.setType(TopicType.FOLLOW_SUCCESS_REFRESH_CULTURE_CIRCLE);
                            TopicBus.getInstance().postToMainThread(msg);
                        }

                    } else if (jsonErrorNo.getStatus() == 6) {
                        // Status 6 is handled like "already following" and switches the footer to
                        // share.
                        followLayout.setPadding(0, AppUtils.dpToPxApp(10.0f), 0, AppUtils.dpToPxApp(10.0f));
                        icon.setLayoutParams(smallIconParams);
                        icon.setImageResource(R.drawable.icon_more_share);
                        followLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareDialog.hidePrizeLayout();
                                shareDialog.setItemsAndShow(shareItems);
                                shareDialog.setShareListener(new ShareMenuListener(dynamic));
                            }
                        });
                        ToastUtils.show(activity, "您已关注该用户！");
                    } else if (jsonErrorNo.getStatus() == 808) {
                        // Status 808 only toasts the message; any other status does nothing.
                        ToastUtils.show(DynamicListAdapter2.this.activity, jsonErrorNo.getMessage());
                    }
                }
            });

        }
    }

    private class CommentAdapter extends BaseAdapter {
        private ArrayList<DynamicComment> comments;
        private Context context;
        private LinearLayout layout;
        private TextView textView;
        private MyListView replyList;
        /**
         * The post's row index. getView's position parameter shadows it, so the code uses
         * this.position where it needs the row.
         */
        private int position;

        CommentAdapter(Context context, ArrayList<DynamicComment> comments, MyListView replyList, int position, LinearLayout layout, TextView textView) {
            super();
            this.context = context;
            this.comments = comments;
            this.replyList = replyList;
            this.position = position;
            this.layout = layout;
            this.textView = textView;
        }

        public DynamicComment getComment(int position) {
            return comments.get(position);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int arg0) {
            return getComment(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0; the list does not rely on stable ids.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CommentViewHolder holder = null;
            final DynamicComment comment = comments.get(position);
            // Each comment stores the row index of its post each time it is drawn.
            comment.setDelete_position(this.position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.reply_list_item, null);
                holder = new CommentViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.reply_all_tv);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            if (comment != null && comment.user != null) {
                // 用户信息为空时显示占位昵称
                if (TextUtils.isEmpty(comment.user.uid)
                        && TextUtils.isEmpty(comment.user.nick_name)) {
                    comment.user = new DynamicUser();
                    comment.user.nick_name = "(null)";
                }
                try {
                    // A top-level comment, with reply_id "0", renders as "name: text". A reply
                    // renders as "name 回复 target: text" with smaller emoticons.
                    if ("0".equals(comment.reply_id)) {
                        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
                        String html = StringHelper.toHtmlText(comment.content);
                        Spanned htmlText = Emoticon.parseHtmlSized(html, context,
                                AppUtils.getTextHeight(context.getResources()
                                        .getDimension(R.dimen.font_size)));
                        SpannableString text = AppUtils.buildLinkedText(context,
                                htmlText);

                        AppUtils.linkifyHashtags(text, html, mContext,
                                holder.text, null);
                        // The author's name opens their profile; the rest of the text opens the
                        // reply dialog through the click listener set below.
                        NameSpan authorSpan = new NameSpan(0,
                                comment.user, comment, replyList, this.position, layout, textView);
                        if (!TextUtils.isEmpty(comment.user.nick_name)) {
                            ssb.append((comment.user.nick_name) + ": ");
                            ssb.setSpan(authorSpan, 0, comment.user.nick_name.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(text);
                            ssb.setSpan(null,
                                    (comment.user.nick_name + ": ").length(), ssb.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        holder.text.setText(ssb);
                        holder.text
                                .setOnClickListener(new ReplyClickListener(comment.user, comment, replyList, this.position, layout, textView));
                    } else {
                        // A reply target with neither uid nor nickname gets a placeholder user,
                        // the same as the author.
                        if (comment.reply_user != null
                                && TextUtils.isEmpty(comment.reply_user.uid)
                                && TextUtils.isEmpty(comment.reply_user.nick_name)) {
                            comment.reply_user = new DynamicUser();
                            comment.reply_user.nick_name = "(null)";
                        }
                        holder.text.setMovementMethod(LinkMovementMethod.getInstance());
                        String html = StringHelper.toHtmlText(comment.content);
                        Spanned htmlText = Emoticon.parseHtmlSized(html, context,
                                AppUtils.getTextHeight(context.getResources()
                                        .getDimension(R.dimen.font_small)));
                        SpannableString text = AppUtils.buildLinkedText(context,
                                htmlText);
                        NameSpan authorSpan = new NameSpan(0,
                                comment.user, comment, replyList, this.position, layout, textView);
                        // The type 1 span on "回复" opens the reply dialog for this comment instead
                        // of a profile.
                        NameSpan replySpan = new NameSpan(1,
                                comment.user, comment, replyList, this.position, layout, textView);
                        NameSpan targetSpan = new NameSpan(0,
                                comment.reply_user, comment, replyList, this.position, layout, textView);
                        AppUtils.linkifyHashtags(text, html, mContext,
                                holder.text, null);
                        if (!TextUtils.isEmpty(comment.user.nick_name)) {
                            ssb.append(comment.user.nick_name);
                            ssb.setSpan(authorSpan, 0, comment.user.nick_name.length(),
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(" 回复 ");
                            // With author "Al" and target "Bo", the text is "Al 回复 Bo: ..."; the
                            // spans cover 0..2 for "Al", 3..5 for "回复", and 6..9 for "Bo" plus the
                            // colon.
                            ssb.setSpan(replySpan, comment.user.nick_name
                                    .length() + 1, comment.user.nick_name.length()
                                    + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(comment.reply_user.nick_name + ": ");
                            ssb.setSpan(targetSpan, comment.user.nick_name.length()
                                            + 4,
                                    comment.user.nick_name.length() + 4
                                            + comment.reply_user.nick_name.length() + 1,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ssb.append(text);
                            ssb.setSpan(null, comment.user.nick_name.length() + 4
                                    + comment.reply_user.nick_name.length() + 2, ssb
                                    .length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        holder.text.setText(ssb);
                        holder.text.setOnClickListener(new ReplyClickListener(comment.user, comment, replyList, this.position, layout, textView));
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                if (pageType == 0) {
                    // Type "11" is passed as the report type, along with the comment's index in
                    // the displayed list and the post's row index.
                    attachCommentMenu(holder.text, activity, comment.content, "11", comment.id, comment.user.uid, currentUserId, position, comment, this.position);
                } else {
                    attachCommentMenu(holder.text, activity, comment.content, "11", comment.id, comment.user.uid, currentUserId, position, comment, this.position);
                }
            }
            return convertView;
        }

        private class CommentViewHolder {
            private TextView text;
        }
    }
}
