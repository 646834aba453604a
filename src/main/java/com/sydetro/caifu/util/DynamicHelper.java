/*
 * Static helpers that fill the views of feed items (dynamics, personal moods and relayed objects)
 * from their data beans, and open the screens those items link to. Most binders check whether a
 * field is empty and then show or hide a container, set text, spans or a grid adapter, and attach
 * a click listener. The listeners either call DynamicActions or IntentNavigator, or build an
 * Intent themselves. Grid binders put image URLs before video thumbnails, so a tapped position
 * below the image count maps straight to an image and any later position is treated as a video. No
 * state is kept at class level: each listener class captures what it needs when constructed, and
 * every view-touching call must run on the UI thread.
 */
package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.LocalThumbAdapter;
import com.sydetro.caifu.adapter.MixedThumbAdapter;
import com.sydetro.caifu.adapter.RewardAdapter;
import com.sydetro.caifu.adapter.VideoThumbAdapter;
import com.sydetro.caifu.adapter.album.AlbumCoverAdapter;
import com.sydetro.caifu.adapter.dynamic.DynamicListAdapter2;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicReward;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.IsBusiness;
import com.sydetro.caifu.bean.culturearea.videobean;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.PersonMood;
import com.sydetro.caifu.bean.plaza.MyCollecterBean;
import com.sydetro.caifu.bean.relay.ObjInfo;
import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.album.AlbumPhotoDetailActivity;
import com.sydetro.caifu.ui.found.dynamiclist.LikeListActivity;
import com.sydetro.caifu.ui.found.dynamiclist.RewardListActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.videoedite.play.PlaymissionActivity;
import com.sydetro.caifu.widget.CenterImageSpan;
import com.sydetro.caifu.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态相关的辅助类
 */
public class DynamicHelper {

    /**
     * 拼装带点击事件的用户名
     */
    public static SpannableStringBuilder createUserContent(final Activity activity, final DynamicUser user,
                                                           String content, TextView tv_content) {
        // 拼装内容
        content = StringHelper.toHtmlText(content);
        // The result is the nickname, a colon and a space, followed by the rich-text body. Only
        // the leading part is clickable: for nick_name "Ann" the builder holds "Ann: " and the
        // span covers indexes 0 to 4, so "Ann:" is the clickable part and the trailing space is
        // not.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(user.nick_name).append(": ");
        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, while text
        // appended at its end does not. This keeps the body that is appended next outside the
        // user-name click target.
        ssb.setSpan(new UserNameSpan(activity, user), 0, user.nick_name.length() + 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The body is first built as rich text for the same TextView, and then hashtags are linked
        // onto that same SpannableString. The hashtag step therefore has to run before the span is
        // appended to ssb.
        SpannableString spanable = AppUtils.buildRichText(tv_content, content, activity, "font_normal");
        AppUtils.linkifyHashtags(spanable, content, activity, tv_content, null);
        ssb.append(spanable);
        return ssb;
    }

    /**
     * 获取图片的原始URL
     */
    public static ArrayList<String> collectImgUrls(ArrayList<DynamicImg> imgurl_list) {
        // A fresh list is always returned, never null. When AppUtils.isNotEmptyList rejects the
        // input, the result is simply empty, so callers can iterate it without a check.
        ArrayList<String> img_urls = new ArrayList<String>();
        if (AppUtils.isNotEmptyList(imgurl_list)) {
            for (int i = 0; i < imgurl_list.size(); i++) {
                // The original-size img field is collected here, in the same order as the input.
                // collectShowImgUrls gathers show_img for the same items.
                img_urls.add(imgurl_list.get(i).img);
            }
        }
        return img_urls;
    }

    /**
     * 有的加上完整的URL，否则不加
     */
    public static void loadImage(Context mContext, ImageView imageView, String image_url) {
        // An empty or null URL leaves the ImageView untouched, so a recycled view keeps whatever
        // image it last showed. A non-empty URL is passed through toFullImageUrl before loading.
        if (!StringUtils.isEmpty(image_url)) {
            AppUtils.loadImage(AppUtils.toFullImageUrl(image_url), imageView, mContext);
        }
    }

    /**
     * 在文字前设置商品标签图标
     */
    public static void setStageTag(Context mContext, TextView textView, String content, int start, int end) {
        // The three leading spaces add room in front of the content. The icon span is then placed
        // over start..end, which must fall within content.length() + 3 characters, or setSpan
        // throws IndexOutOfBoundsException.
        SpannableString spanStr = new SpannableString("   " + content);

        // SPAN_INCLUSIVE_INCLUSIVE makes characters inserted at either edge of the range take the
        // icon span as well.
        spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_goods), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        if (spanStr != null) {
            textView.setText(spanStr);
        }
    }

