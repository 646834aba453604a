/*
 * Renders one user's profile page as a single list row from a UserInfo. The profile covers the
 * album preview, the private mood count, certification status, basic facts, interest tags, intro,
 * DID, level, score and join time. getView inflates the layout once and caches its views in a
 * holder, then bindHolder fills them, with isSelf deciding which parts are shown and clickable.
 * Taps go through ActionClickListener, keyed by an ACTION_ code, which starts another activity or
 * sends a signed POST. The certification response goes through the shared angelCallback and the
 * level response opens a web page. The uid captured at construction is reused as an intent extra.
 */
package com.sydetro.caifu.adapter.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.AngelAuthenticateBean;
import com.sydetro.caifu.bean.personal.UserInfo;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.common.flowlayout.FlowLayout;
import com.sydetro.caifu.common.flowlayout.TagAdapter;
import com.sydetro.caifu.common.flowlayout.TagFlowLayout;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.album.AlbumListActivity;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.sydetro.caifu.ui.personal.MeriValueActivityV2;
import com.sydetro.caifu.ui.personal.PersonInfoReviseActivity;
import com.sydetro.caifu.ui.personal.angel_authenticate.AngelAuthenticateEditActivity;
import com.sydetro.caifu.ui.personal.angel_authenticate.AngelAuthenticatingActivity;
import com.sydetro.caifu.ui.personal.mood.PersonalMoodListActivity;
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

/**
 * 个人主页
 */

public class PersonHomeAdapter extends BaseAdapter {

    // 点击动作
    private static final int ACTION_ALBUM = 1;
    /**
     * These codes are the case labels of the switch in ActionClickListener.onClick, so each must
     * stay a distinct compile-time constant; a listener built with a code that matches no case
     * does nothing when tapped.
     */
    private static final int ACTION_MOOD = 2;
    private static final int ACTION_LEVEL = 3;
    private static final int ACTION_VALUE = 4;
    private static final int ACTION_EDIT_DATA = 5;
    private static final int ACTION_ANGEL_AUTHENTICATE = 6;
    private static final int ACTION_ANGEL_AUTHENTICATE_CULTURE_PERSON = 7;
    private static final int ACTION_ANGEL_CERTIFICATION = 8;
    private static final int ACTION_ANGEL_PROVING = 9;

    /**
     * Used as the inflation context, the source of strings and colors, and the component that
     * starts every target activity and shows dialogs and toasts.
     */
    private Activity activity;
    /**
     * May be null; getView then returns the inflated layout without binding any data into it.
     */
    private UserInfo userInfo;
    /**
     * Replaced by the photo list from userInfo.getPhoto() on each bind that has photo data.
     */
    private ArrayList<String> photoList;
    /**
     * Column width in pixels for the album grid, computed once from the screen width and handed
     * both to the grid and to each PersonHomePhotoAdapter.
     */
    private int itemWidth;
    /**
     * True when the profile shown belongs to the viewer; it selects texts, hides or shows
     * owner-only controls and guards some click actions again.
     */
    private boolean isSelf;
    /**
     * Left null when the constructor gets a null userInfo, in which case the album, mood and edit
     * intents carry a null id.
     */
    private String uid;

    public PersonHomeAdapter(UserInfo userInfo, Activity activity, boolean isSelf) {
        super();
        this.userInfo = userInfo;
        this.activity = activity;
        if (userInfo != null) {
            uid = userInfo.getUid();
        }
        this.isSelf = isSelf;
        photoList = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Subtracts three 7dp gaps plus a 13dp and a 47dp margin from the screen width, then
        // splits the rest over four columns. For example, on a 1080-pixel screen where dpToPx
        // gives 21, 39 and 141, the result is (1080 - 63 - 39 - 141) / 4 = 209 after integer
        // division.
        itemWidth = (dm.widthPixels - AppUtils.dpToPx(activity, 7.0F) * 3 - AppUtils
                .dpToPx(activity, 13.0F) - AppUtils.dpToPx(activity, 47.0F)) / 4;
    }

