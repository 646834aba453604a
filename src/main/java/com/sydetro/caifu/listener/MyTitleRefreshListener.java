/*
 * Touch listener that detects two taps on a title within 300 ms and posts a
 * scroll-to-top-and-refresh event for the screen named by its flag. Tap counting lives in static
 * fields, so every instance shares one counter and taps on different titles can combine into a
 * double tap. The event object is also static and is reused for every post to TopicBus on the main
 * thread. The listener never consumes the touch; it calls performClick on release so normal click
 * handling still runs.
 */
package com.sydetro.caifu.listener;

import android.view.MotionEvent;
import android.view.View;

import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;

public class MyTitleRefreshListener implements View.OnTouchListener {
    /**
     * Shared across all instances. count tracks taps in the current window, firstClick is the
     * start of that window, and lastClick is the time of the second tap.
     */
    private static int count = 0;
    private static long firstClick = 0;
    private static long lastClick = 0;
    private String flag;
    /**
     * A single message instance whose type is overwritten before each post. A flag with no
     * matching case posts it with whatever type it held last.
     */
    private static TopicMessage trigger = new TopicMessage();

    public MyTitleRefreshListener(String flag) {
        this.flag = flag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下屏幕
                // A tap more than 300 ms after the window start begins a new window. For example,
                // with firstClick at 1000, a tap at 1400 resets count to 0, and the count++ below
                // makes it the new first tap.
                if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
                    count = 0;
                }
                count++;
                // Tap at 1000 sets firstClick; tap at 1200 makes count 2 and fires. A third tap at
                // 1250 makes count 3 and matches neither branch, so nothing fires until a tap more
                // than 300 ms after 1000 resets the window.
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    // Records the second tap's time; the check below uses lastClick minus
                    // firstClick, for example 1200 minus 1000 gives 200, which is under 300 and
                    // fires.
                    lastClick = System.currentTimeMillis();
                    // 两次点击小于300ms 也就是连续点击
                    if (lastClick - firstClick < 300) {
                        // Switching on a String throws NullPointerException for a null flag, so
                        // every instance needs a non-null flag.
                        switch (flag) {
                            case "square":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_SQUARE);
                                break;
                            case "square_bottom":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_SQUARE_BOTTOM);
                                break;
                            case "culture_circle":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_CULTRUECIRCLE);
                                break;
                            case "study":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STUDY);
                                break;
                            case "stage_home":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGEHOME);
                                break;
                            case "goods_collect":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_GOODS_COLLECT);
                                break;
                            case "near_person":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_NEAR_PERSON);
                                break;
                            case "good_topic":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_GOOD_TOPIC);
                                break;
                            case "topic":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_TOPIC);
                                break;
                            case "topic_list":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_TOPIC_LIST);
                                break;
                            case "angels":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_ANGELS);
                                break;
                            case "o2o_service_list":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_SERVICE_LIST);
                                break;
                            case "stage_list":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_LIST);
                                break;
                            case "friends":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_FRIENDS);
                                break;
                            case "my_collect":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_COLLECT);
                                break;
                            case "fans_list":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_FANS_LIST);
                                break;
                            case "my_follow_list":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_FOLLOW_LIST);
                                break;
                            case "my_stages":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_MY_STAGES_LIST);
                                break;
                            case "stage_dynamic":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_DYNAMIC_LIST);
                                break;
                            case "stage_all_member":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_ALL_MEMBERS);
                                break;
                            case "mood_list":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_PERSON_MOOD_LIST);
                                break;
                            case "goods_list":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_GOODS_LIST);
                                break;
                            case "find_friend":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_FINDFRIEND);
                                break;
                            case "near_friend":
                                trigger.setType(TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_NEARFRIEND);
                                break;
                        }
                        // Posted on the main thread so subscribers can scroll and refresh their
                        // lists directly.
                        TopicBus.getInstance().postToMainThread(trigger);
                    }
                }
                break;
            // Calling performClick on release keeps the view's click listeners and accessibility
            // click working alongside this touch handling.
            case MotionEvent.ACTION_UP:
                // 抬起时调用performClick
                v.performClick();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }


}
