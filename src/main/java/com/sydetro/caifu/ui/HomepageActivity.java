package com.sydetro.caifu.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.message.GetNumNew;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.fragment.MessageFragment;
import com.sydetro.caifu.fragment.homepage.ChoiceFragment;
import com.sydetro.caifu.fragment.homepage.PersonalFragmentV3;
import com.sydetro.caifu.fragment.newhome.CultureCircleFragment;
import com.sydetro.caifu.fragment.newhome.PlazaFragment;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.widget.BadgeView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：底部五个入口（精选、社区、发心境、消息、我的）。
 * 社区页是广场与文化圈两页的 ViewPager；其余三个入口各是一个 Fragment，首次选中时创建，之后显示/隐藏。
 */
public class HomepageActivity extends BaseFragmentActivity implements View.OnClickListener, TopicListener {

    public static final int TAB_CHOICE = 0;
    public static final int TAB_COMMUNITY = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_PERSONAL = 3;

    private TextView[] tabViews;
    private Fragment[] tabFragments = new Fragment[4];
    private int currentTab = -1;

    private View communityLayout;
    private ViewPager communityPager;
    private TextView[] communityLabels;
    private View plazaRedPoint;
    private View cultureRedPoint;
    private View communityRedPoint;
    private BadgeView inboxBadge;

    /** 旧版个人页通过 setHandler 交给首页的 Handler */
    private Handler handler;

    private SendDynamicService.SendBinder sendBinder;
    /** 服务绑定完成前收到的待发动态 */
    private List<SendDynamicParams> pendingSends = new ArrayList<SendDynamicParams>();

