/*
 * Lists stage members with a level icon, avatar and nickname. In edit mode it darkens the avatar
 * and shows a delete icon, plus a manage icon for role "1" whose drawable depends on identity.
 * setData stores edit mode, role, identity, stageId and the list, then restyles children already
 * laid out in the member grid (identity "2") or else the manager grid; that grid must have been
 * handed over first through its setter. A delete tap asks for confirmation, then posts a signed
 * delMember request. On success the member is removed locally by uid, and an emptied list
 * publishes DEL_ALL_MEMBER_REFRESH on TopicBus.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.stagev2.StageMemberList;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 驿站成员列表适配器
 */
public class StageMemberAdapter3 extends BaseListAdapter<StageMemberList> {
    /**
     * Read by initView, bindMemberItem and bindManagerItem on each bind; changed only through
     * setData.
     */
    boolean editMode = false;
    /**
     * Set through setMemberGrid and setManagerGrid; while a grid is null, setData skips the rebind
     * step for that grid.
     */
    private MyGridView memberGrid;
    private MyGridView managerGrid;
    private Context context;
    /**
     * Chooses the TopicMessage tag when the last member is deleted: 1 gives "manager" and 2 gives
     * "member".
     */
    private int memberType;

    String role;
    String identity;
    /**
     * Read when a delete is confirmed, so the value from the latest setData call is the one sent.
     */
    String stageId;

    public StageMemberAdapter3(List<StageMemberList> list, Context cxt, int memberType) {
        super(list, cxt);
        context = cxt;
        this.memberType = memberType;
    }

    public void setData(boolean edit, String role, String identity, String stageId, List<StageMemberList> list) {
        this.editMode = edit;
        this.role = role;
        this.identity = identity;
        this.stageId = stageId;
        // The list is adopted by reference, so the caller's list is the one later shrunk by
        // deleteMember and grown by appendList.
        this.list = list;
        // The restyle below edits existing child views in place instead of calling
        // notifyDataSetChanged. It walks adapter positions and takes the child at the same index,
        // so every position needs a laid-out child.
        if ("2".equals(identity)) {
            if (memberGrid != null) {
                for (int i = 0; i < memberGrid.getCount(); i++) {
                    bindMemberItem(i);
                }
            }
        } else {
            if (managerGrid != null) {
                for (int i = 0; i < managerGrid.getCount(); i++) {
                    bindManagerItem(i);
                }
            }
        }

    }


    /**
     * @param memberGrid
     *            the memberGrid to set
     */
    public void setMemberGrid(MyGridView memberGrid) {
        this.memberGrid = memberGrid;
    }

    /**
     * @param managerGrid
     *            the managerGrid to set
     */
    public void setManagerGrid(MyGridView managerGrid) {
        this.managerGrid = managerGrid;
    }

