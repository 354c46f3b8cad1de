/*
 * One queued request: a type plus optional int, text and object arguments. equals and hashCode
 * compare every field, so two tasks with the same type and arguments count as the same task.
 */
package com.galmeto.meshow.bean;

/** 请求队列中的一个任务; type为请求类型, 其余为其参数
 */
public class HttpTask {

	public int type;
	public int param;
	public int extraParam;
	public String text;
	public String extraText;
	public Object data;

	public HttpTask(int type) {
		this.type = type;
	}

	/**
	 * Null-safe equality: two nulls match, and a null never matches a non-null value.
	 */
	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HttpTask))
			return false;
		HttpTask t = (HttpTask) o;
		return type == t.type && param == t.param && extraParam == t.extraParam
				&& same(text, t.text) && same(extraText, t.extraText) && same(data, t.data);
	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares, in a 31-multiplier chain with null
		// counting as 0, so equal tasks always hash alike.
		int h = type;
		h = h * 31 + param;
		h = h * 31 + extraParam;
		h = h * 31 + (text == null ? 0 : text.hashCode());
		h = h * 31 + (extraText == null ? 0 : extraText.hashCode());
		return h * 31 + (data == null ? 0 : data.hashCode());
	}

	@Override
	public String toString() {
		return "HttpTask{type=" + type + ", param=" + param + ", extraParam=" + extraParam + ", data=" + data + "}";
	}
}
