/*
 * Runs the account registration form. It reads the user name and password fields, checks them
 * locally, then posts them with the device IMEI and channel to the server on the shared executor.
 * It reports the outcome through the handler as one of three message codes. The handler runs on
 * the thread that built the fragment. On success it fills the shared User.user with defaults,
 * saves it, logs in and closes the host activity. The userName field is written in nextStep and
 * read again by the handler, so both must see the same value.
 */
package com.cydero.android.gamemarket.fragment;

import android.annotation.SuppressLint;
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
import com.cydero.android.gamemarket.util.CooLoginUtil;
import com.cydero.android.gamemarket.util.DialogUtil;
import com.cydero.android.gamemarket.util.HttpUtil;
import com.cydero.android.gamemarket.util.Properties;
import com.cydero.android.gamemarket.util.TextUtil;
import com.jalletro.library.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class RegNormalFragment extends BaseFragment implements View.OnClickListener{

	private EditText edtUserName;
	private EditText edtPass;
	
	private Button btnNext;
	private Button btnCancle;
	
	/**
	 * Kept as a field rather than a local because the success branch of the handler builds the
	 * nickname from it after the request returns. Each press of the next button overwrites it.
	 */
	private String userName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.f_reg_normal, null);
		initView();
		return view;
	}

	private void initView() {
		edtUserName = (EditText) view.findViewById(R.id.edt_phone);
		edtPass = (EditText) view.findViewById(R.id.edt_checknum);
		
		btnNext = (Button) view.findViewById(R.id.btn_next);
		btnNext.setOnClickListener(this);
		btnCancle = (Button) view.findViewById(R.id.btn_cancel);
		btnCancle.setOnClickListener(this);
		// Prefills the name when a temporary user name has been left in User; otherwise the field
		// keeps its layout default.
		if (User.tempUserName != null) {
			edtUserName.setText(User.tempUserName);
		}
		view.findViewById(R.id.ibtn_clean_username).setOnClickListener(this);
		view.findViewById(R.id.ibtn_clean_pass).setOnClickListener(this);
	}
	
	private void nextStep(){
		// Every space is removed, not only the ends, e.g. " ab c12 3 " becomes "abc123".
		userName = edtUserName.getText().toString().trim().replaceAll(" ", "");
		final String pass = edtPass.getText().toString().trim();
		
		// The checks run in order and only the first failure shows a toast; no request is sent
		// unless all pass.
		if (userName.trim().length() == 0){
			ApplicationUtil.showToast(context, "请输账号", Toast.LENGTH_SHORT);
		}else if (userName.length() < 6 || userName.length() > 12 || !TextUtil.checkUserName(userName)) {
			ApplicationUtil.showToast(context, R.string.t_user, Toast.LENGTH_SHORT);
		} else if (pass.trim().equals("")){
			ApplicationUtil.showToast(context, "请输入密码", Toast.LENGTH_SHORT);
		}else if (pass.length() < 6 || pass.length() > 20 || !TextUtil.checkPassword(pass)) {
			ApplicationUtil.showToast(context, R.string.t_pass, Toast.LENGTH_SHORT);
		}else{
			DialogUtil.showProgressDialog(context, null, "提交中...", false, null);
			ApplicationUtil.executorService.execute(new Runnable() {
				@Override
				public void run() {
                    try {
                		List<NameValuePair> params = new ArrayList<NameValuePair>();
                		HttpUtil.addBasicNameValuePair(params, "user", userName);
                		HttpUtil.addBasicNameValuePair(params, "pass", pass);
						HttpUtil.addBasicNameValuePair(params, "imei", Properties.IMEI);
						HttpUtil.addBasicNameValuePair(params, "channel", ExtenalPaser.getChannel(context));
                		// The reply is read as JSON: result 1 means success with the new account
                		// id, and any other value carries a msg to show.
                		String resultDatas = HttpUtil.invokeServerByPost(params, "/user/register.php");
						JSONObject json = new JSONObject(resultDatas);
						int result = json.getInt("result");
						if (result == 1) {
							// The id is stored into the shared user from this background thread
							// before the success message is posted.
							User.user._id = json.getInt("id");
							handler.sendEmptyMessage(1);
						} else {
							handler.sendMessage(handler.obtainMessage(0,json.getString("msg")));
						}
					} catch (Exception e) {
						ApplicationUtil.LogException("RegisterException: " + e.getMessage());
						handler.sendEmptyMessage(2);
					}
				}
			});
		}
	}
	
	/**
	 * 1 成功，2.请求失败，0.自定义错误
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// The progress dialog is dismissed first for every code. Code 1 completes the login, code
		// 0 shows the server's msg, and any other code shows the retry message.
		@Override
		public void handleMessage(Message msg) {
			DialogUtil.dismissProgressDialog();
			if (msg.what == 1){
				MobclickAgent.onEvent(context, "register_success");
				ApplicationUtil.showToast(context, "注册成功", Toast.LENGTH_SHORT);
				User.user.email = "";
				// Takes the last four characters, e.g. "player01" gives "用户er01".
				User.user.nickName = "用户" + userName.substring(userName.length() - 4);
				User.user.userName = userName;
				User.user.userType = User.JW_USER;
				User.user.userPhone = "未绑定";
				User.user.gender = User.MALE;
				// The user is saved and marked as logged in before CooLoginUtil.login runs, then
				// the activity is closed.
				config.putUser(User.user);
				config.isLogin(true);
				CooLoginUtil.login(context, User.user);
				SystemClock.sleep(500);
				
				context.finish();
			}else if (msg.what == 0){
				ApplicationUtil.showToast(context, msg.obj.toString(), Toast.LENGTH_SHORT);
			}else{ 
				ApplicationUtil.showToast(context, "请求失败，请稍后再试", Toast.LENGTH_LONG);
			}
		}
	};

	/**
	 * Dispatches on view id: the two clean buttons empty their field, next starts validation and
	 * submission, and cancel closes the host activity.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_clean_username) {
			edtUserName.setText("");
		} else if (v.getId() == R.id.ibtn_clean_pass) {
			edtPass.setText("");
		}  else if (v.getId() == R.id.btn_next) {
			nextStep();
		} else if (v.getId() == R.id.btn_cancel) {
			context.finish();
		}
	}

}
