/*
 * Runs a one-to-one chat with a single friend: it shows the conversation in a pull-to-refresh
 * list, sends text, picture and sticker messages, and keeps a local xUtils database copy of the
 * history plus one summary row for the conversation. onCreate reads the friend's and this user's
 * ids, then asks the server for the newest page; that reply is written to the database and the
 * first page shown is read back from it in onMessagesLoaded. Outgoing messages get a temporary
 * UUID id, are shown at once, and take the server's id when the send reply arrives; pictures are
 * uploaded first and their content is swapped for the upload reply before sending. While the
 * screen is active, onResume polls for messages newer than lastMessageId. Pulling down pages older
 * history from the server until a stored message shows up, then from the database. Each nested
 * class takes the activity as a constructor argument and works on its fields.
 */
package com.sydetro.caifu.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.message.ChatMessageAdapter;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.adapter.message.GifPagerAdapter;
import com.sydetro.caifu.bean.message.SendMessage;
import com.sydetro.caifu.bean.message.TopMessage;
import com.sydetro.caifu.bean.personal.Collect;
import com.sydetro.caifu.common.SweetAlert.SweetAlertDialog;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.DateFormatUtils;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.ImageCompressor;
import com.sydetro.caifu.ui.personal.CollectionActivity;
import com.sydetro.caifu.ui.personal.PersonInfoActivity;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;
import com.sydetro.caifu.widget.PullToRefreshView;
import com.sydetro.caifu.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import android.text.Editable;
import android.view.MotionEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.sydetro.caifu.util.DataListParser;
import com.sydetro.caifu.util.EmojiInsertListener;

@SuppressLint("ClickableViewAccessibility")
public class SendMessageActivity extends BaseActivity implements View.OnClickListener, OnHeaderRefreshListener {

    EditText inputEdit;
    Button sendButton;
    ListView listView;
    PullToRefreshView refreshView;
    ChatMessageAdapter adapter;
    /**
     * Messages shown in the list, oldest first; the adapter is built over this same list, so rows
     * appear by adding to it and then calling refreshAdapter or scrollToTop.
     */
    List<SendMessage> messages;
    /**
     * Last parsed page from the history request, handed from LastMessagesCallback to
     * onMessagesLoaded, which stores it and resets it to null; it stays null when the request
     * failed or was rejected.
     */
    List<SendMessage> newMessages;

    ImageView expressionButton;
    ImageView addButton;
    LinearLayout moreLayout;
    LinearLayout faceLayout;
    private EmojiPagerAdapter emojiAdapter;
    private GifPagerAdapter gifAdapter;
    private ViewPager emojiPager;
    private ViewPager gifPager;
    private LinearLayout pointsLayout;
    /**
     * When true, readIntentExtras requests the friend's basic info, and UserInfoCallback fills in
     * the nickname and avatar.
     */
    private boolean needUserInfo;
    DbUtils db;
    private SweetAlertDialog loadingDialog;
    private static final int[] VOLUME_ICONS = {R.drawable.icon_audio_record_volume1, R.drawable.icon_audio_record_volume2, R.drawable.icon_audio_record_volume3, R.drawable.icon_audio_record_volume4,
            R.drawable.icon_audio_record_volume5};

    private ImageView photoButton;

    private ImageView addressButton;

    private ImageView takePhotoButton;

    private ImageView collectButton;

    private Button gifSwitch;
    private Button emojiSwitch;
    String tempString;

    private final String uidKey = "uid";
    private final String typeKey = "type";
    private final String lastIdKey = "last_id";
    private final String contentKey = "content";
    private final String idKey = "id";

    String friendAvatar = "";
    String friendUid = "";
    String friendNickname = "";
    String myIcon = "";
    /**
     * This user's id from preferences; compared with each message's from_uid to decide whether
     * to_uid is the friend or this user.
     */
    String myUid = "";
    String otherInfo = "";

    private HttpUtils httpUtils;
    private BitmapUtils bitmapUtils;

    private final String TAG = "SendMessageActivity";

    private RelativeLayout bottomLayout;

    /**
     * Rows read from the database per page, both for the first screen and for each pull-down that
     * pages locally.
     */
    private int pageSize = 3;

    /**
     * Id sent as last_id when polling for newer messages; while it is empty, fetchNewMessages
     * sends nothing.
     */
    String lastMessageId = "";

    /**
     * Length of a UUID string (32 hex digits plus 4 dashes); ids this long are not taken as
     * lastMessageId, which leaves out the temporary ids that addAndSendMessage assigns.
     */
    private final int maxIdLength = 36;

    /**
     * True while a pull-down asks the server for older history; onMessagesLoaded clears it once
     * the server returns a message already in the database, and from then on paging reads only the
     * database.
     */
    private boolean loadFromServer = true;
    /**
     * Request codes checked in onActivityResult; photoPath must be set before the camera request,
     * since that result branch reads photoPath, not the returned intent.
     */
    private final int REQUEST_TAKE_PHOTO = 110, REQUEST_PICK_PHOTO = 111;

    private final int REQUEST_UNUSED = 112;

    /**
     * Result of forwarding a message to another friend; on RESULT_OK this chat closes.
     */
    private final int REQUEST_FORWARD = 113;

