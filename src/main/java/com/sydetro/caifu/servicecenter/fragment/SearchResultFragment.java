/*
 * Runs a paged question search for a keyword, lists the hits and opens a tapped hit's URL in
 * WebActivity. onViewCreated finds the views, attaches an EndlessScrollListener whose onLoadMore
 * searches the next page, and starts page 0 with the keyword from the arguments. search records
 * page and keyword in fields and posts a signed request. The shared searchCallback reads page to
 * decide whether the reply replaces or extends the questions list, which the adapter shows. A
 * first page with no questions hides the list and shows a highlighted no-match hint.
 */
package com.sydetro.caifu.servicecenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.servicepeiple.QusenBean;
import com.sydetro.caifu.bean.servicepeiple.SearchBean;
import com.sydetro.caifu.servicecenter.adapter.ResultAdapter;
import com.sydetro.caifu.servicecenter.question.EndlessScrollListener;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment {

    private RecyclerView recyclerView;

    private LinearLayout emptyLayout;
    private TextView emptyText;

    private ResultAdapter adapter;

    /**
     * Set in onViewCreated before the first search is sent; searchCallback resets it on each page
     * 0 reply.
     */
    private EndlessScrollListener scrollListener;

    /**
     * Page of the most recently sent request. The callback reads this field, not the reply, to
     * choose between replacing and appending.
     */
    private int page = 0;

    private String keyword = null;

    /**
     * One list kept across pages and handed to the adapter on each accepted reply.
     */
    private List<QusenBean.QuestionBean> questions = new ArrayList<QusenBean.QuestionBean>();

    private ResultAdapter.OnResultClickListener adapterListener = new ResultAdapter.OnResultClickListener() {
        @Override
        public void onResultClick(String url) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("web_title", "客服解答");
            intent.putExtra("web_url", url);
            startActivity(intent);
        }
    };

    private RequestCallBack<String> searchCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            // The callback can fire after the fragment has left its activity; without a context
            // there is nothing to toast with.
            if (getActivity() == null) return;
            DialogUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Also requires the view, because the reply touches recyclerView and the empty-state
            // views.
            if (getActivity() == null || getView() == null) return;
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String jsonText = responseInfo.result;
            if(!LoginSessionHandler.handleResponseWithToast(getActivity(), jsonText, true)) return;
            SearchBean bean = null;
            try {
                bean = new Gson().fromJson(jsonText, SearchBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // An unparseable body leaves bean null, and the reply is ignored without feedback.
            if(bean == null) return;
            if(bean.getStatus() == 1 && bean.data != null){
                if(page == 0){
                    // a new search's first page: the scroll listener counts its pages from 0 again
                    scrollListener.reset();
                    questions.clear();
                    questions.addAll(bean.data.getQuestion());
                } else {
                    questions.addAll(bean.data.getQuestion());
                }
                // Checked after the merge, so only a search whose first page is empty shows the
                // hint. If rows are already shown, an empty later page leaves the list as it is.
                if(questions.size() == 0){
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    showEmptyHint(emptyText, keyword);
                }
                if(adapter == null){
                    adapter = new ResultAdapter(adapterListener);
                    recyclerView.setAdapter(adapter);
                }
                adapter.setItems(questions);
            } else {
                // A status other than 1, or missing data, shows the server's message and leaves
                // the list untouched.
                ToastUtils.show(getActivity(), bean.getMessage());
            }
        }
    };

    /**
     * Public, so a caller can start a new keyword with page 0. Each call builds its own HttpUtils.
     * The keyword is concatenated with an empty string, so a null keyword is sent as the text
     * null.
     */
    public void search(int pageNo_, final String keyword_){
        this.page = pageNo_;
        this.keyword = keyword_;
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", String.valueOf(pageNo_));
        params.addBodyParameter("keyword", keyword_ + "");
        RequestSigner.signParams(params);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/search/question", params, searchCallback);
    }


    /**
     * Keeps at most 20 keyword characters. A 25-character keyword becomes 20 characters plus the
     * two-character ellipsis, 22 in all. The prefix before it is 5 characters, so the color span
     * covers 5 to 27. Nothing happens when detached, since getColor needs the activity's
     * resources.
     */
    void showEmptyHint(TextView textView, String key) {
        if (getActivity() != null) {
            StringBuilder hintString = new StringBuilder();
            String searchKey = key;
            int keyWordLen = 20;
            if (searchKey.length() > keyWordLen) {
                searchKey = searchKey.substring(0, keyWordLen) + "……";
            }
            hintString.append("找不到与\"").append(searchKey).append("\"匹配的内容，您可以换个词再试试");
            SpannableStringBuilder style = new SpannableStringBuilder(
                    hintString.toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(getActivity()
                    .getResources().getColor(R.color.navigationbar_bg));
            int start = "找不到与\"".length();
            int end = start + searchKey.length();
            style.setSpan(redSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(style);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the arguments supply the keyword; without them, keyword stays null for the first
        // search.
        if(getArguments() != null){
            keyword = getArguments().getString("keyword");
            page = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_nodata_img);
        emptyText = (TextView) view.findViewById(R.id.id_tv_nodata);
        recyclerView = (RecyclerView) view.findViewById(R.id.question_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // onLoadMore stores the listener's page and searches the current keyword, so later pages
        // go through the same callback and are appended.
        scrollListener = new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int pager) {
                page = pager;
                search(page, keyword);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        search(0, keyword);
    }
}
