/*
 * Lists registrations. Each row shows the registrant's avatar and nickname, a title, the time, a
 * checked marker, a contact number with call and SMS actions, and one styled line per submitted
 * field. initView reuses rows through a tagged ViewHolder, so each text, visibility and listener
 * that depends on the entry is reset on every bind, and the field lines are rebuilt from scratch.
 * Tapping the row's activity area opens WebLinisterActivity with a WebParams built from the entry.
 * ContactActionListener runs the dial and message buttons, and appendData grows the same list and
 * redraws.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.stagev2.StageReg;
import com.sydetro.caifu.bean.stagev2.StageRegPartake;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;

import java.util.List;

public class StageRegAdapter extends BaseListAdapter<StageReg> {

    public StageRegAdapter(List<StageReg> list, Context ctx) {
        super(list, ctx);
    }

    class ViewHolder {
        LinearLayout actLayout;
        TextView titleView;
        ImageView coverView;
        TextView nickNameView;
        TextView timeView;
        LinearLayout optLayout;
        TextView phoneView;
        LinearLayout playPhoneLayout;
        LinearLayout playSmsLayout;
        ImageView alreadyRecountView;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        final StageReg reg = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_stage_act_registeration_item, parent, false);
            holder = new ViewHolder();
            holder.nickNameView = (TextView) convertView.findViewById(R.id.id_reg_tv_nickname);
            holder.timeView = (TextView) convertView.findViewById(R.id.id_reg_tv_time);
            holder.optLayout = (LinearLayout) convertView.findViewById(R.id.id_reg_layout_opt);
            holder.phoneView = (TextView) convertView.findViewById(R.id.act_tv_phone);
            holder.coverView = (ImageView) convertView.findViewById(R.id.id_reg_iv_cover);
            holder.alreadyRecountView = (ImageView) convertView.findViewById(R.id.act_iv_already_recount);
            holder.playPhoneLayout = (LinearLayout) convertView.findViewById(R.id.act_layout_play_phone);
            holder.playSmsLayout = (LinearLayout) convertView.findViewById(R.id.act_layout_play_sms);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.actLayout = (LinearLayout) convertView.findViewById(R.id.ll_into_act);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every entry needs a non-null user_info, which is read directly. The avatar is loaded
        // only when non-empty, so a recycled row with an empty avatar keeps the previous image.
        final String cover = reg.user_info.avatar;
        if (!StringUtils.isEmpty(cover)) {
            AppUtils.loadImage(cover, holder.coverView, mContext);
        }

        String nickName = reg.user_info.nick_name;
        if (!StringUtils.isEmpty(nickName)) {
            holder.nickNameView.setText(nickName);
        } else {
            // The else branches blank the text so a recycled row does not show the previous
            // entry's nickname, title or time.
            holder.nickNameView.setText("");
        }

        if (!StringUtils.isEmpty(reg.title)) {
            holder.titleView.setText(reg.title);
        } else {
            holder.titleView.setText("");
        }

        String time = reg.add_time;
        if (!StringUtils.isEmpty(time)) {
            holder.timeView.setText(time);
        } else {
            holder.timeView.setText("");
        }

        String alreadyRecount = reg.is_check;
        // Any non-empty value other than "0" shows the checked marker; "0", empty or null hides
        // it.
        if (!StringUtils.isEmpty(alreadyRecount)) {
            if (alreadyRecount.equals("0")) {
                holder.alreadyRecountView.setVisibility(View.GONE);
            } else {
                holder.alreadyRecountView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.alreadyRecountView.setVisibility(View.GONE);
        }

        // A new listener is set on each bind and captures this row's reg, so a recycled row opens
        // the entry it now shows.
        holder.actLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebLinisterActivity.class);
                WebParams params = new WebParams();
                // url and id are copied only when non-empty; otherwise WebParams keeps whatever
                // its fields start with.
                if (!StringUtils.isEmpty(reg.url)) {
                    params.url = reg.url;
                }
                if (!StringUtils.isEmpty(reg.eid)) {
                    params.id = reg.eid;
                }
                params.type = "10";
                intent.putExtra("intent_web_linister", params);
                mContext.startActivity(intent);
            }
        });

        String mobile = reg.mobile;
        // Without a mobile number both listeners are cleared, so a recycled row cannot call or
        // text the previous entry's number.
        if (!StringUtils.isEmpty(mobile)) {
            holder.phoneView.setText(mobile);
            holder.playPhoneLayout.setOnClickListener(new ContactActionListener(mContext, mobile, 1));
            holder.playSmsLayout.setOnClickListener(new ContactActionListener(mContext, mobile, 2));
        } else {
            holder.phoneView.setText("暂无联系方式");
            holder.playPhoneLayout.setOnClickListener(null);
            holder.playSmsLayout.setOnClickListener(null);
        }

        final List<StageRegPartake> partakeInfoList = reg.partake_info;
        if (AppUtils.isNotEmptyList(partakeInfoList)) {
            // Recycled rows still hold the previous entry's field lines, so these are removed
            // before the new ones are added. With no partake info the container is simply emptied.
            if (holder.optLayout.getChildCount() > 0) {
                holder.optLayout.removeAllViews();
            }
            addPartakeViews(holder.optLayout, partakeInfoList);
        } else {
            holder.optLayout.removeAllViews();
        }

        return convertView;
    }

    /**
     * Adds to the same list object the adapter was built with, then redraws every row.
     */
    public void appendData(List<StageReg> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * TextView 设置多样式
     *
     * @param parent
     */
    void addPartakeViews(LinearLayout parent, List<StageRegPartake> partakeInfoList) {
        // One LayoutParams object is shared by every line added in this call. It gives each line a
        // 10 pixel margin above and below, since setMargins takes pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 10);
        for (int i = 0; i < partakeInfoList.size(); i++) {
            TextView stageInfoView = new TextView(
                    mContext);
            SpannableString sps = null;
            // String concatenation turns a null name into the label "null: ", which the check at
            // the end of the loop looks for.
            String name = partakeInfoList.get(i).name + ": ";  // 名称+冒号
            String content = partakeInfoList.get(i).content;  // 填写内容
            if (StringUtils.isEmpty(content)) {
                content = "未填写";
            }
            // For example, name "年龄" with empty content gives "年龄: 未填写". The label span then
            // covers indexes 0 to 4 and the content span 4 to 7.
            sps = new SpannableString(name + content);
            sps.setSpan(new TextAppearanceSpan(mContext, R.style.stage_published_reg_tv_name), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 给名称+冒号设置TextAppearance
            sps.setSpan(new TextAppearanceSpan(mContext, R.style.stage_published_reg_tv_content), name.length(), name.length() + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 给填写内容设置TextAppearance
            stageInfoView.setText(sps, TextView.BufferType.SPANNABLE);
            stageInfoView.setLayoutParams(layoutParams);
            parent.addView(stageInfoView);

            // Because && binds tighter than ||, the line is removed if its label contains 手机, or
            // if it contains "null", whatever the emptiness test gives. Removal happens right
            // after the line is added, so such lines never stay in the container.
            if (!TextUtils.isEmpty(name) && name.contains("手机") || name.contains("null")) {
                parent.removeView(stageInfoView);
            }
        }
    }

    /**
     * 通话、发信息监听器
     */
    class ContactActionListener implements View.OnClickListener {
        /**
         * actionType 1 asks for confirmation and then dials, 2 opens a message screen with an
         * empty body, and any other value does nothing.
         */
        int actionType;
        Context context;
        String mobile;

        public ContactActionListener(Context context, String mobile, int actionType) {
            this.actionType = actionType;
            this.context = context;
            this.mobile = mobile;
        }

        @Override
        public void onClick(View v) {
            switch (actionType) {
                case 1:
                    // The dialog shows the trimmed number, while the tel: URI below uses mobile as
                    // stored. The call starts only from onConfirmClick of the callback set right
                    // after.
                    DialogUtils.showAttentionDialog(context, mobile.trim(), "确定", "取消");
                    DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            // 通过Intent打电话
                            Uri uri = Uri.parse("tel:" + mobile);
                            Intent telIntent = new Intent();
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // and Android only allows it when the app holds the CALL_PHONE
                            // permission.
                            telIntent.setAction(Intent.ACTION_CALL);
                            telIntent.setData(uri);
                            context.startActivity(telIntent);
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    });
                    break;
                case 2:
                    Uri smsToUri = Uri.parse("smsto:" + mobile);
                    // ACTION_SENDTO with an smsto: URI is handled by a messaging app; setData
                    // below sets the same URI the constructor already set.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    sendIntent.putExtra("sms_body", "");
                    sendIntent.setData(smsToUri);
                    context.startActivity(sendIntent);
                    break;
            }
        }
    }

}
