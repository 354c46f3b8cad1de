/*
 * Queues HTTP requests as HttpTask objects and performs them against a JSON server, mostly
 * reporting each outcome by posting a MessageEvent through RequestManager. The public enqueue
 * methods only pack their arguments into a task's type, param, extraParam, text, extraText and
 * data fields and hand it to addTask. The constructor starts an HttpTaskThread given this manager.
 * peekTask blocks until a task is queued and returns the head without removing it, and
 * doLoginedTask removes or requeues the tasks it handles. Most perform methods build a URL, open
 * it through openConnectionStream, parse the body with ResponseParser.parse and a matching parser,
 * post the result, then disconnect the shared connection field and close the stream.
 */
package com.galmeto.meshow.http;

import com.galmeto.meshow.http.parser.TaskListParser;
import com.galmeto.meshow.http.parser.UnicomInfoParser;
import com.galmeto.meshow.http.parser.UnionPayOrderParser;
import com.galmeto.meshow.http.parser.CarListParser;
import com.galmeto.meshow.http.parser.DynamicCommentParser;
import com.galmeto.meshow.http.parser.UserDynamicParser;
import com.galmeto.meshow.http.parser.NewUserIdParser;
import com.galmeto.meshow.http.parser.NameCardParser;
import com.galmeto.meshow.http.parser.VersionParser;
import com.galmeto.meshow.http.parser.VipPriceParser;
import com.galmeto.meshow.http.parser.ActivityListParser;
import com.galmeto.meshow.http.parser.AlipayInfoParser;
import com.galmeto.meshow.http.parser.BindAccountParser;
import com.galmeto.meshow.http.parser.FillMoneyParser;
import com.galmeto.meshow.http.parser.FillPreferentialParser;
import com.galmeto.meshow.http.parser.GiftListParser;
import com.galmeto.meshow.http.parser.RoomPageParser;
import com.galmeto.meshow.http.parser.LoginParser;
import com.galmeto.meshow.http.parser.LuckIdParser;
import com.galmeto.meshow.http.parser.PropListParser;
import com.galmeto.meshow.http.parser.OnlineCountParser;
import com.galmeto.meshow.http.parser.RegisterParser;
import com.galmeto.meshow.http.parser.PayecoInfoParser;
import com.galmeto.meshow.http.parser.PhotoListParser;
import com.galmeto.meshow.http.parser.ResultParser;
import com.galmeto.meshow.http.parser.MoneyParser;
import com.galmeto.meshow.http.parser.NameRegisterParser;
import com.galmeto.meshow.http.parser.RoomCategoryParser;
import com.galmeto.meshow.http.parser.RoomFlagParser;
import com.galmeto.meshow.http.parser.StarListParser;
import com.galmeto.meshow.http.parser.UserListParser;
import com.galmeto.meshow.http.parser.ShopCarParser;
import com.galmeto.meshow.bean.DeviceInfo;
import com.galmeto.meshow.bean.RegisterInfo;
import com.galmeto.meshow.bean.HttpTask;
import com.galmeto.meshow.bean.Photo;
import com.galmeto.meshow.bean.UserProfile;
import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.fillmoney.ResponseParser;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发出请求管理器
 * 
 */
public final class HttpTaskManager {

	/**
	 * Created lazily by getInstance. Building it also starts the worker thread, so no worker runs
	 * until the first getInstance call.
	 */
	private static HttpTaskManager instance = null;
	/**
	 * Pending tasks in arrival order. peekTask and addTask touch it only inside
	 * synchronized(lock). peekTask leaves the head in place, so a task stays queued, and still
	 * counts for addTask's duplicate check, until something removes it; doLoginedTask removes the
	 * tasks it runs.
	 */
	Queue taskQueue;
	/**
	 * Thread created with a reference to this manager and started once, at the end of the
	 * constructor.
	 */
	private HttpTaskThread worker;

	/**
	 * lock and taskQueue are assigned before worker.start(). Thread.start makes writes made before
	 * it visible to the new thread, so a worker that calls peekTask at once sees a non-null lock
	 * and queue. Starting the thread earlier would let it see those fields unset.
	 */
	private HttpTaskManager() {
		taskQueue = null;
		worker = null;
		lock = new Object();
		taskQueue = new LinkedBlockingQueue();
		worker = new HttpTaskThread(this);
		worker.start();
	}

	/**
	 * Returns the one manager, creating it and starting its worker on the first call. Every
	 * enqueue method is reached through this instance.
	 */
	public static HttpTaskManager getInstance() {
		if (instance == null)
			instance = new HttpTaskManager();
		return instance;
	}

	/**
	 * Queues an account-and-password login. extraParam -2 marks it as such: login(HttpTask) stores
	 * account and password in UserManager only for that value. loginByType uses the same type
	 * 10001013, so extraParam is what tells the two apart.
	 */
	public final void loginByName(String account, String password)// 10001013
	{
		HttpTask task = new HttpTask(10001013);
		task.text = account;
		task.extraText = password;
		task.extraParam = -2;
		addTask(task);
	}

	/**
	 * Queues a login with a platform token in text and the platform type in extraParam. In
	 * login(), type 12 records the token through setOpenAccount. Other values besides -2 store
	 * only the parsed profile and session token.
	 */
	public final void loginByType(int platformType, String platformToken) {
		HttpTask task = new HttpTask(10001013);
		task.text = platformToken;
		task.extraParam = platformType;
		addTask(task);
	}

	/**
	 * The id in param is read by the 10003019 case of doLoginedTask, so this request waits until a
	 * login token exists.
	 */
	public final void getRoomFlag(int i)// 10003019
	{
		HttpTask task = new HttpTask(10003019);
		task.param = i;
		addTask(task);
	}

	/**
	 * Handled by the 10003017 case of doLoginedTask, which sends param to addRoomFlagUrl and posts
	 * only the result code.
	 */
	public final void addRoomFlag(int i)// 10003017
	{
		HttpTask task = new HttpTask(10003017);
		task.param = i;
		addTask(task);
	}

	/**
	 * Handled by the 10003018 case of doLoginedTask, the mirror of addRoomFlag.
	 */
	public final void deleteRoomFlag(int i)// 10003018
	{
		HttpTask task = new HttpTask(10003018);
		task.param = i;
		addTask(task);
	}

