/*
 * Builds a two-column filter picker: the left ListView shows first-level groups and the right
 * ListView shows the chosen group's children. The constructor used sets mTypeForParams: 0 works
 * with ServiceTypeParams and SmallTypeData children taken from small_type, and 1 works with
 * StageTypeParams and TagData children taken from tag. init inflates the layout, prepends a "全部"
 * group and then calls locate, which marks and scrolls to the entries matching the incoming
 * params. Selection lives both in the beans' isSelect strings ("1" selected, "2" cleared) and in
 * the groupIndex and childrenIndex fields. Clicks update both and report to ItemClickCallback,
 * which must be set through setItemClickCallback before the first click.
 */
package com.sydetro.caifu.common.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.filter.LevelFirstFilterAdapter;
import com.sydetro.caifu.adapter.filter.SmallTypeFilterAdapter;
import com.sydetro.caifu.adapter.filter.TagFilterAdapter;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.SmallTypeData;
import com.sydetro.caifu.bean.filter.TagData;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.StageTypeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现过滤二级列表视图
 *
 */
public class FilterMultiLevelView extends LinearLayout {

    private String TAG = "FilterMultiLevelView";
    private Context mContext;
    private ListView leftLv;
    private ListView rightLv;
    public int mViewHight;

    private SmallTypeFilterAdapter childrenServiceAdapter;
    private LevelFirstFilterAdapter groupsAdapter;

    /**
     * Shared backing lists for the right column: setServiceChildren and setStageChildren clear and
     * refill them in place, and the click handlers index into them through the childrenIndex
     * fields.
     */
    private List<SmallTypeData> mChildrens_Service = new ArrayList<SmallTypeData>();
    private List<TagData> mChildrens_Stage = new ArrayList<TagData>();

    /**
     * -1 means nothing is selected; all positions count the prepended "全部" row at index 0 in both
     * columns.
     */
    private int groupIndex = -1;
    private int childrenIndex_service = -1;
    private int childrenIndex_stage = -1;

    /**
     * 0 is service mode and 1 is stage mode; -1 (the AttributeSet constructor) matches no switch
     * case, so no group adapter is built and locate selects nothing.
     */
    private int mTypeForParams = -1;

    private ServiceTypeParams mServiceParams;
    private StageTypeParams mStageParams;


    private ItemClickCallback mCallback;


    private TagFilterAdapter childrenSiteAdapter;

    public interface ItemClickCallback {
        void onGroupItemClick(LevelFirstData filterDefaultItem);

        void onChildrenItemClick(SmallTypeData filterDefaultItem, TagData siteType);
    }

    public FilterMultiLevelView(Context context, List<LevelFirstData> mListData, ServiceTypeParams params) {
        super(context);
        mContext = context;
        mServiceParams = params;
        mTypeForParams = 0;
        init(context, mListData);
    }

    public FilterMultiLevelView(Context context, List<LevelFirstData> mListData, StageTypeParams params) {
        super(context);
        mContext = context;
        mStageParams = params;
        mTypeForParams = 1;
        init(context, mListData);
    }

    /**
     * Leaves mTypeForParams at -1 and both params objects null.
     */
    public FilterMultiLevelView(Context context, AttributeSet attrs, List<LevelFirstData> mListData) {
        super(context, attrs);
        init(context, mListData);
    }


