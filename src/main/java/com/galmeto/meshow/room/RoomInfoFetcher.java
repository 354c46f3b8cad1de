/*
 * Background thread that fetches room information for one room id over HTTP and publishes the
 * outcome through RequestManager.dispatch. run builds the query from the room id and the current
 * user id, then opens the stream with openStream. It parses the response into a RoomInfo via
 * ResponseParser and dispatches an event with code 123 carrying the parse result, room name, title
 * and the RoomInfo. When the connection fails, openStream itself dispatches a code 123 event with
 * an error result and the HTTP status, and run dispatches nothing further.
 */
package com.galmeto.meshow.room;

import android.util.Log;

import com.galmeto.meshow.UserManager;
import com.galmeto.meshow.fillmoney.ResponseParser;
import com.galmeto.meshow.http.response.RoomInfo;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.RequestManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

/** 获取房间信息借口
 */

public class RoomInfoFetcher extends Thread {

    private final static String TAG = RoomInfoFetcher.class.getSimpleName();

    private int roomId;

    private HttpURLConnection connection;

    private MessageListener callback;

    public RoomInfoFetcher(int roomId, MessageListener callback){
        this.roomId = roomId;
        this.callback = callback;
    }

    /**
     * A Thread can be started only once, so each fetch needs a new RoomInfoFetcher.
     */
    public final void startFetch(){
        this.start();
    }

    public void run() {
        // Nothing is fetched or dispatched when roomId is zero or negative or when no callback was
        // given.
        if(roomId <= 0 || null == callback)
            return;

        String url = "http://room-info.example/?roomId=" + roomId +
                "&userId=" + UserManager.getInstance().getUserId() +
                "&platform=2" +
                "&softVersion=10000";
        // Both the connect and read timeouts are 20 seconds (20*1000 ms), and 123 is the code used
        // for any error event.
        InputStream is = openStream(url, 123, null, 20*1000, 20 * 1000);
        if(null != is){
            RoomInfo roomInfo = new RoomInfo();
            int result = ResponseParser.parseRoomInfo(is, roomInfo);
            RequestManager.getInstance().dispatch(new MessageEvent(123, result, roomInfo.getRoomName(), roomInfo.getRoomTitle(), null, roomInfo));
            try{
                // The stream is closed only after parsing and dispatch have finished.
                is.close();
                connection = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the response body stream on HTTP 200 and null otherwise. A non-200 response
     * disconnects and sets result 103. A SocketException gives 90, a SocketTimeoutException gives
     * 91 and any other IOException gives 92, and statusCode stays -1 when no response code was
     * read.
     */
    private static InputStream openStream(String urlString, int retId,  String extra, int connectionTimeout, int readTimeout){
        InputStream is = null;
        int result = -1;
        int statusCode = -1;
        try {
            URL url = new URL(urlString);
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            con.setConnectTimeout(connectionTimeout);
            con.setReadTimeout(readTimeout);
            con.setRequestProperty("Charset", "utf-8");

            Log.d(TAG, "open start...");
            long t0 = System.currentTimeMillis();

            con.connect();
            Log.d(TAG, "connect complete->" + (System.currentTimeMillis() -t0));
            statusCode = con.getResponseCode();
            if(200 == statusCode){
                result = 0;
                is = con.getInputStream();
                Log.d(TAG, "getInputStream ->" + (System.currentTimeMillis() -t0));
            }else{
                Log.d(TAG, "status error----->" + statusCode);
                result = 103;
                con.disconnect();
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
            result = 90;
        } catch (SocketTimeoutException e2) {
            e2.printStackTrace();
            result = 91;
        } catch (IOException e3) {
            e3.printStackTrace();
            result = 92;
        }

        // Errors are dispatched only for a positive retId; for example, a 404 with retId 123
        // dispatches code 123 with result 103 and status 404.
        if(result !=0 && retId > 0){
            RequestManager.getInstance().dispatch(new MessageEvent(retId, result, statusCode, extra, null, null));
        }
        return is;
    }
}
