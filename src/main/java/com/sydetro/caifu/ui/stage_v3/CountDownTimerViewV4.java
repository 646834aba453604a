/*
 * Counts a time down once a second on six digit TextViews inflated from view_countdowntimer_v4;
 * apart from that layout, its code matches CountDownTimerView. setTime writes the digits, and
 * start schedules a Timer whose task only messages handler. tick then decrements the digits with
 * borrows on the handler's thread. A tick that finds 00:00:00 stops the timer, writes zeros back
 * and posts THIS_ORDER_INVALID through TopicBus.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;

import java.util.Timer;
import java.util.TimerTask;

/** 计时器 */
@SuppressLint("HandlerLeak")
public class CountDownTimerViewV4 extends LinearLayout {
    
    TopicMessage event = new TopicMessage();
    private Context context;
    
    private Timer timer;
    
    private TextView hourTensView;
    
    private TextView hourUnitView;
    
    private TextView minTensView;
    
    private TextView minUnitView;
    
    private TextView secTensView;
    
    private TextView secUnitView;
    
    private int hourTens;
    
    private int hourUnits;
    
    private int minTens;
    
    private int minUnits;
    
    private int secTens;
    
    private int secUnits;
    
    /**
     * The no-argument constructor ties this handler to the Looper of the thread creating the view,
     * so ticks sent from the Timer thread are handled there.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            tick();
        }
    };
    
    public CountDownTimerViewV4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_countdowntimer_v4, this);
        hourTensView = (TextView)view.findViewById(R.id.tv_hour_decade);
        hourUnitView = (TextView)view.findViewById(R.id.tv_hour_unit);
        minTensView = (TextView)view.findViewById(R.id.tv_min_decade);
        minUnitView = (TextView)view.findViewById(R.id.tv_min_unit);
        secTensView = (TextView)view.findViewById(R.id.tv_sec_decade);
        secUnitView = (TextView)view.findViewById(R.id.tv_sec_unit);
        
        TypedArray countDownTimerAttrs = context.obtainStyledAttributes(attrs, R.styleable.SnapUpCountDownTimerView);
        // The integer read here is used only as a text size in sp, for the six digits and both
        // colons. It is 12 when countDownTextSize is not set.
        int countDownTimerAttrs_MinWidth = countDownTimerAttrs.getInteger(R.styleable.SnapUpCountDownTimerView_countDownTextSize, 12);
        hourTensView.setTextSize(countDownTimerAttrs_MinWidth);
        hourUnitView.setTextSize(countDownTimerAttrs_MinWidth);
        minTensView.setTextSize(countDownTimerAttrs_MinWidth);
        minUnitView.setTextSize(countDownTimerAttrs_MinWidth);
        secTensView.setTextSize(countDownTimerAttrs_MinWidth);
        secUnitView.setTextSize(countDownTimerAttrs_MinWidth);
        TextView colonMinute = (TextView)view.findViewById(R.id.colon_minute);
        TextView colonHour = (TextView)view.findViewById(R.id.colon_hour);
        colonMinute.setTextSize(countDownTimerAttrs_MinWidth);
        colonHour.setTextSize(countDownTimerAttrs_MinWidth);
        // Returns the TypedArray to the system, so it must not be read after this line.
        countDownTimerAttrs.recycle();
    }
    
    /** 十位数减一 */
    private boolean decrementTens(TextView tens) {
        // Parses the tens digit from the view's text, which must be a number. Below 0 it wraps to
        // 5 and reports a borrow: "0" gives "5" and true, while "4" gives "3" and false.
        int i = Integer.valueOf(tens.getText().toString()).intValue() - 1;
        if (i < 0) {
            tens.setText(5 + "");
            return true;
        }
        tens.setText(i + "");
        return false;
    }
    
    /** 个位数减一 */
    private boolean decrementUnits(TextView units) {
        // Parses the units digit from the view's text. Below 0 it wraps to 9 and returns true, so
        // the caller moves on to the next digit.
        int i = Integer.valueOf(units.getText().toString()).intValue() - 1;
        if (i < 0) {
            units.setText(9 + "");
            return true;
        }
        units.setText(i + "");
        return false;
    }
    
    private void tick() {
        // Short-circuit && makes each call a borrow from the digit to its right. Example 01:00:00:
        // seconds units 0 to 9, seconds tens 0 to 5, minutes units 0 to 9, minutes tens 0 to 5,
        // then hours units 1 to 0 with no borrow, giving 00:59:59.
        if (decrementUnits(secUnitView) && decrementTens(secTensView) && decrementUnits(minUnitView) && decrementTens(minTensView)
        && decrementUnits(hourUnitView) && decrementTens(hourTensView)) {
            this.stop();
            // All six digits have wrapped to 59:59:59 by this point, so zeros are written back
            // after the timer is stopped.
            setTime(0, 0, 0);
            // 订单无效
            event.setType(TopicType.THIS_ORDER_INVALID);
            TopicBus.getInstance().postToMainThread(event);
        }
    }
    
    /** 开始计时 */
    public void start() {
        // 判断计时器是否已经启用
        if (timer == null) {
            // The first run comes with no delay, so the display drops a second as soon as start is
            // called, then about every 1000 ms.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }
    
    /**
     * Each argument must be in 0..59, hours included, or a RuntimeException is thrown. For
     * example, sec 5 splits into secTens 0 and secUnits 5.
     */
    public void setTime(int hour, int min, int sec) {
        if (hour >= 60 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("时间格式错误,请检查你的代码");
        }
        hourTens = hour / 10;
        hourUnits = hour - hourTens * 10;
        minTens = min / 10;
        minUnits = min - minTens * 10;
        secTens = sec / 10;
        secUnits = sec - secTens * 10;
        hourTensView.setText(hourTens + "");
        hourUnitView.setText(hourUnits + "");
        minTensView.setText(minTens + "");
        minUnitView.setText(minUnits + "");
        secTensView.setText(secTens + "");
        secUnitView.setText(secUnits + "");
    }
    
    /** 取消计时 */
    public void stop() {
        // A cancelled Timer cannot be reused, so clearing the field lets start build a fresh one.
        // A second stop is a no-op.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