    private void init(Context context, final List<LevelFirstData> mListData) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.filter_layout_two_level, this, true);

        leftLv = (ListView) findViewById(R.id.id_lv_left);
        rightLv = (ListView) findViewById(R.id.id_lv_right);

        LevelFirstData group = new LevelFirstData();
        group.name = "全部";
        group.type = "";
        // The caller's list is modified: a "全部" entry with an empty type is inserted at 0, so
        // every original group shifts down by one, and building a second view from the same list
        // inserts a second such entry.
        mListData.add(0, group);

        switch (mTypeForParams) {
            case 0:
                groupsAdapter = new LevelFirstFilterAdapter(mListData, context, groupIndex, mServiceParams);
                break;
            case 1:
                groupsAdapter = new LevelFirstFilterAdapter(mListData, context, groupIndex, mStageParams);
                break;
        }
        leftLv.setAdapter(groupsAdapter);


        // Runs after both ListViews are found and the left adapter is set, because locate may set
        // the right adapter and posts setSelection calls on both lists.
        locate(mListData);

        leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the current group again does nothing, so the existing child selection is
                // kept.
                if (groupIndex == position) {
                    return;
                }
                // With no initial match, the last group whose isSelect is "1" is treated as
                // current (the loop does not stop early), so its flag can be cleared below.
                if (-1 == groupIndex) {
                    for (int i = 0; i < mListData.size(); i++) {
                        LevelFirstData mData = mListData.get(i);
                        if (!TextUtils.isEmpty(mData.isSelect) && mData.isSelect.equals("1")) {
                            groupIndex = i;
                        }
                    }
                }
                if (-1 != groupIndex) {
                    mListData.get(groupIndex).isSelect = "2";
                }
                LevelFirstData mItem = (LevelFirstData) parent.getAdapter().getItem(position);
                mItem.isSelect = "1";
                groupsAdapter.updateData(mListData, position);

                groupIndex = position;
                if (position < mListData.size()) {
                    switch (mTypeForParams) {
                        case 0:
                            // The previous child's flag is cleared before the shared list is
                            // refilled; the bounds check covers an index left over from a longer
                            // list of another group.
                            if (childrenIndex_service >= 0 && childrenIndex_service < mChildrens_Service.size()) {
                                mChildrens_Service.get(childrenIndex_service).isSelect = "2";
                            }
                            // childIndex 0 is passed; in stage mode this marks the new "全部" row as
                            // selected, while setServiceChildren does not mark it.
                            setServiceChildren(mListData, position, 0);
                            break;
                        case 1:
                            if (childrenIndex_stage >= 0 && childrenIndex_stage < mChildrens_Stage.size()) {
                                mChildrens_Stage.get(childrenIndex_stage).isSelect = "2";
                            }
                            setStageChildren(mListData, position, 0);
                            break;
                    }
                }
                // After the group is reported, both child indexes become 0 to match the "全部" row
                // at the top of the new list; for example, tapping a group with 3 tags gives a
                // 4-row right list with childrenIndex_stage 0.
                if (null != mItem) {
                    mCallback.onGroupItemClick(mItem);
                    childrenIndex_stage = 0;
                    childrenIndex_service = 0;
                }

            }
        });

        rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SmallTypeData mItem_Service = null;
                TagData mItem_Stage = null;
                switch (mTypeForParams) {
                    case 0:
                        // A repeated tap on the selected child, or a position at or past the
                        // adapter count, only breaks out of the switch, so the callback below
                        // still runs with both items null.
                        if (childrenIndex_service == position || position >= parent.getAdapter().getCount()) {
                            break;
                        }
                        if (-1 != childrenIndex_service) {
                            // The old child is looked up through the adapter at the stored index,
                            // and its flag is cleared before the new one is set.
                            SmallTypeData child = (SmallTypeData) parent.getAdapter().getItem(childrenIndex_service);
                            child.isSelect = "2";
                        }
                        mItem_Service = (SmallTypeData) parent.getAdapter().getItem(position);
                        mItem_Service.isSelect = "1";
                        childrenServiceAdapter.notifyDataSetChanged();
                        childrenIndex_service = position;

                        break;
                    case 1:

                        if (childrenIndex_stage == position || position >= parent.getAdapter().getCount()) {
                            break;
                        }
                        if (-1 != childrenIndex_stage) {
                            TagData child = (TagData) parent.getAdapter().getItem(childrenIndex_stage);
                            child.isSelect = "2";
                        }

                        mItem_Stage = (TagData) parent.getAdapter().getItem(position);
                        mItem_Stage.isSelect = "1";
                        childrenSiteAdapter.notifyDataSetChanged();
                        childrenIndex_stage = position;

                        break;
                    // Without a mode, the tap returns and no callback is made.
                    default:
                        return;
                }
                // After a real change exactly one argument is non-null: the service child in mode
                // 0 or the stage tag in mode 1.
                mCallback.onChildrenItemClick(mItem_Service, mItem_Stage);
            }
        });
    }

    /**
     * 定位显示位置
     *
     * @param mListData
     */
    private void locate(List<LevelFirstData> mListData) {
        // Walks every group without stopping, so a later match overwrites groupIndex and the child
        // index set by an earlier one.
        for (int i = 0; i < mListData.size(); i++) {
            switch (mTypeForParams) {
                case 0:
                    LevelFirstData mLevelCheck = mListData.get(i);
                    // Service mode matches a group by its type; the child index resets to 0, the
                    // "全部" row.
                    if (!TextUtils.isEmpty(mServiceParams.type) && !TextUtils.isEmpty(mLevelCheck.type)) {
                        if (mLevelCheck.type.equals(mServiceParams.type)) {
                            mLevelCheck.isSelect = "1";
                            groupIndex = i;
                            childrenIndex_service = 0;
                            setServiceChildren(mListData, groupIndex, childrenIndex_service);
                        }
                    }
                    break;
                case 1:
                    LevelFirstData mLevelCheck_Stage = mListData.get(i);
                    // Stage mode first matches a group by id, which selects that group's "全部"
                    // child.
                    if (!TextUtils.isEmpty(mStageParams.id) && !TextUtils.isEmpty(mLevelCheck_Stage.id)
                            && mLevelCheck_Stage.id.equals(mStageParams.id)) {
                        mLevelCheck_Stage.isSelect = "1";
                        groupIndex = i;
                        childrenIndex_stage = 0;
                        setStageChildren(mListData, groupIndex, childrenIndex_stage);
                    }

                    // This check runs on every iteration and resets groupIndex to 0, overriding an
                    // earlier id match unless a later tag match sets it again.
                    if (!TextUtils.isEmpty(mStageParams.title) && "全部".equals(mStageParams.title)) {
                        mListData.get(0).isSelect = "1";
                        groupIndex = 0;
                    }


                    // Searches the group's tags for tag_id; the child index is tagIndex + 1
                    // because "全部" occupies row 0, so a match on the third tag (tagIndex 2) gives
                    // childrenIndex_stage 3.
                    if (!TextUtils.isEmpty(mStageParams.tag_id) && null != mLevelCheck_Stage.tag && mLevelCheck_Stage.tag.size() > 0) {
                        for (int tagIndex = 0; tagIndex < mLevelCheck_Stage.tag.size(); tagIndex++) {
                            TagData mSiteCheck_Stage = mLevelCheck_Stage.tag.get(tagIndex);
                            if (!TextUtils.isEmpty(mSiteCheck_Stage.tag_id)) {
                                if (mSiteCheck_Stage.tag_id.equals(mStageParams.tag_id)) {
                                    mLevelCheck_Stage.isSelect = "1";
                                    mSiteCheck_Stage.isSelect = "1";
                                    groupIndex = i;
                                    childrenIndex_stage = tagIndex + 1;
                                    // A non-zero childIndex leaves the "全部" row unmarked; the
                                    // matching tag was flagged just above.
                                    setStageChildren(mListData, groupIndex, childrenIndex_stage);
                                }
                            }
                        }
                    }
                    break;
            }
        }
        if (-1 != groupIndex) {
            // setSelection is posted to run after the current pass, and the Runnable reads
            // groupIndex at run time, so it uses the value the field holds by then.
            leftLv.post(new Runnable() {
                @Override
                public void run() {
                    leftLv.setSelection(groupIndex);
                }
            });
            switch (mTypeForParams) {
                case 0:
                    if (-1 != childrenIndex_service) {
                        rightLv.post(new Runnable() {
                            @Override
                            public void run() {
                                rightLv.setSelection(childrenIndex_service);
                            }
                        });
                    }
                    break;
                case 1:
                    if (-1 != childrenIndex_stage) {
                        rightLv.post(new Runnable() {
                            @Override
                            public void run() {
                                rightLv.setSelection(childrenIndex_stage);
                            }
                        });
                    }
                    break;
            }
        }
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 500;
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    /**
     * 设置子分类的显示数据
     *
     * @param groups
     * @param position
     */
    private void setServiceChildren(List<LevelFirstData> groups, int position, int childIndex) {
        // The list is cleared and refilled rather than replaced, because the click handlers keep
        // reading mChildrens_Service.
        if (null != mChildrens_Service && mChildrens_Service.size() > 0) {
            mChildrens_Service.clear();
        }
        if (null != mChildrens_Service) {
            // A group with null or empty small_type leaves the list empty, so the right column
            // shows nothing and has no "全部" row.
            if (null != groups.get(position).small_type && groups.get(position).small_type.size() > 0) {
                mChildrens_Service.addAll(groups.get(position).small_type);
                // The synthetic "全部" row carries the group's type as its id and the group's name
                // as groupName.
                SmallTypeData item = new SmallTypeData();
                item.groupName = groups.get(position).name;
                item.name = "全部";
                item.id = groups.get(position).type;
                mChildrens_Service.add(0, item);
            }
            // A new adapter is made on each call, and the right-column click handler notifies this
            // replacement.
            childrenServiceAdapter = new SmallTypeFilterAdapter(mChildrens_Service, mContext);
            rightLv.setAdapter(childrenServiceAdapter);
        }

    }

    /**
     * 设置子分类的显示数据
     *
     * @param groups
     * @param position
     */
    private void setStageChildren(List<LevelFirstData> groups, int position, int childIndex) {
        // Same refill-in-place rule as setServiceChildren, but it uses the group's tag list and
        // its id.
        if (null != mChildrens_Stage && mChildrens_Stage.size() > 0) {
            mChildrens_Stage.clear();
        }
        if (null != mChildrens_Stage) {
            if (null != groups.get(position).tag && groups.get(position).tag.size() > 0) {
                mChildrens_Stage.addAll(groups.get(position).tag);
                TagData item = new TagData();
                item.groupName = groups.get(position).name;
                item.name = "全部";
                item.tag_id = groups.get(position).id;
                // Only when childIndex is 0 is the "全部" row marked as selected; a tag match in
                // locate flags that tag itself instead.
                if (childIndex == 0) {
                    item.isSelect = "1";
                }
                mChildrens_Stage.add(0, item);
            }
            // Replaces childrenSiteAdapter, which the right-column click handler notifies after
            // changing flags.
            childrenSiteAdapter = new TagFilterAdapter(mChildrens_Stage, mContext);
            rightLv.setAdapter(childrenSiteAdapter);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Must be called before any click, since both list handlers call mCallback without a null
     * check.
     */
    public void setItemClickCallback(ItemClickCallback mCallback) {
        this.mCallback = mCallback;
    }


}
