/*
 * Drains HttpTaskManager's queue on one daemon thread: run peeks at the head task, perform
 * dispatches it by type code to a manager method, and the task is removed only after that method
 * returns. Tasks that perform does not handle go to doLoginedTask. The deferred counter decides
 * when to pause instead of cycling. The loop, and with it the thread, ends once peekTask returns
 * null.
 */
package com.galmeto.meshow.http;

import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.bean.HttpTask;

/** 请求队列的工作线程: 依次执行队列头部的任务.
 * 需要登录令牌的任务在没有令牌时回到队尾; 队列中全是这样的任务时稍等再试.
 */
final class HttpTaskThread extends Thread {

	/**
	 * Pause in milliseconds before retrying when every queued task is waiting for a token.
	 */
	private static final long WAIT_FOR_TOKEN = 200;

	private final HttpTaskManager manager;

	HttpTaskThread(HttpTaskManager manager) {
		super("HttpTaskThread");
		this.manager = manager;
		setDaemon(true);
	}

	@Override
	public void run() {
		// Counts handoffs in a row made while the token was null; a handled task, or a handoff
		// made with a token, resets it to 0.
		int deferred = 0;
		HttpTask task;
		while ((task = manager.peekTask()) != null) {
			if (perform(task)) {
				manager.taskQueue.remove(task);
				deferred = 0;
				continue;
			}
			boolean waiting = UserManager.getInstance().getToken() == null;
			manager.doLoginedTask(task);
			if (!waiting) {
				deferred = 0;
			} else if (++deferred >= manager.taskQueue.size()) {
				deferred = 0;
				try {
					sleep(WAIT_FOR_TOKEN);
				} catch (InterruptedException e) {
					// An interrupt during the pause ends the thread and leaves the queue as it is.
					return;
				}
			}
		}
	}

	/** Runs a task that needs no token; false for the others. */
	private boolean perform(HttpTask t) {
		HttpTaskManager m = manager;
		switch (t.type) {
		case 10001006: m.registerOpenUser(t); break;
		case 10001008: m.performUpdateInfo(t.text, t.param, t.extraText); break;
		case 10001013: m.login(t); break;
		case 10002001: m.getOnlineCount(t); break;
		case 10002002: m.getRoomPage(t.text, t.param, t.extraText); break;
		case 10002004: m.loadRankList(t); break;
		case 10002006: m.getHttpActivityList(t); break;
		case 10003013: m.loadUserRankList(t); break;
		case 10005011: m.loadVipPrices(t); break;
		case 10005013: m.getCars(t); break;
		case 10005019: m.loadShopCars(t); break;
		case 10005020: m.loadTaskList(t); break;
		case 10005021: m.loadRoomCategory(t); break;
		case 10005022: m.loadGiftList(t); break;
		case 10005025: m.loadFillPreferential(t); break;
		case 10005045: m.loadMyProps(t); break;
		case 10007003: m.postDeviceInfo(t); break;
		case 10008003: m.loadFamilyRank(t); break;
		// Unlisted codes return false, so run sends the task to doLoginedTask.
		default: return false;
		}
		return true;
	}
}
