/*
 * Inflates the stage-list layout and then sets the action-bar title from a string resource; it
 * loads no data and handles no input of its own.
 */
package com.sydetro.caifu.ui.message;

import android.os.Bundle;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

/**
 * 已加入的舞台
 */
public class AccededStageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_stagelist);
        initTitle();
    }

    void initTitle() {
        setTitle(getResources().getString(R.string.actionbar_message_stagelist));
    }

}
