/*
 * Fills view-holder objects with references to the child views of an inflated feed item, with one
 * static bind overload for each holder class. Each overload takes a holder and the item's root
 * view, calls findViewById for every id it needs, casts the result to the widget class of the
 * target field and stores it; nothing is returned and this class keeps no state of its own. Java
 * picks the overload from the holder's declared compile-time type, so the caller must pair each
 * holder type with a view inflated from a layout that has the matching ids and widget classes.
 * Many ids recur across overloads, but each lookup only searches the given view's subtree, so
 * equal ids in different items do not collide.
 */
package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
import com.sydetro.caifu.widget.RoundAngleImageView;

/**
 * Looks up the child views of each feed item layout and stores them in the matching view holder.
 */
public class ViewHolderInjector {

    /**
     * Fills a MixedHolder with three groups of views. The first is the author header and share
     * area: the nickname and content line, picture grid, short-video thumbnail and mood/address
     * row. The second is the like, comment and reward buttons, and the third is the like, reward
     * and reply lists. The statements are independent, so their order carries no meaning. An id
     * missing from the layout makes findViewById return null, and the cast passes null through, so
     * the field is overwritten with null rather than keeping an older value. A view of the wrong
     * class throws ClassCastException at the cast.
     */
    public static void bind(MixedHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.moreShare = (LinearLayout) view.findViewById(R.id.ll_more_share);
        holder.mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);
        // Stored as a plain View with no cast, so any widget class with id view_line_spcing is
        // accepted; the same holds for the two line_spacing views at the end.
        holder.lineSpacing = view.findViewById(R.id.view_line_spcing);
        holder.sharedNickNameAndContent = (TextView) view.findViewById(R.id.tv_shared_nick_name_and_content);
        holder.picGrid = (MyGridView) view.findViewById(R.id.pic_grid);
        holder.sharedShortVideoLayout = (LinearLayout) view.findViewById(R.id.ll_shared_short_video);
        holder.sharedShortVideo = (ImageView) view.findViewById(R.id.iv_shared_short_video);
        holder.nameAndContent = (LinearLayout) view.findViewById(R.id.ll_name_and_content);
        holder.sharedMoodAddressLayout = (LinearLayout) view.findViewById(R.id.ll_shared_mood_address);
        holder.sharedMoodAddress = (TextView) view.findViewById(R.id.tv_shared_mood_address);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
        holder.deletedTip = (TextView) view.findViewById(R.id.tv_deleted_tip);
        holder.allListParent = (LinearLayout) view.findViewById(R.id.ll_all_list_parent);

        // Reads the action-bar buttons. The same ids ll_like_btn, ll_comment_btn and ll_reward_btn
        // are also read by the SectionHolder, MarketHolder, ColumnHolder, FundHolder and
        // ListHolder overloads, so a change to these ids in the layouts affects all six.
        holder.likeBtn = (LinearLayout) view.findViewById(R.id.ll_like_btn);
        holder.likeText = (TextView) view.findViewById(R.id.tv_like);
        holder.commentBtn = (LinearLayout) view.findViewById(R.id.ll_comment_btn);
        holder.rewardBtn = (LinearLayout) view.findViewById(R.id.ll_reward_btn);

        // Fills the row that shows who liked the post: its container, the like icon and the text
        // with the users' names.
        holder.likeParent = (LinearLayout) view.findViewById(R.id.ll_like_parent);
        holder.likeIcon = (ImageView) view.findViewById(R.id.iv_icon_like);
        holder.likeUsersName = (TextView) view.findViewById(R.id.tv_like_users_name);

        holder.rewardParent = (LinearLayout) view.findViewById(R.id.ll_reward_parent);

        holder.replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
        holder.showReplyAll = (TextView) view.findViewById(R.id.tv_show_reply_all);

        // These casts need the layout elements to be HorizontalListView and MyListView, or
        // subclasses of them. Any other widget class at hl_reward or reply_list throws
        // ClassCastException here.
        holder.rewardList = (HorizontalListView) view.findViewById(R.id.hl_reward);
        holder.rewardArrow = (LinearLayout) view.findViewById(R.id.ll_reward_arrow);
        holder.likeArrow = (LinearLayout) view.findViewById(R.id.ll_like_arrow);

