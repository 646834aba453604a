/*
 * Feeds a RecyclerView of stage cards followed by look-more cards. getItemViewType marks items
 * whose is_last_item is "yes" as type 1. onCreateViewHolder inflates the look-more layout for that
 * type and the stage layout otherwise, and onBindViewHolder fills the holder and tags its
 * clickable layout with the adapter position. Clicks on views using this adapter as listener go to
 * onClick, which forwards the tagged position to the registered OnItemClickListener. All card
 * sizes are computed once in the constructor from the screen width and shared by every row.
 */
package com.sydetro.caifu.adapter.mall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baselibs.glide.BlurTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class StageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private LayoutInflater inflater;
    private List<Stage> stages;
    private Context context;

    private LinearLayout.LayoutParams parentParams;
    private LinearLayout.LayoutParams goStageParams;
    private LinearLayout.LayoutParams coverParams;
    private LinearLayout.LayoutParams lookMoreParams;
    private LinearLayout.LayoutParams introParams;
    private LinearLayout.LayoutParams iconParams;
    private RelativeLayout.LayoutParams frameParams;

    private OnItemClickListener listener = null;

    public StageAdapter(List<Stage> stages, Context context) {
        this.context = context;
        this.stages = stages;
        inflater = LayoutInflater.from(context);
        // Sizes scale from a 1242-wide reference, multiplying before dividing to keep integer
        // precision. For example, at screen width 1080: item 1080*1000/1242 = 869, height 365,
        // cover 478, look-more width 365, icon 365*150/420 = 130.
        int goodsItemWidth = CaifuApp.screenWidth * 1000 / 1242;
        int goodsItemHeight = CaifuApp.screenWidth * 420 / 1242;
        int coverWidth = CaifuApp.screenWidth * 550 / 1242;
        int moreStageWidth = CaifuApp.screenWidth * 420 / 1242;
        int iconWH = moreStageWidth * 150 / 420;
        parentParams = new LinearLayout.LayoutParams(goodsItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only a right margin of 10px separates neighbouring cards.
        parentParams.setMargins(0, 0, 10, 0);
        parentParams.gravity = Gravity.CENTER;

        goStageParams = new LinearLayout.LayoutParams(goodsItemWidth, goodsItemHeight);
        goStageParams.gravity = Gravity.CENTER;

        coverParams = new LinearLayout.LayoutParams(coverWidth, goodsItemHeight);
        coverParams.gravity = Gravity.CENTER;

        lookMoreParams = new LinearLayout.LayoutParams(moreStageWidth, goodsItemHeight);
        lookMoreParams.gravity = Gravity.CENTER;
        introParams = new LinearLayout.LayoutParams(goodsItemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        introParams.gravity = Gravity.CENTER;

        iconParams = new LinearLayout.LayoutParams(iconWH, iconWH);
        iconParams.gravity = Gravity.CENTER;

        // These RelativeLayout params are given to both frameView and alphaBg, so both are
        // look-more width by item height.
        frameParams = new RelativeLayout.LayoutParams(moreStageWidth, goodsItemHeight);
    }

    private void bindStage(StageHolder holder, Stage stage) {
        holder.itemParent.setLayoutParams(parentParams);
        holder.goStageLayout.setLayoutParams(goStageParams);
        holder.coverView.setLayoutParams(coverParams);
        holder.frameView.setLayoutParams(frameParams);
        holder.introView.setLayoutParams(introParams);
        holder.iconView.setLayoutParams(iconParams);
        holder.alphaBg.setLayoutParams(frameParams);
        // goStageLayout is the click target; onBindViewHolder sets its tag to the position right
        // after this call returns.
        holder.goStageLayout.setOnClickListener(this);

        String coverPath = stage.getCover();
        if (!TextUtils.isEmpty(coverPath)) {
            // One leading slash is removed, e.g. "/a.png" becomes "a.png". coverView gets this
            // relative path, while frameView gets the full URL.
            if (coverPath.startsWith("/")) {
                coverPath = coverPath.substring(1);
            }
            // The same cover also goes to frameView through the chain below. An empty cover resets
            // both coverView and frameView.
            AppUtils.loadImage(coverPath, holder.coverView, context);
            Glide.with(context)
                    .load(AppUtils.toFullImageUrl(coverPath))
                    .placeholder(R.drawable.iv_error)
                    .error(R.drawable.iv_error)
                    .crossFade(1000)
                    .bitmapTransform(new Transformation[]{new BlurTransformation(context, 25)})
                    .into(holder.frameView);

        } else {
            holder.coverView.setImageResource(R.drawable.iv_error);
            // Clearing first cancels any pending Glide load on a recycled frameView, which could
            // otherwise finish later and replace the error drawable.
            Glide.clear(holder.frameView);
            holder.frameView.setImageResource(R.drawable.iv_error);
        }
        String iconPath = stage.getIcon();
        if (!TextUtils.isEmpty(iconPath)) {
            if (iconPath.startsWith("/")) {
                iconPath = iconPath.substring(1);
            }
            // Icons load through loadCoverImage with the full URL; an empty path shows the default
            // stage user drawable.
            AppUtils.loadCoverImage(AppUtils.toFullImageUrl(iconPath), holder.iconView, context);
        } else {
            holder.iconView.setImageResource(R.drawable.stage_user_default);
        }
        String name = stage.getName();
        if (!TextUtils.isEmpty(name)) {
            holder.nameView.setText(name);
        } else {
            holder.nameView.setText("");
        }
        String intro = stage.getIntro();
        if (!TextUtils.isEmpty(intro)) {
            holder.introView.setText(intro);
        } else {
            // An empty intro shows a fixed placeholder text rather than a blank.
            holder.introView.setText("暂无简介");
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only when is_last_item is exactly "yes"; null, empty or any other value gives
        // 0.
        return !TextUtils.isEmpty(stages.get(position).is_last_item) && "yes".equals(stages.get(position).is_last_item) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Stage stage = stages.get(i);
        // Dispatches on holder class, which matches what onCreateViewHolder built for the item's
        // view type.
        if (viewHolder instanceof StageHolder) {
            bindStage((StageHolder) viewHolder, stage);
            ((StageHolder) viewHolder).goStageLayout.setTag(i);
        } else if (viewHolder instanceof LookMoreHolder) {
            bindLookMore((LookMoreHolder) viewHolder);
            ((LookMoreHolder) viewHolder).lookMoreLayout.setTag(i);
        }
    }

    /**
     * The look-more card is sized look-more width by item height and reports its clicks through
     * onClick.
     */
    private void bindLookMore(LookMoreHolder viewHolder) {
        viewHolder.lookMoreLayout.setLayoutParams(lookMoreParams);
        viewHolder.lookMoreLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v != null && v.getTag() != null) {
                // Tags hold the Integer positions set in onBindViewHolder; a view this code never
                // tagged is ignored. Nothing happens when no listener is registered.
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        RecyclerView.ViewHolder holder = null;
        if (position == 0) {
            View view = inflater.inflate(R.layout.item_mall_choice_stage_layout, viewGroup, false);
            holder = new StageHolder(view);
            // The root view also gets this adapter as its click listener, but onClick acts on it
            // only if it carries an Integer tag.
            view.setOnClickListener(this);
        } else {
            View view = inflater.inflate(R.layout.item_mall_choice_stage_look_more_layout, viewGroup, false);
            holder = new LookMoreHolder(view);
            view.setOnClickListener(this);
        }

        return holder;
    }


    private class LookMoreHolder extends RecyclerView.ViewHolder {
        private LinearLayout lookMoreLayout;

        private LookMoreHolder(View itemView) {
            super(itemView);
            lookMoreLayout = (LinearLayout) itemView.findViewById(R.id.ll_view_more);
        }
    }

    private class StageHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemParent;
        private LinearLayout goStageLayout;

        private ImageView frameView;
        private ImageView coverView;
        private ImageView iconView;

        private TextView nameView;
        private TextView introView;
        private LinearLayout alphaBg;

        private StageHolder(View itemView) {
            super(itemView);
            itemParent = (LinearLayout) itemView.findViewById(R.id.ll_stage_item_parent);
            goStageLayout = (LinearLayout) itemView.findViewById(R.id.ll_go_stage);
            frameView = (ImageView) itemView.findViewById(R.id.iv_stage_frame);
            coverView = (ImageView) itemView.findViewById(R.id.iv_stage_cover);
            iconView = (ImageView) itemView.findViewById(R.id.iv_stage_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_stage_name);
            introView = (TextView) itemView.findViewById(R.id.tv_stage_intro);
            alphaBg = (LinearLayout) itemView.findViewById(R.id.ll_alpha_bg);
        }
    }

    /**
     * Receives the clicked view and the adapter position stored in its tag.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view,int position);
    }
}
