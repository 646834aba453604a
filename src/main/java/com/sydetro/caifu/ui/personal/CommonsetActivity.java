package com.sydetro.caifu.ui.personal;

import android.os.Bundle;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CommonEditText;

/**
 * 偏好设置界面
 */
public class CommonsetActivity extends BaseActivity {

    // 阅读字号
    private CommonEditText textSizeEditText;

    // 音量
    CommonEditText volumeEditText;

    // 屏幕常亮
    CommonEditText longLightEditText;

    /**
     * Starts false and is not changed by any code in this class.
     */
    boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_personal_setting_commonset);
        initTitle();
        initViews();
    }

    /**
     * Looks views up in the inflated layout, so it must follow setContentView. Each listener
     * receives this activity.
     */
    void initViews() {
        textSizeEditText = (CommonEditText) findViewById(R.id.activity_setting_commonet_textsize);
        volumeEditText = (CommonEditText) findViewById(R.id.activity_setting_commonet_volume);
        longLightEditText = (CommonEditText) findViewById(R.id.activity_setting_commonet_longlight);
        textSizeEditText.setOnClickListener(new TextSizeClickListener(this));
        volumeEditText.setOnClickListener(new VolumeClickListener(this));
        longLightEditText.setOnClickListener(new LongLightClickListener(this));
    }

    void initTitle() {
        setTitle(getResources().getString(R.string.actionbar_readmodel));
    }
}
