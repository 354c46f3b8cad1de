/*
 * Copies everything an input stream yields into a growable byte buffer in 4 KB reads and returns
 * the byte count; the stream is left open for the caller.
 */
package com.cydero.android.gamemarket.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class ByteStreams {
	public static long copy(InputStream from, ByteArrayBuffer to) throws IOException {
		byte[] buf = new byte[4096];
		long total = 0;
		int n;
		while ((n = from.read(buf)) != -1) {
			to.append(buf, 0, n);
			total += n;
		}
		return total;
	}
}
