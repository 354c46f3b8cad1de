/*
 * Shows a seat avatar as an ImageView with a pink rounded outline drawn over the image.
 * setAvatarPath shows a default image chosen by sex and, for a non-empty path, starts an
 * AvatarLoadTask on this view. The path of the last request and its task are kept so that a
 * repeated path is ignored and a new path cancels the earlier load. The outline rectangle is
 * worked out once in the constructor from screen width and density, and onDraw strokes it after
 * the image.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.ScreenDimens;

/**
 * 麦位帧
 */
public class RoomSeatAvatar extends ImageView {

	Context context;
	private Paint strokePaint;
	private final int seatWidth = ScreenDimens.screenWidth/4;
	/**
	 * Centers a 40dp avatar inside a seat one quarter of the screen wide; with screenWidth 1080
	 * and density 3, seatWidth is 270 and the offset is (270-120)/2 = 75.
	 */
	private final int avatarOffsetX = (int)((seatWidth-40* ScreenDimens.density)/2);
	private RectF roundRect;
	private final float strokeWidth = 1*ScreenDimens.density; //描边线宽
	private final float cornerRadius = 4*ScreenDimens.density; //圆角半径

	public RoomSeatAvatar(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.parseColor("#FF3973"));
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);

		roundRect = new RectF();
		// The 1.5dp inset keeps the 1dp stroke inside the avatar; with the numbers above, left
		// 79.5, right 270-79.5 = 190.5, top 4.5, bottom 120-4.5 = 115.5.
		roundRect.left = avatarOffsetX+ 1.5f* ScreenDimens.density;
		roundRect.top = 1.5f* ScreenDimens.density;
		roundRect.right = seatWidth-roundRect.left;
		roundRect.bottom = 40* ScreenDimens.density-roundRect.top;
	}
	
	public void setAvatarPath(String path, int sex, boolean havevideo) {
		String message = sex + " setAvatarPath:" + path;
		// A request for the current path does nothing, so it neither resets the image nor restarts
		// the load.
		if (mAvatarPath == null || !mAvatarPath.equals(path)) {
			if (mAvtarTask != null) {
				// Cancelling the earlier load keeps it from finishing after a newer path is set.
				mAvtarTask.cancel(true);
			}			
			if (sex == 1) {
				setImageResource(R.drawable.kk_default_avatar_small_men);
			} else
				setImageResource(R.drawable.kk_default_avatar_small_women);
			
			// An empty path leaves the default image; it is recorded too, so a later path loads again.
			mAvatarPath = path;
			if (!TextUtils.isEmpty(path)) {
				mAvtarTask = new AvatarLoadTask(this, havevideo);
				mAvtarTask.execute(new String[]{path});
			}
		}
	}
	
	private String mAvatarPath;
	private AsyncTask mAvtarTask;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so the outline sits on top of the loaded image.
		canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, strokePaint);
	}
}
