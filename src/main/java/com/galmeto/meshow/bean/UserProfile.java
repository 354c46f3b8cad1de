/*
 * Mutable profile of a live-service user: id, nickname, gender code, room id and photo list.
 * UserManager takes its userId from here, and ResponseParser.updateProfileUrl sends the room id,
 * gender and nickname.
 */
package com.galmeto.meshow.bean;

import java.util.ArrayList;
import java.util.List;

/** 直播服务的用户资料
 */
public class UserProfile {

	private int userId;
	private String nickname;
	/** 0 unknown, 1 male, 2 female */
	private int gender;
	private String roomId;
	/**
	 * Final, but changed in place, for example by UserManager.removePhoto.
	 */
	public final List<Photo> photos = new ArrayList<Photo>();

	public UserProfile() {
	}

	/**
	 * The copy gets its own photo list holding the same Photo objects, so adding to or removing
	 * from one list leaves the other unchanged.
	 */
	public UserProfile(UserProfile other) {
		userId = other.userId;
		nickname = other.nickname;
		gender = other.gender;
		roomId = other.roomId;
		photos.addAll(other.photos);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
}
