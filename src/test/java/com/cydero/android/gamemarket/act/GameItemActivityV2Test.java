/*
 * Tests the game detail screen. It covers the shown fields, the description toggle, the full-image
 * view, related games, share and download, and the back key. It also covers restoring after
 * recreation, keeping the right game when coming back from a related game, and posting a remark.
 * openTopGame reaches the screen through the main page, while detail builds it straight from an
 * intent made by game.
 */
package com.cydero.android.gamemarket.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydero.android.gamemarket.bean.DownloadBean;
import com.cydero.android.gamemarket.bean.RemarkBean;
import com.cydero.android.gamemarket.fragment.GameDetailFragment;
import com.cydero.android.gamemarket.fragment.RemarkListFragment;
import com.cydero.android.gamemarket.fragment.TabHeaderFragment;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.jalletro.library.R;
import com.jalletro.mm.AppStart;
import com.jalletro.mm.MainActivity;
import com.jalletro.mm.Screens;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class GameItemActivityV2Test {

	/**
	 * Launches the app, shows page 0 and waits until the first cell carries a tag before clicking
	 * it; the returned screen has its game name filled.
	 */
	static GameItemActivityV2 openTopGame() throws Exception {
		MainActivity main = AppStart.launch();
		Screens.page(main, 0);
		final View cell = main.findViewById(R.id.item0);
		AppStart.await(5000, () -> cell.getTag() != null);
		cell.performClick();
		final GameItemActivityV2 item = Screens.next(main);
		AppStart.await(5000, () -> ((TextView) item.findViewById(R.id.tv_game_name)).length() > 0);
		return item;
	}

	/**
	 * Reads a TextView's text by id; used with the joined asserts so a failure shows every field
	 * at once.
	 */
	static String text(GameItemActivityV2 a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The detail screen of the intent's game, built without the main screen, once it loaded. */
	static ActivityController<GameItemActivityV2> detail(Intent i) throws Exception {
		// The server must be running and SERVER_URL set before setup, since the wait below depends
		// on the screen's request being answered.
		StubServers.start();
		HttpUtil.SERVER_URL = "client.market.example";
		final ActivityController<GameItemActivityV2> c = Robolectric.buildActivity(GameItemActivityV2.class, i).setup();
		AppStart.await(5000, () -> text(c.get(), R.id.tv_game_name).length() > 0);
		return c;
	}

	/**
	 * Builds the intent the detail screen reads: the id under "gameId" and the name under
	 * "gameName".
	 */
	static Intent game(int id, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), GameItemActivityV2.class).putExtra("gameId", id).putExtra("gameName", name);
	}

	@Test
	public void detailShowsTheGameItsFullImagesRelatedGamesShareAndDownload() throws Exception {
		// Marks external storage as mounted before the screen opens, ahead of the download step at
		// the end.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		GameItemActivityV2 item = openTopGame();
		Screens.shot(item, "detail");
		// Name, version, ads label and download button text are joined into one string; the button
		// shows the package size.
		assertEquals("快乐斗牌 版本：3.2.0 有广告 下载 12.8M", text(item, R.id.tv_game_name) + " " + text(item, R.id.tv_game_version) + " "
				+ text(item, R.id.tv_ads) + " " + text(item, R.id.btn_download));
		TextView describe = (TextView) item.findViewById(R.id.tv_describe);
		// Tapping the text box toggles the description between 100 and 5 max lines.
		item.findViewById(R.id.rl_text_box).performClick();
		assertEquals(100, describe.getMaxLines());
		item.findViewById(R.id.rl_text_box).performClick();
		assertEquals(5, describe.getMaxLines());
		AdapterView<?> gallery = (AdapterView<?>) item.findViewById(R.id.gallery);
		// Tapping a screenshot opens the full image and hides the top bar; the close button hides
		// rlImage and shows the bar again.
		Screens.click(gallery, 1);
		Screens.shot(item, "detail_image");
		assertEquals(View.GONE, item.findViewById(R.id.top_bar).getVisibility());
		item.findViewById(R.id.ibtn_close).performClick();
		assertEquals(View.GONE, GameDetailFragment.instance.rlImage.getVisibility());
		assertEquals(View.VISIBLE, item.findViewById(R.id.top_bar).getVisibility());
		// gul1, the first related game, opens game 111.
		item.findViewById(R.id.gul1).performClick();
		assertEquals(111, shadowOf(item).getNextStartedActivity().getIntExtra("gameId", 0));
		item.findViewById(R.id.ibtn_share).performClick();
		// Share starts a chooser intent.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(item).getNextStartedActivity().getAction());
		item.findViewById(R.id.btn_download).performClick();
		// saTasks maps a game id to its task state; the test waits until game 104 reaches state 3.
		AppStart.await(5000, () -> com.cydero.android.gamemarket.server.DownloadManager.saTasks.get(104) == 3);
		Screens.shot(item, "detail_download");
		assertEquals(3, com.cydero.android.gamemarket.server.DownloadManager.saTasks.get(104));
		// onKeyDown returns false for a key it leaves alone, and true for back, which also
		// finishes the screen.
		assertFalse(item.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(item.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(item.isFinishing());
	}

	@Test
	public void detailComesBackWhenTheScreenIsRecreated() throws Exception {
		android.os.Bundle saved = new android.os.Bundle();
		// Runs the screen through the pause, save, stop and destroy steps of recreation, keeping
		// the bundle, then builds a new screen from it.
		detail(game(104, "快乐斗牌")).pause().saveInstanceState(saved).stop().destroy();
		final GameItemActivityV2 again = Robolectric.buildActivity(GameItemActivityV2.class, game(104, "快乐斗牌")).setup(saved).get();
		AppStart.await(5000, () -> text(again, R.id.tv_game_name).length() > 0);
		assertEquals("快乐斗牌 下载 12.8M", text(again, R.id.tv_game_name) + " " + text(again, R.id.btn_download));
	}

	@Test
	public void backFromARelatedGameDownloadsTheGameShown() throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ActivityController<GameItemActivityV2> first = detail(game(104, "快乐斗牌"));
		first.get().findViewById(R.id.gul1).performClick();
		first.pause().stop();
		// The related screen is built from the intent the first screen started, so it shows the
		// related game.
		ActivityController<GameItemActivityV2> related = detail(shadowOf(first.get()).getNextStartedActivity());
		related.pause();
		first.restart().resume();
		related.stop().destroy();
		first.get().findViewById(R.id.btn_download).performClick();
		// The download request goes out as a started service whose "bean" extra names the game.
		AppStart.await(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		DownloadBean bean = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getParcelableExtra("bean");
		assertEquals("104 快乐斗牌", bean.gameId + " " + bean.gameName);
	}

	@Test
	public void aRemarkIsCheckedThenPostedAndTheRemarkTabShowsIt() throws Exception {
		final GameItemActivityV2 item = openTopGame();
		// The remark list comes from the fragment's static instance; before posting it has one
		// header and no rows.
		final ListView list = (ListView) RemarkListFragment.instantce.getView().findViewById(R.id.list);
		assertEquals(1, list.getHeaderViewsCount());
		item.findViewById(R.id.btn_remark).performClick();
		item.findViewById(R.id.btn_submit).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		TextView edit = (TextView) item.findViewById(R.id.edt_remark);
		// 301 characters, built the same way as in the search test, trip the 300-character limit
		// named in the toast.
		edit.setText(new String(new char[301]).replace('\0', '好'));
		item.findViewById(R.id.btn_submit).performClick();
		assertEquals("评论不能超过300字", ShadowToast.getTextOfLatestToast());
		edit.setText("斗地主很过瘾");
		item.findViewById(R.id.btn_submit).performClick();
		// Waits until exactly one remark row is shown, headers and footers excluded.
		AppStart.await(5000, () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		Screens.shot(item, "remarks");
		// Posting leaves the tab pager on the remark tab, index 1.
		assertEquals(1, ((TabHeaderFragment) item.getSupportFragmentManager().findFragmentById(R.id.contenter)).viewPager.getCurrentItem());
		RemarkBean posted = (RemarkBean) list.getItemAtPosition(list.getHeaderViewsCount());
		// The user is not logged in, so the remark carries the guest nickname.
		assertEquals("游客 斗地主很过瘾", posted.nickName + " " + posted.remark);
	}
}
