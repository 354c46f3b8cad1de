/*
 * Device details sent to the live service: the account given to the constructor, plus the model
 * and OS release read from Build when the object is created. ResponseParser.deviceInfoUrl sends
 * all three.
 */
package com.galmeto.meshow.bean;

import android.os.Build;

/** 上报给直播服务的设备信息
 */
public class DeviceInfo {

	public String account;
	public final String model = Build.MODEL;
	public final String osVersion = Build.VERSION.RELEASE;

	public DeviceInfo(String account) {
		this.account = account;
	}

	@Override
	public String toString() {
		return "DeviceInfo{account=" + account + ", model=" + model + ", osVersion=" + osVersion + "}";
	}
}
