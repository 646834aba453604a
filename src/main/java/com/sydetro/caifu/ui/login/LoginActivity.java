/*
 * Entry screen for signing in: two buttons open password login or registration, three icons start
 * third-party login, and the back text, the animated image or a downward fling closes the screen.
 * Every third-party icon first checks that the client app is installed, drops repeated taps within
 * a second, shows a loading dialog and acts 1500 ms later. Touches reach a GestureDetector through
 * dispatchTouchEvent, and the screen listens on TopicBus so it can close itself when
 * FINISH_THIS_ACITVITY is posted, which LoginByIdAndMailActivity does after a successful login.
 */
package com.sydetro.caifu.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.ui.register.Register_First_Activity;
import com.sydetro.caifu.wxapi.QQLoginActivity;
import com.sydetro.caifu.wxapi.WBAutchActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
GestureDetector.OnGestureListener, TopicListener {

    /**
     * Static, so the API object created on the first WeChat tap is reused by later instances of
     * this activity.
     */
    private static IWXAPI wxApi;
    /**
     * Key and value added to the QQ and Weibo intents as the loginflag extra.
     */
    private final String   loginFlagKey   = "loginflag";
    private final String   loginValue     = "login";
    private Button         loginButton;
    private Button         registerButton;
    private TextView       backText;
    private GestureDetector gestureDetector;
    private ImageView      loginAnimView;
    private AnimationDrawable loginAnimDrawable;

    private void bindViews(View view) {
        view.findViewById(R.id.imageView_qq).setOnClickListener(this);
        view.findViewById(R.id.imageView_weibo).setOnClickListener(this);
        view.findViewById(R.id.imageView_chat).setOnClickListener(this);

        // The login_finish drawable must be an AnimationDrawable, or the cast on the next line
        // throws ClassCastException.
        loginAnimView = (ImageView) view.findViewById(R.id.login__anim);
        loginAnimView.setOnClickListener(this);
        loginAnimView.setImageResource(R.drawable.login_finish);
        loginAnimDrawable = (AnimationDrawable) loginAnimView.getDrawable();
        loginAnimDrawable.start();

        loginButton = (Button) view.findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);

        registerButton = (Button) view.findViewById(R.id.button_register);
        registerButton.setOnClickListener(this);
        backText = (TextView) view.findViewById(R.id.textView_back);
        backText.setOnClickListener(this);
    }

    /**
     * Registers the app id on every call and sends a SendAuth request with the snsapi_userinfo
     * scope; the reply arrives through the WeChat SDK's own callbacks, not here, and the state
     * string is sent back with it.
     */
    void sendWechatAuth() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Feeding the detector here, before child views take the event, lets a fling that starts
        // over a button still count; its result is ignored and normal dispatch goes on.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.textView_back: {
            finish();
            break;
        }
        case R.id.button_login: {
            intent = new Intent(this, LoginByIdAndMailActivity.class);
            startActivity(intent);
            break;
        }
        case R.id.button_register: {
            intent = new Intent(this, Register_First_Activity.class);
            startActivity(intent);
            break;
        }
        case R.id.imageView_qq:
            // The package name is checked before anything else, so with the client missing only a
            // toast appears and no dialog or delay starts.
            boolean qqInstalled = ShareHelper.isAppInstalled((Context) this, "com.tencent.mobileqq");
            if (!qqInstalled) {
    	        ToastUtils.show(this, "请安装QQ客户端");
            } else {
    	        //防止连续点击
    			boolean flag = AppUtils.isOperationTooFrequent(this, 1000, true);
				// A true result from the 1000 ms frequency check drops the tap without any
				// feedback.
				if (!flag) {
					DialogUtils.showLoadingDialog(mContext, "正在跳转...");
					// The Handler is built on the main thread, so the delayed launch runs there;
					// the dialog is dismissed only after startActivity has been called.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent qqIntent = new Intent(LoginActivity.this, QQLoginActivity.class);
							qqIntent.putExtra(loginFlagKey, loginValue);
							startActivity(qqIntent);
							DialogUtils.dismissLoadingDialog();
						}
					}, 1500);
				}
            }
            break;
        case R.id.imageView_weibo:
            // Same sequence as the QQ branch, with a different package and target activity.
            boolean weiboInstalled = ShareHelper.isAppInstalled((Context) LoginActivity.this, "com.sina.weibo");
            if (!weiboInstalled) {
    	        ToastUtils.show(this, "请安装微博客户端");
            } else {
            	//防止连续点击
    			boolean flag = AppUtils.isOperationTooFrequent(this, 1000, true);
				if (!flag) {
					DialogUtils.showLoadingDialog(mContext, "正在跳转...");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent weiboIntent = new Intent(LoginActivity.this, WBAutchActivity.class);
							weiboIntent.putExtra(loginFlagKey, loginValue);
							startActivity(weiboIntent);
							DialogUtils.dismissLoadingDialog();
						}
					}, 1500);
				}
            }
            break;
        case R.id.imageView_chat:
            boolean wechatInstalled = ShareHelper.isAppInstalled((Context) LoginActivity.this, "com.tencent.mm");
            if (!wechatInstalled) {
    	        ToastUtils.show(this, "请安装微信客户端");
            } else {
            	//防止连续点击
    			boolean flag = AppUtils.isOperationTooFrequent(this, 1000, true);
				if (!flag) {
					DialogUtils.showLoadingDialog(mContext, "正在跳转...");
					// Unlike the other two branches, this one opens no activity but calls
					// sendWechatAuth after the delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
					        sendWechatAuth();
							DialogUtils.dismissLoadingDialog();
						}
					}, 1500);
				}
            }
            break;
        case R.id.login__anim:
            finish();
            break;
        default:
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener stays registered until onDestroy, so this screen can be closed by a topic
        // posted while another login screen is in front.
        TopicBus.getInstance().addListener(this);
        hideTitleBar();
        setContentField(R.layout.activity_login_main);
        gestureDetector = new GestureDetector(this, this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no topic is delivered to a destroyed activity.
        TopicBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Raw Y values are screen coordinates and grow downward; e1 at y 300 and e2 at y 600 gives
        // 300 > 200, which closes the screen, while an upward move over 200 px is consumed and
        // does nothing.
        if (e2.getRawY() - e1.getRawY() > 200) {
            this.finish();
            return true;
        } else if (e1.getRawY() - e2.getRawY() > 200) {
            return true;
        } else
            return false;

    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is repeated on each resume, while onDestroy removes it once.
        TopicBus.getInstance().addListener(this);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        // Any other topic type is ignored.
        if (TopicType.FINISH_THIS_ACITVITY == message.getType()) {
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The return value tells the system whether the detector consumed a touch that no child
        // view handled.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        bindViews(view);
    }
}
