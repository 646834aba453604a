/*
 * Builds a banner card from an inflated layout: the constructor chain ends in initView, which
 * looks up the cover, stage icon and text views, gives them pixel sizes proportional to the
 * current screen width, and wires the cover and the bottom strip to two optional callbacks.
 * setData then fills those views from a Stage, loading both images through AppUtils with full URLs
 * built from the stage's image paths. Callers register listeners through the two setters; a click
 * with no listener set does nothing.
 */
package com.sydetro.caifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.util.AppUtils;

public class MallBannerCustomLayout extends LinearLayout {

    private ImageView mIvCover;
    private ImageView mIvStageIcon;
    private TextView mTvStageName;
    private TextView mTvStageIntro;
    private Context mContext;

    public MallBannerCustomLayout(Context context) {
        this(context, null);
    }

    public MallBannerCustomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both delegate here, so initView runs exactly once per
     * instance whichever constructor the inflater or caller uses.
     */
    public MallBannerCustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout, so the returned view is this and the lookups below search the inflated
        // tree.
        View view = mInflater.inflate(R.layout.mall_banner_layout, this);
        mIvCover = (ImageView) view.findViewById(R.id.iv_banner_cover);
        mIvStageIcon = (ImageView) view.findViewById(R.id.iv_stage_icon);
        mTvStageName = (TextView) view.findViewById(R.id.tv_stage_name);
        mTvStageIntro = (TextView) view.findViewById(R.id.tv_stage_intro);
        LinearLayout ll_mall_banner_parent = (LinearLayout) view.findViewById(R.id.ll_mall_banner_parent);
        LinearLayout ll_go_stage = (LinearLayout) view.findViewById(R.id.ll_go_stage);
        LinearLayout ll_stage_name_intro = (LinearLayout) view.findViewById(R.id.ll_stage_name_intro);

        // Sizes are scaled from a 1242 px wide design
        int BANNER_PARENT_HEIGHT = 1000 * CaifuApp.screenWidth / 1242;
        // Multiplying before dividing keeps integer precision; for a 1080 px wide screen the cover
        // height is 508*1080/1242 = 441 after truncation, whereas 508/1242 alone would already be
        // 0.
        int BANNER_COVER_HEIGHT = 508 * CaifuApp.screenWidth / 1242;
        int BANNER_STAGE_ICON = 129 * CaifuApp.screenWidth / 1242;
        int BANNER_ll_go_stage = 219 * CaifuApp.screenWidth / 1242;
        int BANNER_ll_stage_name_intro = 747 * CaifuApp.screenWidth / 1242;
        int BANNER_PARENT_WIDTH = 960 * CaifuApp.screenWidth / 1242;
        int BANNER_COVER_WIDTH = 960 * CaifuApp.screenWidth / 1242;
        int BANNER_STAGE_ICON_WIDTH = 129 * CaifuApp.screenWidth / 1242;
        // The cover gets the same scaled width as the go-stage strip (both 960 design px, 834 px
        // on a 1080 px screen), so the two line up under centre gravity.
        android.widget.LinearLayout.LayoutParams cover = new LayoutParams(BANNER_PARENT_WIDTH, BANNER_COVER_HEIGHT);
        cover.gravity = Gravity.CENTER;
        android.widget.LinearLayout.LayoutParams icon = new LayoutParams(BANNER_STAGE_ICON_WIDTH, BANNER_STAGE_ICON);
        icon.gravity = Gravity.CENTER;
        android.widget.LinearLayout.LayoutParams ll_gostage = new LayoutParams(BANNER_COVER_WIDTH, BANNER_ll_go_stage);
        ll_gostage.gravity = Gravity.CENTER;
        // The name and intro column fills the width but takes the icon's scaled height so it sits
        // level with the icon; its 30 px side margins are fixed pixels and do not scale with the
        // screen.
        android.widget.LinearLayout.LayoutParams ll_stName = new LayoutParams(LayoutParams.MATCH_PARENT, BANNER_STAGE_ICON);
        ll_stName.setMargins(30, 0, 30, 0);
        ll_stName.gravity = Gravity.CENTER;
        mIvCover.setLayoutParams(cover);
        mIvStageIcon.setLayoutParams(icon);
        ll_go_stage.setLayoutParams(ll_gostage);
        ll_stage_name_intro.setLayoutParams(ll_stName);
        // The listener fields are read at click time, not captured here, so the setters may be
        // called at any point after construction.
        mIvCover.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (coverClickListener != null) {
                    coverClickListener.onClickCover();
                }
            }
        });
        ll_go_stage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (bottomClickListener != null) {
                    bottomClickListener.onClickBottom();
                }
            }
        });

    }

    /**
     * stage must not be null; its cover goes to the large image and its icon to the small one
     * through two different AppUtils loaders, and the two texts are set directly from the name and
     * intro.
     */
    public void setData(Stage stage) {
        AppUtils.loadImage(AppUtils.toFullImageUrl(stage.getCover()), mIvCover, mContext);
        AppUtils.loadCoverImage(AppUtils.toFullImageUrl(stage.getIcon()), mIvStageIcon, mContext);
        mTvStageName.setText(stage.getStage_name());
        mTvStageIntro.setText(stage.getIntro());
    }

    /**
     * Package-private and null until the matching setter is called; the click handlers check for
     * null before invoking.
     */
    OnCoverClickListener coverClickListener;
    OnBottomClickListener bottomClickListener;

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        bottomClickListener = listener;
    }

    public void setOnCoverClickListener(OnCoverClickListener listener) {
        coverClickListener = listener;
    }

    /**
     * The callbacks carry no arguments, so the listener must already know which stage this banner
     * shows.
     */
    public interface OnCoverClickListener {
        public void onClickCover();
    }

    public interface OnBottomClickListener {
        public void onClickBottom();
    }
}
