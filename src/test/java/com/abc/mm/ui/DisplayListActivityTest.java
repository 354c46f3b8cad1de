/*
 * Robolectric test of DisplayListActivity, opened with three apps (ids 301 to 303) passed as
 * ItemsData. It checks the shown texts in order and that the list's cache colour hint is 0. It
 * also checks that tapping a row ends in the load-failure toast without starting an activity, and
 * that the return button finishes the activity.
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;

import com.abc.mm.data.ItemsData;
import com.jalletro.mm.AppStart;

@RunWith(RobolectricTestRunner.class)
public class DisplayListActivityTest {

	@Test
	public void listShowsTheRowsAndARowsDetailEndsInTheLoadFailureWithoutTheServerAddress() throws Exception {
		stubserver.StubServers.start();
		com.cydero.android.gamemarket.util.HttpUtil.SERVER_URL = "client.market.example";
		ShadowChoreographer.setPaused(true);
		JSONArray list = new JSONArray();
		for (int i = 1; i <= 3; i++)
			list.put(new JSONObject().put("id", 300 + i).put("software_name", "应用" + i).put("software_type", "益智").put("software_size", i + "M"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayListActivity.class).putExtra("more_list_imei", "000000000000000")
				.putExtra("more_list_advert_tag", "ADV1").putExtra("more_list_object", new ItemsData(new JSONObject().put("list", list)))
				.putExtra("more_list_advert_id", 7);
		DisplayListActivity a = Robolectric.buildActivity(DisplayListActivity.class, intent).setup().get();
		AppStart.await(300, () -> false);
		// Each row shows its 下载 button, its name and "type | size", for example 益智 | 1M for 应用1.
		assertEquals("[更多应用, 下载, 应用1, 益智 | 1M, 下载, 应用2, 益智 | 2M, 下载, 应用3, 益智 | 3M]",
				AppStart.shownTexts(a.getWindow().getDecorView(), new ArrayList<String>()).toString());

		LLMore more = (LLMore) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0, more.getmListView().getCacheColorHint()); // transparent
		more.getmListView().getChildAt(1).performClick();
		AppStart.await(3000, () -> ShadowToast.getTextOfLatestToast() != null);
		// The failure toast appears, and nothing is opened for the row.
		assertEquals("数据加载失败！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		more.getmBtn_return().performClick();
		// The return button finishes the activity rather than opening another screen.
		assertTrue(a.isFinishing());
	}
}
