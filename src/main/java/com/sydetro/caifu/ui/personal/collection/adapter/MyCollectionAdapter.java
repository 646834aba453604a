/*
 * Binds a list of a user's collected items to eight row layouts, each chosen by the item's type
 * code. The constructor reads the screen width once and derives the sizes every row reuses: a
 * square grid cell, a single-picture height and the service cover height. Each time a row is
 * bound, the list library calls convert, which hands the row to dispatchItem; that method switches
 * on the row's view type and calls one bind method. Every bind method first fills the same header
 * (avatar, identity badge, nickname, time) and registers a child click on ll_more_share_or_follow.
 * The shared variants then read ShareData and show a deleted tip instead of the content when
 * isShareDataValid rejects it.
 */
package com.sydetro.caifu.ui.personal.collection.adapter;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.IsBusiness;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.culturearea.videobean;
import com.sydetro.caifu.bean.plaza.MyCollecterBean;
import com.sydetro.caifu.bean.relay.ObjInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.widget.MyGridView;
import com.lidroid.xutils.view.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseMultiItemQuickAdapter<MyCollecterBean.DataBean, BaseViewHolder> {

    /**
     * Host activity kept for resource strings, image loading and the video play listeners in the
     * shared layouts; the non-shared layouts mostly use the adapter's mContext instead.
     */
    private Activity activity;
    /**
     * Screen width in pixels, read once in the constructor, so a later rotation does not resize
     * rows.
     */
    int screenWidth;
    /**
     * Width the grid is fitted into; the constructor sets it equal to screenWidth, so no margin is
     * taken off here.
     */
    int availableWidth = 0;
    /**
     * Height passed to the single-picture layout; 48% of the screen width.
     */
    private int picHeight;
    /**
     * Side length in pixels of one square cell in a three-column grid; also used as the size of
     * the square video thumbnail.
     */
    private int itemSize;

    /**
     * Takes the initial item list and the activity whose window is measured, so the activity must
     * already have a window manager and display when the adapter is created.
     */
    public MyCollectionAdapter(List<MyCollecterBean.DataBean> data, Activity activity) {
        super(data);
        this.activity = activity;
        // DisplayMetrics is filled by getMetrics, and widthPixels follows the current orientation
        // at the moment of this call.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        availableWidth = screenWidth;
        double singlePicPercent = 0.48;
        // Casting to int truncates; on a 1080 px wide screen, 1080 × 0.48 = 518.4 gives a
        // picHeight of 518.
        this.picHeight = (int) (screenWidth * singlePicPercent);
        int gridSpace = AppUtils.dpToPx(activity, (float) 3.0);
        int padding = AppUtils.dpToPx(activity, (float) 10.0);
        // Two 3 dp gaps between three columns plus 10 dp of padding on each side; if dpToPx gives
        // 9 and 30 px, paddingAll is 18 + 60 = 78.
        int paddingAll = gridSpace * 2 + padding * 2;
        // 九宫格每格的边长
        this.itemSize = (availableWidth - paddingAll) / 3;
        // Each registered code maps a DataBean's item type to its layout; the same codes must
        // appear in dispatchItem's switch, or rows of that type inflate but are never filled.
        // Plain items use 1, 4, 10 and 12; their shared forms use 2, 5, 11 and 13.
        addItemType(1, R.layout.mycollection_moov_layout);//动态
        addItemType(4, R.layout.mycollection_card_item_layout);//卡片
        addItemType(10, R.layout.mycollection_service_layout);//服务
        addItemType(12, R.layout.mycollection_goods_layout);//商品
        addItemType(2, R.layout.ny_collection_moov_share_layout);//分享的动态
        addItemType(5, R.layout.my_collecttion_share_card_layout);//分享的卡片
        addItemType(11, R.layout.my_collection_share_service_layout);//分享的服务
        addItemType(13, R.layout.my_collection_share_goods_layout);//分享的商品

    }

    /**
     * 绑定动态视频
     */
    private void bindVideo(BaseViewHolder helper, MyCollecterBean.DataBean collecterBean) {

        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        // Registered as a child click, so the tap reaches whatever item-child click listener the
        // host sets on this adapter, not a listener defined here.
        helper.addOnClickListener(R.id.ll_more_share_or_follow);

        // Header block; getUser() is read with no null check here or in any other bind method, so
        // every item must carry a user.
        AppUtils.loadCoverImage(collecterBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage(helper.getView(R.id.iv_identity), collecterBean.getUser().type);
        DynamicHelper.setTextSafe(helper.getView(R.id.tv_nick_name), collecterBean.getUser().nick_name);//用户昵称
        IsBusiness is_business = collecterBean.getUser().is_business;
        DynamicHelper.setBusinessEntry(helper.getView(R.id.rl_service_icon), is_business, "1", mContext);
        DynamicHelper.showObjAddress(activity, collecterBean.getObj_info(), helper.getView(R.id.ll_address), helper.getView(R.id.id_tv_address));//地址
        DynamicHelper.setOptionalText(collecterBean.getUser().angel_info, helper.getView(R.id.ll_user_angel_info_and_send_status), helper.getView(R.id.tv_angel_info_or_loc_mood_del));//天使信息
        DynamicHelper.setTextSafe((TextView) helper.getView(R.id.tv_add_time), collecterBean.getAdd_time());//时间
        // Unlike bindCard, obj_info is read here without a null check, so a type 1 item must carry
        // one.
        String is_video = collecterBean.getObj_info().getIs_video();
        String video_name = collecterBean.getObj_info().getVideo_name();
        String video_img = collecterBean.getObj_info().getVideo_img();
        ArrayList<DynamicImg> img = collecterBean.getObj_info().getImg();
        ArrayList<videobean> video = collecterBean.getObj_info().getVideo();
        // When is_video is empty, none of the three media containers has its visibility set, so
        // they keep whatever state the reused row view already had.
        if (!StringUtils.isEmpty(is_video)) {
            // The value "2" selects the short video layout and hides both picture layouts; any
            // other non-empty value takes the picture path.
            if ("2".equals(is_video)) {//视频
                helper.getView(R.id.ll_short_video).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_mul_pics).setVisibility(View.GONE);
                helper.getView(R.id.ll_one_pic).setVisibility(View.GONE);
                // The thumbnail is forced to a square of itemSize, e.g. 334 × 334 px in the 1080
                // px example (1080 − 78 = 1002, divided by 3).
                helper.getView(R.id.iv_short_video).setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
                if (!StringUtils.isEmpty(video_name)) {
                    if (!StringUtils.isEmpty(video_img)) {
                        AppUtils.loadImage(video_img, helper.getView(R.id.iv_short_video), mContext);
                    } else {
                        ((ImageView) helper.getView(R.id.iv_short_video)).setImageResource(R.drawable.iv_error);
                    }
                    // Tapping the thumbnail starts playback of video_name; mContext is cast to
                    // Activity, so the adapter must be attached to a view whose context is an
                    // activity. Without a video_name the error image is shown and no listener is
                    // set.
                    helper.getView(R.id.iv_short_video).setOnClickListener(new DynamicHelper.PlayMissionClickListener((Activity) mContext, video_name, video_img));
                } else {
                    ((ImageView) helper.getView(R.id.iv_short_video)).setImageResource(R.drawable.iv_error);
                }
            } else {//图片
                helper.getView(R.id.ll_short_video).setVisibility(View.GONE);
                // Both the image list and the video list must be empty for both picture containers
                // to be hidden; one non-empty list is enough to build the layout.
                if (!AppUtils.isNotEmptyList(img) && !AppUtils.isNotEmptyList(video)) {
                    helper.getView(R.id.ll_mul_pics).setVisibility(View.GONE);
                    helper.getView(R.id.ll_one_pic).setVisibility(View.GONE);
                } else {
                    // Hands the full image URLs, display URLs and video thumbnails to
                    // DynamicHelper together with both containers and both size values; how one
                    // picture versus a grid is chosen is decided inside that helper.
                    DynamicHelper.bindImageLayout(DynamicHelper.collectImgUrls(img), DynamicHelper.collectShowImgUrls(img), DynamicHelper.collectVideoThumbs(video), helper.getView(R.id.ll_one_pic),
                            helper.getView(R.id.pic_one_iv), helper.getView(R.id.ll_mul_pics), helper.getView(R.id.pic_grid),
                            picHeight, itemSize, img, mContext);
                }
            }
        }
        // The content is first set as the collapsible view's full string and then set again as
        // collapsible rich text with the normal font key; both steps run only for non-empty
        // content and in this order.
        if (!StringUtils.isEmpty(collecterBean.getObj_info().getContent())) {
            ((CollapsibleTextView) helper.getView(R.id.send_head_tv)).setFullString(collecterBean.getObj_info().getContent());//动态内容
        }
        if (!StringUtils.isEmpty(collecterBean.getObj_info().getContent())) {
            AppUtils.setRichTextCollapsible(helper.getView(R.id.send_head_tv), collecterBean.getObj_info().getContent(), mContext, "font_normal");//动态内容
        }

        // Avatar and nickname both get a listener carrying the poster's uid, so either tap leads
        // to the same target.
        helper.getView(R.id.iv_head_img).setOnClickListener(new DynamicHelper.ValueClickListener(mContext, collecterBean.getUser().uid));//头像点击
        helper.getView(R.id.tv_nick_name).setOnClickListener(new DynamicHelper.ValueClickListener(mContext, collecterBean.getUser().uid));//昵称点击
    }

    /***
     * 绑定分享视频
     */
    private void bindShareVideo(BaseViewHolder helper, MyCollecterBean.DataBean collecterBean) {

        // ShareData describes the original post being shared; it may be invalid, which is checked
        // further down before any of its fields are read.
        ShareData shareData = collecterBean.getObj_info().getShare_data();
        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        helper.addOnClickListener(R.id.ll_more_share_or_follow);

        AppUtils.loadCoverImage(collecterBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage((ImageView) helper.getView(R.id.iv_identity), collecterBean.getUser().type);
        DynamicHelper.setFormattedText((TextView) helper.getView(R.id.tv_nick_name), collecterBean.getUser().nick_name);//用户昵称
        IsBusiness is_business = collecterBean.getUser().is_business;
        DynamicHelper.setBusinessEntry(helper.getView(R.id.rl_service_icon), is_business, "1", mContext);
        // Concatenating with an empty string turns a null add_time into the text "null" rather
        // than passing null on.
        DynamicHelper.setTextSafe((TextView) helper.getView(R.id.tv_add_time), collecterBean.getAdd_time() + "");//时间
        DynamicHelper.setOptionalTextView(collecterBean.getUser().angel_info, (TextView) helper.getView(R.id.tv_angel_info));//天使信息
        helper.getView(R.id.iv_head_img).setOnClickListener(new DynamicHelper.ValueClickListener(mContext, collecterBean.getUser().uid));//头像点击
        helper.getView(R.id.tv_nick_name).setOnClickListener(new DynamicHelper.ValueClickListener(mContext, collecterBean.getUser().uid));//昵称点击

        // The outer content is the sharer's own comment; the view is hidden when there is none so
        // no empty line is left.
        if (!StringUtils.isEmpty(collecterBean.getObj_info().getContent())) {
            helper.setVisible(R.id.tv_share_words, true);
            AppUtils.setRichText((TextView) helper.getView(R.id.tv_share_words), collecterBean.getObj_info().getContent(), mContext, "font_normal");
        } else {
            helper.setVisible(R.id.tv_share_words, false);
        }
        // When isShareDataValid rejects the data, only the deleted tip stays visible; the video
        // block, name and content, address and grid are all hidden, and no ShareData field is
        // read.
        if (!AppUtils.isShareDataValid(shareData)) {
            helper.setVisible(R.id.tv_deleted_tip, true);
            helper.setVisible(R.id.ll_shared_short_video, false);
            helper.setVisible(R.id.ll_name_and_content, false);
            helper.setVisible(R.id.ll_shared_mood_address, false);
            helper.setVisible(R.id.pic_grid, false);
        } else {
            helper.setVisible(R.id.tv_deleted_tip, false);
            helper.setVisible(R.id.ll_name_and_content, true);
            // The mood address row is shown only when it has text; its TextView is also registered
            // as a child click, so taps reach the host listener.
            if (!StringUtils.isEmpty(shareData.mood_address)) {
                helper.setVisible(R.id.ll_shared_mood_address, true);
                helper.setText(R.id.tv_shared_mood_address, shareData.mood_address);
                helper.addOnClickListener(R.id.tv_shared_mood_address);
            } else {
                helper.setVisible(R.id.ll_shared_mood_address, false);
            }
            String is_video = shareData.is_video;
            String video_name = shareData.video_name;
            String video_img = shareData.video_img;
            ArrayList<DynamicImg> img = shareData.img;
            ArrayList<videobean> video = shareData.video;
            // With an empty is_video, the name line, video block and grid are left untouched after
            // the deleted tip was hidden.
            if (!StringUtils.isEmpty(is_video)) {
                // Both the original poster's nickname and the content must be non-empty before the
                // combined line is shown; shareData.user is read without a null check.
                if (!StringUtils.isEmpty(shareData.user.nick_name) && !StringUtils.isEmpty(shareData.content)) {
                    helper.setVisible(R.id.tv_shared_nick_name_and_content, true);
                    // The helper builds text for the poster and content; LinkMovementMethod is
                    // needed so any clickable spans in that text react to taps.
                    helper.setText(R.id.tv_shared_nick_name_and_content, DynamicHelper.createUserContent(activity, shareData.user, shareData.content, (TextView) helper.getView(R.id.tv_shared_nick_name_and_content)));
                    ((TextView) helper.getView(R.id.tv_shared_nick_name_and_content)).setMovementMethod(LinkMovementMethod.getInstance());

                } else {
                    helper.setVisible(R.id.tv_shared_nick_name_and_content, false);//分享用户昵称或内容为空时不显示
                }
                // Same video rule as in bindVideo, but image loading and the play listener use the
                // stored activity instead of mContext.
                if ("2".equals(is_video)) {//视频
                    helper.setVisible(R.id.ll_shared_short_video, true);
                    helper.setVisible(R.id.pic_grid, false);
                    helper.setVisible(R.id.tv_deleted_tip, false);
                    helper.getView(R.id.iv_shared_short_video).setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
                    if (!StringUtils.isEmpty(video_name)) {
                        if (!StringUtils.isEmpty(video_img)) {
                            AppUtils.loadImage(video_img, helper.getView(R.id.iv_shared_short_video), activity);

                        } else {
                            ((ImageView) helper.getView(R.id.iv_shared_short_video)).setImageResource(R.drawable.iv_error);
                        }
                        helper.getView(R.id.iv_shared_short_video).setOnClickListener(new DynamicHelper.PlayMissionClickListener(activity, video_name, video_img));
                    } else {
                        ((ImageView) helper.getView(R.id.iv_shared_short_video)).setImageResource(R.drawable.iv_error);
                    }
                } else {//图片或视频
                    helper.setVisible(R.id.ll_shared_short_video, false);
                    helper.setVisible(R.id.tv_deleted_tip, false);
                    // The grid is hidden only when both image and video lists are empty.
                    if (!AppUtils.isNotEmptyList(img) && !AppUtils.isNotEmptyList(video)) {
                        helper.setVisible(R.id.pic_grid, false);
                    } else {
                        helper.setVisible(R.id.pic_grid, true);
                        // Images and video thumbnails are merged into a single grid sized by
                        // itemSize.
                        DynamicHelper.bindMergedGrid(DynamicHelper.collectImgUrls(img), DynamicHelper.collectVideoThumbs(video), itemSize, helper.getView(R.id.pic_grid), activity);
                    }
                }
            }
        }

    }

    /**
     * 绑定圈子卡片
     */
    private void bindCard(BaseViewHolder helper, MyCollecterBean.DataBean collecterBean) {
        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        helper.addOnClickListener(R.id.ll_more_share_or_follow);

        AppUtils.loadCoverImage(collecterBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage((ImageView) helper.getView(R.id.iv_identity), collecterBean.getUser().type);
        DynamicHelper.setFormattedText((TextView) helper.getView(R.id.tv_nick_name), collecterBean.getUser().nick_name);//用户昵称
        DynamicHelper.setOptionalTextView(collecterBean.getUser().angel_info, (TextView) helper.getView(R.id.tv_angel_info));//天使信息
        helper.setText(R.id.tv_add_time, collecterBean.getAdd_time() + "");//时间
        // Cards always hide the business entry, unlike the video and goods layouts, which pass
        // is_business to setBusinessEntry.
        helper.getView(R.id.rl_service_icon).setVisibility(View.GONE);
        final ObjInfo objInfo = collecterBean.getObj_info();
        // Everything below depends on obj_info; when it is null the card shows only the header.
        if (objInfo != null) {
            // The title, summary and stage name are written only when non-empty, so an empty value
            // leaves the text already in a reused view; the summary is trimmed before display.
            if (!StringUtils.isEmpty(objInfo.getTitle())) {
                helper.setText(R.id.tv_card_title, objInfo.getTitle() + "");//标题
            }
            if (!StringUtils.isEmpty(objInfo.getSummary())) {
                helper.setText(R.id.tv_card_content, objInfo.getSummary().trim() + "");//内容
            }
            if (AppUtils.isNotEmptyList(objInfo.getImg_src())) {
                helper.getView(R.id.pic_grid).setVisibility(View.VISIBLE);
                // The same img_src list is passed as both arguments to the grid binder.
                DynamicHelper.bindCombinedGrid(objInfo.getImg_src(), objInfo.getImg_src(), helper.getView(R.id.pic_grid), itemSize, mContext);
            } else {
                helper.getView(R.id.pic_grid).setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(objInfo.getStage_name())) {
                helper.setText(R.id.tv_card_stage_name, objInfo.getStage_name() + "");
            }
            // The stage name is registered as a child click even when no stage name was written.
            helper.addOnClickListener(R.id.tv_card_stage_name);
            // The item listener is attached only when there are images, so position always indexes
            // into img_src.
            if (AppUtils.isNotEmptyList(objInfo.getImg_src())) {
                ((MyGridView) helper.getView(R.id.pic_grid)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the picture viewer on the full list, starting at the tapped
                        // picture's URL.
                        DynamicHelper.openPictureShow(mContext, objInfo.getImg_src(), objInfo.getImg_src().get(position));
                    }
                });
            }
        }

    }

    /**
     * 绑定分享卡片
     */
    private void bindShareCard(BaseViewHolder helper, MyCollecterBean.DataBean collecterBean) {
        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        helper.addOnClickListener(R.id.ll_more_share_or_follow);

        AppUtils.loadCoverImage(collecterBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage((ImageView) helper.getView(R.id.iv_identity), collecterBean.getUser().type);
        DynamicHelper.setFormattedText((TextView) helper.getView(R.id.tv_nick_name), collecterBean.getUser().nick_name);//用户昵称
        DynamicHelper.setOptionalTextView(collecterBean.getUser().angel_info, (TextView) helper.getView(R.id.tv_angel_info));//天使信息
        helper.setText(R.id.tv_add_time, collecterBean.getAdd_time() + "");//时间
        helper.getView(R.id.rl_service_icon).setVisibility(View.GONE);

        if (!StringUtils.isEmpty(collecterBean.getObj_info().getContent())) {
            helper.setVisible(R.id.tv_share_words, true);
            AppUtils.setRichText((TextView) helper.getView(R.id.tv_share_words), collecterBean.getObj_info().getContent(), mContext, "font_normal");
        } else {
            helper.setVisible(R.id.tv_share_words, false);
        }
        ShareData shareData = collecterBean.getObj_info().getShare_data();
        // For deleted or invalid shared data the cover is hidden and the title shows the
        // deleted-tip string from resources.
        if (!AppUtils.isShareDataValid(shareData)) {
            helper.setVisible(R.id.iv_shared_card_cover, false);
            helper.setText(R.id.tv_shared_card_title, activity.getResources().getString(R.string.dynamic_is_deleted_tip));
        } else {
            // The first image becomes the cover; with no images the cover stays visible with a
            // default drawable, so a valid shared card always shows a cover.
            if (AppUtils.isNotEmptyList(shareData.img_src)) {
                helper.setVisible(R.id.iv_shared_card_cover, true);
                DynamicHelper.loadImage(activity, helper.getView(R.id.iv_shared_card_cover), shareData.img_src.get(0));
            } else {
                helper.setVisible(R.id.iv_shared_card_cover, true);
                ((ImageView) helper.getView(R.id.iv_shared_card_cover)).setImageResource(R.drawable.default_share_topic_img);
            }
            helper.setText(R.id.tv_shared_card_title, shareData.title);
        }
    }

    /**
     * 绑定相聚服务
     */
    private void bindService(BaseViewHolder helper, MyCollecterBean.DataBean dataBean) {
        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        helper.addOnClickListener(R.id.ll_more_share_or_follow);
        AppUtils.loadCoverImage(dataBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage((ImageView) helper.getView(R.id.iv_identity), dataBean.getUser().type);
        DynamicHelper.setFormattedText((TextView) helper.getView(R.id.tv_nick_name), dataBean.getUser().nick_name);//用户昵称
        DynamicHelper.setOptionalTextView(dataBean.getUser().angel_info, (TextView) helper.getView(R.id.tv_angel_info));//天使信息
        helper.setText(R.id.tv_add_time, dataBean.getAdd_time() + "");//时间
        helper.getView(R.id.rl_service_icon).setVisibility(View.GONE);
        // The cover spans the parent's width and 3/5 of the screen width in height; 1080 × 3 / 5 =
        // 648 px, with integer division after the multiply.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 5);
        helper.getView(R.id.iv_service_cover).setLayoutParams(lp);
        AppUtils.loadImage(dataBean.getObj_info().getCover(), helper.getView(R.id.iv_service_cover), mContext);
        // The label icon is chosen from the service's code_name by the helper.
        DynamicHelper.setLabelIcon(mContext, helper.getView(R.id.iv_service_label), dataBean.getObj_info().getCode_name());
        DynamicHelper.setTextSafe((TextView) helper.getView(R.id.tv_service_title), dataBean.getObj_info().getTitle());
        // Missing start time and missing address each get a fixed placeholder text instead of
        // being left blank.
        if (!StringUtils.isEmpty(dataBean.getObj_info().getShow_start_time())) {
            helper.setText(R.id.tv_service_date, dataBean.getObj_info().getShow_start_time() + "");//开始时间
        } else {
            helper.setText(R.id.tv_service_date, "暂无开始时间");
        }
        if (!StringUtils.isEmpty(dataBean.getObj_info().getAddress_name())) {
            helper.setText(R.id.tv_service_address, dataBean.getObj_info().getAddress_name() + "");//地址
        } else {
            helper.setText(R.id.tv_service_address, "暂无地址");
        }
        // Price is a string holding the lowest price; price_count tells how many price levels
        // exist.
        String price = dataBean.getObj_info().getPrice();//最小价格
        int price_count = dataBean.getObj_info().getPrice_count();

        // An empty price leaves the price view unwritten.
        if (!StringUtils.isEmpty(price)) {
            // "免费", "0" and "0.00" all print as free; this list has no "0.0", which
            // bindShareService does accept, so "0.0" here prints as a price.
            if ("免费".equals(price) || "0".equals(price) || "0.00".equals(price)) {
                helper.setText(R.id.tv_service_price, "免费");
            } else {
                // With more than one price level a suffix marks the value as a minimum; price "38"
                // with count 3 gives "¥38起", with count 1 gives "¥38".
                if (price_count > 1) {
                    helper.setText(R.id.tv_service_price, "¥" + price + "起");
                } else {
                    helper.setText(R.id.tv_service_price, "¥" + price);
                }
            }
        }
    }

    /**
     * 绑定分享相聚服务
     */
    private void bindShareService(BaseViewHolder helper, MyCollecterBean.DataBean collecterBean) {
        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        helper.addOnClickListener(R.id.ll_more_share_or_follow);
        AppUtils.loadCoverImage(collecterBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage((ImageView) helper.getView(R.id.iv_identity), collecterBean.getUser().type);
        DynamicHelper.setFormattedText((TextView) helper.getView(R.id.tv_nick_name), collecterBean.getUser().nick_name);//用户昵称
        DynamicHelper.setOptionalTextView(collecterBean.getUser().angel_info, (TextView) helper.getView(R.id.tv_angel_info));//天使信息
        helper.setText(R.id.tv_add_time, collecterBean.getAdd_time() + "");//时间
        helper.getView(R.id.rl_service_icon).setVisibility(View.GONE);
        ShareData shareData = collecterBean.getObj_info().getShare_data();
        if (!StringUtils.isEmpty(collecterBean.getObj_info().getContent())) {
            helper.setVisible(R.id.tv_share_words, true);
            AppUtils.setRichText((TextView) helper.getView(R.id.tv_share_words), collecterBean.getObj_info().getContent(), mContext, "font_normal");
        } else {
            helper.setVisible(R.id.tv_share_words, false);
        }
        // Invalid shared data hides the cover and price, shows the deleted tip as title, and
        // removes the click from ll_share_service so the row cannot open anything.
        if (!AppUtils.isShareDataValid(shareData)) {
            helper.setVisible(R.id.iv_share_service_cover, false);
            helper.setVisible(R.id.tv_shared_service_price, false);
            helper.setText(R.id.tv_shared_service_title, activity.getResources().getString(R.string.dynamic_is_deleted_tip));
            helper.getView(R.id.ll_share_service).setClickable(false);
            helper.getView(R.id.ll_share_service).setOnClickListener(null);
        } else {
            // The cover and price are made visible again because a reused row may have hidden them
            // in the invalid branch.
            helper.setVisible(R.id.iv_share_service_cover, true);
            helper.setVisible(R.id.tv_shared_service_price, true);
            DynamicHelper.loadImage(activity, helper.getView(R.id.iv_share_service_cover), shareData.cover);
            String code_name = shareData.code_name;
            String price = shareData.price;//最小价格
            String price_count = shareData.price_count;
            // The fallback name is read from obj_info's comment_num field, not from the share
            // data.
            String name = collecterBean.getObj_info().getComment_num();
            String title = shareData.title;
            // Because && binds tighter than ||, this reads as code_name non-empty and (name or
            // title non-empty); with title "", name "5", code_name "A", title becomes "5". If both
            // are empty the tag is not set and the title view is left as it was.
            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(code_name) || !StringUtils.isEmpty(title) && !StringUtils.isEmpty(code_name)) {
                if (StringUtils.isEmpty(name)) {
                    name = null;
                }
                if (StringUtils.isEmpty(title)) {
                    title = name;
                }
                DynamicHelper.setStageTagByType(activity, helper.getView(R.id.tv_shared_service_title), title, code_name, 0, 2);
            }
            // Free prices accept "免费", "0", "0.0" and "0.00"; an empty price prints "暂无价格".
            if (!StringUtils.isEmpty(price)) {
                if ("免费".equals(price) || "0".equals(price) || "0.0".equals(price) || "0.00".equals(price)) {
                    helper.setText(R.id.tv_shared_service_price, "免费");
                } else {//付费
                    helper.setText(R.id.tv_shared_service_price, "¥" + price);
                    if (!StringUtils.isEmpty(price_count)) {
                        // price_count is parsed with Integer.parseInt, so a non-numeric value
                        // throws NumberFormatException during binding.
                        int priceCount = Integer.parseInt(price_count);
                        helper.setText(R.id.tv_shared_service_price, "¥" + price);
                        // Price "20" with count "2" shows "¥20起"; with count "1" the plain "¥20"
                        // written just before stays.
                        if (priceCount > 1) {
                            helper.setText(R.id.tv_shared_service_price, "¥" + price + "起");
                        }
                    }
                }
            } else {
                helper.setText(R.id.tv_shared_service_price, "暂无价格");
            }
        }
    }

    /**
     * 绑定积分商品
     */
    private void bindGoods(BaseViewHolder helper, MyCollecterBean.DataBean collecterBean) {
        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        helper.addOnClickListener(R.id.ll_more_share_or_follow);

        AppUtils.loadCoverImage(collecterBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage((ImageView) helper.getView(R.id.iv_identity), collecterBean.getUser().type);
        DynamicHelper.setTextSafe((TextView) helper.getView(R.id.tv_nick_name), collecterBean.getUser().nick_name);//用户昵称
        IsBusiness is_business = collecterBean.getUser().is_business;
        DynamicHelper.setBusinessEntry(helper.getView(R.id.rl_service_icon), is_business, "1", mContext);
        DynamicHelper.setOptionalTextView(collecterBean.getUser().angel_info, (TextView) helper.getView(R.id.tv_angel_info));//天使信息
        DynamicHelper.setTextSafe((TextView) helper.getView(R.id.tv_add_time), collecterBean.getAdd_time() + "");//时间

        // The goods grid shows img_src with one image binder; it is hidden when the list is empty.
        if (AppUtils.isNotEmptyList(collecterBean.getObj_info().getImg_src())) {
            helper.getView(R.id.pic_grid_goods).setVisibility(View.VISIBLE);
            DynamicHelper.bindSingleGrid(collecterBean.getObj_info().getImg_src(), helper.getView(R.id.pic_grid_goods), itemSize, mContext);
        } else {
            helper.getView(R.id.pic_grid_goods).setVisibility(View.GONE);
        }
        // Name, address and stage name are written only when non-empty, following the same
        // leave-as-is rule as bindCard.
        final ObjInfo objInfo = collecterBean.getObj_info();
        if (objInfo != null) {
            if (!StringUtils.isEmpty(objInfo.getName())) {
                helper.setText(R.id.tv_goods_name, objInfo.getName() + "");//商品名称
            }
            if (!StringUtils.isEmpty(objInfo.getAddress_name())) {
                helper.setText(R.id.tv_goods_address, objInfo.getAddress_name() + "");//商品地址
            }
            if (!StringUtils.isEmpty(objInfo.getStage_name())) {
                helper.setText(R.id.tv_card_stage_name, objInfo.getStage_name() + "");
            }
            // Score and price are spread by the helper over the score icon, score value, plus sign
            // and cash views.
            DynamicHelper.bindCountViews(objInfo.getScore(), objInfo.getPrice(), helper.getView(R.id.iv_goods_score_icon), helper.getView(R.id.tv_goods_score_value), helper.getView(R.id.tv_goods_add),
                    helper.getView(R.id.tv_goods_cash), helper.getView(R.id.tv_goods_cash_value));
            ((MyGridView) helper.getView(R.id.pic_grid_goods)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DynamicHelper.openCollectedItem(collecterBean, mContext);
                }
            });
        }

    }

    /**
     * 绑定分享商品
     */
    private void bindShareGoods(BaseViewHolder helper, MyCollecterBean.DataBean collecterBean) {

        ((ImageView) helper.getView(R.id.iv_plaza_follow_or_share)).setImageResource(R.drawable.mycollect_item_share_icon);
        helper.addOnClickListener(R.id.ll_more_share_or_follow);

        AppUtils.loadCoverImage(collecterBean.getUser().avatar, helper.getView(R.id.iv_head_img), mContext);
        DynamicHelper.loadOptionalImage((ImageView) helper.getView(R.id.iv_identity), collecterBean.getUser().type);
        DynamicHelper.setTextSafe((TextView) helper.getView(R.id.tv_nick_name), collecterBean.getUser().nick_name);//用户昵称
        IsBusiness is_business = collecterBean.getUser().is_business;
        DynamicHelper.setBusinessEntry(helper.getView(R.id.rl_service_icon), is_business, "1", mContext);
        DynamicHelper.setOptionalTextView(collecterBean.getUser().angel_info, (TextView) helper.getView(R.id.tv_angel_info));//天使信息
        DynamicHelper.setTextSafe((TextView) helper.getView(R.id.tv_add_time), collecterBean.getAdd_time() + "");//时间
        ShareData shareData = collecterBean.getObj_info().getShare_data();
        if (!StringUtils.isEmpty(collecterBean.getObj_info().getContent())) {
            helper.setVisible(R.id.tv_share_words, true);
            AppUtils.setRichText((TextView) helper.getView(R.id.tv_share_words), collecterBean.getObj_info().getContent(), mContext, "font_normal");
        } else {
            helper.setVisible(R.id.tv_share_words, false);
        }
        // The invalid branch mirrors bindShareService: cover and price block hidden, deleted tip
        // as name, click removed from ll_share_goods.
        if (!AppUtils.isShareDataValid(shareData)) {
            helper.setVisible(R.id.iv_share_goods_cover, false);
            helper.setVisible(R.id.ll_service_price_parent, false);
            helper.setText(R.id.tv_shared_goods_name, activity.getResources().getString(R.string.dynamic_is_deleted_tip));
            helper.getView(R.id.ll_share_goods).setClickable(false);
            helper.getView(R.id.ll_share_goods).setOnClickListener(null);
        } else {
            helper.setVisible(R.id.iv_share_goods_cover, true);
            helper.setVisible(R.id.ll_service_price_parent, true);
            DynamicHelper.loadImage(activity, helper.getView(R.id.iv_share_goods_cover), shareData.cover);
            String comment_num = collecterBean.getObj_info().getComment_num();
            String name = shareData.name;
            // A non-empty comment_num from obj_info replaces shareData.name; otherwise an empty
            // name becomes null. Example: comment_num "" and name "Tea" keeps "Tea".
            if (!StringUtils.isEmpty(comment_num)) {
                name = comment_num;
            } else if (StringUtils.isEmpty(name)) {
                name = null;
            }
            DynamicHelper.setStageTag(activity, helper.getView(R.id.tv_shared_goods_name), name, 0, 2);
            // Score and price come from the shared data here, while bindGoods reads them from
            // obj_info.
            DynamicHelper.bindCountViews(shareData.score, shareData.price, helper.getView(R.id.iv_shared_goods_score_icon), helper.getView(R.id.tv_shared_goods_score_value), helper.getView(R.id.tv_shared_goods_add),
                    helper.getView(R.id.tv_shared_goods_cash), helper.getView(R.id.tv_shared_goods_cash_value));
        }
    }

    /**
     * The list library calls this for every row it binds, including reused rows, so every bind
     * method must set each view it depends on.
     */
    @Override
    protected void convert(BaseViewHolder helper, MyCollecterBean.DataBean item) {
        dispatchItem(helper, item);
    }

    /**
     * Protected so a subclass can change the mapping; a type code with no case here leaves the
     * inflated row unfilled without error.
     */
    protected void dispatchItem(BaseViewHolder helper, MyCollecterBean.DataBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindVideo(helper, item);
                break;
            case 4:
                bindCard(helper, item);
                break;

            case 12:
                bindGoods(helper, item);
                break;
            case 2:
                bindShareVideo(helper, item);
                break;
            case 5:
                bindShareCard(helper, item);
                break;
            case 10:
                bindService(helper, item);
                break;
            case 11:
                bindShareService(helper, item);
                break;
            case 13:
                bindShareGoods(helper, item);
                break;
        }
    }


}
