/*
 * Builds the service-center home: a banner sized from the screen width, shortcut buttons, and a
 * ViewPager of per-category question lists with a matching TabLayout. onViewCreated calls
 * initView, then bindListeners, which needs the pager and tabs that initView found, then
 * requestIndex. requestIndex shows a loading dialog and posts a signed request. A reply that
 * parses with data is cached per user id, and onIndexLoaded uses it or falls back to the cache
 * before fillCategories builds one tab and one QuestionListFragment per category. Listeners in
 * both directions keep the pager and the tabs in step.
 */
package com.sydetro.caifu.servicecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.servicepeiple.SCMainBean;
import com.sydetro.caifu.bean.servicepeiple.SCMainResponse;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.servicecenter.ServiceCenterSearchActivity;
import com.sydetro.caifu.servicecenter.widget.TabLayout;
import com.sydetro.caifu.ui.actmall.ActAddressManager;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.PersonInfoReviseActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.PopularizeBuyerActivity;
import com.sydetro.caifu.ui.purse.MyPurseActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Captured in onCreate; the request callbacks use it for preferences and toasts.
     */
    private Activity activity;

    /**
     * Created lazily by getHttpUtils and reused across requests.
     */
    private HttpUtils httpUtils;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout titleBanner;

    /**
     * Gains one name per category each time fillCategories runs.
     */
    private List<String> titles = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sc_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        bindListeners(view);
        requestIndex();
    }

    private void initView(View view){
        tabLayout = (TabLayout) view.findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager)view.findViewById(R.id.id_stickynavlayout_viewpager);
        titleBanner = (RelativeLayout)view.findViewById(R.id.title_banner);
        // The banner's height is 0.39 of the screen width. On a 1080-pixel screen, 1080 × 0.39 =
        // 421.2, which the cast cuts to 421.
        int screenWidth = CaifuApp.screenWidth;
        int bannerHeight = (int)(screenWidth * 0.39);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        titleBanner.setLayoutParams(params);
    }

    /**
     * Returns the data of the last cached index reply. It returns null when nothing is stored, the
     * text fails to parse, or the parsed reply is null.
     */
    private SCMainBean loadCachedIndex() {
        String key = "cash_custom_questionIndex" + PreferencesUtils.getString(activity, "uid");
        String response = PreferencesUtils.getString(activity, key);
        if(TextUtils.isEmpty(response)){
            return null;
        } else {
            SCMainResponse scMainResponse;
            try {
                scMainResponse = new Gson().fromJson(response, SCMainResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
                scMainResponse = null;
            }
            if(scMainResponse == null){
                return null;
            } else {
                return scMainResponse.data;
            }
        }
    }

    private void fillCategories(SCMainBean scMainBean) {
        // Without a category list nothing is built, and the pager is left without an adapter.
        if(scMainBean == null || scMainBean.big_cate == null) return;
        List<SCMainBean.SCAttributeBean> categories = scMainBean.big_cate;
        final List<Fragment> fragments = new ArrayList<Fragment>();
        int categorySize = categories.size();
        // The size check prevents dividing by zero. Fewer than five categories share the width
        // evenly: three on a 1080-pixel screen get 360 each. Five or more get a quarter plus 10,
        // 1080 / 4 + 10 = 280, so four tabs already need 1120 pixels, more than the screen.
        if(categorySize > 0){
            if(categorySize < 5){
                int itemWidth = CaifuApp.screenWidth / categorySize;
                tabLayout.setItemWidth(itemWidth, true);
            } else {
                int itemWidth = CaifuApp.screenWidth / 4 + 10;
                tabLayout.setItemWidth(itemWidth, true);
            }
        }

        // Titles, fragments and tabs are added in one loop, so index i names the same category in
        // all three.
        for(int i=0;i<categories.size();i++){
            titles.add(categories.get(i).name);
            fragments.add(QuestionListFragment.newInstance(categories.get(i)));
            tabLayout.addTab(i, categories.get(i).name);
        }

        // Pages come from the child fragment manager, so the question lists are nested under this
        // fragment. getItem hands out the prebuilt instances by position.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.refreshLayout();
    }

    /**
     * A null reply, or one without data, switches to the cached index. The loading dialog is
     * dismissed whether or not anything is filled.
     */
    private void onIndexLoaded(SCMainResponse scMainResponse) {
        SCMainBean scMainBean = null;
        if(scMainResponse != null && scMainResponse.data != null){
            scMainBean = scMainResponse.data;
        } else {
            scMainBean = loadCachedIndex();
        }
        if(scMainBean != null){
            fillCategories(scMainBean);
        }
        DialogUtils.dismissLoadingDialog();
    }

    private void requestIndex(){
        // Each path below dismisses this dialog: failure, a rejected session check, and
        // onIndexLoaded.
        DialogUtils.showLoadingDialog(getActivity(), "");
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        HttpUtils httpUtils = getHttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/custom/questionIndex", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only toasts; the cache is not read here, so no categories are
                // filled.
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showToast(activity, activity.getString(R.string.string_info_timeout));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The BOM is stripped before parsing and before caching, so the cache holds the
                // stripped text.
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String jsonText = responseInfo.result;
                // A rejected response ends the request without filling the pager or reading the
                // cache.
                if(!LoginSessionHandler.handleResponseWithToast(activity, jsonText, false)) {
                    DialogUtils.dismissLoadingDialog();
                    return;
                }
                String key = "cash_custom_questionIndex" + PreferencesUtils.getString(activity, "uid");
                SCMainResponse response;
                try {
                    Gson gson = new Gson();
                    response = gson.fromJson(jsonText, SCMainResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }
                // The raw text is cached only once it parses with data, under the same key that
                // loadCachedIndex reads.
                if(response != null && response.data != null) {
                    PreferencesUtils.putString(activity, key, jsonText);
                }
                // An unparseable body falls back to the cache inside onIndexLoaded, as missing
                // data does.
                onIndexLoaded(response);
            }
        });
    }

    private HttpUtils getHttpUtils(){
        if(httpUtils == null){
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    private void bindListeners(View view){
        view.findViewById(R.id.sc_reset_psw).setOnClickListener(this);
        view.findViewById(R.id.sc_share_reward).setOnClickListener(this);
        view.findViewById(R.id.sc_modify_info).setOnClickListener(this);
        view.findViewById(R.id.sc_balance_cash).setOnClickListener(this);
        view.findViewById(R.id.sc_search_layout).setOnClickListener(this);
        // Dragging the pager moves the tab indicator by page index and offset, and a settled page
        // selects its tab.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                tabLayout.scrollIndicator(i, v);
            }

            @Override
            public void onPageSelected(int i) {
                tabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Tapping a tab moves the pager; together with the page listener, this keeps both on the
        // same index.
        tabLayout.setOnSelectedCallBack(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Three buttons need a token and send a signed-out user to login instead; search and share
        // open their screens directly.
        switch (view.getId()) {
            case R.id.sc_search_layout:
                startActivity(new Intent(getActivity(), ServiceCenterSearchActivity.class));
                break;
            case R.id.sc_reset_psw:
                if(TextUtils.isEmpty(CaifuApp.getInstance().getToken())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    getActivity().startActivity(new Intent(getActivity(), ActAddressManager.class));
                }
                break;
            case R.id.sc_share_reward:
                startActivity(new Intent(getActivity(), PopularizeBuyerActivity.class));
                break;
            case R.id.sc_modify_info:
                if(TextUtils.isEmpty(CaifuApp.getInstance().getToken())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(activity, PersonInfoReviseActivity.class);
                    // The logged-in user's uid from preferences is passed as user_id.
                    intent.putExtra("user_id", PreferencesUtils.getString(getActivity(), "uid"));
                    activity.startActivity(intent);
                }
                break;
            case R.id.sc_balance_cash:
                if(TextUtils.isEmpty(CaifuApp.getInstance().getToken())){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    MyPurseActivity.start(getActivity(), 0);
                }
                break;
        }
    }
}
