/*
 * Callback RequestManager calls once per delivered event, always on the main thread.
 */
package com.galmeto.meshow.util;

/** 接收RequestManager分发的消息
 */
public interface MessageListener {

    void onMessage(MessageEvent msgEvt);
}
