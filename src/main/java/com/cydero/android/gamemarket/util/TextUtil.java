package com.cydero.android.gamemarket.util;

import java.util.regex.Pattern;

public class TextUtil {

	public static boolean checkEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** Letters, digits and underscores only. */
	public static boolean checkPassword(String pass) {
		return Pattern.matches("^\\w+$", pass);
	}

	/** True when the password holds a character that is not allowed. */
	public static boolean checkReg(String pass) {
		return !checkPassword(pass);
	}

	/** An account name (letters, digits, underscores) or a phone number. */
	public static boolean checkUserName(String name) {
		return Pattern.matches("^\\w+$", name);
	}

	public static boolean checkPhoneNum(String phone) {
		return Pattern.matches("^1\\d{10}$", phone);
	}
}