    /**
     * Caches every view of the profile layout so findViewById runs only when a row is first
     * inflated; reused rows get it back from the view tag.
     */
    class PersonHomeViewHolder {
        LinearLayout goAlbumLayout,gridAlbumLayout;
        TextView noAlbumText;
        MyGridView albumGrid;
        ImageView albumArrow;
        LinearLayout moodLayout,moodListLayout;
        TextView moodCountText;
        LinearLayout angelInfoLayout;
        Button certifyButton;
        ImageView angelArrow;
        ImageView angelStatusIcon;
        TextView authenticationInfoText;
        Button editDataButton;
        TextView sexText;
        TextView hometownText;
        TextView livingPlaceText;
        TextView birthdayText;
        TagFlowLayout tagLayout;
        TextView noTagsText;
        TextView introText;
        TextView didText;
        TextView levelText;
        TextView blessingValueText;
        TextView settlingTimeText;
        LinearLayout levelLayout;
        LinearLayout valueLayout;
        ImageView levelArrow,valueArrow;

    }

    @Override
    public int getCount() {
        // The whole profile is one row, so the list always asks for position 0 only.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Items are not looked up by position; the row reads its data straight from userInfo.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonHomeViewHolder holder;
        if (convertView == null) {
            holder = new PersonHomeViewHolder();
            // Inflated without a parent, so the root's layout params from XML are not applied;
            // this is what the InflateParams lint suppression covers.
            convertView = LayoutInflater.from(activity).inflate(R.layout.person_home_data_layout, null);
            holder.goAlbumLayout = (LinearLayout) convertView.findViewById(R.id.ll_go_album);
            holder.noAlbumText = (TextView) convertView.findViewById(R.id.tv_person_home_no_album);
            holder.gridAlbumLayout = (LinearLayout) convertView.findViewById(R.id.ll_grid_album);
            holder.albumGrid = (MyGridView) convertView.findViewById(R.id.gv_person_home_album);
            holder.albumArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_album);
            holder.moodLayout = (LinearLayout) convertView.findViewById(R.id.ll_person_home_mood);
            holder.moodListLayout = (LinearLayout) convertView.findViewById(R.id.ll_person_home_go_mood_list);
            holder.moodCountText = (TextView) convertView.findViewById(R.id.tv_person_home_mood_count);
            holder.angelInfoLayout = (LinearLayout) convertView.findViewById(R.id.ll_look_angel_info);
            holder.certifyButton = (Button) convertView.findViewById(R.id.btn_person_home_to_authenticate);
            holder.angelArrow = (ImageView) convertView.findViewById(R.id.iv_arrow_look_angel_info);
            holder.angelStatusIcon = (ImageView) convertView.findViewById(R.id.iv_angel_status);
            holder.authenticationInfoText = (TextView) convertView.findViewById(R.id.tv_person_home_authentication_info);
            holder.editDataButton = (Button) convertView.findViewById(R.id.btn_person_home_edit_data);
            holder.sexText = (TextView) convertView.findViewById(R.id.tv_person_home_sex);
            holder.hometownText = (TextView) convertView.findViewById(R.id.tv_person_home_hometown);
            holder.livingPlaceText = (TextView) convertView.findViewById(R.id.tv_person_home_living_place);
            holder.birthdayText = (TextView) convertView.findViewById(R.id.tv_person_home_birthday);
            holder.tagLayout = (TagFlowLayout) convertView.findViewById(R.id.fl_person_home_tag);
            holder.noTagsText = (TextView) convertView.findViewById(R.id.tv_person_home_no_tags);
            holder.introText = (TextView) convertView.findViewById(R.id.tv_person_home_intro);
            holder.didText = (TextView) convertView.findViewById(R.id.tv_person_home_did);
            holder.levelText = (TextView) convertView.findViewById(R.id.tv_person_home_level);
            holder.blessingValueText = (TextView) convertView.findViewById(R.id.tv_person_home_blessing_value);
            holder.settlingTimeText = (TextView) convertView.findViewById(R.id.tv_person_home_settling_time);
            holder.levelLayout = (LinearLayout) convertView.findViewById(R.id.ll_level);
            holder.valueLayout = (LinearLayout) convertView.findViewById(R.id.ll_value);
            holder.levelArrow = (ImageView) convertView.findViewById(R.id.iv_level_right_arrow_self);
            holder.valueArrow = (ImageView) convertView.findViewById(R.id.iv_value_right_arrow_self);
            // Storing the holder on the view lets the else branch recover it on reuse without
            // searching the tree again.
            convertView.setTag(holder);
        } else {
            holder = (PersonHomeViewHolder) convertView.getTag();
        }

