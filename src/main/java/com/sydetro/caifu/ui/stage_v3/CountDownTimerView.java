/*
 * Counts a time down once a second on six digit TextViews: hours, minutes and seconds, each split
 * into tens and units. setTime writes the starting digits. start runs a java.util.Timer whose task
 * only sends an empty message to handler, so tick and every text change run on the handler's
 * thread. tick decrements the digits with borrows, held in the text itself. When a tick finds
 * 00:00:00 it stops the timer, writes the zeros back and posts THIS_ORDER_INVALID through
 * TopicBus. Each digit view must hold a number before start, which setTime ensures.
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
public class CountDownTimerView extends LinearLayout {
    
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
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the view, which is where the TextViews may be changed.
     */
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            tick();
        }
    };
    
    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_countdowntimer, this);
        hourTensView = (TextView)view.findViewById(R.id.tv_hour_decade);
        hourUnitView = (TextView)view.findViewById(R.id.tv_hour_unit);
        minTensView = (TextView)view.findViewById(R.id.tv_min_decade);
        minUnitView = (TextView)view.findViewById(R.id.tv_min_unit);
        secTensView = (TextView)view.findViewById(R.id.tv_sec_decade);
        secUnitView = (TextView)view.findViewById(R.id.tv_sec_unit);
        
        // countDownTextSize sets the text size, in sp, of all six digits and
        // both colons. It defaults to 12.
        TypedArray countDownTimerAttrs = context.obtainStyledAttributes(attrs, R.styleable.SnapUpCountDownTimerView);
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
        countDownTimerAttrs.recycle();
    }
    
    /** 十位数减一 */
    private boolean decrementTens(TextView tens) {
        // The digit is parsed from the view's text, which must be an integer or Integer.valueOf
        // throws. Going below 0 wraps to 5 and returns true as a borrow: "0" becomes "5", while
        // "3" becomes "2" and returns false.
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
        // Wraps to 9 instead of 5: "0" becomes "9" and returns true, so the next digit up is
        // decremented.
        int i = Integer.valueOf(units.getText().toString()).intValue() - 1;
        if (i < 0) {
            units.setText(9 + "");
            return true;
        }
        units.setText(i + "");
        return false;
    }
    
    /**
     * && stops at the first false, so a digit moves only when every digit to its right wrapped.
     * Example 00:01:00: seconds units go 0 to 9, seconds tens 0 to 5, and minutes units 1 to 0
     * with no borrow, giving 00:00:59.
     */
    private void tick() {
        if (decrementUnits(secUnitView) && decrementTens(secTensView) && decrementUnits(minUnitView) && decrementTens(minTensView)
        && decrementUnits(hourUnitView) && decrementTens(hourTensView)) {
            // Stopping first means no further ticks are scheduled once the countdown has ended.
            this.stop();
            // This branch is reached only after all six digits wrapped, leaving 59:59:59 on
            // screen, so the zeros are written back.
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
            // A delay of 0 makes the first tick run at once, so the shown time drops by one second
            // as soon as start is called. It then repeats about every 1000 ms.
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
     * Hours, minutes and seconds must each be in 0..59, or a RuntimeException is thrown. For
     * example, min 47 splits into minTens 4 and minUnits 7.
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
        // A cancelled java.util.Timer cannot schedule again, so the field is cleared to let the
        // next start create a new one. Calling stop while nothing runs does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
