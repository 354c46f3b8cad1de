/*
 * Carries the progress state of one game download (sizes, percent, status, file path and URL) and
 * can be passed between Android components as a Parcelable.
 */
package com.cydero.android.gamemarket.bean;

import android.os.Parcel;
import android.os.Parcelable;

//游戏下载
public class DownloadBean implements Parcelable {
	public int gameId;
	public long totalSize;
	public long hasRead;
	public int progress;
	public int status;
	public String filePath;
	public String downloadUrl;
	public String gameName;
	public String imgUrl;

	public DownloadBean() {

	}

	/**
	 * Parameters come in the same order that writeToParcel writes them, so CREATOR can rebuild an
	 * instance by reading the parcel straight into this call.
	 */
	public DownloadBean(int gameId, long totleSize, long hasRead, int progress, int status, String filePath,
			String downloadUrl, String gameName, String imgUrl) {
		this.gameId = gameId;
		this.totalSize = totleSize;
		this.hasRead = hasRead;
		this.progress = progress;
		this.status = status;
		this.filePath = filePath;
		this.downloadUrl = downloadUrl;
		this.gameName = gameName;
		this.imgUrl = imgUrl;
	}

	@Override
	public int describeContents() {
		return 10;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is a contract with createFromParcel: the int and long fields come first,
		// then the four strings. Changing one side without the other shifts every later field.
		dest.writeInt(gameId);
		dest.writeLong(totalSize);
		dest.writeLong(hasRead);
		dest.writeInt(progress);
		dest.writeInt(status);
		dest.writeString(filePath);
		dest.writeString(downloadUrl);
		dest.writeString(gameName);
		dest.writeString(imgUrl);

	}

	public static final Parcelable.Creator<DownloadBean> CREATOR = new Parcelable.Creator<DownloadBean>() {

		@Override
		public DownloadBean[] newArray(int size) {
			return new DownloadBean[size];
		}

		@Override
		public DownloadBean createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so each read lines up with the matching
			// write: an int, two longs, two ints, then four strings.
			return new DownloadBean(source.readInt(), source.readLong(), source.readLong(), source.readInt(),
					source.readInt(), source.readString(), source.readString(), source.readString(), source
							.readString());
		}
	};

}
