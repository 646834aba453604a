/*
 * Shows the activity_look_reward layout; onCreate installs it, and onViewAction, through initView,
 * only sets the title text.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.os.Bundle;
import android.view.View;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

public class LookRewardActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentField(R.layout.activity_look_reward);
    }

    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        initView(rootView);
    }

    public void initView(View view){
        setTitle("认证");
    }
}
