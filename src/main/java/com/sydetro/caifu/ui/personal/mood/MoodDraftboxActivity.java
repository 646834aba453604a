/*
 * Lists the current user's locally saved mood drafts, read through a greenDAO session as rows with
 * Status "2" and the user's Uid, newest first. onCreate clears the "new local mood" flag, posts a
 * topic about it, then loads the rows into a shared moodList that the MoodLocalAdapter displays.
 * Tapping a row opens SendDynamicActivity for a result, and a RESULT_OK return closes this screen.
 * A MYDYN_DYN_STATUS topic reloads the list, while handler messages from the adapter remove rows.
 */
package com.sydetro.caifu.ui.personal.mood;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.image.MoodLocalAdapter;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.dao.DynamicMoodEntity;
import com.sydetro.caifu.dao.DynamicMoodEntityDao;
import com.sydetro.caifu.dao.DaoSession;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 心境-草稿箱
 */
public class MoodDraftboxActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TopicListener {

    private DaoSession daoSession;
    private DynamicMoodEntityDao dynamicMoodDao;

    private String userId;
    private String nickname;
    private String userIconUrl;

    private List<DynamicMoodEntity> moodList;
    private MoodLocalAdapter adapter;
    private ListView listView;
    LinearLayout noDataView;

    /**
     * Tags the SendDynamicActivity launch so onActivityResult can recognise its return.
     */
    private int requestCode = 99;

    /**
     * 初始化用户数据
     */
    private void initUserData() {
        daoSession = CaifuApp.getImDatabase(CaifuApp.getInstance()).newSession();
        dynamicMoodDao = daoSession.getDynamicMoodEntityDao();
        userId = PreferencesUtils.getString(this, "uid");
        nickname = PreferencesUtils.getString(this, "nickname");
        userIconUrl = PreferencesUtils.getString(this, "user_icon_url");
        moodList = new ArrayList<DynamicMoodEntity>();
    }

    /**
     * 从本地数据库加载草稿箱
     */
    private void loadDrafts() {
        // Turns off greenDAO's SQL and bound-value logging before this query is built.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
        QueryBuilder<DynamicMoodEntity> qb = dynamicMoodDao.queryBuilder();
        List<DynamicMoodEntity> listmood = null;
        // Both conditions must hold: Status equal to the string "2" and Uid equal to the uid read
        // from preferences in initUserData.
        WhereCondition whereCondition = qb.and(
                DynamicMoodEntityDao.Properties.Status.eq("2"),
                DynamicMoodEntityDao.Properties.Uid.eq(userId));
        try {
            // Sorting descending on Time puts the most recent draft at the top of the list.
            listmood = qb.where(whereCondition).orderDesc(DynamicMoodEntityDao.Properties.Time)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
            // On a query failure the method returns early, leaving moodList and the view
            // visibility as they were.
            return;
        }
        // Rows are appended rather than replacing the list, so any caller that reloads must clear
        // moodList first or rows repeat.
        moodList.addAll(listmood);
        // For example, 3 matching rows show the list and hide the empty view, while 0 rows do the
        // reverse.
        if (moodList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            adapter.updateList(moodList);
        } else {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Both the result code and request code 99 must match, so other launched screens or
        // cancelled edits leave this screen open.
        if (arg1 == RESULT_OK && arg0 == requestCode) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentField(R.layout.activity_personal_moodlocal_list_layout);
        TopicBus.getInstance().addListener(this);
        String loginName = CaifuApp.getInstance().getToken();
        // With no token, initUserData and loadDrafts are skipped and moodList stays null, which is
        // why onTopicTrigger and the handler check it for null.
        if (StringUtils.isEmpty(loginName)) {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            // 更新"有更新的标签"状态
            PreferencesUtils.putBoolean(this, "isnewlocalmood", false);
            TopicMessage tm = new TopicMessage();
            tm.setTag("1");
            tm.setType(TopicType.MYDYN_DYN_ISNEW);
            TopicBus.getInstance().postToMainThread(tm);

            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // 初始化用户数据
            initUserData();
            loadDrafts();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener that onCreate registered, so the bus stops calling this finished
        // activity.
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The draft at the tapped position is handed to the edit screen as the "localmood" extra.
        DynamicMoodEntity dm = (DynamicMoodEntity) arg0.getAdapter()
                .getItem(arg2);
        Intent intent = new Intent(this, SendDynamicActivity.class);
        intent.putExtra("localmood", dm);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 更新草稿箱列表
     */
    @Override
    public void onTopicTrigger(TopicMessage topicMessage) {
        // Only status-change topics trigger a reload, and the list is cleared first because
        // loadDrafts appends.
        if (topicMessage.getType() == TopicType.MYDYN_DYN_STATUS) {
            topicMessage.getTag();
            topicMessage.getLabel();
            if (moodList != null) {
                moodList.clear();
                loadDrafts();
            }
        }

    }

    @Override
    protected void onViewAction(View arg0) {
        super.onViewAction(arg0);
        setTitle("心境草稿箱");

        listView = (ListView) findViewById(R.id.lv_local_mood);
        // The adapter receives the handler below so it can report row removals through messages 1
        // and 2.
        adapter = new MoodLocalAdapter(moodList, this, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        noDataView = (LinearLayout) findViewById(R.id.ll_mood_no_data);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries the row position in arg1, a status in arg2 and a Long id in obj.
            // For example, arg1 = 0 drops the first row, and the id and status are then passed to
            // SendDynamicService.deleteLocalDynamic.
            if (msg.what == 1) {
                int position = msg.arg1;
                int status = msg.arg2;
                Long objectId = (Long) msg.obj;
                if (moodList != null && moodList.size() > 0) {
                    moodList.remove(position);
                    adapter.notifyDataSetChanged();
                    SendDynamicService.deleteLocalDynamic(objectId,
                            status);

                    if (moodList.size() == 0) {
                        listView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (msg.what == 2) {
                // Message 2 removes the row by object equality and does not call
                // deleteLocalDynamic.
                DynamicMoodEntity entity = (DynamicMoodEntity)msg.obj;
                if (moodList != null && moodList.size() > 0) {
                    moodList.remove(entity);
                    adapter.notifyDataSetChanged();
                }

                // Once the last row is gone, the empty view replaces the list.
                if (moodList != null && moodList.size() == 0) {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }

            }
        }
    };
}
