/*
 * Registers an account by phone number in two steps: request a six-digit SMS code, then submit
 * phone, code and password. Each network call runs on ApplicationUtil.executorService and reports
 * back through handler with a message code: 1 means the code was sent and starts a resend
 * countdown, 0 carries a server message, 2 means the request failed, and 3 means registration
 * succeeded. On success the handler fills and stores User.user, logs in and closes the activity.
 * The phone field is shared by the worker runnables and the handler, and each getCheckNum or
 * nextStep call rewrites it.
 */
package com.cydero.android.gamemarket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cydero.android.gamemarket.bean.User;
import com.cydero.android.gamemarket.channel.ExtenalPaser;
import com.cydero.android.gamemarket.util.ApplicationUtil;
import com.cydero.android.gamemarket.util.Constants;
import com.cydero.android.gamemarket.util.CooLoginUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.Properties;
import com.cydero.android.gamemarket.util.TextUtil;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * <p>Title: RegFromPhoneFragment.java</p>
 *
 * <p>Description: 手机注册界面</p>
 */

public class RegFromPhoneFragment extends BaseFragment implements View.OnClickListener {

	private EditText edtPhone;
	private EditText edtCheckNum;
	private EditText edtPass;
	private Button btnNext;
	private Button btnCancle;
	private Button btnGetChecknum; //获取验证码
	private String phone;
	/**
	 * Counts down seconds until the code can be requested again; it is reset to TIME_OUT when the
	 * countdown reaches zero.
	 */
	private int timeout = TIME_OUT;
	public static final int TIME_OUT = 120;
	/**
	 * Holds the pending countdown tick so onDestroy can cancel it.
	 */
	private Runnable countdown;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_reg_phone, null);
		initView();
		return view;
	}
	
	private void initView() {
		edtPhone = (EditText) view.findViewById(R.id.edt_phone);
		edtCheckNum = (EditText) view.findViewById(R.id.edt_checknum);
		edtPass = (EditText) view.findViewById(R.id.edt_pass);
		
		btnNext = (Button) view.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		btnCancle = (Button) view.findViewById(R.id.btn_cancel);
		btnCancle.setOnClickListener(this);
		btnGetChecknum = (Button) view.findViewById(R.id.btn_get_checknum);
		btnGetChecknum.setOnClickListener(this);
		
		view.findViewById(R.id.ibtn_clean_username).setOnClickListener(this);
		view.findViewById(R.id.ibtn_clean_pass).setOnClickListener(this);
	}

	/**
	 * 下一步
	 * @Title: nextStep
	 * @return void 
	 */
	private void nextStep() {
		// Spaces are removed anywhere in the number, not just at the ends. The checks below run in
		// order and stop at the first failure with a toast: code empty, code length, password
		// empty, then password length and format.
		phone = edtPhone.getText().toString().trim().replaceAll(" ", "");
		final String pass = edtPass.getText().toString();
		final String checkNum = edtCheckNum.getText().toString().trim();
		if (checkNum.trim().equals("")) {
			ApplicationUtil.showToast(context, "请输入验证码", Toast.LENGTH_SHORT);
		} else if (checkNum.trim().length() != 6) {
			ApplicationUtil.showToast(context, "验证码为6位的数字", Toast.LENGTH_SHORT);
		} else if (pass.trim().equals("")) {
			ApplicationUtil.showToast(context, "请输入密码", Toast.LENGTH_SHORT);
		} else if (pass.length() < 6 || pass.length() > 20 || !TextUtil.checkPassword(pass)) {
			ApplicationUtil.showToast(context, R.string.t_pass, Toast.LENGTH_SHORT);
		} else {
			// The handler dismisses this dialog whatever message it receives, so every path in the
			// runnable must send exactly one message.
			DialogUtil.showProgressDialog(context, null, "提交中...", false, null);
			ApplicationUtil.executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					// Any failure here, including a network error, unparsable JSON or a missing
					// "result" key, ends in message 2.
					try {
						//电话号码，密码，验证码
						List<NameValuePair> params = new ArrayList<NameValuePair>();
			        	HttpUtil.addBasicNameValuePair(params, "code", checkNum);
			        	HttpUtil.addBasicNameValuePair(params, "phone", phone);
			        	HttpUtil.addBasicNameValuePair(params, "pass", pass);
			        	HttpUtil.addBasicNameValuePair(params, "imei", Properties.IMEI);
			        	HttpUtil.addBasicNameValuePair(params, "channel", ExtenalPaser.getChannel(context));
			        	String resultDatas = HttpUtil.invokeServerByPost(params, "/user/pregister.php");
			        	JSONObject json = new JSONObject(resultDatas);
			        	int result = json.getInt("result");
			        	if (result == 1) {
			        		// Only the server-assigned id is stored here; the handler fills in the
			        		// other user fields when it processes message 3.
			        		User.user._id = json.getInt("id");
			        		handler.sendEmptyMessage(3);
						} else {
							// The server's "msg" text goes into obj, and the handler toasts it
							// unchanged.
							handler.sendMessage(handler.obtainMessage(0, json.getString("msg")));
						}
					} catch (Exception e) {
						ApplicationUtil.LogException("RegisterException: " + e.getMessage());
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_clean_username) {
			edtPhone.setText("");
		} else if (v.getId() == R.id.ibtn_clean_pass) {
			edtPass.setText("");
		} else if (v.getId() == R.id.btn_next) { //下一步
			nextStep();
		} else if (v.getId() == R.id.btn_cancel) { //返回
			context.finish();
		} else if (v.getId() == R.id.btn_get_checknum) { //取验证码
			MobclickAgent.onEvent(context, "register_checknum_click");
			getCheckNum();
		}		
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * fragment, so the view and toast work below runs there. Any code other than 0, 1 or 2 is
	 * treated as success.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgressDialog();
			if (msg.what == 1) {
				ApplicationUtil.showToast(context, "验证码已发送，请注意查收", Toast.LENGTH_LONG);
				setBtn();
			} else if (msg.what == 0) {
				ApplicationUtil.showToast(context, msg.obj.toString(), Toast.LENGTH_SHORT);
			} else if(msg.what == 2){
				ApplicationUtil.showToast(context, "请求失败，请稍后再试", Toast.LENGTH_LONG);
			} else {
    			MobclickAgent.onEvent(context, "register_success");
				ApplicationUtil.showToast(context, "注册成功", Toast.LENGTH_SHORT);
				User.user.email = "";
				// The nickname ends with the last four digits of phone, the value nextStep last
				// read.
				User.user.nickName = "用户" + phone.substring(phone.length() - 4);
				User.user.userName = "";
				User.user.userType = User.JW_USER;
				User.user.userPhone = phone;
				User.user.gender = User.MALE;
				config.putUser(User.user);
				config.isLogin(true);
				CooLoginUtil.login(context, User.user);
				SystemClock.sleep(500);
				context.finish();
			}
		}
	};
	
	/**
	 * 重取验证码
	 * @Title: setBtn
	 * @return void 
	 */
	private void setBtn() {
		// The button stays disabled during the countdown. Each tick posts itself again one second
		// later; starting from 120, the first tick shows 119, and after 120 ticks the button shows
		// the plain text, becomes clickable, and timeout goes back to 120.
		btnGetChecknum.setClickable(false);
		btnGetChecknum.setText("(" + timeout + ")重新获取");
		// The runnable is stored in countdown at the same moment it is posted, so onDestroy can
		// remove the pending tick.
		handler.postDelayed(countdown = new Runnable() {
			@Override
			public void run() {
				if (timeout > 0) {
					timeout--;
					btnGetChecknum.setText("(" + timeout + ")重新获取");
					handler.postDelayed(this, 1000);
				} else {
					btnGetChecknum.setText("重新获取");
					btnGetChecknum.setClickable(true);
					timeout = TIME_OUT;
				}
			}
		}, 1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops the countdown from touching the button after the
		// fragment is destroyed.
		if (countdown != null)
			handler.removeCallbacks(countdown);
	}
	
	/**
	 * 获取验证码
	 * @Title: getCheckNum
	 * @return void 
	 */
	private void getCheckNum() {
		// An empty number and a number that TextUtil.checkPhoneNum rejects get different toasts,
		// and neither sends a request.
		phone = edtPhone.getText().toString().trim().replaceAll(" ", "");
		if (phone.length() == 0) {
			ApplicationUtil.showToast(context, "请输入手机号", Toast.LENGTH_SHORT);
		} else if (!TextUtil.checkPhoneNum(phone)) {
			ApplicationUtil.showToast(context, R.string.t_user, Toast.LENGTH_SHORT);
		} else {
			DialogUtil.showProgressDialog(context, null, "请求中...", false, null);
			ApplicationUtil.executorService.execute(new Runnable() {
				@Override
				public void run() {
					try {
		        		List<NameValuePair> params = new ArrayList<NameValuePair>();
			        	HttpUtil.addBasicNameValuePair(params, "phone", phone);
			        	HttpUtil.addBasicNameValuePair(params, "type", Constants.CHECK_NUM_FOR_REG);//1注册
			        	// This request uses the local single-attempt GET helper with 3-second
			        	// timeouts, not HttpUtil.
			        	String resultDatas = invokeServerByGetOnce(params, "/apiv3/sendsms.php");
			        	JSONObject json = new JSONObject(resultDatas);
			        	
			        	int result = json.getInt("result");
			        	if (result == 1) {
			        		handler.sendEmptyMessage(1);
						} else {
							handler.sendMessage(handler.obtainMessage(0, json.getString("msg")));
						}
					} catch (Exception e) {
						ApplicationUtil.LogException("GetCheckNumExcepton: " + e.getMessage());
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Makes one plain-HTTP GET to HttpUtil.SERVER_URL. The params are UTF-8 form-encoded into the
	 * query, and port -1 means the default port. Connect and socket timeouts are 3000 ms each. The
	 * method returns the body only for status 200; otherwise it throws "Status is " plus either
	 * the caught exception text or the numeric code, e.g. "Status is 404".
	 */
	protected String invokeServerByGetOnce(List<NameValuePair> params, String request) throws Exception {
		HttpResponse response = null;
		HttpClient client = null;
		int statusCode = 0;
		String status = null;
		try {
			URI uri;
			if (params != null) {
				uri = URIUtils.createURI("http", HttpUtil.SERVER_URL, -1, request, URLEncodedUtils.format(params,"UTF-8"), null);
			} else {
				uri = URIUtils.createURI("http", HttpUtil.SERVER_URL, -1, request, null, null);
			}

			HttpGet httpGet = new HttpGet(uri);

			HttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
			HttpConnectionParams.setSoTimeout(httpParameters, 3000);

			client = new DefaultHttpClient(httpParameters);
			response = client.execute(httpGet);

			statusCode = response.getStatusLine().getStatusCode();
		} catch (ClientProtocolException e) {
			status = "ClientProtocolException: " + e.getMessage();
		} catch (URISyntaxException e) {
			status = "URISyntaxException: " + e.getMessage();
		} catch (IOException e) {
			status = "IOException: " + e.getMessage();
		}
		try {
			// statusCode stays 0 whenever one of the caught exceptions fired before a response
			// arrived, so response is non-null whenever this branch runs.
			if (statusCode == 200) {
				return EntityUtils.toString(response.getEntity());
			} else {
				if(statusCode != 0)
					status = statusCode + "";
			}
		} finally {
			// The connection manager is shut down in finally on the success path, the non-200 path
			// and the throw path alike, whenever a client was created.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		// This is reached after a caught exception or any non-200 status. When statusCode is 0,
		// the message keeps the exception text saved above.
		throw new Exception("Status is " + status);
	}
	
}
