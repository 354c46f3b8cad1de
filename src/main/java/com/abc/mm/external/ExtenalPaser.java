/*
 * Reads a Base64 text asset, decodes it, and cuts three fields out of the result, each between
 * markers A#…#A, B#…#B and C#…#C. Every public getter reads and decodes the asset again and
 * returns one field.
 */
package com.abc.mm.external;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExtenalPaser {

	/**
	 * 读取assets目录下文件的内容
	 * @param context
	 * @param assetFileName
	 * @return
	 */
	private static String getFromAssets(Context context, String assetFileName) {
		// Stays empty if the asset cannot be read.
		String result = "";
		InputStream is = null;
		ByteArrayOutputStream bs = null;
		try {
			is = context.getResources().getAssets().open(assetFileName);
			byte[] buffer = new byte[1024];
			int length = -1;
			bs = new ByteArrayOutputStream();
			while ((length = is.read(buffer)) != -1) {
				bs.write(buffer, 0, length);
			}
			// Converts the collected bytes using the platform default charset.
			result = bs.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
				bs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return result;
	}

	/**
	 * 获取base64 解码目录文件内容  转码数据
	 * @param context
	 * @param assetFileName
	 * @return
	 */
	private static String getParseString(Context context, String assetFileName) {
		String result = "";
		try {
			String encode = getFromAssets(context, assetFileName);
			// Base64 here is a class of this package whose decode can throw IOException; the
			// result then stays empty.
			byte[] data = Base64.decode(encode);
			result = new String(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 解析Base64 解码后的内容
	 * @param context
	 * @param assetFileName
	 * @return
	 */
	private static Data getData(Context context, String assetFileName) {
		String parseStr = getParseString(context, assetFileName);
		Data data = new Data();
		// Each field runs from just after the first opening marker to the last closing marker: for
		// "A#foo#A" the start is 0+2=2 and the end is 5, giving "foo". A missing marker makes
		// substring throw.
		String url = parseStr.substring(parseStr.indexOf("A#") + 2, parseStr.lastIndexOf("#A"));
		String id = parseStr.substring(parseStr.indexOf("B#") + 2, parseStr.lastIndexOf("#B"));
		String prxMsg = parseStr.substring(parseStr.indexOf("C#") + 2, parseStr.lastIndexOf("#C"));
		data.setUrl(url);
		data.setId(id);
		data.setPreMsg(prxMsg);
		return data;
	}
	
	/**
	 * 获取服务器地址
	 * @param context
	 * @return
	 */
	public static String getServerUrl(Context context){
		return getData(context, "2.bin").getUrl();
	}
	
	/**
	 * 获取渠道号
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context){
		return getData(context, "2.bin").getId();
	}
	
	
	/**
	 * 获取PreMsg字段
	 * @param context
	 * @return
	 */
	public static String getPrexMsg(Context context){
		return getData(context, "2.bin").getPreMsg();
	}
}
