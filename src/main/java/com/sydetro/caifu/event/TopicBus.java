/*
 * Process-wide event bus: listeners register with addListener, and postToMainThread delivers each
 * TopicMessage to every registered listener on the Android main thread. Creating the single
 * instance also starts a one-thread scheduler that posts an ANIMATION_FRAME_NOTIFY message at once
 * and then every 150 ms. This gives listeners a steady tick alongside business events. Delivery
 * works on a copy of the listener list, so a listener may add or remove listeners during its own
 * callback.
 */
package com.sydetro.caifu.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class TopicBus {

    /**
     * Volatile so that double-checked locking in getInstance lets other threads see a fully built
     * instance.
     */
    private static volatile TopicBus instance = null;

    /**
     * Plain ArrayList with no locking; delivery reads it on the main thread.
     */
    private ArrayList<TopicListener> listeners = new ArrayList<TopicListener>();

    private ScheduledThreadPoolExecutor scheduler = null;

    private int counter = 0;

    private TopicBus() {
        init();
    }

    public static TopicBus getInstance() {
        if (instance == null) {
            synchronized (TopicBus.class) {
                if (instance == null) {
                    instance = new TopicBus();
                }
            }
        }

        return instance;
    }

    private void init() {
        startScheduler();
    }

    private void startScheduler() {
        scheduler = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "MessageNotify");
            }
        });

        // Fixed delay: each tick is scheduled 150 ms after the previous posting returns, and
        // posting only enqueues, so ticks stay close to 150 ms apart.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                TopicMessage message = new TopicMessage();
                message.setType(TopicType.ANIMATION_FRAME_NOTIFY);
                postToMainThread(message);
            }
        }, 0, 150, TimeUnit.MILLISECONDS);

    }

    public void postToMainThread(final TopicMessage topicMessage) {
        // A new main-looper Handler per post makes handleMessage run on the main thread from any
        // calling thread; the message travels through the closure, not through the Message object.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 123) {
                    // Copying first prevents a ConcurrentModificationException when a callback
                    // changes the listener list.
                    final ArrayList<TopicListener> snapshot = new ArrayList<TopicListener>(listeners);
                    for (int index = 0; index < snapshot.size(); ++index) {
                        final TopicListener listener = snapshot.get(index);
                        listener.onTopicTrigger(topicMessage);
                    }
                }
                super.handleMessage(msg);
            }
        };

        handler.sendEmptyMessage(123);
    }

    public void addListener(TopicListener listener) {
        // The contains check keeps one entry per listener, so registering twice does not deliver
        // twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TopicListener listener) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
        }
    }

}
