/*
 * Drives HttpTaskManager's queue after StubServers.start() and records each MessageEvent that
 * RequestManager delivers to a registered listener, as what:arg1:arg2:s1. A follow request made
 * with no token must wait, posting no events and burning no worker CPU. Logging in then yields the
 * login answer followed by the queued follow's answer, and each later follow posts its own answer.
 * A task added while the queue's lock is held must still be sitting in taskQueue.
 */
package com.galmeto.meshow.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.bean.HttpTask;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.RequestManager;
import com.jalletro.mm.AppStart;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskManagerTest {

	/** CPU time the queue's worker threads have used, in ms. */
	static long workerCpu() {
		// Sums CPU nanoseconds over every live thread named HttpTaskThread, so a worker that has
		// ended before a reading drops out of the sum.
		long ns = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("HttpTaskThread"))
				ns += ManagementFactory.getThreadMXBean().getThreadCpuTime(t.getId());
		// Dividing by 1000000 turns nanoseconds into ms; for example, 250000000 ns becomes 250 ms.
		return ns / 1000000;
	}

	@Test
	public void tokenTaskWaitsWithoutSpinningRunsAfterLoginAndEachPostsItsAnswer() throws Exception {
		StubServers.start();
		KKLive.init(RuntimeEnvironment.getApplication());
		UserManager.getInstance().setToken(null);
		final List<String> events = new ArrayList<String>();
		RequestManager.getInstance().register(e -> events.add(e.what + ":" + e.arg1 + ":" + e.arg2 + ":" + e.s1));
		HttpTaskManager m = HttpTaskManager.getInstance();

		m.followFriend(20002);
		// With no token the follow stays queued; a worker spinning on it for the 1000 ms wait
		// would use far more than the 100 ms of CPU allowed.
		long cpu = workerCpu();
		AppStart.await(1000, () -> false);
		assertTrue(events.isEmpty());
		assertTrue(workerCpu() - cpu < 100);

		m.loginByName("xiaomei01", "meimei66");
		assertTrue(AppStart.await(5000, () -> events.size() == 2));
		// Order matters: the login answer comes first, and the follow queued before login is
		// answered only after it.
		assertEquals("[10001013:0:-2:xiaomei01, 10003001:0:-1:null]", events.toString());
		// 20002 is the user id that the xiaomei01 login put into UserManager.
		assertEquals(20002, UserManager.getInstance().getUserId());
		m.followFriend(99999);
		assertTrue(AppStart.await(5000, () -> events.size() == 3));
		// Even a token the server never handed out lets the follow run and post an answer, which
		// is the fourth event.
		UserManager.getInstance().setToken("not-handed-out");
		m.followFriend(20001);
		assertTrue(AppStart.await(5000, () -> events.size() == 4));
		assertEquals("[10003001:3:-1:null, 10003001:4:-1:null]", events.subList(2, 4).toString());

		// The worker can't take the update while the queue's lock is held.
		HttpTask update = new HttpTask(10001008);
		update.param = 2;
		update.text = "10008";
		update.extraText = "安琪";
		// Holding the monitor the manager calls lock keeps the worker from taking the task, so
		// contains can still see it. update is a separate object, so contains finds the queued
		// task by equality.
		synchronized (ReflectionHelpers.getField(m, "lock")) {
			m.updateInfo("10008", 2, "安琪");
			assertTrue(m.taskQueue.contains(update));
		}
	}
}