	public final void getRoomInfo(int i, int j)// 10003004
	{
		HttpTask task = new HttpTask(10003004);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * Both values reach the URL builder in the 10005028 case of doLoginedTask unchanged. The
	 * reply's order info comes back in the event's string slot.
	 */
	public final void getAlipayInfo(int i, int j)// 10005028
	{
		HttpTask task = new HttpTask(10005028);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * Queued as type 413. doLoginedTask passes i as the first argument of payInfoUrl, j as the
	 * second and the constant 13 as the third.
	 */
	public final void getPayecoInfo(int i, int j) {
		HttpTask task = new HttpTask(413);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * Type 409 uses the same layout as getPayecoInfo, but doLoginedTask calls payInfoUrl with the
	 * constant 9. It also posts i back, boxed, as the event's data.
	 */
	public final void getUnicomInfo(int i, int j) {
		HttpTask task = new HttpTask(409);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * param is not used to build the URL. The 10005030 case echoes it back as the event's integer,
	 * so the caller can match the reply to its request.
	 */
	public final void refreshMoney(int i) {
		HttpTask task = new HttpTask(10005030);
		task.param = i;
		addTask(task);
	}

	/**
	 * The string in text is the only input to the URL. The request runs with 30 s connect and 60 s
	 * read timeouts instead of the 20 s defaults.
	 */
	public final void queryUnionPayMoney(String s) {
		HttpTask task = new HttpTask(10005027);
		task.text = s;
		addTask(task);
	}

	/**
	 * The Photo object itself travels in data. After a successful reply the 10004002 case removes
	 * this same object from UserManager and returns it in the event.
	 */
	public final void deletePhoto(Photo photo) {
		HttpTask task = new HttpTask(10004002);
		task.data = photo;
		addTask(task);
	}

	public final void setRoomFollow(int i, int j, boolean flag)// 10003003
	{
		HttpTask task = new HttpTask(10003003);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * The profile is sent as data, and the 10005002 case posts that same object back. Callers
	 * therefore receive the values they submitted, not values read from the reply.
	 */
	public final void updateMyProfile(UserProfile profile)// 10005002
	{
		HttpTask task = new HttpTask(10005002);
		task.data = profile;
		addTask(task);
	}

	public final void resetPassword(int i)// 10005001
	{
		HttpTask task = new HttpTask(10005001);
		task.param = i;
		addTask(task);
	}

	public final void claimReward(int i)// 10005046
	{
		HttpTask task = new HttpTask(10005046);
		task.param = i;
		addTask(task);
	}

	public final void getMoneyCost(int i)// 10005033
	{
		HttpTask task = new HttpTask(10005033);
		task.param = i;
		addTask(task);
	}

	public final void getUserLevel(int i)// 10005014
	{
		HttpTask task = new HttpTask(10005014);
		task.param = -1;
		addTask(task);
	}

	public final void getVipInfo(int i, int j) // 10005026
	{
		HttpTask task = new HttpTask(10005026);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * The user id goes into extraParam, not param, because the 10003001 case reads extraParam for
	 * followUrl.
	 */
	public final void followFriend(int i)// 10003001
	{
		HttpTask task = new HttpTask(10003001);
		task.extraParam = i;
		addTask(task);
	}

	/**
	 * Like followFriend, the id must be in extraParam, where the 10003002 case reads it for
	 * cancelFollowUrl.
	 */
	public final void cancelFollow(int i)// 10003002
	{
		HttpTask task = new HttpTask(10003002);
		task.extraParam = i;
		addTask(task);
	}

	/**
	 * The arguments are stored crosswise: slotType in param and userId in extraParam.
	 * loadUserRankList, marked with the same type 10003013, reads them in that order, so swapping
	 * them here would query with the values exchanged.
	 */
	public final void getRankList(int userId, int slotType)// 10003013
	{
		HttpTask task = new HttpTask(10003013);
		task.param = slotType;
		task.extraParam = userId;
		addTask(task);
	}

	/**
	 * registerOpenUser casts perform.data to RegisterInfo, so a task that reaches it must carry
	 * one in data.
	 */
	public final void registerUser(RegisterInfo info)// 10001006
	{
		HttpTask task = new HttpTask(10001006);
		task.data = info;
		addTask(task);
	}

	/**
	 * The fields follow performUpdateInfo's parameters: gender in param, roomId in text, nickname
	 * in extraText. A null roomId or nickname is left out of the profile that method posts.
	 */
	public final void updateInfo(String roomId, int gender, String nickname)// 10001008
	{
		HttpTask task = new HttpTask(10001008);
		task.param = gender;
		task.text = roomId;
		task.extraText = nickname;
		addTask(task);
	}

	/**
	 * postDeviceInfo casts data to DeviceInfo. On success it marks device info as sent and stores
	 * info.account.
	 */
	public final void sendDeviceInfo(DeviceInfo info) {
		String msg = "sendDeviceInfo->" + info;
		HttpTask task = new HttpTask(10007003);
		task.data = info;
		addTask(task);
	}

	public final void sendHeartbeat()// 10009001
	{
		addTask(new HttpTask(10009001));
	}

	/**
	 * k and l become decimal strings in text and extraText, because the task has only two int
	 * slots. The 10005010 case parses text back as the third buyVipUrl argument, and extraText as
	 * the price subtracted locally on success. For example, k=3 and l=800 give text "3" and
	 * extraText "800".
	 */
	public final void buyVip(int i, int j, int k, int l) {
		HttpTask task = new HttpTask(10005010);
		task.param = i;
		task.extraParam = j;
		task.text = "" + k;
		task.extraText = "" + l;
		addTask(task);
	}

	public final void getVipPrice(int i)// 10005011
	{
		HttpTask task = new HttpTask(10005011);
		task.param = i;
		addTask(task);
	}

	/**
	 * The car id in param is sent by the 10005012 case and echoed back as the event's integer.
	 */
	public final void bubbleCar(int i)// 10005012
	{
		HttpTask task = new HttpTask(10005012);
		task.param = i;
		addTask(task);
	}

	/**
	 * The request URL is built now, at queue time, from all six arguments and kept in text; the
	 * 10005017 case opens that text as it is. param keeps i and extraParam keeps l. extraParam is
	 * what the reply event carries back.
	 */
	public final void fillMoney(int i, int j, String s, String s1, int k, int l) {
		HttpTask task = new HttpTask(10005017);
		String s2 = ResponseParser.fillMoneyUrl(i, j, s, s1, k, l);
		String msg = "fillMoney url=>" + s2;
		task.extraParam = l;
		task.text = s2;
		task.param = i;
		addTask(task);

	}

	public final void getShopCars(int i) {
		HttpTask task = new HttpTask(10005019);
		task.param = i;
		addTask(task);
	}

	public final void getMyProps(int i) {
		HttpTask task = new HttpTask(10005045);
		task.param = i;
		addTask(task);
	}

	public final void getTaskList(int i) {
		HttpTask task = new HttpTask(10005020);
		task.param = i;
		addTask(task);
	}

	public final void getRoomCategory(int i) {
		HttpTask task = new HttpTask(10005021);
		task.param = 10000003;
		addTask(task);
	}

	public final void getFillPreferential(int i) {
		HttpTask task = new HttpTask(10005025);
		task.param = i;
		addTask(task);
	}

	/**
	 * giftType picks the endpoint in loadGiftList: 0 selects 10002009 and any other value selects
	 * 10002010. j is returned as a string in the reply event.
	 */
	public final void getGiftList(int giftType, int j)// 10005022
	{
		HttpTask task = new HttpTask(10005022);
		task.param = giftType;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * The 10003016 case sends i and j to reportUrl with 30 s connect and 60 s read timeouts
	 * instead of the 20 s defaults.
	 */
	public final void reportUser(int i, int j)// 10003016
	{
		HttpTask task = new HttpTask(10003016);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	public final void getCarsInfo(int i, int j)// 10005013
	{
		HttpTask task = new HttpTask(10005013);
		task.param = i;
		task.extraParam = j;
		addTask(task);
	}

	/**
	 * Blocks on lock until the queue holds a task, then returns the head without removing it, so
	 * addTask's duplicate check still sees it while it runs. The loop re-tests the size after each
	 * wake-up, which covers spurious wake-ups and notifications another waiter has already used
	 * up. An interrupt ends the wait and returns null instead of a task, so callers must handle
	 * null.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	final HttpTask peekTask() {
		synchronized (lock) {
			while (taskQueue.size() == 0) {
				try {
					// wait() releases lock while blocked, which lets addTask enter, enqueue and
					// call notifyAll.
					lock.wait();
				} catch (InterruptedException interruptedexception) {
					String msg = "InterruptedException:" + interruptedexception.getMessage();
					return null;
				}
			}
			HttpTask taskperform = (HttpTask) taskQueue.peek();
			String msg = "get task:" + taskperform;
			return taskperform;
		} // synchronized
	}

	/**
	 * Appends the task unless an equal one is already queued. contains() uses HttpTask.equals, so
	 * a repeated request is dropped while the earlier one still waits or runs. notifyAll wakes
	 * every thread blocked in peekTask. If add throws, the exception is swallowed and the task is
	 * lost without any event.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void addTask(HttpTask task) {
		synchronized (lock) {
			// The duplicate test and the add happen under the same lock, so no other enqueue can
			// slip in between them.
			if (!taskQueue.contains(task)) {
				try {
					String msg = "addTask:" + task;
					taskQueue.add(task);
					lock.notifyAll();
				} catch (Exception e) {
					String msg = "" + e.getMessage();
					return;
				}
			} else {
				String msg = "mHttpQueue has contains this task->" + task.type;
			}
			return;
		}// synchronized
	}

	/**
	 * Opens a connection with the given timeouts and returns its body stream only for HTTP status
	 * 200; then it also stores the connection in the connection field for the caller to disconnect
	 * after reading. Any other outcome returns null, disconnects the connection, and, when retId
	 * is positive, posts a failure event of type retId. That event carries resultCode, the HTTP
	 * status (or -1 if none was read) and extra. Callers skip their own posting when the stream is
	 * null, so each failure is reported once.
	 */
	final InputStream openConnectionStream(String urlString, int retId, String extra, int connectionTimeout, int readTimeout) {
		InputStream is = null;
		HttpURLConnection conn = null;
		// Stays -1 when an exception comes before a response code is read; that -1 is what the
		// failure event then carries.
		int status = -1;
		// 0 means success. Any non-zero value set below triggers the failure event.
		int resultCode = 0;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(connectionTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Charset", "utf-8");
			// The start time exists only for the elapsed-time strings below.
			long time = System.currentTimeMillis();
			conn.connect();
			String msg = "connect complete->" + (System.currentTimeMillis() - time);
			status = conn.getResponseCode();
			// Only 200 counts as success. For example, a 404 leaves the stream null and sets
			// resultCode to 103, and the event posted below carries status 404.
			if (status == 200) {
				connection = conn;
				is = conn.getInputStream();
				String msg2 = "getInputStream ->" + (System.currentTimeMillis() - time);
			} else {
				String msg2 = "status error----->" + status;
				resultCode = 103;
				is = null;
			}
		} catch (SocketException socketexception) {
			// SocketTimeoutException is not a subclass of SocketException, so timeouts skip this
			// clause and reach the next one. Other socket failures give 0x5a.
			socketexception.printStackTrace();
			resultCode = 0x5a;
		} catch (SocketTimeoutException sockettimeoutexception) {
			sockettimeoutexception.printStackTrace();
			// Both connect and read timeouts land here with 0x5b.
			resultCode = 0x5b;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
			// Any other IOException gives 0x5c. That includes a MalformedURLException thrown by
			// new URL for a bad string.
			resultCode = 0x5c;
		}
		// No caller gets a stream on failure, so nothing else would release this connection; on
		// success the caller disconnects it through the connection field.
		if (is == null && conn != null) {
			conn.disconnect();
		}
		// A retId of 0 or below suppresses the failure event. Success never posts here; the caller
		// posts after parsing.
		if (resultCode != 0 && retId > 0) {
			RequestManager.getInstance().post(
					new MessageEvent(retId, resultCode, status, extra, null, null));
		}
		return is;
	}

	/**
	 * Uses 20000 ms for both the connect and the read timeout, and passes extra through as the
	 * failure event's string.
	 */
	private InputStream openStreamWithDefaultTimeout(String urlString, int retId, String extra, int timeout) {
		return openConnectionStream(urlString, retId, extra, 20000, 20000);
	}

	/**
	 * Shortcut with no extra string, so failure events from it carry null there. Most perform
	 * methods use it.
	 */
	private InputStream openStream(String urlString, int retId) {
		return openStreamWithDefaultTimeout(urlString, retId, null, 20000);
	}

	/**
	 * Same 20 s timeouts, but forwards extra so that a failure event carries the same tag a
	 * success event would. getMyFans, loadRankList and loadFamilyRank use it.
	 */
	final InputStream openTaggedStream(String urlString, int retId, String extra) {
		return openStreamWithDefaultTimeout(urlString, retId, extra, 20000);
	}

	// 10002001
	public final void getOnlineCount(HttpTask perform) {

		// Builds the URL from the path pattern used across this class: base path, interface id,
		// "/P/", dash-joined parameters, then "/json.js". Here the only parameter is platform-2.
		// The event puts perform.extraParam in its integer slot and the parsed count in the next
		// one.
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("platform-").append(2);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.showcast.example/CDN/output/I/").append(10002001).append("/P/")
				.append(paramBuilder.toString()).append("/json.js");
		String s = urlBuilder.toString();
		String msg = "getOnlineCount url=" + s;
		InputStream is = openStream(s, perform.type);
		// A null stream means openStream has already posted the failure, so nothing more is done.
		if (is != null) {
			OnlineCountParser queryonline = new OnlineCountParser();
			int resultCode = ResponseParser.parse(is, queryonline);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode,
					perform.extraParam, queryonline.count, null, null));
			// openConnectionStream stored this request's connection in the field. Disconnecting it
			// and nulling the field releases it before the next task. Every successful handler
			// ends with this same disconnect, null and close sequence.
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10002006
	public final void getHttpActivityList(HttpTask perform) {
		// The parameters are platform-2_isTop-1. The event carries -1 as its integer and the
		// parsed activities as data.
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("platform-").append(2).append("_isTop")
				.append("-1");
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.showcast.example/CDN/output/I/").append(10002006).append("/P/")
				.append(paramBuilder.toString()).append("/json.js");
		String s = urlBuilder.toString();
		String msg = "getHttpActivityList url===" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			ActivityListParser aListPage = new ActivityListParser();
			int resultCode = ResponseParser.parse(is, aListPage);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1,
					null, null, aListPage.getActivities()));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void getTaskMoney(HttpTask perform) {
		// The URL comes from taskMoneyUrl(param). The event returns param as its integer,
		// extraParam and the parsed money as strings, and the task list as data, so the caller
		// gets its own two values back with the result.
		String s = ResponseParser.taskMoneyUrl(perform.param);
		String msg = "get task money url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			TaskListParser taskmoney = new TaskListParser();
			int resultCode = ResponseParser.parse(is, taskmoney);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.param, "" + perform.extraParam, "" + taskmoney.getMoney(), taskmoney.getTasks()));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void getTaskComplete(HttpTask perform) {
		// Uses the same parser as getTaskMoney, but posts only param and the tasks.
		String s = ResponseParser.taskCompleteUrl(perform.param);
		String msg = "get task complete url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			TaskListParser parser = new TaskListParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.param, null, null, parser.getTasks()));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void getTuijianList(HttpTask perform) {
		// The parsed users are copied into a new list and total is read before parser.clear(), so
		// the posted list is a separate collection from the parser's. The event carries total as
		// its integer and the task's text as its tag.
		String s = ResponseParser.recommendListUrl();
		String msg = "get tuijian list url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			UserListParser tuijianlist = new UserListParser();
			int resultCode = ResponseParser.parse(is, tuijianlist);
			List list = new ArrayList();
			list.addAll(tuijianlist.users);
			int total = tuijianlist.total;
			tuijianlist.clear();
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode,
					total, perform.text, null, list));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void getStarList(HttpTask perform) {
		// Here clear() runs after posting; the posted list is a separate copy, so clearing the
		// parser does not change it.
		String s = ResponseParser.starListUrl(perform.param);
		String msg = "get star list url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			StarListParser starlist = new StarListParser();
			int resultCode = ResponseParser.parse(is, starlist);
			ArrayList list = new ArrayList();
			list.addAll(starlist.stars);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0,
					null, null, list));
			starlist.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void getViewLuckId(HttpTask perform) {
		// The URL comes from viewLuckIdUrl(param). The event's data is the collection returned by
		// getLuckIds(), with -1 in the integer slot.
		String s = ResponseParser.viewLuckIdUrl(perform.param);
		String msg = "viewLuckId url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			LuckIdParser getluckid = new LuckIdParser();
			int resultCode = ResponseParser.parse(is, getluckid);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1,
					null, null, getluckid.getLuckIds()));
			getluckid.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void getHttpUserId(HttpTask perform) {
		// The user id issued by the server goes back in the event's integer slot; the event has no
		// data object.
		String s = ResponseParser.newUserIdUrl();
		String msg = "getHttpUserId url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			NewUserIdParser getnewuserid = new NewUserIdParser();
			int resultCode = ResponseParser.parse(is, getnewuserid);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode,
					getnewuserid.userId, null, null, null));
			getnewuserid.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void getOnlineStatus(HttpTask perform) {

		// The body is read as a raw string with ResponseParser.readString, and no result code is
		// parsed, so the event always reports 0. param selects the URL, while extraParam and text
		// are echoed back with the answer.
		int i = perform.param;
		String msg = "get online->" + i;
		String s = ResponseParser.onlineUrl(i);
		String msg2 = "get online url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			String answer = ResponseParser.readString(is);
			RequestManager.getInstance().post(new MessageEvent(perform.type, 0, perform.extraParam,
					answer, perform.text, null));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void changeLuckId(HttpTask perform) {

		// The requested id in param is echoed as the event's integer, so the caller knows which id
		// the result applies to.
		int luckId = perform.param;
		String msg = "changeLuckId->" + luckId;
		String s = ResponseParser.changeLuckIdUrl(luckId);
		String msg2 = "changeLuckId url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			ResultParser changeluckid = new ResultParser();
			int resultCode = ResponseParser.parse(is, changeluckid);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, luckId,
					null, null, null));
			changeluckid.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public final void changeCarIn(HttpTask perform) {

		// As in changeLuckId, the car id is echoed back as the event's integer next to the result
		// code.
		int carId = perform.param;
		String msg = "changeCarIn->" + carId;
		String s = ResponseParser.changeCarUrl(carId);
		String msg2 = "changeCarIn url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			ResultParser parser = new ResultParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, carId,
					null, null, null));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// registers an account by name and password
	final void register(HttpTask perform) {
		// text holds the name, extraText the password, and param goes to registerUrl unchanged.
		// Both credentials are given to NameRegisterParser and returned in the event's string
		// slots, with a copy of the parser's dataList as data.
		String name = perform.text;
		String password = perform.extraText;
		String msg = "registerEx=>" + name + "," + password;
		String s = ResponseParser.registerUrl(name, password, perform.param);
		String msg2 = "register url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			NameRegisterParser parser = new NameRegisterParser(name, password);
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList(parser.dataList);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, name, password, list));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10002002
	final void getRoomPage(String s, int index, String tag) {
		// Takes a ready URL instead of a task, so 10002002 is fixed here as both the failure id
		// and the event type. tag is returned with the page so the caller can match the rooms to
		// its request, and the parser's total goes in the integer slot.
		InputStream is = openStream(s, 10002002);
		if (is != null) {
			RoomPageParser parser = new RoomPageParser();
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList(parser.rooms);
			RequestManager.getInstance().post(new MessageEvent(10002002, resultCode, parser.total, tag, null, list));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	/**
	 * On result 0 it stores the parsed profile and session token in UserManager, then stores the
	 * credentials according to loginType. The logged-in flag is set after those writes, and the
	 * event is posted last, so listeners see UserManager already updated. On a non-zero result
	 * UserManager is left alone, but the event is still posted with loginType, account and
	 * password.
	 */
	final void login(HttpTask perform) {
		String account = perform.text;
		String password = perform.extraText;
		int loginType = perform.extraParam;
		String msg = "loginEx=>" + account + "," + password + ",type=" + loginType;
		String s = ResponseParser.loginUrl(account, password, loginType);
		String msg2 = "loginEx url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			LoginParser parser = new LoginParser();
			int resultCode = ResponseParser.parse(is, parser);
			if (resultCode == 0) {
				// If the user id differs from the stored one, the device-info-sent flag is
				// cleared; postDeviceInfo sets it again after its next successful send. Logging in
				// again as the same user keeps the flag.
				if (parser.loginResult.profile.getUserId() != UserManager.getInstance().getUserId()) {
					UserManager.getInstance().setDeviceInfoSent(false);
				}
				UserManager.getInstance().setProfile(parser.loginResult.profile);
				UserManager.getInstance().setToken(parser.token);
				// -2 is the marker set by loginByName. 12 stores the account through
				// setOpenAccount, the same type registerOpenUser uses. Other platform types keep
				// only the profile and token.
				switch (loginType) {
				case -2:
					UserManager.getInstance().setAccount(account);
					UserManager.getInstance().setPassword(password);
					break;
				case 12:
					UserManager.getInstance().setOpenAccount(account, loginType);
					break;
				default:
					break;
				}
			}
			// Same condition as the block above, but checked after the profile and token have been
			// stored.
			if (resultCode == 0) {
				UserManager.getInstance().setLoggedIn(true);
			}
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, loginType, account, password, null));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10001008
	final void performUpdateInfo(String roomId, int gender, String nickname) {
		// 10001008 is fixed as both the failure id and the event type. The posted profile is built
		// locally from the arguments, not from the reply, and is posted whatever resultCode says.
		// Gender is always set, while nickname and roomId are set only when non-null, so a null
		// argument leaves that field as a fresh UserProfile has it.
		String msg = "roomid=>" + roomId;
		String s = ResponseParser.updateInfoUrl(roomId, gender, nickname);
		String msg2 = "updateInfoEx url=" + s;
		InputStream is = openStream(s, 10001008);
		if (is != null) {
			ResultParser parser = new ResultParser();
			int resultCode = ResponseParser.parse(is, parser);
			parser.clear();
			UserProfile profile = new UserProfile();
			profile.setGender(gender);
			if (nickname != null) {
				profile.setNickname(nickname);
			}
			if (roomId != null) {
				profile.setRoomId(roomId);
			}
			RequestManager.getInstance().post(new MessageEvent(10001008, resultCode, -1, null, null, profile));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void registerOpenUser(HttpTask perform) {
		// perform.data must be a RegisterInfo; any other type throws ClassCastException before a
		// request is made.
		RegisterInfo info = (RegisterInfo) perform.data;
		String s = ResponseParser.openRegisterUrl(info);
		String msg = "register url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			RegisterParser parser = new RegisterParser();
			int resultCode = ResponseParser.parse(is, parser);
			// On result 0 it updates UserManager as login does: it clears the device-info flag for
			// a different user, then stores the profile, the open id as an account of type 12, and
			// the token. It then posts a copy of dataList. Any other result posts the event with
			// null data and changes nothing.
			if (resultCode == 0) {
				if (parser.profile.getUserId() != UserManager.getInstance().getUserId()) {
					UserManager.getInstance().setDeviceInfoSent(false);
				}
				UserManager.getInstance().setProfile(parser.profile);
				ArrayList list = new ArrayList(parser.dataList);
				UserManager.getInstance().setOpenAccount(info.getOpenId(), 12);
				UserManager.getInstance().setToken(parser.token);
				RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, list));
			} else {
				RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
			}
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void getMyFans(HttpTask perform) {
		// type, param and extraParam all go to myFansUrl. text is the tag: it is passed to
		// openTaggedStream and posted with the list and total, so both success and failure can be
		// matched to the request.
		String s = ResponseParser.myFansUrl(perform.type, perform.param, perform.extraParam);
		String msg = "getMyFansEx url=" + s;
		InputStream is = openTaggedStream(s, perform.type, perform.text);
		if (is != null) {
			UserListParser parser = new UserListParser();
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList();
			list.addAll(parser.users);
			int total = parser.total;
			parser.clear();
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, total, perform.text, null, list));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void getUserDynamic(HttpTask perform) {
		// param picks the user and extraParam the page, with a fixed page size of 20 passed to
		// userDynamicUrl. After posting, the parser's dynamics field is set to null; the event
		// keeps its own reference to the list.
		int page = perform.extraParam;
		String s = ResponseParser.userDynamicUrl(perform.param, page, 20);
		String msg = "getUserDynamic url==" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			UserDynamicParser parser = new UserDynamicParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, parser.total, null, null, parser.dynamics));
			parser.dynamics = null;
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void getUserDynamicList(HttpTask perform) {
		// Passes extraParam first, then param and text, to dynamicCommentListUrl. The event
		// carries total and the comments; the parser's comments field is then nulled, as in
		// getUserDynamic.
		String s = ResponseParser.dynamicCommentListUrl(perform.extraParam, perform.param, perform.text);
		String msg = "getUserDynamic commentList url=" + s;
		String msg2 = "getUserDynamicList url==" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			DynamicCommentParser parser = new DynamicCommentParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, parser.total, null, null, parser.comments));
			parser.comments = null;
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void commentUserDynamic(HttpTask perform) {
		// All four task fields go to dynamicCommentUrl. The reply is parsed only for its result
		// code, and the event carries 0 and no data.
		String s = ResponseParser.dynamicCommentUrl(perform.param, perform.extraParam, perform.text, perform.extraText);
		String msg = "userDynamicComment url==" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			DynamicCommentParser parser = new DynamicCommentParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0, null, null, null));
			parser.comments = null;
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void viewNameCard(HttpTask perform) {
		// parser.profile is passed to the UserProfile constructor before clear(), and the
		// resulting new object is posted, with 0 as the integer.
		int userId = perform.param;
		String msg = "ViewNameCardEx->" + userId;
		String s = ResponseParser.nameCardUrl(userId);
		String msg2 = "getViewNameCardUrl url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			NameCardParser parser = new NameCardParser();
			int resultCode = ResponseParser.parse(is, parser);
			UserProfile profile = new UserProfile(parser.profile);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0, null, null, profile));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10002009 or 10002010, chosen by gift type
	final void loadGiftList(HttpTask perform) {
		// param picks the endpoint: 0 gives 10002009 and any other value gives 10002010. extraText
		// supplies userType, so giftType 0 with userType "1" yields platform-2_userType-1 under
		// 10002009. The event echoes giftType as its integer and extraParam as a string.
		int giftType = perform.param;
		String userType = perform.extraText;
		int interfaceId = giftType == 0 ? 10002009 : 10002010;
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("platform-").append(2).append("_userType").append("-").append(userType);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.showcast.example/CDN/output/I/").append(interfaceId).append("/P/")
				.append(paramBuilder.toString()).append("/json.js");
		String s = urlBuilder.toString();
		String msg = "getGiftListEx url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			GiftListParser parser = new GiftListParser();
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList();
			list.addAll(parser.gifts);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, giftType, "" + perform.extraParam, null, list));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10002004
	final void loadRankList(HttpTask perform) {
		// rankType comes from param and slotType from extraParam, with count fixed at 15. For
		// rankType 1 and slotType 2 the parameters read platform-2_rankType-1_slotType-2_count-15.
		// rankType as a string is the tag for both failures, through openTaggedStream, and the
		// success event.
		int rankType = perform.param;
		int slotType = perform.extraParam;
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("platform-").append(2).append("_rankType").append("-").append(rankType).append("_slotType").append("-")
				.append(slotType).append("_count").append("-15");
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.showcast.example/CDN/output/I/").append(10002004).append("/P/")
				.append(paramBuilder.toString()).append("/json.js");
		String s = urlBuilder.toString();
		String msg = "getRankListEx url=" + s;
		InputStream is = openTaggedStream(s, perform.type, "" + rankType);
		if (is != null) {
			UserListParser parser = new UserListParser();
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList();
			list.addAll(parser.users);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, slotType, "" + rankType, null, list));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10003013
	final void loadUserRankList(HttpTask perform) {
		// Reads param as slotType and extraParam as userId, the layout getRankList writes, with
		// count fixed at 10. Failures go through plain openStream and carry no tag, while the
		// success event has slotType both as its integer and as a string.
		int slotType = perform.param;
		int userId = perform.extraParam;
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("platform-").append(2).append("_userId").append("-").append(userId).append("_slotType").append("-")
				.append(slotType).append("_count").append("-10");
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.showcast.example/CDN/output/I/").append(10003013).append("/P/")
				.append(paramBuilder.toString()).append("/json.js");
		String s = urlBuilder.toString();
		String msg = "getRankListEx url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			UserListParser parser = new UserListParser();
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList();
			list.addAll(parser.users);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.param, "" + slotType, null, list));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void checkVersion(HttpTask perform) {
		// param, text and extraParam go to checkVersionUrl. The VersionParser itself is posted as
		// data, so listeners read the parsed fields from it; it is not cleared here.
		String s = ResponseParser.checkVersionUrl(perform.param, perform.text, perform.extraParam);
		String msg = "check version url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			VersionParser parser = new VersionParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, parser));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void searchRoom(HttpTask perform) {
		// text is the search string. The event holds total and a copy of users taken before
		// clear().
		String s = ResponseParser.searchRoomUrl(perform.text);
		String msg = "get searchroom url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			UserListParser parser = new UserListParser();
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList(parser.users);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, parser.total, null, null, list));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void loadVipPrices(HttpTask perform) {
		// No task field is used for the URL. The parser's prices collection is posted directly as
		// data.
		String s = ResponseParser.vipPricesUrl();
		String msg = "get vip prices url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			VipPriceParser parser = new VipPriceParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, parser.prices));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void loadShopCars(HttpTask perform) {
		// param goes to shopCarsUrl. The parser's total and cars are posted, and then the parser
		// is cleared.
		String s = ResponseParser.shopCarsUrl(perform.param);
		String msg = "get shop cars url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			ShopCarParser parser = new ShopCarParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, parser.total, null, null, parser.cars));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void loadMyProps(HttpTask perform) {
		// param goes to myPropsUrl, and the parsed props are posted with -1 as the integer.
		String s = ResponseParser.myPropsUrl(perform.param);
		String msg = "get my props url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			PropListParser parser = new PropListParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, parser.props));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void loadTaskList(HttpTask perform) {
		// taskListUrl takes no arguments; param is only echoed back as the event's integer.
		String s = ResponseParser.taskListUrl();
		String msg = "get task list url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			TaskListParser parser = new TaskListParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.param, null, null, parser.getTasks()));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10002017
	final void loadRoomCategory(HttpTask perform) {
		// The only parameter is platform-2. The event carries extraParam, the parsed title and the
		// categories.
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("platform-").append(2);
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.showcast.example/CDN/output/I/").append(10002017).append("/P/")
				.append(paramBuilder.toString()).append("/json.js");
		String s = urlBuilder.toString();
		String msg = "get roomcategory url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			RoomCategoryParser parser = new RoomCategoryParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.extraParam, parser.title, null, parser.categories));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void loadFillPreferential(HttpTask perform) {
		// The URL takes no arguments. perform.param comes back as a string tag, with the parser's
		// total as the integer.
		String s = ResponseParser.fillPreferentialUrl();
		String msg = "getFillPreferental url===" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			FillPreferentialParser parser = new FillPreferentialParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, parser.total, "" + perform.param, null, parser.preferentials));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void getUnionPayOrder(HttpTask perform) {
		// param and extraParam go to the URL. The order id and order info are posted in the two
		// string slots, with 0 as the integer and no data.
		String s = ResponseParser.unionPayOrderUrl(perform.param, perform.extraParam);
		String msg = "getUnionPayOrder url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			UnionPayOrderParser parser = new UnionPayOrderParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0, parser.getOrderId(), parser.getOrderInfo(), null));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void getPhotos(HttpTask perform) {
		// param and extraParam go to photoListUrl. param is also echoed, so the caller can match
		// the photos to the request.
		String s = ResponseParser.photoListUrl(perform.param, perform.extraParam);
		String msg = "getPhotoEx url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			PhotoListParser parser = new PhotoListParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.param, null, null, parser.photos));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void getCars(HttpTask perform) {
		// param builds the URL, and extraParam is echoed as the event's integer.
		String s = ResponseParser.carsUrl(perform.param);
		String msg = "getCarsEx url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			CarListParser parser = new CarListParser();
			int resultCode = ResponseParser.parse(is, parser);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.extraParam, null, null, parser.cars));
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void postDeviceInfo(HttpTask perform) {
		// Posts no event on either outcome. Success only changes UserManager: it sets the
		// device-info-sent flag that login and registerOpenUser clear on a user change, and stores
		// info.account as the account. Failure leaves the flag as it was.
		DeviceInfo info = (DeviceInfo) perform.data;
		String s = ResponseParser.deviceInfoUrl(info);
		String msg = "send devices info url=" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			int resultCode = ResponseParser.parse(is, new ResultParser());
			if (resultCode == 0) {
				String msg2 = "sendDevicesInfoEx success,rc=" + resultCode;
				UserManager.getInstance().setDeviceInfoSent(true);
				UserManager.getInstance().setAccount(info.account);
			} else {
				String msg2 = "sendDevicesInfoEx failed,rc=" + resultCode;
			}
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	final void sendClientInfo(HttpTask perform) {
		// text builds the URL. Like postDeviceInfo it posts nothing; it only sets the
		// client-info-sent flag on result 0.
		String s = ResponseParser.clientInfoUrl(perform.text);
		String msg = "send client url==" + s;
		InputStream is = openStream(s, perform.type);
		if (is != null) {
			ResultParser parser = new ResultParser();
			int resultCode = ResponseParser.parse(is, parser);
			parser.clear();
			if (resultCode == 0) {
				UserManager.getInstance().setClientInfoSent(Boolean.valueOf(true));
			}
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// 10008003
	final void loadFamilyRank(HttpTask perform) {
		int rankType = perform.param;
		int slotType = perform.extraParam;
		// text must be null or a decimal integer. Null gives familyId -1, and non-numeric text
		// makes Integer.parseInt throw NumberFormatException before any request is made. With
		// familyId 7, rankType 1 and slotType 2 the parameters read
		// platform-2_familyId-7_rankType-1_slotType-2_count-15.
		int familyId = perform.text != null ? Integer.parseInt(perform.text) : -1;
		StringBuilder paramBuilder = new StringBuilder();
		paramBuilder.append("platform-").append(2).append("_familyId").append("-").append(familyId).append("_rankType").append("-")
				.append(rankType).append("_slotType").append("-").append(slotType).append("_count").append("-15");
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://www.showcast.example/CDN/output/I/").append(10008003).append("/P/")
				.append(paramBuilder.toString()).append("/json.js");
		String s = urlBuilder.toString();
		String msg = "getFamilyRankEx url=" + s;
		// rankType is the tag for failures and success alike, as in loadRankList, and slotType is
		// the integer.
		InputStream is = openTaggedStream(s, perform.type, "" + rankType);
		if (is != null) {
			UserListParser parser = new UserListParser();
			int resultCode = ResponseParser.parse(is, parser);
			ArrayList list = new ArrayList();
			list.addAll(parser.users);
			RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, slotType, "" + rankType, null, list));
			parser.clear();
			if (connection != null) {
				connection.disconnect();
			}
			connection = null;
			try {
				is.close();
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	// runs tasks that need a login token; without one the task goes back to the end of the queue
	@SuppressWarnings({"unchecked", "rawtypes"})
	final void doLoginedTask(HttpTask perform) {
		String msg = "token->" + UserManager.getInstance().getToken();
		// The token test is the only gate for every case. A task whose request fails is still
		// removed below, so this method does not retry failed requests.
		if (UserManager.getInstance().getToken() != null) {
			String msg2 = "do loginedTask ->" + perform.type;
			switch (perform.type) {
			case 409: {
				// amount is param, and payInfoUrl also gets extraParam and the constant 9. The
				// amount is boxed into the event's data, next to the parsed order id and order
				// info in the string slots.
				int amount = perform.param;
				String s = ResponseParser.payInfoUrl(amount, perform.extraParam, 9);
				String msg3 = "getUnicomInfo url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					UnicomInfoParser parser = new UnicomInfoParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, parser.orderId, parser.orderInfo, Integer.valueOf(amount)));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 413: {
				// Same shape as case 409 with the constant 13. The event data is parser.info, and
				// the parser's field is nulled afterwards so that only the event refers to it.
				String s = ResponseParser.payInfoUrl(perform.param, perform.extraParam, 13);
				String msg3 = "getPayecoInfo url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					PayecoInfoParser parser = new PayecoInfoParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, parser.info));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						parser.info = null;
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001005: {
				// text holds the account for resetPasswordUrl and is echoed back in the event's
				// string slot.
				String account = perform.text;
				String s = ResponseParser.resetPasswordUrl(account);
				String msg3 = "reset psw url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, account, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001014: {
				// text goes to the bind URL builder and is echoed in the event's string slot; case
				// 10001015 follows the same pattern with its own builder.
				String s = ResponseParser.qqBindUrl(perform.text);
				String msg3 = "qqBindEx url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, perform.text, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001015: {
				String s = ResponseParser.weiboBindUrl(perform.text);
				String msg3 = "weiboBindEx url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, perform.text, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001016: {
				// The unbind URL takes no arguments and the event carries only the result code;
				// case 10001017 mirrors this one.
				String s = ResponseParser.qqUnbindUrl();
				String msg3 = "qqUnBindEx url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001017: {
				String s = ResponseParser.weiboUnbindUrl();
				String msg3 = "weiboUnBindEx url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001024: {
				// The parsed bound accounts are posted as data.
				String s = ResponseParser.bindAccountsUrl();
				String msg3 = "getBindAccountEx url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					BindAccountParser parser = new BindAccountParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, parser.getAccounts()));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001025: {
				// Logout here only posts the result code; this case makes no change to
				// UserManager.
				String s = ResponseParser.logoutUrl();
				String msg3 = "logout url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10001027: {
				// text goes to the URL and is echoed back in the event.
				String s = ResponseParser.updateQQVipUrl(perform.text);
				String msg3 = "updateQQVip url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0, perform.text, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10003001: {
				// Reads extraParam, where followFriend stores the user id.
				String s = ResponseParser.followUrl(perform.extraParam);
				String msg3 = "followFriendEx url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10003002: {
				// Reads extraParam, where cancelFollow stores the user id.
				String s = ResponseParser.cancelFollowUrl(perform.extraParam);
				String msg3 = "cancelFollowEx url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10003016: {
				// Calls openConnectionStream directly with 30 s connect and 60 s read timeouts,
				// longer than the 20 s defaults. param and extraParam go to reportUrl.
				String s = ResponseParser.reportUrl(perform.param, perform.extraParam);
				String msg3 = "reportEx url==" + s;
				InputStream is = openConnectionStream(s, perform.type, null, 30000, 60000);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10003017: {
				// Replies carry only a result code, and the event uses 0 as its integer.
				String s = ResponseParser.addRoomFlagUrl(perform.param);
				String msg3 = "addRoomFlag url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10003018: {
				String s = ResponseParser.deleteRoomFlagUrl(perform.param);
				String msg3 = "deleteRoomFlag url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, 0, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10003019: {
				// The parsed flag is posted as the event's integer.
				String s = ResponseParser.roomFlagUrl(perform.param);
				String msg3 = "getRoomFlag url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					RoomFlagParser parser = new RoomFlagParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, parser.flag, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10004002: {
				// data must be a Photo. The event is posted first, and the photo is removed from
				// UserManager only on result 0, so a failed delete leaves UserManager's photos as
				// they were.
				Photo photo = (Photo) perform.data;
				String s = ResponseParser.deletePhotoUrl(photo.getPhotoId());
				String msg3 = "delete photo url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, photo));
					if (resultCode == 0) {
						UserManager.getInstance().removePhoto(photo);
					}
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10005002: {
				// data must be a UserProfile. It is echoed back as data whatever the result code
				// is, and nothing in UserManager is updated here.
				UserProfile profile = (UserProfile) perform.data;
				String s = ResponseParser.updateProfileUrl(profile);
				String msg3 = "updateMyProfileEx url= " + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, profile));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10005010: {
				int vipType = perform.param;
				// A null text gives -1 as the third buyVipUrl argument; buyVip always fills it
				// with a number.
				String s = ResponseParser.buyVipUrl(vipType, perform.extraParam, perform.text != null ? Integer.parseInt(perform.text) : -1);
				String msg3 = "buy vip url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					int resultCode = ResponseParser.parse(is, new ResultParser());
					if (resultCode == 0) {
						// On success with a price in extraText, the local balance drops by that
						// price and is clamped at zero: money 500 and price 800 give -300, which
						// is stored as 0. The VIP type is set in the same block, so a success
						// without extraText changes neither.
						if (perform.extraText != null) {
							int price = Integer.parseInt(perform.extraText);
							long left = UserManager.getInstance().getMoney() - price;
							long money = left < 0L ? 0L : left;
							UserManager.getInstance().setMoney(money);
							UserManager.getInstance().setVipType(vipType);
						}
					} else {
						String msg4 = "buy vip failed " + resultCode;
					}
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10005012: {
				// The car id is sent and echoed back. This case does not change the local balance.
				int carId = perform.param;
				String s = ResponseParser.buyCarUrl(carId);
				String msg3 = "bub car url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, carId, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10005017: {
				// the task text already holds the full fill-money URL
				InputStream is = openStream(perform.text, perform.type);
				if (is != null) {
					FillMoneyParser parser = new FillMoneyParser();
					int resultCode = ResponseParser.parse(is, parser);
					// The balance is replaced, not adjusted, and only for result 0 with a positive
					// amount, so a zero balance in the reply leaves the stored money alone.
					// extraParam, the l passed to fillMoney, is echoed in the event.
					if (resultCode == 0 && parser.money > 0L) {
						UserManager.getInstance().setMoney(parser.money);
					}
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.extraParam, null, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10005027: {
				String s = ResponseParser.queryUnionPayMoneyUrl(perform.text);
				String msg3 = "queryUnionPayMoney url==" + s;
				// Uses the long timeouts, as in case 10003016. The parsed money goes in the
				// event's fourth slot, after the integer.
				InputStream is = openConnectionStream(s, perform.type, null, 30000, 60000);
				if (is != null) {
					MoneyParser parser = new MoneyParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, parser.money, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10005028: {
				// param and extraParam go to the URL. The parsed order info is posted in the
				// string slot with -1 as the integer.
				String s = ResponseParser.alipayInfoUrl(perform.param, perform.extraParam);
				String msg3 = "getAlipayInfo url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					AlipayInfoParser parser = new AlipayInfoParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, parser.orderInfo, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10005030: {
				// Unlike case 10005017, this one does not write the balance into UserManager. It
				// only posts the parsed money, with param echoed as the integer.
				String s = ResponseParser.refreshMoneyUrl();
				String msg3 = "refreshMoney url==" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					MoneyParser parser = new MoneyParser();
					int resultCode = ResponseParser.parse(is, parser);
					parser.clear();
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, perform.param, parser.money, null, null));
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			case 10007001: {
				// text goes to feedbackUrl, and only the result code is posted.
				String s = ResponseParser.feedbackUrl(perform.text);
				String msg3 = "feedback url=" + s;
				InputStream is = openStream(s, perform.type);
				if (is != null) {
					ResultParser parser = new ResultParser();
					int resultCode = ResponseParser.parse(is, parser);
					RequestManager.getInstance().post(new MessageEvent(perform.type, resultCode, -1, null, null, null));
					parser.clear();
					if (connection != null) {
						connection.disconnect();
					}
					connection = null;
					try {
						is.close();
					} catch (IOException ioexception) {
						ioexception.printStackTrace();
					}
				}
				break;
			}
			// An unrecognised type makes no request but is still removed below.
			default:
				break;
			}
			// The task is removed only after its request finishes, so while it runs it stays at
			// the head and addTask rejects an equal task.
			taskQueue.remove(perform);
		} else {
			// Removing and re-adding moves the task from the head to the tail without calling
			// notifyAll. If it is the only queued task, the next peekTask returns it again at
			// once.
			taskQueue.remove(perform);
			taskQueue.add(perform);
		}
	}

	/**
	 * Monitor for taskQueue: peekTask waits on it and addTask notifies on it. It is declared last
	 * but assigned first in the constructor.
	 */
	private Object lock;

	/**
	 * Connection behind the latest successful stream. Only openConnectionStream sets it, and only
	 * on status 200; the handler that read that stream disconnects it and sets the field back to
	 * null.
	 */
	HttpURLConnection connection;
}
