/*
 * Shows the signed-in user's contact list, drawing first from the local database and then from the
 * server, and lets the user open a chat, forward a message, delete a contact by long press, or
 * pick up to ten contacts and return their nicknames and avatars. onViewAction wires views, reads
 * the launching intent to choose a mode, and starts loadFriends, which shows cached rows and then
 * refreshes from the server. showFriends filters, sorts and binds the list each time data arrives.
 * The mode flags and selectedNickNames are shared by the adapter's checkboxes, the title-bar
 * confirm buttons and the handler that redraws the title.
 */
package com.sydetro.caifu.ui.personal.picfriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.Friends;
import com.sydetro.caifu.bean.personal.FriendsBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.PinyinUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LevelViewHelper;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.rong.utils.RongCloudEvent;
import com.sydetro.caifu.widget.SideBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Conversation;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 联系人
 */
@SuppressLint("InflateParams")
public class PicFriendActivity extends BaseActivity implements TopicListener {
    LinearLayout headLayout;
    EditText searchEditText;
    ListView listView;
    RelativeLayout emptyLayout;
    /**
     * Friends actually shown: those with a usable nickname, sorted by nickname; rebuilt by every
     * showFriends call and used by search and by the confirm buttons.
     */
    ArrayList<Friends> visibleFriends;
    /**
     * Raw list from the last database read or server response, before filtering.
     */
    ArrayList<Friends> allFriends;
    private SideBar sideBar;
    private TextView sectionHintView;
    private FriendAdapter adapter;

    private Context context;
    private LinearLayout progressWheel;

    /**
     * Set only after a successful server load, so the empty-state layout is not shown while only
     * the cache has been read.
     */
    boolean dataLoaded = false;

