/*
 * Robolectric tests of DBManager on the application database. The first follows a download row
 * through lookup, add, the can-download query and an in-place update. The second checks which
 * install rows isSendSuccess leaves still to be reported.
 */
package com.abc.mm.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	/** The calls DisplayActivity's 立即下载 makes: look up, add, then update the same row on a later press. */
	@Test
	public void aMoreGameDownloadRowIsAddedFoundQueuedAndUpdatedInPlace() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		String url = "http://host/apiv2/softwareitem.php?imei=0&sid=200&ad_id=7&main=main7@200", file = "/mnt/sdcard/ymm/game/main7@200.apk";
		assertNull(db.is_DownloadData_Exist("ADV1", "-1", url, file));
		SQLDownLoadData row = new SQLDownLoadData();
		row.setAdvert_tag("ADV1");
		row.setDownLoad_url(url);
		row.setDownLoad_type(8);
		row.setSave_file_Name(file);
		row.setNotify_Title("星际农场");
		db.add_DownLoadData(row);
		// The same url and file under another advert tag find nothing, so the tag is part of the
		// lookup.
		assertNull(db.is_DownloadData_Exist("ADV2", "-1", url, file));

		SQLDownLoadData found = db.is_DownloadData_Exist("ADV1", "-1", url, file);
		assertEquals("星际农场", found.getNotify_Title());
		assertEquals(8, found.getDownLoad_type());
		// A new row, with Download_Successed left unset, counts as one still to download.
		assertEquals(1, db.query_can_DownLoadData().size());
		found.setDownload_Successed(2);
		found.setNotify_Content("在星球上种田养牛。");
		// Setting 2 and writing back takes the row out of the can-download query, while the lookup
		// still finds it with the new content.
		db.update_download_data(found);
		assertEquals(0, db.query_can_DownLoadData().size());
		found = db.is_DownloadData_Exist("ADV1", "-1", url, file);
		assertEquals(2, found.getDownload_Successed());
		assertEquals("在星球上种田养牛。", found.getNotify_Content());
		db.closeDB();
	}

	/** An install whose report is not yet sent (isSendSuccess 0) is among the ones still to send; a sent one is not. */
	@Test
	public void installsStillToReportAreTheUnsentOnes() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// Two rows: com.star.farm0 with isSendSuccess 0 and com.star.farm1 with 1.
		for (int sent = 0; sent <= 1; sent++) {
			SQLInstallData row = new SQLInstallData();
			row.setAdvert_tag("ADV1");
			row.setInstall_name("com.star.farm" + sent);
			row.setIsSendSuccess(sent);
			db.add_install_Data(row);
		}
		assertEquals(1, db.query_will_send_InstallData().size());
		assertEquals("com.star.farm0", db.query_will_send_InstallData().get(0).getInstall_name());
		db.closeDB();
	}
}
