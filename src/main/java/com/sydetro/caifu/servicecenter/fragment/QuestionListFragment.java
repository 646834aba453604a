/*
 * Shows one category's question list inside a pager and opens a tapped question's URL in
 * WebActivity. newInstance stores the category under the "data" argument, onCreate turns it into
 * display rows through QuestionListBuilder, and the first onCreateView builds the RecyclerView and
 * binds those rows. The inflated root is kept, so later onCreateView calls reuse it and the rows
 * are bound once. An empty result becomes a single type 3 row.
 */
package com.sydetro.caifu.servicecenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.servicepeiple.QuestionShowBean;
import com.sydetro.caifu.bean.servicepeiple.SCMainBean;
import com.sydetro.caifu.servicecenter.adapter.QuestionAdapter;
import com.sydetro.caifu.servicecenter.question.QuestionListBuilder;
import com.sydetro.caifu.ui.findfriends.LazyLoadFragment;
import com.sydetro.caifu.ui.homepage.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends LazyLoadFragment {

    private Activity activity;

    private QuestionAdapter adapter;

    private RecyclerView recyclerView;

    private List<QuestionShowBean> questions;

    /**
     * Holds the first inflated view; non-null means the list has already been built and bound.
     */
    private View rootView;

    private QuestionAdapter.OnQuestionClickListener adapterListener = new QuestionAdapter.OnQuestionClickListener() {
        @Override
        public void onQuestionClick(String url) {
            Intent intent = new Intent();
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("type", "1");
            intent.putExtra("web_title", "加载中...");
            intent.putExtra("web_url", url);
            startActivity(intent);
        }
    };

    /**
     * putSerializable needs the category bean to be Serializable; onCreate reads it back under the
     * same key.
     */
    public static QuestionListFragment newInstance(SCMainBean.SCAttributeBean scAttributeBean){
        QuestionListFragment questionListFragment = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", scAttributeBean);
        questionListFragment.setArguments(bundle);
        return questionListFragment;
    }

    @Override
    protected void loadData() {

    }

    private View createView(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.layout_question_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.question_list);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new QuestionAdapter(adapterListener);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without arguments, questions stays null and bindQuestions shows only the placeholder
        // row.
        if (getArguments() != null) {
            SCMainBean.SCAttributeBean scCategoryBean = (SCMainBean.SCAttributeBean) getArguments().getSerializable("data");
            QuestionListBuilder questionListBuilder = new QuestionListBuilder();
            questions = questionListBuilder.buildQuestionList(scCategoryBean);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null){
            rootView = createView(inflater, container);
            bindQuestions();
        }
        return rootView;
    }

    /**
     * Runs after createView has set recyclerView and adapter. A null or empty list is swapped for
     * one QuestionShowBean with type 3, so the adapter is never given zero rows.
     */
    private void bindQuestions(){
        if(questions == null || questions.size() == 0){
            QuestionShowBean questionShowBean = new QuestionShowBean();
            questionShowBean.type = 3;
            questions = new ArrayList<QuestionShowBean>();
            questions.add(questionShowBean);
        }
        if(adapter == null){
            adapter = new QuestionAdapter(adapterListener);
            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(questions);
    }
}