        holder.replyList = (MyListView) view.findViewById(R.id.reply_list);

        holder.likeLineSpacing = view.findViewById(R.id.line_spacing_like);
        holder.commentLineSpacing = view.findViewById(R.id.line_spacing_comment);
    }

    /**
     * Fills a SectionHolder with the same header and action-bar ids as the MixedHolder overload.
     * The share part differs: it reads a single shared photo, the photo owner's nickname and the
     * ll_pub_photo_user row. It reads no picture grid, short video, mood/address row, main layout
     * or line spacer.
     */
    public static void bind(SectionHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.moreShare = (LinearLayout) view.findViewById(R.id.ll_more_share);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);
        holder.sharedPhotoNickName = (TextView) view.findViewById(R.id.tv_shared_photo_nick_name);

        holder.pubPhotoUser = (LinearLayout) view.findViewById(R.id.ll_pub_photo_user);
        holder.sharedPhoto = (ImageView) view.findViewById(R.id.iv_shared_photo);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
        // Uses its own id, tv_add_time_and_deleted_tip, and is read alongside tv_add_time above,
        // so the holder gets two separate text views. If the layout has only one of them, the
        // other field becomes null.
        holder.addTimeAndDeletedTip = (TextView) view.findViewById(R.id.tv_add_time_and_deleted_tip);
        holder.allListParent = (LinearLayout) view.findViewById(R.id.ll_all_list_parent);

        holder.likeBtn = (LinearLayout) view.findViewById(R.id.ll_like_btn);
        holder.likeText = (TextView) view.findViewById(R.id.tv_like);
        holder.commentBtn = (LinearLayout) view.findViewById(R.id.ll_comment_btn);
        holder.rewardBtn = (LinearLayout) view.findViewById(R.id.ll_reward_btn);

        holder.likeParent = (LinearLayout) view.findViewById(R.id.ll_like_parent);
        holder.likeIcon = (ImageView) view.findViewById(R.id.iv_icon_like);
        holder.likeUsersName = (TextView) view.findViewById(R.id.tv_like_users_name);

        holder.rewardParent = (LinearLayout) view.findViewById(R.id.ll_reward_parent);

        holder.replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
        holder.showReplyAll = (TextView) view.findViewById(R.id.tv_show_reply_all);

        holder.rewardList = (HorizontalListView) view.findViewById(R.id.hl_reward);
        holder.rewardArrow = (LinearLayout) view.findViewById(R.id.ll_reward_arrow);
        holder.likeArrow = (LinearLayout) view.findViewById(R.id.ll_like_arrow);

        holder.replyList = (MyListView) view.findViewById(R.id.reply_list);

        holder.likeLineSpacing = view.findViewById(R.id.line_spacing_like);
        holder.commentLineSpacing = view.findViewById(R.id.line_spacing_comment);
    }

    /**
     * Fills a RoundImageHolder with the shared header plus a shared-stage card: the card's parent
     * and content rows, cover, stage name and service icon. It reads no like, comment, reward or
     * reply ids, so none of those views are looked up for this layout.
     */
    public static void bind(RoundImageHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.moreShare = (LinearLayout) view.findViewById(R.id.ll_more_share);
        holder.shareStageParent = (LinearLayout) view.findViewById(R.id.ll_share_stage_parent);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);
        holder.shareStageContent = (LinearLayout) view.findViewById(R.id.ll_content_share_stage);
        // The cast requires iv_stage_cover to be a RoundAngleImageView or a subclass; a plain
        // ImageView with that id would throw ClassCastException.
        holder.stageCover = (RoundAngleImageView) view.findViewById(R.id.iv_stage_cover);
        holder.stageName = (TextView) view.findViewById(R.id.tv_stage_name);
        holder.sharedServiceIcon = (ImageView) view.findViewById(R.id.iv_shared_service_icon);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
    }

    /**
     * Fills a TileHolder with the shared header plus a shared personal-home card. The card holds
     * that person's avatar, identity icon, nickname, sex icon, follow and fan counts and summary.
     * Like RoundImageHolder, it looks up no action-bar or reply views.
     */
    public static void bind(TileHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.moreShare = (LinearLayout) view.findViewById(R.id.ll_more_share);
        holder.sharePersonHomeParent = (LinearLayout) view.findViewById(R.id.ll_share_person_home_parent);
        holder.lineSpacing = view.findViewById(R.id.view_line_spcing);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);

        holder.sharePersonHomeLayout = (LinearLayout) view.findViewById(R.id.ll_share_person_home_main_layout);
        // Uses iv_person_head_img and iv_person_user_identity, ids distinct from iv_head_img and
        // iv_identity above. The poster's header and the shared person's card therefore resolve to
        // different image views within the same item.
        holder.personHeadImg = (ImageView) view.findViewById(R.id.iv_person_head_img);
        holder.personIdentityIcon = (ImageView) view.findViewById(R.id.iv_person_user_identity);
        holder.personNickName = (TextView) view.findViewById(R.id.tv_person_nick_name);
        holder.sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
        holder.followNums = (TextView) view.findViewById(R.id.tv_follow_nums);
        holder.fansNums = (TextView) view.findViewById(R.id.tv_fans_nums);
        holder.summary = (TextView) view.findViewById(R.id.tv_summary);

        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
    }

    /**
     * Fills a MarketHolder with two card areas: the shared-card block under ll_share_card_parent,
     * with cover and title, and the posted-card block under ll_main_layout, with title, content,
     * picture grid and stage name. It then fills the same action bar and lists as the MixedHolder
     * overload.
     */
    public static void bind(MarketHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.moreShare = (LinearLayout) view.findViewById(R.id.ll_more_share);
        holder.shareCardParent = (LinearLayout) view.findViewById(R.id.ll_share_card_parent);

        // Reads the shared card's content row, cover and title, which are separate views from the
        // posted card's title and content read below.
        holder.shareCardContent = (LinearLayout) view.findViewById(R.id.ll_content_share_card);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);
        holder.lineSpacing = view.findViewById(R.id.view_line_spcing);
        holder.sharedCardCover = (ImageView) view.findViewById(R.id.iv_shared_card_cover);
        holder.sharedCardTitle = (TextView) view.findViewById(R.id.tv_shared_card_title);

        holder.mainLayout = (LinearLayout) view.findViewById(R.id.ll_main_layout);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);
        holder.cardTitle = (TextView) view.findViewById(R.id.tv_card_title);
        holder.cardContent = (TextView) view.findViewById(R.id.tv_card_content);
        // Uses the same pic_grid id and MyGridView cast as the MixedHolder overload, so both
        // layouts must place a MyGridView there.
        holder.picGrid = (MyGridView) view.findViewById(R.id.pic_grid);
        holder.cardStageName = (TextView) view.findViewById(R.id.tv_card_stage_name);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);

        holder.allListParent = (LinearLayout) view.findViewById(R.id.ll_all_list_parent);

        holder.likeBtn = (LinearLayout) view.findViewById(R.id.ll_like_btn);
        holder.likeText = (TextView) view.findViewById(R.id.tv_like);
        holder.commentBtn = (LinearLayout) view.findViewById(R.id.ll_comment_btn);
        holder.rewardBtn = (LinearLayout) view.findViewById(R.id.ll_reward_btn);

        holder.likeParent = (LinearLayout) view.findViewById(R.id.ll_like_parent);
        holder.likeIcon = (ImageView) view.findViewById(R.id.iv_icon_like);
        holder.likeUsersName = (TextView) view.findViewById(R.id.tv_like_users_name);

        holder.rewardParent = (LinearLayout) view.findViewById(R.id.ll_reward_parent);

        holder.replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
        holder.showReplyAll = (TextView) view.findViewById(R.id.tv_show_reply_all);

        holder.rewardList = (HorizontalListView) view.findViewById(R.id.hl_reward);
        holder.rewardArrow = (LinearLayout) view.findViewById(R.id.ll_reward_arrow);
        holder.likeArrow = (LinearLayout) view.findViewById(R.id.ll_like_arrow);

        holder.replyList = (MyListView) view.findViewById(R.id.reply_list);

        holder.likeLineSpacing = view.findViewById(R.id.line_spacing_like);
        holder.commentLineSpacing = view.findViewById(R.id.line_spacing_comment);
    }

    /**
     * Fills a BannerHolder with the shared header plus a memorial block: layout, type row, words,
     * cover, name and introduction. Unlike most overloads it reads no ll_more_share, share words
     * or action-bar ids.
     */
    public static void bind(BannerHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.memorialLayout = (LinearLayout) view.findViewById(R.id.ll_memorial_layout);
        // The element at ll_memorial_type is cast to LinearLayout, so it must be a LinearLayout
        // container.
        holder.memorialType = (LinearLayout) view.findViewById(R.id.ll_memorial_type);
        holder.memorialWords = (TextView) view.findViewById(R.id.tv_memorial_words);
        holder.memorialCover = (ImageView) view.findViewById(R.id.iv_memorial_cover);
        holder.memorialName = (TextView) view.findViewById(R.id.tv_memorial_name);
        holder.memorialIntro = (TextView) view.findViewById(R.id.tv_memorial_intro);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
    }

    /**
     * Fills a GridHolder with the shared header, a picture grid and an album-name row. It reads
     * tv_angel_info before rl_service_icon, but each lookup stands alone, so the order changes
     * nothing.
     */
    public static void bind(GridHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);

        holder.picGrid = (MyGridView) view.findViewById(R.id.pic_grid);
        holder.albumNameLayout = (LinearLayout) view.findViewById(R.id.ll_album_name);
        holder.albumName = (TextView) view.findViewById(R.id.tv_album_name);

        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
    }

    /**
     * Fills a ColumnHolder whose fields use their own names for ids the other overloads share. For
     * example, iconView receives iv_head_img, coverView iv_identity, nameView tv_nick_name,
     * headerLayout rl_service_icon, summaryView tv_add_time and titleView tv_like. When comparing
     * with other holders, go by the id, not the field name. It also reads ids used by no other
     * overload here, such as tv_publish_status, iv_hot_dynamic, iv_icon_comment and
     * iv_icon_reward.
     */
    public static void bind(ColumnHolder holder, View view) {
        holder.iconView = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.coverView = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nameView = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.headerLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        // The id tv_publish_status is read only by this overload; the result is stored in
        // priceView.
        holder.priceView = (TextView) view.findViewById(R.id.tv_publish_status);
        holder.subtitleView = (TextView) view.findViewById(R.id.tv_angel_info_or_loc_mood_del);
        holder.hotIcon = (ImageView) view.findViewById(R.id.iv_hot_dynamic);
        holder.footerRow = (LinearLayout) view.findViewById(R.id.ll_more_share_or_follow);
        holder.followShareIcon = (ImageView) view.findViewById(R.id.iv_plaza_follow_or_share);
        // Reads the row with id ll_user_angel_info_and_send_status into contentRow, and
        // ll_more_share_or_follow above into footerRow; neither id is read by another overload.
        holder.contentRow = (LinearLayout) view.findViewById(R.id.ll_user_angel_info_and_send_status);
        holder.summaryView = (TextView) view.findViewById(R.id.tv_add_time);
        holder.sendHeadText = (TextView) view.findViewById(R.id.send_head_tv);
        holder.fullTextView = (TextView) view.findViewById(R.id.tv_scan_full_text);
        // The one-picture layout and the multi-picture container are both looked up, so a layout
        // has to provide both ids or the missing one becomes null.
        holder.onePicLayout = (LinearLayout) view.findViewById(R.id.ll_one_pic);
        holder.onePicImage = (ImageView) view.findViewById(R.id.pic_one_iv);
        // Cast to FrameLayout even though the id starts with ll_, so the element at ll_mul_pics
        // must be a FrameLayout; the cast decides, not the prefix.
        holder.mulPicsLayout = (FrameLayout) view.findViewById(R.id.ll_mul_pics);
        // Reads the same pic_grid id that other overloads store as picGrid, here into gridView.
        holder.gridView = (MyGridView) view.findViewById(R.id.pic_grid);

        holder.shortVideoLayout = (LinearLayout) view.findViewById(R.id.ll_short_video);
        holder.shortVideoImage = (ImageView) view.findViewById(R.id.iv_short_video);

        holder.addressLayout = (LinearLayout) view.findViewById(R.id.ll_address);
        // The address text id is id_tv_address, not the tv_shared_mood_address read by the
        // MixedHolder overload.
        holder.addressText = (TextView) view.findViewById(R.id.id_tv_address);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);

        // Reads ll_operation_parent, a container id that no other overload here looks up.
        holder.operationParent = (LinearLayout) view.findViewById(R.id.ll_operation_parent);

        holder.likeButton = (LinearLayout) view.findViewById(R.id.ll_like_btn);
        holder.titleView = (TextView) view.findViewById(R.id.tv_like);
        holder.commentButton = (LinearLayout) view.findViewById(R.id.ll_comment_btn);
        holder.rewardButton = (LinearLayout) view.findViewById(R.id.ll_reward_btn);

        holder.likeParent = (LinearLayout) view.findViewById(R.id.ll_like_parent);
        holder.likeIcon = (ImageView) view.findViewById(R.id.iv_icon_like);
        // Stores iv_icon_comment in arrowView and iv_icon_reward in rewardIcon; these are the
        // comment and reward icons beside the like icon.
        holder.arrowView = (ImageView) view.findViewById(R.id.iv_icon_comment);
        holder.rewardIcon = (ImageView) view.findViewById(R.id.iv_icon_reward);
        holder.likeUsersText = (TextView) view.findViewById(R.id.tv_like_users_name);

        holder.rewardParent = (LinearLayout) view.findViewById(R.id.ll_reward_parent);

        holder.replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
        holder.showAllReplyText = (TextView) view.findViewById(R.id.tv_show_reply_all);

        holder.horizontalList = (HorizontalListView) view.findViewById(R.id.hl_reward);
        holder.rewardArrow = (LinearLayout) view.findViewById(R.id.ll_reward_arrow);
        holder.likeArrow = (LinearLayout) view.findViewById(R.id.ll_like_arrow);

        holder.listView = (MyListView) view.findViewById(R.id.reply_list);

        holder.likeSpacing = view.findViewById(R.id.line_spacing_like);
        holder.commentSpacing = view.findViewById(R.id.line_spacing_comment);
        // Read last here, whereas the other overloads read it before the buttons. The lookup does
        // not depend on any earlier assignment, so its position does not matter.
        holder.allListParent = (LinearLayout) view.findViewById(R.id.ll_all_list_parent);
    }

    /**
     * Fills a FundHolder with the shared header and two goods areas. The shared-goods block under
     * ll_share_goods_parent has cover, name and its own score and price fields. The posted-goods
     * block under ll_pub_goods_main_layout has a picture grid, name, address, stage link and score
     * and price fields. Then come the action bar, which adds a buy button, and the like, reward
     * and reply lists.
     */
    public static void bind(FundHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.moreShare = (LinearLayout) view.findViewById(R.id.ll_more_share);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);
        holder.lineSpacing = view.findViewById(R.id.view_line_spcing);

        holder.shareGoodsParent = (LinearLayout) view.findViewById(R.id.ll_share_goods_parent);
        holder.shareGoods = (LinearLayout) view.findViewById(R.id.ll_share_goods);
        holder.shareGoodsCover = (ImageView) view.findViewById(R.id.iv_share_goods_cover);
        holder.sharedGoodsName = (TextView) view.findViewById(R.id.tv_shared_goods_name);

        holder.pubGoodsMainLayout = (LinearLayout) view.findViewById(R.id.ll_pub_goods_main_layout);
        // Uses pic_grid_goods rather than pic_grid, so this grid is a separate MyGridView from the
        // one the other overloads read.
        holder.goodsPicGrid = (MyGridView) view.findViewById(R.id.pic_grid_goods);
        holder.goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
        holder.goodsAddress = (TextView) view.findViewById(R.id.tv_goods_address);
        holder.goStage = (LinearLayout) view.findViewById(R.id.ll_go_stage);
        // The score icon, score value, add text and cash fields belong to the posted goods. The
        // tv_shared_goods_ ids below fill the matching fields for the shared goods, so each block
        // can be filled on its own.
        holder.goodsScoreIcon = (ImageView) view.findViewById(R.id.iv_goods_score_icon);
        holder.goodsScoreValue = (TextView) view.findViewById(R.id.tv_goods_score_value);
        holder.goodsAdd = (TextView) view.findViewById(R.id.tv_goods_add);

        holder.goodsCash = (TextView) view.findViewById(R.id.tv_goods_cash);

        holder.goodsCashValue = (TextView) view.findViewById(R.id.tv_goods_cash_value);

        // Reads the container ll_service_price_parent; the shared-goods score and cash views
        // follow it.
        holder.servicePriceParent = (LinearLayout) view.findViewById(R.id.ll_service_price_parent);
        holder.sharedGoodsScoreIcon = (ImageView) view.findViewById(R.id.iv_shared_goods_score_icon);
        holder.sharedGoodsScoreValue = (TextView) view.findViewById(R.id.tv_shared_goods_score_value);
        holder.sharedGoodsAdd = (TextView) view.findViewById(R.id.tv_shared_goods_add);
        holder.sharedGoodsCash = (TextView) view.findViewById(R.id.tv_shared_goods_cash);
        holder.sharedGoodsCashValue = (TextView) view.findViewById(R.id.tv_shared_goods_cash_value);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
        holder.allListParent = (LinearLayout) view.findViewById(R.id.ll_all_list_parent);
        holder.likeBtn = (LinearLayout) view.findViewById(R.id.ll_like_btn);
        holder.likeText = (TextView) view.findViewById(R.id.tv_like);
        holder.commentBtn = (LinearLayout) view.findViewById(R.id.ll_comment_btn);
        // ll_buy_goods_btn is read only by this overload, as a fourth action button between
        // comment and reward.
        holder.buyGoodsBtn = (LinearLayout) view.findViewById(R.id.ll_buy_goods_btn);
        holder.rewardBtn = (LinearLayout) view.findViewById(R.id.ll_reward_btn);

        holder.likeParent = (LinearLayout) view.findViewById(R.id.ll_like_parent);
        holder.likeIcon = (ImageView) view.findViewById(R.id.iv_icon_like);
        holder.likeUsersName = (TextView) view.findViewById(R.id.tv_like_users_name);

        holder.rewardParent = (LinearLayout) view.findViewById(R.id.ll_reward_parent);

        holder.replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
        holder.showReplyAll = (TextView) view.findViewById(R.id.tv_show_reply_all);
        holder.rewardList = (HorizontalListView) view.findViewById(R.id.hl_reward);
        holder.rewardArrow = (LinearLayout) view.findViewById(R.id.ll_reward_arrow);
        holder.likeArrow = (LinearLayout) view.findViewById(R.id.ll_like_arrow);

        holder.replyList = (MyListView) view.findViewById(R.id.reply_list);

        holder.likeLineSpacing = view.findViewById(R.id.line_spacing_like);
        holder.commentLineSpacing = view.findViewById(R.id.line_spacing_comment);
    }

    /**
     * Fills a ListHolder with the shared header and two service areas. The shared-service block
     * has cover, title and price, and the posted-service block has cover, label, title, date,
     * address, price and stage link. Then come the action bar, which adds a sign-up button, and
     * the like, reward and reply lists.
     */
    public static void bind(ListHolder holder, View view) {
        holder.headImg = (ImageView) view.findViewById(R.id.iv_head_img);
        holder.identityIcon = (ImageView) view.findViewById(R.id.iv_identity);
        holder.nickName = (TextView) view.findViewById(R.id.tv_nick_name);
        holder.serviceIconLayout = (RelativeLayout) view.findViewById(R.id.rl_service_icon);
        holder.addTime = (TextView) view.findViewById(R.id.tv_add_time);
        holder.angelInfo = (TextView) view.findViewById(R.id.tv_angel_info);
        holder.moreShare = (LinearLayout) view.findViewById(R.id.ll_more_share);
        // Reads the shared-service parent and inner row; the cover, title and price below are
        // separate views from the posted service's.
        holder.shareServiceParent = (LinearLayout) view.findViewById(R.id.ll_share_service_parent);
        holder.shareService = (LinearLayout) view.findViewById(R.id.ll_share_service);
        holder.shareWords = (TextView) view.findViewById(R.id.tv_share_words);
        holder.lineSpacing = view.findViewById(R.id.view_line_spcing);
        holder.shareServiceCover = (ImageView) view.findViewById(R.id.iv_share_service_cover);
        holder.sharedServiceTitle = (TextView) view.findViewById(R.id.tv_shared_service_title);
        holder.sharedServicePrice = (TextView) view.findViewById(R.id.tv_shared_service_price);
        // Reads the posted-service layout and its fields. iv_service_label is stored as an
        // ImageView, so the label is an image, not text.
        holder.mainServiceLayout = (LinearLayout) view.findViewById(R.id.ll_main_service_layout);
        holder.serviceCover = (ImageView) view.findViewById(R.id.iv_service_cover);
        holder.serviceLabel = (ImageView) view.findViewById(R.id.iv_service_label);
        holder.serviceTitle = (TextView) view.findViewById(R.id.tv_service_title);
        holder.serviceDate = (TextView) view.findViewById(R.id.tv_service_date);
        holder.serviceAddress = (TextView) view.findViewById(R.id.tv_service_address);
        holder.servicePrice = (TextView) view.findViewById(R.id.tv_service_price);
        holder.goStage = (LinearLayout) view.findViewById(R.id.ll_go_stage);
        holder.deleteText = (TextView) view.findViewById(R.id.tv_delete);
        holder.allListParent = (LinearLayout) view.findViewById(R.id.ll_all_list_parent);

        holder.likeBtn = (LinearLayout) view.findViewById(R.id.ll_like_btn);
        holder.likeText = (TextView) view.findViewById(R.id.tv_like);
        holder.commentBtn = (LinearLayout) view.findViewById(R.id.ll_comment_btn);
        // ll_sign_up_btn is read only by this overload, as an extra action button next to like,
        // comment and reward.
        holder.signUpBtn = (LinearLayout) view.findViewById(R.id.ll_sign_up_btn);
        holder.rewardBtn = (LinearLayout) view.findViewById(R.id.ll_reward_btn);

        holder.likeParent = (LinearLayout) view.findViewById(R.id.ll_like_parent);
        holder.likeIcon = (ImageView) view.findViewById(R.id.iv_icon_like);
        holder.likeUsersName = (TextView) view.findViewById(R.id.tv_like_users_name);

        holder.rewardParent = (LinearLayout) view.findViewById(R.id.ll_reward_parent);

        holder.replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
        holder.showReplyAll = (TextView) view.findViewById(R.id.tv_show_reply_all);

        holder.rewardList = (HorizontalListView) view.findViewById(R.id.hl_reward);
        holder.rewardArrow = (LinearLayout) view.findViewById(R.id.ll_reward_arrow);
        holder.likeArrow = (LinearLayout) view.findViewById(R.id.ll_like_arrow);

        holder.replyList = (MyListView) view.findViewById(R.id.reply_list);

        // The two spacer views are stored uncast, like the other spacers, so any View class with
        // these ids is accepted.
        holder.likeLineSpacing = view.findViewById(R.id.line_spacing_like);
        holder.commentLineSpacing = view.findViewById(R.id.line_spacing_comment);
    }

}
