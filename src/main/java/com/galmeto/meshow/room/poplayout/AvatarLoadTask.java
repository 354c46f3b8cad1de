package com.galmeto.meshow.room.poplayout;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cydero.android.gamemarket.util.ImageUtil;
import com.galmeto.meshow.ScreenDimens;

/**
 * 下载麦位头像
 */
public class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {

	private RoomSeatAvatar avatar;

	/**
	 * havevideo is the seat's video flag as the caller passes it; the avatar is loaded the same way
	 * either way.
	 */
	public AvatarLoadTask(RoomSeatAvatar avatar, boolean havevideo) {
		this.avatar = avatar;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		int size = (int) (40 * ScreenDimens.density);
		return ImageUtil.loadImageFromUrl(urls[0], size, size, false);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A cancelled task never gets here, so a newer path keeps its own image.
		if (bitmap != null)
			avatar.setImageBitmap(bitmap);
	}
}