    /**
     * Result of choosing a saved item, whose title is then sent as a text message.
     */
    private final int REQUEST_COLLECT = 114;

    /**
     * Path of the picture to send: set before the camera is launched, or resolved from the picker
     * result; empty when resolving fails.
     */
    private String photoPath = "";

    /**
     * Must run before initViews and loadLatestMessages, which use messages, db and httpUtils.
     */
    private void initUtils() {
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(getApplicationContext());
        db = CaifuApp.getDbUtils();
        messages = new ArrayList<SendMessage>();
    }

    void initViews() {
        // Keeps the soft keyboard closed when the window gains focus; tapping the input still
        // opens it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        inputEdit = (EditText) this.findViewById(R.id.et_sendmessage);
        // 设置输入框里面内容发生改变的监听
        inputEdit.addTextChangedListener(textWatcher);
        inputEdit.setOnClickListener(new EditTextClickListener(SendMessageActivity.this));

        // 刷新界面
        listView = (ListView) this.findViewById(R.id.listview);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_ll);
        refreshView.setOnHeaderRefreshListener(this);
        // Only the pull-down header is used; loading from the footer is turned off and the footer
        // view removed.
        refreshView.setAddFootView(false);
        refreshView.removeFooterView();
        listView.setOnTouchListener(new ListTouchListener(SendMessageActivity.this));

        if (messages != null && messages.size() < 0) {
            listView.setSelection(messages.size() - 1);
        }