    /**
     * Takes the new list by reference and redraws. deleteMember also calls this with the same list
     * just to trigger the redraw.
     */
    public void replaceList(List<StageMemberList> list) {

        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Adds into the current list in place, so it mutates whatever list was last passed in, and
     * returns that same list.
     */
    public List<StageMemberList> appendList(List<StageMemberList> appendList) {
        list.addAll(appendList);
        notifyDataSetChanged();
        return list;
    }

    @Override
    public View initView(int i, View convertView, ViewGroup viewGroup) {
        StageMemberList member = list.get(i);
        MemberViewHolder holder = null;
        if (convertView == null) {
            holder = new MemberViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_stage_member_item, viewGroup, false);
            holder.avatarView = (ImageView) convertView
                    .findViewById(R.id.member_iv_head);
            holder.identityView = (ImageView) convertView
                    .findViewById(R.id.member_iv_head_identity);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.member_tv_name);
            holder.manageView = (ImageView) convertView
                    .findViewById(R.id.member_iv_manage);
            holder.deleteView = (ImageView) convertView
                    .findViewById(R.id.member_iv_del);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }
        // A null entry leaves the recycled view as it was, still showing the previous row's
        // content.
        if (member != null) {
            String type = member.getType();
            if (!StringUtils.isEmpty(type)) {
                LevelViewHelper.setLevelIcon(type, holder.identityView);
            } else {
                holder.identityView.setImageDrawable(null);
            }

            String avatar = member.getAvatar();
            if (!StringUtils.isEmpty(avatar)) {
                AppUtils.loadImage(avatar, holder.avatarView, context);
            } else {
                holder.avatarView.setImageDrawable(null);
            }

            String name = member.getNick_name();
            if (!StringUtils.isEmpty(name)) {
                holder.nameView.setText(name);
            } else {
                holder.nameView.setText("");
            }

            // ImageView.setAlpha(int) takes 0–255, so 100 leaves the avatar about 39% opaque over
            // a black background, which darkens it. The else branch restores 255 on a transparent
            // background so recycled views lose the edit look.
            if (editMode && holder != null && holder.avatarView != null) {
                holder.avatarView.setBackgroundColor(context.getResources()
                        .getColor(R.color.black));
                holder.avatarView.setAlpha(100);
                // Role "1" shows the manage icon, with icon_stage_down_mem for identity "2" and
                // icon_stage_up_admin for identity "3". Role "2" hides it, and an empty or other
                // role leaves its visibility as it was.
                if (!StringUtils.isEmpty(role)) {
                    if (role.equals("1")) {
                        holder.manageView.setVisibility(View.VISIBLE);
                        if ("2".equals(identity)) {
                            holder.manageView
                                    .setImageResource(R.drawable.icon_stage_down_mem);
                        } else if ("3".equals(identity)) {
                            holder.manageView
                                    .setImageResource(R.drawable.icon_stage_up_admin);
                        }
                    } else if (role.equals("2")) {
                        holder.manageView.setVisibility(View.GONE);
                    }
                }

                holder.deleteView.setVisibility(View.VISIBLE);

                // The listener holds this row's member object, so the uid deleted is the one bound
                // here even if the list shifts later.
                holder.deleteView
                        .setOnClickListener(new DeleteClickListener(member,
                                context));
            } else {
                holder.manageView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
                holder.avatarView.setBackgroundColor(context.getResources()
                        .getColor(R.color.transparent));
                holder.avatarView.setAlpha(255);
            }
        }
        return convertView;
    }

    /**
     * 刷新成员网格中第 i 项的编辑状态
     */
    private void bindMemberItem(final int i) {
        // Applies the same styling as initView's edit branches, but to an already laid-out child
        // of memberGrid rather than through the adapter.
        if (memberGrid != null) {
            View viewItem = memberGrid.getChildAt(i);
            ImageView avatarView = (ImageView) viewItem
                    .findViewById(R.id.member_iv_head);
            ImageView manageView = (ImageView) viewItem
                    .findViewById(R.id.member_iv_manage);
            ImageView deleteView = (ImageView) viewItem
                    .findViewById(R.id.member_iv_del);

            if (editMode && avatarView != null) {
                avatarView.setBackgroundColor(context.getResources().getColor(
                        R.color.black));
                avatarView.setAlpha(100);
                if (!StringUtils.isEmpty(role)) {
                    if (role.equals("1")) {
                        manageView.setVisibility(View.VISIBLE);
                        if ("2".equals(identity)) {
                            manageView
                                    .setImageResource(R.drawable.icon_stage_down_mem);
                        } else if ("3".equals(identity)) {
                            manageView
                                    .setImageResource(R.drawable.icon_stage_up_admin);
                        }
                    } else if (role.equals("2")) {
                        manageView.setVisibility(View.GONE);
                    }
                }

                deleteView.setVisibility(View.VISIBLE);

                // Children past the end of the list get no listener, so tapping their delete icon
                // does nothing.
                deleteView.setOnClickListener(i < list.size() ? new DeleteClickListener(list
                        .get(i), context) : null);
            } else {
                manageView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                avatarView.setBackgroundColor(context.getResources().getColor(
                        R.color.transparent));
                avatarView.setAlpha(255);
            }
        }
    }

    /**
     * 刷新管理员网格中第 i 项的编辑状态
     */
    private void bindManagerItem(final int i) {
        // Identical to bindMemberItem but over managerGrid; setData picks this one whenever
        // identity is not "2".
        if (managerGrid != null) {
            View viewItem = managerGrid.getChildAt(i);
            ImageView avatarView = (ImageView) viewItem
                    .findViewById(R.id.member_iv_head);
            ImageView manageView = (ImageView) viewItem
                    .findViewById(R.id.member_iv_manage);
            ImageView deleteView = (ImageView) viewItem
                    .findViewById(R.id.member_iv_del);

            if (editMode && avatarView != null) {
                avatarView.setBackgroundColor(context.getResources().getColor(
                        R.color.black));
                avatarView.setAlpha(100);
                if (!StringUtils.isEmpty(role)) {
                    if (role.equals("1")) {
                        manageView.setVisibility(View.VISIBLE);
                        if ("2".equals(identity)) {
                            manageView
                                    .setImageResource(R.drawable.icon_stage_down_mem);
                        } else if ("3".equals(identity)) {
                            manageView
                                    .setImageResource(R.drawable.icon_stage_up_admin);
                        }
                    } else if (role.equals("2")) {
                        manageView.setVisibility(View.GONE);
                    }
                }

                deleteView.setVisibility(View.VISIBLE);

                deleteView.setOnClickListener(i < list.size() ? new DeleteClickListener(list
                        .get(i), context) : null);
            } else {
                manageView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                avatarView.setBackgroundColor(context.getResources().getColor(
                        R.color.transparent));
                avatarView.setAlpha(255);
            }
        }
    }

    /**
     * Holds the member captured at bind time. Confirming the dialog calls
     * deleteMember for that member's uid.
     */
    class DeleteClickListener implements View.OnClickListener {
        Context context;
        StageMemberList member;

        public DeleteClickListener(StageMemberList m, Context cxt) {
            member = m;
            context = cxt;
        }

        @Override
        public void onClick(View view) {
            // The callback is registered on DialogUtils right after the dialog is shown; only
            // confirm acts, and cancel does nothing.
            DialogUtils.showAttentionDialog(context, "确定删除该驿站成员?",
                    "确定", "");
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {

                @Override
                public void onCancleClick() {
                }

                @Override
                public void onConfirmClick() {
                    // Pairs the outer stageId as it stands at confirm time with the uid of the
                    // member captured when the row was bound.
                    deleteMember(stageId, member.getUid());
                }
            });
        }
    }

    /**
     * 删除驿站成员
     */
    private void deleteMember(final String sid, final String uid) {

        // Posts sid and uid to delMember. If the status is 1, the row for uid is removed locally.
        // If that leaves the list empty, a DEL_ALL_MEMBER_REFRESH message tagged from memberType
        // is posted to the main thread.
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", sid);
        params.addBodyParameter("uid", uid);

        HttpUtils http = new HttpUtils();
        // Signing runs after both body parameters are added, so signParams sees sid and uid.
        RequestSigner.signParams(params);
        http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/stage/delMember",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException ex, String msg) {
                        // Every HttpException, whatever its cause, shows the same timeout string.
                        ToastUtils
                                .show(context,
                                        context.getResources()
                                                .getString(
                                                        R.string.string_info_timeout));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {

                        // A leading byte-order mark is stripped before Gson parses the body, and
                        // the stripped text is written back into resp.
                        resp.result = AppUtils.stripBom(resp.result);
                        String respJson = resp.result;
                        Gson gson = new Gson();
                        final RespString respInfo = gson.fromJson(respJson,
                                RespString.class);
                        // The server's message is shown for every parsed response, whether or not
                        // status is 1.
                        ToastUtils.show(context, respInfo.getMessage());

                        if (respInfo.getStatus() == 1) {
                            // Removes the row locally only while the list still holds the
                            // member with this uid.
                            int idx = indexOfUid(uid);
                            if (idx >= 0) {
                                list.remove(idx);
                                // list was already shortened in place; passing it back through
                                // replaceList only triggers notifyDataSetChanged.
                                replaceList(list);

                                // Example: deleting the last remaining member takes the size from
                                // 1 to 0, so the refresh message is posted. With 3 members the
                                // size drops to 2 and nothing is posted.
                                if (!AppUtils.isNotEmptyList(list)) {
                                    TopicMessage msg = new TopicMessage();
                                    // Any memberType other than 1 or 2 leaves the tag unset.
                                    switch (memberType) {
                                        case 1: {
                                            msg.setTag("manager");
                                            break;
                                        }
                                        case 2: {
                                            msg.setTag("member");
                                            break;
                                        }
                                    }

                                    msg.setType(TopicType.DEL_ALL_MEMBER_REFRESH);
                                    TopicBus.getInstance().postToMainThread(msg);
                                }
                            }
                        }

                    }

                });
    }

    /**
     * A linear scan that returns the first match. A null list or no match gives -1, and null
     * entries are skipped. TextUtils.equals treats two nulls as equal, so a null uid matches the
     * first member whose uid is also null.
     */
    private int indexOfUid(String uid) {
        for (int k = 0; list != null && k < list.size(); k++) {
            StageMemberList member = list.get(k);
            if (member != null && TextUtils.equals(uid, member.getUid())) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Caches the five child views, looked up once per inflated row and stored as the row's tag.
     */
    class MemberViewHolder {
        ImageView avatarView;
        ImageView identityView;
        TextView nameView;
        ImageView manageView;
        ImageView deleteView;
    }
}
