package com.abc.mm.external;

import java.io.IOException;

/**
 * The advert asset is hidden configuration: this build decodes none of it.
 */
public class Base64 {
	public static byte[] decode(String s) throws IOException {
		throw new IOException("the advert asset is not decoded in this build");
	}
}
