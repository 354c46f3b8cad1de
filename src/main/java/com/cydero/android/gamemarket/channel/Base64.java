package com.cydero.android.gamemarket.channel;

import java.io.IOException;

/**
 * The channel asset is hidden configuration: this build decodes none of it.
 */
public class Base64 {
	public static byte[] decode(String s) throws IOException {
		throw new IOException("the channel asset is not decoded in this build");
	}
}
