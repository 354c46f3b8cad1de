/*
 * One photo in a user's album. Equality and hash use only photoId, so two instances with the same
 * id but different urls count as the same photo, which UserManager.removePhoto depends on.
 */
package com.galmeto.meshow.bean;

/** 用户相册中的一张照片; 以photoId区分
 */
public class Photo {

	private final int photoId;
	public final String url;

	public Photo(int photoId, String url) {
		this.photoId = photoId;
		this.url = url;
	}

	public int getPhotoId() {
		return photoId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Photo && ((Photo) o).photoId == photoId;
	}

	@Override
	public int hashCode() {
		return photoId;
	}
}
