/*
 * Pins down TextUtil's validators with sample strings. Emails need a dot after the @, and
 * passwords allow word characters only. checkReg is true for the Chinese-plus-digits sample and
 * false for a word-only one. User names take an account or a phone number, and phone numbers are
 * eleven digits starting with 1.
 */
package com.cydero.android.gamemarket.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextUtilTest {

	@Test
	public void emailNeedsNameAtDomainWithDot() {
		assertTrue(TextUtil.checkEmail("player.one@mail.example"));
		assertFalse(TextUtil.checkEmail("player.one@mail"));
		assertFalse(TextUtil.checkEmail("亲，赶紧完善资料吧！"));
	}

	@Test
	public void passwordTakesWordCharactersOnlyAndCheckRegFlagsTheRest() {
		assertTrue(TextUtil.checkPassword("abc_123"));
		assertFalse(TextUtil.checkPassword("abc 123"));
		// On these two samples checkReg answers the reverse of checkPassword: true where the text
		// holds non-word characters such as the Chinese letters, false for abc_123.
		assertTrue(TextUtil.checkReg("密码123"));
		assertFalse(TextUtil.checkReg("abc_123"));
	}

	@Test
	public void userNameTakesAnAccountOrAPhoneNumber() {
		assertTrue(TextUtil.checkUserName("player_1"));
		assertTrue(TextUtil.checkUserName("13800138000"));
		assertFalse(TextUtil.checkUserName("player 1"));
	}

	@Test
	public void phoneNumberIsElevenDigitsStartingWithOne() {
		assertTrue(TextUtil.checkPhoneNum("13800138000"));
		assertFalse(TextUtil.checkPhoneNum("1380013800"));
		assertFalse(TextUtil.checkPhoneNum("23800138000"));
	}
}