        if (userInfo != null) {
            bindHolder(holder, userInfo);
        }
        return convertView;
    }

    public void bindHolder(PersonHomeViewHolder holder, UserInfo userInfo) {
        // Both album areas start non-clickable and become clickable only when photos exist or the
        // viewer owns the profile; with no photo object at all they stay that way and the grid and
        // texts are left untouched.
        holder.goAlbumLayout.setClickable(false);
        holder.gridAlbumLayout.setClickable(false);
        if (userInfo.getPhoto() != null) {
            photoList = userInfo.getPhoto().getList();
            // The photo object's count value is passed on to the photo adapter under the name
            // sortId, together with the profile uid.
            String sortId = userInfo.getPhoto().getCount();
            if (AppUtils.isNotEmptyList(photoList)) {
                holder.albumArrow.setVisibility(View.GONE);
                holder.albumGrid.setVisibility(View.VISIBLE);
                holder.noAlbumText.setVisibility(View.GONE);
                // A new adapter is built on every bind; itemWidth is also set as the grid's column
                // width so cells and columns match.
                PersonHomePhotoAdapter photoAdapter = new PersonHomePhotoAdapter(activity, photoList, itemWidth, sortId, uid);
                holder.albumGrid.setColumnWidth(itemWidth);
                holder.albumGrid.setAdapter(photoAdapter);

                holder.gridAlbumLayout.setClickable(true);
                holder.gridAlbumLayout.setOnClickListener(new ActionClickListener(ACTION_ALBUM));
                holder.goAlbumLayout.setClickable(true);
                holder.goAlbumLayout.setOnClickListener(new ActionClickListener(ACTION_ALBUM));
            } else {
                holder.albumGrid.setVisibility(View.GONE);
                holder.noAlbumText.setVisibility(View.VISIBLE);
                // Owners with no photos get the arrow and a clickable header leading to the album
                // list; visitors see the same empty text with no arrow and no click.
                if (isSelf) {
                    holder.albumArrow.setVisibility(View.VISIBLE);
                    holder.noAlbumText.setText(activity.getResources().getString(R.string.text_person_home_no_album));
                    holder.goAlbumLayout.setClickable(true);
                    holder.goAlbumLayout.setOnClickListener(new ActionClickListener(ACTION_ALBUM));
                } else {
                    holder.albumArrow.setVisibility(View.GONE);
                    holder.goAlbumLayout.setClickable(false);
                    holder.noAlbumText.setText(activity.getResources().getString(R.string.text_person_home_no_album));
                }
            }
        }

        // Only the owner sees the private mood count; an empty value shows as 0, and the whole
        // mood area is hidden for visitors further down.
        if (isSelf) {
            // 共发布x条心境
            String moodCount = userInfo.getMood_num();
            if (!TextUtils.isEmpty(moodCount)) {
                holder.moodCountText.setText("共发布私密心境" + moodCount + "条");
            } else {
                holder.moodCountText.setText("共发布私密心境0条");
            }
        }

        // 认证情况
        String status = userInfo.getCertification_status();
        // Status is a string code from "1" to "6"; an empty or unknown code leaves all
        // certification views as the layout or an earlier bind left them.
        if (!TextUtils.isEmpty(status)) {
            if (isSelf) {
                switch (status) {
                    // Own profile, culture person: shows the label and a certify button whose tap
                    // first asks for confirmation before sending the certification request.
                    case "1":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.certifyButton.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setVisibility(View.GONE);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setText("文化人");
                        holder.certifyButton.setClickable(true);
                        holder.certifyButton.setOnClickListener(new ActionClickListener(ACTION_ANGEL_AUTHENTICATE_CULTURE_PERSON));
                        break;
                    // Own profile, culture-person review pending: only the text is shown, with no
                    // button, icon or click.
                    case "2":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.certifyButton.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.GONE);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setText("文化人身份认证中");
                        break;
                    // Own profile, not certified: grey text and a button that sends the
                    // certification request at once; setOnClickListener makes the button clickable
                    // by itself.
                    case "3":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.certifyButton.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setVisibility(View.GONE);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setTextColor(ContextCompat.getColor(activity,R.color.dynamic_text_color_grey));
                        holder.authenticationInfoText.setText("未认证");
                        holder.certifyButton.setOnClickListener(new ActionClickListener(ACTION_ANGEL_AUTHENTICATE));
                        break;
                    // Own profile, review in progress: checking icon, arrow and the angel_info
                    // text, and tapping the row opens the in-progress page.
                    case "4":
                        holder.angelArrow.setVisibility(View.VISIBLE);
                        holder.certifyButton.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setImageResource(R.drawable.icon_angel_checking);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setText(userInfo.getAngel_info());
                        holder.angelInfoLayout.setOnClickListener(new ActionClickListener(ACTION_ANGEL_PROVING));
                        break;
                    // Own profile, review failed: failed icon and arrow, and tapping the row sends
                    // the certification request again, whose response routes to the edit page.
                    case "5":
                        holder.angelArrow.setVisibility(View.VISIBLE);
                        holder.certifyButton.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setImageResource(R.drawable.icon_angel_proved_failed);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setText(userInfo.getAngel_info());
                        holder.angelInfoLayout.setOnClickListener(new ActionClickListener(ACTION_ANGEL_AUTHENTICATE));
                        break;
                    // Own profile, certified: proved icon and angel_info text, with no arrow and
                    // no click action set.
                    case "6":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.certifyButton.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setImageResource(R.drawable.icon_angel_proved);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setText(userInfo.getAngel_info());
                        break;
                }
            } else {
                // 其他人的主页
                holder.certifyButton.setVisibility(View.GONE);
                // For visitors, codes 2 and 4 both show only the not-proved icon with no text, so
                // a pending review is not spelled out to others.
                switch (status) {
                    case "1":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.GONE);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setText("文化人");
                        break;
                    case "2":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.authenticationInfoText.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setImageResource(R.drawable.icon_angel_no_proved);
                        break;
                    case "3":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.GONE);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setTextColor(ContextCompat.getColor(activity,R.color.dynamic_text_color_grey));
                        holder.authenticationInfoText.setText("未认证");
                        break;
                    case "4":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setImageResource(R.drawable.icon_angel_no_proved);
                        holder.authenticationInfoText.setVisibility(View.GONE);
                        break;
                    case "5":
                        // A failed review is shown to visitors as culture person when the user's
                        // type is "1" and otherwise as grey not-certified text.
                        if(("1").equals(userInfo.getType())){
                            holder.angelArrow.setVisibility(View.GONE);
                            holder.angelStatusIcon.setVisibility(View.GONE);
                            holder.authenticationInfoText.setVisibility(View.VISIBLE);
                            holder.authenticationInfoText.setText("文化人");
                        }else{
                            holder.angelArrow.setVisibility(View.GONE);
                            holder.angelStatusIcon.setVisibility(View.GONE);
                            holder.authenticationInfoText.setVisibility(View.VISIBLE);
                            holder.authenticationInfoText.setTextColor(ContextCompat.getColor(activity,R.color.dynamic_text_color_grey));
                            holder.authenticationInfoText.setText("未认证");
                        }
                        break;
                    case "6":
                        holder.angelArrow.setVisibility(View.GONE);
                        holder.angelStatusIcon.setVisibility(View.VISIBLE);
                        holder.angelStatusIcon.setImageResource(R.drawable.icon_angel_proved);
                        holder.authenticationInfoText.setVisibility(View.VISIBLE);
                        holder.authenticationInfoText.setText(userInfo.getAngel_info());
                        break;
                }
            }
        }
        // 性别
        String sex = userInfo.getSex();
        // Sex codes are "1" for male and "2" for female; any other value, or an empty one, shows
        // the unfilled placeholder in grey #666666.
        if (!StringUtils.isEmpty(sex)) {
            // 1=男 2=女
            if ("1".equals(sex)) {
                holder.sexText.setText("男");
            } else if ("2".equals(sex)) {
                holder.sexText.setText("女");
            } else {
                // 未填写
                holder.sexText.setText("未填写");
                holder.sexText.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            // 未填写
            holder.sexText.setText("未填写");
            holder.sexText.setTextColor(Color.parseColor("#666666"));
        }
        // 家乡
        String province = userInfo.getHometown_province_name();
        String city = userInfo.getHometown_city_name();
        String town = userInfo.getHometown_town_name();
        // Empty names leave only the two separating spaces, for example "" + " " + "" + " " + ""
        // gives two spaces, which trim() reduces to empty so the placeholder is shown in grey.
        String hometown = province + " " + city + " " + town;
        if (!StringUtils.isEmpty(hometown)) {
            if (StringUtils.isEmpty(hometown.trim())) {
                hometown = "未填写";
                holder.hometownText.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            hometown = "未填写";
            holder.hometownText.setTextColor(Color.parseColor("#666666"));
        }
        holder.hometownText.setText(hometown);
        // 居住地
        String province_location = userInfo.getLocation_province_name();
        String city_location = userInfo.getLocation_city_name();
        String town_location = userInfo.getLocation_town_name();
        // Same rule as the hometown: the three location names are joined with spaces, and a result
        // that trims to empty becomes the grey placeholder.
        String livingPlace = province_location + " " + city_location + " " + town_location;
        if (!StringUtils.isEmpty(livingPlace)) {
            if (StringUtils.isEmpty(livingPlace.trim())) {
                livingPlace = "未填写";
                holder.livingPlaceText.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            livingPlace = "未填写";
            holder.livingPlaceText.setTextColor(Color.parseColor("#666666"));
        }
        holder.livingPlaceText.setText(livingPlace);
        // 生日
        String birthday = userInfo.getBirthday();
        // Any non-empty birthday string is shown exactly as it came from the server.
        if (StringUtils.isEmpty(birthday)) {
            birthday = "未填写";
            holder.birthdayText.setTextColor(Color.parseColor("#666666"));
        }
        holder.birthdayText.setText(birthday);

        // 兴趣标签
        final ArrayList<RelaySortLeft> tagsList = userInfo.getTag();
        if (AppUtils.isNotEmptyList(tagsList)) {
            holder.noTagsText.setVisibility(View.GONE);
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Each tag is inflated against tagLayout for its layout params but not attached
            // (false), because the flow layout adds the returned views itself; getView only casts
            // the item and delegates to createTagView.
            TagAdapter tagAdapter = new TagAdapter(tagsList) {
                public View createTagView(FlowLayout parent, int position, RelaySortLeft item) {
                    TextView tv = (TextView) LayoutInflater.from(activity).inflate(
                            R.layout.item_interest_tags_tv, holder.tagLayout, false);
                    tv.setText(item.getContent());
                    return tv;
                }

                @Override
                public View getView(FlowLayout parent, int position, Object item) {
                    return createTagView(parent, position, (RelaySortLeft) item);
                }
            };
            holder.tagLayout.setAdapter(tagAdapter);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
            holder.noTagsText.setVisibility(View.VISIBLE);
            // With no tags, owners see a self-directed prompt, while visitors see a him or her
            // text chosen by the same sex codes, falling back to him for any other or empty value.
            if (isSelf) {
                holder.noTagsText.setText(activity.getResources().getString(R.string.text_no_interest_tags_self));
            } else {
                if (!StringUtils.isEmpty(sex)) {
                    // 1=男 2=女
                    if ("1".equals(sex)) {
                        holder.noTagsText.setText(activity.getResources().getString(R.string.text_no_interest_tags_him));
                    } else if ("2".equals(sex)) {
                        holder.noTagsText.setText(activity.getResources().getString(R.string.text_no_interest_tags_her));
                    } else {
                        holder.noTagsText.setText(activity.getResources().getString(R.string.text_no_interest_tags_him));
                    }
                } else {
                    holder.noTagsText.setText(activity.getResources().getString(R.string.text_no_interest_tags_him));
                }
            }
        }

        // 自我介绍
        String intro = userInfo.getIntro();
        // The intro text is passed through AppUtils.normalizeNewlines before display; an empty
        // intro shows the default intro string.
        if (!TextUtils.isEmpty(intro)) {
            holder.introText.setText(AppUtils.normalizeNewlines(intro));
        } else {
            holder.introText.setText(activity.getResources().getString(R.string.text_default_user_intro));
        }
        // DID编码
        if (!StringUtils.isEmpty(userInfo.getDid())) {
            holder.didText.setText(userInfo.getDid());
        }


        if (userInfo.getExpInfo() != null) {
            if (!TextUtils.isEmpty(userInfo.getExpInfo().getLevel_name())) {

                String levelName = userInfo.getExpInfo().getLevel_name();

                if (!StringUtils.isEmpty(levelName)) {
                    holder.levelText.setText(levelName);
                }
            }
        }
        String score = userInfo.getScore();
        if (!StringUtils.isEmpty(score)) {
            holder.blessingValueText.setText(score);
        }
        String addTime = userInfo.getAdd_time();
        if (!StringUtils.isEmpty(addTime)) {
            holder.settlingTimeText.setText(addTime);
        }
        // Owner-only controls are shown and wired here; for visitors they are hidden and set
        // non-clickable, so any listener kept from an earlier bind stays inert.
        if (isSelf) {
            holder.moodLayout.setVisibility(View.VISIBLE);
            holder.editDataButton.setVisibility(View.VISIBLE);
            holder.levelArrow.setVisibility(View.VISIBLE);
            holder.valueArrow.setVisibility(View.VISIBLE);
            holder.editDataButton.setClickable(true);
            holder.moodListLayout.setClickable(true);
            holder.levelLayout.setClickable(true);
            holder.valueLayout.setClickable(true);
            holder.moodListLayout.setOnClickListener(new ActionClickListener(ACTION_MOOD));
            holder.levelLayout.setOnClickListener(new ActionClickListener(ACTION_LEVEL));
            holder.valueLayout.setOnClickListener(new ActionClickListener(ACTION_VALUE));
            holder.editDataButton.setOnClickListener(new ActionClickListener(ACTION_EDIT_DATA));
        } else {
            holder.moodLayout.setVisibility(View.GONE);
            holder.editDataButton.setVisibility(View.GONE);
            holder.levelArrow.setVisibility(View.GONE);
            holder.valueArrow.setVisibility(View.GONE);
            holder.editDataButton.setClickable(false);
            holder.moodListLayout.setClickable(false);
            holder.levelLayout.setClickable(false);
            holder.valueLayout.setClickable(false);

        }
    }

    /**
     * One instance is created per wired view, carrying the action code that its onClick switch
     * dispatches on.
     */
    private class ActionClickListener implements View.OnClickListener {
        int action;

        private ActionClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Built up front but only handed to startActivity by the branches that open a screen.
            Intent intent = new Intent();
            switch (action) {
                case ACTION_ALBUM:
                    // 相册列表
                    intent.putExtra("userId", uid);
                    intent.setClass(activity, AlbumListActivity.class);
                    activity.startActivity(intent);
                    break;
                case ACTION_MOOD:
                    // 心境列表
                    intent.putExtra("user_id", uid);
                    intent.setClass(activity, PersonalMoodListActivity.class);
                    activity.startActivity(intent);
                    break;
                case ACTION_LEVEL:
                    // 等级
                    requestMyLevel(PreferencesUtils.getString(activity, "uid"));
                    break;
                case ACTION_VALUE:
                    // 祝福值
                    if (isSelf) {
                        intent.setClass(activity, MeriValueActivityV2.class);
                        activity.startActivity(intent);
                    }
                    break;
                case ACTION_EDIT_DATA:
                    // 修改信息
                    if (isSelf) {
                        intent.setClass(activity, PersonInfoReviseActivity.class);
                        intent.putExtra("user_id", uid);
                        activity.startActivity(intent);
                    }
                    break;
                case ACTION_ANGEL_AUTHENTICATE:
                    sendAngelCertification();
                    break;
                case ACTION_ANGEL_AUTHENTICATE_CULTURE_PERSON:
                    // The callback is registered right after the dialog is shown so it is in place
                    // before either button is tapped; confirming sends the certification request
                    // and cancelling does nothing.
                    DialogUtils.showTwoButtonDialog(activity, activity.getResources().getString(R.string.text_edit_data_culture_person_authenticate_tip), "取消", "继续认证");
                    DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            sendAngelCertification();
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    });
                    break;
                // This code does the same as ACTION_ANGEL_AUTHENTICATE and sends the request
                // directly.
                case ACTION_ANGEL_CERTIFICATION:
                    sendAngelCertification();
                    break;
                case ACTION_ANGEL_PROVING:
                    intent.setClass(activity, AngelAuthenticatingActivity.class);
                    activity.startActivity(intent);
                    break;
            }

        }
    }

    /**
     * Shared by every certification request, so each response is handled by the same routing on
     * the status it returns.
     */
    private RequestCallBack<String> angelCallback = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            AngelAuthenticateBean mAngelAuthenticateBean = null;
            String response = responseInfo.result;
            try {
                Gson gson = new Gson();
                // A malformed body leaves the bean null, and then the response is ignored without
                // telling the user.
                mAngelAuthenticateBean = gson.fromJson(response, AngelAuthenticateBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mAngelAuthenticateBean != null) {
                // Status 1 opens a blank edit form, 5 opens it filled from the returned data under
                // "angel_info", and 4 opens the in-progress page; any other status does nothing.
                switch (mAngelAuthenticateBean.getStatus()) {

                    case 1:
                        Intent intent = new Intent();
                        intent.setClass(activity, AngelAuthenticateEditActivity.class);
                        activity.startActivity(intent);
                        break;
                    case 5:
                        Intent intentFailedAgain = new Intent();
                        intentFailedAgain.setClass(activity, AngelAuthenticateEditActivity.class);
                        intentFailedAgain.putExtra("angel_info", mAngelAuthenticateBean.getData());
                        activity.startActivity(intentFailedAgain);
                        break;
                    case 4:
                        Intent intentDetail = new Intent();
                        intentDetail.setClass(activity, AngelAuthenticatingActivity.class);
                        activity.startActivity(intentDetail);
                        break;
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };

    // 请求网络（天使认证）
    private void sendAngelCertification() {
        // 请求网络
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        utils.send(HttpRequest.HttpMethod.POST, "https://api.example/certification/angelCertification", params, angelCallback);
    }

    /**
     * 获取等级
     *
     * @param userId
     */
    private void requestMyLevel(String userId) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userId);
        HttpUtils utils = new HttpUtils();
        RequestSigner.signParams(params);
        utils.send(HttpRequest.HttpMethod.POST, "https://api.example/common/myLevel", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String message) {
                // Any transport failure is reported with the timeout message.
                DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                info.result = AppUtils.stripBom(info.result);
                // An empty body ends the request without a toast or navigation.
                if (StringUtils.isEmpty(info.result)) {
                    return;
                }

                String responseInfo = info.result;
                RespString userLevelBean;
                try {
                    userLevelBean = new Gson().fromJson(responseInfo, RespString.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    return;
                }
                if (userLevelBean != null) {
                    // Any status other than 1 shows the server's message and stops, so only
                    // successful replies open the web page.
                    if (userLevelBean.getStatus() != 1) {
                        DialogUtils.showToast(activity, userLevelBean.getMessage());
                        return;
                    }
                }

                Intent intent = new Intent(activity, WebActivity.class);
                // The "no_display_share" extra and the level title are passed along with the
                // trimmed URL from the response data.
                intent.putExtra("no_display_share", "no_display_share");
                if(userLevelBean!=null) {
                    intent.putExtra("web_url", userLevelBean.getData().trim());
                }
                intent.putExtra("web_title", activity.getString(R.string.fragment_personal_tv_level));
                activity.startActivity(intent);
            }

        });
    }
}