    /**
     * Uid of the contact chosen for deletion; read by deleteFriend.
     */
    private String selectedUid;
    private DbUtils dbUtils;
    /**
     * Footer showing the contact count; removed during search and before each rebind so it is
     * never added twice.
     */
    private TextView countFooter;
    private WindowManager windowManager;
    private HttpUtils httpUtils;
    /**
     * True only when the intent carries a non-empty message to forward; a row tap then sends it to
     * that contact.
     */
    private boolean forwardMode = false;
    private boolean selectMode = false;
    /**
     * With selectMode, caps checked contacts at ten.
     */
    private boolean limitTenMode = false;
    private String forwardMessage;
    /**
     * Uid read from preferences; the key under which cached Friends rows are stored and queried.
     */
    private String currentUid = "";
    /**
     * Nicknames the user has checked, possibly preloaded from the intent; returned to the caller
     * as "nickNames".
     */
    private ArrayList<String> selectedNickNames = new ArrayList<String>();

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    listView.setOnLongClickListener(null);
                    if (AppUtils.isNotEmptyList(selectedNickNames)) {
                        // For example three checked names give the label "确定(3/10)".
                        String text = "确定(" + selectedNickNames.size() + "/10)";
                        setTitleWithTitleAction("知己", new MyTitleRefreshListener("friends"), -1, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, -1, text, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> photos = new ArrayList<String>();

                                // Matches each selected nickname against every visible friend, so
                                // two friends sharing a nickname both add an avatar and a name
                                // with no match adds none; photos need not line up one to one with
                                // nickNames.
                                for (int i = 0; i < selectedNickNames.size(); i++) {
                                    for (Friends friends : visibleFriends) {
                                        if (friends.getNick_name().equals(selectedNickNames.get(i))) {
                                            photos.add(friends.getAvatar());
                                        }
                                    }
                                }

                                Intent intent = new Intent();
                                intent.putStringArrayListExtra("photos", photos);
                                intent.putStringArrayListExtra("nickNames", selectedNickNames);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    } else {
                        // With nothing selected the confirm button still returns RESULT_OK, with
                        // an empty photo list.
                        setTitleWithTitleAction("知己", new MyTitleRefreshListener("friends"), -1, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, -1, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putStringArrayListExtra("photos", new ArrayList<String>());
                                intent.putStringArrayListExtra("nickNames", selectedNickNames);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                    break;
                // Setting the adapter again after notifyDataSetChanged makes the list rebuild all
                // rows from the edited list.
                case 2:
                    adapter.notifyDataSetChanged();
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    /**
     * Needs windowManager from onCreate, since it adds the floating section hint to the window.
     */
    private void bindViews(View view) {
        headLayout = (LinearLayout) view.findViewById(R.id.id_layout_head);
        searchEditText = (EditText) view.findViewById(R.id.editText_search);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.id_layout_nodata);
        progressWheel = (LinearLayout) view.findViewById(R.id.contact_progresswheel);
        sideBar = (SideBar) view.findViewById(R.id.sideBar);
        sideBar.setListView(listView);
        // Hint text view that the side bar fills with the touched letter; it floats over the
        // activity through WindowManager and starts hidden.
        sectionHintView = (TextView) LayoutInflater.from(this).inflate(R.layout.contacts_list_position, null);
        sectionHintView.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so the overlay never takes input from the list beneath
        // it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(sectionHintView, lp);
        sideBar.setTextView(sectionHintView);
        sideBar.setDrawable(getResources().getDrawable(R.drawable.mm_text_bg_trans));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters by plain substring match on the trimmed query; a
                // query of only spaces trims to an empty string, which every nickname contains, so
                // all contacts match.
                if (s.length() > 0) {
                    String searchStr = searchEditText.getText().toString().trim();
                    if (AppUtils.isNotEmptyList(visibleFriends)) {
                        List<Friends> newFriends = new ArrayList<Friends>();
                        for (Friends friends : visibleFriends) {
                            // Filtering always starts from visibleFriends, so typing more or
                            // deleting characters never narrows an earlier result by mistake.
                            if (friends.getNick_name().contains(searchStr)) {
                                newFriends.add(friends);
                            }
                        }
                        // The count footer would show the full total, so it is taken off while a
                        // filtered list is shown.
                        if (countFooter != null) {
                            listView.removeFooterView(countFooter);
                        }
                        adapter = new FriendAdapter(PicFriendActivity.this, newFriends);
                        listView.setAdapter(adapter);
                    }
                } else {
                    // Clearing the box restores the full list and its footer; nothing happens if
                    // no friends are loaded yet.
                    if (AppUtils.isNotEmptyList(visibleFriends)) {
                        if (countFooter != null) {
                            listView.addFooterView(countFooter);
                        }
                        adapter = new FriendAdapter(PicFriendActivity.this, visibleFriends);
                        listView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 处理意图
     */
    private void handleIntent() {
        // Chooses the mode from intent extras; must run after bindViews because it touches
        // listView, and before loadFriends so showFriends and the adapter see the final
        // selectMode.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("intent_forward_message")) {
            listView.setOnLongClickListener(null);
            forwardMessage = intent.getStringExtra("intent_forward_message");
            // Forward mode needs an actual message; an empty extra only changes the title.
            if (!TextUtils.isEmpty(forwardMessage)) {
                forwardMode = true;
            }
            setTitleAndRightAction("选择", -1, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photos = new ArrayList<String>();

                    for (int i = 0; i < selectedNickNames.size(); i++) {
                        for (Friends friends : visibleFriends) {
                            if (friends.getNick_name().equals(selectedNickNames.get(i))) {
                                photos.add(friends.getAvatar());
                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("photos", photos);
                    intent.putStringArrayListExtra("nickNames", selectedNickNames);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
        // Picking mode for mentions: earlier picks are preloaded so their boxes start checked, and
        // the ten-name limit applies.
        if (intent != null && intent.hasExtra("notifyDynamic")) {
            selectedNickNames = intent.getStringArrayListExtra("nickNames");
            // A missing or empty list is replaced with a fresh one so later add and remove calls
            // have a list to work on.
            if (!AppUtils.isNotEmptyList(selectedNickNames)) {
                selectedNickNames = new ArrayList<String>();
            }
            listView.setOnLongClickListener(null);
            limitTenMode = true;
            selectMode = true;
            setTitleAndRightAction("知己", -1, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> photos = new ArrayList<String>();

                    for (int i = 0; i < selectedNickNames.size(); i++) {
                        for (Friends friends : visibleFriends) {
                            if (friends.getNick_name().equals(selectedNickNames.get(i))) {
                                photos.add(friends.getAvatar());
                            }
                        }
                    }

                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("photos", photos);
                    intent.putStringArrayListExtra("nickNames", selectedNickNames);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 删除联系人
     */
    private void deleteFriend() {
        // Sends the server delete for selectedUid; the row was already removed from the screen, so
        // on any failure the list is reloaded to bring it back.
        RequestParams reqParam = new RequestParams();
        reqParam.addBodyParameter("f_uid", selectedUid);

        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(reqParam);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app-host.example/follow/delFollow", reqParam, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(mContext, "删除联系人失败，请检查网络后重试！");
                loadFriends();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                if (!StringUtils.isEmpty(responseInfo.result)) {
                    Gson gson = new Gson();
                    RespString respBody = null;
                    try {
                        respBody = gson.fromJson(responseInfo.result, RespString.class);
                    } catch (JsonSyntaxException e) {
                    }
                    // An unparseable body and a status other than 1 are both treated as failure;
                    // an empty body does nothing.
                    if (respBody == null || respBody.getStatus() != 1) {
                        ToastUtils.show(mContext, "删除联系人失败，请稍后重试！");
                        loadFriends();
                    }
                }
            }
        });
    }

    /**
     * 从服务器中加载联系人
     */
    void loadFriendsFromServer() {
        // Posts a signed request for the user's contacts; on success with status 1 it replaces the
        // cached rows for currentUid and redraws the list.
        RequestParams reqParam = new RequestParams();
        RequestSigner.signParams(reqParam);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app-host.example/center/friend", reqParam, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The loading dialog and hidden list set by loadFriends are undone on every
                // failure path so the screen is not left blank.
                DialogUtils.dismissLoadingDialog();
                listView.setVisibility(View.VISIBLE);
                ToastUtils.show(mContext, "加载联系人失败，请检查网络后重试！");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                final String result = responseInfo.result;
                if (!StringUtils.isEmpty(result)) {
                    FriendsBean friendsBean;
                    try {
                        friendsBean = new Gson().fromJson(result, FriendsBean.class);
                    } catch (Exception ex) {
                        DialogUtils.dismissLoadingDialog();
                        listView.setVisibility(View.VISIBLE);
                        ToastUtils.show(mContext, "加载联系人失败，请稍后重试！");
                        return;
                    }
                    if (friendsBean != null) {
                        if (friendsBean.getStatus() == 1) {
                            allFriends = friendsBean.getData();
                            // Stamps each row with the owner uid so the cache can hold contacts
                            // for several accounts and be queried by account.
                            for (Friends f : allFriends) {
                                f.belongUid = currentUid;
                            }
                            try {
                                // Deletes the old rows for this uid first so contacts removed on
                                // the server do not linger in the cache; a database error is only
                                // logged and the list is still shown.
                                dbUtils.delete(Friends.class, WhereBuilder.b("belongUid", "=", currentUid));
                                dbUtils.saveOrUpdateAll(allFriends);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            dataLoaded = true;
                            showFriends(allFriends);
                            // Dismissing the dialog and showing the list one second later gives
                            // the fresh rows time to bind before they appear.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtils.dismissLoadingDialog();
                                    listView.setVisibility(View.VISIBLE);
                                }
                            }, 1000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Used for both cached and server data, so it first clears the previous footer and rebuilds
     * the filtered list, adapter and click handler.
     */
    public void showFriends(ArrayList<Friends> dbFriends) {
        if (countFooter != null) {
            listView.removeFooterView(countFooter);
        }

        visibleFriends = new ArrayList<Friends>();
        for (Friends friends : dbFriends) {
            if (friends.getNick_name() != null) {
                String nickName = friends.getNick_name().trim();
                // A friend is kept only if its trimmed nickname is non-empty and yields pinyin,
                // because the adapter takes the first pinyin letter for headers and side-bar
                // sections.
                if (!StringUtils.isEmpty(nickName) && !StringUtils.isEmpty(PinyinUtils.getPinyin(nickName))) {
                    visibleFriends.add(friends);
                }
            }
        }

        // The side bar and the count footer appear only when at least one friend is listed.
        if (visibleFriends.size() > 0) {
            sideBar.setVisibility(View.VISIBLE);

            countFooter = (TextView) LayoutInflater.from(this).inflate(R.layout.text_shownum, null);
            countFooter.setText(visibleFriends.size() + "位联系人");
            listView.addFooterView(countFooter);
        }

        // Sorts with a Chinese-locale collator, so nicknames group the way the pinyin headers
        // expect.
        Collections.sort(visibleFriends, new NickNameComparator() {
        });
        adapter = new FriendAdapter(this, visibleFriends);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the list belong to the footer and are ignored.
                if (position < adapter.getFriends().size()) {
                    // In picking mode a tap only toggles the checkbox; its listener updates the
                    // selection.
                    if (selectMode) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                        checkBox.toggle();
                    } else {
                        Friends friend = adapter.getFriends().get(position);
                        // In forward mode the tap opens the chat, sends the forwarded content to
                        // that contact and closes this screen with RESULT_OK.
                        if (forwardMode) {
                            ChatActivity.goChat(PicFriendActivity.this, friend.getUid(), friend.getNick_name(), Conversation.ConversationType.PRIVATE);
                            setResult(Activity.RESULT_OK);
                            RongCloudEvent.getInstance().uploadPic(friend.getUid(), Conversation.ConversationType.PRIVATE, forwardMessage);
                            finish();
                        } else {
                            ChatActivity.goChat(PicFriendActivity.this, friend.getUid(), friend.getNick_name(), Conversation.ConversationType.PRIVATE);
                        }
                    }
                }
            }
        });

        progressWheel.setVisibility(View.GONE);

        // The title is redrawn 1.5 seconds later so preloaded picks show in its count.
        if (selectMode) {
            handler.sendEmptyMessageDelayed(0, 1500);
        }
        // Before the first server load an empty cache leaves the layout as it is; after it, an
        // empty list hides the side bar and header and shows the empty view.
        if (dataLoaded) {
            if (visibleFriends.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                sideBar.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示联系人列表
     */
    public void loadFriends() {
        // Hides the list behind a loading dialog, shows any cached contacts at once, then always
        // asks the server.
        DialogUtils.showLoadingDialog(this, "正在加载...");
        listView.setVisibility(View.GONE);
        // 查询保存在本地数据库中的数据
        List<Friends> dbFriends = null;
        try {
            // A database error leaves dbFriends null, and the screen then waits for the server
            // alone.
            dbFriends = dbUtils.findAll(Selector.from(Friends.class).where("belongUid", "=", currentUid));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (dbFriends != null) {
            allFriends = (ArrayList<Friends>) dbFriends;
            showFriends(allFriends);
        }
        // 从服务器加载数据
        loadFriendsFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Stored before bindViews runs, which needs it to add the section hint overlay.
        windowManager = getWindowManager();
        // 注册监听
        TopicBus.getInstance().addListener(this);
        setContentField(R.layout.activity_pic_friend);
    }

    @Override
    protected void onDestroy() {
        // The hint view was added straight to the window, so it must be removed here before the
        // activity goes away.
        windowManager.removeView(sectionHintView);
        // 取消监听
        TopicBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        if (message.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_FRIENDS) {
            // Flips stackFromBottom on and back off, making the list lay itself out again, then
            // reloads contacts for the double-tap event.
            if (!listView.isStackFromBottom()) {
                listView.setStackFromBottom(true);
            }
            listView.setStackFromBottom(false);
            loadFriends();
        }
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        // The uid, HTTP client and database must be set before bindViews, handleIntent and
        // loadFriends, which use them in that order.
        currentUid = PreferencesUtils.getString(this, "uid");
        httpUtils = new HttpUtils();
        dbUtils = CaifuApp.getDbUtils();
        bindViews(view);
        handleIntent();
        loadFriends();
        // Only ten-name picking sets a confirm button here; without selectMode the long-press
        // delete and the refresh title are installed instead.
        if (selectMode) {
            if (limitTenMode) {
                listView.setOnLongClickListener(null);
                setTitleAndAllAction("知己", -1, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, -1, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> photos = new ArrayList<String>();

                        for (int i = 0; i < selectedNickNames.size(); i++) {
                            for (Friends friends : visibleFriends) {
                                if (friends.getNick_name().equals(selectedNickNames.get(i))) {
                                    photos.add(friends.getAvatar());
                                }
                            }
                        }

                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("photos", photos);
                        intent.putStringArrayListExtra("nickNames", selectedNickNames);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        } else {
            listView.setOnItemLongClickListener(longClickListener);
            setTitleWithTitleAction("知己", new MyTitleRefreshListener("friends"), -1, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, -1, null, null);
        }
    }

    /**
     * Raw Comparator that casts both arguments to Friends; it orders them by nickname using
     * Chinese-locale collation.
     */
    public class NickNameComparator implements Comparator {
        public int compareFriends(Friends o1, Friends o2) {
            String nick_name1 = o1.getNick_name();
            String nick_name2 = o2.getNick_name();
            return Collator.getInstance(Locale.CHINA).compare(nick_name1, nick_name2);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFriends((Friends) lhs, (Friends) rhs);
        }
    }

    /**
     * Binds friend rows with pinyin letter headers and, in picking mode, checkboxes whose changes
     * go straight into selectedNickNames.
     */
    public class FriendAdapter extends BaseAdapter implements SectionIndexer {
        private List<Friends> friends = new ArrayList<Friends>();
        private LayoutInflater inflater;
        /**
         * One flag per row, sized to the list given to the constructor.
         */
        private boolean[] checkedStates;

        public FriendAdapter(Context context, List<Friends> friends) {
            this.inflater = LayoutInflater.from(context);
            this.friends = friends;
            checkedStates = new boolean[this.friends.size()];
        }

        public String getInitial(int position) {
            // First pinyin letter of the nickname, or an empty string for a negative position.
            return position < 0 ? "" : PinyinUtils.getPinyin(friends.get(position).getNick_name()).substring(0, 1);
        }

        public List<Friends> getFriends() {
            return friends;
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's initial letter rather than the Friends object.
            return getInitial(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public int getPositionForSection(int section) {
            // The section value is compared as a character code against the upper-cased first
            // pinyin letter, so 'B' (66) finds the first nickname whose pinyin starts with b; no
            // match gives -1.
            for (int i = 0; i < friends.size(); i++) {
                String firstLetter = PinyinUtils.getPinyin(friends.get(i).getNick_name()).substring(0, 1);
                char firstChar = firstLetter.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, so no listener or checked state carries over from
            // another position.
            convertView = inflater.inflate(R.layout.item_contactlist_listview_checkbox, null);
            ImageView avatarImageView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            ImageView levelImageView = (ImageView) convertView.findViewById(R.id.iv_avatar_identity);
            TextView nickNameTextView = (TextView) convertView.findViewById(R.id.tv_name);
            TextView nickHeaderTextView = (TextView) convertView.findViewById(R.id.header);
            View view = convertView.findViewById(R.id.view_temp);
            final Friends friend = friends.get(position);
            final String nickName = friend.getNick_name();
            String pinyin = PinyinUtils.getPinyin(nickName);
            String header = pinyin.substring(0, 1);
            if (!StringUtils.isEmpty(nickName)) {
                nickNameTextView.setText(nickName);
            }
            String avatar = friend.getAvatar();
            if (!StringUtils.isEmpty(avatar)) {
                AppUtils.loadAvatarOrError(friend.getUid(), avatarImageView, PicFriendActivity.this, avatar);
            }
            String type = friend.getType();
            if (!StringUtils.isEmpty(type)) {
                LevelViewHelper.setLevelIcon(type, levelImageView);
            }
            // A header shows only on the first row or when the initial differs from the row above;
            // for initials A, A, B, rows 0 and 2 show "A" and "B" while row 1 shows the divider
            // view instead.
            if (position != 0 && (header == null || header.equals(getInitial(position - 1)))) {
                nickHeaderTextView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            } else {
                if ("".equals(header)) {
                    nickHeaderTextView.setVisibility(View.GONE);
                } else {
                    nickHeaderTextView.setVisibility(View.VISIBLE);
                    nickHeaderTextView.setText(header);
                }
                view.setVisibility(View.GONE);
            }

            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            if (selectMode) {
                checkBox.setVisibility(View.VISIBLE);

                // The box is checked before its listener is attached, so a preloaded name is not
                // added to the selection a second time.
                if (selectedNickNames != null && selectedNickNames.contains(nickName)) {
                    checkBox.setChecked(true);
                    checkedStates[position] = true;
                }

                if (checkBox != null) {
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // With ten names already chosen, checking a new one is refused; a name
                            // already in the list is let through.
                            if (limitTenMode && selectedNickNames.size() == 10 && isChecked && !selectedNickNames.contains(nickName)) {
                                ToastUtils.show(PicFriendActivity.this, "最多@10人！");
                                // This call re-enters the listener with isChecked false, which
                                // only removes a name not in the list and redraws the title.
                                checkBox.setChecked(false);
                            } else {
                                checkedStates[position] = isChecked;
                                if (isChecked) {
                                    selectedNickNames.add(nickName);
                                } else {
                                    selectedNickNames.remove(nickName);
                                }
                                // Each accepted change redraws the title so its count follows the
                                // selection.
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
                }
            } else {
                checkBox.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Long press asks for confirmation, then removes the contact from the screen at once and
     * deletes it on the server.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            DialogUtils.showAttentionDialog(PicFriendActivity.this, "确定删除该联系人?", "", "");
            DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                @Override
                public void onCancleClick() {

                }

                @Override
                public void onConfirmClick() {
                    // Reads from the adapter's list, which is the filtered list while a search is
                    // active, so the position matches the row pressed.
                    Friends friend = adapter.getFriends().get(position);
                    selectedUid = friend.getUid();
                    // Removed from both lists because during a search they are different lists;
                    // when they are the same list the second remove finds nothing.
                    visibleFriends.remove(friend);
                    adapter.getFriends().remove(friend);
                    countFooter.setText(visibleFriends.size() + "位联系人");
                    // The rebind goes through the handler, and the server call follows; a failed
                    // delete reloads the list.
                    handler.sendEmptyMessage(2);
                    deleteFriend();
                }
            });
            // Returning true consumes the long press so the normal item click does not also fire.
            return true;
        }
    };
}
