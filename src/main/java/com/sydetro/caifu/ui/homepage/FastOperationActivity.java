/*
 * Quick-action panel that animates in and offers six entries, each opening another screen. Most
 * entries start their target and finish the panel at once. The mood entry waits for request 5, and
 * the activity entry opens the camera with request 2. A photo from the camera is compressed, saved
 * and collected in imagePaths; after 100 ms FastOperationHandler sends the list to
 * SendDynamicActivity, again under request 5. A successful request 5 leads on to DynamicActivity,
 * while any result that is not RESULT_OK, a touch that reaches the activity, or the quit area
 * closes the panel.
 */
package com.sydetro.caifu.ui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.ImageCompressor;
import com.sydetro.caifu.util.ImageUtil;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;
import com.sydetro.caifu.ui.personal.CheckInActivity;
import com.sydetro.caifu.ui.personal.GuesslikeActivity;
import com.sydetro.caifu.ui.relay.RelayRecommendActivity;

import java.util.ArrayList;

/**
 * 快捷操作
 *
 * @ClassName: FastOperationActivity
 */
public class FastOperationActivity extends Activity implements View.OnClickListener {
    private Animation animation;
    private RelativeLayout quitLayout;
    private LinearLayout layoutRoot;
    private LinearLayout layoutOperate;

    private TextView moodText;
    private TextView friendText;
    private TextView activityText;
    private TextView cardText;
    private TextView stageText;
    private TextView checkinText;

    /**
     * Compresses and saves camera photos for addImage.
     */
    protected ImageCompressor helper = new ImageCompressor();
    /**
     * Saved image names wait here until FastOperationHandler copies them into an Intent and clears
     * the list.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * The handler and the quit listener hold this activity so they can reach its list and call
     * finish.
     */
    private Handler handler = new FastOperationHandler(this);
    private View.OnClickListener clickListener = new FastOperationClickListener(this);

    // 设置布局的动画效果
    private void startAnimation() {
        // Loads the act_fast animation and attaches it to the operation layout, so layoutOperate
        // must already be found before this runs.
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.act_fast);
        layoutOperate.setAnimation(animation);
        animation.start();
    }

    void initViews() {
        layoutRoot = (LinearLayout) findViewById(R.id.layout_root);
        layoutOperate = (LinearLayout) findViewById(R.id.layout_operate);
        quitLayout = (RelativeLayout) findViewById(R.id.rl_quit);
        // Runs after layoutOperate is looked up, because startAnimation dereferences it.
        startAnimation();
        quitLayout.setOnClickListener(clickListener);

        moodText = (TextView) findViewById(R.id.tv_mood);
        friendText = (TextView) findViewById(R.id.tv_friend);
        activityText = (TextView) findViewById(R.id.tv_activity);
        cardText = (TextView) findViewById(R.id.tv_card);
        stageText = (TextView) findViewById(R.id.tv_stage);
        checkinText = (TextView) findViewById(R.id.tv_checkin);
        moodText.setOnClickListener(this);
        friendText.setOnClickListener(this);
        activityText.setOnClickListener(this);
        cardText.setOnClickListener(this);
        stageText.setOnClickListener(this);
        checkinText.setOnClickListener(this);

    }

    /**
     * compress returns a path to the compressed file, and save turns it into the stored name that
     * is collected. One call adds exactly one entry.
     */
    public void addImage(String file) {
        String filepath = helper.compress(file);
        String iname = helper.save(filepath, FastOperationActivity.this);
        imagePaths.add(iname);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the camera or the publish screen ends here and closes the panel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Reached from the mood entry and from FastOperationHandler, since both start
                // SendDynamicActivity with request 5.
                case 5:// 我要分享（心境）
                    ActivityUtil.start(this, DynamicActivity.class);
                    finish();
                    break;

                case 2:// 活动

                    // The camera result is read from AttaUtil.imageUri rather than from the
                    // returned Intent.
                    addImage(ImageUtil.getImagePath(getApplicationContext(),
                            AttaUtil.imageUri));
                    // Message 0 forwards the collected paths 100 ms later through
                    // FastOperationHandler.
                    handler.sendEmptyMessageDelayed(0, 100);
                    break;
            }
        } else {
            finish();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_mood:// 发心境
                // Request code 5 ties this launch to case 5 in onActivityResult.
                startActivityForResult(new Intent(FastOperationActivity.this,
                        SendDynamicActivity.class), 5);
                break;
            case R.id.tv_friend:// 向好友推荐遛友
                Intent intent = new Intent(getApplicationContext(),
                        GuesslikeActivity.class);
                intent.putExtra("respcode", "1");
                startActivity(intent);
                finish();
                break;
            case R.id.tv_activity:// 发活动
                // Request code 2 brings the photo back through case 2 in onActivityResult.
                AttaUtil.openCamera(this, 2);
                break;
            case R.id.tv_card:// 发手气卡
                startActivity(new Intent(getApplicationContext(),
                        FastcardActivity.class));
                finish();
                break;
            case R.id.tv_stage:// 发舞台
                Intent intent2 = new Intent();
                intent2.setClass(this, RelayRecommendActivity.class);
                intent2.putExtra("card", 2);
                startActivity(intent2);
                finish();
                break;
            case R.id.tv_checkin:// 签到
                startActivity(new Intent(getApplicationContext(),
                        CheckInActivity.class));
                finish();
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastoperation);
        initViews();

    }

    /**
     * 释放动画对象
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the entry animation from the operation layout when the activity goes away.
        layoutOperate.clearAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event that no child view consumed closes the panel, and the event is still
        // handed to the superclass.
        finish();
        return super.onTouchEvent(event);
    }

    /** The quit area closes the panel. */
    static class FastOperationClickListener implements View.OnClickListener {
        final FastOperationActivity host;
        FastOperationClickListener(FastOperationActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            host.finish();
        }
    }

    /** 0: the photo just taken goes to the publish screen. */
    static class FastOperationHandler extends Handler {
        final FastOperationActivity host;
        FastOperationHandler(FastOperationActivity host) { this.host = host; }
        @Override
        public void handleMessage(android.os.Message msg) {
            // With no collected paths nothing is launched. The list is copied into the Intent
            // before being cleared, so the next photo starts a fresh batch.
            if (msg.what == 0 && !host.imagePaths.isEmpty()) {
                Intent intent = new Intent(host, SendDynamicActivity.class);
                intent.putStringArrayListExtra("piclist", new ArrayList<String>(host.imagePaths));
                host.imagePaths.clear();
                host.startActivityForResult(intent, 5);
            }
        }
    }
}
