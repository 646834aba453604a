/*
 * Shows one user's photo albums in two lists, custom albums (type "0") and official ones, for the
 * signed-in user or for another user passed as the "userId" extra. loadAlbums first fills the
 * lists from the local Album table and then always asks the server. The server result goes through
 * loadCallback, which replaces the cached rows via saveAlbums and redraws through refreshViews.
 * Later edits (child screen results, broadcasts, delete responses) change the shared album lists
 * in place, notify the matching adapter and write the row back. isSelf decides whether deleting,
 * creating and uploading are offered.
 */
package com.sydetro.caifu.ui.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.image.AlbumAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.bean.album.AlbumList;
import com.sydetro.caifu.bean.album.AlbumListBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: AlbumListActivity
 * @Description: 相册列表
 * 
 */
public class AlbumListActivity extends BaseActivity implements View.OnClickListener, TopicListener {

    /**
     * 相册列表Layout显示所需Layout 布局
     */
    private LinearLayout customLayout;
    // 自定义相册数目textView
    private TextView customNumText;
    // 官方相册数目TextView
    private TextView systemNumText;
    // 新建相册布局Layout
    private RelativeLayout newAlbumLayout;
    // 自定义相册标设计
    private View indexLine;
    // 自定义相册列表adapter
    private AlbumAdapter customAdapter;
    // 官方相册列表adapter
    private AlbumAdapter systemAdapter;
    // 自定义相册列表list
    private MyListView customList;
    // 官方相册列表list
    private MyListView systemList;
    // 官方相册列表Layout
    private LinearLayout systemAllLayout;
    /**
     * Both lists are rebuilt by loadAlbums from cached rows, where type "0" goes to customAlbums
     * and any other type to systemAlbums. refreshViews later replaces them with the lists held by
     * albumList, so the same objects back the adapters.
     */
    public ArrayList<Album> customAlbums;
    public ArrayList<Album> systemAlbums;
    // 所选择的相册
    private Album selectedAlbum;
    /**
     * Stays null until either cached rows or a successful server reply fill it; the upload button
     * checks it before opening the upload screen.
     */
    private AlbumList albumList;

    // 数据库操作对象
    private DbUtils dbUtils;
    // 所查看相册的用户id
    private String userId;

    /**
     * Scrolled back to the top after every redraw.
     */
    private ScrollView scrollView;
    /**
     * Made visible only when no cached albums exist (or on an upload retry) and hidden again when
     * the list request finishes either way.
     */
    private LinearLayout progressLayout;

    /**
     * Created and registered at most once, in the first onResume, and unregistered in onDestroy
     * only if it was created.
     */
    private MsgReceiver msgReceiver;

    // 判断当前查看相册列表的主人是否为自己
    boolean isSelf = false;

    /**
     * userId starts empty and selectedAlbum null; initView sets the real owner id before any
     * request is sent.
     */
    public AlbumListActivity() {
        super();
        this.userId = "";
        this.selectedAlbum = null;
    }

    /**
     * Must run before bindListeners, because it finds the views the listeners attach to and sets
     * isSelf. It ends by calling loadAlbums, so the cached list shows before the network reply
     * arrives.
     */
    public void initView(View sourceView) {
        if (getIntent().hasExtra("userId"))
            userId = getIntent().getStringExtra("userId");
        else
            userId = PreferencesUtils.getString(mContext, "uid");

        // When userId is empty this block is skipped and isSelf keeps its earlier value, which is
        // false on a new instance. Example: viewing uid "42" while the stored uid is "42" gives
        // isSelf true; any other id gives false.
        if (!StringUtils.isEmpty(userId))
            if (userId.equals(PreferencesUtils.getString(mContext, "uid")))
                isSelf = true;
            else
                isSelf = false;

        customLayout = (LinearLayout) sourceView.findViewById(R.id.ll_custom);
        customNumText = (TextView) sourceView.findViewById(R.id.tv_custom_num);
        systemNumText = (TextView) sourceView.findViewById(R.id.tv_system_num);
        newAlbumLayout = (RelativeLayout) sourceView.findViewById(R.id.rl_new_album);
        indexLine = sourceView.findViewById(R.id.index_line);
        customList = (MyListView) sourceView.findViewById(R.id.custom_list);
        systemList = (MyListView) sourceView.findViewById(R.id.system_list);
        systemAllLayout = (LinearLayout) sourceView.findViewById(R.id.ll_system_all);
        progressLayout = (LinearLayout) sourceView.findViewById(R.id.ll_progresswheel);
        scrollView = (ScrollView) findViewById(R.id.csv_ablum);

        // The database handle is needed by loadAlbums on the next line, so it is fetched here
        // rather than later.
        dbUtils = CaifuApp.getDbUtils();
        loadAlbums();
    }

