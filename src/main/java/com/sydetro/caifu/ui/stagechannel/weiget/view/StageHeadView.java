/*
 * Builds a header from three featured topic slots and a horizontally scrolling list of stages,
 * inflated into this LinearLayout itself. The owner feeds it through setfirstTop, setSecTop,
 * setThreeTop and setListAdapter, and receives taps through the StageBellView set by
 * setStageListener. Slot taps become showTab with index 0, 1 or 2, and list taps become showStage
 * with the tapped entry. Slot taps are only delivered after bindClickListeners has been called.
 */
package com.sydetro.caifu.ui.stagechannel.weiget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.bellbean.FindBellBean;
import com.sydetro.caifu.ui.stagechannel.contract.StageBellView;
import com.sydetro.caifu.ui.stagechannel.weiget.LookStageListAdapter;
import com.sydetro.caifu.ui.stagechannel.weiget.decoration.DividerItemDecoration;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class StageHeadView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LookStageListAdapter adapter;

    TextView thirdContent;
    TextView thirdTitle;
    ImageView thirdImage;
    LinearLayout thirdLayout;
    TextView secondContent;
    TextView secondTitle;
    ImageView secondImage;
    LinearLayout secondLayout;
    RelativeLayout firstLayout;
    TextView firstTitle;
    ImageView firstImage;
    RecyclerView recyclerView;

    private StageBellView stageListener;

    public StageHeadView(Context context) {
        this(context, null);
    }

    public StageHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this view as root attaches the inflated layout to it and returns this view
        // itself, so the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.find_meiwen_top_layout, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.ho_recycleview);
        // The horizontal linear manager makes DividerItemDecoration pick the horizontal branch of
        // the linear strategy.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        thirdContent = (TextView) view.findViewById(R.id.find_meiwen_thr_content);
        thirdTitle = (TextView) view.findViewById(R.id.find_meiwen_thr_title);
        thirdImage = (ImageView) view.findViewById(R.id.find_wenmei_thr_img);
        thirdLayout = (LinearLayout) view.findViewById(R.id.thr_top_ll_id);
        secondContent = (TextView) view.findViewById(R.id.find_meiwen_sec_content);
        secondTitle = (TextView) view.findViewById(R.id.find_meiwen_sec_title);
        secondImage = (ImageView) view.findViewById(R.id.find_wenmei_scend_img);
        secondLayout = (LinearLayout) view.findViewById(R.id.sec_top_ll_id);
        firstLayout = (RelativeLayout) view.findViewById(R.id.top_meiwen_id);
        firstTitle = (TextView) view.findViewById(R.id.top_meiwen_first_title);
        firstImage = (ImageView) view.findViewById(R.id.top_meiwen_first_img);
    }

    /**
     * This is kept separate from construction, and until it runs the three slots ignore taps.
     */
    public void bindClickListeners() {
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
    }

    public void setStageListener(StageBellView listener) {
        this.stageListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each slot id maps to a fixed tab index; any other id, and every tap while no listener is
        // set, is ignored.
        switch (v.getId()) {
            case R.id.top_meiwen_id:
                if (stageListener != null) {
                    stageListener.showTab(0);
                }
                break;
            case R.id.sec_top_ll_id:
                if (stageListener != null) {
                    stageListener.showTab(1);
                }
                break;
            case R.id.thr_top_ll_id:
                if (stageListener != null) {
                    stageListener.showTab(2);
                }
                break;
            default:
                break;
        }
    }

    public void setListAdapter(List<FindBellBean.DataBean.StageBean> data) {
        // The decoration is added only together with the first adapter, so repeated calls do not
        // stack spacing; later calls only swap in the new list.
        if (adapter == null) {
            // With these sizes, every stage item gets a 15 dp left gap and 12 dp top and bottom
            // gaps, and the last item also gets a 15 dp right gap.
            int horizontalSpacing = AppUtils.dpToPxApp(15.0F);
            int verticalSpacing = AppUtils.dpToPxApp(12.0F);
            recyclerView.addItemDecoration(new DividerItemDecoration(horizontalSpacing, verticalSpacing));
            adapter = new LookStageListAdapter(data);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (stageListener != null) {
                        // The entry is read from the adapter's current data, so after setNewData
                        // the tapped position maps into the replacement list.
                        stageListener.showStage((FindBellBean.DataBean.StageBean) adapter.getData().get(position));
                    }
                }
            });
            if (recyclerView != null) {
                recyclerView.setAdapter(adapter);
            }
        } else {
            adapter.setNewData(data);
        }
    }

    /**
     * Fills the second slot. Each view is null-checked, but secTop itself must be non-null.
     * Prefixing with an empty string turns a null name or title into the text null.
     */
    public void setSecTop(FindBellBean.DataBean.TopicBean secTop) {
        if (secondContent != null) {
            secondContent.setText("" + secTop.getStage_name());
        }
        if (secondTitle != null) {
            secondTitle.setText("" + secTop.getTitle());
        }
        if (secondImage != null) {
            // The image path is passed through AppUtils.toFullImageUrl and handed over together
            // with the meiwen_error drawable.
            AppUtils.loadImageWithError(AppUtils.toFullImageUrl(secTop.getImg()), secondImage, context, R.drawable.meiwen_error);
        }
    }

    /**
     * Same pattern as setSecTop, applied to the third slot.
     */
    public void setThreeTop(FindBellBean.DataBean.TopicBean threeTop) {
        if (thirdContent != null) {
            thirdContent.setText("" + threeTop.getStage_name());
        }
        if (thirdTitle != null) {
            thirdTitle.setText("" + threeTop.getTitle());
        }
        if (thirdImage != null) {
            AppUtils.loadImageWithError(AppUtils.toFullImageUrl(threeTop.getImg()), thirdImage, context, R.drawable.meiwen_error);
        }
    }

    /**
     * The first slot has no content text, so only the title and image are set.
     */
    public void setfirstTop(FindBellBean.DataBean.TopicBean f) {
        if (firstTitle != null) {
            firstTitle.setText("" + f.getTitle());
        }
        if (firstImage != null) {
            AppUtils.loadImageWithError(AppUtils.toFullImageUrl(f.getImg()), firstImage, context, R.drawable.meiwen_error);
        }
    }

}
