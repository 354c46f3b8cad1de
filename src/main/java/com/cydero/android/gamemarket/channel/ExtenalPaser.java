/*
 * Reads a text asset, passes it through Base64.decode and pulls values out of the result by marker
 * pairs: the text between the first "A#" and the last "#A", and the text between the first "B#"
 * and the last "#B". getData fills a Data object with both values, while getChannel reads only the
 * B section of the fixed asset "2.bin".
 */
package com.cydero.android.gamemarket.channel;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExtenalPaser {
	
	/**
	 * Returns an empty string when decoding throws IOException, so callers then fail at their
	 * substring step.
	 */
	private static String getParseString(Context context, String fileName){
		String result = "";
		try {
			byte[] tmp = Base64.decode(getFromAssets(context, fileName));
			result = new String(tmp);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
		
	public static Data getData(Context context, String fileName)
	{
		String parseString = getParseString(context, fileName);
		
		Data data = new Data();
		// Example: the decoded text "A#u#AB#c1#B" gives url "u" and id "c1". If a marker is
		// missing, or the text is empty, substring gets an invalid range and throws.
		String tmpurl = parseString.substring(parseString.indexOf("A#") + 2,
									parseString.lastIndexOf("#A"));
				   
		String tmpchannelid = parseString.substring(parseString.indexOf("B#") + 2,
									parseString.lastIndexOf("#B"));
				
		data.setUrl(tmpurl);
		data.setId(tmpchannelid);
		
		return data;
	}
	
	public static String getChannel(Context context){
		String parseString = getParseString(context, "2.bin");
		return parseString.substring(parseString.indexOf("B#") + 2,
				parseString.lastIndexOf("#B"));
	}
	
	/**
	 * Copies the asset in chunks of 1024 bytes. On IOException it returns an empty string; the
	 * streams are closed in every case.
	 */
	private static String getFromAssets(Context context, String fileName){
		String result = "";
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try {
		    in = context.getResources().getAssets().open(fileName);
		    byte[] buffer = new byte[1024];
			int len = 0;
	        out = new ByteArrayOutputStream();
	        while ((len = in.read(buffer)) != -1) {
	            out.write(buffer, 0, len);
	        }
		    result = new String(out.toString());    //如果没有指定字符集，默认为UTF-8
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
}
