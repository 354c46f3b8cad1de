/*
 * Robolectric tests of the advert detail page DisplayActivity and of the LLNotify and LLStart
 * views. open starts the page from a JSON app built in code, with the stub host as SERVER_URL and
 * the choreographer paused. page takes its LLMain root out of the content view. Shown texts are
 * collected with AppStart.shownTexts and compared as one joined string, so both content and order
 * are checked.
 */
package com.abc.mm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.abc.mm.data.Items_Soft_Data;
import com.abc.mm.database.DBManager;
import com.abc.mm.database.SQLALLAdvertData;
import com.abc.mm.util.App;
import com.jalletro.mm.AppStart;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

	/** Opens the page as the advert notification does: app 200 with three screenshots and five related apps. */
	private static DisplayActivity open() throws Exception {
		stubserver.StubServers.start();
		com.cydero.android.gamemarket.util.HttpUtil.SERVER_URL = "client.market.example";
		ShadowChoreographer.setPaused(true);
		JSONArray list = new JSONArray();
		// Related apps 201 to 205, named 应用1 to 应用5, with sizes 1.5M to 5.5M.
		for (int i = 1; i <= 5; i++)
			list.put(new JSONObject().put("id", 200 + i).put("software_name", "应用" + i).put("software_type", "休闲").put("software_size", i + ".5M"));
		JSONObject soft = new JSONObject().put("id", 200).put("software_name", "星际农场").put("software_operator", "某某游戏")
				.put("software_size", "12.3M").put("c_id", "模拟经营").put("software_version", "1.2.0").put("software_summary", "在星球上种田养牛。")
				.put("software_thumbs", new JSONArray().put("http://x.example/a.png").put("http://x.example/b.png").put("http://x.example/c.png"))
				.put("list", list);
		// advert_id 7 and notify_id 42 are the values the first test's advert row and notification
		// match.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayActivity.class).putExtra("moregame_data", new Items_Soft_Data(soft))
				.putExtra("advert_tag", "ADV1").putExtra("advert_id", 7).putExtra("notify_id", 42).putExtra("advert_form", "pollingadvert");
		DisplayActivity a = Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
		AppStart.await(300, () -> false);
		return a;
	}

	private static LLMain page(DisplayActivity a) {
		return (LLMain) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void pageShowsTheAppAndFourOfItsRelatedAppsAndClearsItsAdvertRows() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		DBManager db = new DBManager(ctx);
		// Two advert rows under ADV1, ids 7 and 8; only 7 matches the page's advert_id.
		for (int id : new int[] { 7, 8 }) {
			SQLALLAdvertData row = new SQLALLAdvertData();
			row.setAdvert_tag("ADV1");
			row.setAdvert_id(id);
			db.add_all_advert_Data(row);
		}
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 42 is posted first so the page has one to cancel.
		nm.notify(42, new Notification());

		DisplayActivity a = open();
		View root = a.getWindow().getDecorView();
		assertEquals("[星际农场, 大小: 12.3M, 类型: 模拟经营, 某某游戏, 版本: 1.2.0, 360安全管家认证, 腾讯手机管家认证, 软件截图, 立即下载]",
				AppStart.shownTexts(root, new ArrayList<String>()).toString());
		// Three dots, one for each screenshot url in software_thumbs.
		assertEquals(3, page(a).getLlDot().getChildCount());
		// 10000 is past any content height; the scroll view stops at its bottom, bringing the
		// lower part into view.
		page(a).getScollview().scrollTo(0, 10000);
		AppStart.await(100, () -> false);
		// Only the first four related apps are listed, without 应用5, followed by the 更多应用 button.
		assertEquals("[软件介绍, 在星球上种田养牛。, 下载此软件的用户还下载了, 应用1, 休闲, 1.5M, 应用2, 休闲, 2.5M, 应用3, 休闲, 3.5M, "
				+ "应用4, 休闲, 4.5M, 更多应用, 立即下载]", AppStart.shownTexts(root, new ArrayList<String>()).toString());
		assertEquals(0, shadowOf(nm).size());
		assertEquals(1, db.all_advert_data().size());
		// The row with advert id 7 is gone and the one with 8 is left.
		assertEquals(8, db.all_advert_data().get(0).getAdvert_id());
	}

	/** The server address comes from the asset 2.bin, which this build has not: each button ends in the code's failure path. */
	@Test
	public void tileMoreAndDownloadEndWithoutTheServerAddress() throws Exception {
		DisplayActivity a = open();
		page(a).getItem2().performClick();
		AppStart.await(3000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("数据加载失败！", ShadowToast.getTextOfLatestToast());
		// The failed tile leaves the page on the same app.
		assertEquals("星际农场", page(a).getTvMoreGameSoftName().getText().toString());

		ShadowToast.reset();
		page(a).getBtnMore().performClick();
		AppStart.await(3000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("数据加载失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		ShadowToast.reset();
		page(a).getBtnBottom().performClick(); // its worker thread stops at ExtenalPaser.getServerUrl
		AppStart.await(1000, () -> false);
		// No toast and no queued row: the press leaves no started download behind.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DBManager(a).query_can_DownLoadData().size());
	}

	/** On a 2x screen the notification row and the start page draw their text at the dp size the code gives, and the row's content sits under its title. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void notifyRowAndStartPageTextsKeepTheirSizeAndTheContentSitsUnderTheTitle() {
		Context ctx = RuntimeEnvironment.getApplication();
		LLNotify row = new LLNotify(ctx);
		// On this 2x screen the row is measured at exactly 720 px wide by 60 dp, which is 120 px,
		// high.
		row.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(App.dip2px(ctx, 60), MeasureSpec.EXACTLY));
		row.layout(0, 0, 720, App.dip2px(ctx, 60));
		// Title 12 dp, about 24 px here; content 8 dp, about 16 px; start page 16 dp, about 32 px;
		// each within half a pixel.
		assertEquals(App.dip2px(ctx, 12), row.getmNotify_Title().getTextSize(), 0.5f);
		assertEquals(App.dip2px(ctx, 8), row.getmNotify_Content().getTextSize(), 0.5f);
		assertEquals(row.getmNotify_Title().getLeft(), row.getmNotify_Content().getLeft());
		// Same left edge, and the content starts at or below the title's bottom.
		assertTrue(row.getmNotify_Content().getTop() >= row.getmNotify_Title().getBottom());
		assertEquals(App.dip2px(ctx, 16), new LLStart(ctx).getmTextView().getTextSize(), 0.5f);
	}
}
