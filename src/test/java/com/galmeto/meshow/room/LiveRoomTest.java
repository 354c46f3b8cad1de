/*
 * Covers the path from the live grid into a chat room. Tapping a cell builds RoomLauncherActivity,
 * which logs the market user in behind a spinner dialog and then starts ChatRoom with a roomId; if
 * login fails it shows a retry or cancel alert. ChatRoom is checked for its title and description,
 * for videoPlayer's mState through pause and destroy, for a seat avatar that loads and clears, and
 * for the week-star rank activity it opens. Reflection reaches videoPlayer, mState and wait_init,
 * and every wait goes through AppStart.await so the main looper runs between checks.
 */
package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.bean.User;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.room.poplayout.RoomSeatAvatar;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;
import com.jalletro.mm.util.KKUtil;

/** Entering a room, the room with its video, and the week-star rank (all video tests live here). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

	/**
	 * Builds a market User with only the four fields these tests vary; the rest keep their
	 * defaults.
	 */
	static User user(int type, String name, String password, String uId) {
		User u = new User();
		u.userType = type;
		u.userName = name;
		u.password = password;
		u.uId = uId;
		return u;
	}

	/** Taps the grid cell of the room at position and builds the entry screen it starts. */
	static Activity tapRoom(MainActivity main, int position) throws Exception {
		// Waits for the grid to have rooms before clicking, since getChildAt gives no view for an
		// empty grid.
		GridView g = ((PullToRefreshGridView) main.findViewById(com.cydero.android.gamemarket.R.id.kk_live_grid)).getRefreshableView();
		AppStart.await(5000, () -> g.getAdapter().getCount() > 0);
		// The position also serves as the row id passed to performItemClick.
		g.performItemClick(g.getChildAt(position), position, position);
		// Builds the launcher from the intent the click started, so the launcher runs with
		// whatever extras the grid put on it.
		return Robolectric.buildActivity(RoomLauncherActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static int videoState(Activity room) {
		// Reads the private mState of the activity's videoPlayer; the tests expect 3 after
		// entering the room and 4 after pausing.
		return ReflectionHelpers.<Integer>getField(ReflectionHelpers.getField(room, "videoPlayer"), "mState");
	}

	@Test
	public void marketUserLogsInEntersRoomWithVideoAndOpensWeekStarRank() throws Exception {
		MainActivity main = AppStart.launch();
		new KKUtil().login(main, user(User.JW_USER, "zhangwei88", "abc123", null));
		Activity launcher = tapRoom(main, 0);
		// The latest dialog right after the launcher is built is the login spinner. It must be
		// showing before login answers and gone once the launcher finishes.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		Screens.shot(spinner.getWindow().getDecorView(), "logging-in");
		assertTrue(AppStart.await(5000, () -> launcher.isFinishing()));
		assertFalse(spinner.isShowing());
		// The zhangwei88 login leaves user id 20001 in UserManager.
		assertEquals(20001, UserManager.getInstance().getUserId());
		Intent enter = shadowOf(launcher).getNextStartedActivity();
		assertEquals(10008, enter.getIntExtra("roomId", 0));

		ActivityController<ChatRoom> c = Robolectric.buildActivity(ChatRoom.class, enter).setup();
		ChatRoom room = c.get();
		TextView name = (TextView) room.findViewById(R.id.kk_title_text);
		// The title fills in only after the room data loads, so the test waits for it rather than
		// reading it at once.
		assertTrue(AppStart.await(5000, () -> "安琪的直播间".equals(name.getText().toString())));
		Screens.shot(room, "room");
		assertEquals("人气女王在线", ((TextView) room.findViewById(R.id.desc)).getText().toString());
		assertEquals(3, videoState(room));
		// wait_init runs on its own daemon thread with a 2 second limit, so a call that blocks
		// cannot hang the test run.
		FutureTask<Boolean> init = new FutureTask<Boolean>(() -> ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(room, "videoPlayer"), "wait_init"));
		Thread waiter = new Thread(init);
		waiter.setDaemon(true);
		waiter.start();
		assertTrue(init.get(2, TimeUnit.SECONDS));

		RoomSeatAvatar seat = new RoomSeatAvatar(room, null);
		// The avatar counts as shown when the seat's drawable did not come from the small women's
		// default avatar resource.
		java.util.concurrent.Callable<Boolean> avatarShown = () -> shadowOf(seat.getDrawable()).getCreatedFromResId() != R.drawable.kk_default_avatar_small_women;
		String avatar = "http://www.showcast.example/img/avatar/20001.png";
		seat.setAvatarPath(avatar, 2, false);
		assertTrue(AppStart.await(5000, avatarShown));
		// An empty path restores the default at once, checked without a wait; setting the URL
		// again must load the avatar a second time.
		seat.setAvatarPath("", 2, false);
		assertFalse(avatarShown.call());
		seat.setAvatarPath(avatar, 2, false);
		assertTrue(AppStart.await(5000, avatarShown));
		c.pause();
		assertEquals(4, videoState(room));

		// The gift star view starts RoomStarRankActivity, which is built here from that intent.
		// Its list must reach 3 rows with the loading view hidden, and close must finish it.
		room.findViewById(R.id.gift_star_view).performClick();
		Activity rank = Robolectric.buildActivity(RoomStarRankActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
		ListView list = (ListView) rank.findViewById(R.id.room_star_list);
		assertTrue(AppStart.await(5000, () -> list.getChildCount() == 3));
		Screens.shot(rank, "week-star");
		assertEquals(View.GONE, rank.findViewById(R.id.loading_view).getVisibility());
		rank.findViewById(R.id.close).performClick();
		assertTrue(rank.isFinishing());

		// After the room is resumed, the back button finishes it, and pausing and destroying it
		// leaves the player in state 4.
		c.resume();
		room.findViewById(R.id.room_back_btn).performClick();
		assertTrue(room.isFinishing());
		c.pause().destroy();
		assertEquals(4, videoState(room));
	}

	@Test
	public void failedLoginRetriesOrCancelsBackClosesSpinnerAndVisitorsOrTokenHoldersEnterAtOnce() throws Exception {
		MainActivity main = AppStart.launch();
		// A wrong password brings up an alert whose message ends in :2. Its positive button
		// retries, the retry fails with a new alert, and that alert's negative button closes the
		// launcher.
		new KKUtil().login(main, user(User.JW_USER, "zhangwei88", "wrong", null));
		Activity launcher = tapRoom(main, 1);
		assertTrue(AppStart.await(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		Screens.shot(failed.getWindow().getDecorView(), "login-failed");
		assertEquals("账号或密码错误:2", shadowOf(failed).getMessage().toString());
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waiting for a dialog other than failed proves the retry produced a second alert.
		assertTrue(AppStart.await(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != failed));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(AppStart.await(1000, () -> launcher.isFinishing()));

		Activity cancelled = tapRoom(main, 1);
		// Pressing back on the spinner dialog cancels the entry and finishes the launcher.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(AppStart.await(1000, () -> cancelled.isFinishing()));

		// A QQ user logs in by uId alone and gets user id 20003.
		new KKUtil().login(main, user(User.QQ_USER, null, null, "qq-openid-7f3a91"));
		Activity qq = tapRoom(main, 1);
		assertTrue(AppStart.await(5000, () -> qq.isFinishing()));
		assertEquals(20003, UserManager.getInstance().getUserId());
		// After that login, a second tap finishes the launcher by the time tapRoom returns,
		// without any await.
		assertTrue(tapRoom(main, 1).isFinishing());
		new KKUtil().logout(main, null);
		// After logout the visitor also enters at once, and the ChatRoom start is read from main's
		// shadow.
		assertTrue(tapRoom(main, 1).isFinishing());
		assertEquals(ChatRoom.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownRoomSaysSoAndRankShowsEmptyAndFailureWithRetryLink() throws Exception {
		AppStart.launch();
		Activity room = Robolectric.buildActivity(ChatRoom.class, new Intent().putExtra("roomId", 99999)).setup().get();
		TextView name = (TextView) room.findViewById(R.id.kk_title_text);
		assertTrue(AppStart.await(5000, () -> "房间不存在".equals(name.getText().toString())));
		Screens.shot(room, "no-room");

		Activity none = Robolectric.buildActivity(RoomStarRankActivity.class, new Intent().putExtra("roomId", 10003)).setup().get();
		assertTrue(AppStart.await(5000, () -> none.findViewById(R.id.txt).getVisibility() == View.VISIBLE));
		Screens.shot(none, "week-star-empty");
		Activity failed = Robolectric.buildActivity(RoomStarRankActivity.class, new Intent().putExtra("roomId", 99999)).setup().get();
		TextView message = (TextView) failed.findViewById(R.id.loading_info);
		assertTrue(AppStart.await(5000, () -> message.getText().toString().endsWith("请重试")));
		Screens.shot(failed, "week-star-failed");
		android.text.Spanned text = (android.text.Spanned) message.getText();
		// runOneTask runs one queued main-looper task, so the loading text can be checked before
		// the retry's answer arrives.
		text.getSpans(0, text.length(), RetryLinkSpan.class)[0].onClick(message);
		ShadowLooper.shadowMainLooper().runOneTask();
		assertEquals("正在加载周星榜…", message.getText().toString());
		assertTrue(AppStart.await(5000, () -> message.getText().toString().equals("参数错误,请重试")));
	}
}