    public void bindListeners() {
        newAlbumLayout.setOnClickListener(this);

        // selectedAlbum is recorded before the permission check so the photo count broadcast can
        // find the album when its screen reports back. The owner may open any custom album; others
        // only albums whose is_public is "1". Request code 4 has no case in onActivityResult.
        customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedAlbum = customAlbums.get(position);
                if (isSelf) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("album", customAlbums.get(position));
                    AppUtils.startActivityForResultWithExtras(AlbumListActivity.this, AlbumThumListActivity.class,
                            extras, 4);
                } else {
                    if ("1".equals(selectedAlbum.is_public)) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("album", customAlbums.get(position));
                        AppUtils.startActivityForResultWithExtras(AlbumListActivity.this, AlbumThumListActivity.class,
                                extras, 4);
                    } else {
                        ToastUtils.show(mContext, "您没有权限查看！");
                    }
                }
            }
        });
        // Returning true consumes the long press, so a normal click does not also fire. Only the
        // owner gets the delete prompt; for others the press is swallowed with no effect.
        customList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isSelf) {
                    final Album album = customAlbums.get(position);
                    DialogUtils.showAttentionDialog(AlbumListActivity.this, "确定删除“" + album.name + "”相册?", "", "");
                    DialogUtils.setCallback(new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            deleteAlbum(album);
                        }

                        @Override
                        public void onCancleClick() {

                        }
                    });
                }
                return true;
            }
        });
        // Official albums open for any viewer, with no is_public check.
        systemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedAlbum = systemAlbums.get(position);
                Bundle extras = new Bundle();
                extras.putSerializable("album", systemAlbums.get(position));
                AppUtils.startActivityForResultWithExtras(AlbumListActivity.this, AlbumThumListActivity.class, extras,
                        4);
            }
        });
    }

    /**
     * 删除相册
     */
    public void deleteAlbum(Album album) {
        // The album is passed to the callback as its user tag and read back in onSuccess, so the
        // response is tied to the album it was sent for.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", album.id);
        // 创建请求对象
        HttpUtils http = new HttpUtils();

        // The params are signed after all body values are added, so the signature covers the album
        // id.
        RequestSigner.signParams(params);
        // 发送请求
        http.send(HttpRequest.HttpMethod.POST, "https://i.albumsite.example/album/delAlbum", params,
                new RequestCallBack<String>(album) {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(mContext, "删除失败,请检查网络后重试!");
            }

            // Processing goes on only when LoginSessionHandler.handleResponse returns true. On
            // status 1 the album leaves the list and the local table at once; loadAlbums then runs
            // for any parsed status, redrawing from cache and asking the server again.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The text is cleaned by AppUtils.stripBom before being parsed as JSON.
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String result = responseInfo.result;
                Album userTag = (Album) getUserTag();
                if (LoginSessionHandler.handleResponse(mContext, result)) {
                    Gson gson = new Gson();
                    RespString respString = gson.fromJson(responseInfo.result, RespString.class);
                    int status = respString.getStatus();
                    if (status == 1) {
                        customAlbums.remove(userTag);
                        customAdapter.notifyDataSetChanged();
                        try {
                            dbUtils.delete(userTag);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    loadAlbums();
                }
            }
        });
    }

    /**
     * 加载相册列表,当请求成功时，更新界面，并将数据更新到本地
     */
    RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

        // On failure only the spinner is hidden; the lists shown from cache stay as they were.
        @Override
        public void onFailure(HttpException error, String msg) {
            progressLayout.setVisibility(View.GONE);
            ToastUtils.show(mContext, "获取相册失败！请检查网络后重试");
        }

        // A body that fails to parse ends the callback silently. With status 1 and data present,
        // the cached rows are replaced first and then the views are redrawn. With status 1 but no
        // data the user is told no album exists yet, and the old lists stay. Any other status does
        // nothing.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String result = responseInfo.result;
            progressLayout.setVisibility(View.GONE);
            if (LoginSessionHandler.handleResponse(mContext, result)) {
                AlbumListBean albumJsonBean;
                try {
                    Gson gson = new Gson();
                    albumJsonBean = gson.fromJson(result, AlbumListBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (albumJsonBean != null) {
                    int status = albumJsonBean.getStatus();
                    if (status == 1) {
                        albumList = albumJsonBean.getData();
                        if (albumList != null) {
                            saveAlbums();
                            refreshViews();
                        } else {
                            ToastUtils.show(mContext, "您还没有新建相册哦,亲!");
                        }
                    }
                }
            }
        }
    };

    /**
     * 请求网络加载相册列表
     */
    public void requestAlbumList() {
        // The owner id is the only body value; the server reply is handled by loadCallback.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", userId);
        // 创建请求对象
        HttpUtils http = new HttpUtils();

        RequestSigner.signParams(params);
        // 发送请求
        http.send(HttpRequest.HttpMethod.POST, "https://i.albumsite.example/album/albumList", params, loadCallback);
    }

    /**
     * 加载相册列表,从本地数据库读取数据
     */
    public void loadAlbums() {
        // findAll may leave albums null if the query throws, which counts as an empty cache below.
        List<Album> albums = null;
        try {
            // Rows are limited to the viewed user and ordered by id descending.
            albums = dbUtils.findAll(Selector.from(Album.class).where(WhereBuilder.b("uid", "=", userId))
                    .orderBy("id", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        // With cached rows the screen is drawn at once from the cache; with none only the spinner
        // shows. In both cases the server request below follows, so the cache is always refreshed.
        if (AppUtils.isNotEmptyList(albums)) {
            albumList = new AlbumList();
            systemAlbums = new ArrayList<Album>();
            customAlbums = new ArrayList<Album>();
            for (Album album : albums) {
                if ("0".equals(album.type)) {
                    customAlbums.add(album);
                } else {
                    systemAlbums.add(album);
                }
            }
            albumList.system = systemAlbums;
            albumList.custom = customAlbums;
            refreshViews();
        } else {
            progressLayout.setVisibility(View.VISIBLE);
        }
        requestAlbumList();
    }

    /**
     * 保存相册列表
     */
    public void saveAlbums() {
        // All rows of the viewed user are removed first, so albums missing from the new reply do
        // not survive in the cache. A failed delete is only logged and saving still goes on.
        try {
            dbUtils.delete(Album.class, WhereBuilder.b("uid", "=", userId));
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        // Each list is saved only when it holds items; an empty or null list leaves no rows for
        // that kind.
        if (AppUtils.isNotEmptyList(albumList.system)) {
            try {
                dbUtils.saveOrUpdateAll(albumList.system);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        if (AppUtils.isNotEmptyList(albumList.custom)) {
            try {
                dbUtils.saveOrUpdateAll(albumList.custom);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 刷新列表
     */
    public void refreshViews() {
        // The activity lists are pointed at albumList's lists, so later in-place edits change what
        // the adapters show.
        systemAlbums = albumList.system;
        customAlbums = albumList.custom;
        // New adapters are built on every redraw. With no custom albums the adapter is set to
        // null, which lets case 3 of onActivityResult build a fresh one. The owner still sees the
        // empty custom section so the new album entry stays reachable; other viewers do not.
        if (AppUtils.isNotEmptyList(customAlbums)) {
            customLayout.setVisibility(View.VISIBLE);
            indexLine.setVisibility(View.VISIBLE);
            customNumText.setText("(" + customAlbums.size() + ")");
            customAdapter = new AlbumAdapter(customAlbums, mContext);
            customList.setAdapter(customAdapter);
        } else {
            indexLine.setVisibility(View.GONE);
            customNumText.setText("(0)");
            customAdapter = null;
            customList.setAdapter(null);
            if (!isSelf) {
                customLayout.setVisibility(View.GONE);
            } else {
                customLayout.setVisibility(View.VISIBLE);
            }
        }
        if (AppUtils.isNotEmptyList(systemAlbums)) {
            systemAllLayout.setVisibility(View.VISIBLE);
            systemNumText.setText("(" + systemAlbums.size() + ")");
            systemAdapter = new AlbumAdapter(systemAlbums, mContext);
            systemList.setAdapter(systemAdapter);
        } else {
            systemAllLayout.setVisibility(View.GONE);
        }

        // Posted to the main thread queue so the scroll runs after the new list content is laid
        // out; scrolling right away could use the old height.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 当上传完相片后，返回时，更改相册列表的相片数目
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Code 2 comes back from the upload screen and code 3
        // from the new album screen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 2:
                if (data != null) {
                    // album_addnum is added to the stored count as integers, for example photo_num
                    // "3" plus addNum "2" gives "5", and the row is saved again.
                    String albumId = data.getStringExtra("album_id");
                    String addNum = data.getStringExtra("album_addnum");
                    if (AppUtils.isNotEmptyList(customAlbums)) {
                        for (Album album : customAlbums) {
                            if (albumId.equals(album.id)) {
                                album.photo_num = (Integer.parseInt(album.photo_num) + Integer.parseInt(addNum)) + "";
                                customAdapter.notifyDataSetChanged();
                                try {
                                    dbUtils.saveOrUpdate(album);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        // 有自定义相册时只在自定义相册中查找
                        break;
                    }
                    if (AppUtils.isNotEmptyList(systemAlbums)) {
                        for (Album album : systemAlbums) {
                            if (albumId.equals(album.id)) {
                                album.photo_num = (Integer.parseInt(album.photo_num) + Integer.parseInt(addNum)) + "";
                                systemAdapter.notifyDataSetChanged();
                                try {
                                    dbUtils.saveOrUpdate(album);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            case 3:
                // 创建成功后自动刷新界面数据
                if (data != null) {
                    String albumId = data.getStringExtra("album_id");
                    String albumName = data.getStringExtra("album_name");
                    String intro = data.getStringExtra("intro");
                    String isPublic = data.getStringExtra("album_ispublic");
                    // The new album is built from the returned extras as a custom album with zero
                    // photos, owned by the viewed user.
                    Album album = new Album();
                    album.id = albumId;
                    album.uid = userId;
                    album.cover_img = "https://img.albumsite.example/";
                    album.name = albumName;
                    album.intro = intro;
                    album.type = "0";
                    album.photo_num = "0";
                    album.is_public = isPublic;

                    if (customAlbums == null) {
                        customAlbums = new ArrayList<Album>();
                    }
                    // Inserted at the front to match the descending id order used when reading the
                    // cache.
                    customAlbums.add(0, album);
                    try {
                        dbUtils.save(album);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The adapter is created and set here only when no custom list is drawn.
                    if (customAdapter == null) {
                        customAdapter = new AlbumAdapter(customAlbums, mContext);
                        customList.setAdapter(customAdapter);
                    }
                    // The count label is set here because refreshViews is not called on this path.
                    customNumText.setText("(" + customAlbums.size() + ")");
                    customAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Request code 3 ties the new album screen's result to case 3 of onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_new_album:
            // 创建相册
            AppUtils.startActivityForResultWithExtras(this, AlbumNewActivity.class, null, 3);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the bus listener is added; the bus listener is removed again in
        // onDestroy.
        super.onCreate(savedInstanceState);
        setContentField(R.layout.activity_album_list);
        TopicBus.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after onResume has run, hence the null check.
        if (msgReceiver != null)
            unregisterReceiver(msgReceiver);
        TopicBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The filter listens for two app actions, one for photo counts and one for album detail
        // edits.
        IntentFilter intentFilter = new IntentFilter("com.sydetro.caifu.ui.album.msg.count");
        intentFilter.addAction("com.sydetro.caifu.ui.album.msg.update.detail");
        if (msgReceiver == null) {
            msgReceiver = new MsgReceiver();
            // On API 33 and up the receiver is registered as not exported; below that the
            // two-argument form is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(msgReceiver, intentFilter);
            }
        }

    }

    /**
     * 广播接受信息
     * 
     */
    public class MsgReceiver extends BroadcastReceiver {

        /**
         * Both actions update a matching list entry in place, refresh its adapter and save the
         * row.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.sydetro.caifu.ui.album.msg.count")) {
                // 更新相册照片数目
                int photoNum = intent.getIntExtra("photo_num", -1);
                if (photoNum > -1) {
                    if (selectedAlbum != null) {
                        if ("0".equals(selectedAlbum.type)) {
                            for (Album album : customAlbums) {
                                if (album.id.equals(selectedAlbum.id)) {
                                    album.photo_num = photoNum + "";
                                    customAdapter.notifyDataSetChanged();
                                    try {
                                        dbUtils.saveOrUpdate(album);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } else {

                            for (Album album : systemAlbums) {
                                if (album.id.equals(selectedAlbum.id)) {
                                    album.photo_num = photoNum + "";
                                    systemAdapter.notifyDataSetChanged();
                                    try {
                                        dbUtils.saveOrUpdate(album);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (action.equals("com.sydetro.caifu.ui.album.msg.update.detail")) {
                // Only custom albums (type "0") take detail edits; name, intro and is_public are
                // copied onto the matching list entry by id.
                Album updateAlbum = (Album) intent.getSerializableExtra("updateAlbum");
                if (updateAlbum != null) {
                    if (updateAlbum.type.equals("0")) {
                        for (Album album : customAlbums) {
                            if (album.id.equals(updateAlbum.id)) {
                                album.name = updateAlbum.name;
                                album.intro = updateAlbum.intro;
                                album.is_public = updateAlbum.is_public;
                                customAdapter.notifyDataSetChanged();
                                try {
                                    dbUtils.saveOrUpdate(album);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Each of the three topic types reloads the albums from cache and then from the server; other
     * types are ignored.
     */
    @Override
    public void onTopicTrigger(TopicMessage message) {
        if (message.getType() == TopicType.TRIGGER_REFRESH) {
            loadAlbums();
        } else if (message.getType() == TopicType.REFRESH_PALZZ_HEAD_VIEW) {
            loadAlbums();
        } else if (message.getType() == TopicType.TALK_DELETE_REFRESH) {
            loadAlbums();
        }
    }

    /**
     * The view setup runs first, so isSelf is already set when the title bar and the new album
     * entry are chosen below.
     */
    @Override
    protected void onViewAction(View contentView) {
        super.onViewAction(contentView);
        initView(contentView);
        bindListeners();
        if (isSelf) {// 自己查看相册
            newAlbumLayout.setVisibility(View.VISIBLE);
            setTitleWithImgRightTvAndAllAction(getResources().getString(R.string.fragment_personal_tv_album), -1, null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, R.drawable.album_add, "传照片", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If no list has loaded yet, the upload screen is not opened; the list
                            // is requested again with the spinner shown. Otherwise the whole album
                            // list is passed on, and the result returns as request code 2.
                            if (albumList == null) {
                                ToastUtils.show(mContext, "获取相册列表，请稍后！");
                                progressLayout.setVisibility(View.VISIBLE);
                                requestAlbumList();
                            } else {
                                Bundle extras = new Bundle();
                                extras.putSerializable("albumList", albumList);
                                AppUtils.startActivityForResultWithExtras(AlbumListActivity.this,
                                        AlbumUploadPicActivity.class, extras, 2);
                            }
                        }
                    });
        } else {// 别人查看相册，不能上传
            // Other viewers get a plain title with no upload action and no new album entry.
            newAlbumLayout.setVisibility(View.GONE);
            setTitle(getResources().getString(R.string.fragment_personal_tv_album));
        }
    }
}
