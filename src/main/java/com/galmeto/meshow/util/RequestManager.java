/*
 * Process-wide singleton that passes each MessageEvent to every registered listener on the main
 * thread. register returns a string id that unregister takes back, and the LinkedHashMap calls
 * listeners in registration order. post always queues the event through a main-looper Handler,
 * while dispatch delivers at once when already on the main thread.
 */
package com.galmeto.meshow.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 消息分发: 登记的监听者都在主线程收到每个消息
 */
public class RequestManager {

    private static RequestManager instance;

    private final Map<String, MessageListener> listeners = new LinkedHashMap<String, MessageListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private int nextId;

    public static synchronized RequestManager getInstance() {
        if (instance == null)
            instance = new RequestManager();
        return instance;
    }

    public synchronized String register(MessageListener listener) {
        // Ids count up from "1" and are not reused, so an old id cannot remove a newer listener.
        String id = String.valueOf(++nextId);
        listeners.put(id, listener);
        return id;
    }

    public synchronized void unregister(String id) {
        listeners.remove(id);
    }

    /** Queues the event for delivery on the main thread. */
    public void post(final MessageEvent msgEvt) {
        handler.post(new Runnable() {
            public void run() {
                deliver(msgEvt);
            }
        });
    }

    /** Delivers at once on the main thread, otherwise like post. */
    public void dispatch(MessageEvent msgEvt) {
        if (Looper.myLooper() == Looper.getMainLooper())
            deliver(msgEvt);
        else
            post(msgEvt);
    }

    private void deliver(MessageEvent msgEvt) {
        List<MessageListener> copy;
        synchronized (this) {
            // A snapshot taken under the lock lets onMessage register or unregister without
            // breaking the loop, and keeps the lock out of listener code.
            copy = new ArrayList<MessageListener>(listeners.values());
        }
        for (MessageListener l : copy)
            l.onMessage(msgEvt);
    }
}