    /**
     * 根据类别设置图标
     */
    public static void setStageTagByType(Context mContext, TextView textView, String content, String type, int start,
                                         int end) {
        // Same layout as setStageTag: three padding spaces followed by the content. The icon
        // drawable is picked from the type code below.
        SpannableString spanStr = new SpannableString("   " + content);
        // type must be non-null, because equals is called on it. The codes "zl" and "yc" share one
        // drawable, and any code not listed falls through to the "other" icon.
        if (type.equals("zy")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_show), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (type.equals("zl")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_pre), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (type.equals("yc")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_pre), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (type.equals("px")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_trans), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (type.equals("jz")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_jz), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (type.equals("hy")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_meet), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (type.equals("pj")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_tasting), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (type.equals("yj")) {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_yaji), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spanStr.setSpan(new CenterImageSpan(mContext, R.drawable.icon_stage_tag_act_other), start, end,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (spanStr != null) {
            textView.setText(spanStr);
        }

    }

    /**
     * 打开专辑图片详情页面
     */
    public static void openAlbumPhoto(Context mContext, AlbumPhoto photo) {
        // The activity is handed the whole serialized photo under "albumPhoto" and also its uid
        // under "imgDetailUid". photo must be non-null, or reading photo.uid throws
        // NullPointerException.
        Bundle bundle = new Bundle();
        bundle.putSerializable("albumPhoto", photo);
        bundle.putString("imgDetailUid", photo.uid);
        AppUtils.startNewTaskWithExtras(mContext, AlbumPhotoDetailActivity.class, bundle);
    }

    /**
     * 动态地址
     */
    public static void showDynamicAddress(Context mContext, Dynamic dynamic, LinearLayout mLinearLayout,
                                          TextView tvDynamicAddress) {
        // 如果该动态含有地址信息，则显示
        if (!StringUtils.isEmpty(dynamic.mood_address)) {
            // Both the container and the text view are made visible, because an earlier binding
            // may have hidden either one. The click listener then opens the map screen with this
            // address and its coordinates.
            mLinearLayout.setVisibility(View.VISIBLE);
            tvDynamicAddress.setVisibility(View.VISIBLE);
            tvDynamicAddress.setText(dynamic.mood_address);
            tvDynamicAddress.setOnClickListener(new AddressClickListener(dynamic.mood_address, dynamic.lat, dynamic.lng,
                    mContext));
        } else {
            // Only the container is hidden here. The text view keeps its text, visibility and
            // listener, which is harmless because its parent is gone.
            mLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 心情地址
     */
    public static void showMoodAddress(Context mContext, PersonMood mood, LinearLayout mLinearLayout,
                                       TextView tvDynamicAddress) {
        // 如果该动态含有地址信息，则显示
        if (!StringUtils.isEmpty(mood.mood_address)) {
            // Mirrors showDynamicAddress, but reads the address and coordinates from a PersonMood.
            mLinearLayout.setVisibility(View.VISIBLE);
            tvDynamicAddress.setVisibility(View.VISIBLE);
            tvDynamicAddress.setText(mood.mood_address);
            tvDynamicAddress.setOnClickListener(new AddressClickListener(mood.mood_address, mood.lat, mood.lng,
                    mContext));
        } else {
            mLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 转播地址
     */
    public static void showObjAddress(Context mContext, ObjInfo objInfo, LinearLayout mLinearLayout,
                                      TextView tvDynamicAddress) {
        // 如果该动态含有地址信息，则显示
        if (!StringUtils.isEmpty(objInfo.getMood_address())) {
            // Mirrors showDynamicAddress, reading through the ObjInfo getters. Each getter is
            // called again inside the branch rather than cached.
            mLinearLayout.setVisibility(View.VISIBLE);
            tvDynamicAddress.setVisibility(View.VISIBLE);
            tvDynamicAddress.setText(objInfo.getMood_address());
            tvDynamicAddress.setOnClickListener(new AddressClickListener(objInfo.getMood_address(), objInfo.getLat(),
                    objInfo.getLng(), mContext));
        } else {
            mLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开大图
     */
    public static void openPictureShow(Context mContext, ArrayList<String> imgurl_list, String url) {
        // The tapped URL goes in "content" and the full list in "imgList", so the viewer can start
        // at the tapped picture and still page through the others.
        Intent intent = new Intent(mContext, PictureShowActivity.class);
        intent.putExtra("content", url);
        intent.putStringArrayListExtra("imgList", imgurl_list);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context, such as an adapter's
        // application context, without Android throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 先隐藏等级图标，有值后再显示并加载
     */
    public static void loadOptionalImage(ImageView imageView, String image_url) {
        // A null imageView is ignored completely. A non-null view is shown only when there is a
        // URL, and is set to GONE otherwise so that no stale level icon remains.
        if (imageView != null && !StringUtils.isEmpty(image_url)) {
            imageView.setVisibility(View.VISIBLE);
            LevelViewHelper.setLevelIcon(image_url, imageView);
        } else if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置某条动态是否被点赞了
     */
    public static void setLikedState(LinearLayout like_button, ImageView liked_img, TextView liked_txt, boolean isLiked,
                                     Context mContext) {
        // When the item is already liked, the button is both disabled and made unclickable, so it
        // cannot send a second like. Calling this again with false is the only thing here that
        // re-enables it.
        if (isLiked) {
            like_button.setClickable(false);
            like_button.setEnabled(false);
            liked_img.setImageResource(R.drawable.icon_dynamic_liked);
            liked_txt.setText(mContext.getResources().getString(R.string.text_yi_zan));
            // Resources.getColor(int) is the older single-argument overload; it resolves the
            // colour against the app theme-independent resource table.
            liked_txt.setTextColor(mContext.getResources().getColor(R.color.tv_full_text_color));
        } else {
            like_button.setClickable(true);
            like_button.setEnabled(true);
            liked_img.setImageResource(R.drawable.icon_dynamic_like);
            liked_txt.setText(mContext.getResources().getString(R.string.text_zan));
            liked_txt.setTextColor(mContext.getResources().getColor(R.color.activityfragment_tv_rb_color));
        }
    }

    /**
     * 展演入口
     */
    public static void setBusinessEntry(RelativeLayout rl_business, final IsBusiness business, final String source,
                                        final Context mContext) {
        // The entry is shown only when business is non-null and num is exactly "1". A null
        // business, an empty num, or any other value hides it. Each branch sets the visibility
        // explicitly, so a reused layout cannot keep a stale state.
        if (business != null) {
            if (!StringUtils.isEmpty(business.num)) {
                if ("1".equals(business.num)) {
                    rl_business.setVisibility(View.VISIBLE);
                    rl_business.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // sid is read when the click happens, not when the listener is bound.
                            // An empty sid at that moment makes the click do nothing.
                            if (!StringUtils.isEmpty(business.sid)) {
                                IntentNavigator.openStageHome(mContext, business.sid, source);
                            }
                        }
                    });
                } else {
                    rl_business.setVisibility(View.GONE);
                }
            } else {
                rl_business.setVisibility(View.GONE);
            }
        } else {
            rl_business.setVisibility(View.GONE);
        }
    }

    /**
     * 标题等的非空设置
     */
    public static void setFormattedText(TextView textView, String value) {
        // A null view or an empty value leaves the existing text unchanged, so callers that reuse
        // views must clear the text themselves if that matters.
        if (textView != null && !StringUtils.isEmpty(value)) {
            textView.setText(AppUtils.nullToEmpty(value));
        }
    }

    /**
     * 打开动态的详情页面
     */
    public static void openDynamicDetail(Dynamic dynamic, Context mContext) {
        // The web page is opened only when DynamicActions.canOpenDynamic returns false. feed_type
        // is used as the page type, and isCollect is true only when is_collect is exactly "1".
        if (!DynamicActions.canOpenDynamic(dynamic, mContext)) {
            WebParams webP = new WebParams();
            webP.url = dynamic.url;
            webP.id = dynamic.id;
            webP.type = dynamic.feed_type;
            webP.isActivity = true;
            if ("1".equals(dynamic.is_collect)) {
                webP.isCollect = true;
            }
            IntentNavigator.openWebPage(mContext, webP);
        }
    }

    /**
     * 打开专辑
     */
    public static void openAlbumFromDynamic(Dynamic dynamic, Context mContext, int position) {
        // The Album is built from the dynamic's own id, uid, name, type, visibility, intro and
        // photo count. This means the same fields must be filled on any Dynamic passed in as an
        // album.
        Album album = new Album();
        album.id = dynamic.id;
        album.uid = dynamic.uid;
        album.name = dynamic.name;
        album.type = dynamic.type;
        album.is_public = dynamic.is_public;
        album.intro = dynamic.intro;
        album.photo_num = dynamic.photo_num;
        DynamicActions.openAlbumThumList(album, mContext, position);
    }

    /**
     * 点击专辑跳转
     */
    public static void bindAlbumClick(final Dynamic dynamic, View view, final Context mContext, final int position) {
        // The Album is built once, at bind time, and captured by the listener. Later changes to
        // those fields of dynamic are therefore not seen when the view is clicked.
        final Album album = new Album();
        album.id = dynamic.id;
        album.uid = dynamic.uid;
        album.name = dynamic.name;
        album.type = dynamic.type;
        album.is_public = dynamic.is_public;
        album.intro = dynamic.intro;
        album.photo_num = dynamic.photo_num;
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DynamicActions.openAlbumThumList(album, mContext, position);
            }
        });
    }

    /**
     * 添加打赏列表
     */
    public static void showRewardList(Dynamic dynamic, LinearLayout ll_reward_list, HorizontalListView reward_list,
                                      Context mContext) {
        // Both the reward_list wrapper and its list are checked. This makes the method tolerate a
        // dynamic with no reward data, unlike showRewardListByList.
        if (dynamic.reward_list != null && AppUtils.isNotEmptyList(dynamic.reward_list.list)) {
            ll_reward_list.setVisibility(View.VISIBLE);
            // A new RewardAdapter is created on every bind. Adding to the list later is not
            // reflected until the adapter is notified or this method runs again.
            reward_list.setAdapter(new RewardAdapter(dynamic.reward_list.list, mContext));
        } else {
            ll_reward_list.setVisibility(View.GONE);
        }
    }

    /**
     * 设置动态内容
     */
    public static void bindDynamicContent(final Dynamic dynamic, final TextView tv_dynamic_content,
                                          final TextView tv_all_text, String tags, String nick_name, final int position, final Activity activity,
                                          boolean isEmpty) {
        // Nothing at all happens for empty content: listeners, max lines and the text itself are
        // left as they were on the views.
        ViewTreeObserver observer;
        final String content = dynamic.content;
        if (!StringUtils.isEmpty(content)) {
            try {
                observer = tv_dynamic_content.getViewTreeObserver();
                // The pre-draw listener runs once on the next frame, after setRichText at the end
                // of this method has laid out the full text. At that point it can count the real
                // lines.
                observer.addOnPreDrawListener(new OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so it runs only once per bind, even
                        // though setMaxLines below triggers another layout and draw.
                        tv_dynamic_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        // The line count is read before the eight-line cap is applied. For
                        // example, a twelve-line text reports 12, which shows the "all text" link,
                        // and is then cut down to eight lines.
                        if (tv_dynamic_content.getLineCount() > 8) {
                            tv_all_text.setVisibility(View.VISIBLE);
                        } else {
                            tv_all_text.setVisibility(View.GONE);
                        }
                        // 本行不要删除
                        tv_dynamic_content.setMaxLines(8);
                        // Returning false cancels this frame's draw, so the next frame is drawn
                        // with the eight-line cap already in place, rather than flashing the full
                        // text.
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When isEmpty is false, both views get listeners that do nothing. This replaces any
            // listener set earlier on these views.
            if (!isEmpty) {
                tv_all_text.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                tv_dynamic_content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }

                });
            } else {
                tv_dynamic_content.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps on the body and on the "all text" link both open the detail page
                        // through DynamicActions. They do so only when canOpenDynamic returns
                        // false.
                        if (!DynamicActions.canOpenDynamic(dynamic, activity)) {
                            DynamicActions.openDynamicDetail(dynamic, activity, position);
                        }
                    }
                });
                tv_all_text.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!DynamicActions.canOpenDynamic(dynamic, activity)) {
                            DynamicActions.openDynamicDetail(dynamic, activity, position);
                        }
                    }
                });
            }
            // 复制功能的bind
            DynamicActions.bindCopyReportMenu(tv_dynamic_content, activity, content, tags, dynamic.id,
                    dynamic.user.uid, nick_name);
            // The text is set after the copy/report menu is bound and after the pre-draw listener
            // is registered. The listener still sees this text, because it only fires at the next
            // draw.
            AppUtils.setRichText(tv_dynamic_content, content, activity, "font_normal");
        }
    }

    /**
     * 添加图片列表
     */
    public static void bindPhotoGrid(Dynamic dynamic, ArrayList<String> img_urllist, MyGridView addablum_imglist,
                                     boolean isAlbum, int gridWidth, Context mContext) {
        // dynamic.photo must be non-null, because its size string is passed to every
        // AlbumCoverAdapter built below.
        addablum_imglist.setVisibility(View.VISIBLE);
        String size = dynamic.photo.size;
        Album album = new Album();
        album.id = dynamic.id;
        album.uid = dynamic.uid;
        album.name = dynamic.name;
        album.type = dynamic.type;
        album.is_public = dynamic.is_public;
        album.intro = dynamic.intro;
        album.photo_num = dynamic.photo_num;
        addablum_imglist.setColumnWidth(gridWidth);
        AlbumCoverAdapter albumCoverAdapter;
        if (isAlbum) {
            // In album mode the grid always has three columns and shows at most the first three
            // URLs. For example, seven URLs become a single row of three covers.
            addablum_imglist.setNumColumns(3);
            if (img_urllist.size() > 3) {
                ArrayList<String> urls = new ArrayList<String>();
                for (int i = 0; i < 3; i++) {
                    urls.add(img_urllist.get(i));
                }
                albumCoverAdapter = new AlbumCoverAdapter(mContext, size, album, urls, gridWidth);
            } else {
                albumCoverAdapter = new AlbumCoverAdapter(mContext, size, album, img_urllist, gridWidth);
            }
        } else {
            // In non-album mode every URL is shown. Exactly four images get two columns, forming a
            // 2×2 block; any other count uses three columns.
            if (img_urllist.size() == 4) {
                addablum_imglist.setNumColumns(2);
            } else {
                addablum_imglist.setNumColumns(3);
            }
            albumCoverAdapter = new AlbumCoverAdapter(mContext, size, album, img_urllist, gridWidth);
        }
        addablum_imglist.setAdapter(albumCoverAdapter);
    }

    /**
     * 打开心情详情
     */
    public static void shareMood(PersonMood mood, final String idtype, int from_flag, final Activity activity) {
        // The mood's fields are copied into a Dynamic so the shared DynamicActions checks and
        // navigation can be reused. Fields that are not copied, such as user or share_data, stay
        // at their defaults.
        Dynamic dynamic = new Dynamic();
        dynamic.id = mood.id;
        dynamic.uid = mood.uid;
        dynamic.content = mood.content;
        dynamic.share_type = mood.share_type;
        dynamic.share_id = mood.share_id;
        dynamic.is_img = mood.is_img;
        dynamic.is_video = mood.is_video;
        dynamic.is_at = mood.is_at;
        dynamic.is_address = mood.is_address;
        dynamic.comment_num = mood.comment_num;
        dynamic.like_num = mood.like_num;
        dynamic.share_num = mood.share_num;
        dynamic.collect_num = mood.collect_num;
        dynamic.reward_num = mood.reward_num;
        dynamic.status = mood.status;
        dynamic.add_time = mood.add_time;
        dynamic.update_time = mood.update_time;
        dynamic.img = mood.img;
        dynamic.address = mood.address;
        dynamic.video = mood.video;
        dynamic.feed_type = mood.feed_type;
        dynamic.unix_time = mood.unix_time;
        // Three gates must all pass before the detail page opens: the tap is not a double click,
        // canOpenDynamic returns false, and the status is not "5".
        if (!AppUtils.isDoubleClick()) {
            if (!DynamicActions.canOpenDynamic(dynamic, activity)) {
                if (!"5".equals(dynamic.status)) {
                    DynamicActions.openMoodDetailPublic(dynamic, mood.is_public, idtype, activity, from_flag);
                }
            }
        }
    }

    /**
     * 设置心情内容
     */
    public static void bindMoodContent(final PersonMood mood, final TextView tv_mood_content,
                                       final TextView tv_all_text, String tags, String nick_name, final Activity activity, boolean isEmpty) {
        // Works like bindDynamicContent, with the same one-shot eight-line measurement, but
        // installs no click listeners on the body or the "all text" link.
        ViewTreeObserver observer;
        final String content = mood.content;
        if (!StringUtils.isEmpty(content)) {
            try {
                observer = tv_mood_content.getViewTreeObserver();
                observer.addOnPreDrawListener(new OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        tv_mood_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (tv_mood_content.getLineCount() > 8) {
                            tv_all_text.setVisibility(View.VISIBLE);
                        } else {
                            tv_all_text.setVisibility(View.GONE);
                        }
                        // 本行不要删除
                        tv_mood_content.setMaxLines(8);

                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Here the text is set before the copy/report menu is bound, whereas
            // bindDynamicContent binds the menu first. Both orders leave the pre-draw listener to
            // see the final text.
            AppUtils.setRichText(tv_mood_content, content, activity, "font_normal");
            // 复制功能的bind
            DynamicActions.bindCopyReportMenu(tv_mood_content, activity, content, tags, mood.id, mood.user.uid, nick_name);
        }
    }

    /**
     * 打开收藏的动态
     */
    public static void openCollectedItem(MyCollecterBean.DataBean mBean, Context mContext) {
        // Only collected items of type "0" open anything. All other types are ignored by this
        // method. isCollect follows obj_info's is_good flag being exactly "1".
        if ("0".equals(mBean.getType())) {
            WebParams webP = new WebParams();
            webP.url = mBean.getObj_info().getUrl();
            webP.id = mBean.getId();
            webP.type = mBean.getType();
            webP.isActivity = true;
            if ("1".equals(mBean.getObj_info().getIs_good())) {
                webP.isCollect = true;
            }
            IntentNavigator.openWebPage(mContext, webP);
        }
    }

    /**
     * 延迟停止刷新和加载更多
     */
    public static void stopListRefreshLater(final XListView listView) {
        if (listView != null) {
            // The list stays in its refreshing/loading state for 1500 ms before both indicators
            // are stopped. The post is never cancelled, so it still fires if the list is reused in
            // that time.
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }, 1500);
        }
    }

    /**
     * 复制打赏人的图标，打赏成功后添加到图标列表
     */
    public static void addRewardWithListener(String value, int position, List<Dynamic> mListDynamic,
                                             DynamicListAdapter2 adapter, Context mContext) {
        // 操作数据
        String idtype = PreferencesUtils.getString(mContext, "idtype");
        // The reward entry is built from the logged-in user's stored idtype and uid. Stored values
        // that are empty leave the matching DynamicReward field at its default.
        String uid = PreferencesUtils.getString(mContext, "uid");
        DynamicReward reward = new DynamicReward();
        if (!StringUtils.isEmpty(idtype)) {
            reward.type = idtype;
        }
        if (!StringUtils.isEmpty(uid)) {
            reward.uid = uid;
        }
        if (!StringUtils.isEmpty(value)) {
            reward.value = value;
        }
        // The new reward is put at index 0, so the newest rewarder shows first in the horizontal
        // list, and the stored size is raised by one. position must be a valid index, and that
        // item's reward_list and list must be non-null.
        mListDynamic.get(position).reward_list.list.add(0, reward);
        mListDynamic.get(position).reward_list.size = mListDynamic.get(position).reward_list.size + 1;
        if (adapter != null) {
            // The adapter is asked to redraw only this one item. With a null adapter the data
            // still changes, but nothing on screen is refreshed.
            adapter.refreshDynamicAt(mListDynamic, position);
        }
    }

    /**
     * 复制打赏人的图标，打赏成功后添加到图标列表
     */
    public static void addRewardWithCallback(String value, int position, List<Dynamic> mListDynamic,
                                             DynamicListAdapter2 adapter, Context mContext) {
        // 操作数据
        String idtype = PreferencesUtils.getString(mContext, "idtype");
        // Reads the same stored idtype and uid as addRewardWithListener to fill the new reward
        // entry.
        String uid = PreferencesUtils.getString(mContext, "uid");
        DynamicReward reward = new DynamicReward();
        if (!StringUtils.isEmpty(idtype)) {
            reward.type = idtype;
        }
        if (!StringUtils.isEmpty(uid)) {
            reward.uid = uid;
        }
        if (!StringUtils.isEmpty(value)) {
            reward.value = value;
        }
        // Same update as addRewardWithListener: prepend the reward, raise the size by one, then
        // refresh the item if an adapter is given.
        mListDynamic.get(position).reward_list.list.add(0, reward);
        mListDynamic.get(position).reward_list.size = mListDynamic.get(position).reward_list.size + 1;
        if (adapter != null) {
            adapter.refreshDynamicAt(mListDynamic, position);
        }
    }

    /**
     * Shows title in content and makes both the wrapper and content visible. An empty title hides
     * the wrapper and clears the text, but leaves content's own visibility as it was.
     */
    public static void setOptionalText(String title, LinearLayout ll_title, TextView content) {
        if (!StringUtils.isEmpty(title)) {
            ll_title.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            content.setText(title);
        } else {
            ll_title.setVisibility(View.GONE);
            content.setText("");
        }
    }

    /**
     * Single-view form of setOptionalText: an empty title hides the view itself and clears its
     * text.
     */
    public static void setOptionalTextView(String title, TextView content) {
        if (!StringUtils.isEmpty(title)) {
            content.setVisibility(View.VISIBLE);
            content.setText(title);
        } else {
            content.setVisibility(View.GONE);
            content.setText("");
        }
    }

    /**
     * Like views are first set from like_num, and reward views from reward_num. The two checks at
     * the end then hide anything whose value is "0" or empty. tv_dynamic_like stays visible only
     * when both counts are shown.
     */
    public static void bindCountViews(String like_num, String reward_num, ImageView iv_dynamic_paw,
                                      TextView dynamic_paw_num, TextView tv_dynamic_like, TextView tv_reward_text, TextView dynamic_reward_num) {
        // 点赞总数显示
        if (!StringUtils.isEmpty(like_num)) {
            iv_dynamic_paw.setVisibility(View.VISIBLE);
            dynamic_paw_num.setVisibility(View.VISIBLE);
            tv_dynamic_like.setVisibility(View.VISIBLE);
            dynamic_paw_num.setText(like_num);
        } else {
            iv_dynamic_paw.setVisibility(View.GONE);
            dynamic_paw_num.setVisibility(View.GONE);
            tv_dynamic_like.setVisibility(View.GONE);
        }
        // 打赏总额显示
        if (!StringUtils.isEmpty(reward_num)) {
            // "0" and "0.00" both count as no reward here. A zero reward also hides
            // tv_dynamic_like. For example, like_num "12" with reward_num "0.00" shows the like
            // icon and count, but hides the reward views and tv_dynamic_like.
            if ("0".equals(reward_num) || "0.00".equals(reward_num)) {
                tv_reward_text.setVisibility(View.GONE);
                dynamic_reward_num.setVisibility(View.GONE);
                tv_dynamic_like.setVisibility(View.GONE);
            } else {
                tv_reward_text.setVisibility(View.VISIBLE);
                dynamic_reward_num.setVisibility(View.VISIBLE);
                dynamic_reward_num.setText(reward_num);
            }
        } else {
            tv_reward_text.setVisibility(View.GONE);
            dynamic_reward_num.setVisibility(View.GONE);
        }
        // 有一个点赞总数等于0或null时，另一个控件也不显示
        if (StringUtils.isEmpty(like_num) || "0".equals(like_num)) {
            iv_dynamic_paw.setVisibility(View.GONE);
            dynamic_paw_num.setVisibility(View.GONE);
            tv_dynamic_like.setVisibility(View.GONE);
        }
        // 有一个打赏总额等于0或null时，另一个控件也不显示
        if (StringUtils.isEmpty(reward_num) || "0".equals(reward_num)) {
            tv_reward_text.setVisibility(View.GONE);
            dynamic_reward_num.setVisibility(View.GONE);
            tv_dynamic_like.setVisibility(View.GONE);
        }
    }

    public static void bindStateViews(String status, String like_num, String reward_num, ImageView iv_dynamic_paw,
                                      TextView dynamic_paw_num, TextView tv_all_status, TextView tv_dynamic_status, TextView dynamic_status_num) {
        // Status "1" shows only the reward count, "2" shows likes and rewards together with
        // tv_all_status, and "3" shows only the like count. Any other or empty status leaves all
        // views as they were.
        if (!TextUtils.isEmpty(status)) {
            switch (status) {
                case "1":
                    iv_dynamic_paw.setVisibility(View.GONE);
                    dynamic_paw_num.setVisibility(View.GONE);
                    tv_all_status.setVisibility(View.GONE);
                    dynamic_status_num.setVisibility(View.VISIBLE);
                    tv_dynamic_status.setVisibility(View.VISIBLE);
                    dynamic_status_num.setText(reward_num);
                    break;
                case "2":
                    iv_dynamic_paw.setVisibility(View.VISIBLE);
                    dynamic_paw_num.setVisibility(View.VISIBLE);
                    tv_all_status.setVisibility(View.VISIBLE);
                    dynamic_status_num.setVisibility(View.VISIBLE);
                    tv_dynamic_status.setVisibility(View.VISIBLE);
                    dynamic_paw_num.setText(like_num);
                    dynamic_status_num.setText(reward_num);
                    break;
                case "3":
                    iv_dynamic_paw.setVisibility(View.VISIBLE);
                    dynamic_paw_num.setVisibility(View.VISIBLE);
                    tv_all_status.setVisibility(View.GONE);
                    dynamic_status_num.setVisibility(View.GONE);
                    tv_dynamic_status.setVisibility(View.GONE);
                    dynamic_paw_num.setText(like_num);
                    break;
            }

        }
    }

    /**
     * 视频的九宫格
     */
    public static void bindSingleGrid(ArrayList<String> video_small_url, MyGridView nl_image, int lightWidth,
                                      Context mContext) {
        VideoThumbAdapter videoThumbAdapter;
        // Three columns are always used, and at most the first three thumbnails are passed on. For
        // example, five video thumbnails show as one row of three.
        nl_image.setColumnWidth(lightWidth);
        nl_image.setNumColumns(3);
        if (video_small_url.size() > 3) {
            ArrayList<String> new_urls = new ArrayList<String>();
            for (int i = 0; i < 3; i++) {
                new_urls.add(video_small_url.get(i));
            }
            videoThumbAdapter = new VideoThumbAdapter(mContext, new_urls, lightWidth);
        } else {
            videoThumbAdapter = new VideoThumbAdapter(mContext, video_small_url, lightWidth);
        }
        nl_image.setAdapter(videoThumbAdapter);
    }

    /**
     * 图片和视频的综合九宫格
     */
    public static void bindMergedGrid(final ArrayList<String> imgurl_list, ArrayList<String> show_urls, int lightWidth,
                                      MyGridView nl_image, final Context mContext) {
        // Images come first in the merged list and show_urls follow. Positions below
        // imgurl_list.size() are therefore images, and this is what the click handler relies on.
        ArrayList<String> mergedList = new ArrayList<String>();
        ArrayList<String> gridList = new ArrayList<String>();
        nl_image.setNumColumns(3);
        nl_image.setColumnWidth(lightWidth);
        mergedList.addAll(imgurl_list);
        mergedList.addAll(show_urls);
        // Only the first three merged entries are shown. For example, two images and three show
        // URLs give a grid of image 0, image 1 and show URL 0.
        if (mergedList.size() > 3) {
            for (int i = 0; i < 3; i++) {
                gridList.add(mergedList.get(i));
            }
        } else {
            // With three or fewer entries, the merged list is passed to the adapter directly
            // instead of being copied.
            gridList = mergedList;
        }
        nl_image.setAdapter(new LocalThumbAdapter(mContext, gridList, lightWidth, imgurl_list));
        nl_image.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // In the example above, tapping position 2 reaches index 2, which is not below the
                // image count of 2. That tap therefore shows the video-unsupported notice instead
                // of opening the picture viewer.
                if (arg2 >= imgurl_list.size()) {
                    DynamicActions.showVideoUnsupported(mContext);
                } else {
                    DynamicHelper.openPictureShow(mContext, imgurl_list, imgurl_list.get(arg2));
                }
            }
        });
    }

    /**
     * 图片/视频九宫格
     */
    public static void bindCombinedGrid(ArrayList<String> urllist, ArrayList<String> video_small_url, MyGridView nl_image,
                                        int lightWidth, Context mContext) {
        VideoThumbAdapter videoThumbAdapter;
        // Builds the same three-column, first-three-thumbnails video grid as bindSingleGrid.
        nl_image.setColumnWidth(lightWidth);
        nl_image.setNumColumns(3);
        if (video_small_url.size() > 3) {
            ArrayList<String> new_urls = new ArrayList<String>();
            for (int i = 0; i < 3; i++) {
                new_urls.add(video_small_url.get(i));
            }
            videoThumbAdapter = new VideoThumbAdapter(mContext, new_urls, lightWidth);
        } else {
            videoThumbAdapter = new VideoThumbAdapter(mContext, video_small_url, lightWidth);
        }
        nl_image.setAdapter(videoThumbAdapter);
    }

    /**
     * 图片的单张显示和多张的九宫格
     */
    public static void bindImageLayout(final ArrayList<String> imgurl_list, final ArrayList<String> urllist,
                                       ArrayList<String> video_small_url, LinearLayout ll_single_img, ImageView img, FrameLayout rl_img,
                                       MyGridView nl_image, int defaultHeight, int lightWidth, ArrayList<DynamicImg> photo, Context mContext) {
        // urllist decides the layout. Exactly one URL without video thumbnails gives a single
        // sized image. One URL plus videos, or any other count including zero, gives the mixed
        // grid with urllist first and then the video thumbnails.
        final ArrayList<String> img_urls = new ArrayList<String>();
        nl_image.setColumnWidth(lightWidth);
        if (urllist.size() == 1) {
            if (AppUtils.isNotEmptyList(video_small_url)) {
                ll_single_img.setVisibility(View.GONE);
                rl_img.setVisibility(View.VISIBLE);
                // With one image plus videos, the column count depends only on the number of
                // videos: four videos give two columns, and anything else gives three.
                if (video_small_url.size() == 4) {
                    nl_image.setNumColumns(2);
                } else {
                    nl_image.setNumColumns(3);
                }
                img_urls.addAll(urllist);
                img_urls.addAll(video_small_url);
                nl_image.setAdapter(new MixedThumbAdapter(mContext, img_urls, lightWidth, imgurl_list));
                nl_image.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // Because images precede videos in img_urls, a position below
                        // imgurl_list.size() indexes straight into imgurl_list. Higher positions
                        // are video thumbnails, which only show the unsupported notice.
                        if (arg2 >= imgurl_list.size()) {
                            DynamicActions.showVideoUnsupported(mContext);
                        } else {
                            DynamicHelper.openPictureShow(mContext, imgurl_list, imgurl_list.get(arg2));
                        }
                    }
                });
            } else {
                ll_single_img.setVisibility(View.VISIBLE);
                rl_img.setVisibility(View.GONE);
                final String url = urllist.get(0);
                // The size of the single image comes from the first DynamicImg, so photo must hold
                // at least one entry. Non-numeric width or height strings make Integer.parseInt
                // throw NumberFormatException.
                String width = photo.get(0).width;
                String height = photo.get(0).height;// 大图“原图的尺寸”
                if (!StringUtils.isEmpty(width) && !StringUtils.isEmpty(height)) {
                    int img_w = Integer.parseInt(width);
                    int img_h = Integer.parseInt(height);
                    // The longer side is scaled to defaultHeight, keeping the aspect ratio. For
                    // example, 1200×800 with defaultHeight 400 gives 800*400/1200 = 266, so the
                    // image is 400×266.
                    if (img_w > img_h) {
                        if (img_w > defaultHeight) {
                            int temp = img_h * defaultHeight / img_w;
                            img_w = defaultHeight;
                            img_h = temp;
                        } else {
                            img_w = defaultHeight;
                            img_h = defaultHeight;
                        }
                    } else if (img_w < img_h) {
                        // Portrait images scale the same way on the other side. For example,
                        // 600×900 with defaultHeight 400 gives 600*400/900 = 266, so the image is
                        // 266×400.
                        if (img_h > defaultHeight) {
                            int temp = img_w * defaultHeight / img_h;
                            img_w = temp;
                            img_h = defaultHeight;
                        } else {
                            img_w = defaultHeight;
                            img_h = defaultHeight;
                        }
                    } else if (img_w == img_h && img_w > defaultHeight) {
                        img_w = defaultHeight;
                        img_h = defaultHeight;
                    } else {
                        img_w = img_w;
                        img_h = img_h;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_w, img_h);
                    img.setLayoutParams(params);
                    img.setScaleType(ScaleType.FIT_XY);
                    // URLs that contain this marker are loaded inside try/catch, so an exception
                    // from AppUtils.loadImageWithSize is printed instead of crashing the bind.
                    if (url != null && url.contains("caifu_img_")) {// 本地图片加载时捕获异常
                        try {
                            AppUtils.loadImageWithSize(url, img, mContext, img_w, img_h);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.loadImageWithSize(url, img, mContext, img_w, img_h);
                    }
                } else {
                    // Without size data the image gets a defaultHeight square, and CENTER_CROP
                    // fills it without distortion.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultHeight, defaultHeight);
                    img.setLayoutParams(params);
                    img.setScaleType(ScaleType.CENTER_CROP);
                    if (url != null && url.contains("caifu_img_")) {
                        try {
                            AppUtils.loadImageWithSize(url, img, mContext, defaultHeight, defaultHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppUtils.loadImageWithSize(url, img, mContext, defaultHeight, defaultHeight);
                    }
                }
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on the single image always opens the viewer at the first entry of
                        // imgurl_list, not at urllist's URL.
                        openPictureShow(mContext, imgurl_list, imgurl_list.get(0));
                    }

                });
            }
        } else {
            rl_img.setVisibility(View.VISIBLE);
            ll_single_img.setVisibility(View.GONE);
            // In the grid case, two columns are used when either the image count or the video
            // count is exactly four. For example, 4 images plus 2 videos still gives two columns.
            if (urllist.size() == 4 || video_small_url.size() == 4) {
                nl_image.setNumColumns(2);
            } else {
                nl_image.setNumColumns(3);
            }
            img_urls.addAll(urllist);
            img_urls.addAll(video_small_url);
            nl_image.setAdapter(new MixedThumbAdapter(mContext, img_urls, lightWidth, imgurl_list));
            nl_image.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (arg2 >= imgurl_list.size()) {
                        DynamicActions.showVideoUnsupported(mContext);
                    } else {
                        DynamicHelper.openPictureShow(mContext, imgurl_list, imgurl_list.get(arg2));
                    }
                }
            });
        }
    }

    /**
     * 图片布局和视频布局同时存在的显示状态不同
     */
    public static void bindDynamicImageLayout(final ArrayList<DynamicImg> imgs, final ArrayList<String> imgurl_list,
                                              final ArrayList<String> urllist, ArrayList<String> video_small_url, LinearLayout ll_single_img, ImageView img,
                                              MyGridView nl_image, int defaultHeight, int lightWidth, Context mContext) {
        // Same layout rules as bindImageLayout, except that it toggles the grid itself rather than
        // a wrapping FrameLayout, and that its size thresholds use >=.
        ArrayList<String> img_urls = new ArrayList<String>();
        nl_image.setColumnWidth(lightWidth);
        if (urllist.size() == 1) {
            if (AppUtils.isNotEmptyList(video_small_url)) {
                ll_single_img.setVisibility(View.GONE);
                nl_image.setVisibility(View.VISIBLE);
                if (video_small_url.size() == 4) {
                    nl_image.setNumColumns(2);
                } else {
                    nl_image.setNumColumns(3);
                }
                img_urls.addAll(urllist);
                img_urls.addAll(video_small_url);
                nl_image.setAdapter(new MixedThumbAdapter(mContext, img_urls, lightWidth, imgurl_list));
                nl_image.setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        if (arg2 >= imgurl_list.size()) {
                            DynamicActions.showVideoUnsupported(mContext);
                        } else {
                            DynamicHelper.openPictureShow(mContext, imgurl_list, imgurl_list.get(arg2));
                        }
                    }
                });
            } else {
                ll_single_img.setVisibility(View.VISIBLE);
                nl_image.setVisibility(View.GONE);
                String width = imgs.get(0).width;
                String height = imgs.get(0).height;// 大图“原图的尺寸”
                if (!StringUtils.isEmpty(width) && !StringUtils.isEmpty(height)) {
                    int img_w = Integer.parseInt(width);
                    int img_h = Integer.parseInt(height);
                    if (img_w > img_h) {
                        // Because the test is >=, a side exactly equal to defaultHeight is scaled
                        // rather than squared. For example, 400×200 with defaultHeight 400 stays
                        // 400×200 here, while bindImageLayout turns it into 400×400.
                        if (img_w >= defaultHeight) {
                            int temp = img_h * defaultHeight / img_w;
                            img_w = defaultHeight;
                            img_h = temp;
                        } else {
                            img_w = defaultHeight;
                            img_h = defaultHeight;
                        }
                    } else if (img_w < img_h) {
                        if (img_h >= defaultHeight) {
                            int temp = img_w * defaultHeight / img_h;
                            img_w = temp;
                            img_h = defaultHeight;
                        } else {
                            img_w = defaultHeight;
                            img_h = defaultHeight;
                        }
                    } else if (img_w == img_h) {
                        if (img_w > defaultHeight) {
                            img_w = defaultHeight;
                            img_h = defaultHeight;
                        } else {
                            img_w = img_w;
                            img_h = img_h;
                        }
                    } else {
                        img_w = AppUtils.dpToPxApp(img_w);
                        img_h = AppUtils.dpToPxApp(img_h);
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(img_w, img_h);
                    img.setLayoutParams(params);
                    img.setScaleType(ScaleType.FIT_XY);
                    // The single image is loaded from urllist here, but a tap on it opens
                    // imgurl_list's first entry in the viewer.
                    AppUtils.loadImageWithSize(urllist.get(0), img, mContext, img_w, img_h);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultHeight, defaultHeight);
                    img.setLayoutParams(params);
                    img.setScaleType(ScaleType.CENTER_CROP);
                    // Without size data the image is loaded through the unsized
                    // AppUtils.loadImage, and CENTER_CROP fills the defaultHeight square.
                    AppUtils.loadImage(urllist.get(0), img, mContext);
                }
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DynamicHelper.openPictureShow(mContext, imgurl_list, imgurl_list.get(0));
                    }

                });
            }
        } else {
            nl_image.setVisibility(View.VISIBLE);
            ll_single_img.setVisibility(View.GONE);
            // Uses the same two-column rule as bindImageLayout: two columns when either the image
            // count or the video count is exactly four.
            if (urllist.size() == 4 || video_small_url.size() == 4) {
                nl_image.setNumColumns(2);
            } else {
                nl_image.setNumColumns(3);
            }
            img_urls.addAll(urllist);
            img_urls.addAll(video_small_url);
            nl_image.setAdapter(new MixedThumbAdapter(mContext, img_urls, lightWidth, imgurl_list));
            nl_image.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (arg2 >= imgurl_list.size()) {
                        DynamicActions.showVideoUnsupported(mContext);
                    } else {
                        DynamicHelper.openPictureShow(mContext, imgurl_list, imgurl_list.get(arg2));
                    }
                }
            });
        }
    }

    /**
     * 获取图片的展示URL
     */
    public static ArrayList<String> collectShowImgUrls(ArrayList<DynamicImg> imgurl_list) {
        // There is no null check here, unlike collectImgUrls, so imgurl_list must be non-null. The
        // show_img of each item is collected in order.
        ArrayList<String> show_urls = new ArrayList<String>();
        for (int i = 0; i < imgurl_list.size(); i++) {
            show_urls.add(imgurl_list.get(i).show_img);
        }
        return show_urls;
    }

    /**
     * 设置标签分类的图标
     */
    public static void setLabelIcon(Context mContext, ImageView logo, String type) {
        // An empty type leaves the current icon unchanged. Any code that is not listed gets the
        // same drawable as "zh".
        if (!StringUtils.isEmpty(type)) {
            switch (type) {
                case "zy":
                    logo.setImageResource(R.drawable.icon_label_zhanyan);
                    break;
                case "px":
                    logo.setImageResource(R.drawable.icon_label_peixun);
                    break;
                case "jz":
                    logo.setImageResource(R.drawable.icon_label_jiangzuo);
                    break;
                case "pj":
                    logo.setImageResource(R.drawable.icon_label_pinjian);
                    break;
                case "hy":
                    logo.setImageResource(R.drawable.icon_label_huiyi);
                    break;
                case "yj":
                    logo.setImageResource(R.drawable.icon_label_yaji);
                    break;
                case "zh":
                    logo.setImageResource(R.drawable.icon_label_zonghe);
                    break;
                default:
                    logo.setImageResource(R.drawable.icon_label_zonghe);
                    break;
            }

        }
    }

    /**
     * 内容存在的话，就设置值
     */
    public static void setTextIfPresent(TextView mTextView, String certification_detail) {
        // An empty value leaves the old text in place, so a reused view may still show text from
        // an earlier item.
        if (mTextView != null && !StringUtils.isEmpty(certification_detail)) {
            mTextView.setText(certification_detail);
        }
    }

    /**
     * 打开分享的详情
     */
    public static void openShareDetail(Dynamic dynamic, Context mContext) {
        // Opens the shared item's page by share_data's id, so share_data must be non-null when
        // canOpenDynamic returns false. The page type comes from dynamic.type, not from feed_type.
        if (!DynamicActions.canOpenDynamic(dynamic, mContext)) {
            WebParams webP = new WebParams();
            webP.url = dynamic.url;
            webP.id = dynamic.share_data.id;
            webP.type = dynamic.type;
            webP.isActivity = true;
            if ("1".equals(dynamic.is_collect)) {
                webP.isCollect = true;
            }
            IntentNavigator.openWebPage(mContext, webP);
        }
    }

    /**
     * 添加打赏列表
     */
    public static void showRewardListByList(Dynamic dynamic, LinearLayout ll_reward_list, HorizontalListView reward_list,
                                            Context mContext) {
        // Only rewardList.list is checked, so rewardList itself must be non-null. This differs
        // from showRewardList, which guards the wrapper.
        if (AppUtils.isNotEmptyList(dynamic.rewardList.list)) {
            ll_reward_list.setVisibility(View.VISIBLE);
            reward_list.setAdapter(new RewardAdapter(dynamic.rewardList.list, mContext));
        } else {
            ll_reward_list.setVisibility(View.GONE);
        }
    }

    /**
     * 获取视频缩略图
     */
    public static ArrayList<String> collectVideoThumbs(ArrayList<videobean> urls_list) {
        ArrayList<String> urllist = new ArrayList<String>();
        // A null or empty input gives an empty result. Otherwise each small video image is
        // collected in order.
        if (urls_list != null && urls_list.size() > 0) {
            for (int i = 0; i < urls_list.size(); i++) {
                urllist.add(urls_list.get(i).img_small);
            }
        }
        return urllist;
    }

    /**
     * 非空和非null的值设置
     */
    public static void setTextSafe(TextView textView, String value) {
        // Null views and empty values are skipped, and existing text is kept in both cases.
        if (textView != null && !StringUtils.isEmpty(value)) {
            textView.setText(value);
        }
    }

    /**
     * 打开分享的动态
     */
    public static void openSharedDynamic(Dynamic dynamic, Context mContext) {
        // 类型为9的动态只有在分享数据有效时才打开
        if (StringUtils.isEmpty(dynamic.feed_type) || !dynamic.feed_type.equals("9")
                || dynamic.share_data != null && (dynamic.share_data == null
                || !StringUtils.isEmpty(dynamic.share_data.id) || dynamic.share_data.user != null)) {
            // The page opens when feed_type is empty or is not "9". For "9", it opens only when
            // share_data is non-null and has either a non-empty id or a non-null user. For
            // example, a "9" item whose share_data is null opens nothing.
            WebParams webP = new WebParams();
            webP.url = dynamic.url;
            // share_data's id is preferred when present; otherwise the dynamic's own id is used.
            // The collect flag is taken only from share_data.
            if (dynamic.share_data != null && !StringUtils.isEmpty(dynamic.share_data.id)) {
                webP.id = dynamic.share_data.id;
            } else {
                webP.id = dynamic.id;
            }
            webP.type = dynamic.type;
            webP.isActivity = true;
            if (dynamic.share_data != null && !StringUtils.isEmpty(dynamic.share_data.is_collect)) {
                if ("1".equals(dynamic.share_data.is_collect)) {
                    webP.isCollect = true;
                }
            }
            IntentNavigator.openWebPage(mContext, webP);
        }
    }

    /**
     * Click target for the nickname prefix built in createUserContent. Tapping it opens the user's
     * home page through DynamicActions.
     */
    private static class UserNameSpan extends ClickableSpan {

        private DynamicUser user;
        private Activity activity;

        private UserNameSpan(Activity a, DynamicUser user) {
            this.user = user;
            this.activity = a;
        }

        @Override
        public void onClick(View view) {
            // user.uid is read at click time from the DynamicUser captured at construction.
            DynamicActions.openPersonHomeById(user.uid, activity);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the nickname in the app's blue feed colour and turns off the underline that
            // ClickableSpan draws by default.
            ds.setColor(activity.getResources().getColor(R.color.dynamic_text_color_blue));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens a person's home page, using value as the id passed to
     * DynamicActions.openPersonHomeById. The disabled flag, which is false unless set in the
     * three-argument constructor, turns the click into a no-op.
     */
    public static class ValueClickListener implements OnClickListener {

        private String value; // 需要处理的值
        private Context context;
        private boolean disabled = false;

        public ValueClickListener(Context context, String value) {
            this.context = context;
            this.value = value;
        }

        public ValueClickListener(Context context, String value, boolean disabled) {
            this.context = context;
            this.value = value;
            this.disabled = disabled;
        }

        @Override
        public void onClick(View v) {
            if (!disabled) {
                DynamicActions.openPersonHomeById(value, context);
            }
        }
    }

    /**
     * Opens the shared-item detail for a dynamic. The tag passed to the constructor is stored as
     * value and forwarded with the position.
     */
    public static class DynamicItemClickListener implements OnClickListener {

        private Dynamic dynamic;
        private Activity activity;
        private int from_position;
        private String value; // 需要处理的值

        public DynamicItemClickListener(Dynamic item, Activity mActivity, String tag, int position) {
            this.dynamic = item;
            this.activity = mActivity;
            this.from_position = position;
            this.value = tag;
        }

        @Override
        public void onClick(View v) {
            // Both a double tap and a true result from canOpenDynamic stop navigation.
            if (!AppUtils.isDoubleClick()) {
                if (!DynamicActions.canOpenDynamic(dynamic, activity)) {
                    DynamicActions.openSharedDetail(dynamic, activity, value, from_position);
                }
            }
        }
    }

    public static class DynamicActionClickListener implements OnClickListener {

        private Dynamic dynamic;
        private Activity activity;
        private String tag;
        private int from_position;

        public DynamicActionClickListener(Dynamic item, Activity mActivity, String tag, int position) {
            this.dynamic = item;
            this.activity = mActivity;
            this.tag = tag;
            this.from_position = position;
        }

        @Override
        public void onClick(View v) {
            // A null dynamic or an empty id ignores the click. Otherwise the same double-click,
            // canOpenDynamic and status-"5" gates as shareMood apply before the mood detail opens.
            if (dynamic != null && !TextUtils.isEmpty(dynamic.id)) {
                // 避免多次点击页面卡住
                if (!AppUtils.isDoubleClick()) {
                    if (!DynamicActions.canOpenDynamic(dynamic, activity)) {
                        if (!"5".equals(dynamic.status)) {
                            DynamicActions.openMoodDetail(dynamic, activity, tag, from_position);
                        }
                    }
                }
            }
        }

    }

    public static class LikeListClickListener implements OnClickListener {

        private Dynamic dynamic;
        private Context context;

        public LikeListClickListener(Context mContext, Dynamic dynamic) {
            this.context = mContext;
            this.dynamic = dynamic;
        }

        @Override
        public void onClick(View v) {
            if (!AppUtils.isDoubleClick()) {
                Bundle bundle = new Bundle();
                // The whole Dynamic is passed under "doDynamic". putSerializable needs Dynamic to
                // be Serializable, and the receiver gets a deserialized copy.
                bundle.putSerializable("doDynamic", dynamic);
                AppUtils.startNewTaskWithExtras(context, LikeListActivity.class, bundle);
            }
        }
    }

    public static class RewardListClickListener implements OnClickListener {

        private Dynamic dynamic;
        private Context context;

        public RewardListClickListener(Context mContext, Dynamic dynamic) {
            this.context = mContext;
            this.dynamic = dynamic;
        }

        @Override
        public void onClick(View v) {
            if (!AppUtils.isDoubleClick()) {
                // Items with status "5" do not open the reward list. Otherwise RewardListActivity
                // gets the dynamic under the same "doDynamic" key that LikeListClickListener uses.
                if (!"5".equals(dynamic.status)) {
                    // 打开打赏列表
                    Intent intent = new Intent(context, RewardListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("doDynamic", dynamic);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    public static class SendDynamicClickListener implements OnClickListener {

        private SendDynamicParams params;

        public SendDynamicClickListener(Activity activity, SendDynamicParams params) {
            this.params = params;
        }

        @Override
        public void onClick(View view) {
            // dynPrimarykey must be a decimal long string; any other value makes Long.parseLong
            // throw NumberFormatException before anything is deleted.
            SendDynamicService.deleteLocalDynamic(Long.valueOf(Long.parseLong(params.dynPrimarykey)), params.from_type);
            // Only from_type 0 posts the tag-"2" MYDYN_DYN_ISNEW message. postToMainThread lets
            // subscribers update their views safely after the local record is gone.
            if (params.from_type == 0) {
                TopicMessage message = new TopicMessage();
                message.setTag("2");
                message.setType(TopicType.MYDYN_DYN_ISNEW);
                TopicBus.getInstance().postToMainThread(message);
            }
        }
    }

    public static class SendingStateClickListener implements OnClickListener {

        private TextView contentView;
        private TextView buttonView;
        private SendDynamicParams params;

        public SendingStateClickListener(Activity activity, TextView contentView, TextView buttonView,
                                         SendDynamicParams params) {
            this.contentView = contentView;
            this.buttonView = buttonView;
            this.params = params;
        }

        @Override
        public void onClick(View view) {
            // 显示发送状态
            if (contentView != null) {
                // The UI is switched to its sending state before the send starts, so it updates
                // even if sendDynamic takes time. Null views are skipped.
                contentView.setText("发送中……");
            }
            if (buttonView != null) {
                buttonView.setVisibility(View.GONE);
            }
            // 继续发送数据
            SendDynamicService.sendDynamic(params);
        }
    }

    public static class PlayMissionClickListener implements OnClickListener {

        private Activity activity;
        private String title;
        private String url;

        public PlayMissionClickListener() {
        }

        public PlayMissionClickListener(Activity activity, String title, String url) {
            this.activity = activity;
            this.title = title;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // The constructor takes title before url, but launch receives url before title.
            PlaymissionActivity.launch(activity, url, title);
        }
    }

    public static class AddressClickListener implements OnClickListener {

        private String address;
        private String lat;
        private String lng;
        private Context context;

        public AddressClickListener() {

        }

        public AddressClickListener(String address, String lat, String lng, Context context) {
            this.context = context;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public void onClick(View v) {
            // Double taps are ignored. The address and the lat/lng strings go to the map screen as
            // given, with detail_address_flag always true.
            if (!AppUtils.isDoubleClick()) {
                Intent intent = new Intent();
                intent.setClass(context, AddressOverlayActivity.class);
                intent.putExtra("detail_address", address);
                intent.putExtra("lat", lat);
                intent.putExtra("lng", lng);
                intent.putExtra("detail_address_flag", true);
                context.startActivity(intent);
            }
        }
    }

}