        sendButton = (Button) this.findViewById(R.id.btn_send);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.rl_bottom);
        sendButton.setOnClickListener(this);
        addButton = (ImageView) this.findViewById(R.id.iv_sendadd);
        addButton.setOnClickListener(this);
        faceLayout = (LinearLayout) findViewById(R.id.face_lin);

        expressionButton = (ImageView) this.findViewById(R.id.iv_expression);
        expressionButton.setOnClickListener(this);
        moreLayout = (LinearLayout) this.findViewById(R.id.more_lin);

        photoButton = (ImageView) this.findViewById(R.id.btn_photo);
        photoButton.setOnClickListener(this);
        takePhotoButton = (ImageView) this.findViewById(R.id.btn_take_photo);
        takePhotoButton.setOnClickListener(this);
        collectButton = (ImageView) this.findViewById(R.id.collect_btn);
        collectButton.setOnClickListener(this);
        addressButton = (ImageView) this.findViewById(R.id.addr_btn);
        addressButton.setOnClickListener(this);
        emojiPager = (ViewPager) findViewById(R.id.emoji_list);
        gifPager = (ViewPager) findViewById(R.id.gif_list);
        pointsLayout = (LinearLayout) findViewById(R.id.points_view);
        emojiSwitch = (Button) findViewById(R.id.emoji_switch);
        emojiSwitch.setOnClickListener(this);
        gifSwitch = (Button) findViewById(R.id.gif_switch);
        gifSwitch.setOnClickListener(this);

        // inputEdit has to be found before this line, because EmojiSelectListener reads it in its
        // constructor.
        emojiAdapter = new EmojiPagerAdapter(this, new EmojiSelectListener(this));
        emojiPager.setAdapter(emojiAdapter);
        emojiPager.setOnPageChangeListener(new EmojiPageChangeListener(this));
        // The emoji panel is the default: its switch is drawn selected and one dot is drawn per
        // emoji page.
        switchPanel(0);
        emojiSwitch.setBackgroundResource(R.drawable.btn_choose_emoji_selected);
        gifSwitch.setBackgroundResource(R.drawable.btn_choose_gif);
        updatePoints(emojiPager.getCurrentItem(), 0);

        // The GIF pager gets its adapter now but stays hidden, since switchPanel(0) set it to
        // GONE, until the GIF switch is tapped.
        gifAdapter = new GifPagerAdapter(this, new GifSelectListener(this));
        gifPager.setAdapter(gifAdapter);
        gifPager.setOnPageChangeListener(new GifPageChangeListener(this));
    }

    /**
     * Posts one message to the chat add endpoint with the session token, the friend's uid as
     * recipient, and the type and content. The message travels as the callback's user tag, so
     * SendMessageCallback can update that same object with the server id.
     */
    final void sendMessageToServer(SendMessage msg) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        params.addBodyParameter("uid", friendUid);
        params.addBodyParameter("type", msg.getType());
        params.addBodyParameter("content", msg.getContent());
        RequestCallBack<String> callback = new SendMessageCallback(this);
        callback.setUserTag(msg);
        httpUtils.send(HttpMethod.POST, "http://api.chatapp.example/chat/addMessage", params, callback);
    }

    /**
     * Asks the server for a page of history older than the given id, or for the newest page when
     * the id is "0". Each call binds a fresh adapter to messages with the current friend and own
     * ids, so readIntentExtras must have run first. The parameter hides the field of the same
     * name.
     */
    private void loadLatestMessages(String lastMessageId) {
        adapter = new ChatMessageAdapter(messages, this, friendAvatar, friendUid, myUid, handler);
        listView.setAdapter(adapter);
        RequestParams params = new RequestParams();
        params.addBodyParameter("last_id", lastMessageId);
        params.addBodyParameter("uid", friendUid);
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        httpUtils.send(HttpMethod.POST, "http://api.chatapp.example/chat/getLastUserMessage", params, new LastMessagesCallback(this));
    }

    private void reloadMessages() {
        fetchNewMessages();
    }


    /**
     * Builds the local display time as year-month-day hour:minute, zero-padding only the minute.
     * Calendar.MONTH is zero-based, so index 2 becomes 3; at minute 5 the time part ends in :05,
     * while day 9 stays 9.
     */
    private String currentTimeString() {
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));

        StringBuffer sb = new StringBuffer();
        if (c.get(Calendar.MINUTE) < 10) {
            sb.append(year + "-" + month + "-" + day + " " + hour + ":" + "0" + mins);
        } else {
            sb.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
        }
        return sb.toString();
    }

    final void updateTitle() {
        if (!StringUtils.isEmpty(friendNickname)) {
            setTitle(friendNickname);
        }
    }

    /**
     * Shows one of the two sticker pagers: 0 shows emoji and 1 shows GIF; 2 and 3 hide both, and
     * any other value changes nothing.
     */
    private void switchPanel(int panelId) {
        switch (panelId) {
            case 0: // panel-emoji
                emojiPager.setVisibility(View.VISIBLE);
                gifPager.setVisibility(View.GONE);
                break;
            case 1: // panel-gif
                gifPager.setVisibility(View.VISIBLE);
                emojiPager.setVisibility(View.GONE);
                break;
            case 2:
                gifPager.setVisibility(View.GONE);
                emojiPager.setVisibility(View.GONE);
                break;
            case 3:
                gifPager.setVisibility(View.GONE);
                emojiPager.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Redraws the page dots under the active pager. Mode 0 counts emoji pages and mode 1 counts
     * GIF pages; any other mode gives zero pages and an empty dot row. All dots are removed and
     * rebuilt on every call: with four pages and index 1, the second dot uses the point drawable
     * and the other three use point_selected.
     */
    final void updatePoints(int index, int mode) {
        int pageCount = 0;
        switch (mode) {
            case 0:
                pageCount = emojiAdapter.getCount();
                break;
            case 1:
                pageCount = gifAdapter.getCount();
                break;
        }
        pointsLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.topMargin = 5;
            layoutParams.bottomMargin = 5;
            if (index == i) {
                imageView.setImageResource(R.drawable.point);
            } else {
                imageView.setImageResource(R.drawable.point_selected);
            }
            imageView.setLayoutParams(layoutParams);
            pointsLayout.addView(imageView);
        }
    }

    /**
     * Uploads the local file named by the message's content as the Filedata form part, using its
     * own new HttpUtils and no token. UploadCallback gets the message as its user tag and sends it
     * once the upload reply arrives.
     */
    private void uploadImage(SendMessage msg) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", new File(msg.getContent()));
        HttpUtils http = new HttpUtils();
        RequestCallBack<String> callback = new UploadCallback(this);
        callback.setUserTag(msg);
        http.send(HttpRequest.HttpMethod.POST, "http://api.chatapp.example/common/upload", params, callback);
    }

    /**
     * Hands the current list to the adapter and jumps to the last row so the newest message is
     * visible; used after appending.
     */
    public void refreshAdapter() {
        adapter.setData(messages);
        if (listView.getCount() > 0) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    /**
     * Tests a path by trying to decode the whole file as a drawable. A null result or any
     * exception counts as not an image, which also covers the empty photoPath left by a failed
     * lookup.
     */
    public boolean isImageFile(String path) {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable != null;
    }

    /**
     * Compresses pictures before sending and creates the output files for the camera.
     */
    protected ImageCompressor imageFileHelper = new ImageCompressor();

    /**
     * Hands the list to the adapter and jumps to the first row; used after older messages are put
     * in front.
     */
    public void scrollToTop() {
        adapter.setData(messages);
        if (listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Pull-down handler. While loadFromServer holds, it asks for history older than the first
     * shown message, or for the newest page when none is shown, and the reply arrives through
     * onMessagesLoaded. Otherwise it reads the next pageSize rows straight from the database.
     * Either way a delayed message 2 closes the header, whether or not the data has arrived by
     * then.
     */
    public void loadMoreMessages() {
        if (loadFromServer) {
            handler.sendEmptyMessageDelayed(2, 2000);
            if ((messages.size() > 0)) {
                loadLatestMessages(messages.get(0).getId());
            } else {
                loadLatestMessages("0");
            }
        } else {
            handler.sendEmptyMessageDelayed(2, 1000);
            try {
                // Both directions of this conversation, newest first (xUtils orderBy with desc
                // true), skipping as many rows as are already shown; with 6 shown and pageSize 3
                // it returns the 7th to 9th newest.
                List<SendMessage> sms = db.findAll(Selector.from(SendMessage.class).where(WhereBuilder.b("from_uid", "=", friendUid).and("to_uid", " = ", myUid))
                        .or(WhereBuilder.b("from_uid", "=", myUid).and("to_uid", " = ", friendUid)).orderBy("add_unix_time", true).limit(pageSize).offset(messages.size()));
                if (sms != null && sms.size() > 0) {
                    // Reversed to oldest first so the page can be put in front of the list in time
                    // order.
                    Collections.reverse(sms);
                    messages.addAll(0, sms);
                    scrollToTop();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created as a field initializer, so the handler exists before loadMoreMessages sends any
     * delayed message.
     */
    Handler handler = new MessageHandler(this);

    /**
     * Writes the summary row for this conversation and then broadcasts an update intent. The row
     * is always keyed from the friend to this user, whatever direction msg went. The first
     * existing row for that pair is deleted before the new one is saved, so repeated calls replace
     * it instead of adding more.
     */
    public void saveTopMessage(SendMessage sendMsg) {
        TopMessage topMessage = new TopMessage();
        topMessage.msgId = sendMsg.id;
        topMessage.from_uid = friendUid;
        topMessage.nick_name = friendNickname;
        if (!StringUtils.isEmpty(friendAvatar)) {
            topMessage.avatar = friendAvatar;
        } else {
            topMessage.avatar = "";
        }
        topMessage.msgType = sendMsg.type;
        topMessage.msgContent = sendMsg.content;
        // add_unix_time holds seconds, and the formatter takes milliseconds, so 60 becomes 60000.
        topMessage.add_time = DateFormatUtils.formatTime(Long.valueOf(sendMsg.add_unix_time) * 1000);
        // The count is reset to "0" on every write.
        topMessage.msgCount = "0";
        topMessage.to_uid = myUid;
        try {
            TopMessage exists = db.findFirst(Selector.from(TopMessage.class).where(WhereBuilder.b("from_uid", "=", friendUid).and("to_uid", " = ", myUid)));
            if (exists != null) {
                db.delete(exists);
                db.saveOrUpdate(topMessage);
            } else {
                db.save(topMessage);
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        sendBroadcast(new Intent("com.sydetro.caifu.msg.chat.upate"));
    }

    /**
     * Set when the intent carries a message to forward. onMessagesLoaded sends that message once
     * after the first load, and addAndSendMessage reads the flag to tell an uploaded picture from
     * a local one.
     */
    private boolean isForward = false;
    /**
     * False between onStop and onResume; while it is false, fetchNewMessages sends nothing.
     */
    boolean isActive = true;

    /**
     * Passes msg to the friend picker; a RESULT_OK back under REQUEST_FORWARD closes this chat.
     */
    public void forwardToPicFriend(SendMessage msg) {
        Bundle b = new Bundle();
        b.putSerializable("forwardMsg", msg);
        ActivityUtil.startForResult(SendMessageActivity.this, PicFriendActivity.class, b, REQUEST_FORWARD);
    }

    /**
     * Runs after each history request, whether it succeeded or failed. First it stores the parsed
     * page with to_uid filled in, and turns off server paging as soon as one id is already in the
     * database. Then it reads the next pageSize rows from the database and shows them. Finally it
     * sets lastMessageId, sends any pending forward and closes the loading dialog.
     */
    public void onMessagesLoaded() {
        if (newMessages != null && newMessages.size() > 0) {
            for (SendMessage msg : newMessages) {
                SendMessage exist;
                try {
                    exist = db.findById(SendMessage.class, msg.getId());
                    if (exist != null) {
                        // A stored id means the server has reached history that is already in the
                        // database.
                        loadFromServer = false;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // to_uid follows from the sender: if this user sent the message the friend
                // received it, otherwise this user did. The database queries match on this pair.
                if (myUid.equals(msg.getFrom_uid())) {
                    msg.setTo_uid(friendUid);
                } else {
                    msg.setTo_uid(myUid);
                }
            }
            try {
                db.saveOrUpdateAll(newMessages);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
        // Cleared so that a later failed request does not store this page again.
        newMessages = null;

        try {
            // Same page query as in loadMoreMessages, offset by the number of messages already
            // shown, so it returns rows that are not yet in the list.
            List<SendMessage> sms = db.findAll(Selector.from(SendMessage.class).where(WhereBuilder.b("from_uid", "=", friendUid).and("to_uid", " = ", myUid))
                    .or(WhereBuilder.b("from_uid", "=", myUid).and("to_uid", " = ", friendUid)).orderBy("add_unix_time", true).limit(pageSize).offset(messages.size()));
            if (sms != null && sms.size() > 0) {
                Collections.reverse(sms);
                // On the first load 0 messages are shown, so up to 3 rows are appended and the
                // list scrolls to the newest; with 3 or more already shown, the page goes in front
                // and the list scrolls to the top.
                if (messages.size() < pageSize) {
                    messages.addAll(sms);
                    refreshAdapter();
                } else {
                    messages.addAll(0, sms);
                    scrollToTop();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Walks back from the newest shown message to the first id of 1 to 35 characters, skipping
        // empty ids and 36-character UUIDs whose send has not been answered. If the last row still
        // has its UUID, the row before it supplies lastMessageId.
        if (messages.size() > 0) {
            for (int j = messages.size() - 1; j >= 0; j--) {
                String msgId = messages.get(j).getId();
                if (msgId.length() > 0 && msgId.length() < maxIdLength) {
                    lastMessageId = msgId;
                    break;
                }
            }
        }
        // The forward is sent only after the first page is shown, so it is added after the
        // existing history.
        if (isForward) {
            addAndSendMessage(forwardMessage);
            isForward = false;
        }
        // Closes the loading dialog opened in onCreate, after failures as well.
        dismissDialog();
    }

    /**
     * Polls for messages newer than lastMessageId. Nothing is sent while the screen is stopped or
     * before any server id is known, which is the case on the first onResume right after onCreate.
     */
    public void fetchNewMessages() {
        if (isActive) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", CaifuApp.getInstance().getToken());
            params.addBodyParameter("uid", friendUid);
            if (!StringUtils.isEmpty(lastMessageId)) {
                params.addBodyParameter("last_id", lastMessageId);
                httpUtils.send(HttpMethod.POST, "http://api.chatapp.example/chat/getUserMessage", params, new UserMessagesCallback(this));
            }
        }
    }

    boolean tempFlag;

    /**
     * Reads the friend's uid, nickname and avatar from the intent, and this user's icon and uid
     * from preferences, keeping the empty defaults for missing values. The intent must carry
     * extras, since getExtras() is used without a check.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (!StringUtils.isEmpty(intent.getExtras().getString("uid"))) {
            friendUid = intent.getExtras().getString("uid");
        }
        if (!StringUtils.isEmpty(intent.getExtras().getString("nickname"))) {
            friendNickname = intent.getExtras().getString("nickname");
            needUserInfo = false;
        } else
            needUserInfo = true;
        // needUserInfo ends up set by this heads check alone, since both of its branches assign it
        // after the nickname check; a missing avatar starts the info request even when the
        // nickname is present.
        if (!StringUtils.isEmpty(intent.getExtras().getString("heads"))) {
            needUserInfo = false;
            friendAvatar = intent.getExtras().getString("heads");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else
            needUserInfo = true;
        if (!StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "user_icon"))) {
            myIcon = PreferencesUtils.getString(getApplicationContext(), "user_icon");
        }
        if (!StringUtils.isEmpty(PreferencesUtils.getString(getApplicationContext(), "uid"))) {
            myUid = PreferencesUtils.getString(getApplicationContext(), "uid");
        }
        if (needUserInfo) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", CaifuApp.getInstance().getToken());
            params.addBodyParameter("uid", friendUid);
            httpUtils.send(HttpMethod.POST, "http://api.chatapp.example/user/getBasicInfo", params, userInfoCallback);
        }
        // The forwarded message is kept until onMessagesLoaded sends it.
        if (intent.getExtras().getSerializable("forwardMessage") != null) {
            this.forwardMessage = (SendMessage) intent.getExtras().getSerializable("forwardMessage");
            isForward = true;
        }
    }

    /**
     * Message handed in by the intent for forwarding; addAndSendMessage overwrites its id, times
     * and uids.
     */
    private SendMessage forwardMessage;

    private RequestCallBack<String> sendCallback = new SendMessageCallback(this);
    private RequestCallBack<String> userInfoCallback = new UserInfoCallback(this);
    private RequestCallBack<String> uploadCallback = new UploadCallback(this);

    /**
     * Created as a field so it already exists when initViews attaches it.
     */
    private TextWatcher textWatcher = new InputTextWatcher(this); // 设置输入框里面内容发生改变的监听

    public void hideKeyboard() {
        ((InputMethodManager) SendMessageActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Does nothing when no dialog exists or it is already hidden; called from onMessagesLoaded and
     * onDestroy.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Acts only on RESULT_OK; a cancelled pick, photo or forward does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_PHOTO) {
                Uri uri = null;
                try {
                    uri = data.getData();
                    // From KitKat on, the picker can return document URIs, so a different helper
                    // resolves the file path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        photoPath = ActivityUtil.getPathAfterKitKat(uri, this);
                    } else {
                        photoPath = ActivityUtil.getPath(uri, this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty path makes isImageFile fail, so the user gets the wrong-format
                    // toast and nothing is uploaded.
                    photoPath = "";
                }
                if (isImageFile(photoPath)) {
                    sendCompressedImage(photoPath);
                } else {
                    ToastUtils.show(this, "您选择的图片格式不正确！");
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera wrote to the file created before launch, so the photoPath saved then
                // is used; the returned intent is not read.
                sendCompressedImage(photoPath);
            } else if (requestCode == REQUEST_FORWARD) {
                finish();
            } else if (requestCode == REQUEST_COLLECT) {
                // The chosen item comes back under sendCollect; only its title is sent, as a text
                // message.
                Collect collectBean = (Collect) data.getSerializableExtra("sendCollect");

                SendMessage msg = new SendMessage();
                msg.setType("0");
                msg.setContent(collectBean.title);
                addAndSendMessage(msg);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Compresses the picture, copies the result into the cache and sends that copy as a picture
     * message; addAndSendMessage then uploads the file before the message itself goes out.
     */
    public void sendCompressedImage(String path) {
        String compressedFile = imageFileHelper.compressFile(path);
        String compressPath = imageFileHelper.compressToCache(compressedFile, this);
        Log.e(TAG, "compress path---->" + compressPath);
        SendMessage msg = new SendMessage();
        msg.setType("1");
        msg.setContent(compressPath);
        addAndSendMessage(msg);
    }

    /**
     * Item id 1 is the person icon added in onCreateOptionsMenu and opens the friend's profile;
     * without a friend uid it only shows a toast. The super call runs for every item.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                if (!StringUtils.isEmpty(friendUid)) {
                    Intent intent = new Intent(SendMessageActivity.this, PersonInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("user_id", friendUid);
                    intent.putExtra("from_chat", true);
                    startActivity(intent);
                    break;
                } else
                    ToastUtils.show(SendMessageActivity.this, "用户ID为空！");
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 设置右上角图标和点击事件
        menu.add(0, 1, 0, "").setIcon(getResources().getDrawable(R.drawable.person_icon)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * Taps on the bottom bar. The emoji and more panels exclude each other: opening one hides the
     * other and the keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_expression: // 表情按键
                moreLayout.setVisibility(View.GONE);
                hideKeyboard();
                if (faceLayout.getVisibility() == View.VISIBLE) {
                    faceLayout.setVisibility(View.GONE);
                    expressionButton.setBackgroundResource(R.drawable.activity_message_expression_up);
                } else {
                    faceLayout.setVisibility(View.VISIBLE);
                    expressionButton.setBackgroundResource(R.drawable.activity_message_expression_up_select);
                }
                break;
            case R.id.btn_send: // 发送文字
                String content = inputEdit.getText().toString();
                if (!StringUtils.isEmpty(content)) {
                    SendMessage msg = new SendMessage();
                    msg.setType("0");
                    msg.setContent(content);
                    addAndSendMessage(msg);
                } else {
                    ToastUtils.show(SendMessageActivity.this, "消息内容不能为空!");
                }
                break;
            case R.id.iv_sendadd:
                expressionButton.setBackgroundResource(R.drawable.activity_message_expression_up);
                hideKeyboard();
                faceLayout.setVisibility(View.GONE);
                if (moreLayout.getVisibility() == View.GONE) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_photo:
                // 打开相册
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/jpeg");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
                break;
            case R.id.btn_take_photo:
                // 拍照
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file;
                try {
                    // The output file is created and its path saved before launch; if the file
                    // cannot be created, the camera is not started.
                    file = imageFileHelper.createImageFile();
                    photoPath = file.getAbsolutePath();
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(camera, REQUEST_TAKE_PHOTO);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // 收藏
            case R.id.collect_btn:
                Bundle b = new Bundle();
                b.putBoolean("sendCollect", true);
                ActivityUtil.startForResult(SendMessageActivity.this, CollectionActivity.class, b, REQUEST_COLLECT);
                break;
            // Switching panels also redraws the dots for the pager now shown, starting from its
            // current page.
            case R.id.emoji_switch:
                switchPanel(0);
                emojiSwitch.setBackgroundResource(R.drawable.btn_choose_emoji_selected);
                gifSwitch.setBackgroundResource(R.drawable.btn_choose_gif);
                updatePoints(emojiPager.getCurrentItem(), 0);
                break;
            case R.id.gif_switch:
                switchPanel(1);
                emojiSwitch.setBackgroundResource(R.drawable.btn_choose_emoji);
                gifSwitch.setBackgroundResource(R.drawable.btn_choose_gif_selected);
                updatePoints(gifPager.getCurrentItem(), 1);
                break;
        }
    }

    /**
     * Stamps msg with a temporary UUID id, the local time, unix seconds and both uids, starts its
     * send, then shows it and updates the conversation summary right away. Text (type "0") is sent
     * directly and the input is cleared. Pictures (type "1") are uploaded first, except a
     * forwarded picture whose content has no slash, which counts as already uploaded and is sent
     * as it is. Any other type is only shown and summarized, not sent.
     */
    public void addAndSendMessage(SendMessage msg) {
        // This 36-character id marks the message as unconfirmed until SendMessageCallback replaces
        // it with the server's id.
        msg.setId(UUID.randomUUID().toString());
        msg.setAdd_time(currentTimeString());
        msg.setAdd_unix_time(DateFormatUtils.currentUnixTime() + "");
        msg.setFrom_uid(myUid);
        msg.setTo_uid(friendUid);
        msg.setType(msg.getType());

        switch (msg.getType()) {
            case "0":
                new MessageSender(this, msg).run();
                inputEdit.setText("");
                break;
            case "1":
                if (isForward) {
                    Log.e("SendMessageActivity", "forward------->" + msg.getContent());
                    if (msg.getContent().contains("/")) {
                        uploadImage(msg);
                    } else {
                        new MessageSender(this, msg).run();
                    }

                } else {
                    uploadImage(msg);
                }
                break;
            default:
                break;
        }
        // Added to the list before any reply arrives; the callbacks change this same object, so
        // the shown row follows. The message reaches the database only once the send succeeds.
        messages.add(msg);
        refreshAdapter();
        saveTopMessage(msg);
    }

    /**
     * Order matters: utilities come before views, and intent extras before the first request,
     * because the adapter and the request use friendUid, myUid and friendAvatar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
        initUtils();
        initViews();
        readIntentExtras();
        updateTitle();
        loadLatestMessages("0");
        DateFormatUtils.cache = null;
        // The loading dialog stays up until onMessagesLoaded dismisses it.
        loadingDialog = DialogUtil.showLoadingDialog(this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        loadMoreMessages();
    }

    /**
     * Asks the server to delete msg by its id; only a success reply removes it from the list and
     * from the database.
     */
    public void deleteMessage(SendMessage msg) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", msg.getId());
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        httpUtils.send(HttpMethod.POST, "http://api.chatapp.example/chat/delMessage", params, new DeleteMessageCallback(this, msg));
    }

    /**
     * Closing the dialog before the window goes away avoids a leaked-window error.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }

    /**
     * Back first closes an open emoji or more panel and returns false, leaving the event
     * unconsumed; with both panels closed, it finishes the chat.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moreLayout.getVisibility() == View.VISIBLE || faceLayout.getVisibility() == View.VISIBLE) {
                hideKeyboard();
                moreLayout.setVisibility(View.GONE);
                faceLayout.setVisibility(View.GONE);
                return false;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Each return to the screen polls for new messages.
        reloadMessages();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops further polls; replies to requests already sent are still handled.
        isActive = false;
    }

    /** The messages in a chat reply: "data" is the list, or an object holding "list". */
    final List<SendMessage> parseMessages(String result) {
        // A leading byte order mark is stripped because it would break JSON parsing; null is
        // returned when the session handler rejects the reply.
        String json = AppUtils.stripBom(result);
        if (!LoginSessionHandler.handleResponse(this, json, false)) {
            return null;
        }
        return DataListParser.parse(json, new TypeToken<List<SendMessage>>() {
        }.getType());
    }

    /** Sends one message that is ready (text, or a picture already uploaded). */
    static class MessageSender implements Runnable {
        final SendMessageActivity host;
        final SendMessage message;
        MessageSender(SendMessageActivity host, SendMessage message) {
            this.host = host;
            this.message = message;
        }
        @Override
        public void run() {
            host.sendMessageToServer(message);
        }
    }

    /** Reply of chat/addMessage: the server's id of the sent message. */
    static class SendMessageCallback extends RequestCallBack<String> {
        final SendMessageActivity host;
        SendMessageCallback(SendMessageActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "发送失败，请检查网络!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String json = AppUtils.stripBom(info.result);
            if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
                return;
            }
            RespString resp = new Gson().fromJson(json, RespString.class);
            // The tag is the message object that sendMessageToServer attached, the same one shown
            // in the list.
            SendMessage msg = (SendMessage) getUserTag();
            if (resp == null || resp.getStatus() != 1) {
                if (resp != null) {
                    ToastUtils.show(host, resp.getMessage());
                }
                return;
            }
            if (msg != null) {
                // The server's id replaces the UUID in place and becomes the poll point, so the
                // next poll starts after this message; an empty id leaves the UUID in place.
                if (!StringUtils.isEmpty(resp.getData())) {
                    msg.setId(resp.getData());
                    host.lastMessageId = resp.getData();
                }
                try {
                    // Only confirmed messages are stored, so a failed send stays in the list but
                    // not in the database.
                    host.db.saveOrUpdate(msg);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                host.saveTopMessage(msg);
            }
            host.refreshAdapter();
        }
    }

    /** Reply of common/upload for a picture message: then the message itself is sent. */
    static class UploadCallback extends RequestCallBack<String> {
        final SendMessageActivity host;
        UploadCallback(SendMessageActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "图片上传失败，请检查网络!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String json = AppUtils.stripBom(info.result);
            if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
                return;
            }
            RespString resp = new Gson().fromJson(json, RespString.class);
            SendMessage msg = (SendMessage) getUserTag();
            // On success the content changes from the local file path to the upload reply, and the
            // same message object is then sent.
            if (resp != null && resp.getStatus() == 1 && msg != null) {
                msg.setContent(resp.getData());
                new MessageSender(host, msg).run();
            } else {
                ToastUtils.show(host, "图片上传失败");
            }
        }
    }

    /** Reply of user/getBasicInfo: the friend's nickname and avatar. */
    static class UserInfoCallback extends RequestCallBack<String> {
        final SendMessageActivity host;
        UserInfoCallback(SendMessageActivity host) { this.host = host; }
        /**
         * Failures are ignored; the title and avatar keep their intent values.
         */
        @Override
        public void onFailure(HttpException error, String msg) {
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String json = AppUtils.stripBom(info.result);
            if (!LoginSessionHandler.handleResponse(host, json, false)) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(json);
                JSONObject data = jo.optJSONObject("data");
                if (jo.optInt("status") != 1 || data == null) {
                    return;
                }
                // optString with the current value as fallback keeps that value when the key is
                // absent.
                host.friendNickname = data.optString("nick_name", host.friendNickname);
                host.friendAvatar = data.optString("avatar", host.friendAvatar);
                host.updateTitle();
                if (host.adapter != null) {
                    host.adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Reply of chat/getLastUserMessage: a page of history, stored, then shown from the store. */
    static class LastMessagesCallback extends RequestCallBack<String> {
        final SendMessageActivity host;
        LastMessagesCallback(SendMessageActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure still runs onMessagesLoaded, so the stored history is shown and the dialog
            // closes; newMessages is left as it was.
            host.onMessagesLoaded();
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            // parseMessages returns null when the session check fails, and onMessagesLoaded then
            // skips the storing step.
            host.newMessages = host.parseMessages(info.result);
            host.onMessagesLoaded();
        }
    }

    /** Reply of chat/getUserMessage: messages newer than the last one shown. */
    static class UserMessagesCallback extends RequestCallBack<String> {
        final SendMessageActivity host;
        UserMessagesCallback(SendMessageActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            List<SendMessage> list = host.parseMessages(info.result);
            if (list == null || list.isEmpty()) {
                return;
            }
            // Skips any id already in the list, so a poll that overlaps what is shown adds nothing
            // twice; a message with a null id never matches and is always added. The search is
            // linear for each message.
            for (SendMessage msg : list) {
                boolean known = false;
                for (SendMessage shown : host.messages) {
                    if (msg.getId() != null && msg.getId().equals(shown.getId())) {
                        known = true;
                        break;
                    }
                }
                if (known) {
                    continue;
                }
                // Same to_uid rule as in onMessagesLoaded: the receiver is whoever did not send
                // the message.
                msg.setTo_uid(host.myUid.equals(msg.getFrom_uid()) ? host.friendUid : host.myUid);
                host.messages.add(msg);
                try {
                    host.db.saveOrUpdate(msg);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Each added message moves the poll point forward, so after the loop it holds the
                // id of the last new one.
                host.lastMessageId = msg.getId();
                host.saveTopMessage(msg);
            }
            host.refreshAdapter();
        }
    }

    /**
     * Reply to the delete request for one message, which is kept here so it can be removed from
     * the list and the database after a success.
     */
    static class DeleteMessageCallback extends RequestCallBack<String> {
        final SendMessageActivity host;
        final SendMessage message;
        DeleteMessageCallback(SendMessageActivity host, SendMessage message) {
            this.host = host;
            this.message = message;
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "删除失败，请检查网络!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String json = AppUtils.stripBom(info.result);
            if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
                return;
            }
            RespString resp = new Gson().fromJson(json, RespString.class);
            if (resp != null && resp.getStatus() == 1) {
                // Removal from the list depends on the message's equals; the database delete works
                // on the entity.
                host.messages.remove(message);
                try {
                    host.db.delete(message);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                host.refreshAdapter();
            } else if (resp != null) {
                ToastUtils.show(host, resp.getMessage());
            }
        }
    }

    /** 2: end the pull-down refresh. */
    static class MessageHandler extends Handler {
        final SendMessageActivity host;
        MessageHandler(SendMessageActivity host) { this.host = host; }
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // loadMoreMessages sends this after a 1 or 2 second delay to close the pull-down
                // header.
                case 2:
                    host.refreshView.onHeaderRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    }

    /** Tapping the input closes the emoji and more panels. */
    static class EditTextClickListener implements View.OnClickListener {
        final SendMessageActivity host;
        EditTextClickListener(SendMessageActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            host.faceLayout.setVisibility(View.GONE);
            host.moreLayout.setVisibility(View.GONE);
            host.expressionButton.setBackgroundResource(R.drawable.activity_message_expression_up);
        }
    }

    /** Touching the list closes the keyboard and the panels. */
    static class ListTouchListener implements View.OnTouchListener {
        final SendMessageActivity host;
        ListTouchListener(SendMessageActivity host) { this.host = host; }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                host.hideKeyboard();
                host.faceLayout.setVisibility(View.GONE);
                host.moreLayout.setVisibility(View.GONE);
                host.expressionButton.setBackgroundResource(R.drawable.activity_message_expression_up);
            }
            // Returns false so the list still handles the touch and can scroll.
            return false;
        }
    }

    /** Shows the send button while there is text, else the "more" button. */
    static class InputTextWatcher implements TextWatcher {
        final SendMessageActivity host;
        InputTextWatcher(SendMessageActivity host) { this.host = host; }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            boolean hasText = s.length() > 0;
            host.sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
            host.addButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
        }
    }

    static class EmojiSelectListener extends EmojiInsertListener {
        /**
         * Hands inputEdit and false to EmojiInsertListener; inputEdit is read when this object is
         * built, so it must already have been found.
         */
        EmojiSelectListener(SendMessageActivity host) { super(host.inputEdit, false); }
    }

    /** A big emoticon is sent at once as its own message. */
    static class GifSelectListener implements EmojiListener {
        final SendMessageActivity host;
        GifSelectListener(SendMessageActivity host) { this.host = host; }
        @Override
        public void onEmojiSelected(Emoticon emoticon) {
            // Ignores a null selection or a sticker with no name.
            if (emoticon == null || android.text.TextUtils.isEmpty(emoticon.name)) {
                return;
            }
            SendMessage msg = new SendMessage();
            msg.setType("0");
            // Sent as text in brackets, so a sticker named smile goes out as [smile].
            msg.setContent("[" + emoticon.name + "]");
            host.addAndSendMessage(msg);
        }
        @Override
        public void onEmojiDeleted() {
        }
    }

    /**
     * Keeps the dot row in step with the emoji pager.
     */
    static class EmojiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        final SendMessageActivity host;
        EmojiPageChangeListener(SendMessageActivity host) { this.host = host; }
        @Override
        public void onPageSelected(int position) {
            host.updatePoints(position, 0);
        }
    }

    /**
     * Keeps the dot row in step with the GIF pager, counting GIF pages.
     */
    static class GifPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        final SendMessageActivity host;
        GifPageChangeListener(SendMessageActivity host) { this.host = host; }
        @Override
        public void onPageSelected(int position) {
            host.updatePoints(position, 1);
        }
    }
}
