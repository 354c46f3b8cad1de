package com.jalletro.mm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cydero.android.gamemarket.abstracts.ICooLogin;
import com.cydero.android.gamemarket.bean.User;
import com.galmeto.meshow.KKLive;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.room.RoomLauncherActivity;
import com.jalletro.mm.cj.KKLiveFragment;

/**
 * Bridge from the market to the live module: the market user becomes the live service user
 * (a market account logs in by account and password, a QQ or Weibo user as open account 12 with
 * its uId), and a room is entered through RoomLauncherActivity.
 */
public class KKUtil implements ICooLogin {

	@Override
	public void login(Context context, User user) {
		KKLive.init(context);
		UserManager manager = UserManager.getInstance();
		if (user.userType == User.JW_USER) {
			manager.setOpenAccount(null, -1);
			manager.setAccount(user.userName);
			manager.setPassword(user.password);
		} else {
			manager.setAccount(null);
			manager.setPassword(null);
			manager.setOpenAccount(user.uId, 12);
		}
		// The live service login runs again when a room is entered.
		manager.setToken(null);
		KKLiveFragment.isUserLogin(true);
	}

	@Override
	public void logout(Context context, User user) {
		KKLive.init(context);
		UserManager manager = UserManager.getInstance();
		manager.setOpenAccount(null, -1);
		manager.setAccount(null);
		manager.setPassword(null);
		manager.setToken(null);
		manager.setProfile(null);
		KKLiveFragment.isUserLogin(false);
	}

	public static void goLiveRoom(Activity activity, int roomId) {
		if (roomId <= 0) {
			Toast.makeText(activity, R.string.kk_room_num_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(activity, RoomLauncherActivity.class);
		intent.putExtra("roomId", roomId);
		activity.startActivity(intent);
	}
}
