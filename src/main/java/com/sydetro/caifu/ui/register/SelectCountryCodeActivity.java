/*
 * Shows a picker of countries and their dialing codes, loaded from a signed POST request, and
 * returns the one the user taps. onCreate captures the window manager, and onViewAction then calls
 * initViews, shows a loading dialog and starts loadCountries. A successful response replaces
 * countries, and setupAdapter drops unusable names, sorts the rest with Chinese collation and
 * binds CountryAdapter. The adapter draws letter headers from the pinyin initials and maps
 * side-bar letters to rows. Typing in the search box rebinds a filtered adapter over
 * validCountries, and onDestroy removes the floating letter overlay that initViews added to the
 * window.
 */
package com.sydetro.caifu.ui.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.country.CountryBean;
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.PinyinUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.CountrySideBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 描述: 选择国家区号的Activity
 */
public class SelectCountryCodeActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous listeners and the HTTP callback can pass it where an
     * inner `this` would be the wrong object.
     */
    private Activity activity;

    private EditText searchEditText;
    private ListView listView;
    private CountrySideBar sideBar;
    private WindowManager windowManager;
    private TextView positionTextView;

    private CountryAdapter adapter;

    /**
     * Raw server list, replaced whole on each successful response; it is never shown directly.
     */
    private List<MyCountry> countries = new ArrayList<MyCountry>();

    /**
     * Filtered and sorted copy built by setupAdapter; it stays null until then, so the search
     * listener rebuilds nothing before data arrives.
     */
    private List<MyCountry> validCountries;

    private HttpUtils httpUtils;

    @SuppressLint("InflateParams")
    private void initViews(View view) {
        // Created here, so loadCountries only works after initViews has run.
        httpUtils = new HttpUtils();
        searchEditText = (EditText) view.findViewById(R.id.editText_search);
        listView = (ListView)view.findViewById(R.id.list_view);
        sideBar = (CountrySideBar)view.findViewById(R.id.sideBar);
        sideBar.setListView(listView);
        // Inflated without a parent because it is added straight to the window as an overlay, not
        // into the layout.
        positionTextView = (TextView)LayoutInflater.from(this).inflate(R.layout.contacts_list_position, null);
        positionTextView.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so the overlay never takes key or touch input from the
        // list beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // Needs windowManager, which onCreate sets before onViewAction calls initViews.
        windowManager.addView(positionTextView, lp);
        sideBar.setTextView(positionTextView);
        sideBar.setDrawable(getResources().getDrawable(R.drawable.mm_text_bg_trans));

        //根据输入框输入值的改变来过滤搜索
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every change builds a new adapter rather than updating the old one; an empty
                // field restores the full validCountries list.
                if (s.length() > 0) {
                    // Reads the trimmed field text, so input of only spaces becomes an empty
                    // filter, which every name contains, and the full list is shown.
                    String filterContent = searchEditText.getText().toString().trim();
                    if (AppUtils.isNotEmptyList(validCountries)) {
                        List<MyCountry> filterList = new ArrayList<MyCountry>();
                        Iterator<MyCountry> iterator = validCountries.iterator();
                        while (iterator.hasNext()) {
                            MyCountry country = iterator.next();
                            // Case-sensitive substring match; names here are never null because
                            // setupAdapter skips null names.
                            if (country.name.contains(filterContent)) {
                                filterList.add(country);
                            }
                        }
                        adapter = new CountryAdapter(activity, filterList);
                        listView.setAdapter(adapter);
                    }
                } else {
                    if (AppUtils.isNotEmptyList(validCountries)) {
                        adapter = new CountryAdapter(activity, validCountries);
                        listView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //ListView的条目点击后，需要告诉调用者选择的国家信息
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads through the parent's adapter, which ListView wraps around the footer once
                // one is added, so the tapped position maps to the right item.
                MyCountry selectCountry = (MyCountry) parent.getAdapter().getItem(position);

                // 返回给调用者
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                // The caller reads the chosen country back under this key, so MyCountry must be
                // Serializable.
                bundle.putSerializable("selected_country", selectCountry);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 排除无效数据后根据name做一次排序
     */
    private void setupAdapter() {
        // 抽取排序之前需要先将无效的数据排除
        validCountries = new ArrayList<MyCountry>();

        // An entry is kept only if its name is non-null, not blank after trimming, and gives a
        // non-empty pinyin; for example a name of "  " trims to "" and is dropped.
        for (MyCountry country: countries) {
            if (country.name == null) {
                continue;
            }
            String name = country.name.trim();
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            String pinyin = PinyinUtils.getPinyin(name);
            if (StringUtils.isEmpty(pinyin)) {
                continue;
            }
            validCountries.add(country);
        }

        // 如果size大于0，则设置sideBar显示
        if (validCountries.size() > 0) {
            sideBar.setVisibility(View.VISIBLE);

            // 国家列表不为空，为ListView添加隐藏的“显示完毕”footerView
            LayoutInflater i = LayoutInflater.from(this);
            TextView tvShowNum = (TextView) i.inflate(R.layout.text_shownum, null);
            tvShowNum.setText("显示完毕");
            tvShowNum.setVisibility(View.GONE);
            // Added before setAdapter below, since on older platform versions ListView only
            // accepts footers added before an adapter is set.
            listView.addFooterView(tvShowNum);
        }

        //给ListView按国家名排序，类似于微信通讯录好友
        Collections.sort(validCountries, new CountryComparator());
        adapter = new CountryAdapter(this, validCountries);
        listView.setAdapter(adapter);
    }

    public class CountryAdapter extends BaseAdapter implements SectionIndexer {

        /**
         * 布局填充器
         */
        private LayoutInflater inflater;

        private List<MyCountry> countries = new ArrayList<MyCountry>();

        /**
         * Keeps the given list itself, so the field's initial empty list is discarded and the
         * adapter shares the caller's list.
         */
        public CountryAdapter(Context context, List<MyCountry> countries) {
            this.inflater = LayoutInflater.from(context);
            this.countries = countries;
        }

        /**
         * Returns the first pinyin character of the name at position, or "" for a negative
         * position; getView compares it with the current row's initial.
         */
        public String getInitial(int position) {
            if (position < 0) {
                return "";
            }
            return PinyinUtils.getPinyin(countries.get(position).name).substring(0, 1);
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.country_adapter_item, null);

                holder.nameText = (TextView) convertView.findViewById(R.id.tv_id_country_name);
                holder.areaCodeText = (TextView) convertView.findViewById(R.id.tv_id_country_area_code);
                holder.headerText = (TextView) convertView.findViewById(R.id.header);
                holder.dividerView = convertView.findViewById(R.id.view_temp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MyCountry country = countries.get(position);
            String countryName = country.name;
            // The row's initial, compared below with the previous row's to decide between a header
            // and a divider.
            String currentHeaderChar = PinyinUtils.getPinyin(countryName).substring(0, 1);
            //显示国家名
            if (!TextUtils.isEmpty(countryName)) {
                holder.nameText.setText(countryName);
            }

            //显示区号
            String installedCountryCode = country.code;
            if (!TextUtils.isEmpty(installedCountryCode)) {
                holder.areaCodeText.setText(installedCountryCode);
            } else {
                holder.areaCodeText.setText("");
            }

            // Row 0 always gets a header and no divider; a later row gets a divider when its
            // initial matches the row before, otherwise a header. With initials a, a, b, rows show
            // header a, a divider, then header b. The header text keeps the case that getPinyin
            // returns.
            if (position == 0) {
                if ("".equals(currentHeaderChar)) {
                    holder.headerText.setVisibility(View.GONE);
                } else {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(currentHeaderChar);
                }
                holder.dividerView.setVisibility(View.GONE);
            } else if (currentHeaderChar == null || currentHeaderChar.equals(getInitial(position - 1))) {
                holder.headerText.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                if ("".equals(currentHeaderChar)) {
                    holder.headerText.setVisibility(View.GONE);
                } else {
                    holder.headerText.setVisibility(View.VISIBLE);
                    holder.headerText.setText(currentHeaderChar);
                }
                holder.dividerView.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            // 国家名
            TextView nameText;
            // 国家区号
            TextView areaCodeText;
            // 区分A-Z大写
            TextView headerText;
            // 分隔条
            View dividerView;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public int getPositionForSection(int section) {
            // Linear scan that compares the upper-cased first pinyin letter with the section value
            // as a char code; section 'B' (66) returns the first row whose initial upper-cases to
            // B, or -1 if none does.
            for (int i = 0; i < countries.size(); i++) {
                String initial = PinyinUtils.getPinyin(countries.get(i).name).substring(
                        0, 1);
                char firstChar = initial.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int arg0) {
            // Every position reports section 0 and getSections returns null, so only the lookup
            // from section to row carries data.
            return 0;
        }

        @Override
        public Object[] getSections() {
            return null;
        }
    }

    // 自定义关于国家的一套比较法则，实现里控制排序逻辑
    public class CountryComparator implements Comparator<MyCountry> {

        @Override
        public int compare(MyCountry country1, MyCountry country2) {
            return compareCountries(country1, country2);
        }

        public int compareCountries(MyCountry country1, MyCountry country2) {
            String firstCountryName = country1.name;
            String secondCountryName = country2.name;
            // 按中文排序规则比较国家名
            Comparator<Object> com = Collator.getInstance(Locale.CHINA);
            return com.compare(firstCountryName, secondCountryName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // Captured before the content is set, since initViews adds the letter overlay through this
        // manager.
        this.windowManager = getWindowManager();

        setContentField(R.layout.register_v3_activity);
    }

    @Override
    protected void onDestroy() {
        // Removes the overlay only while it is attached, because removing a view that is not
        // attached to the window manager throws.
        if (positionTextView != null && positionTextView.getParent() != null) {
            windowManager.removeView(positionTextView);
        }
        super.onDestroy();
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        setTitle("选择国家和地区");
        // Views and httpUtils must exist before the request starts, because the callback touches
        // sideBar and listView.
        initViews(view);

        // The dialog is dismissed in onFailure, or in onSuccess before parsing.
        DialogUtils.showLoadingDialog(activity, "正在获取...");

        // 请求所有的国家
        loadCountries();
    }

    private void loadCountries() {
        RequestParams params = new RequestParams();
        // The request carries no fields other than those RequestSigner adds.
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/reg/getCountry", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Strips a leading byte-order mark so Gson sees the JSON from its first character.
                responseInfo.result = AppUtils.stripBom(responseInfo.result);
                String jsonResult = responseInfo.result;

                // The body is parsed only when LoginSessionHandler.handleResponseWithToast returns
                // true; both branches dismiss the loading dialog.
                if (LoginSessionHandler.handleResponseWithToast(activity, jsonResult, true)) {
                    DialogUtils.dismissLoadingDialog();
                    CountryBean bean = null;
                    try {
                        bean = new Gson().fromJson(jsonResult, CountryBean.class);
                    } catch (JsonSyntaxException e) {
                        // On malformed JSON the list stays as it was and nothing more is shown.
                        return;
                    }
                    // Only status 1 loads data; any other status leaves the list unchanged.
                    if (bean.getStatus() == 1) {
                        List<MyCountry> data = bean.data;
                        if (AppUtils.isNotEmptyList(data)) {
                            // Replaces the raw list; setupAdapter then rebuilds validCountries and
                            // the adapter from it.
                            countries = data;
                            if (countries != null && countries.size() > 0) {
                                // 显示索引
                                sideBar.setVisibility(View.VISIBLE);
                                setupAdapter();
                            }
                        }
                    }
                } else {
                    DialogUtils.dismissLoadingDialog();
                }
            }
        });
    }
}
