package com.galmeto.meshow.http.response;

/** 房间信息: 名称, 标题和直播视频地址
 */
public class RoomInfo {

	private String roomName;
	private String roomTitle;
	private String videoUrl;

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomTitle() {
		return roomTitle;
	}

	public void setRoomTitle(String roomTitle) {
		this.roomTitle = roomTitle;
	}

	/** The live stream URL for VideoPlayer.setVideoSource; null when the room is not live. */
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