    private ServiceConnection sendConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sendBinder = (SendDynamicService.SendBinder) service;
            for (SendDynamicParams params : pendingSends) {
                sendBinder.sendInBackground(params);
            }
            pendingSends.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sendBinder = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        setContentField(R.layout.activity_homepage);
        initViews();
        TopicBus.getInstance().addListener(this);
        bindService(new Intent(this, SendDynamicService.class), sendConnection, Context.BIND_AUTO_CREATE);
        CaifuApp.startMessageServiceIfLoggedIn();
        selectTab(TAB_CHOICE);
        handleLaunchIntent(getIntent());
    }

    private void initViews() {
        tabViews = new TextView[]{(TextView) findViewById(R.id.home_tab_choice),
                (TextView) findViewById(R.id.home_tab_community),
                (TextView) findViewById(R.id.home_tab_message),
                (TextView) findViewById(R.id.home_tab_personal)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        // 社区底部按钮双击：回到顶部并刷新
        tabViews[TAB_COMMUNITY].setOnTouchListener(new MyTitleRefreshListener("square_bottom"));
        findViewById(R.id.home_tab_publish).setOnClickListener(this);
        communityRedPoint = findViewById(R.id.home_community_red_point);
        inboxBadge = (BadgeView) findViewById(R.id.home_message_badge);

        communityLayout = findViewById(R.id.home_community_layout);
        plazaRedPoint = findViewById(R.id.home_plaza_red_point);
        cultureRedPoint = findViewById(R.id.home_culture_red_point);
        communityLabels = new TextView[]{(TextView) findViewById(R.id.home_plaza_label),
                (TextView) findViewById(R.id.home_culture_label)};
        for (int i = 0; i < communityLabels.length; i++) {
            final int page = i;
            communityLabels[i].setText(AppConstants.communityTabLabels[i]);
            communityLabels[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    communityPager.setCurrentItem(page);
                }
            });
        }
        communityPager = (ViewPager) findViewById(R.id.home_community_pager);
        communityPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new PlazaFragment() : new CultureCircleFragment();
            }

            @Override
            public int getCount() {
                return AppConstants.communityTabLabels.length;
            }
        });
        communityPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markCommunityPage(position);
            }
        });
        markCommunityPage(0);
    }

    private void markCommunityPage(int position) {
        for (int i = 0; i < communityLabels.length; i++) {
            communityLabels[i].setSelected(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_tab_choice) {
            selectTab(TAB_CHOICE);
        } else if (id == R.id.home_tab_community) {
            selectTab(TAB_COMMUNITY);
        } else if (id == R.id.home_tab_message) {
            selectTab(TAB_MESSAGE);
        } else if (id == R.id.home_tab_personal) {
            selectTab(TAB_PERSONAL);
        } else if (id == R.id.home_tab_publish) {
            // 不带来源参数时 SendDynamicActivity 的 fromType 为 0（从首页发出）
            startActivity(new Intent(this, SendDynamicActivity.class));
        }
    }

    /**
     * 切换底部标签。社区页由本页的 ViewPager 承载，其余标签各是一个 Fragment。
     */
    public void selectTab(int tab) {
        if (tab == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (tabFragments[i] != null && i != tab) {
                ft.hide(tabFragments[i]);
            }
        }
        if (tab != TAB_COMMUNITY) {
            if (tabFragments[tab] == null) {
                tabFragments[tab] = createTabFragment(tab);
                ft.add(R.id.home_fragment_container, tabFragments[tab]);
            } else {
                ft.show(tabFragments[tab]);
            }
        }
        ft.commitAllowingStateLoss();
        communityLayout.setVisibility(tab == TAB_COMMUNITY ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_fragment_container).setVisibility(tab == TAB_COMMUNITY ? View.GONE : View.VISIBLE);
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == tab);
        }
        if (tab == TAB_COMMUNITY) {
            communityRedPoint.setVisibility(View.GONE);
            fetchMessageNum();
        }
        currentTab = tab;
    }

    private Fragment createTabFragment(int tab) {
        switch (tab) {
            case TAB_MESSAGE:
                return new MessageFragment();
            case TAB_PERSONAL:
                return new PersonalFragmentV3();
            default:
                return new ChoiceFragment();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // 登录、注册后回到首页：刷新精选
        TopicMessage reload = new TopicMessage();
        reload.setType(TopicType.HOMEPAGE_RELOAD);
        TopicBus.getInstance().postToMainThread(reload);
        handleLaunchIntent(intent);
    }

    /**
     * 启动链接交给 UrlRouter；通知栏推送的附加数据里带 url 时同样打开。
     */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            UrlRouter.openLink(this, data.toString(), "");
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !TextUtils.isEmpty(extras.getString(JPushInterface.EXTRA_EXTRA))) {
            try {
                String url = new JSONObject(extras.getString(JPushInterface.EXTRA_EXTRA)).optString("url");
                if (!TextUtils.isEmpty(url)) {
                    UrlRouter.openLink(this, url, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.updateRongUnreadBadge(inboxBadge);
        fetchMessageNum();
    }

    /**
     * 文化圈新消息数（同旧版 DynamicActivity，type 3）：记入 tabIndex 计进消息角标，并交给文化圈显示"N条新信息"。
     */
    private void fetchMessageNum() {
        if (TextUtils.isEmpty(CaifuApp.getInstance().getToken())) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", CaifuApp.getInstance().getToken());
        params.addBodyParameter("type", "3");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.culture.example/message/getNum", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    // 会话过期等失败时 data 不是对象，计数不变
                    GetNumNew num = new Gson().fromJson(new JSONObject(AppUtils.stripBom(info.result)).getJSONObject("data").toString(), GetNumNew.class);
                    AppConstants.tabIndex = Integer.parseInt(num.message.num);
                    AppUtils.updateRongUnreadBadge(inboxBadge);
                    TopicMessage message = new TopicMessage();
                    message.setType(TopicType.NOTIFY_NEW_MESSAGE_NUM_DISPLAY);
                    message.setPayload(num);
                    TopicBus.getInstance().postToMainThread(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        TopicBus.getInstance().removeListener(this);
        unbindService(sendConnection);
        super.onDestroy();
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        TopicType type = message.getType();
        if (type == TopicType.CHANGE_TAB || type == TopicType.CHANGE_TAB_PLAZZ
                || type == TopicType.CULTURE_CIRCLE_NO_DATA_NOTIFY_GO_PLAZA) {
            selectTab(TAB_COMMUNITY);
            communityPager.setCurrentItem(0);
        } else if (type == TopicType.CHANGE_TAB_CHOICE) {
            selectTab(TAB_COMMUNITY);
            communityPager.setCurrentItem(1);
        } else if (type == TopicType.MYDYN_HOME_SENDDYN) {
            // 只有带发送参数的消息（新发或重发）才交给服务在后台上传
            SendDynamicParams params = (SendDynamicParams) message.getPayload();
            if (params != null) {
                if (sendBinder != null) {
                    sendBinder.sendInBackground(params);
                } else {
                    pendingSends.add(params);
                }
            }
        } else if (type == TopicType.SQUARE_NEW_DYNAMIC_RED_ICON) {
            if (currentTab != TAB_COMMUNITY) {
                communityRedPoint.setVisibility(View.VISIBLE);
            }
        } else if (type == TopicType.NOTIFY_DISPLAY_PLAZA_TITLE_RED_POINT) {
            plazaRedPoint.setVisibility(View.VISIBLE);
        } else if (type == TopicType.NOTIFY_HIDE_PLAZA_TITLE_RED_POINT) {
            plazaRedPoint.setVisibility(View.GONE);
        } else if (type == TopicType.NOTIFY_DISPLAY_CULTURE_CIRCLE_RED_POINT) {
            cultureRedPoint.setVisibility(View.VISIBLE);
        } else if (type == TopicType.NOTIFY_HIDE_CULTURE_CIRCLE_RED_POINT
                || type == TopicType.CULTURE_NO_FOLLOW_DATA_TO_NOTIFY_HIDE_RED_POINT
                || type == TopicType.EXIT_LOGIN_NOTIFY_CULTURE_HIDE_RED_POINT) {
            cultureRedPoint.setVisibility(View.GONE);
        } else if (type == TopicType.MESSAGE_COUNT) {
            AppUtils.updateRongUnreadBadge(inboxBadge);
        }
    }
}
