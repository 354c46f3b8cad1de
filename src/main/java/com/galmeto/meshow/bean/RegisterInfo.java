/*
 * Holds the third-party openId and the nickname that ResponseParser.openRegisterUrl sends to
 * register an account.
 */
package com.galmeto.meshow.bean;

/** 第三方平台账号注册信息
 */
public class RegisterInfo {

	private final String openId;
	public final String nickname;

	public RegisterInfo(String openId, String nickname) {
		this.openId = openId;
		this.nickname = nickname;
	}

	public String getOpenId() {
		return openId;
	}
}
