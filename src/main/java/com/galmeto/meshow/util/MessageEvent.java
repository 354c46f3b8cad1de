/*
 * Immutable request result handed to MessageListeners. The first constructor sets arg2 and leaves
 * s3 null; the second sets s3 and fixes arg2 at 0. Each event therefore carries either a second
 * int or a third string, never both.
 */
package com.galmeto.meshow.util;

/** 请求结果消息: what为请求类型, arg1为结果码(0成功)
 */
public class MessageEvent {

    public final int what;
    public final int arg1;
    public final int arg2;
    public final String s1;
    public final String s2;
    public final String s3;
    public final Object obj;

    public MessageEvent(int what, int arg1, int arg2, String s1, String s2, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = null;
        this.obj = obj;
    }

    public MessageEvent(int what, int arg1, String s1, String s2, String s3, Object obj) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = 0;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.obj = obj;
    }

    @Override
    public String toString() {
        return "MessageEvent{what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2
                + ", s1=" + s1 + ", s3=" + s3 + ", obj=" + obj + "}";
    }
}
